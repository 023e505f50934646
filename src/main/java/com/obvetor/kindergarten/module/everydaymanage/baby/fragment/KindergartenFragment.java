/*
 * Shows the in-kindergarten part of a child's daily record: the teacher comment and a grid of
 * rated items from round3/getChildrenPerformance.do. InitData takes the child and record ids from
 * the host activity and the session and teacher ids from the login, then always starts the
 * request. The response fills the comment and appends items to the adapter's list. The host
 * activity reads the public resultdata to decide whether editing is allowed and to pass the items
 * on. After a saved edit it calls InitData again to reload.
 */
package com.obvetor.kindergarten.module.everydaymanage.baby.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.GetDailyeManageKindergartenBean;
import com.obvetor.kindergarten.common.bean.GetDailyeManagementChangeBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.android.widget.ToastHelper;
import com.obvetor.kindergarten.common.widget.gridview.ScrollLinsGridView;
import com.obvetor.kindergarten.framework.AbsFragment;
import com.obvetor.kindergarten.module.everydaymanage.baby.EverydayManageDetailsActivity;

import java.util.ArrayList;
import java.util.Map;

/***
 *
 *  宝宝在园表现
 */
public class KindergartenFragment extends AbsFragment {

    private View Minflate;
    private ScrollLinsGridView mGridView;
    private TextView comment;
    /**
     * Created once in InitUI and reused to color the comment label on every response.
     */
    private ForegroundColorSpan redSpan;
    private KindergartenAdapter adapter;
    private String children_id;
    private String dailymanage_id;
    private String mSessionId;
    private String mTeacherId;
    // 表格显示的条目
    private ArrayList<GetDailyeManagementChangeBean.ItemsBean> itemsBeans;
    /**
     * The list object from the last successful response, or null before one arrives; the
     * activity's edit button checks it and passes it to the editor.
     */
    public ArrayList<GetDailyeManagementChangeBean.ItemsBean> resultdata;
    private EverydayManageDetailsActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and loaded only the first time. Later view creations, such as when
        // ViewPager recreates the page, return the cached view without a new request.
        if (Minflate==null){
            Minflate = inflater.inflate(R.layout.everydaymanage_kindergarten_fragment, null);
            InitUI();
            InitData();
        }else {
            // A view can have only one parent, so the cached view is detached from its old
            // container first; adding a view that still has a parent throws.
            ViewGroup Parent = (ViewGroup) Minflate.getParent();
            if (Parent!=null)
                Parent.removeView(Minflate);
        }
        return Minflate;
    }

    /**
     * Public so the host can reload after an edit. Each call makes a new item list and adapter, so
     * a reload replaces the grid instead of adding to it.
     */
    public void InitData() {
        mainActivity = (EverydayManageDetailsActivity) getActivity();
        children_id = mainActivity.dailyManagementResultData.getCHILDRENID();
        dailymanage_id = mainActivity.dailyManagementResultData.getDAILYMANAGEMENTID();
        LoginBean loginBean = KindergartenApplication.getLoginBean(getActivity());
        LoginBean.LoginResultData loginResultData = loginBean.getData();
        mSessionId = loginResultData.getSESSION_ID();
        mTeacherId = loginResultData.getTEACHER_ID();
        itemsBeans = new ArrayList<>();
        adapter = new KindergartenAdapter(getActivity(),itemsBeans);
        mGridView.setAdapter(adapter);
        //网络请求
        showProgressAnimDialog("正在加载...");
      // Unlike the at-home tab, the request is sent without checking whether the record id is
      // empty.
      RequestgetChildrenPerformance();
    }

    private void InitUI() {
        // 初始化控件
        mGridView = (ScrollLinsGridView) Minflate.findViewById(R.id.gridview);
        comment = (TextView) Minflate.findViewById(R.id.comment);
        //获得焦点
        comment.setFocusable(true);
        comment.setFocusableInTouchMode(true);
        comment.requestFocus();
        // Reads resources through getActivity(), so the fragment must already be attached.
        redSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.black_font_color));

    }

    //网络请求
    // 在园界面
    public void RequestgetChildrenPerformance() {
        // With no network the dialog opened in InitData is closed and a toast is shown; resultdata
        // keeps its previous value.
        if (Utils.checkNetWork(getActivity())) {
            Map<String, String> params = RequestMap.requestgetChildrenPerformanceParams(mSessionId, mTeacherId, children_id,dailymanage_id);
            HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "round3/getChildrenPerformance.do", params, null, GetDailyeManageKindergartenBean.class, new GetRightChangeListener(), new ErrListener());
        } else {
            dismissDialog();
            ToastHelper.showNewToast(getActivity(), "没有网络连接哦，请检查网络是否打开！");
        }
    }

    private class ErrListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            RequestError.Error(error);
            dismissDialog();
        }
    }

    class GetRightChangeListener implements Response.Listener<GetDailyeManageKindergartenBean> {

        @Override
        public void onResponse(GetDailyeManageKindergartenBean response) {
            dismissDialog();
            if (response.getRESULT().equalsIgnoreCase("ok")) {
                String comment2 = response.getCOMMENT();
                // The placeholder label and the label used with a comment are both 5 characters
                // including the colon, so a single span from 0 to 5 covers either.
                if (comment2.equals("")){
                    comment.setText(Html.fromHtml("<b>教师点评：</b>"+"暂无点评"));
                }else{
                    comment.setText(Html.fromHtml("<b>老师点评：</b>" + comment2));
                }
                // Rebuilt from plain text, so this color span is the only styling left on the
                // label.
                SpannableStringBuilder builder = new SpannableStringBuilder(comment.getText().toString());
                builder.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                comment.setText(builder);
                // resultdata takes the server's list itself, while itemsBeans only receives its
                // entries. The activity therefore sees the latest response, and the grid shows its
                // own copy.
                resultdata = response.getRESULTDATA();
                itemsBeans.addAll(resultdata);
                adapter.notifyDataSetChanged();
            }

        }
    }

}
