/*
 * Handles teacher login. On start it tries to reuse a login result saved in settings and goes
 * straight to MainActivity. Otherwise it reads the account and password and asks the server
 * whether the account's card is bound: BIND leads to RequestLogin, and UNBIND shows the server's
 * message in a dialog. The binding steps run getNoBindTeacherList, then
 * showNoBindTeacherListDialog, then bindingTeacher, then RequestLogin. A successful login builds
 * and stores the tab list, saves the login and per-teacher local user to settings and to
 * application statics, then opens MainActivity after 350 ms.
 */
package com.obvetor.kindergarten.module.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.Constants;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.GetNoBindTeacherListBean;
import com.obvetor.kindergarten.common.bean.JudgeBindlingBean;
import com.obvetor.kindergarten.common.bean.LocalUserBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.MainTabBean;
import com.obvetor.kindergarten.common.bean.ShowPowerBean;
import com.obvetor.kindergarten.common.db.dao.LanguageDbDao;
import com.obvetor.kindergarten.common.db.dao.MainTabDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.module.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 登陆界面
 */
public class LoginActivity extends AbsBaseActivity implements View.OnClickListener {
	private EditText mLoginUid, mLoginPwd;
	private TextView mForgetTv;
	/**
	 * Created in InitData and used again by LoginListener to read and write the per-teacher object
	 * and the saved login, so InitData must run before any login response arrives.
	 */
	private SettingManagerUtils settingManagerUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_login);
		// Views are bound before InitData, which may start MainActivity and finish this screen
		// right away.
		InitUI();
		InitData();
		// Runs on every start, even when InitData has already called finish.
		JPushInterface.init(getApplicationContext());
		KindergartenApplication.getInstance().addActivity(LoginActivity.this);
	}
	private void InitData() {
		settingManagerUtils = new SettingManagerUtils(LoginActivity.this);
		// An empty string is the default when nothing was saved, and a null result means there is
		// no cached login.
		LoginBean bean = (LoginBean) ObjectSerializer.deserialize(settingManagerUtils.getParam(
				Constants.UserLoginBeanObj, ""));
		// Once bean is non-null, getData() is used without a check, and all three data fields must
		// be present for the cache to count.
		if(bean != null && bean.getData().getPOWERDATA() != null && bean.getData().getSHOWPOWERDATA()!=null && bean.getData().getUID() != null){
			// The local user is stored under the teacher id by LoginListener, so a cache hit needs
			// both objects from an earlier complete login.
			LocalUserBean localUserBean =  (LocalUserBean) ObjectSerializer.deserialize(settingManagerUtils.getParam(
					bean.getData().getTEACHER_ID(), ""));
			if(localUserBean!=null) {
				KindergartenApplication.UserLoginBean = bean;
			    Intent intent = new Intent(LoginActivity.this,MainActivity.class);
			    // MainActivity receives "cache" here and "Login" after a fresh login, so it can
			    // tell the two start paths apart.
			    intent.putExtra("startActivity", "cache");
			    startActivity(intent);
			    finish();
			}
		}
	}
	private void InitUI() {
		Button login = (Button) findViewById(R.id.user_login_btn);
	    mLoginUid = (EditText) findViewById(R.id.login_uid);
		mLoginPwd = (EditText) findViewById(R.id.login_pwd);
		mForgetTv = (TextView) findViewById(R.id.user_login_forget);
		login.setOnClickListener(this);
		mForgetTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.user_login_forget:
			showForgetPasswordDialog("请联系管理员重新修改密码");
			break;
		case R.id.user_login_btn:
			// Both values are trimmed, so leading or trailing spaces in a password are dropped
			// before sending.
			String Uid = mLoginUid.getText().toString().trim();
			String Pwd = mLoginPwd.getText().toString().trim();
			// Input made only of spaces trims to "" and is rejected here with a toast.
			if(!Uid.equals("") && !Pwd.equals("")){
				// This spinner is closed by the judgeBindling response handler or by ErrListener.
				showProgressDialog("正在检查账号...");
				judgeBindling(Uid,Pwd);
			}else{
				Toast.makeText(LoginActivity.this, "账号或密码为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 通用提示对话框，只显示信息
	 * @param Message 设定了弹出的Message
	 */
	private void showForgetPasswordDialog(String Message){
		final Dialog commonDialog=new Dialog(LoginActivity.this,R.style.MyDialog);
		commonDialog.setContentView(R.layout.common_dialog);
		commonDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = commonDialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(LoginActivity.this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog takes 60% of the display width; for example, 1080 px gives 648 px.
		lp.width = (int) (width*0.6);
		dialogWindow.setAttributes(lp);
		View line        =  commonDialog.findViewById(R.id.commom_dialog_line);
		LinearLayout btnLayout = (LinearLayout) commonDialog.findViewById(R.id.commom_dialog_btn_layout);
		TextView message = (TextView) commonDialog.findViewById(R.id.common_dialog_message);
		// Hiding the divider and the button row leaves only the message. The dialog closes on an
		// outside touch or the back key.
		line.setVisibility(View.GONE);
		btnLayout.setVisibility(View.GONE);
		message.setText(Message);
		commonDialog.show();
	}
    /**
     *  检测老师绑定情况方法
     * @param userName 用户名
     * @param password　密码
     */
    public void judgeBindling(final String userName,final String password){
		Map<String,String> params = new HashMap<String,String>();
		params.put("USERNAME",userName);
	    params.put("PASSWORD",password);
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "judgeBindling.do", params, null,JudgeBindlingBean.class, new Response.Listener<JudgeBindlingBean>() {
		    @Override
		    public void onResponse(JudgeBindlingBean arg0) {
		    	// Closing the spinner before branching means no outcome leaves it on screen; BIND
		    	// then shows a new one in RequestLogin.
		    	dismissDialog();
		    	if(arg0.getRESULT().equals("BIND")){ //BIND(绑定了)
		    		RequestLogin(userName, password);
		    	}else if(arg0.getRESULT().equals("UNBIND")){// UNBIND(未绑定)
			    	// The card id from RESULTDATA is carried forward, because the binding requests
			    	// are keyed by card, not by account.
			    	isBindlingDialog(arg0.getRESULTDESC(), arg0.getRESULTDATA().getCARD_ID(), userName, password);
		    	}else if(arg0.getRESULT().equals("ERR")){ // ERR(故障)
		    		Toast.makeText(LoginActivity.this, arg0.getRESULTDESC(), Toast.LENGTH_SHORT).show();
		    	}
		    }
		}, new ErrListener());
    }

    /**
     * 当未绑定时，弹出是否进行绑定的方法
     * @param tipsContent 提示信息，如"卡号未绑定老师号，是否继续绑定？"
     * @param Cid 卡号，后续绑定接口需要
     * @param userName 账号
     * @param password 密码
     */
    public void isBindlingDialog(String tipsContent,final String  Cid , final String userName, final String password){
		final Dialog dialog = new Dialog(LoginActivity.this, R.style.MyDialog);
		dialog.setContentView(R.layout.isbindlingteacher);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(LoginActivity.this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// This dialog uses 80% of the display width, against 60% for the message dialog.
		lp.width = (int) (width * 0.8);
		dialogWindow.setAttributes(lp);
		TextView tips      	   = (TextView) dialog.findViewById(R.id.tips_content);
		Button bindling_btn    = (Button) dialog.findViewById(R.id.bindling_ok);
		Button cancel_btn      = (Button) dialog.findViewById(R.id.bindling_cancel);
		// With the bind button hidden, the only button reachable is the relabelled cancel button,
		// which just closes the dialog.
		bindling_btn.setVisibility(View.GONE);
		cancel_btn.setText("确定");
		tips.setText(tipsContent);		
		bindling_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				// 绑定方法调用			
				getNoBindTeacherList(Cid, userName, password);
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
     * 绑定——第一步的方法
     * @param Cid  卡号 
     * @param userName 账号
     * @param password 密码
     */
    public void getNoBindTeacherList(final String Cid,final String userName, final String password){
		Map<String,String> params = new HashMap<String,String>();
		// Only the card id is sent; the account and password are kept so the final step can log in
		// with them.
		params.put("CARD_ID",Cid);
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "getNoBindTeacherList.do", params, null,GetNoBindTeacherListBean.class, new Response.Listener<GetNoBindTeacherListBean>() {
		    @Override
		    public void onResponse(GetNoBindTeacherListBean arg0) {
		    	System.out.println(arg0);
		    	// Only an "OK" result opens the teacher list; this handler does not call
		    	// dismissDialog.
		    	if(arg0.getRESULT().equals("OK")){
		    	 showNoBindTeacherListDialog(Cid, arg0.getRESULTDATA(), userName, password);
		    }}
		}, new ErrListener());
    }   
    
   /**
    * 显示老师列表，绑定——第二步的方法
    * @param Cid 卡号
    * @param data 后台传来的老师列表数据
    * @param userName 账号
    * @param password 密码
    */
    public void showNoBindTeacherListDialog(final String Cid,final ArrayList<GetNoBindTeacherListBean.ResultData> data, final String userName,final String password){
		final Dialog dialog = new Dialog(LoginActivity.this, R.style.MyDialog);
		dialog.setContentView(R.layout.bindteacherlistdialog);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(LoginActivity.this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8);
		dialogWindow.setAttributes(lp);		
		Button sure_btn        = (Button) dialog.findViewById(R.id.bindling_sure);
		Button cancel_btn      = (Button) dialog.findViewById(R.id.bindling_cancel);
		final ListView teacher_list = (ListView) dialog.findViewById(R.id.noBindTeacherList);
		
		// The header is added as not selectable, so it shows above the list but cannot be chosen.
		teacher_list.addHeaderView(getHeaderView(LoginActivity.this), null, false);
        
        //数据添加
        final BindlingTeacherListAdapter adapter = new BindlingTeacherListAdapter(LoginActivity.this,data);
		teacher_list.setAdapter(adapter);
		dialog.show();
		teacher_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				// Positions count the header row added with the list, so it is subtracted. Tapping
				// the first teacher gives position 1 and select id 0. The header was added as not
				// selectable, so it never reaches here.
				adapter.setSelectId(position - teacher_list.getHeaderViewsCount());
				adapter.notifyDataSetChanged();		
			}
		});
		
		sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// With nothing chosen, tapping confirm does nothing and the dialog stays open. The
				// chosen index lines up with data because the header offset was removed on click.
				if(adapter.getSelectId() != -1){
					bindingTeacher(Cid, data.get(adapter.getSelectId()).getTEACHER_ID(), userName, password);
					dialog.dismiss();
					// This spinner is closed in bindingTeacher's response handler or by
					// ErrListener.
					showProgressDialog("正在绑定账号...");
				}				 				
			}
		});		
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.dismiss();
			}
		});
	}

    /**
     * 老师列表的头部视图
     * @param context
     * @return view
     */
    public View getHeaderView(Context context){
    	return LayoutInflater.from(context).inflate(R.layout.bindlingteacherdialog_header, null);
    }

    /**
     * Binds the chosen teacher id to the card; on "OK" it logs in with the original credentials,
     * otherwise it shows a failure toast.
     */
    public void bindingTeacher(final String Cid ,final String Tid,final String userName,final String password){
    	Map<String,String> params = new HashMap<String,String>();
    	params.put("CARD_ID", Cid);
    	params.put("TEACHER_ID", Tid);
    	HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "bindingTeacher.do", params, null, BaseResponseBean.class, new Response.Listener<BaseResponseBean>() {

			@Override
			public void onResponse(BaseResponseBean arg0) {
				System.out.println(arg0);
				// The bind spinner is closed first, because RequestLogin opens its own.
				dismissDialog();
				if(arg0.getRESULT().equals("OK")){
					 RequestLogin(userName, password);
					}else{
					Toast.makeText(LoginActivity.this, "==绑定失败==", Toast.LENGTH_SHORT).show();
				}
			}
		}, new ErrListener());
    }
    
    
	// 登陆请求
	public void RequestLogin(String Uid, String Pwd){
		showProgressDialog("正在登陆账号...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("USERNAME", Uid);
		params.put("PASSWORD", Pwd);
		// Both handlers close the spinner opened here: LoginListener on any response and
		// ErrListener on failure.
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "round3/login.do", params, null, LoginBean.class, new LoginListener(), new ErrListener());
	}	
	
	
	
	/**
	 * All four requests share this handler, so any network error closes the current spinner before
	 * RequestError handles it.
	 */
	private class ErrListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			dismissDialog();
			RequestError.Error(arg0);
		}
	}
	private class LoginListener implements Response.Listener<LoginBean>{
		@Override
		public void onResponse(LoginBean arg0) {
			dismissDialog();
			// Unlike judgeBindling, the result here is compared without regard to case.
			if (arg0.getRESULT().equalsIgnoreCase("OK")) {
				SharedPreferences.Editor editor = KindergartenApplication.getDefaultSharedPreferencesEditor();
				// Removes the stored sign time for this teacher on each successful login.
				editor.remove("SignTime"+arg0.getData().getTEACHER_ID());
				editor.commit();
				// When CONTRACT is "FALSE", only a message is shown: nothing is saved and the
				// screen stays open.
				if(arg0.getData().getCONTRACT().equalsIgnoreCase("FALSE")){
					showForgetPasswordDialog("服务已终止，请联系园长！");
				}else{
						final ArrayList<MainTabBean> tabBeans = new ArrayList<MainTabBean>();
					    ArrayList<ShowPowerBean> showpowerdata = arg0.getData().getSHOWPOWERDATA();
                        ShowPowerBean Kindergartenbean = new  ShowPowerBean();
                        Kindergartenbean.setKEY("KINDERGARTEN");
                        Kindergartenbean.setVALUE("true");
                        // Two tabs are appended with value "true", so the loop below always makes
                        // tabs for them.
                        showpowerdata.add(Kindergartenbean);
					    ShowPowerBean Candytreasurebean =  new   ShowPowerBean();
					    Candytreasurebean.setKEY("CANDYTREASURE");
					    Candytreasurebean.setVALUE("true");
					    showpowerdata.add(Candytreasurebean);
						// Each entry becomes a tab whose position is its index. With 5 server
						// entries plus the 2 added, positions run from 0 to 6.
						for (int i = 0; i < showpowerdata.size(); i++) {
							MainTabBean bean = new MainTabBean();
							String key = showpowerdata.get(i).getKEY();
							if(key.equalsIgnoreCase("NOTIFICATION")){
								MainTabBean beanStatistics = new MainTabBean();
								// When NOTIFICATION appears, an extra STATISTICS tab takes that
								// entry's visibility and position size()+1. With 7 entries that is
								// 8, and it sits in the list just before the notification tab.
								beanStatistics.setPOSITION(showpowerdata.size()+1);
								beanStatistics.setTABNAME("STATISTICS");
								beanStatistics.setSHOWPOWER(showpowerdata.get(i).getVALUE());
								tabBeans.add(beanStatistics);
							}
							// BUS and WEIXIN_PAY tabs are hidden whatever value the server sends.
							if(showpowerdata.get(i).getKEY().equalsIgnoreCase("BUS")){
								bean.setSHOWPOWER("FALSE");
							}else if(showpowerdata.get(i).getKEY().equalsIgnoreCase("WEIXIN_PAY")){
								bean.setSHOWPOWER("FALSE");
							} else {
								bean.setSHOWPOWER(showpowerdata.get(i).getVALUE());
							}
							bean.setTABNAME(showpowerdata.get(i).getKEY());
							bean.setPOSITION(i);
							tabBeans.add(bean);
						}
						// The tab list is written to the database off the main thread; this write
						// is not awaited before MainActivity starts.
						new Thread(){
							public void run(){
								MainTabDao dao = new MainTabDao();
								dao.upMainTab(LoginActivity.this, tabBeans);
							}
						}.start();
						LocalUserBean localUser = (LocalUserBean) ObjectSerializer.deserialize(settingManagerUtils.getParam(
								arg0.getData().getTEACHER_ID(), ""));
						// An existing local user is kept with its stored values; a new one starts
						// with voice on and both counts at zero.
						if(localUser == null){
							localUser = new LocalUserBean();
							localUser.setIsVoiceOpen(true);
							localUser.setEveryMessageCount(0);
							localUser.setMessageCount(0);
						}
						settingManagerUtils.saveParam(arg0.getData().getTEACHER_ID(), ObjectSerializer.serialize(localUser));
						// Saving both the per-teacher object and the login is what lets InitData
						// skip this screen on the next launch.
						settingManagerUtils.saveParam(Constants.UserLoginBeanObj, ObjectSerializer.serialize(arg0));
						KindergartenApplication.UserLoginBean = arg0;
						KindergartenApplication.localUserBean = localUser;
						// The Handler is made on the thread running this callback, and
						// MainActivity opens 350 ms later.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
							Intent intent = new Intent(LoginActivity.this,MainActivity.class);
							intent.putExtra("startActivity", "Login");
							startActivity(intent);
							finish();
					    }}, 350);
						
				// Language setup runs right away, alongside the delayed start.
				final String teacher_ID = arg0.getData().getTEACHER_ID();
				SharedPreferences sharedPreferences=KindergartenApplication.getDefaultSharedPreferences();
				
				// The flag defaults to true, so each teacher's first login starts the setup. It is
				// set to false only when InitLanguage returns more than zero, so a result of zero
				// repeats the setup on the next login.
				if(sharedPreferences.getBoolean(teacher_ID+"InitLanguage", true)){
					new Thread(){
						public void run(){
							LanguageDbDao dao = new LanguageDbDao();
							if(dao.InitLanguage(LoginActivity.this, teacher_ID)>0){
								SharedPreferences.Editor editor=KindergartenApplication.getDefaultSharedPreferencesEditor();
								editor.putBoolean(teacher_ID+"InitLanguage", false);
								editor.commit();
							}
						}
					}.start();
				}
				}
			} else if (arg0.getRESULT().equalsIgnoreCase("ERR")) {
				// An "ERR" result shows the server's description; any other result changes nothing
				// on screen.
				Toast.makeText(LoginActivity.this, arg0.getRESULTDESC(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
