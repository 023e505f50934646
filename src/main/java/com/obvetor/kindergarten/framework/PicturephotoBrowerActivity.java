/*
 * Shows a swipeable full-screen pager of the picture URLs passed in as "Pic_List", starting at
 * index "COUNT", and lets the user mark or unmark the current picture in the "Save_List"
 * selection. The current URL is kept in present, and the page listener and click handler both read
 * it. The selection is returned under "position_list": the done button always returns it, while
 * back returns it only when its size differs from the snapshot taken at start. initUI must run
 * before initData because initData writes into the views it looks up.
 */
package com.obvetor.kindergarten.framework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.ResultCode;

import java.util.ArrayList;

public class PicturephotoBrowerActivity extends AbsBaseActivity implements View.OnClickListener{

	private int Brower;

	private RelativeLayout left;

	private TextView count_title;

	private ArrayList<String> saveList;

	private ArrayList<String> urlList;

	private ViewPager mPager;

	private ArrayList<String> savechangeList;

	private String present;

	private ImageView pictures_selected;

	private Button right;

	private String COUNTText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_picture_brower);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		initUI();
		initData();
	}

	private void initData() {
		int COUNT = getIntent().getIntExtra("COUNT", 0);
		 Brower = getIntent().getIntExtra("Brower",1);
		saveList = getIntent().getStringArrayListExtra("Save_List");
		urlList = getIntent().getStringArrayListExtra("Pic_List");
		// Copy of the starting selection; back handling compares only its size with saveList to
		// decide whether anything changed.
		savechangeList =new ArrayList<String>();
		if(saveList!=null && saveList.size()>0){
			savechangeList.addAll(saveList);
		}
		// 显示适配器
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), urlList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new PagerListener());
		// COUNT is a zero-based index into urlList, shown one-based in the title, so COUNT 2 of 5
		// pictures gives "3/5".
		mPager.setCurrentItem(COUNT);
		// present must hold the shown URL before any page change, since the mark button toggles
		// present.
		present = urlList.get(COUNT);
		if(COUNT ==0){
			COUNTText = (COUNT +1) + "/" +urlList.size();
		}else{
			COUNTText = (COUNT )+ 1 + "/" + urlList.size();
		}
		count_title.setText(COUNTText);
		// Mode 3 shows a fixed "(1/1)" on the done button and leaves the mark icon unset; other
		// modes show the selection size and mark the starting picture if it is already selected.
		if(Brower == 3){
			right.setText("完成(1/1)");
		}else{
			right.setText("完成("+saveList.size()+")");
			if(saveList.contains(urlList.get(COUNT))){
				pictures_selected.setImageResource(R.drawable.pictures_selected);
			}else{
				pictures_selected.setImageResource(R.drawable.picture_unselected);
			}
		}
	
	}

	private void initUI() {
		mPager = (ViewPager) findViewById(R.id.dynamic_pic_pager);
		left = (RelativeLayout) findViewById(R.id.leftbtn);
		count_title = (TextView) findViewById(R.id.count_text);
		right = (Button) findViewById(R.id.kindergarten_rightbtn);
		pictures_selected = (ImageView) findViewById(R.id.pictures_selected);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		pictures_selected.setOnClickListener(this);
	}

	/**
	 * viewpager 适配器
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The same list object as urlList, so positions here match the indexes used by the page
		 * listener.
		 */
		public ArrayList<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);
			return PictureDetailFragment.getInstance(url,getApplicationContext());
		}
	}

	private class PagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps present, the "n/total" title and the mark icon in step with the page now
			// shown.
			present = urlList.get(arg0);
			if(Brower !=1){
				COUNTText = arg0 + 1 + "/" +urlList.size();
			}else{
				COUNTText = arg0 + 1 + "/" +urlList.size();
			}
			count_title.setText(COUNTText);
			if(saveList != null && saveList.contains(present)){
				pictures_selected.setImageResource(R.drawable.pictures_selected);
			}else{
				pictures_selected.setImageResource(R.drawable.picture_unselected);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftbtn:
			// The back button sets IMAGE_BACK only when the selection count changed; otherwise the
			// activity finishes with no result set here.
			if (saveList != null && saveList.size() != savechangeList.size()) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("position_list", saveList);
				setResult(ResultCode.IMAGE_BACK, intent);
				System.gc();
			}
			finish();
			break;
		case R.id.kindergarten_rightbtn:
			Intent intent = new Intent();
			intent.putStringArrayListExtra("position_list", saveList);
			setResult(ResultCode.IMAGE_BROWER, intent);
			System.gc();
			finish();
			break;
		case R.id.pictures_selected:
			// Toggles present in the selection, swaps the icon to match and refreshes the count on
			// the done button.
			if (saveList == null) {
				break;
			}
			if (saveList.contains(present)) {
				pictures_selected.setImageResource(R.drawable.picture_unselected);
				saveList.remove(present);
			} else {
				saveList.add(present);
				pictures_selected.setImageResource(R.drawable.pictures_selected);
			}
			right.setText("完成("+ saveList.size() + ")");
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key sets the result and finishes only when the count changed, then
			// still passes the key to the superclass.
			if(saveList != null && saveList.size() != savechangeList.size()){
				Intent intent = new Intent();
				intent.putStringArrayListExtra("position_list", saveList);
				setResult(ResultCode.IMAGE_BACK, intent);
				System.gc();
			   finish();
			}	
		}
		return super.onKeyDown(keyCode, event);
	}
}
