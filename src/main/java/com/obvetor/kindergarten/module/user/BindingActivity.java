/*
 * Lists the children bound in the logged-in teacher's class. onCreate reads the session, teacher
 * and class ids from the login bean and attaches a BindingAdapter to a list that is later filled
 * in place. RequestChildrenList queues a message to DBHandler, which reads a cached JSON reply for
 * the same parameters, and it also starts a Volley POST. Both the cached reply and the network
 * reply go through setResponse, which shares childrenLists and the adapter with both paths, so
 * whichever result arrives later replaces the shown rows.
 */
package com.obvetor.kindergarten.module.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.ChildrenList;
import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.bean.GetBindPhoneDataBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.db.dao.ConfigCacheDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.JacksonObjectMapper;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 绑定界面
 * 
 * */
public class BindingActivity extends AbsBaseActivity implements View.OnClickListener {
	/**
	 * Wraps the same childrenLists instance that setResponse changes.
	 */
	BindingAdapter adapter;

	private ListView mList;
	LoginBean.LoginResultData.ClassData data;
	/**
	 * data数据源
	 */
	private ArrayList<ChildrenList> childrenLists;

	LoginBean userInfo;
	LoginBean.LoginResultData userInfoData;
	String teacher_id;
	String session_id;
	String class_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_information_list_layout);
		InitUi();
		InitData();
	}

	private void InitUi() {
		InitTitle();
		mList = (ListView) findViewById(R.id.list);
	}

	private void InitData() {
		// The chained getters need a stored login bean that has data and a teacher class; a null
		// at any step throws here.
		userInfo = KindergartenApplication.getLoginBean(this);
		userInfoData = userInfo.getData();
		teacher_id = userInfoData.getTEACHER_ID();
		session_id = userInfoData.getSESSION_ID();
		class_id = userInfoData.getTEACHER_CLASS().getCLASS_ID();

		// The list is created once and handed to the adapter. Later updates clear and refill this
		// same instance so the adapter sees them.
		childrenLists = new ArrayList<ChildrenList>();
		adapter = new BindingAdapter(this, this, childrenLists);
		mList.setAdapter(adapter);
		RequestChildrenList();
		
	}

	private void RequestChildrenList() {
		// The same parameter map serves as the cache lookup key and as the POST body.
		Map<String, String> params = RequestMap.BindPhoneDataParams(
				session_id, teacher_id, class_id);
		showProgressAnimDialog("正在加载中...");
		 //添加db存取操作
				android.os.Message msg = new android.os.Message();
				Bundle data = new Bundle();
				msg.setData(data);
					data.putSerializable("data", (Serializable) params);
					// The handler is created on the thread running onCreate, so the cache read in
					// handleMessage runs later on that same thread, once this method returns.
					DBHandler dbhandler = new DBHandler();
					dbhandler.sendMessage(msg);
				 
		HttpAPI.createAndStartPostRequest(
				KindergartenApplication.getContext(),
				"round3/getBindPhoneData.do",
				params, null, GetBindPhoneDataBean.class,
				new Response.Listener<GetBindPhoneDataBean>() {
					@Override
					public void onResponse(GetBindPhoneDataBean respose) {
						// Only the network path closes the progress dialog; the cache path leaves
						// it open.
						dismissDialog();
						setResponse(respose);
					}
				}, new ErrListener(), true);

			
	}

	public void setResponse(GetBindPhoneDataBean respose) {
        // On "OK" with a non-empty list, the rows are replaced and the title is updated. A null or
        // empty list leaves the earlier rows and title in place. "NOLOGIN" goes to NoLoginToast,
        // and any other result is ignored. A null RESULT throws.
        if(respose.getRESULT().equals("OK")){
        	if(respose.getRESULTDATA()!=null&&respose.getRESULTDATA().size()>0){
			childrenLists.clear();
			childrenLists.addAll(respose.getRESULTDATA());
			// The count in the title comes from the server's BINDCHILDRENNUM, not from the list
			// size.
			setTitleText("已绑定学生" + "(" + respose.getBINDCHILDRENNUM() + ")"
					+ "人");
			adapter.notifyDataSetChanged();
        	}
        }else if (respose.getRESULT().equals("NOLOGIN")) {
			NoLoginToast.haveNoLogin(BindingActivity.this);
		}
	}

	/**
	 * No title text is set here; the title appears only after a successful response.
	 */
	private void InitTitle() {
		InitTile(this, "#dc5664");

		setLeftVisiable(true);
		setLeftnOnClickListener(this);
	}

	/**
	 * Only the left title button is registered with this listener, so any click closes the screen.
	 */
	@Override
	public void onClick(View arg0) {
		finish();
	}

	private class DBHandler extends Handler{
		

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The cache is keyed by teacher id, parameters and request path, and only the first
			// matching entry is used.
			ConfigCacheDao dao = new ConfigCacheDao();
		List<ConfigCacheBean> cacheBeans=null;
		Map<String, String> params = (Map<String, String>) msg.getData().getSerializable("data");
		cacheBeans = dao.findJsonBean(
					BindingActivity.this, teacher_id, params,
					"round3/getBindPhoneData.do");
			if(cacheBeans!=null&&cacheBeans.size()>0){
				try {
					// A parse failure is printed and the cached entry skipped; the network request
					// still goes ahead.
					GetBindPhoneDataBean respose = JacksonObjectMapper.getInstance().readValue(cacheBeans.get(0).getJson(),
							GetBindPhoneDataBean.class);
					setResponse(respose);
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		}

	/**
	 * Closes the progress dialog and passes the failure to RequestError.
	 */
	private class ErrListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissDialog();
			RequestError.Error(error);
		}
	}
}
