/*
 * Screen for submitting a classroom booking. It reads ids and an optional existing booking from
 * the launching intent. The user picks a date and a time range through dialogs, and the screen
 * validates them and posts them to bookClassroom.do. onCreate must run InitUI before InitData,
 * because InitData writes into the views InitUI looks up. On an OK result it returns the date,
 * time range, remark and edit flag to the caller and closes; otherwise it shows the server's
 * description.
 */
package com.obvetor.kindergarten.module.classroomapply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.GetBookClassroomListBean;
import com.obvetor.kindergarten.common.bean.GetFunctionListBean;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.widget.dialog.DateDialog;
import com.obvetor.kindergarten.common.widget.dialog.TimeDialog;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ClassRoomApplyActivity extends AbsBaseActivity implements View.OnClickListener {

	//普通传递过来的参数
	private String mSession_id;
	private String mClass_name;
	/**
	 * Empty means a new application; any other value, including null when the extra is absent,
	 * makes isEdit 1.
	 */
	private String mBookClassRoom_id;//预约ID
	private GetFunctionListBean.FunctionListBean mFunctionbean;
	private GetBookClassroomListBean.BookClassroomListBean mBookClassroom;

	//页面传递多数据
	private String mDate;
	private String mTime2time;
	private String mGoal;
	private String mTeacher_id;
	//申请教室的类型
	private int isEdit=0;//0:申请
	private TextView mClassname_tv;
	private TextView mStarttime_tv;
	private TextView mEndtime_tv;
	private TextView mFunctionname_tv;
	private EditText mGoal_et;
	/**
	 * Shared by every request: closes the progress dialog and hands the error to RequestError.
	 */
	private Response.ErrorListener mError = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissDialog();
			RequestError.Error(error);
		}
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classroomapply_activity);
		InitUI();
		InitEvent();
		InitData();
	}

	
	private void InitEvent() {
		mStarttime_tv.setOnClickListener(this);
		mEndtime_tv.setOnClickListener(this);
	}


	private void InitData() {
		Intent intent = getIntent();
		if (intent != null) {
			mTeacher_id = intent.getStringExtra("TEACHERID");
			mSession_id = intent.getStringExtra("SESSIONID");
			mClass_name = intent.getStringExtra("CLASSNAME");
			mBookClassRoom_id = intent.getStringExtra("BOOKCLASSROOMID");
			mFunctionbean = (GetFunctionListBean.FunctionListBean) intent.getSerializableExtra("FUNCION");
			mBookClassroom = (GetBookClassroomListBean.BookClassroomListBean) intent.getSerializableExtra("BOOKCLASSROOM");
		}
		if ("".equalsIgnoreCase(mBookClassRoom_id)) {
			isEdit = 0;
		} else {
			isEdit = 1;
		}

		mClassname_tv.setText(mClass_name);
		// "FUNCION" must be supplied; mFunctionbean is dereferenced here and again in commit
		// without a null check.
		mFunctionname_tv.setText(mFunctionbean.getROOMNAME());
		if (mBookClassroom != null) {
			// An existing TIME is expected as "yyyy-MM-dd HH:mm-HH:mm"; the part before the space
			// fills the date field and the part after fills the time-range field.
			String time = mBookClassroom.getTIME().trim();
			String[] split = getDate(time);
			if (split != null) {
				mStarttime_tv.setText(split[0]);
				mEndtime_tv.setText(split[1]);
				mGoal_et.setText(mBookClassroom.getREMARK());
			}
		}
	}

	private void InitUI() {
		InitTitle();
		mClassname_tv = (TextView) findViewById(R.id.classroom_classname_tv);
		mStarttime_tv = (TextView) findViewById(R.id.classroom_starttime_tv);
		mEndtime_tv = (TextView) findViewById(R.id.classroom_endtime_tv);
		mFunctionname_tv = (TextView) findViewById(R.id.classroom_functionname_tv);
		mGoal_et = (EditText) findViewById(R.id.classroom_goal_et);
	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("申请纪录");
		setRightVisiable(true, "提交", 0);
		setLeftVisiable(true);
		// Both title buttons and both time fields route through onClick, which dispatches by view
		// id.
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
				commit();
				break;
			case R.id.classroom_starttime_tv:
				showDatedialog();
				break;
			case R.id.classroom_endtime_tv:
				showTime2time();
				break;
		}
	}


	private void commit() {
		// The start-time field holds the date and the end-time field holds the "HH:mm-HH:mm"
		// range, as filled by the dialogs or InitData.
		mDate = mStarttime_tv.getText().toString().trim();
		mTime2time = mEndtime_tv.getText().toString().trim();
		mGoal = mGoal_et.getText().toString().trim();
		if (mDate == null || "".equals(mDate)) {
			Toast.makeText(this,"请选择日期", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mTime2time == null || "".equals(mTime2time)) {
			Toast.makeText(this, "请选择时间段", Toast.LENGTH_SHORT).show();
			return;
		}

//      判断当前日期不能少于等于当前时间
		if (!isValidDate(mDate)) {
			Toast.makeText(this, "使用时间不能少于或等于当天时间!", Toast.LENGTH_SHORT).show();
			return;
		}
//      判断开始时间不能大于等于结束时间
		boolean boo = isValid(mTime2time);
		if (boo) {
			// Expands the range into two full timestamps: range "08:00-09:30" gives "<date>
			// 08:00:00" and "<date> 09:30:00".
			String[] split = mTime2time.split("-");
			String starttime = mDate + " " + split[0] + ":00";
			String endtime = mDate + " " + split[1] + ":00";
			// mBookClassRoom_id is sent unchanged, empty for a new application.
			requestBookClassroom(mFunctionbean.getID(), mBookClassRoom_id, mGoal, starttime, endtime, true);
		} else {
			Toast.makeText(ClassRoomApplyActivity.this, "开始时间不能大于或等于结束时间!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requires a "-" in time, else split[1] throws. Parses both halves as HH:mm and is true only
	 * when start is strictly before end; a half that fails to parse stays 0.
	 */
	private boolean isValid(String time) {
		boolean boo = false;
		String[] split = time.split("-");
		String starttime = split[0];
		String endtime = split[1];
		long millis1 = 0;
		long millis2 = 0;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		try {
			millis1 = format.parse(starttime).getTime();
			millis2 = format.parse(endtime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (millis1 < millis2) {
			boo = true;
		}
		return boo;
	}

	/**
	 * True only when midnight of the chosen date plus one second is later than
	 * DateUtil.getNextDayTimeMillis(); a parse failure leaves 0 and returns false.
	 */
	private boolean isValidDate(String date) {
		boolean boo = false;
		long nextday = DateUtil.getNextDayTimeMillis();
		long currentday = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			currentday = format.parse(date).getTime() + 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (currentday > nextday) {
			boo = true;
		}
		return boo;
	}

	private void showTime2time() {
		TimeDialog timedialog = new TimeDialog(this);
		timedialog.showTimeDialog(mEndtime_tv);
	}
	

	private void showDatedialog() {
		DateDialog dateDialog = new DateDialog(this);
		dateDialog.showDialog(mStarttime_tv);
	}
	
	private void requestBookClassroom(String FUNCTIONROOM_ID, String BOOKCLASSROOM_ID,String  REMARK,String  STARTDATE,String ENDDATE, boolean isShowloading) {
		if (isShowloading) {
			showProgressDialog("正在加载中");
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("TEACHER_ID", mTeacher_id);
		params.put("SESSION_ID", mSession_id);
		params.put("FUNCTIONROOM_ID", FUNCTIONROOM_ID);
		params.put("BOOKCLASSROOM_ID", BOOKCLASSROOM_ID);
		params.put("REMARK", REMARK);
		params.put("STARTDATE", STARTDATE);
		params.put("ENDDATE", ENDDATE);
		// Both listeners close the progress dialog opened above; the success path checks RESULT
		// case-insensitively against "OK".
		HttpAPI.createAndStartPostRequest(this, "bookClassroom.do", params, null, BaseResponseBean.class, new Response.Listener<BaseResponseBean>() {
			@Override
			public void onResponse(BaseResponseBean response) {
				dismissDialog();
				if ("OK".equalsIgnoreCase(response.getRESULT())) {
					//申请成功,当前纪录，日期，申请纪录当前Activity关闭。
					GetBookClassroomListBean.BookClassroomListBean bookclassroom = new GetBookClassroomListBean.BookClassroomListBean();
					String datetime = mDate + " " + mTime2time;
					bookclassroom.setTIME(datetime);
					bookclassroom.setREMARK(mGoal);
					Intent intent = new Intent();
					intent.putExtra("TYPE", isEdit);
					intent.putExtra("DATE", mDate);
					intent.putExtra("CLASSROOM", bookclassroom);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(ClassRoomApplyActivity.this, response.getRESULTDESC(), Toast.LENGTH_SHORT).show();
				}
			}
		}, mError);
	}

	/**
	 * Splits on single spaces and returns null when there are fewer than two parts; InitData reads
	 * only the first two.
	 */
	private String[] getDate(String datetime) {
		String[] split = datetime.split(" ");
		String[] result = null;
		if (split.length < 2) {
			return result;
		} else {
			result = split;
		}
		return result;
	}
}
