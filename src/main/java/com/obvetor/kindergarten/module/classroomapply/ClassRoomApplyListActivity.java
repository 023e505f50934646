/*
 * Keeps the current function room, its loaded bookings and the page counter in fields shared by
 * all the request callbacks. At start-up the screen reads the teacher and session ids from the
 * login and requests the room list. The first room becomes current, which resets PAGENUM to 1 and
 * requests that room's bookings. Pull-to-refresh, a room chosen in the dialog and a successful
 * apply result all restart at page 1, while load-more increments PAGENUM and appends; a failed
 * page request rolls the counter back. A cancelled booking is removed from the list only after the
 * server answers OK.
 */
package com.obvetor.kindergarten.module.classroomapply;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.GetBookClassroomListBean;
import com.obvetor.kindergarten.common.bean.GetFunctionListBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;
import com.obvetor.kindergarten.module.classroomapply.adapter.ClassRoomApplyListAdapter;
import com.obvetor.kindergarten.module.classroomapply.adapter.ClassRoomListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能室申请：lists the bookings of the chosen function room (getBookClassroomList.do, paged),
 * lets the teacher pick another room (getFunctionList.do), apply for it or edit a booking
 * (ClassRoomApplyActivity, for a result) and cancel a booking (deleteBookClassroom.do).
 */
public class ClassRoomApplyListActivity extends AbsBaseActivity implements View.OnClickListener, MFListView.OnRefreshListener {
	/**
	 * Request code that onActivityResult matches.
	 */
	private static final int REQUEST_APPLY = 1;

	private String mTeacher_id;
	private String mSession_id;
	/**
	 * Stays null when the login has no class; the CLASSNAME extra is then sent as null.
	 */
	private String mClass_name;

	private TextView mFunction_tv;
	private MFListView mListView;
	private ClassRoomApplyListAdapter mAdapter;
	/**
	 * The same list instance the adapter holds. It is cleared and refilled in place and never
	 * replaced, so notifyDataSetChanged sees every change.
	 */
	private List<GetBookClassroomListBean.BookClassroomListBean> mList = new ArrayList<GetBookClassroomListBean.BookClassroomListBean>();
	private List<GetFunctionListBean.FunctionListBean> mFunctionList = new ArrayList<GetFunctionListBean.FunctionListBean>();
	/**
	 * Null until the room list arrives with at least one room; apply, refresh and load-more check
	 * it.
	 */
	private GetFunctionListBean.FunctionListBean mCurrentFunction;

	/**
	 * 1-based number of the last requested page; changed by refresh, load-more, room changes and
	 * rollbackPage.
	 */
	private int PAGENUM = 1;
	/**
	 * A page holding at least this many rows is taken to mean more may follow.
	 */
	private int PAGESIZE = 10;

	/**
	 * Ends the pull states and the progress dialog before the failure is reported.
	 */
	private Response.ErrorListener mError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Both pull states are stopped because the failing request may have come from either
			// gesture.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			dismissDialog();
			RequestError.Error(error);
		}
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classroomapply_list);
		InitUI();
		InitData();
	}

	private void InitUI() {
		InitTitle();
		mFunction_tv = (TextView) findViewById(R.id.classroomapply_function_tv);
		mListView = (MFListView) findViewById(R.id.classroomapply_list);
		mFunction_tv.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setPullRefreshEnable(true);
		// Load-more starts off and is enabled only after a full page arrives.
		mListView.setPullLoadEnable(false);
	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("功能室申请");
		setLeftVisiable(true);
		setRightVisiable(true, "申请", 0);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}

	private void InitData() {
		LoginBean loginBean = KindergartenApplication.getLoginBean(this);
		// No null checks on the login or its data: this screen expects a stored login.
		mTeacher_id = loginBean.getData().getTEACHER_ID();
		mSession_id = loginBean.getData().getSESSION_ID();
		if (loginBean.getData().getTEACHER_CLASS() != null) {
			mClass_name = loginBean.getData().getTEACHER_CLASS().getCLASS_NAME();
		}
		mAdapter = new ClassRoomApplyListAdapter(this, mTeacher_id, mSession_id, mList);
		mListView.setAdapter(mAdapter);
		// The dialog stays up across both chained requests; the bookings response dismisses it,
		// and so does any room-list outcome that loads no bookings.
		showProgressDialog("正在加载中");
		requestFunctionList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kindergarten_leftbtn:
			finish();
			break;
		case R.id.kindergarten_rightbtn:
			// An empty id with no bean means a new application.
			apply("", null);
			break;
		case R.id.classroomapply_function_tv:
			showFunctionDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens ClassRoomApplyActivity for the current room. An empty bookClassroomId applies anew;
	 * an id together with its bean edits that booking.
	 */
	public void apply(String bookClassroomId, GetBookClassroomListBean.BookClassroomListBean bean) {
		if (mCurrentFunction == null) {
			Toast.makeText(this, "暂无可申请的功能室", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, ClassRoomApplyActivity.class);
		intent.putExtra("TEACHERID", mTeacher_id);
		intent.putExtra("SESSIONID", mSession_id);
		intent.putExtra("CLASSNAME", mClass_name);
		intent.putExtra("BOOKCLASSROOMID", bookClassroomId);
		// Both beans are put into the intent, so they must be Serializable or Parcelable.
		intent.putExtra("FUNCION", mCurrentFunction);
		if (bean != null) {
			intent.putExtra("BOOKCLASSROOM", bean);
		}
		startActivityForResult(intent, REQUEST_APPLY);
	}

	/**
	 * 取消预约：deletes the booking on the server and drops it from the list.
	 *
	 * @param bean          the booking to cancel
	 * @param isShowloading whether to show the progress dialog meanwhile
	 */
	public void requestPrintCardByFunctionRoom(final GetBookClassroomListBean.BookClassroomListBean bean, boolean isShowloading) {
		if (isShowloading) {
			showProgressDialog("正在取消...");
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("TEACHER_ID", mTeacher_id);
		params.put("SESSION_ID", mSession_id);
		params.put("BOOKCLASSROOM_ID", bean.getBOOKCLASSROOMID());
		HttpAPI.createAndStartPostRequest(this, HttpAPI.deleteBookClassroom, params, null, BaseResponseBean.class, new Response.Listener<BaseResponseBean>() {
			@Override
			public void onResponse(BaseResponseBean response) {
				dismissDialog();
				if ("OK".equalsIgnoreCase(response.getRESULT())) {
					// Removal relies on the same bean object that came from mList; no reload
					// follows, so PAGENUM stays as it was.
					mList.remove(bean);
					mAdapter.notifyDataSetChanged();
					Toast.makeText(ClassRoomApplyListActivity.this, "已取消该申请", Toast.LENGTH_SHORT).show();
				} else if ("NOLOGIN".equalsIgnoreCase(response.getRESULT())) {
					NoLoginToast.haveNoLogin(ClassRoomApplyListActivity.this);
				} else {
					Toast.makeText(ClassRoomApplyListActivity.this, response.getRESULTDESC(), Toast.LENGTH_SHORT).show();
				}
			}
		}, mError);
	}

	/**
	 * 功能室列表：the first room becomes the current one and its bookings are loaded.
	 */
	private void requestFunctionList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("TEACHER_ID", mTeacher_id);
		params.put("SESSION_ID", mSession_id);
		HttpAPI.createAndStartPostRequest(this, HttpAPI.getFunctionList, params, null, GetFunctionListBean.class, new Response.Listener<GetFunctionListBean>() {
			@Override
			public void onResponse(GetFunctionListBean response) {
				if ("OK".equalsIgnoreCase(response.getRESULT())) {
					mFunctionList.clear();
					if (response.getRESULTLIST() != null) {
						mFunctionList.addAll(response.getRESULTLIST());
					}
					if (mFunctionList.size() > 0) {
						// The return skips dismissDialog, because the bookings request started
						// here dismisses the dialog itself.
						setCurrentFunction(mFunctionList.get(0));
						return;
					}
					dismissDialog();
					Toast.makeText(ClassRoomApplyListActivity.this, "暂无功能室", Toast.LENGTH_SHORT).show();
				} else if ("NOLOGIN".equalsIgnoreCase(response.getRESULT())) {
					dismissDialog();
					NoLoginToast.haveNoLogin(ClassRoomApplyListActivity.this);
				} else {
					dismissDialog();
					Toast.makeText(ClassRoomApplyListActivity.this, response.getRESULTDESC(), Toast.LENGTH_SHORT).show();
				}
			}
		}, mError);
	}

	/**
	 * Shows the room and reloads its bookings from the first page.
	 */
	private void setCurrentFunction(GetFunctionListBean.FunctionListBean function) {
		mCurrentFunction = function;
		mFunction_tv.setText(function.getROOMNAME());
		// A new room always starts at page 1, so its bookings replace the previous room's rows.
		PAGENUM = 1;
		requestBookClassroomList();
	}

	/**
	 * 预约列表：page PAGENUM of the current room's bookings. Page 1 replaces the list; a full page
	 * turns load-more on.
	 */
	private void requestBookClassroomList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("TEACHER_ID", mTeacher_id);
		params.put("SESSION_ID", mSession_id);
		// mCurrentFunction must be set here; every caller either sets it first or checks it.
		params.put("FUNCTIONROOM_ID", mCurrentFunction.getID());
		params.put("PAGENUM", String.valueOf(PAGENUM));
		params.put("PAGESIZE", String.valueOf(PAGESIZE));
		// Captured so that the callbacks roll back the page this request asked for, even if
		// PAGENUM has moved in the meantime.
		final int page = PAGENUM;
		HttpAPI.createAndStartPostRequest(this, HttpAPI.getBookClassroomList, params, null, GetBookClassroomListBean.class, new Response.Listener<GetBookClassroomListBean>() {
			@Override
			public void onResponse(GetBookClassroomListBean response) {
				// The dialog and both pull states are ended on every answer, whatever its RESULT.
				dismissDialog();
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if ("OK".equalsIgnoreCase(response.getRESULT())) {
					List<GetBookClassroomListBean.BookClassroomListBean> result = response.getRESULTLIST();
					// Reads the field at answer time, so the list is cleared whenever the counter
					// is 1 by then.
					if (PAGENUM == 1) {
						mList.clear();
					}
					if (result != null) {
						mList.addAll(result);
					}
					// With PAGESIZE 10, a page of 10 keeps load-more on, while a page of 7, or
					// none at all, turns it off.
					mListView.setPullLoadEnable(result != null && result.size() >= PAGESIZE);
					mAdapter.notifyDataSetChanged();
				} else if ("NOLOGIN".equalsIgnoreCase(response.getRESULT())) {
					rollbackPage(page);
					NoLoginToast.haveNoLogin(ClassRoomApplyListActivity.this);
				} else {
					rollbackPage(page);
					Toast.makeText(ClassRoomApplyListActivity.this, response.getRESULTDESC(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Roll back first; the shared mError then ends the pull states and the dialog and
				// reports the failure.
				rollbackPage(page);
				mError.onErrorResponse(error);
			}
		});
	}

	private void rollbackPage(int page) {
		// Undoes only a failed load-more page, and only if no newer request has changed PAGENUM.
		// E.g. page 3 failing while PAGENUM is 3 sets it to 2, so the next load-more asks for 3
		// again; page 1 is never decremented.
		if (page > 1 && PAGENUM == page) {
			PAGENUM--;
		}
	}

	/**
	 * 选择功能室：a dialog listing the rooms, the current one highlighted.
	 */
	private void showFunctionDialog() {
		if (mFunctionList.size() == 0) {
			// With no rooms yet, the room list is requested again instead of showing an empty
			// dialog; no progress dialog is shown for this retry.
			requestFunctionList();
			return;
		}
		final Dialog dialog = createDialog(this, R.layout.classroomapply_function_dialog);
		dialog.setCanceledOnTouchOutside(true);
		ListView list = (ListView) dialog.findViewById(R.id.classroomapply_function_list);
		// The adapter is given the current room so it can highlight it.
		final ClassRoomListAdapter adapter = new ClassRoomListAdapter(this, mFunctionList, mCurrentFunction);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped room is recorded in the adapter and then read back from it as the new
				// current room.
				adapter.setmCurrenFunction(mFunctionList.get(position));
				dialog.dismiss();
				// Shown before the request so that the bookings response's dismissDialog closes
				// it.
				showProgressDialog("正在加载中");
				setCurrentFunction(adapter.getmCurrenFunction());
			}
		});
		dialog.show();
	}

	@Override
	public void onRefresh() {
		// With no room yet, the pull ends at once and rooms are fetched; a successful fetch loads
		// page 1.
		if (mCurrentFunction == null) {
			mListView.stopRefresh();
			requestFunctionList();
			return;
		}
		PAGENUM = 1;
		requestBookClassroomList();
	}

	@Override
	public void onLoadMore() {
		if (mCurrentFunction == null) {
			// Ends the gesture without sending a request.
			mListView.stopLoadMore();
			return;
		}
		// Incremented before the request; a failure undoes it through rollbackPage.
		PAGENUM++;
		requestBookClassroomList();
	}

	/**
	 * A booking was made or changed: reload the first page so the list shows the server's state.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for this request code reloads; any other result leaves the list as it is.
		if (requestCode == REQUEST_APPLY && resultCode == Activity.RESULT_OK && mCurrentFunction != null) {
			showProgressDialog("正在加载中");
			PAGENUM = 1;
			requestBookClassroomList();
		}
	}
}
