/*
 * Screen with two tabs, a detail fragment and a record fragment, that share one FrameLayout
 * container; switching tabs shows one fragment and hides the other. InitUi reuses fragments
 * restored under the tags "tab0" and "tab1" or creates new ones, and only the left one is added at
 * start; the right one is added on its first selection. Tab clicks go through showTabMain, which
 * pauses the outgoing fragment, resumes or adds the incoming one, then calls showTab to update
 * visibility and currentTab. The class also keeps one reusable progress dialog and one reusable
 * toast.
 */
package com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.widget.dialog.CustomProgressDialog;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.detail.PickUpCurrentDetailFragment;
import com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.record.PickUpCurrentRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class PickUpCurrentDeatilActivity extends AbsBaseActivity implements View.OnClickListener {
    private Context mContext;

    private ImageView mImgLeftBtn;//左上角返回按钮

    private ImageView mImgTabLeft;
    private TextView mTvTabLeft;

    private ImageView mImgTabRight;
    private TextView mTvTabRight;
    public FrameLayout pager;
    /**
     * Tab indexes; they are also positions in fragments and the suffix of each fragment tag.
     */
    public final int TABLEFT = 0;
    public final int TABRIGHT = 1;

    /**
     * Which tab is drawn as selected (0 left, 1 right); onClick restyles the tabs only when this
     * value changes.
     */
    public int CurrentFragmentId = 0;

    /**
     * 进度条对话框
     */
    protected ProgressDialog mProgressDialog;

    /**
     * Toast
     */
    private Toast mToast;
    /**
     * Read from the toast when it is first built, so it keeps the normal placement.
     */
    private int mDefaultToastGravity;
    private int mDefaultToastXOffset;
    private int mDefaultToastYOffset;

    /**
     * Index 0 holds the detail fragment and index 1 the record fragment; filled once in InitUi.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the fragment last shown by showTab; getCurrentFragment reads it.
     */
    int currentTab = 0; // 用于指定当前显示的fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pickup_message_current_detail);
        // Set before InitUi because the click handling loads drawables through mContext.
        mContext = this;
        InitUi();
    }


    private void InitUi() {

        mImgLeftBtn = (ImageView) findViewById(R.id.pickup_message_current_detail_leftbtn);

        mImgTabLeft = (ImageView) findViewById(R.id.pickup_current_deatil_tab_left_img);
        mTvTabLeft = (TextView) findViewById(R.id.pickup_current_deatil_tab_left_tv);

        mImgTabRight = (ImageView) findViewById(R.id.pickup_current_deatil_tab_right_img);
        mTvTabRight = (TextView) findViewById(R.id.pickup_current_deatil_tab_right_tv);

        pager = (FrameLayout) findViewById(R.id.pickup_message_current_detail_pager);

        mImgLeftBtn.setOnClickListener(this);

        mImgTabLeft.setOnClickListener(this);
        mImgTabRight.setOnClickListener(this);

        // After recreation the fragment manager already holds fragments under these tags, so they
        // are reused rather than added a second time.
        Fragment left = getSupportFragmentManager().findFragmentByTag("tab" + TABLEFT);
        Fragment right = getSupportFragmentManager().findFragmentByTag("tab" + TABRIGHT);
        fragments.add(left != null ? left : new PickUpCurrentDetailFragment());

        fragments.add(right != null ? right : new PickUpCurrentRecordFragment());

        // First launch: only the left fragment is attached; showTabMain adds the right one later.
        if (left == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.pickup_message_current_detail_pager, fragments.get(TABLEFT), "tab" + TABLEFT);

            // commitAllowingStateLoss lets the add go through even if the state has already been
            // saved.
            ft.commitAllowingStateLoss();
        } else {
            // Restored case: the left tab is made visible and the other is hidden.
            showTab(TABLEFT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pickup_message_current_detail_leftbtn:
                finish();
                break;
            // Example: tapping the left tab while the right is selected changes CurrentFragmentId
            // from 1 to 0 and swaps both images and text colours; tapping the tab that is already
            // selected only runs showTabMain again.
            case R.id.pickup_current_deatil_tab_left_img:
                showTabMain(TABLEFT);
                if (CurrentFragmentId == 1) {
                    CurrentFragmentId = 0;
                    mImgTabLeft.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pickup_current_deatil_tab_left_press));
                    mImgTabRight.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pickup_current_deatil_tab_right_unpress));
                    mTvTabLeft.setTextColor(getResources().getColor(R.color.app_color));
                    mTvTabRight.setTextColor(Color.WHITE);
                }
                break;
            case R.id.pickup_current_deatil_tab_right_img:
                showTabMain(TABRIGHT);
                if (CurrentFragmentId == 0) {
                    CurrentFragmentId = 1;
                    mImgTabLeft.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pickup_current_deatil_tab_left_unpress));
                    mImgTabRight.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pickup_current_deatil_tab_right_press));
                    mTvTabRight.setTextColor(getResources().getColor(R.color.app_color));
                    mTvTabLeft.setTextColor(Color.WHITE);
                }
                break;
        }
    }


    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    /**
     * Commits a separate transaction for each fragment, showing the one at idx and hiding the
     * rest, then records idx as currentTab.
     */
    private void showTab(int idx) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentTab = idx; // 更新目标tab为当前tab
    }

    /**
     * The loop bound is 3, but only the entry equal to index is touched.
     */
    private void showTabMain(int index) {
        for (int i = 0; i < 3; i++) {
            if (i == index) {
                Fragment fragment = fragments.get(i);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Calls the lifecycle method directly on the fragment still recorded in
                // currentTab, before showTab changes it.
                getCurrentFragment().onPause(); // 暂停当前tab
                if (fragment.isAdded()) {
                    fragment.onResume(); // 启动目标tab的onResume()
                } else {
                    // Not yet added (the right tab on its first visit): it is attached under the
                    // tag "tab"+i so InitUi can find it after recreation.
                    ft.add(R.id.pickup_message_current_detail_pager, fragment, "tab" + i);
                }
                showTab(i); // 显示目标tab

                // This commit, which holds the add if there is one, runs after showTab's own
                // commits.
                ft.commit();
            }

        }
    }


    /**
     * Applies the same styling as onClick for page positions 0 and 1, but with a fixed colour
     * literal where onClick uses R.color.app_color.
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int page) {
            switch (page) {
                case 0:
                    CurrentFragmentId = 0;
                    mImgTabLeft.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pickup_current_deatil_tab_left_press));
                    mImgTabRight.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pickup_current_deatil_tab_right_unpress));
                    mTvTabLeft.setTextColor(0xFFFF6E87);
                    mTvTabRight.setTextColor(Color.WHITE);
                    break;
                case 1:
                    CurrentFragmentId = 1;
                    mImgTabLeft.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pickup_current_deatil_tab_left_unpress));
                    mImgTabRight.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pickup_current_deatil_tab_right_press));
                    mTvTabRight.setTextColor(0xFFFF6E87);
                    mTvTabLeft.setTextColor(Color.WHITE);
                    break;
            }
        }
    }

    @Override
    public void showProgressDialog(String aMessage) {
        // The dialog is created once and reused; later calls only show it again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(aMessage);
        }

        // The message and the outside-touch setting are applied only when the dialog is not
        // showing, so a second call while it is visible keeps the old message.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(aMessage);
            mProgressDialog.show();
        }
    }

    @Override
    public void showProgressAnimDialog(String aMessage) {
        // Always replaces the shared dialog with a new animated one; because mProgressDialog is
        // then non-null, showProgressDialog reuses this animated dialog afterwards.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new CustomProgressDialog(this, aMessage,
                R.drawable.frame);
        mProgressDialog.show();
    }

    /**
     * 显示吐司
     */
    @Override
    public void showToast(final CharSequence str) {
        // Posted to the UI thread, so callers on any thread can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One toast is built lazily and reused, so each call updates the same toast.
                if (mToast == null) {
                    mToast = Toast.makeText(getApplicationContext(), "",
                            Toast.LENGTH_SHORT);
                    mDefaultToastGravity = mToast.getGravity();
                    mDefaultToastXOffset = mToast.getXOffset();
                    mDefaultToastYOffset = mToast.getYOffset();
                }

                mToast.setDuration(Toast.LENGTH_SHORT);
                // Placement is reset to the defaults captured at creation on every call.
                mToast.setGravity(mDefaultToastGravity, mDefaultToastXOffset,
                        mDefaultToastYOffset);
                mToast.setText(str);
                mToast.show();
            }
        });
    }

    @Override
    public void dismissDialog() {

        // Dismisses the dialog but keeps the reference, so the next showProgressDialog shows the
        // same dialog again.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
