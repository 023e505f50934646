/*
 * Shows a teacher's class attendance: children without a punch today, a summary for one month, and
 * one row per day of that month. InitData reads the login and the current month, then starts the
 * three loads. Picking another month in the dialog reloads the summary and the days. Day rows take
 * two paths: the worker-looper BackgroundHandler reads the SignDataDao cache (QUERY), and after
 * the server answers it stores the days and reads again (SAVE). Each result goes to UIHandler,
 * which fills the list shared with DayAdapter. Replies for a month other than mYearMonth are
 * dropped, so a slow answer for an earlier month cannot overwrite the one shown.
 */
package com.obvetor.kindergarten.module.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.ChangePrintcardRecordBean;
import com.obvetor.kindergarten.common.bean.GetNoPunchCardNameBean;
import com.obvetor.kindergarten.common.bean.GetSignRecordMonthDataBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.db.dao.SignDataDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.widget.dialog.MyDatePickerDialog;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出勤统计：attendance of the teacher's class.
 * <ul>
 * <li>today: the children who have not punched in yet (getSignDataToday.do, GetNoPunchCardNameBean);</li>
 * <li>the chosen month (MyDatePickerDialog, "yyyy-MM"): the class summary (getSignData.do,
 * GetSignRecordMonthDataBean) and one row per day (V2_0/getDataChangePrintcardRecord.do,
 * ChangePrintcardRecordBean). The day rows are cached in SignDataDao and shown from the cache
 * first.</li>
 * </ul>
 */
public class PickUpStatisticsActivity extends AbsBaseActivity implements View.OnClickListener {
	/**
	 * Taken from the login in InitData and sent with every request through baseParams; the worker
	 * thread also passes teacher and class to SignDataDao.
	 */
	private String mTeacher_id;
	private String mSession_id;
	private String mClass_id;
	/** The month shown, "yyyy-MM". */
	private String mYearMonth;

	private TextView mToday_tv;
	private TextView mTodayNames_tv;
	private TextView mMonth_tv;
	private TextView mMonthSummary_tv;
	private TextView mMonthNames_tv;
	private ListView mDayList;
	private DayAdapter mDayAdapter;
	/**
	 * DayAdapter holds this same list object, so it is only cleared and refilled in place by
	 * UIHandler, never replaced; a new list would leave the adapter showing the old rows.
	 */
	private ArrayList<ChangePrintcardRecordBean.RESULTDATA> mDays = new ArrayList<ChangePrintcardRecordBean.RESULTDATA>();

	private BackgroundHandler mBackgroundHandler;
	private UIHandler mUIHandler;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickup_statistics);
		InitUI();
		InitData();
	}

	private void InitUI() {
		InitTitle();
		mToday_tv = (TextView) findViewById(R.id.statistics_today_tv);
		mTodayNames_tv = (TextView) findViewById(R.id.statistics_today_names_tv);
		mMonth_tv = (TextView) findViewById(R.id.statistics_month_tv);
		mMonthSummary_tv = (TextView) findViewById(R.id.statistics_month_summary_tv);
		mMonthNames_tv = (TextView) findViewById(R.id.statistics_month_names_tv);
		mDayList = (ListView) findViewById(R.id.statistics_day_list);
		mMonth_tv.setOnClickListener(this);
	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("出勤统计");
		setLeftVisiable(true);
		setRightVisiable(false, null, 0);
		setLeftnOnClickListener(this);
	}

	private void InitData() {
		LoginBean loginBean = KindergartenApplication.getLoginBean(this);
		mTeacher_id = loginBean.getData().getTEACHER_ID();
		mSession_id = loginBean.getData().getSESSION_ID();
		mClass_id = loginBean.getData().getTEACHER_CLASS().getCLASS_ID();
		// The format gives a zero-padded month, which the split in onClick and the day labels in
		// DayAdapter rely on.
		mYearMonth = new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime());
		mMonth_tv.setText(mYearMonth);

		// The adapter and both handlers must exist before loadDays, which posts to the background
		// handler at once and whose results notify the adapter.
		mDayAdapter = new DayAdapter(this, mDays);
		mDayList.setAdapter(mDayAdapter);
		mUIHandler = new UIHandler();
		mBackgroundHandler = new BackgroundHandler(getWorkLooper());

		// One dialog covers all three loads; it is closed by the days reply, by any request error,
		// or by a failed checkResult, so it can close before the other answers arrive.
		showProgressDialog("正在加载中...");
		requestToday();
		requestMonthSummary(mYearMonth);
		loadDays(mYearMonth);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kindergarten_leftbtn:
			finish();
			break;
		case R.id.statistics_month_tv:
			// For a "yyyy-MM" value, ym[0] is the year and ym[1] the month, and parseInt turns a
			// padded month such as "05" into 5 for the dialog's first selection.
			String[] ym = mYearMonth.split("-");
			// The dialog writes the chosen "yyyy-MM" into the month view, then reloads both
			// month parts.
			new MyDatePickerDialog(this, Integer.parseInt(ym[0]), Integer.parseInt(ym[1]), mMonth_tv,
					new MyDatePickerDialog.PostListener() {
						@Override
						public void post(String date) {
							// mYearMonth is set before the new request goes out, so the month
							// checks in requestMonthSummary and UIHandler accept its answers and
							// drop those for the old month.
							mYearMonth = date;
							showProgressDialog("正在加载中...");
							loadDays(date);
						}
					}, new MyDatePickerDialog.PostListener() {
						@Override
						public void post(String date) {
							requestMonthSummary(date);
						}
					}, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Each call builds a new map, so a caller can add YEARMONTH without changing the others'
	 * parameters.
	 */
	private Map<String, String> baseParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", mSession_id);
		params.put("TEACHER_ID", mTeacher_id);
		params.put("CLASS_ID", mClass_id);
		return params;
	}

	/**
	 * 今日未打卡的小孩
	 */
	private void requestToday() {
		HttpAPI.createAndStartPostRequest(this, HttpAPI.getSignDataToday, baseParams(), null, GetNoPunchCardNameBean.class,
				new Response.Listener<GetNoPunchCardNameBean>() {
					@Override
					public void onResponse(GetNoPunchCardNameBean response) {
						if (checkResult(response.getRESULT(), response.getRESULTDESC())) {
							ArrayList<String> names = response.getCHILDRENNAMELIST();
							String sum = response.getSUMPERSON();
							// When the server gives no SUMPERSON, the count falls back to the
							// names: null gives "0", and a list of three names gives "3".
							if (TextUtils.isEmpty(sum)) {
								sum = String.valueOf(names != null ? names.size() : 0);
							}
							mToday_tv.setText("今日未打卡：" + sum + "人");
							mTodayNames_tv.setText(joinNames(names));
						}
					}
				}, new ErrListener());
	}

	/**
	 * 月度打卡汇总：the class size and the children with and without a punch in the month.
	 */
	private void requestMonthSummary(final String yearMonth) {
		Map<String, String> params = baseParams();
		params.put("YEARMONTH", yearMonth);
		HttpAPI.createAndStartPostRequest(this, HttpAPI.getSignData, params, null, GetSignRecordMonthDataBean.class,
				new Response.Listener<GetSignRecordMonthDataBean>() {
					@Override
					public void onResponse(GetSignRecordMonthDataBean response) {
						// A reply for a month that is no longer shown is dropped.
						if (!yearMonth.equals(mYearMonth)) {
							return;
						}
						if (checkResult(response.getRESULT(), response.getRESULTDESC())) {
							ArrayList<String> had = response.getHADPRINTRECORDLIST();
							ArrayList<String> no = response.getNOPRINTRECORDLIST();
							// Each count is its list's size, with null counted as 0; for
							// SUMCHILDRENS 30, 25 names with a punch and 5 without, the text is
							// "全班30人，本月已打卡25人，未打卡5人".
							mMonthSummary_tv.setText("全班" + response.getSUMCHILDRENS() + "人，本月已打卡"
									+ (had != null ? had.size() : 0) + "人，未打卡" + (no != null ? no.size() : 0) + "人");
							// The newline is added only when both parts are present. With both
							// lists empty the text becomes "", which clears the previous month's
							// names.
							String names = had != null && had.size() > 0 ? "已打卡：" + joinNames(had) : "";
							if (no != null && no.size() > 0) {
								names += (names.length() > 0 ? "\n" : "") + "未打卡：" + joinNames(no);
							}
							mMonthNames_tv.setText(names);
						}
					}
				}, new ErrListener());
	}

	/**
	 * Shows the cached days of the month at once, then asks the server for them.
	 */
	private void loadDays(String yearMonth) {
		// The QUERY is queued before the request starts, so the cached days reach the screen
		// first. The worker handles one message at a time, so a later SAVE for this month is read
		// after this query.
		mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(BackgroundHandler.QUERY, yearMonth));
		Map<String, String> params = baseParams();
		params.put("YEARMONTH", yearMonth);
		HttpAPI.createAndStartPostRequest(this, HttpAPI.getDataChangePrintcardRecordv2_0, params, null, ChangePrintcardRecordBean.class,
				new DaysListener(yearMonth), new ErrListener());
	}

	/**
	 * 每日出勤：saves the server's days in SignDataDao and shows the month again from there.
	 */
	private class DaysListener implements Response.Listener<ChangePrintcardRecordBean> {
		private String yearMonth;

		DaysListener(String yearMonth) {
			this.yearMonth = yearMonth;
		}

		@Override
		public void onResponse(ChangePrintcardRecordBean response) {
			// The days reply closes the dialog whatever its result.
			dismissDialog();
			if (checkResult(response.getRESULT(), response.getRESULTDESC())) {
				// yearMonth is the month this request asked for, not necessarily the one shown
				// now. The worker re-reads that month, and UIHandler drops the result if another
				// month is shown.
				Message msg = mBackgroundHandler.obtainMessage(BackgroundHandler.SAVE, yearMonth);
				Bundle data = new Bundle();
				data.putSerializable("data", response.getRESULTDATA());
				msg.setData(data);
				mBackgroundHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * OK goes on; NOLOGIN leads to the login; anything else shows RESULTDESC.
	 */
	private boolean checkResult(String result, String desc) {
		// A null result fails this check, since equalsIgnoreCase(null) is false. Every failure
		// closes the dialog, and an empty desc shows no toast.
		if ("OK".equalsIgnoreCase(result)) {
			return true;
		}
		dismissDialog();
		if ("NOLOGIN".equalsIgnoreCase(result)) {
			NoLoginToast.haveNoLogin(this);
		} else if (!TextUtils.isEmpty(desc)) {
			Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * Null or empty input gives ""; ["A", "B"] gives "A、B", with the separator only between names.
	 */
	private static String joinNames(List<String> names) {
		StringBuilder sb = new StringBuilder();
		if (names != null) {
			for (String name : names) {
				if (sb.length() > 0) {
					sb.append("、");
				}
				sb.append(name);
			}
		}
		return sb.toString();
	}

	private class ErrListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// An error from any of the three requests closes the shared dialog.
			dismissDialog();
			RequestError.Error(error);
		}
	}

	/**
	 * Database work on the worker looper: QUERY reads a month, SAVE stores the server's days and
	 * reads the month again. Both hand the days to the UI handler.
	 */
	@SuppressLint("HandlerLeak")
	private class BackgroundHandler extends Handler {
		private static final int QUERY = 0;
		private static final int SAVE = 1;

		BackgroundHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both QUERY and SAVE carry the month in obj; SAVE also carries the days in its Bundle
			// under "data".
			String yearMonth = (String) msg.obj;
			SignDataDao dao = new SignDataDao();
			if (msg.what == SAVE) {
				ArrayList<ChangePrintcardRecordBean.RESULTDATA> data = (ArrayList<ChangePrintcardRecordBean.RESULTDATA>) msg.getData().getSerializable("data");
				// After storing, the code falls through to the read, so the screen shows the month
				// as the cache now holds it.
				dao.AddSignData(PickUpStatisticsActivity.this, data, mTeacher_id, mClass_id);
			}
			ArrayList<ChangePrintcardRecordBean.RESULTDATA> days = dao.findSignData(PickUpStatisticsActivity.this, yearMonth, mTeacher_id, mClass_id);
			// The month travels with the days so that UIHandler can drop a result for a month no
			// longer shown.
			mUIHandler.sendMessage(mUIHandler.obtainMessage(UIHandler.UI_UPDATE, new Object[] { yearMonth, days }));
		}
	}

	@SuppressLint("HandlerLeak")
	private class UIHandler extends Handler {
		private static final int UI_UPDATE = 0;

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// obj[0] is the month read and obj[1] its list of days, as BackgroundHandler builds
			// them.
			Object[] obj = (Object[]) msg.obj;
			// Days read for a month that is no longer shown are dropped.
			if (msg.what == UI_UPDATE && obj[0].equals(mYearMonth)) {
				mDays.clear();
				mDays.addAll((ArrayList<ChangePrintcardRecordBean.RESULTDATA>) obj[1]);
				// The adapter's month is set only here, together with its rows, so the date labels
				// always match the days listed.
				mDayAdapter.setYearMonth(mYearMonth);
				mDayAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * One row per day of the month, in order (SignDataDao gives an empty entry for a day without
	 * data): 应到 = NOTLEAVECOUNT, 实到 = CHILDRENORIGINAL, 打卡 = ORIGINALCOUNT.
	 */
	private static class DayAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<ChangePrintcardRecordBean.RESULTDATA> mList;
		private String mYearMonth;

		DayAdapter(Context context, ArrayList<ChangePrintcardRecordBean.RESULTDATA> list) {
			this.mContext = context;
			this.mList = list;
		}

		void setYearMonth(String yearMonth) {
			this.mYearMonth = yearMonth;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.pickup_statistics_item, null);
				holder.date = (TextView) convertView.findViewById(R.id.statistics_item_date_tv);
				holder.count = (TextView) convertView.findViewById(R.id.statistics_item_count_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are labelled by position: position 0 gives day 1, shown as mYearMonth + "-01";
			// position 11 gives "-12".
			int day = position + 1;
			holder.date.setText(mYearMonth + "-" + (day < 10 ? "0" + day : String.valueOf(day)));
			ChangePrintcardRecordBean.RESULTDATA data = mList.get(position);
			// A TIME of 0 marks a day without a record.
			if (data.getTIME() == 0) {
				holder.count.setText("无打卡记录");
			} else {
				holder.count.setText("应到" + data.getNOTLEAVECOUNT() + "人  实到" + data.getCHILDRENORIGINAL()
						+ "人  打卡" + data.getORIGINALCOUNT() + "次");
			}
			return convertView;
		}

		private class ViewHolder {
			TextView date;
			TextView count;
		}
	}
}
