/*
 * Shows a teacher's class stars week by week in a pull-to-refresh list and opens the screen for
 * picking this week's stars. Pages come from getChildrenWeekStar.do when the device is online;
 * when it is offline, a cached JSON reply for the same parameters is read through a Handler
 * message and sent through the same response method. response sorts each page, turns load-more on
 * only for full pages, and on refresh checks whether the first week is still current. If it is
 * not, it inserts an empty placeholder week for this week. The current week's child ids are kept
 * in idlist and passed to AddClassstarActivity, and a RESULT_OK from it triggers a refresh.
 */
package com.obvetor.kindergarten.module.classstar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.bean.GetChildrenWeekStarBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.db.dao.ConfigCacheDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.JacksonObjectMapper;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.net.ConnectivityManagerHelper;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.module.classstar.adapter.ClassStarListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassStarActivity extends AbsBaseActivity implements
		View.OnClickListener, MFListView.OnRefreshListener {

	private MFListView mListView;

	private ClassStarListAdapter mAdapter;

	private String mTeacher_id, mSession_id, mClass_name, mClass_id;

	private LoginBean mUserInfo;

	/**
	 * On refresh this may begin with a locally made placeholder for the current week, and it is
	 * followed by every loaded page in the order they arrived.
	 */
	private List<GetChildrenWeekStarBean.RESULTLIST> mList = new ArrayList<GetChildrenWeekStarBean.RESULTLIST>();

	/**
	 * A page shorter than this is taken as the last page, so pull-to-load-more is turned off.
	 */
	private final int PageSize = 10; // 显示条数
	private final int REQEUST_ADDSTAR = 11;
	/**
	 * Child ids of the current week's stars; filled by getCurrentWeekIdList, cleared when there is
	 * no current week, and sent to the add screen as IDLIST.
	 */
	private ArrayList<String> idlist = new ArrayList<String>();

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classstar_activity);
		InitUI();
		InitData();
		InitEvent();
	}

	private void InitEvent() {
		mListView.setOnRefreshListener(this);
	}

	private void InitData() {
		mUserInfo = KindergartenApplication.getLoginBean(this);
		mTeacher_id = mUserInfo.getData().getTEACHER_ID().toString();
		mSession_id = mUserInfo.getData().getSESSION_ID().toString();
		mClass_id = mUserInfo.getData().getTEACHER_CLASS().getCLASS_ID()
				.toString();
		mClass_name = mUserInfo.getData().getTEACHER_CLASS().getCLASS_NAME();
		// First load: with a connection the network is asked for page 0 with a dialog, and
		// otherwise the cached reply for page 0 is used.
		if (ConnectivityManagerHelper.isConnected(this)) {
			requestGetChildrenWeekStar(PageNo, true, true);
		} else {
			UpdataConfigCache(PageNo, true);
		}
		// The adapter is set after the request starts; replies and the cache message are both
		// delivered later, by then mAdapter exists.
		mAdapter = new ClassStarListAdapter(this, mList);
		mListView.setAdapter(mAdapter);
	}

	public void toAddStar() {
		Intent intent = new Intent(this, AddClassstarActivity.class);
		intent.putExtra("TEACHERID", mTeacher_id);
		intent.putExtra("SESSIONID", mSession_id);
		intent.putExtra("CLASSID", mClass_id);
		intent.putExtra("IDLIST", idlist);
		startActivityForResult(intent, REQEUST_ADDSTAR);
	}

	private void InitUI() {
		InitTitle();
		mListView = (MFListView) findViewById(R.id.star_lv);
		mListView.setPullLoadEnable(false);
	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("明星小领袖");
		setLeftVisiable(true);
		setRightVisiable(false, null, 0);
		setLeftnOnClickListener(this);
		setTitleOnClickListener(this);
		setrightOnClickListener(this);

	}

	/**
	 * The next page to ask for; it is set back to 0 by onRefresh and goes up by one in response
	 * after each reply whose RESULT is OK.
	 */
	private int PageNo = 0;

	@Override
	public void onRefresh() {
		// A refresh always goes to the network; when offline the error listener stops the refresh
		// indicator.
		PageNo = 0;
		requestGetChildrenWeekStar(PageNo, false, true);
	}

	@Override
	public void onLoadMore() {
		if (ConnectivityManagerHelper.isConnected(this)) {
			requestGetChildrenWeekStar(PageNo, false, false);
		} else {
			UpdataConfigCache(PageNo, false);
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

	private class VollyError implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			RequestError.Error(arg0);
			dismissDialog();
			mListView.stopLoadMore();
			mListView.stopRefresh();
		}
	}

	private void requestGetChildrenWeekStar(int PageNo, boolean isDialog,
			final boolean isRefresh) {
		if (isDialog) {
			showProgressAnimDialog("正在加载中...");
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("TEACHER_ID", mTeacher_id);
		params.put("SESSION_ID", mSession_id);
		// The parameter, not the field, is sent; the field is advanced only in response.
		params.put("PAGENO", "" + PageNo);

		HttpAPI.createAndStartPostRequest(this, "getChildrenWeekStar.do",
				params, null, GetChildrenWeekStarBean.class,
				new Response.Listener<GetChildrenWeekStarBean>() {

					@Override
					public void onResponse(GetChildrenWeekStarBean bean) {
						response(isRefresh, bean);
					}
				}, new VollyError(), true);
	}

	private void response(final boolean isRefresh,
			GetChildrenWeekStarBean bean) {
		// Both indicators are stopped whichever action started the request, before the result is
		// checked.
		mListView.stopLoadMore();
		mListView.stopRefresh();

		if ("OK".equalsIgnoreCase(bean.getRESULT())) {
			List<GetChildrenWeekStarBean.RESULTLIST> resultlist = bean
					.getRESULTLIST();
			if (resultlist != null) {
				// Sorting uses RESULTLIST's own ordering; after it, index 0 is the week checked as
				// current. For example 7 entries turns load-more off and 10 leaves it on.
				Collections.sort(resultlist);
				if (resultlist.size() < PageSize) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				
			} else {
				mListView.setPullLoadEnable(false);
			}

			// Only a refresh rebuilds the list from scratch and decides whether a placeholder week
			// is needed; load-more just appends.
			if (isRefresh) {
				mList.clear();
				if (resultlist != null && resultlist.size()>0) {
					GetChildrenWeekStarBean.RESULTLIST resultBean = resultlist
							.get(0);

					boolean haveWeek = getCurrentWeekIdList(resultBean);
					
					if (!haveWeek) {
						idlist.clear();
						GetChildrenWeekStarBean.RESULTLIST newWeek = new GetChildrenWeekStarBean.RESULTLIST();
						newWeek.setCHILDRENDATA(new ArrayList<GetChildrenWeekStarBean.CHILDRENDATA>());
						//加一天代表本周
						newWeek.setENDDATE(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
						newWeek.setGROUP(1);
						mList.add(newWeek);
					}
				}else {
					idlist.clear();
					GetChildrenWeekStarBean.RESULTLIST newWeek = new GetChildrenWeekStarBean.RESULTLIST();
					newWeek.setCHILDRENDATA(new ArrayList<GetChildrenWeekStarBean.CHILDRENDATA>());
					//加一天代表本周
					newWeek.setENDDATE(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
					newWeek.setGROUP(1);
					mList.add(newWeek);
				}
			}

			// Advanced for cached and network replies alike; BackgroundHandler compares PageNo
			// before and after to see whether the cache produced a usable page.
			PageNo++;
			if (resultlist != null) {
				mList.addAll(resultlist);
			}
			mAdapter.notifyDataSetChanged();
		}
		dismissDialog();
	}

	private static final int UPDATA = 1;

	@SuppressLint("HandlerLeak")
	private class BackgroundHandler extends Handler {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA:

				Map<String, String> params = (Map<String, String>) msg.getData()
						.getSerializable("data");

				// The Handler is created on the thread that calls UpdataConfigCache, so this runs
				// later on that thread's looper, not on a separate worker.
				ConfigCacheDao cacheDao = new ConfigCacheDao();
				String Tid = msg.getData().getString("teacherId");
				boolean isRefresh = msg.getData().getBoolean("isRefresh");
				// The cache is looked up by teacher id, request parameters and action name, so it
				// only matches a reply stored for the same page.
				List<ConfigCacheBean> beans = cacheDao.findJsonBean(
						ClassStarActivity.this, Tid, params,
						"getChildrenWeekStar.do");

				// Snapshot of PageNo before the cached reply is applied.
				int page = PageNo;
				try {

					if (beans != null) {
						if (beans.size() > 0) {
							GetChildrenWeekStarBean getGardenMessageListBean = JacksonObjectMapper
									.getInstance().readValue(beans.get(0).getJson(),
											GetChildrenWeekStarBean.class);
							response(isRefresh, getGardenMessageListBean);
						} else {
							mListView.stopLoadMore();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// If PageNo did not move (no cache entry, empty list, a parse exception or a
				// RESULT other than OK), a network refresh of page 0 is started. For example, with
				// an empty cache PageNo stays 0 and onRefresh runs; a cached OK reply moves it to
				// 1 and no request is made.
				if (PageNo == page) {
					onRefresh();
				}
				break;

			default:
				break;
			}
		}
	}

	private void UpdataConfigCache(int PageNo, boolean isRefresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("TEACHER_ID", mTeacher_id);
		params.put("SESSION_ID", mSession_id);
		params.put("PAGENO", "" + PageNo);

		Message message = new Message();
		message.what = UPDATA;
		Bundle data = new Bundle();
		message.setData(data);
		// The parameter map is put into the Bundle as a Serializable so the handler can rebuild
		// the same cache key.
		data.putSerializable("data", (Serializable) params);
		data.putString("teacherId", mTeacher_id);
		data.putBoolean("isRefresh", isRefresh);
		BackgroundHandler backgroundHandler = new BackgroundHandler();
		backgroundHandler.sendMessage(message);
	}

	private boolean getCurrentWeekIdList(
			GetChildrenWeekStarBean.RESULTLIST resultBean) {
		List<GetChildrenWeekStarBean.CHILDRENDATA> CHILDRENDATA = resultBean.getCHILDRENDATA();
		long enddate = resultBean.getENDDATE();
		long currentTimeMillis = System.currentTimeMillis();
		boolean isBool = false;
		//判断本周
		if (currentTimeMillis<=enddate) {
			idlist.clear();
			isBool = true;
			// 有数据 需要把ID给集合
			for (int i = 0; i < CHILDRENDATA.size(); i++) {
				GetChildrenWeekStarBean.CHILDRENDATA bean = CHILDRENDATA.get(i);
				idlist.add(bean.getCHILDRENID());
			}
		}
		return isBool;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A star list saved on the add screen is shown by reloading from page 0.
		if (RESULT_OK == resultCode && REQEUST_ADDSTAR == requestCode) {
			onRefresh();
		}
	}

}
