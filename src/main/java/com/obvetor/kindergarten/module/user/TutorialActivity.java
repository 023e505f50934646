/*
 * Shows a grid of course videos for the logged-in teacher. InitData reads the session and teacher
 * ids, binds the adapter to lists and calls RequestCourseVideo. That method first posts a message
 * to DBHandler to load the cached response for the same parameters, then starts the network
 * request. Both the cached data and the network response go through setResponse, and each accepted
 * result replaces the grid contents.
 */
package com.obvetor.kindergarten.module.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.bean.CourseVideoBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.db.dao.ConfigCacheDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.JacksonObjectMapper;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TutorialActivity extends AbsBaseActivity implements
		View.OnClickListener {
	private GridView gridview;
	private ArrayList<CourseVideoBean.CourseVideo> lists;

	private TutorialAdapter adapter;
	private String session_ID;
	private String teacher_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_tutorial);
		InitUi();
		InitData();
	}

	private void InitData() {
		LoginBean bean = KindergartenApplication
				.getLoginBean(TutorialActivity.this);
		session_ID = bean.getData().getSESSION_ID();
		teacher_ID = bean.getData().getTEACHER_ID();
		lists = new ArrayList<CourseVideoBean.CourseVideo>();
		// The adapter keeps this list instance, so setResponse must refill it in place rather than
		// replace it.
		adapter = new TutorialAdapter(this, lists);
		gridview.setAdapter(adapter);
		RequestCourseVideo();
	}

	private void InitUi() {
		InitTitle();
		gridview = (GridView) findViewById(R.id.gridview);
	}

	private void InitTitle() {
		InitTile(TutorialActivity.this, "#dc5664");
		setTitleText("使用教程");
		setLeftVisiable(true);
		setLeftnOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left title button closes the screen.
		case R.id.kindergarten_leftbtn:
			finish();

		default:
			break;
		}
	}

	/*
	 * 停在本页面是回复布局状态
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The adapter exposes one progress bar and one play icon. Returning to the screen hides
		// the progress bar and shows the play icon again, and each is skipped when null.
		ProgressBar mProgressBar = adapter.mProgressBar;
		ImageView mPlay = adapter.mPlay;
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (mPlay != null) {
			mPlay.setVisibility(View.VISIBLE);
		}
	}

	private void RequestCourseVideo() {
		Map<String, String> params = RequestMap.getCourseVideoParams(
				session_ID, teacher_ID);
		showProgressAnimDialog("正在加载中...");
		// 查询本地数据库缓存
		Message msg = new Message();
		Bundle bg = new Bundle();
		msg.setData(bg);
		// The request parameters travel in the bundle, so the cache is queried with the same keys
		// the request uses. The cast requires the returned Map to be Serializable.
		bg.putSerializable("data", (Serializable) params);
		new DBHandler().sendMessage(msg);
		// 发送请求更新数据
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
				"round4/getCourseVideo.do", params, null,
				CourseVideoBean.class,
				new Response.Listener<CourseVideoBean>() {
					@Override
					public void onResponse(CourseVideoBean response) {
						dismissDialog();
						setResponse(response);
					}
				}, new ErrListener(), true);
	}

	/**
	 * Applies a response only when RESULT equals "OK", ignoring case, and RESULTDATA is non-null.
	 * The list is then cleared and refilled in place. Any other result leaves the grid as it is.
	 */
	public void setResponse(CourseVideoBean response) {
		if (response.getRESULT().equalsIgnoreCase("OK")) {
			ArrayList<CourseVideoBean.CourseVideo> resultdata = response.getRESULTDATA();
			if (resultdata != null) {
				lists.clear();
				lists.addAll(resultdata);
				adapter.notifyDataSetChanged();
			}
		}
	}

	// 查询教程本地数据库
	private class DBHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Looks up rows cached for this teacher, these parameters and the getCourseVideo
			// endpoint, and parses the first row's JSON into a CourseVideoBean. An empty or null
			// result does nothing.
			ConfigCacheDao dao = new ConfigCacheDao();
			Map<String, String> param = (Map<String, String>) msg.getData()
					.getSerializable("data");
			List<ConfigCacheBean> findJsonBean = dao.findJsonBean(
					TutorialActivity.this, teacher_ID, param,
					"round4/getCourseVideo.do");// 条件查询本地数据库
			if (findJsonBean != null) {
				try {
					if (findJsonBean.size() > 0) {
						CourseVideoBean bean = JacksonObjectMapper
								.getInstance().readValue(
										findJsonBean.get(0).getJson(),
										CourseVideoBean.class);
						setResponse(bean);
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

	/**
	 * Reports the Volley error and closes the loading dialog; the grid keeps whatever the cache
	 * supplied.
	 */
	private class ErrListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			RequestError.Error(arg0);
			dismissDialog();
		}

	}
}
