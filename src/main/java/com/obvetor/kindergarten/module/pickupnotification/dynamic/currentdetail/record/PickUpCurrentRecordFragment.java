/*
 * Shows today's pick-up record list for one child, merging records cached in the local database
 * with changes fetched from the server. A background handler on the work looper reads the cache
 * and starts a POST request. The response listener appends new records and persists them on a
 * separate thread. The background handler then hands the list to the adapter, and the UI handler
 * refreshes the list and dismisses the progress dialog. resultData is the one list shared by all
 * these steps and by the adapter, and initUi must run before InitData, which writes into the
 * header views and sets the adapter.
 */
package com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.record;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.ChildContact;
import com.obvetor.kindergarten.common.bean.ChildLastTimeBean;
import com.obvetor.kindergarten.common.bean.GetRecordCardTimeBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.PickUpMessageDataBean;
import com.obvetor.kindergarten.common.db.dao.ChildLastTimeDao;
import com.obvetor.kindergarten.common.db.dao.GetRecordCardTimeDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.framework.AbsBaseFragment;
import com.obvetor.kindergarten.module.classmanage.record.RecordCallDialog;
import com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.PickUpCurrentDeatilActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PickUpCurrentRecordFragment extends AbsBaseFragment implements
		View.OnClickListener {
	private View Minflate;
	private String mClassName;
	private String mChildrenId;
	private String mChildrenName;
	private String mChildernImage;
	private String mWeek;
	private String mDate;
	private TextView mTvChildName;
	private TextView mTvClass;
	private TextView mTvDate;
	private ImageButton mImgBtnCall;
	private ArrayList<ChildContact> contactList;
	private String Tid;
	private String Sid;
	private String CLASS_ID;
	private UIHandler mUIHanler;
	private BackgroundHandler mBackgroundHandler;
	PickUpDynamicRecordAdapter  adapter;
	private ImageView mNetPotrait;
	private LoginBean userInfo;
	/**
	 * Filled first with cached records and then with server records; nothing in this class clears
	 * it, so each path only appends.
	 */
	private ArrayList<GetRecordCardTimeBean.RecordCardTime> resultData = new ArrayList<GetRecordCardTimeBean.RecordCardTime>();
	private View headView;
	private ListView list;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Minflate = inflater.inflate(R.layout.pickup_message_current_record_fragment,null);
		headView = inflater.inflate(R.layout.pickup_message_current_detail_head_item, null);
		initUi();
		InitData();
		return Minflate;
	}
	private void InitData() {
		// Teacher and session ids go into every server request, and the class id filters the
		// cached records.
		userInfo = KindergartenApplication.getLoginBean(getActivity());
		Tid = userInfo.getData().getTEACHER_ID().toString();
		Sid = userInfo.getData().getSESSION_ID().toString();
		CLASS_ID = userInfo.getData().getTEACHER_CLASS().getCLASS_ID();
		Intent intent = getActivity().getIntent();
		// Child details arrive as a serializable extra named DATAINFO on the hosting activity's
		// intent.
		PickUpMessageDataBean.DataInfo data = (PickUpMessageDataBean.DataInfo) intent.getSerializableExtra("DATAINFO");
		mClassName = data.getCLASSTEAMNAME();		
		mChildrenId = data.getCHILDRENID();
		mChildrenName = data.getCHILDRENNAME();
		mChildernImage = data.getCHILDREIMG();
		contactList = data.getCHILD_CONTACT();
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added before formatting.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		mDate = DateUtil.formatDate(year, month, day);
		mWeek = DateUtil.getDayOfWeekByDate(mDate);
		Configuration config = getResources().getConfiguration();// 获取语言设置
		Locale locale = config.locale;
		String language = locale.getLanguage();
		if (language.equals("zh")) {// 中文
			// For Chinese locales the weekday string is rebuilt as 星期 plus its last character; an
			// empty string is left unchanged.
			if (mWeek.length() > 0) {
				mWeek = "星期" + mWeek.substring(mWeek.length() - 1, mWeek.length());
			}
		}
		if(mChildernImage!=null&&!mChildernImage.equals("")){
			// A fixed query suffix is appended to the portrait URL before it is loaded into the
			// header.
			ImageLoader.getInstance().displayImage(mChildernImage+"?imageView2/1/w/200/h/200", mNetPotrait);
		}
		mTvDate.setText(mDate + " " + mWeek);
		mTvChildName.setText(mChildrenName);
		mTvClass.setText(mClassName);
		PickUpCurrentDeatilActivity activity = (PickUpCurrentDeatilActivity) getActivity();
		if (activity != null){
			// This dialog is dismissed by UIHandler after the list update, or by ErrListener when
			// the request fails.
			activity.showProgressAnimDialog("正在加载...");	
		}
		// Loading starts by posting CHILDLASTTIME to the background handler, and the adapter is
		// created right after on the same shared resultData list.
		mBackgroundHandler = new BackgroundHandler(getWorkLooper());
		mUIHanler = new UIHandler();
		mBackgroundHandler.sendEmptyMessage(BackgroundHandler.CHILDLASTTIME);
		adapter = new PickUpDynamicRecordAdapter(getActivity(),resultData,Sid,Tid,mChildrenId,mChildrenName,mChildernImage,mClassName,contactList);
		list.setAdapter(adapter);
	}
	private void initUi() {
		mNetPotrait = (ImageView) headView.findViewById(R.id.pickup_message_current_deatil_head_item_portrait);
		mTvChildName = (TextView) headView.findViewById(R.id.pickup_message_current_deatil_head_item_name_value);
		mTvClass = (TextView) headView.findViewById(R.id.pickup_message_current_deatil_head_item_class_value);
		mTvDate = (TextView) headView.findViewById(R.id.pickup_message_current_deatil_head_item_date);
		mImgBtnCall = (ImageButton) headView.findViewById(R.id.pickup_message_current_deatil_head_item_call_imgBtn);
		mImgBtnCall.setOnClickListener(this);
		list = (ListView) Minflate.findViewById(R.id.pickup_record_list);
		// The header is added before InitData calls setAdapter, the order that older ListView
		// versions require for header views.
		list.addHeaderView(headView);
	}
	/**
	 * Every branch ends by sending SET_TIME, so the cached rows still reach the adapter and the
	 * dialog is dismissed even when the server returns no records or a non-OK result.
	 */
	public class ChangePrintcardRecordListener implements Response.Listener<GetRecordCardTimeBean>{
		@Override
		public void onResponse(final GetRecordCardTimeBean response) {
			if(response.getRESULT().equalsIgnoreCase("OK")){
				if(response.getRecordCardTime()!=null&& response.getRecordCardTime().size()>0){
					for(GetRecordCardTimeBean.RecordCardTime cardTime: response.getRecordCardTime()){
						resultData.add(cardTime);
					}
					mBackgroundHandler.sendEmptyMessage(BackgroundHandler.SET_TIME);
					// The database work runs on its own thread: new records are upserted, and if
					// the upsert reports a positive count, the first record's TIME becomes the
					// child's stored last time.
					new Thread() {
						public void run() {
							ChildLastTimeDao childLastTimeDao = new ChildLastTimeDao();
							GetRecordCardTimeDao dao = new GetRecordCardTimeDao();
							long upsertPickUpTime = dao.upsertPickUpTime(getActivity(), response.getRecordCardTime());
							if (upsertPickUpTime > 0) {
								ChildLastTimeBean bea = new ChildLastTimeBean();
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								// TIME is parsed as epoch milliseconds and formatted in the device
								// time zone to the yyyy-MM-dd HH:mm:ss pattern, the same pattern
								// as the fallback LASTTIME value sent with requests.
								Date date = new Date(Long.parseLong(response.getRecordCardTime().get(0).getTIME()));
								String currentDate = sdf.format(date);
								bea.setCHILDRENID(mChildrenId);
								bea.setLASTTIME(currentDate);
								childLastTimeDao.AddChildLastTime(getActivity(), bea);
							}
						}
						
					}.start();
				}else{
					mBackgroundHandler.sendEmptyMessage(BackgroundHandler.SET_TIME);
				}
			}else{
				mBackgroundHandler.sendEmptyMessage(BackgroundHandler.SET_TIME);
			}
		}
	}
	
	/**
	 * Sends the session, teacher and child ids with the last stored time; the parsed response goes
	 * to ChangePrintcardRecordListener, and a failure goes to ErrListener.
	 */
	public void getChangePrintcardList(String TEACHER_ID,String SESSION_ID,String LASTTIME,String CHILDRENID_ID	){
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("LASTTIME", LASTTIME);
		params.put("CHILDRENID_ID", CHILDRENID_ID);
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),"V3_0/getDataChangePrintcardRecord.do",	params,null, GetRecordCardTimeBean.class,new ChangePrintcardRecordListener(),new ErrListener());
	}
	class ErrListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Reports the error and then closes the progress dialog if the fragment is still
			// attached to its activity.
			RequestError.Error(error);
			PickUpCurrentDeatilActivity activity = (PickUpCurrentDeatilActivity) getActivity();
			if (activity != null) {
				activity.dismissDialog();
			}
		}
	}
	/**
	 * Created without a looper argument in InitData, which runs from onCreateView, so it handles
	 * adapter notification, toasts and dialog dismissal on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	class UIHandler extends Handler {
		private static final int UI_UPDATE = 0;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UI_UPDATE:
				// If the list is still empty after both the cache and the server, a no-more-data
				// toast is shown instead of a refresh; the dialog is dismissed in either case.
				if(resultData.size()>0){
					adapter.notifyDataSetChanged();
				}else{
					PickUpCurrentDeatilActivity act = (PickUpCurrentDeatilActivity) getActivity();
					if(act!=null){
						Toast.makeText(act, "该学生没有更多数据!", Toast.LENGTH_LONG).show();
					}
	           }
				PickUpCurrentDeatilActivity act = (PickUpCurrentDeatilActivity) getActivity();
				if(act!=null){
					act.dismissDialog();
				}
				break;
			}

		}
	}
	@SuppressLint("HandlerLeak")
	class BackgroundHandler extends Handler {
		private static final int CHILDLASTTIME = 0;
		private static final int SET_TIME = 1;
		public BackgroundHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHILDLASTTIME:
				GetRecordCardTimeDao dao = new GetRecordCardTimeDao();
				ArrayList<GetRecordCardTimeBean.RecordCardTime> recordCardTimes = (ArrayList<GetRecordCardTimeBean.RecordCardTime>) dao.PickUpTimeByChilderId(getActivity(), mChildrenId, CLASS_ID);
				// With cached records and a stored last time, the request asks for changes since
				// that time. With no cache or no stored time, it uses 1970-01-01 00:00:00, the
				// earliest date in this format.
				if (recordCardTimes.size() > 0) {
					resultData.addAll(recordCardTimes);
					ChildLastTimeDao childLastTimeDao = new ChildLastTimeDao();
					List<ChildLastTimeBean> findChildLastTime = childLastTimeDao.findChildLastTime(getActivity(),mChildrenId);
					if (findChildLastTime.size() > 0) {
						getChangePrintcardList(Tid, Sid,findChildLastTime.get(0).getLASTTIME(), mChildrenId);
					}else{
						getChangePrintcardList(Tid, Sid,"1970-01-01 00:00:00", mChildrenId);
					}
				}else{
					getChangePrintcardList(Tid, Sid,"1970-01-01 00:00:00", mChildrenId);
				}
			   break;
			case SET_TIME:
				// Hands the shared list to the adapter before the UI handler notifies it of the
				// change.
				adapter.setResultData(resultData);
				mUIHanler.sendEmptyMessage(UIHandler.UI_UPDATE);
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		if(contactList.size()>0){
			 RecordCallDialog.Builder builder = new RecordCallDialog.Builder(getActivity());
			 Dialog dialog = builder.create(contactList);
			 dialog.show();
		}else{
			Toast.makeText(getActivity(), "当前没有数据", Toast.LENGTH_SHORT).show();
		}
		
	}
}
