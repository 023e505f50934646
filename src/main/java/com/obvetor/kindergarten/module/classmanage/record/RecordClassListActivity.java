/*
 * Shows a child's class album as a list of moments fetched page by page from the server, where
 * each page is identified by a timestamp taken from the RESULTMOMENTTIME list passed in the
 * intent. InitData loads the starting page, pull-up (onLoadMore) appends pages from later indexes,
 * and pull-down (onRefresh) prepends pages from earlier indexes. Two cursors, REFRESHPAGENO and
 * LOADMOREPAGENO, are shared by RequestList and the success listener, which moves them only after
 * an OK response. Picking a date in RecordClassDataDialogActivity clears the list and moves both
 * cursors to that date's index.
 */
package com.obvetor.kindergarten.module.classmanage.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.bean.TimeLiftMomentBean;
import com.obvetor.kindergarten.common.bean.TimeLiftMomentBean.TimeLiftMoment;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.widget.mflistview.Transparency;
import com.obvetor.kindergarten.common.widget.mflistview.Transparency.OnRefreshListener;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class RecordClassListActivity extends AbsBaseActivity implements
		OnClickListener, OnRefreshListener {
	private Transparency list;
	private RecordClassListAdapter adapter;
	private ImageView mDate;
	/**
	 * Filled from the stored login in InitData and sent with every list request, so RequestList
	 * must not run before InitData has set them.
	 */
	public String SESSION_ID;
	public String TEACHER_ID;
	private float mLastTranslationY;
	private int mLastCount;
	private TextView mYear;
	private RelativeLayout mYearDest;
	private ArrayList<TimeLiftMoment> lists;
	public static final int TabActivity = 0x00000000;
	public static final int TabDialog = 0x00000001;
	/**
	 * Timestamps that each start one page of results; an index into this list selects which page
	 * RequestList asks for.
	 */
	private ArrayList<Long> RESULTMOMENTTIME;
	/**
	 * Index of the next page to prepend on pull-down; it goes down by one per successful refresh,
	 * and below zero means nothing newer is left.
	 */
	private int REFRESHPAGENO = 0;
	/**
	 * Index of the next page to append on pull-up; it goes up by one per successful load, and
	 * reaching PAGEMAX ends loading.
	 */
	private int LOADMOREPAGENO = 0;
	private int PAGEMAX = 0;
	private long START_TIME;
	private String CHILDREN_ID;
	private String CHILD_NAME;
	private LinearLayout mClassLayout;
	private RelativeLayout mNoData;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_class_list_activity);
		InitUi();
		InitData();
	}

	/**
	 * With an empty timestamp list the no-data layout is shown and no adapter is created, which is
	 * why onResume checks the adapter for null.
	 */
	private void InitData() {
		RESULTMOMENTTIME = (ArrayList<Long>) getIntent().getSerializableExtra(
				"RESULTMOMENTTIME");
		PAGEMAX = RESULTMOMENTTIME.size();

		if (PAGEMAX > 0) {
			mNoData.setVisibility(View.GONE);
			mClassLayout.setVisibility(View.VISIBLE);
			LoginBean user = KindergartenApplication
					.getLoginBean(RecordClassListActivity.this);
			SESSION_ID = user.getData().getSESSION_ID();
			TEACHER_ID = user.getData().getTEACHER_ID();
			CHILDREN_ID = getIntent().getStringExtra("CHILDREN_ID");

			lists = new ArrayList<TimeLiftMoment>();
			adapter = new RecordClassListAdapter(RecordClassListActivity.this,
					RecordClassListActivity.this, lists);
			list.setAdapter(adapter);
			showProgressAnimDialog("正在加载中...");
			// Mode 2 loads the first page and moves both cursors; for example, starting from 0 and
			// 0, an OK response leaves LOADMOREPAGENO at 1 and REFRESHPAGENO at -1, so a later
			// pull-down only reports that all is loaded.
			RequestList(2);// 请求数据
		} else {
			mNoData.setVisibility(View.VISIBLE);
			mClassLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {

			// Resets the play and progress views the adapter last kept, so a returning item shows
			// its play icon instead of a spinner.
			ProgressBar mProgressBar = adapter.mProgressBar;
			ImageView mPlay = adapter.mPlay;

			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}

			if (mPlay != null) {
				mPlay.setVisibility(View.VISIBLE);
			}

		}
	}

	private void InitUi() {
		CHILD_NAME = getIntent().getStringExtra("CHILD_NAME");
		InitTitle();
		list = (Transparency) findViewById(R.id.list);
		mDate = (ImageView) findViewById(R.id.date);
		mYearDest = (RelativeLayout) findViewById(R.id.year_dest);
		mYear = (TextView) findViewById(R.id.year);
		mClassLayout = (LinearLayout) findViewById(R.id.class_layout);
		mNoData = (RelativeLayout) findViewById(R.id.nodata_layout);
		mDate.setOnClickListener(this);
		list.setOnRefreshListener(this);
		list.setPullLoadEnable(false);
		list.IsShow(false);
		list.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (lists != null && lists.size() > firstVisibleItem) {
					// The year label reads the item one before the first visible position, so
					// position 0 is skipped and position p uses lists index p-1.
					if (firstVisibleItem >= 1) {
						mYear.setText(DateUtil.TimeToYear(lists.get(
								firstVisibleItem - 1).getTIME()));
					}
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void RequestList(int Refresh) {
		if (RESULTMOMENTTIME.size() > 0) {
			if (Refresh == 0) {// 加载历史数据，
				START_TIME = RESULTMOMENTTIME.get(LOADMOREPAGENO);
			} else if (Refresh == 2) { // 最新的一条数据
				START_TIME = RESULTMOMENTTIME.get(LOADMOREPAGENO);
			} else { // 加载最新数据
				START_TIME = RESULTMOMENTTIME.get(REFRESHPAGENO);
			}

			Map<String, String> params = RequestMap.getTimeLiftMomentParams(
					SESSION_ID, TEACHER_ID, CHILDREN_ID, START_TIME + "");
			HttpAPI.createAndStartPostRequest(RecordClassListActivity.this,
					"round3/getTimeLiftMoment.do", params, null,
					TimeLiftMomentBean.class,
					new TimeLiftAlbumOkListener(Refresh),
					new TimeLiftAlbumErrorListener(), false);
		}
	}

	public void onRefreshComplete() {
		mLastTranslationY = list.getTranslationY();
		completeBackToTop();
	}

	private void completeBackToTop() {
		list.setTranslationY(0);
		// Scrolls back to the first row that was shown before the new rows were prepended; for
		// example, a count of 10 before and 15 after gives num 6, selected with the saved
		// translation as its top offset.
		int num = list.getAdapter().getCount() - mLastCount + 1;
		Log.v("czm", "num=" + num);
		if (num > 0)
			list.setSelectionFromTop(num, (int) mLastTranslationY);

	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText(CHILD_NAME + "的班级相册");
		setLeftVisiable(true);
		setRightVisiable(true, "", 0);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kindergarten_leftbtn:
			finish();
			break;
		case R.id.date:
			if (RESULTMOMENTTIME.size() > 0) {
				Intent intent = new Intent(RecordClassListActivity.this,
						RecordClassDataDialogActivity.class);
				intent.putExtra("RESULTMOMENTTIME", RESULTMOMENTTIME);
				startActivityForResult(intent,
						RequestCode.RECORDDATADIALOGACTIVITY);
			}

			break;
		}
	}

	@Override
	public void onRefresh() {
		// 刷新 正序
		if (REFRESHPAGENO < 0) {
			list.stopRefresh();
			showToast("已加载全部");
		} else {
			// Saves the row count before prepending so completeBackToTop can work out how many
			// rows were added.
			mLastCount = list.getAdapter().getCount();
			RequestList(1);
		}
	}

	@Override
	public void onLoadMore() {
		// 加载更多 逆序
		if (LOADMOREPAGENO >= PAGEMAX) {
			list.stopLoadMore();
			showToast("已加载全部");
			list.setPullLoadEnable(false);
		} else {
			RequestList(0);
		}

	}

	private class TimeLiftAlbumOkListener implements
			Listener<TimeLiftMomentBean> {
		private int Refresh;

		public TimeLiftAlbumOkListener(int Refresh) {
			this.Refresh = Refresh;
		}

		@Override
		public void onResponse(TimeLiftMomentBean response) {
			// The cursors move on any OK response, even one with no moments, so an empty page is
			// skipped rather than asked for again.
			dismissCustomDialog();
			list.stopRefresh();
			list.stopLoadMore();
			if (response.getRESULT().equalsIgnoreCase("OK")) {

				if (Refresh == 0) {
					LOADMOREPAGENO++;
				} else if (Refresh == 2) {
					LOADMOREPAGENO++;
					REFRESHPAGENO--;
				} else {
					REFRESHPAGENO--;
				}

				final ArrayList<TimeLiftMoment> resultdata = response
						.getRESULTDATA();
				if (resultdata.size() > 0) {
					mYearDest.setVisibility(View.VISIBLE);

					// Orders the page newest first, so prepending newer pages and appending older
					// ones keeps the whole list in descending time.
					Collections.sort(resultdata,
							new Comparator<TimeLiftMoment>() {

								@Override
								public int compare(TimeLiftMoment lhs,
										TimeLiftMoment rhs) {
									return rhs.getTIME()
											.compareTo(lhs.getTIME());
								}
							});
					if (Refresh == 0) {
						lists.addAll(resultdata);
						adapter.notifyDataSetChanged();
					} else if (Refresh == 1) {
						lists.addAll(0, resultdata);
						adapter.notifyDataSetChanged();
						onRefreshComplete();
					} else {
						lists.addAll(0, resultdata);
						adapter.notifyDataSetChanged();
					}
					list.IsShow(true);
					// Pull-up is enabled only after a non-empty page arrives; onLoadMore turns it
					// off again once LOADMOREPAGENO reaches PAGEMAX.
					list.setPullLoadEnable(true);
					mYear.setText(DateUtil.TimeToYear(lists.get(0).getTIME()));
				}
			}
		}

	}

	private class TimeLiftAlbumErrorListener implements ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissCustomProgressDialog();
			list.stopRefresh();
			list.stopLoadMore();
			RequestError.Error(error);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1，更新父item页面数据 2，列表刷新
		if ((requestCode == RequestCode.RECORDDATADIALOGACTIVITY)
				&& (resultCode == ResultCode.RECORDDATADIALOGACTIVITY)) {
			if (lists.size() > 0) {
				lists.clear();
				adapter.notifyDataSetChanged();
			}
			long DATE = data.getLongExtra("DATE", 0); // 当前时间戳
			// A date at index k sets REFRESHPAGENO to k-1 and LOADMOREPAGENO to k, so the mode 0
			// request loads page k and leaves pull-down to start at page k-1.
			REFRESHPAGENO = RESULTMOMENTTIME.indexOf(DATE) - 1;
			LOADMOREPAGENO = RESULTMOMENTTIME.indexOf(DATE);
			PAGEMAX = RESULTMOMENTTIME.size();
			showProgressAnimDialog("正在加载中...");
			RequestList(0);
		}
	}

}
