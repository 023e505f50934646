/*
 * Shows the at-home part of a child's daily record: two comments (what went best and what needs
 * work) and a grid of rated items. InitData takes the child id and home record id from the host
 * EverydayManageDetailsActivity, and the session and teacher ids from the stored login. It then
 * posts one request to round3/getChildrenPerformanceHome.do. The response listener fills both
 * comment views and appends the items to the list the adapter shows. When the home record id is
 * empty nothing is requested, so the grid stays empty.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.GetDailyeManageHomeBean;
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

public class HomeFragment extends AbsFragment {


    private View Minflate;
    private String children_id;
    private String mSessionId;
    private String mTeacherId;
    private ScrollLinsGridView mGridView;
    /**
     * The adapter's backing list; it changes only when onResponse appends to it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<GetDailyeManagementChangeBean.ItemsBean> itemsBeans;
    private KindergartenAdapter adapter;
    private String dailymanagementhomeid;
    private TextView mComment_1;
    private TextView mComment_2;
    private EverydayManageDetailsActivity mainActivity;
    private RelativeLayout mEveryNoData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated anew on every view creation. InitUI must run before InitData,
        // because InitData sets the adapter on mGridView.
        Minflate = inflater.inflate(R.layout.everydaymanage_home_fragment, null);
        InitUI();
        InitData();
        return Minflate;
    }

    private void InitData() {
        // The host must be EverydayManageDetailsActivity with its record bean already set, since
        // the cast and the reads below depend on both.
        mainActivity = (EverydayManageDetailsActivity) getActivity();
        children_id = mainActivity.dailyManagementResultData.getCHILDRENID();
        dailymanagementhomeid = mainActivity.dailyManagementResultData.getDAILYMANAGEMENTHOMEID();
        LoginBean loginBean = KindergartenApplication.getLoginBean(getActivity());
        LoginBean.LoginResultData loginResultData = loginBean.getData();
        mSessionId = loginResultData.getSESSION_ID();
        mTeacherId = loginResultData.getTEACHER_ID();
        itemsBeans = new ArrayList<>();
        adapter = new KindergartenAdapter(getActivity(), itemsBeans);
        mGridView.setAdapter(adapter);
        //网络请求
        if (!dailymanagementhomeid.equals("")){
            showProgressAnimDialog("正在加载...");
            RequestgetChildrenPerformanceHome();
        }
    }

    private void InitUI() {
        mGridView = (ScrollLinsGridView) Minflate.findViewById(R.id.gridview);
        mComment_1 = (TextView)Minflate.findViewById(R.id.comment_1);
        mComment_2 = (TextView)Minflate.findViewById(R.id.comment_2);
        mEveryNoData = (RelativeLayout)Minflate.findViewById(R.id.Every_nodata_layout);
        //获得焦点
        mComment_1.setFocusable(true);
        mComment_1.setFocusableInTouchMode(true);
        mComment_1.requestFocus();
    }

    //在家表现展示
    public void RequestgetChildrenPerformanceHome() {
        // Without a network the dialog shown by InitData is closed here and a toast appears
        // instead; no later retry is made.
        if (Utils.checkNetWork(getActivity())) {
            Map<String, String> params = RequestMap.requestgetChildrenPerformanceHomeParams(mSessionId, mTeacherId, children_id,dailymanagementhomeid);
            // A success is parsed as GetDailyeManageHomeBean and goes to GetRightChangeListener; a
            // failure goes to ErrListener. Both close the progress dialog.
            HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "round3/getChildrenPerformanceHome.do", params, null, GetDailyeManageHomeBean.class, new GetRightChangeListener(), new ErrListener());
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

    class GetRightChangeListener implements Response.Listener<GetDailyeManageHomeBean> {

        private ArrayList<GetDailyeManagementChangeBean.ItemsBean> resultdata;

        @Override
        public void onResponse(GetDailyeManageHomeBean response) {
            dismissDialog();
            // RESULT is compared ignoring case; any other value leaves the views as they were,
            // with only the dialog closed.
            if (response.getRESULT().equalsIgnoreCase("ok")) {
                String goodcomment = response.getGOODCOMMENT();
                // With no comment the view gets the bold label plus a placeholder, and no color
                // span is applied.
                if (goodcomment.equals("")) {
                    mComment_1.setVisibility(View.VISIBLE);
                    mComment_1.setText(Html.fromHtml("<b>宝宝在家最棒的地方：</b>"+"暂无点评"));
                }else{
                    mComment_1.setVisibility(View.VISIBLE);
                    mComment_1.setText(Html.fromHtml("<b>宝宝在家最棒的地方：</b>" + goodcomment));
                    // The builder is made from toString(), which keeps plain text only. The label
                    // is 10 characters (nine of heading plus the full-width colon), so the span
                    // from 0 to 10 colors exactly the label.
                    SpannableStringBuilder builder = new SpannableStringBuilder(mComment_1.getText().toString());
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(mComment_1.getContext().getResources().getColor(R.color.black_font_color));
                    builder.setSpan(redSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mComment_1.setText(builder);
                }
                String badcomment = response.getBADCOMMENT();
                if (badcomment.equals("")) {
                    mComment_2.setVisibility(View.VISIBLE);
                    mComment_2.setText(Html.fromHtml("<b>宝宝还需要加油的地方：</b>"+"暂无点评"));
                }else{
                    mComment_2.setVisibility(View.VISIBLE);
                    mComment_2.setText(Html.fromHtml("<b>宝宝还需要加油的地方：</b>" + badcomment));
                    SpannableStringBuilder builder_2 = new SpannableStringBuilder(mComment_2.getText().toString());
                    ForegroundColorSpan redSpan_2 = new ForegroundColorSpan(mComment_2.getContext().getResources().getColor(R.color.black_font_color));
                    // This label is 11 characters including its colon, so its span ends at 11.
                    builder_2.setSpan(redSpan_2, 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mComment_2.setText(builder_2);
                }
                resultdata = response.getRESULTDATA();
                // The no-data layout is hidden only when at least one item arrives; an empty list
                // leaves it as it was.
                if (resultdata.size()>0){
                    mEveryNoData.setVisibility(View.GONE);
                }
                // Items are appended, not swapped in, so each successful response adds to what the
                // grid already shows.
                itemsBeans.addAll(resultdata);
                adapter.notifyDataSetChanged();
            }

        }
    }

}
