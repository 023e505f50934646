/*
 * Sends the user's feedback text to addFeedback.do, along with the current time, session id and
 * teacher id taken from the launching intent. The back key and the left title button both go
 * through showExitDialog. That method finishes at once when the text box is empty and otherwise
 * asks for confirmation first. On OK the box is cleared and the server's description is shown. ERR
 * shows the description, and NOLOGIN hands over to NoLoginToast.
 */
package com.obvetor.kindergarten.module.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends AbsBaseActivity implements View.OnClickListener {

	Context context;
	TextView title;
	private EditText feedback_content; // 反馈意见内容

	Button confirm;

	/**
	 * create_date and content are recomputed on every submit, and the ids are set once in
	 * InitData.
	 */
	private String session_id, teacher_id, create_date, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_feedback);
		InitUI();
		InitData();
	}

	private void InitTitle() {

		InitTile(this, "#dc5664");
		setTitleText("反馈意见");
		setLeftVisiable(true);
		setRightVisiable(true,"提交", 0);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 means a held back key opens the dialog once, not on
		// every repeat.
		if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			showExitDialog();
		}
		return false;
	}
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.kindergarten_leftbtn:
			showExitDialog();
			break;
		case R.id.kindergarten_rightbtn:
			content = feedback_content.getText().toString();
			// Uses a 24-hour clock in the device's default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			create_date = formatter.format(curDate);
			// Empty text is submitted as well; nothing here checks the content.
			addFeedback(session_id, content, create_date, teacher_id);
			break;
		}
	}

	private void InitData() {
		context = this;
		session_id = getIntent().getStringExtra("session_id");
		teacher_id = getIntent().getStringExtra("teacher_id");

	}

	private void InitUI() {
		InitTitle();
		feedback_content = (EditText) findViewById(R.id.feedback_content);
		

	}

	public void addFeedback(String Sid, String content, String date, String Tid) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", Sid);
		params.put("CONTENT", content);
		params.put("CREARE_DATE", date);
		params.put("TEACHER_ID", Tid);
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
				"addFeedback.do", params, null, BaseResponseBean.class,
				new Response.Listener<BaseResponseBean>() {

					@Override
					public void onResponse(BaseResponseBean arg0) {
						BaseResponseBean result = arg0;
						System.out.println(result);
						if (result.getRESULT().equals("OK")) {

							// Clearing the box after a success also means a later back press exits
							// without the confirmation dialog.
							feedback_content.setText("");
							Toast.makeText(context,
									result.getRESULTDESC(), Toast.LENGTH_SHORT)
									.show();
						} else if (result.getRESULT().equals("ERR")) {

							Toast.makeText(context,
									result.getRESULTDESC(), Toast.LENGTH_SHORT)
									.show();
						}else if(result.getRESULT().equals("NOLOGIN")) {
							NoLoginToast.haveNoLogin(FeedBackActivity.this);//登陆过期
						}
					}

				}, new ErrListener());
	}
	private void showExitDialog() {
		// Any character, whitespace included, counts as unsent content.
		if (feedback_content.getText().toString().length() > 0) {
			exitDialog("未提交内容将丢失，确认返回吗?");
		}else {
			finish();
		}
	}
	/**
	 * Reuses the binding confirmation layout with its buttons relabelled: bindling_ok only
	 * dismisses, while bindling_cancel dismisses and finishes the activity.
	 */
	public void exitDialog(String tipsContent){
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		dialog.setContentView(R.layout.isbindlingteacher);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog takes 80% of the display width, for example 864 px on a display 1080 px wide.
		lp.width = (int)(width * 0.8);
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
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}
	private class ErrListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			RequestError.Error(arg0);

		}

	}

}
