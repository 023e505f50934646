/*
 * Shows the image locations from the intent in a full-screen pager, with one PictureDetailFragment
 * per page, starting at the passed position. A page change listener keeps the "n/total" label in
 * step with the pager, and showCount is also called once directly after setup.
 */
package com.obvetor.kindergarten.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.ConstantValue;

import java.util.ArrayList;

/**
 * 图片浏览（只看不选）：全屏左右滑动查看 "Pic_List" 中的图片（http 地址或本地路径），
 * 从 "Pic_Position" 开始，底部显示"第几张/共几张"。返回键关闭。
 */
public class PictureBrowerAcitivty extends AbsBaseActivity {

	private ViewPager mPager;
	private TextView mCountText;
	private ArrayList<String> mUrlList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_brower_acitivty);
		mPager = (ViewPager) findViewById(R.id.picture_brower_pager);
		mCountText = (TextView) findViewById(R.id.picture_brower_count);

		// A missing list becomes empty, so getCount and showCount need no null checks; the pager
		// then has no pages and the label stays blank.
		mUrlList = getIntent().getStringArrayListExtra(ConstantValue.DYNAMIC_PICTURE_URL_LIST);
		if (mUrlList == null) {
			mUrlList = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra(ConstantValue.DYNAMIC_PICTURE_POSITION, 0);

		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCount(position);
			}
		});
		mPager.setCurrentItem(position);
		// Sets the label directly, because no selection change is reported when the start page is
		// already the current one, and getCurrentItem gives the index the pager actually settled
		// on.
		showCount(mPager.getCurrentItem());
	}

	/**
	 * The label is 1-based: page index 2 of 5 shows "3/5".
	 */
	private void showCount(int position) {
		if (mUrlList.isEmpty()) {
			mCountText.setText("");
		} else {
			mCountText.setText((position + 1) + "/" + mUrlList.size());
		}
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mUrlList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Only the url reaches the fragment; getInstance stores it in the arguments and does
			// not keep the context.
			return PictureDetailFragment.getInstance(mUrlList.get(position), getApplicationContext());
		}
	}
}
