/*
 * Shows a teacher's class children, each with a service toggle, and switches that service on or
 * off through the server. onCreate builds the list. InitData then reads the login data, binds an
 * adapter to studentDataList and fetches the children. A toggle tap in the adapter calls
 * MyButtonController.getData, which opens a confirmation dialog for the opposite state. Confirming
 * posts the change and, on success, updates both the list entry and the tapped button; both
 * requests share ErrListener.
 */
package com.obvetor.kindergarten.module.user;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.Constants;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.GetChildrenListOpenServiceBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServiceProvisionActivity extends AbsBaseActivity implements View.OnClickListener{
	private ListView mServiceProvisionList;
	/**
	 * Backing list for the adapter. The same instance goes to the adapter once and is later
	 * refilled in place, so the adapter sees updates without getting a new reference.
	 */
	private ArrayList<GetChildrenListOpenServiceBean.OpenServiceChildListResultData> studentDataList;
	String session_id,class_id,teacher_id;
	ServiceProvisionAdapter adapter;
	LoginBean userInfo;
	LoginBean.LoginResultData.ClassData data;
	LoginBean.LoginResultData userInfoData;
	SettingManagerUtils settingManagerUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serviceprovision_list_layout);
		// InitUi must run before InitData, because InitData sets the adapter on the ListView found
		// here.
		InitUi();
		InitData();
	}
	private void InitUi() {
		InitTitle();
		mServiceProvisionList = (ListView)findViewById(R.id.serviceprovision_student_info_list);
	}
	private void InitData() {
		// When the application holds no login bean, falls back to the one serialized under
		// Constants.UserLoginBeanObj. The calls that follow assume one of the two sources yields a
		// bean with teacher class data.
		userInfo = KindergartenApplication.getLoginBean(ServiceProvisionActivity.this); 
		settingManagerUtils = new SettingManagerUtils(ServiceProvisionActivity.this);
		if(userInfo ==null){
			userInfo = (LoginBean) ObjectSerializer.deserialize(settingManagerUtils.getParam(Constants.UserLoginBeanObj, ""));
		}
		userInfoData = userInfo.getData();
		teacher_id =userInfoData.getTEACHER_ID();
		session_id = userInfoData.getSESSION_ID();
		class_id =userInfoData.getTEACHER_CLASS().getCLASS_ID();
		studentDataList = new ArrayList<GetChildrenListOpenServiceBean.OpenServiceChildListResultData>();
		MyButtonController myButtonController = new MyButtonController();
		adapter = new ServiceProvisionAdapter(this,myButtonController);
		adapter.setStudentDataList(studentDataList);
		mServiceProvisionList.setAdapter(adapter);
		// Fetches the children only after the empty list and adapter are in place, so the response
		// has something to fill.
		RequestChildrenList();
	}

	private void InitTitle() {
		InitTile(ServiceProvisionActivity.this, "#dc5664");
		setTitleText("服务开通");
		setLeftVisiable(true);
		setRightVisiable(true, "", 0);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}
	/**
	 * Builds the confirmation dialog for toggling one child's service. what is the target status
	 * as the string "true" or "false", and view is the tapped toggle button, passed on so the
	 * success handler can redraw it. The dialog is 80% of the display width, so a 900 px display
	 * gives 720.
	 */
	private void showQuitOrLoginoutDialog(final View view,String name,final int index,final String what) {
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		dialog.setContentView(R.layout.personalcenter_quit_dialog);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();     
		lp.width = (int) (width*0.8);
		dialogWindow.setAttributes(lp);
		TextView content = (TextView)dialog.findViewById(R.id.quit_content);
		Button sure_btn = (Button)dialog.findViewById(R.id.sure);
		Button cancel_btn = (Button)dialog.findViewById(R.id.cancel);
		String text = "";
		// Only "true" and "false" produce text; these are the two values getData passes.
		if(what.equals("true")){
			text = "开通后，"+name+"的服务将立即生效，且即时扣费！(如本月非首次开通，不再扣费)";
		}else if(what.equals("false")){
			text = "关闭后，"+name+"的服务及扣费将于下个月1号停止!";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		// Colors the first three characters of the message red.
		builder.setSpan(redSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setText(builder);
		// The child id is read by position when the dialog opens, not when the user confirms.
		final String childId = studentDataList.get(index).getCHILDRENID();
		sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends the change and closes this dialog at once; RequestChangeServiceStatus
				// shows its own progress dialog.
				RequestChangeServiceStatus(view,index,childId,what);
				dialog.dismiss();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Posts session, class and teacher ids to getchildrenlistopenservice.do under a loading
	 * dialog. "OK" refills studentDataList and refreshes the adapter, "ERR" shows a toast and
	 * "NOLOGIN" goes through NoLoginToast. Any other result only closes the dialog.
	 */
	private void RequestChildrenList(){
		showProgressAnimDialog("正在加载...");
		Map<String,String> params = new HashMap<String, String>();
		params.put("SESSION_ID", session_id);
		params.put("CLASS_ID", class_id);
		params.put("TEACHER_ID", teacher_id);
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
				"getchildrenlistopenservice.do", params, null,
				GetChildrenListOpenServiceBean.class, new Response.Listener<GetChildrenListOpenServiceBean>() {
					@Override
					public void onResponse(GetChildrenListOpenServiceBean response) {
						System.out.println(response);
						dismissDialog();
						if(response.getRESULT().equals("OK")){
							if(studentDataList.size()>0){
								// removeAll with the list itself empties it, keeping the instance
								// the adapter holds.
								studentDataList.removeAll(studentDataList);
							}
							studentDataList.addAll(response.getRESULTDATA());
							adapter.setStudentDataList(studentDataList);
							adapter.notifyDataSetChanged();
						}else if(response.getRESULT().equals("ERR")){
							Toast.makeText(ServiceProvisionActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
						}else if(response.getRESULT().equals("NOLOGIN")){
							NoLoginToast.haveNoLogin(ServiceProvisionActivity.this);
						}
					}
				}, new ErrListener());
	}
	/**
	 * Posts the target status for one child to doopenservice.do. On "OK" it writes the status into
	 * the entry at index and swaps the tapped button's background directly, without
	 * notifyDataSetChanged. Later getView calls stay consistent through the updated entry. For
	 * example, status "true" sets CHILDRENSERVICE to "true" and shows the open drawable.
	 */
	private void RequestChangeServiceStatus(final View view,final int index,String child_id,final String status) {
		String tips = "";
		if(status.equals("true")){
			tips = "服务正在开通...";
		}else if(status.equals("false")){
			tips = "服务正在关闭...";
		}
		showProgressDialog(tips);
		Map<String,String> params = new HashMap<String, String>();
		params.put("SESSION_ID", session_id);
		params.put("CHILDREN_ID", child_id);
		params.put("TEACHER_ID", teacher_id);
		params.put("OPENSERVICESTATUS", status);
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
				"doopenservice.do", params, null,
				BaseResponseBean.class, new Response.Listener<BaseResponseBean>() {
					@Override
					public void onResponse(BaseResponseBean response) {
						System.out.println(response);
						dismissDialog();
						if(response.getRESULT().equals("OK")){
							studentDataList.get(index).setCHILDRENSERVICE(status);
							if(status.equals("true")){
								view.setBackgroundResource(R.drawable.setting_btn_open);
							}else if(status.equals("false")){
								view.setBackgroundResource(R.drawable.setting_btn_close);
							}
						}else if(response.getRESULT().equals("ERR")){
							// The failure toast depends on which change was attempted.
							String text = "";
							if(status.equals("true")){
								text = "服务开通失败";
							}else if(status.equals("false")){
								text = "服务关闭失败";
							}
							Toast.makeText(ServiceProvisionActivity.this,text, Toast.LENGTH_SHORT).show();
						}else if(response.getRESULT().equals("NOLOGIN")){
							NoLoginToast.haveNoLogin(ServiceProvisionActivity.this);
						}
					}
				}, new ErrListener());
	}
	/**
	 * Error handler shared by both requests. It closes the progress dialog so it doesn't stay up
	 * after a failure, then passes the error to RequestError.
	 */
	private class ErrListener implements Response.ErrorListener{
		@Override
		public void onErrorResponse(VolleyError arg0) {
			dismissDialog();
			RequestError.Error(arg0);
		}
	}
	
	/**
	 * Called by the adapter on a toggle tap. It reads the tapped child's current status and asks
	 * to confirm the opposite one: "false" leads to a dialog for "true" and vice versa. Any other
	 * status value opens nothing.
	 */
	public class MyButtonController {
		public void getData(View view,int index){
			GetChildrenListOpenServiceBean.OpenServiceChildListResultData openServiceChildListResultData = studentDataList.get(index);
			if(openServiceChildListResultData.getCHILDRENSERVICE().equals("false")){
				showQuitOrLoginoutDialog(view,openServiceChildListResultData.getCHILDRENNAME(),index,"true");
			}else if(openServiceChildListResultData.getCHILDRENSERVICE().equals("true")){
				showQuitOrLoginoutDialog(view,openServiceChildListResultData.getCHILDRENNAME(),index,"false");
			}
		}
	}
	/**
	 * Both title buttons are bound to this listener, so either one closes the activity.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
