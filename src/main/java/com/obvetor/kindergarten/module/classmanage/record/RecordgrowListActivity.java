/*
 * Shows one child's growth album as a timeline fetched one page per request, each page keyed by
 * one timestamp from the RESULTALBUMTIME list in the intent. Two cursors into that list move
 * apart: LOADMOREPAGENO walks toward the end and appends rows, and REFRESHPAGENO walks toward the
 * start and inserts rows at the top. RequestList picks the key by mode (0 load more, 1 refresh, 2
 * first load), and TimeLiftAlbumOkListener moves the cursors only after a reply with RESULT OK.
 * Choosing a date in RecordGrowDataDialogActivity clears the rows and restarts both cursors around
 * that timestamp.
 */
package com.obvetor.kindergarten.module.classmanage.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.bean.TimeLiftAlbumBean;
import com.obvetor.kindergarten.common.bean.TimeLiftAlbumBean.TimeLiftAlbum;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.widget.mflistview.Transparency;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class RecordgrowListActivity extends AbsBaseActivity implements
        View.OnClickListener, Transparency.OnRefreshListener {
    private Transparency list;// 下拉刷新ListView
    private ArrayList<TimeLiftAlbum> lists;
    private String SESSION_ID;
    private String TEACHER_ID;
    private String CHILDREN_ID;
    /**
     * This is the key sent as START_TIME in the most recent request.
     */
    private long START_TIME;
    private RecordgrowListAdapter adapter;
    private ImageView mDate;
    private RelativeLayout mYearDest;
    private TextView mYear;
    /**
     * Page keys, kept in the order received; both cursors index into this list, and
     * onActivityResult looks the chosen date up here.
     */
    private ArrayList<Long> RESULTALBUMTIME;
    private String CHILD_NAME;
    private RelativeLayout mNoData;
    private LinearLayout mGrowLayout;
    // 刷新的点
    private int REFRESHPAGENO = 0;
    // 加载更多的点
    private int LOADMOREPAGENO = 0;
    public static final int TabActivity = 0;
    public static final int TabDialog = 1;
    // 最大页面数
    private int PAGEMAX = 0;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_grow_list_activity);
        InitUi();
        InitData();

    }

    private void InitData() {
        RESULTALBUMTIME = (ArrayList<Long>) getIntent().getSerializableExtra(
                "RESULTALBUMTIME");
        // PAGEMAX is the number of page keys; an empty list shows the no-data layout and sends no
        // request.
        PAGEMAX = RESULTALBUMTIME.size();
        if (PAGEMAX > 0) {
            mNoData.setVisibility(View.GONE);
            mGrowLayout.setVisibility(View.VISIBLE);
            LoginBean user = KindergartenApplication.getLoginBean(this);
            SESSION_ID = user.getData().getSESSION_ID();
            TEACHER_ID = user.getData().getTEACHER_ID();
            CHILDREN_ID = getIntent().getStringExtra("CHILDREN_ID");
            lists = new ArrayList<TimeLiftAlbum>();
            adapter = new RecordgrowListAdapter(this, lists);
            list.setAdapter(adapter);
            showProgressAnimDialog("正在加载中...");
            // This is the first load in mode 2. It requests the key at index 0, and on success
            // LOADMOREPAGENO becomes 1 and REFRESHPAGENO becomes -1, so a later pull-to-refresh
            // reports that everything is loaded.
            RequestList(2);
        } else {
            mNoData.setVisibility(View.VISIBLE);
            mGrowLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the progress bar the adapter exposes is hidden and its
        // play image is shown, whichever of the two is non-null.
        if (null != adapter) {
            ProgressBar mProgressBar = adapter.mProgressBar;
            ImageView mPlay = adapter.mPlay;
            if (null != mProgressBar) {
                mProgressBar.setVisibility(View.GONE);
            }
            if (null != mPlay) {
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
        mGrowLayout = (LinearLayout) findViewById(R.id.grow_layout);
        mNoData = (RelativeLayout) findViewById(R.id.nodata_layout);
        mDate.setOnClickListener(this);
        list.setOnRefreshListener(this);
        // Load-more stays off until a page with rows arrives, because the success listener is what
        // switches it on.
        list.setPullLoadEnable(false);
        list.IsShow(false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The guard keeps firstVisibleItem - 1 inside lists, because the code reads list
                // position n as lists entry n-1; at position 0 the year text stays as it was.
                if (lists != null && lists.size() > firstVisibleItem) {
                    if (firstVisibleItem >= 1) {
                        String mYearString = DateUtil.TimeToYear(lists
                                .get(firstVisibleItem - 1).getTIME());
                        mYear.setText(mYearString);
                    }
                }
            }
        });
    }

    public void RequestList(int Refresh) {
        if (RESULTALBUMTIME.size() > 0) {
            // Modes 0 and 2 read the load-more cursor and mode 1 reads the refresh cursor; the
            // cursors themselves change only in the success listener.
            if (Refresh == 0) {
                START_TIME = RESULTALBUMTIME.get(LOADMOREPAGENO);
            } else if (Refresh == 2) {
                START_TIME = RESULTALBUMTIME.get(LOADMOREPAGENO);
            } else {
                START_TIME = RESULTALBUMTIME.get(REFRESHPAGENO);
            }
            Map<String, String> params = RequestMap.getTimeLiftMomentParams(
                    SESSION_ID, TEACHER_ID, CHILDREN_ID, START_TIME + "");
            HttpAPI.createAndStartPostRequest(this,
                    "round3/getTimeLiftAlbum.do", params, null,
                    TimeLiftAlbumBean.class, new TimeLiftAlbumOkListener(
                            Refresh), new TimeLiftAlbumErrorListener(), false);
        }
    }

    private int mLastCount;
    private float mLastTranslationY;

    public void onRefreshComplete() {
        // The translation is saved here because completeBackToTop resets it to 0 and then uses the
        // saved value as the top offset.
        mLastTranslationY = list.getTranslationY();
        completeBackToTop();
    }

    private void completeBackToTop() {
        list.setTranslationY(0);
        // 跳过刷新后插入到顶部的新条目，保持原来的浏览位置
        int num = (list.getAdapter().getCount() - mLastCount) + 1;
        Log.v("czm", "num=" + num);
        if (num > 0) {
            list.setSelectionFromTop(num, (int) mLastTranslationY);
        }
    }

    private void InitTitle() {
        InitTile(this, "#dc5664");
        setTitleText(CHILD_NAME + "的成长日记");
        setLeftVisiable(true);
        setRightVisiable(true, "", 0);
        setLeftnOnClickListener(this);
        setrightOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kindergarten_leftbtn:
                this.finish();
                break;
            case R.id.date:// 点击日期
                // The dialog is given the full key list and answers through onActivityResult.
                if (RESULTALBUMTIME.size() > 0) {
                    Intent intent = new Intent(this,
                            RecordGrowDataDialogActivity.class);
                    intent.putExtra("RESULTALBUMTIME", RESULTALBUMTIME);
                    startActivityForResult(intent,
                            RequestCode.RECORDDATADIALOGACTIVITY);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // A negative cursor means that every key before the first loaded one has already been
        // fetched.
        if (REFRESHPAGENO < 0) {
            list.stopRefresh();
            showToast("已加载全部");
        } else {
            // This row count from before the insert is read later by completeBackToTop.
            mLastCount = list.getAdapter().getCount();
            RequestList(1);
        }
    }

    @Override
    public void onLoadMore() {
        // When LOADMOREPAGENO reaches PAGEMAX the last key has been loaded, so load-more is
        // switched off.
        if (LOADMOREPAGENO >= PAGEMAX) {
            list.stopLoadMore();
            showToast("已加载全部");
            list.setPullLoadEnable(false);
        } else {
            RequestList(0);
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Both the request code and the result code must match, otherwise the result is ignored.
        if (arg0 == RequestCode.RECORDDATADIALOGACTIVITY && arg1 == ResultCode.RECORDDATADIALOGACTIVITY) {
            if (lists.size() > 0) {
                lists.clear();
                adapter.notifyDataSetChanged();
            }
            long DATE = arg2.getLongExtra("DATE", 0);
            // Both cursors restart at the chosen date. For keys [t0,t1,t2,t3] with t2 chosen,
            // REFRESHPAGENO is 1 and LOADMOREPAGENO is 2. The mode 0 request loads t2, load-more
            // then goes on with t3, and pull-to-refresh with t1 and then t0.
            REFRESHPAGENO = RESULTALBUMTIME.indexOf(DATE) - 1;
            LOADMOREPAGENO = RESULTALBUMTIME.indexOf(DATE);
            PAGEMAX = RESULTALBUMTIME.size();
            showProgressAnimDialog("正在加载中...");
            RequestList(0);
        }

    }

    /**
     * 成长日记请求的错误监听
     */
    private class TimeLiftAlbumErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            // The cursors are left unchanged, so the next refresh or load-more asks for the same
            // key again.
            dismissCustomProgressDialog();
            list.stopRefresh();
            list.stopLoadMore();
            RequestError.Error(arg0);
        }

    }

    /**
     * 成长日记请求的成功数据处理
     */
    private class TimeLiftAlbumOkListener implements
            Response.Listener<TimeLiftAlbumBean> {
        /**
         * Holds the mode of the request this listener answers, fixed at construction, so the reply
         * moves the right cursor and lands at the right end of the list.
         */
        private int Refresh;

        public TimeLiftAlbumOkListener(int Refresh) {
            this.Refresh = Refresh;
        }

        @Override
        public void onResponse(TimeLiftAlbumBean arg0) {
            dismissCustomDialog();
            list.stopRefresh();
            list.stopLoadMore();
            if (arg0.getRESULT().equalsIgnoreCase("OK")) {
                // The cursors move even when the page comes back empty, so that key is not
                // requested again.
                if (Refresh == 0) {
                    LOADMOREPAGENO++;
                } else if (Refresh == 2) {
                    LOADMOREPAGENO++;
                    REFRESHPAGENO--;
                } else {
                    REFRESHPAGENO--;
                }
                ArrayList<TimeLiftAlbum> resultdata = arg0.getRESULTDATA();
                // An empty page leaves the rows, the year header and the load-more setting as they
                // were.
                if (resultdata.size() > 0) {
                    mYearDest.setVisibility(View.VISIBLE);
                    // 时间倒序排列
                    Collections.sort(resultdata,
                            new Comparator<TimeLiftAlbum>() {

                                @Override
                                public int compare(TimeLiftAlbum lhs,
                                                   TimeLiftAlbum rhs) {
                                    // Rows within the page are ordered by getTIME(), largest
                                    // first.
                                    return rhs.getTIME().compareTo(
                                            lhs.getTIME());
                                }
                            });
                    // Mode 0 appends at the end. Mode 1 inserts at the top and then restores the
                    // scroll position. Mode 2 inserts into the list, which is still empty on the
                    // first load.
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
                    list.setPullLoadEnable(true);
                    list.IsShow(true);
                    // After every non-empty page the header shows the year of the first row in
                    // lists, until onScroll changes it.
                    String mYearString = DateUtil.TimeToYear(lists.get(0)
                            .getTIME());
                    mYear.setText(mYearString);
                }
            }
        }
    }
}
