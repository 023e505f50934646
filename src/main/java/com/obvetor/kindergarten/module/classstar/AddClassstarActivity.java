/*
 * Lets a teacher choose which children of a class are this week's stars and submits that choice to
 * the server. It starts from the teacher, session and class ids and the already chosen child ids
 * passed in the Intent. It loads the class's children from getChildArchives.do into a grid, and
 * each tap adds or removes that child's id in mChildIdList. The confirm button sends the selected
 * ids to AddChildrenWeekStar.do, and a reply of OK returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.obvetor.kindergarten.module.classstar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.ChildrenList;
import com.obvetor.kindergarten.common.bean.GetChildArchivesBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.module.classstar.adapter.AddClassstarGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddClassstarActivity extends AbsBaseActivity implements
		View.OnClickListener ,AdapterView.OnItemClickListener{

	private GridView mGridView;
	private AddClassstarGridAdapter mAdapter;

	/**
	 * Filled only by a successful getChildArchives.do reply; the grid position passed to
	 * onItemClick indexes straight into this list, so its order must match what the adapter shows.
	 */
	private ArrayList<ChildrenList> mChildrenList = new ArrayList<ChildrenList>();

	private String mTeacher_id,mSession_id ,mClass_id ;

	/**
	 * The ids currently marked as selected: seeded from the IDLIST extra, changed by taps, and
	 * sent as CHILDREN_IDS on confirm.
	 */
	private ArrayList<String> mChildIdList = new ArrayList<String>();

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addclassstar_activity);
		InitUI();
		InitData();
		InitEvent();
	}

	private void InitEvent() {
		mGridView.setOnItemClickListener(this);
	}

	private void InitData() {
		Intent intent = getIntent();
		mTeacher_id = intent.getStringExtra("TEACHERID");
		mSession_id = intent.getStringExtra("SESSIONID");
		mClass_id = intent.getStringExtra("CLASSID");
		
		@SuppressWarnings("unchecked")
		ArrayList<String> idlist=(ArrayList<String>) intent.getSerializableExtra("IDLIST");
		
		// Seeding from the caller's list makes the children already chosen for the current week
		// appear selected when the grid first draws.
		mChildIdList.addAll(idlist);
		
		// The adapter is built with both lists before the request starts, so the reply only has to
		// append children and call notifyDataSetChanged.
		mAdapter = new AddClassstarGridAdapter(this, mChildrenList,mChildIdList);
		mGridView.setAdapter(mAdapter);
		RequestPortrait();
	}

	
	private void InitUI() {
		InitTitle();
		mGridView = (GridView) findViewById(R.id.addstar_gridview);
	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("添加小领袖");
		setLeftVisiable(true);
		// The right title button, labelled "确定", is the confirm action and is routed to addStar
		// through onClick.
		setRightVisiable(true, "确定", 0);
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
			addStar();
			break;
		default:
			break;
		}
	}

	private void addStar() {
		// The selected ids are turned into one string by StringUtil.getPraise and sent as the
		// CHILDREN_IDS parameter.
		reqeustAddChildrenWeekStar(StringUtil.getPraise(mChildIdList));
	}

	
	// 重写ErrorListener类
		private class VolleyErrorListener implements Response.ErrorListener {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Shared by both requests; it reports the error and closes whichever progress
				// dialog that request opened.
				RequestError.Error(error);
				dismissDialog();
			}
		}
	
	public void RequestPortrait() {
		showProgressAnimDialog("正在加载中...");
		Map<String, String> params = RequestMap.getChildArchivesParams(
				mSession_id, mTeacher_id, mClass_id);
		HttpAPI.createAndStartPostRequest(
				KindergartenApplication.getContext(), "round3/getChildArchives.do",
				params, null, GetChildArchivesBean.class,
				new Response.Listener<GetChildArchivesBean>() {
					@Override
					public void onResponse(GetChildArchivesBean archives) {
						// On any RESULT other than OK the grid stays empty, but the dialog is
						// still dismissed below.
						if (archives.getRESULT().equalsIgnoreCase("OK")) {

							// Appends rather than replaces; this is safe only because the request
							// is made once, from InitData.
							mChildrenList.addAll(archives.getCHILDREN_LIST());
							mAdapter.notifyDataSetChanged();

						}
						dismissDialog();
					}
				}, new VolleyErrorListener());
	}
	
	
	
	public void reqeustAddChildrenWeekStar(String CHILDREN_IDS){
		showProgressDialog("正在处理中...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("TEACHER_ID", mTeacher_id);
		params.put("SESSION_ID", mSession_id);
		params.put("CHILDREN_IDS", CHILDREN_IDS);

		HttpAPI.createAndStartPostRequest(this, "AddChildrenWeekStar.do", params,
				null, BaseResponseBean.class,
				new Response.Listener<BaseResponseBean>() {

					@Override
					public void onResponse(BaseResponseBean baseResponse) {
						dismissDialog();
						// Success hands RESULT_OK back to the caller, which uses it to reload its
						// list; on failure the screen stays open and shows the server's
						// RESULTDESC.
						if ("OK".equalsIgnoreCase(baseResponse.getRESULT())) {
							setResult(RESULT_OK);
							finish();
						}else {
							showToast(baseResponse.getRESULTDESC());
						}
					}
				}, new VolleyErrorListener());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The id is read from the tapped child, so selection is tracked by child id and not by
		// grid position.
		ChildrenList bean=mChildrenList.get(position);
		String child_ID = bean.getCHILD_ID();
		//存在就删除，不存在就添加
		if (mChildIdList.contains(child_ID)) {
			// The argument is a String, so this removes by value and not by index: with ids
			// ["5","9"], tapping child "5" leaves ["9"].
			mChildIdList.remove(child_ID);
		}else {
			mChildIdList.add(child_ID);
		}
		// Redraws the grid so the tapped cell shows its new selected state.
		mAdapter.notifyDataSetChanged();
	}

}
