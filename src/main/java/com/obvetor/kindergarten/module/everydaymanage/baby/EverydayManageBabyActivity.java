/*
 * Shows a class's daily child records for a day, a week or a month, depending on the teacher's
 * MANIFESTATION_SETTING ("ONE", "TWO" or "THREE"). InitData picks that mode, sets the
 * START_TIME/END_TIME range and makes the first request. Picking a new date, pulling to refresh or
 * returning from the record or details screen resends the request with the current range. Each
 * successful response replaces the list, saves the returned items, hands them to
 * LoadStatusService, and updates the attendance and recorded counts that decide whether the add
 * buttons open the record screen.
 */
package com.obvetor.kindergarten.module.everydaymanage.baby;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.Constants;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.GetDailyeManagementChangeBean;
import com.obvetor.kindergarten.common.bean.GetDailyeManagementChangeBean.GetDailyManagementResultData;
import com.obvetor.kindergarten.common.bean.GetDailyeManagementChangeBean.ItemsBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.bean.SaveItemBean;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.widget.dialog.CustomDatePickerDialog;
import com.obvetor.kindergarten.common.widget.dialog.CustomDatePickerDialog.PostListener;
import com.obvetor.kindergarten.common.widget.dialog.CustomTHREEDatePickerDialog;
import com.obvetor.kindergarten.common.widget.dialog.CustomTHREEDatePickerDialog.ThreePostListener;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView.OnRefreshListener;
import com.obvetor.kindergarten.common.widget.wheelview.WheelView;
import com.obvetor.kindergarten.common.widget.wheelview.adapters.ArrayWheelAdapter;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;
import com.obvetor.kindergarten.module.everydaymanage.record.EveryBabydayRecordActivity;
import com.obvetor.kindergarten.service.LoadStatusService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class EverydayManageBabyActivity extends AbsBaseActivity implements OnClickListener,
		OnRefreshListener, OnItemClickListener {
	/**
	 * Login data read in InitData; the session, teacher and class ids and the display mode all
	 * come from it.
	 */
	private LoginBean.LoginResultData loginResultData;
	private DailyBabyListViewAdapter adapter = null;
	private MFListView listview = null;
	private RelativeLayout mNoData;
	private Button mEveryAdd;
	private String mTeacherId; // 老师id
	private String mClassId;
	private String mSessionId;
	/**
	 * List backing the adapter; the response handler clears and refills it in place, so the
	 * adapter keeps the same reference.
	 */
	private ArrayList<GetDailyeManagementChangeBean.GetDailyManagementResultData> mResultData;
	/**
	 * With page 1 and a size of 1000 every request asks for one large page, and load-more stays
	 * disabled.
	 */
	private static int PAGESIZE = 1000;
	private static int PAGENO = 1;
	/**
	 * Public static, so the counts are shared by every instance and survive until the next
	 * successful response overwrites them.
	 */
	public static int mToadyAttendNum;// 今天出勤人数
	public static int mTodayRecordNum;// 今天记录人数
	private TextView tv_everydaymanage_attendent_record;//今日全班记录人数
	/**
	 * Day and month pickers are created on first use and reused after that through resetDate.
	 */
	private CustomDatePickerDialog mp;
	private CustomTHREEDatePickerDialog mpThree;
	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView tv_dailymanage_date;//日期显示
	private LinearLayout linear_outer_date;//外框（控制弹出日期控件）
	private ImageButton imgbtn_levave_message_inverted_triangle;
	/**
	 * Display mode: "ONE" is day, "TWO" is week, "THREE" is month; any other value leaves
	 * START_TIME and END_TIME null.
	 */
	private String manifestation_SETTING;// 开关
	
	/**
	 * Range sent with every request; each picker confirm handler sets both before it reloads.
	 */
	private String START_TIME;
	private String END_TIME;
	/**
	 * Week entries for the wheel, built from today's date; each entry is a start and end date
	 * joined by "-", with "." inside each date.
	 */
	private String[] selector_dates;//展示日期集合
	private SettingManagerUtils settingManagerUtils;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.everydaymanage_baby);
		// InitUI must run first: InitData hands the list view and the date TextView to the adapter
		// and sets the title text.
		InitUI();
		InitData();
		
	}
	
	public void InitData(){
		// Created before the request because the response handler saves the items through it.
		settingManagerUtils=new SettingManagerUtils(this);
		loginResultData = KindergartenApplication.getLoginBean(this).getData();
		manifestation_SETTING=loginResultData.getPOWERDATA().getMANIFESTATION_SETTING();
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
		// Only the week mode ("TWO") reads this list, through the selector dialog.
		selector_dates=DateUtil.InitSelectorData(DateUtil.FormatData("" + System.currentTimeMillis()));
		mSessionId = loginResultData.getSESSION_ID();
		mTeacherId = loginResultData.getTEACHER_ID();
		mClassId = loginResultData.getTEACHER_CLASS().getCLASS_ID();
		mResultData = new ArrayList<GetDailyManagementResultData>();
		adapter = new DailyBabyListViewAdapter(EverydayManageBabyActivity.this,
		mResultData, mYear, mMonth, mDay, tv_dailymanage_date);
		listview.setAdapter(adapter);
		//不同显示日期格式初始化
		if(manifestation_SETTING.equalsIgnoreCase("ONE")){
			tv_dailymanage_date.setText(DateUtil.EveryformatDate(mYear, mMonth, mDay));
			START_TIME=DateUtil.FormatData("" + System.currentTimeMillis());
			END_TIME=DateUtil.FormatData("" + System.currentTimeMillis());
		}else if(manifestation_SETTING.equalsIgnoreCase("THREE")){
			tv_dailymanage_date.setText(DateUtil.formatMonth(mYear, mMonth));
			String[] month_entity=DateUtil.getTitleTomonth(DateUtil.formatMonth_(mYear, mMonth));
			START_TIME=month_entity[0];
			END_TIME=month_entity[1];
		}else if(manifestation_SETTING.equalsIgnoreCase("TWO")){
			// Week mode renders this week's start and end as the title, then parses that title
			// back into its two dates and turns "." into "-" for the request range.
			tv_dailymanage_date.setText(setDateTitle(DateUtil.FormatData("" + System.currentTimeMillis())));
			String[] week_entity= DateUtil.getTitleToTHREE(tv_dailymanage_date.getText().toString());
			START_TIME=week_entity[0].replace(".", "-");
			END_TIME=week_entity[1].replace(".", "-");
		}
		showProgressAnimDialog("正在加载中...");
		RequestDailyManagementChange(mSessionId, mClassId,mTeacherId, PAGENO, PAGESIZE);
	}
	/** 展示周数据加载 处理*/
	private String setDateTitle(String date) {
		String[] tTimes = DateUtil.getDaysStartAndEndOfWeekByDate(date);
		return DateUtil.formatDate2Title(tTimes);
	}
	
	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("宝宝表现");
		setLeftVisiable(true);
		setRightVisiable(true, null, R.drawable.selector_homevork_rbtn_plus);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}

	private void InitUI() {
		InitTitle();
		mNoData = (RelativeLayout) findViewById(R.id.Every_nodata_layout);
		mEveryAdd = (Button) findViewById(R.id.every_add_nodata);
		tv_dailymanage_date =(TextView) findViewById(R.id.tv_dailymanage_date);//日期显示
		tv_everydaymanage_attendent_record=(TextView) findViewById(R.id.tv_everydaymanage_attendent_record);
		linear_outer_date=(LinearLayout) findViewById(R.id.outer_date);//外框
		linear_outer_date.setOnClickListener(this);
		imgbtn_levave_message_inverted_triangle=(ImageButton) findViewById(R.id.imgbtn_levave_message_inverted_triangle);
		imgbtn_levave_message_inverted_triangle.setOnClickListener(this);
		listview = (MFListView) findViewById(R.id.dailymanage_list);
		listview.setOnRefreshListener(this);
		listview.setPullLoadEnable(false);
		listview.setOnItemClickListener(this);
		mEveryAdd.setOnClickListener(this);
	}

	/** 请求展示每日常规 **/
	public void RequestDailyManagementChange(String sessionId, String classId,
			String teacherId, int pageNo, int pageSize) {
		if (Utils.checkNetWork(EverydayManageBabyActivity.this)) {
			Map<String, String> params = RequestMap
					.RequestDailyManagementChangeParams(sessionId, mClassId, START_TIME, END_TIME,
							teacherId, pageNo, pageSize);
			HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
					"round3/getDailyeManagement.do", params, null, GetDailyeManagementChangeBean.class,
					new GetRightChangeListener(), new ErrListener());
		} else {
			dismissCustomProgressDialog();
			showToast("没有网络连接哦，请检查网络是否打开！");
		}
	}
	
	/**
	 * On a network or server error it closes the progress dialog, passes the error to RequestError
	 * and ends any pull-to-refresh.
	 */
	private class ErrListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			dismissCustomProgressDialog();
			RequestError.Error(arg0);
			listview.stopRefresh();
		}
	}

	class GetRightChangeListener implements
			Response.Listener<GetDailyeManagementChangeBean> {
		@Override
		public void onResponse(GetDailyeManagementChangeBean arg0) {
			dismissCustomProgressDialog();
			System.out.println(arg0);
			String result = arg0.getRESULT();
			// Only "OK" updates the list; "NOLOGIN" goes to the login prompt, and any other result
			// shows a failure toast.
			if (result.equals("OK")) {
				
				/**
				 * 开启服务去保存状态码
				 */
				ArrayList<ItemsBean> itemsBeans = arg0.getITEMS();
				SaveItemBean saveItemBean=new SaveItemBean();
				saveItemBean.setItemsBeans(itemsBeans);
				// The items are stored, serialized, under the teacher id plus Constants.ITEM, and
				// the same bean goes to LoadStatusService as the "ItemsBeans" extra.
				settingManagerUtils.saveParam(mTeacherId + Constants.ITEM,
						ObjectSerializer.serialize(saveItemBean));
				Intent intent=new Intent(EverydayManageBabyActivity.this, LoadStatusService.class);
				intent.putExtra("ItemsBeans", saveItemBean);
				startService(intent);
				
				if (mResultData.size() > 0) {
					mResultData.clear();
				}

				ArrayList<GetDailyeManagementChangeBean.GetDailyManagementResultData> mData = arg0.getRESULTDATA();
				// An empty RESULTDATA shows the no-data layout, which holds the add button.
				if (mData.size() == 0) {
					mNoData.setVisibility(View.VISIBLE);
					mResultData.clear();
					adapter.notifyDataSetChanged();
				} else {
					mNoData.setVisibility(View.GONE);
					mResultData.addAll(mData);
					adapter.notifyDataSetChanged();
				}
				// parseInt throws if ATTENDANCE is not a whole number; the count goes into the
				// shared static field read by the add buttons.
				mToadyAttendNum=Integer.parseInt(arg0.getATTENDANCE());
				// The record count is the server's RECORDED, the children recorded in the range; a
				// week or month may hold several rows for one child.
				mTodayRecordNum=Integer.parseInt(arg0.getRECORDED());
				// Shows the class total and how many are recorded; for example, attendance "30"
				// and recorded "28" show 30 and 28.
				tv_everydaymanage_attendent_record.setText("全班"
						+ mToadyAttendNum+"人,已记录"+mTodayRecordNum+"人");
				listview.stopRefresh();
			} else if (result.equals("NOLOGIN")) {
				NoLoginToast.haveNoLogin(EverydayManageBabyActivity.this);
			} else {
				showToast("获取失败！");
				listview.stopRefresh();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A save from the record screen or an edit from the details screen both report
		// ResultCode.ADD_EVERYDAY, and either one reloads the current range.
		if (requestCode ==RequestCode.ADD_EVERYDAY&& resultCode == ResultCode.ADD_EVERYDAY) {
			showProgressAnimDialog("正在加载中...");
			RequestDailyManagementChange(mSessionId, mClassId,mTeacherId, PAGENO, PAGESIZE);
		}else if(requestCode==RequestCode.EDIT&& resultCode == ResultCode.ADD_EVERYDAY){
			showProgressAnimDialog("正在加载中...");
			RequestDailyManagementChange(mSessionId, mClassId,mTeacherId, PAGENO, PAGESIZE);
		}
	}

	@Override
	public void onRefresh() {
		listview.setPullLoadEnable(false);
		if(mp!=null){
			RequestDailyManagementChange(mSessionId, mClassId,mTeacherId, PAGENO, PAGESIZE);
		}else{
			RequestDailyManagementChange(mSessionId, mClassId,mTeacherId, PAGENO, PAGESIZE);
		}
	}

	@Override
	public void onLoadMore() {
		listview.setPullLoadEnable(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mp = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kindergarten_leftbtn:
			finish();
			break;
		case R.id.kindergarten_rightbtn_image:
			    // No attendance blocks adding; equal counts mean every child is recorded. For
			    // example, 30 present and 30 recorded shows "all recorded", while 30 and 28 opens
			    // the record screen in "add" mode with the current range.
			    if(mToadyAttendNum==0){
		    		showToast("没有小孩出勤");
		    	}else{
		    		if(mTodayRecordNum==mToadyAttendNum){
		    			showToast("已全部记录");
		    		}else{
		    			Intent mIntent = new Intent(
		    				EverydayManageBabyActivity.this,
		    				EveryBabydayRecordActivity.class);
		    			Bundle mBundle = new Bundle();
		    			mBundle.putSerializable("jumpTag", "add");
		    			mBundle.putString("START_TIME", START_TIME);
		    			mBundle.putString("END_TIME", END_TIME);
		    			mIntent.putExtras(mBundle);
		    			startActivityForResult(mIntent, RequestCode.ADD_EVERYDAY);
		    		}
		    }
			break;
		// The date frame and the triangle button both open the picker for the current mode.
		case R.id.outer_date:
			SelectTime();
			break;
	    case R.id.imgbtn_levave_message_inverted_triangle:
			SelectTime();
			break;
		// The no-data add button applies the same attendance and recorded checks as the title-bar
		// plus button.
		case R.id.every_add_nodata: {
	    	if(mToadyAttendNum==0){
	    		showToast("没有小孩出勤");
	    	}else{
	    		if(mTodayRecordNum==mToadyAttendNum){
	    			showToast("已全部记录");
	    		}else{
	    			Intent mIntent = new Intent(
	    					EverydayManageBabyActivity.this,
	    					EveryBabydayRecordActivity.class);
	    			Bundle mBundle = new Bundle();
	    			mBundle.putSerializable("jumpTag", "add");
	    			mBundle.putString("START_TIME", START_TIME);
	    			mBundle.putString("END_TIME", END_TIME);
					mIntent.putExtras(mBundle);
					startActivityForResult(mIntent, RequestCode.ADD_EVERYDAY);
	    		}
	    	}
			break;
	  }
	}
		
	}
	
	/**
	 * Day and month pickers are given mYear, mMonth and mDay, which are set only in InitData. Week
	 * mode instead splits the current title on "-" and preselects the matching wheel entry.
	 */
	private void SelectTime() {
		if(manifestation_SETTING.equalsIgnoreCase("ONE")){
			if (mp == null) {
				mp = new CustomDatePickerDialog(EverydayManageBabyActivity.this,mYear, mMonth, mDay, tv_dailymanage_date, new SureListener());
			} else {
				mp.resetDate(EverydayManageBabyActivity.this, mYear, mMonth, mDay, tv_dailymanage_date, new SureListener());
			}
		}else if(manifestation_SETTING.equalsIgnoreCase("THREE")){
			if (mpThree == null) {
				mpThree = new CustomTHREEDatePickerDialog(EverydayManageBabyActivity.this,mYear, mMonth, mDay, tv_dailymanage_date, new ThreeSureListener());
			} else {
				mpThree.resetDate(EverydayManageBabyActivity.this, mYear, mMonth, mDay, tv_dailymanage_date, new ThreeSureListener());
			}
		} else if (manifestation_SETTING.equalsIgnoreCase("TWO")) {
			String[] dates = tv_dailymanage_date.getText().toString().split("-");
			int index = getIndexOfDateList(dates);
			showSelectorDialog(selector_dates, index);
		}

	}
	/**
	 * Formats the title's start and end through DateUtil.formatDate2 and looks for an equal entry.
	 * It returns the position plus one, or 0 if nothing matches; showSelectorDialog subtracts one
	 * again.
	 */
	private int getIndexOfDateList(String[] dates){
		int index = 0;
		String startAndEnd = DateUtil.formatDate2(dates);
		for (int i = 0; i < selector_dates.length; i++) {
			if (selector_dates[i].equals(startAndEnd.toString())) {
				index = i + 1;
				break;
			}
		}
		return index;
	}
	@Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        // List positions are offset by one from mResultData, so position 0 opens nothing and
        // position n opens element n-1.
        if(arg2 >0){
        	Intent intent = new Intent(this, EverydayManageDetailsActivity.class);
        	GetDailyManagementResultData getDailyManagementResultData=mResultData.get(arg2-1);
        	intent.putExtra("GetDailyManagementResultData", getDailyManagementResultData);
    		startActivityForResult(intent,RequestCode.EDIT);
        }
    }
	/**
	 * Day mode: the picked date is both the start and the end of the range.
	 */
	class SureListener implements PostListener {

		@Override
		public void post() {
			String mStringNowDate = DateUtil.formatString(mp.getmStringDate());
			START_TIME=mStringNowDate;
			END_TIME=mStringNowDate;
			showProgressDialog("正在加载...");
			RequestDailyManagementChange(mSessionId, mClassId,mTeacherId, PAGENO, PAGESIZE);
		}
	}
	
	class ThreeSureListener implements ThreePostListener {

		@Override
		public void post() {
			// Month mode: the picked date string is split into year and month, and getTitleTomonth
			// gives that month's first and last dates as the range.
			String entity=mpThree.getmStringDate();
			String[] entities=DateUtil.formatString(entity).split("-");
			String[] month_entity=DateUtil.getTitleTomonth(DateUtil.formatMonth_(Integer.parseInt(entities[0]), Integer.parseInt(entities[1])));
			START_TIME=month_entity[0];
			END_TIME=month_entity[1];
			showProgressDialog("正在加载...");
			RequestDailyManagementChange(mSessionId, mClassId,mTeacherId, PAGENO, PAGESIZE);
		}
	}
	/** 周日期展示选择器 */
	private void showSelectorDialog(final String[] data, int index) {
		// The dialog is 80% of the display width and shows five wheel rows.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.weekcourse_selectweek_dialog);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8);
		dialogWindow.setAttributes(lp);
		
		final WheelView selector = (WheelView) dialog.findViewById(R.id.weekcourse_selector);
		selector.setViewAdapter(new ArrayWheelAdapter<String>(this, data));
		selector.setVisibleItems(5);
		// The wheel is 0-based while index is one higher, so a match found at position i sets the
		// wheel to i.
		selector.setCurrentItem(index - 1);

		Button sure_btn = (Button) dialog.findViewById(R.id.sure);
		Button cancel_btn = (Button) dialog.findViewById(R.id.cancel);
		sure_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				int week_index = selector.getCurrentItem();
				// Takes the start date of the chosen entry, turns its "." into "-", and rebuilds
				// the title and range from that week.
				String year_month_day = selector_dates[week_index].split("-")[0].replace(".","-");
				String dateDatatitle=setDateTitle(year_month_day);
				String[] week_entity= DateUtil.getTitleToTHREE(dateDatatitle);
				// Reloads only when the chosen week starts before the end of the current week; a
				// later week just closes the dialog and leaves the title and range as they were.
				long timeNow=DateUtil.DataToDay(DateUtil.getDaysStartAndEndOfWeekByDate(DateUtil.FormatData("" + System.currentTimeMillis()))[1]);
				long timeTo=DateUtil.DataToDay(week_entity[0].replace(".","-"));
				if(timeNow>timeTo){
					tv_dailymanage_date.setText(dateDatatitle);
					showProgressDialog("正在加载...");
					START_TIME=week_entity[0].replace(".", "-");
					END_TIME=week_entity[1].replace(".", "-");
					RequestDailyManagementChange(mSessionId, mClassId,mTeacherId, PAGENO, PAGESIZE);
				}
			}
		});

		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	
	}
}
