/*
 * Shows a teacher's class leave messages in a paged expandable list, filled first from the local
 * cache and then from the server. onCreate binds the views, then InitData builds the adapter,
 * zeroes the stored message count and posts a cache read for page 1 to BackgroundHandler. That
 * handler feeds any cached JSON into response() and, for page 1, triggers onRefresh so the network
 * copy follows it. Pull-to-refresh resets PAGENO to 1, while load-more advances it and asks the
 * network when connected or the cache when not. PAGENO, PAGEMAX and mResultData are shared by all
 * these paths, and response() is the one place that clears or fills the list.
 */
package com.obvetor.kindergarten.module.everydaymanage.publish;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.leethink.badger.BadgeUtil;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.bean.LocalUserBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.ParentLeaveMessageChangeBean;
import com.obvetor.kindergarten.common.db.dao.ConfigCacheDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.JacksonObjectMapper;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.net.ConnectivityManagerHelper;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.widget.mflistview.MFExpandableListView;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 请假留言页面
 */
public class PublishActivity extends AbsBaseActivity implements MFExpandableListView.OnRefreshListener, View.OnClickListener {
	/**
	 * Set true in onCreate and false in onDestroy; being static, it holds one value for every
	 * instance of this screen.
	 */
	public static Boolean isFront = true;
	private EveryDayPublishAdapter adapter = null;
	private MFExpandableListView listview = null;
	/**
	 * Rows requested per page; InitUI lowers it to 7 on displays wider than 1500 pixels, before
	 * the first request in InitData reads it.
	 */
	private int PAGESIZE = 10;
	/**
	 * Last page number as reported by the server's MAXPAGE; it stays 0 until a response arrives,
	 * which onLoadMore treats as nothing more to load.
	 */
	private int PAGEMAX;
	/**
	 * Page most recently requested; 1 means a fresh load that response() treats as replacing the
	 * whole list.
	 */
	private int PAGENO = 1;
	private static final int UPDATA = 1;
	/**
	 * Changed in place rather than replaced, since this same list object is handed to the adapter
	 * in InitData.
	 */
	private ArrayList<ParentLeaveMessageChangeBean.ChildAttente> mResultData;
	private RelativeLayout mNoData;
	private SettingManagerUtils settingManagerUtils;
	private LoginBean userInfo;
	public LoginBean.LoginResultData mLoginResultData;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.everydaymanage_publish);
		// InitUI must run first: InitData passes listview to the adapter and reads PAGESIZE, which
		// InitUI may have changed.
		InitUI();
		InitData();
		isFront = true;
	}

	/**
	 * 初始化Title标题
	 */
	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("请假留言");
		setLeftVisiable(true);
		setRightVisiable(true, null, -1);
		setLeftnOnClickListener(PublishActivity.this);
	}

	/**
	 * 访问网络请求数据
	 */
	private void InitData() {
		settingManagerUtils = new SettingManagerUtils(PublishActivity.this);
		mResultData = new ArrayList<ParentLeaveMessageChangeBean.ChildAttente>();
		userInfo = KindergartenApplication.getLoginBean(PublishActivity.this);
		mLoginResultData = userInfo.getData();
		adapter = new EveryDayPublishAdapter(PublishActivity.this, mResultData, mLoginResultData, listview);
		if (listview != null) {
			listview.setAdapter(adapter);
		}
		// Runs after settingManagerUtils is created above, since clearMessage saves through it.
		clearMessage();
		showProgressAnimDialog("正在加载中...");
		// Only a cache read is posted here; the network request for page 1 is started from
		// BackgroundHandler once the cached copy has been handled.
		UpdataConfigCache(mLoginResultData.getSESSION_ID(), mLoginResultData.getTEACHER_CLASS().getCLASS_ID(), mLoginResultData.getTEACHER_ID(), PAGENO,
				PAGESIZE);
		BadgeUtil.resetBadgeCount(getApplicationContext());
		NotificationManager manger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manger.cancel(11);
	}

	/**
	 * 读取缓存数据
	 * 
	 * @param sessionId
	 * @param classId
	 * @param teacherId
	 * @param pageNo
	 * @param pageSize
	 */
	private void UpdataConfigCache(String sessionId, String classId, String teacherId, int pageNo, int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("PAGENO", String.valueOf(pageNo));
		params.put("PAGESIZE", String.valueOf(pageSize));
		params.put("CLASS_ID", classId);
		params.put("TEACHER_ID", teacherId);
		// The params travel in a Bundle so the handler can repeat the same cache lookup; the
		// teacher id is sent separately as the first key for findJsonBean.
		Message msg = new Message();
		msg.what = UPDATA;
		Bundle bundle = new Bundle();
		msg.setData(bundle);
		// Filling the bundle after setData still works, because the message holds the same Bundle
		// object.
		bundle.putSerializable("data", (Serializable) params);
		bundle.putString("teacherId", teacherId);
		// A Handler built without a Looper binds to the calling thread's looper, so the cache read
		// runs later on that same thread rather than inside this call.
		new BackgroundHandler().sendMessage(msg);
	}

	/**
	 * 请求家长留言信息
	 * 
	 * @param sessionId
	 * @param classId
	 * @param teacherId
	 * @param pageNo
	 * @param pageSize
	 */
	public void RequestParentLeaveMessage(String sessionId, String classId, String teacherId, int pageNo, int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("PAGENO", String.valueOf(pageNo));
		params.put("PAGESIZE", String.valueOf(pageSize));
		params.put("CLASS_ID", classId);
		params.put("TEACHER_ID", teacherId);
		// Success is delivered to RightListener, which forwards to response(); failures go to
		// ErrListener.
		HttpAPI.createAndStartPostRequest(this, "round4/seeParentLeaveMessagechange.do", params, null, ParentLeaveMessageChangeBean.class,
				new RightListener(), new ErrListener(), true);
	}

	/**
	 * 处理响应信息
	 * 
	 * @param parentLeaveMessageChangeBean
	 */
	private void response(ParentLeaveMessageChangeBean parentLeaveMessageChangeBean) {
		dismissCustomProgressDialog();
		String result = parentLeaveMessageChangeBean.getRESULT();
		// A first page replaces everything: the list is emptied and the no-data view shown until
		// results prove otherwise.
		if (PAGENO == 1) {
			mResultData.clear();
			adapter.notifyDataSetChanged();
			mNoData.setVisibility(View.VISIBLE);
		}
		if (result.equals("OK")) {
			ArrayList<ParentLeaveMessageChangeBean.ChildAttente> data = parentLeaveMessageChangeBean.getRESULTDATA();
			// MAXPAGE arrives as a string and is parsed into the int PAGEMAX.
			PAGEMAX = Integer.valueOf(parentLeaveMessageChangeBean.getMAXPAGE());
			if (data != null && data.size() != 0) {
				if (data.size() > 0) {
					if (PAGENO >= 1) {
						// Load-more is disabled on the last page. With MAXPAGE 3 and PAGENO 3,
						// 3 <= 3 is true, so it turns off.
						if (PAGEMAX <= PAGENO) {
							listview.setPullLoadEnable(false);
						} else {
							listview.setPullLoadEnable(true);
						}
						// Appended, not replaced, so load-more pages accumulate; with PAGESIZE 10,
						// pages 1 and 2 give up to 20 rows.
						mResultData.addAll(data);
					}
				}
			}
			// Visibility is decided on the whole list, so an empty later page keeps earlier rows
			// and the no-data view stays hidden.
			if (mResultData.size() > 0) {
				mNoData.setVisibility(View.GONE);
			} else {
				mNoData.setVisibility(View.VISIBLE);
			}
			listview.stopRefresh();
			listview.stopLoadMore();
			adapter.notifyDataSetChanged();
		} else if (result.equals("NOLOGIN")) {
			// A rejected session is handed to NoLoginToast.
			NoLoginToast.haveNoLogin(PublishActivity.this);
		} else {
			Toast.makeText(PublishActivity.this, parentLeaveMessageChangeBean.getRESULTDESC(), Toast.LENGTH_LONG).show();
			listview.stopRefresh();
			listview.stopLoadMore();
		}
	}

	/**
	 * 绑定ui
	 */
	private void InitUI() {
		InitTitle();
		listview = (MFExpandableListView) findViewById(R.id.dailymanage_publish_list);
		mNoData = (RelativeLayout) findViewById(R.id.nodata_layout);
		listview.setOnRefreshListener(this);
		listview.setPullLoadEnable(false);
		int width = WindowManagerHelper.getDisplayWidth(PublishActivity.this);
		// Screens wider than 1500 pixels use 7 rows per page; others keep 10.
		if (width > 1500) {
			PAGESIZE = 7;
		}
		listview.setGroupIndicator(null);
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes response() clear the list before adding the new rows.
		PAGENO = 1;
		if (mLoginResultData != null) {
			RequestParentLeaveMessage(mLoginResultData.getSESSION_ID(), mLoginResultData.getTEACHER_CLASS().getCLASS_ID(), mLoginResultData.getTEACHER_ID(),
					PAGENO, PAGESIZE);
		}
	}

	@Override
	public void onLoadMore() {
		// Stops at the last page or before any response has set PAGEMAX: with PAGEMAX 3 and PAGENO
		// 3 load-more is switched off, while with PAGENO 2 it goes on to request page 3.
		if (PAGEMAX == 0 || PAGENO >= PAGEMAX) {
			listview.stopLoadMore();
			listview.setPullLoadEnable(false);
		} else {
			// Incremented before the request, and rolled back if it fails.
			PAGENO++;
			// Offline, the next page is read from the cache instead, through the same handler path
			// as the first load.
			boolean isConnected = ConnectivityManagerHelper.isConnected(PublishActivity.this);
			if (isConnected) {
				RequestParentLeaveMessage(mLoginResultData.getSESSION_ID(), mLoginResultData.getTEACHER_CLASS().getCLASS_ID(), mLoginResultData.getTEACHER_ID(),
						PAGENO, PAGESIZE);
			} else {
				UpdataConfigCache(mLoginResultData.getSESSION_ID(), mLoginResultData.getTEACHER_CLASS().getCLASS_ID(), mLoginResultData.getTEACHER_ID(), PAGENO,
						PAGESIZE);
			}
		}
	}

	/**
	 * Hands each parsed ParentLeaveMessageChangeBean response to response().
	 */
	private class RightListener implements Response.Listener<ParentLeaveMessageChangeBean> {

		@Override
		public void onResponse(ParentLeaveMessageChangeBean bean) {
			response(bean);
		}
	}

	/**
	 * Ends both pull indicators and the progress dialog, then steps PAGENO back so the failed page
	 * is asked for again on the next load-more; page 1 is never stepped below, and the error
	 * itself goes to RequestError.
	 */
	private class ErrListener implements com.android.volley.Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			listview.stopRefresh();
			listview.stopLoadMore();
			dismissCustomProgressDialog();
			if (PAGENO > 1) {
				PAGENO--;
			}
			RequestError.Error(error);
		}
	}

	/**
	 * Reads one cached page per UPDATA message, feeds it to response() and, for page 1, starts the
	 * network refresh with the header shown as refreshing.
	 */
	@SuppressLint("HandlerLeak")
	class BackgroundHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA:
				@SuppressWarnings("unchecked")
				Map<String, String> params = (Map<String, String>) msg.getData().getSerializable("data");
				ConfigCacheDao cacheDao = new ConfigCacheDao();
				String Tid = msg.getData().getString("teacherId");
				// The cached JSON is looked up by teacher id, the exact request params and the
				// endpoint path.
				List<ConfigCacheBean> beans = cacheDao.findJsonBean(PublishActivity.this, Tid, params, "round4/seeParentLeaveMessagechange.do");
				if (beans != null) {
					try {
						// Only the first cached entry is used.
						if (beans.size() > 0) {
							ParentLeaveMessageChangeBean getGardenMessageListBean = JacksonObjectMapper.getInstance().readValue(beans.get(0).getJson(),
									ParentLeaveMessageChangeBean.class);
							response(getGardenMessageListBean);
						} else {
							// No cached page: end the load-more indicator and undo the PAGENO
							// increment made by onLoadMore.
							listview.stopLoadMore();
							if (PAGENO > 1) {
								PAGENO--;
							}
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					listview.stopLoadMore();
					if (PAGENO > 1) {
						PAGENO--;
					}
				}
				// Page 1 is checked from the request params rather than PAGENO; only the initial
				// load posts page 1, so the network refresh starts there whether or not the cache
				// had data.
				if ("1".equals(params.get("PAGENO"))) {
					// Shows the header at its visible height and in state 2 before onRefresh, so
					// the first network load appears as a pull-to-refresh in progress.
					listview.mHeaderView.setVisiableHeight((int) getResources().getDimension(R.dimen.visiableHeight));
					listview.mHeaderView.setState(2);
					listview.setPullRefreshEnable(true);
					onRefresh();
					listview.mPullRefreshing = true;
					listview.resetHeaderHeight();
				}
				break;
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isFront = false;
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left button is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.kindergarten_leftbtn:
			finish();
			break;
		}
	}

	/**
	 * 清除"留言"消息数量
	 */
	private void clearMessage() {
		// The count is zeroed and saved only when it is above 0, and the whole local user bean is
		// serialized under the teacher id.
		LocalUserBean localUserBean = KindergartenApplication.getLocalUserBean(this);
		LoginBean loginBean = KindergartenApplication.getLoginBean(this);
		int everymessageCount = localUserBean.getEveryMessageCount();
		if (everymessageCount > 0) {
			localUserBean.setEveryMessageCount(0);
			settingManagerUtils.saveParam(loginBean.getData().getTEACHER_ID(), ObjectSerializer.serialize(localUserBean));
		}
	}
}
