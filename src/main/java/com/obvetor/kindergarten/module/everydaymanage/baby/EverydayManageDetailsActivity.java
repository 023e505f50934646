/*
 * Shows one child's daily record as two swipeable tabs: in-kindergarten performance first, at-home
 * performance second. The record bean arrives in the launching Intent. Both fragments read it
 * through the public dailyManagementResultData field, so it must be set before the pager builds
 * them. The right title button opens the editor with KindergartenFragment's loaded items. After a
 * saved edit that fragment reloads and the result code is passed back to this screen's caller.
 */
package com.obvetor.kindergarten.module.everydaymanage.baby;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.GetDailyeManagementChangeBean;
import com.obvetor.kindergarten.common.bean.SaveItemBean;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.module.everydaymanage.baby.fragment.HomeFragment;
import com.obvetor.kindergarten.module.everydaymanage.baby.fragment.KindergartenFragment;
import com.obvetor.kindergarten.module.everydaymanage.record.EveryBabydayRecordActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 *宝宝在园在家表现及点评的 添加修改界面
 */
public class EverydayManageDetailsActivity extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Set by getItem when the pager creates a fragment, or by onAttachFragment when a restored one
     * is attached; onClick and onActivityResult read Kinderfragment.
     */
    private HomeFragment Honefragment;
    private KindergartenFragment Kinderfragment;
    /**
     * Titles by page index, matching getItem: 0 is the in-kindergarten tab, 1 the at-home tab, and
     * the length sets the page count.
     */
    private static final String[] CONTENT = new String[]{"在园表现", "在家表现"};
    public GetDailyeManagementChangeBean.GetDailyManagementResultData dailyManagementResultData;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.everydaymanage_baby_details_main);
        // Must come before InitUi, because InitTitle reads the child name from this bean and the
        // fragments read their ids from it when they load.
        dailyManagementResultData = (GetDailyeManagementChangeBean.GetDailyManagementResultData) getIntent().getSerializableExtra("GetDailyManagementResultData");
        InitUi();
        InitData();
    }

    private void InitData() {

    }

    private void InitUi() {
        InitTitle();
        FragmentPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager) findViewById(R.id.everyday_pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.everyday_indicator);
        indicator.setViewPager(pager);
        MyOnPagerChangeListener listener = new MyOnPagerChangeListener();
        // The listener goes on the indicator rather than the pager because setViewPager makes the
        // indicator the pager's page listener, and it forwards page events to this one.
        indicator.setOnPageChangeListener(listener);

    }

    private void InitTitle() {
        InitTile(this,"#dc5664");
        setTitleText(dailyManagementResultData.getCHILDRENNAME());
        setLeftVisiable(true);
        setRightVisiable(true,"编辑",0);
        setLeftnOnClickListener(this);
        setrightOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kindergarten_leftbtn:
                finish();
                break;
            case R.id.kindergarten_rightbtn:
                //点亮条件
                ArrayList<GetDailyeManagementChangeBean.ItemsBean> resultdata = Kinderfragment.resultdata;
                // Editing opens only once the in-kindergarten items have loaded with at least one
                // entry, because those items are what the editor receives.
                if (resultdata!=null&&resultdata.size()>0){
                    Intent intent = new Intent(this, EveryBabydayRecordActivity.class);
                    // The editor gets the record id, child name and comment as extras, plus the
                    // item list wrapped in a SaveItemBean so it travels as one Serializable value.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("jumpTag", "EDIT");
                    bundle.putString("childName",dailyManagementResultData.getCHILDRENNAME());
                    bundle.putString("dailymanageId", dailyManagementResultData.getDAILYMANAGEMENTID());
                    bundle.putString("coment",dailyManagementResultData.getCOMMENT());
                    SaveItemBean itemBean = new SaveItemBean();
                    itemBean.setItemsBeans(resultdata);
                    bundle.putSerializable("ItemsBeans", itemBean);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, RequestCode.EDIT);
                }
                break;


        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from the editor with ADD_EVERYDAY counts as a saved change: the
        // in-kindergarten tab re-fetches, and the same code is set so this screen's caller can
        // refresh when it closes.
        if (requestCode==RequestCode.EDIT&&resultCode== ResultCode.ADD_EVERYDAY){
           Kinderfragment.InitData();
            setResult(ResultCode.ADD_EVERYDAY);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments restored after recreation are reattached without getItem being called.
        if (fragment instanceof KindergartenFragment) {
            Kinderfragment = (KindergartenFragment) fragment;
        } else if (fragment instanceof HomeFragment) {
            Honefragment = (HomeFragment) fragment;
        }
    }

    //Viewpager前面的适配器
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0){
                Kinderfragment = new KindergartenFragment();
                fragment   = Kinderfragment;
            }else if (position==1){
                Honefragment = new HomeFragment();
                fragment   = Honefragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Only the in-kindergarten tab can be edited, so the right button is shown on page 0,
            // which is also the first page shown, and hidden on page 1.
            switch (arg0) {
                case 0:       //在园部分显示编辑按钮
                    setRightVisiable(true,"编辑",0);
                    break;
                case 1:       //在家部分去掉编辑按钮
                    setRightVisiable(false,"编辑",0);
                    break;
            }
        }
    }

}
