/*
 * Lets a teacher edit an existing class notice that arrives in the intent, then send the update to
 * the server. onCreate looks up the views, reads the session, teacher and class ids from the
 * intent, and fills the form from the notice bean. The publish button checks the input, shows a
 * progress dialog and posts the update. The two listener classes close that dialog and either
 * finish with ResultCode.UPDATA_PUBLISH or show a toast. The back key and the left title button
 * both go through showExitDialog, which asks for confirmation only when some text has been typed.
 */
package com.obvetor.kindergarten.module.classmanage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.ClassMonmentsBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.util.Map;

public class EditiNotificationActivity extends AbsBaseActivity implements View.OnClickListener {
	private EditText mTitle, mContent;
	/**
	 * Read from intent extras and passed unchanged into the update request.
	 */
	private String SESSION_ID, TEACHER_ID, CLASS_ID;
	/**
	 * The notice being edited. Its MOMENTS_ID tells the server which notice to update. The extra
	 * must be present, because InitView dereferences it without a check.
	 */
	private ClassMonmentsBean monmentsBean;
	private RelativeLayout mRemindPatriarch;
	private ImageView mRemindSelector;
	/**
	 * Whether parents are reminded. It starts from the notice's ISNOTICE value, the remind row
	 * toggles it, and publish sends its current value.
	 */
	private boolean isRemind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classmanage_publishnotice);
		// InitUi must run before InitView, because InitView writes into the views that InitUi
		// looks up.
		InitUi();
		InitData();
		InitView();
	}

	private void InitView() {
		monmentsBean = (ClassMonmentsBean) getIntent().getSerializableExtra("ClassMonmentsBean");
		mTitle.setText(monmentsBean.getTITLE());
		mContent.setText(monmentsBean.getCONTENT());
		String isnotice = monmentsBean.getISNOTICE();
		// The match ignores case, so "TRUE" also turns the reminder on. Null, or any other text
		// such as "1", leaves it off.
		if (isnotice != null && isnotice.equalsIgnoreCase("true")) {
			isRemind = true;
			mRemindSelector.setImageResource(R.drawable.classmanage_select);
		} else {
			isRemind = false;
			mRemindSelector.setImageResource(R.drawable.classmanage_unselect);
		}
	}

	private void InitUi() {
		InitTitle();
		mTitle = (EditText) findViewById(R.id.classmanage_publishnotice_title);
		mContent = (EditText) findViewById(R.id.classmanage_publishnotice_content);
		mRemindPatriarch = (RelativeLayout) findViewById(R.id.remind_patriarch);
		mRemindSelector = (ImageView) findViewById(R.id.remind_selector);
		mRemindPatriarch.setOnClickListener(this);
	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("编辑通知");
		setLeftVisiable(true);
		setRightVisiable(true, "发布", 0);
		// Both title buttons share this activity's onClick, which tells them apart by view id.
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}

	private void InitData() {
		SESSION_ID = getIntent().getStringExtra("SESSION_ID");
		TEACHER_ID = getIntent().getStringExtra("TEACHER_ID");
		CLASS_ID = getIntent().getStringExtra("CLASS_ID");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kindergarten_leftbtn:
			showExitDialog();
			break;
		case R.id.kindergarten_rightbtn:
			publish();
			break;
		case R.id.remind_patriarch:
			// The flag and the icon are changed together, so the icon always shows the value that
			// publish will send.
			if (isRemind) {
				isRemind = false;
				mRemindSelector.setImageResource(R.drawable.classmanage_unselect);
			} else {
				isRemind = true;
				mRemindSelector.setImageResource(R.drawable.classmanage_select);
			}
			break;
		}
	}

	private void publish() {
		// Checks run in order and the first failure shows a toast with nothing sent. The checks
		// use the raw text but the request sends trimmed text. For example, a 51-character title
		// ending in a space is rejected, although 50 characters would be sent.
		if (mTitle.getText().toString().length() == 0) {
			showToast("标题不能为空");
		} else if (mContent.getText().toString().length() == 0) {
			showToast("内容不能为空");
		} else if (mTitle.getText().length() > 50) {
			showToast("标题不能超过50字哦");
		} else if (mContent.getText().length() > 800) {
			showToast("内容不能超过800字哦");
		} else {
			// Without a network connection, only a toast is shown and no request or progress
			// dialog is started.
			if (Utils.checkNetWork(this)) {
				showProgressDialog("正在发布...");
				// Title and content are trimmed and passed through
				// StringUtil.replaceMultiplyToCoding before sending. The original notice's
				// MOMENTS_ID identifies the record to change.
				Map<String, String> params = RequestMap.doUpdateNoticeParams(StringUtil.replaceMultiplyToCoding(mContent.getText().toString().trim()),
						monmentsBean.getMOMENTS_ID(), SESSION_ID, TEACHER_ID, StringUtil.replaceMultiplyToCoding(mTitle.getText().toString().trim()),
						CLASS_ID, isRemind);
				// The response is parsed into BaseResponseBean. Success and failure are handled by
				// PublishListenter and ErrListener.
				HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "round1/doUpdateNotice.do", params, null, BaseResponseBean.class,
						new PublishListenter(), new ErrListener());
			} else {
				showToast("没有网络连接哦");
			}
		}
	}

	private void showExitDialog() {
		// The prompt appears only if either field has text. When both are empty the screen closes
		// at once.
		if (mTitle.getText().toString().length() > 0 || mContent.getText().toString().length() > 0) {
			exitDialog("未发布内容将丢失，确认返回吗?");
		} else {
			finish();
		}
	}

	private class ErrListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// On any network error the typed text is kept, so the user can press publish again.
			dismissDialog();
			showToast("发布失败");
		}
	}
	
	private class PublishListenter implements Response.Listener<BaseResponseBean> {
		@Override
		public void onResponse(BaseResponseBean response) {
			dismissDialog();
			// The result is upper-cased first, so "ok" also counts as success. Any other result
			// keeps the screen open and shows the server's RESULTDESC.
			if (response.getRESULT().toUpperCase().equals("OK")) {
				showToast("发布成功");
				mTitle.setText("");
				mContent.setText("");
				// ResultCode.UPDATA_PUBLISH tells the caller to reload the list with the notice updated.
				setResult(ResultCode.UPDATA_PUBLISH);
				finish();
			} else {
				showToast(response.getRESULTDESC());
			}
		}
	}
	/**
	 * Builds a confirmation dialog that is 80% of the display width; on a 1080 px wide screen it
	 * is 864 px. The button ids do not match their labels: bindling_ok is labelled cancel and only
	 * dismisses, while bindling_cancel confirms and finishes.
	 */
	public void exitDialog(String tipsContent) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.isbindlingteacher);
		final Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8); // 宽度
		dialogWindow.setAttributes(lp);

		TextView tips = (TextView) dialog.findViewById(R.id.tips_content);
		Button bindling_btn = (Button) dialog.findViewById(R.id.bindling_ok);
		Button cancel_btn = (Button) dialog.findViewById(R.id.bindling_cancel);
		tips.setText(tipsContent);
		bindling_btn.setText("取消");
		cancel_btn.setText("确认返回");
		bindling_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before finish so it is not left attached to a closing
				// activity.
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first event of a held key. super is not called,
		// so the back key is handled here instead of closing the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
		}
		return false;
	}
}
