/*
 * Lets the teacher choose which children's parents receive a notice. Ids chosen earlier arrive in
 * the intent and are copied into mChildIdList. The class's children are then fetched from the
 * server. The grid adapter holds the same mChildrenList and mChildIdList objects as this activity,
 * so changes made here appear once the grid rebinds. The done button returns the selection with
 * ResultCode.NoticaParent. The left button finishes without setting a result.
 */
package com.obvetor.kindergarten.module.classmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.ChildrenList;
import com.obvetor.kindergarten.common.bean.GetChildArchivesBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.util.ArrayList;
import java.util.Map;

public class NoticeParentActivity extends AbsBaseActivity implements View.OnClickListener {
	private GridView mGvPortrait;
	private String SESSION_ID, TEACHER_ID, CLASS_ID;
	/**
	 * True when every loaded child is counted as selected. It decides whether the all_icon label
	 * offers select-all or deselect-all.
	 */
	private boolean isAll = false;
	private TextView mAllIcon, mSelector;
	private PublishDynamicPortraitAdapter DynamicPortraitAdapter;
	private ArrayList<ChildrenList> mChildrenList;
	/**
	 * childIdList is the raw intent extra. mChildIdList is the working copy that is edited, shown
	 * in the grid and returned.
	 */
	private ArrayList<String> childIdList, mChildIdList;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classmanage_noticeparent_activity);
		// InitUi must come first, because InitData writes to mSelector and sets the adapter on
		// mGvPortrait.
		InitUi();
		InitData();
	}

	private void InitData() {
		mChildrenList = new ArrayList<ChildrenList>();
		mChildIdList = new ArrayList<String>();
		SESSION_ID = getIntent().getStringExtra("SESSION_ID");
		TEACHER_ID = getIntent().getStringExtra("TEACHER_ID");
		CLASS_ID = getIntent().getStringExtra("CLASS_ID");
		childIdList = getIntent().getStringArrayListExtra("childIdList");
		// With no extra, the selection starts empty and the counter keeps its text from the
		// layout.
		if (childIdList != null) {
			mChildIdList.addAll(childIdList);
			mSelector.setText("已选择" + mChildIdList.size() + "位家长");
		}
		// The adapter gets these same list objects. Later additions and removals therefore show up
		// on notifyDataSetChanged without a new adapter.
		DynamicPortraitAdapter = new PublishDynamicPortraitAdapter(this, mChildrenList, mChildIdList);
		mGvPortrait.setAdapter(DynamicPortraitAdapter);
		RequestPortrait();
	}

	private void InitUi() {
		InitTitle();
		mGvPortrait = (GridView) findViewById(R.id.publishdynamic_gridview);
		mSelector = (TextView) findViewById(R.id.selector_text);
		mAllIcon = (TextView) findViewById(R.id.all_icon);
		mGvPortrait.setOnItemClickListener(new PortraitItemClickListener());
		mAllIcon.setOnClickListener(this);
	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("选择家长");
		setLeftVisiable(true);
		setRightVisiable(true, "完成", 0);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}

	/**
	 * 请求图片
	 */
	public void RequestPortrait() {

		// Requests the class's child archives. The result is added to mChildrenList by
		// GetChildArchivesOKlistener.
		Map<String, String> params = RequestMap.getChildArchivesParams(SESSION_ID, TEACHER_ID, CLASS_ID);
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "round3/getChildArchives.do", params, null, GetChildArchivesBean.class,
				new GetChildArchivesOKlistener(), new VolleyErrorListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kindergarten_leftbtn:
			finish();
			break;
		case R.id.kindergarten_rightbtn:
			Intent data = new Intent();
			// The current selection goes back to the caller under the key "mChildIdList".
			data.putStringArrayListExtra("mChildIdList", mChildIdList);
			setResult(ResultCode.NoticaParent, data);
			finish();
			break;
		case R.id.all_icon:
			if (isAll == false) {
				// The list is cleared before every loaded id is added, so there are no duplicates.
				// For example, 3 preselected ids out of 20 children become exactly 20 ids.
				mChildIdList.clear();
				for (int i = 0; i < mChildrenList.size(); i++) {
					mChildIdList.add(mChildrenList.get(i).getCHILD_ID());
				}
				mSelector.setText("已选择" + mChildIdList.size() + "位家长");
				isAll = true;
				mAllIcon.setText("取消全选");
				// The adapter's all flag makes every cell show a tick on the next rebind.
				DynamicPortraitAdapter.All(true);
			} else {
				// Deselect-all empties the list and clears the adapter's flag, so no cell keeps a
				// tick after the rebind.
				mChildIdList.clear();
				DynamicPortraitAdapter.All(false);
				isAll = false;
				mAllIcon.setText("全选");
				mSelector.setText("已选择" + mChildIdList.size() + "位家长");
			}
			DynamicPortraitAdapter.notifyDataSetChanged();
			break;
		}
	}

	private class VolleyErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Error reporting is handed to RequestError.Error.
			dismissProgressDialog();
			RequestError.Error(error);
		}
	}

	/**
	 * 获取家长
	 */

	private class GetChildArchivesOKlistener implements Response.Listener<GetChildArchivesBean> {
		@Override
		public void onResponse(GetChildArchivesBean response) {
			// A result other than OK is ignored, and the grid stays as it was.
			if (response.getRESULT().equalsIgnoreCase("OK")) {
				mChildrenList.addAll(response.getCHILDREN_LIST());
				// The select-all label is chosen by comparing counts, not ids. For example, 5
				// preselected ids with 5 children loaded show the deselect-all label.
				if (mChildIdList.size()>=mChildrenList.size()) {
					mAllIcon.setText("取消全选");
					isAll = true;
				} else {
					isAll = false;
					mAllIcon.setText("全选");
				}
				DynamicPortraitAdapter.notifyDataSetChanged();
			}
		}
	}

	private class PortraitItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tick on the tapped cell is changed directly instead of rebinding the whole grid.
			ImageView mSelectedIcon = (ImageView) view.findViewById(R.id.publish_dynamic_gridview_item_selected);
			String child_ID = mChildrenList.get(position).getCHILD_ID();
			if (mChildIdList.contains(child_ID)) {
				// remove(Object) removes the first entry equal to this id string.
				mChildIdList.remove(child_ID);
				mSelectedIcon.setVisibility(View.GONE);
			} else {
				mSelectedIcon.setVisibility(View.VISIBLE);
				mChildIdList.add(child_ID);
			}
			// When the selection drops below the child count, the adapter's all flag is cleared. A
			// later rebind then ticks only the ids that are still in the list.
			if (mChildIdList.size() >= mChildrenList.size()) {
				mAllIcon.setText("取消全选");
				isAll = true;
			} else {
				isAll = false;
				DynamicPortraitAdapter.All(false);
				mAllIcon.setText("全选");
			}
			mSelector.setText("已选择" + mChildIdList.size() + "位家长");
		}
	}
}
