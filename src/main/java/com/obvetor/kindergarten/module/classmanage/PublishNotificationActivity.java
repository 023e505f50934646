/*
 * A teacher writes a notice title and body and posts it to the server for one class. Session,
 * teacher and class ids come from the launching intent. publish validates the text, then sends it
 * with the remind-parents flag through HttpAPI to "doAddNotice.do"; PublishListenter finishes the
 * screen with PUBLISH_NOTICE on an "OK" result, while ErrListener only reports failure. Leaving by
 * the title back button or the hardware back key asks for confirmation whenever either field holds
 * text.
 */
package com.obvetor.kindergarten.module.classmanage;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.util.Map;

public class PublishNotificationActivity extends AbsBaseActivity implements View.OnClickListener, TextWatcher {
	private String  SESSION_ID;
	private String  TEACHER_ID;
	private String  CLASS_ID;
	/**
	 * Starts as true and is flipped by each tap on the remind row, which also swaps the selector
	 * icon.
	 */
	private boolean isRemind=true;
	private EditText mContent;
	private RelativeLayout mRemindPatriarch;
	private ImageView mRemindSelector;
	private EditText mTitle;
	//通知内容长度
	private TextView mContentSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classmanage_publishnotice);
		InitUi();
		InitData();
	}
	private void InitUi() {
		InitTitle();
		mTitle = (EditText) findViewById(R.id.classmanage_publishnotice_title);
		mContent = (EditText) findViewById(R.id.classmanage_publishnotice_content);
		mRemindPatriarch = (RelativeLayout) findViewById(R.id.remind_patriarch);
		mRemindSelector = (ImageView) findViewById(R.id.remind_selector);
		mContentSize = (TextView) findViewById(R.id.classmanage_publishnotice_contentSize);

		mRemindPatriarch.setOnClickListener(this);
		mContent.addTextChangedListener(this);
	}
	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("发布通知");
		setLeftVisiable(true);
		setRightVisiable(true,"发布",0);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}
	private void InitData(){
		// Missing extras arrive as null and are passed to the request unchanged.
		SESSION_ID=getIntent().getStringExtra("SESSION_ID");
		TEACHER_ID=getIntent().getStringExtra("TEACHER_ID");
		CLASS_ID= getIntent().getStringExtra("CLASS_ID");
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
			if(isRemind){
				isRemind=false;
				mRemindSelector.setImageResource(R.drawable.classmanage_unselect);
			}else{
				isRemind=true;
				mRemindSelector.setImageResource(R.drawable.classmanage_select);
			}
			break;
		default:
			break;
		}
	}
	private void publish(){
		// Checks run in this order, so an empty title is reported before an empty body, and length
		// limits only after both are non-empty; e.g. a 51-character title with a body fails at the
		// 50 check.
		if(mTitle.getText().toString().length()==0){
			showToast("标题不能为空");
		}else if(mContent.getText().toString().length()==0){
			showToast("内容不能为空");
		}else if(mTitle.getText().length()>50){
			showToast("标题不能超过50字哦");
		}else if(mContent.getText().length()>800){
			showToast("内容不能超过800字哦");
		}else if(Utils.checkNetWork(this)){
			showProgressDialog("正在发布...");
			Map<String, String> params = RequestMap.doAddNoticeParams(
					StringUtil.replaceMultiplyToCoding(mContent.getText().toString().trim()),
					SESSION_ID,
					TEACHER_ID,
					StringUtil.replaceMultiplyToCoding(mTitle.getText().toString().trim()),
					CLASS_ID,
					isRemind);
			// Both callbacks dismiss the progress dialog shown just above.
			HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "doAddNotice.do", params, null, BaseResponseBean.class, new PublishListenter(), new ErrListener());
		}else {
			showToast("没有网络连接哦");
		}
	}
	private void showExitDialog(){
		// Any character in either field triggers the confirmation; with both empty the screen
		// closes at once.
		if(mTitle.getText().toString().length()>0||mContent.getText().toString().length()>0){
			exitDialog("未发布内容将丢失，确认返回吗?");
		}else{
			finish();
		}
	}
	/**
	 * 退出确认对话框
	 */
	public void exitDialog(String tipsContent) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.isbindlingteacher);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog takes 80% of the display width, e.g. 1080 px wide gives 864.
		lp.width = (int) (width * 0.8);
		dialogWindow.setAttributes(lp);
		TextView tips = (TextView) dialog.findViewById(R.id.tips_content);
		Button bindling_btn = (Button) dialog.findViewById(R.id.bindling_ok);
		Button cancel_btn = (Button) dialog.findViewById(R.id.bindling_cancel);
		tips.setText(tipsContent);
		// The layout's ok button is relabelled as cancel and only dismisses; its cancel button
		// becomes "confirm back" and finishes the activity.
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
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count test makes a held back key open the dialog once; super.onKeyDown is not
		// called, so the dialog path handles closing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
		}
		return false;
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		String content=mContent.getText().toString();
		int length=content.length();
		// Shows the body length against the same 800 limit publish enforces, e.g. "120/800".
		mContentSize.setText(length+"/800");
	}
	/**
	 * 成功后的回掉函数
	 * 
	 */
	private class PublishListenter implements Response.Listener<BaseResponseBean> {

		@Override
		public void onResponse(BaseResponseBean response) {
			dismissDialog();
			// The result is compared with "OK" ignoring case; any other value shows the server's
			// RESULTDESC and keeps the text for another try.
			if (response.getRESULT().toUpperCase().equals("OK")) {
				showToast("发布成功");
				mTitle.setText("");
				mContent.setText("");
				// Tells the caller a notice was added before the screen closes.
				setResult(ResultCode.PUBLISH_NOTICE);
				finish();
			} else {
				showToast(response.getRESULTDESC());
			}
		}
	}
	/***********************************************************************************************
	 * 错误回调函数
	 */
	private class ErrListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Every Volley error gets the same generic message; the entered text stays in place.
			dismissDialog();
			showToast("发布失败");
		}
	}
}
