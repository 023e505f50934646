/*
 * Shows one child's archive: the name and portrait come from the ChildrenList passed in the
 * intent, and the sex, birthday, admission date, opening-time count and parent contacts come from
 * one POST request sent on creation. onCreate must read that extra before InitUi, because
 * InitTitle builds the title from the child's name. The success listener stores the reply in
 * archivesBean and fills child_PARENTS. onClick reads both, so the call dialog and the two list
 * screens open only after a successful reply.
 */
package com.obvetor.kindergarten.module.classmanage.record;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.ChildContact;
import com.obvetor.kindergarten.common.bean.ChildrenList;
import com.obvetor.kindergarten.common.bean.GetOneChildArchivesBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * All clicks on the back button, the call button and the two record rows are handled by this
 * activity's onClick.
 */
public class RecordDetailActivity extends AbsBaseActivity implements View.OnClickListener {
	private ImageView mPortrait;
	private TextView mRecordName;
	private TextView mRecordBirthday;
	private TextView mRecordEnrol;
	private LinearLayout mRecordGrow;
	private LinearLayout mRecordClass;
	private ImageButton mCallBtn;
	/**
	 * Shared by both navigation targets; each click overwrites it before starting the next screen.
	 */
	private Intent intent;
	private TextView mSex;
	private String SESSION_ID;
	private String TEACHER_ID;
	private String CHILD_ID;
	private ChildrenList childrenList;
	/**
	 * Stays null until a reply with RESULT "OK" arrives, and while it is null taps on the growth
	 * and class rows do nothing.
	 */
	private GetOneChildArchivesBean archivesBean;
	private ArrayList<ChildContact> child_PARENTS;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classmanage_recorddetail_1);
		// The extra must be present, because InitUi and InitData both read from childrenList
		// straight away.
		childrenList = (ChildrenList) getIntent().getSerializableExtra("CHILDRENLIST");
		InitUi();
		InitData();
	}

	private void InitData() { // 初始化数据
		LoginBean loginBean = KindergartenApplication.getLoginBean(this);
		SESSION_ID = loginBean.getData().getSESSION_ID();
		TEACHER_ID = loginBean.getData().getTEACHER_ID();
		// Created empty before the request is sent, so onClick can test its size at any time; the
		// success listener only appends to it.
		child_PARENTS = new ArrayList<ChildContact>();
		CHILD_ID = childrenList.getCHILD_ID();
		if (null != childrenList.getCHILD_ICON() && childrenList.getCHILD_ICON().contains("http://")) {
			ImageLoader.getInstance().displayImage(childrenList.getCHILD_ICON() + "?imageView2/1/w/200/h/200", mPortrait);
		}
		mRecordName.setText(childrenList.getCHILD_NAME());
		RequestDetail();
	}

	public void RequestDetail() {
		// Both listeners dismiss this dialog, so it stays up until the request ends, whether it
		// succeeds or fails.
		showProgressDialog("正在加载...");
		Map<String, String> params = RequestMap.getOneChildArchivesParams(SESSION_ID, CHILD_ID, TEACHER_ID);
		HttpAPI.createAndStartPostRequest(getApplicationContext(), "round3/getOneChildrenArchives.do", params, null, GetOneChildArchivesBean.class, new GetOneChildArchivesOK(), new GetErrorListener(), true);
	}

	private void InitUi() {
		InitTitle();
		mRecordGrow = (LinearLayout) findViewById(R.id.record_grow);
		mRecordClass = (LinearLayout) findViewById(R.id.record_class);
		mPortrait = (ImageView) findViewById(R.id.recorddetail_portrait);
		mRecordName = (TextView) findViewById(R.id.recorddetail_name);
		mRecordBirthday = (TextView) findViewById(R.id.recorddetail_birthday);
		mRecordEnrol = (TextView) findViewById(R.id.recorddetail_enrol);
		mSex = (TextView) findViewById(R.id.sex);
		mCallBtn = (ImageButton) findViewById(R.id.recorddetail_call_imgBtn);
		mRecordGrow.setOnClickListener(this);
		mCallBtn.setOnClickListener(this);
		mRecordClass.setOnClickListener(this);
	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText(childrenList.getCHILD_NAME() + "的档案");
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
			// The contact dialog opens only when the archive reply listed at least one parent
			// contact.
			case R.id.recorddetail_call_imgBtn:
				if (child_PARENTS.size() > 0) {
					RecordCallDialog.Builder builder = new RecordCallDialog.Builder(this);
					Dialog dialog = builder.create(child_PARENTS);
					dialog.show();
				} else {
					showToast("当前没有数据");
				}
			break;
		case R.id.record_grow:
			// Both list screens need a time list from the archive reply, so taps made before the
			// reply arrives are ignored.
			if (null != archivesBean) {
				intent = new Intent(this, RecordgrowListActivity.class);
				intent.putExtra("CHILDREN_ID", childrenList.getCHILD_ID());
				intent.putExtra("CHILD_NAME", childrenList.getCHILD_NAME());
				intent.putExtra("RESULTALBUMTIME", archivesBean.getRESULTALBUMTIME());
				startActivity(intent);
			}

			break;
		case R.id.record_class:
			if (null != archivesBean) {
				intent = new Intent(this, RecordClassListActivity.class);
				intent.putExtra("CHILDREN_ID", childrenList.getCHILD_ID());
				intent.putExtra("CHILD_NAME", childrenList.getCHILD_NAME());
				intent.putExtra("RESULTMOMENTTIME", archivesBean.getRESULTMOMENTTIME());
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	private class GetOneChildArchivesOK implements Response.Listener<GetOneChildArchivesBean> {

		@Override
		public void onResponse(GetOneChildArchivesBean arg0) {
			dismissDialog();
			// The result is matched case-insensitively, so "ok" also counts as success.
			if (arg0.getRESULT().equalsIgnoreCase("OK")) {
				archivesBean = arg0;
				mSex.setText(arg0.getRESULTDATA().getCHILD_SEX());
				// Appending "" turns the value into a string before DateUtil.FormatData formats
				// it.
				mRecordBirthday.setText(DateUtil.FormatData(arg0.getRESULTDATA().getCHILD_BIRTHDAY() + ""));
				mRecordEnrol.setText(DateUtil.FormatData(arg0.getRESULTDATA().getCHILD_ADMISSION() + ""));
				// Replaces the title set in InitTitle with one that also carries the
				// CHILD_OPENTIME value from the reply.
				setTitleText(childrenList.getCHILD_NAME() + "的档案(已使用" + arg0.getRESULTDATA().getCHILD_OPENTIME() + "天)");
				ArrayList<ChildContact> child_PARENTS2 = arg0.getRESULTDATA().getCHILD_PARENTS();
				// A null or empty contact list leaves child_PARENTS empty, so the call button then
				// only shows a toast.
				if (child_PARENTS2 != null && child_PARENTS2.size() > 0) {
					child_PARENTS.addAll(child_PARENTS2);
				}
			} else {
				// Any other result shows the server's description and leaves archivesBean null.
				showToast(arg0.getRESULTDESC());
			}
		}

	}

	private class GetErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			dismissDialog();
			RequestError.Error(arg0);
		}

	}
}
