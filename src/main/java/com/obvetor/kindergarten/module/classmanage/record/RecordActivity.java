/*
 * Shows the children of the logged-in teacher's class in a grid, and tapping a child opens
 * RecordDetailActivity for that child. With a network connection it posts to
 * round3/getChildArchives.do behind a progress dialog. Without one it posts a Message to a
 * main-thread Handler, which looks up cached JSON for the same endpoint and parameters and parses
 * it. Both paths finish in response(), which builds the adapter. The identifiers are read once
 * from the stored login in InitData and are reused by the cache lookup.
 */
package com.obvetor.kindergarten.module.classmanage.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.ChildrenList;
import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.bean.GetChildArchivesBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.db.dao.ConfigCacheDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.JacksonObjectMapper;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecordActivity extends AbsBaseActivity implements  View.OnClickListener{
	private GridView gv;
	/**
	 * Session, teacher and class ids come from the login bean. TEACHER_ID must be set before
	 * DBHandler runs because it keys the cache lookup.
	 */
	private String SESSION_ID;
	private String TEACHER_ID;
	private String CLASS_ID;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classmanage_record);
		InitUI();
		InitData();
	}

	private void InitUI() {
		InitTitle();
		gv = (GridView) findViewById(R.id.record_gridview);
	}

	private void InitTitle() {
		InitTile(RecordActivity.this, "#dc5664");
		setTitleText("宝宝档案");
		setLeftVisiable(true);
		// The right title button is made visible with no text and -1 for its last argument. Only
		// the left button gets this activity as its listener.
		setRightVisiable(true, null, -1);
		setLeftnOnClickListener(this);
	}

	private void InitData() {
		LoginBean loginBean = KindergartenApplication.getLoginBean(RecordActivity.this);
		SESSION_ID = loginBean.getData().getSESSION_ID();
		TEACHER_ID = loginBean.getData().getTEACHER_ID();
		CLASS_ID = loginBean.getData().getTEACHER_CLASS().getCLASS_ID();
		Map<String, String> params = RequestMap.getChildArchivesParams(SESSION_ID, TEACHER_ID, CLASS_ID);
		if (Utils.checkNetWork(this)) {
			showProgressAnimDialog("正在加载中...");
			HttpAPI.createAndStartPostRequest(this,
					"round3/getChildArchives.do",
					params,
					null, GetChildArchivesBean.class,
					new GetChildArchivesOkListener(),
					new GetChildArchivesErrorListener(), true);
		}else {
			// Offline, the parameter map goes into the message bundle, and the cast needs the map
			// object to be Serializable. The handler is created on the current thread's Looper, so
			// the cached lookup runs after onCreate returns.
			Message message = new Message();
			Bundle b = new Bundle();
			message.setData(b);
			b.putSerializable("data", (Serializable) params);
			new DBHandler().sendMessage(message);
			showToast("没有网络连接哦");
		}
	}

	/**
	 * Success is decided by RESULT equal to "OK" ignoring case. A null or empty child list leaves
	 * the grid without an adapter and shows no message. A failing result shows RESULTDESC as a
	 * toast.
	 */
	private void response(GetChildArchivesBean gcab) {
		dismissCustomProgressDialog();
		if (gcab.getRESULT().equalsIgnoreCase("OK")) {
			ArrayList<ChildrenList> children_alist = gcab.getCHILDREN_LIST();
			if(children_alist != null && children_alist.size() >0){
				RecordAdapter ra = new RecordAdapter(RecordActivity.this, children_alist);
				gv.setAdapter(ra);
				// The listener indexes the same list the adapter displays, so grid position n
				// opens child n.
				gv.setOnItemClickListener(new ItemClickListener(gcab.getCHILDREN_LIST()));
			}
		}else {
			showToast(gcab.getRESULTDESC());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kindergarten_leftbtn:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Passes the tapped ChildrenList object as the "CHILDRENLIST" extra, so the detail screen
	 * receives that child's data.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener{
		ArrayList<ChildrenList> al;
		
		
		public ItemClickListener(ArrayList<ChildrenList> childrenlist) {
			al = childrenlist;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(RecordActivity.this, RecordDetailActivity.class);
			ChildrenList cl = al.get(position);
			intent.putExtra("CHILDRENLIST", cl);
			startActivity(intent);
		}
	}
	private class GetChildArchivesOkListener implements Response.Listener<GetChildArchivesBean> {
		@Override
		public void onResponse(GetChildArchivesBean response) {
			response(response);
		}
	}

	private class GetChildArchivesErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// The dialog is dismissed before the error is handed to RequestError so the spinner
			// does not stay up after a failure.
			dismissCustomProgressDialog();
			RequestError.Error(error);
		}
	}
	private class DBHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ConfigCacheDao dao = new ConfigCacheDao();
			@SuppressWarnings("unchecked")
			Map<String ,String> params = (Map<String, String>) msg.getData().getSerializable("data");
			// Looks up cache entries by teacher id, parameters and endpoint. Only the first
			// entry's JSON is parsed; a null or empty result shows nothing.
			List<ConfigCacheBean> list = dao.findJsonBean(RecordActivity.this, TEACHER_ID, params, "round3/getChildArchives.do");
			if (list != null) {
				try {
					if (list.size() > 0) {
						GetChildArchivesBean gcab = JacksonObjectMapper.getInstance().readValue(list.get(0).getJson(), GetChildArchivesBean.class);
						response(gcab);
					}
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
}
