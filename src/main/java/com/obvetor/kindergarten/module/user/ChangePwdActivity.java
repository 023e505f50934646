/*
 * Shows the password change screen, whose right title button submits the form. When the new
 * password and its repeat match, it posts the teacher id, old and new passwords and session id to
 * resetpsw.do. On OK it clears the saved login object, opens LoginActivity and calls exitToLogin.
 * On ERR it shows the server's description. On NOLOGIN it hands over to NoLoginToast. Network
 * failures go to RequestError.
 */
package com.obvetor.kindergarten.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.Constants;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends AbsBaseActivity implements View.OnClickListener {

	Context context;
	TextView title;
	private EditText changepwd_oldpwd; // 旧密码
	private EditText changepwd_newpwd; // 新密码
	private EditText changepwd_repetition; // 重复密码

	private String oldpassword,newpassword;//旧密码 新密码
	private String repetitionpwd;//重复密码

	Button confirm;

	/**
	 * Both come from the launching intent's extras, are null when an extra is absent, and are
	 * passed into the request unchanged.
	 */
	private String session_id, teacher_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_changepwd);
		// InitData assigns context, which the toasts in onClick and in the response listener use.
		InitUI();
		InitData();
		KindergartenApplication.getInstance().addActivity(this);
	}


	private void InitTitle() {

		InitTile(this, "#dc5664");
		setTitleText("修改密码");
		setLeftVisiable(true);
		// The left and right title buttons both route to this activity's onClick, which tells them
		// apart by view id.
		setRightVisiable(true,"确定",0);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.kindergarten_leftbtn:
			finish();
			break;
		case R.id.kindergarten_rightbtn:
			oldpassword = changepwd_oldpwd.getText().toString();
			newpassword = changepwd_newpwd.getText().toString();
			repetitionpwd = changepwd_repetition.getText().toString();
			// Only the two new entries are compared; neither emptiness nor the old password is
			// checked here.
			if (isSame(newpassword,repetitionpwd)){
				RequestPwd(teacher_id, oldpassword, newpassword, session_id);
			}else {
				Toast.makeText(context, "新密码两次输入不一致", Toast.LENGTH_SHORT)
						.show();
			}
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
		changepwd_oldpwd = (EditText) findViewById(R.id.changwd_oldpwd);
		changepwd_newpwd = (EditText) findViewById(R.id.changepwd_newpwd);
		changepwd_repetition = (EditText) findViewById(R.id.changepwd_repetition);
	}
	public void  RequestPwd(String Tid,String Opwd,String Pwd,String Sid){
		 Map<String, String> params = new HashMap<String, String>();
		    params.put("TEACHER_ID", Tid);
		    params.put("OLD_PASSWORD", Opwd);
		    params.put("PASSWORD", Pwd);
		    params.put("SESSION_ID", Sid);

		    HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "resetpsw.do",
		            params,null,BaseResponseBean.class,new Response.Listener<BaseResponseBean>() {

						@Override
						public void onResponse(BaseResponseBean arg0) {
							BaseResponseBean result = arg0;
							System.out.println(result);
							// OK and ERR are matched ignoring case, NOLOGIN only exactly; any
							// other RESULT does nothing.
							if (result.getRESULT().equalsIgnoreCase("OK") ){
								Toast.makeText(context, result.getRESULTDESC(), Toast.LENGTH_SHORT).show();
								// Saving null under UserLoginBeanObj clears the stored login, so
								// the next sign-in has to use the new password.
								new SettingManagerUtils(context).saveParam(Constants.UserLoginBeanObj, null);
								Intent intent = new Intent();
								intent.setClass(ChangePwdActivity.this, LoginActivity.class);
								startActivity(intent);
								KindergartenApplication.getInstance().exitToLogin();									
							}else if (result.getRESULT().equalsIgnoreCase("ERR")){
								Toast.makeText(context, result.getRESULTDESC(), Toast.LENGTH_SHORT).show();	
								return ;
							}else if(result.getRESULT().equals("NOLOGIN")) {
								NoLoginToast.haveNoLogin(ChangePwdActivity.this);//登陆过期
							}
							
						}
						
					}
		    
		    , new ErrListener());
		
	}
	private class ErrListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			RequestError.Error(arg0);

		}

	}
	/**
	 * An exact, case-sensitive comparison: "abc" and "abc " count as different.
	 */
	private boolean isSame(String newpwd,String repetitionpwd){
		return newpwd.equals(repetitionpwd);
	}
}
