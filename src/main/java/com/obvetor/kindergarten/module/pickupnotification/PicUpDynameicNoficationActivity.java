/*
 * Shows today's pick-up list for the logged-in teacher's class and lets the teacher mark children
 * as arrived or departed, one at a time or in batches. The full list from the server is kept in
 * dataInfoLists along with the arrived and absent counts ONNUM and OFFNUM. It is reloaded on
 * pull-to-refresh and on screen unlock, and single rows are patched by EventBus "CARD" events.
 * BatchLEAVED switches into batch mode by filtering the children in one state into batchlis and
 * pre-selecting them all; listIndex then holds indices into batchlis. Item clicks, select-all and
 * the confirm dialog read those indices, and the confirmed request sends the comma-joined ids and
 * then restores the full list.
 */
package com.obvetor.kindergarten.module.pickupnotification;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.GetPickUpMessageBean;
import com.obvetor.kindergarten.common.bean.LocalUserBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.PickUpMessageAllLeaveBean;
import com.obvetor.kindergarten.common.bean.PickUpMessageDataBean;
import com.obvetor.kindergarten.common.bean.PickUpMessageDataBean.DataInfo;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;
import com.obvetor.kindergarten.module.pickupnotification.dynamic.PicUpDynamicNoficationAdapter;
import com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.PickUpCurrentDeatilActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

 /**
 * 
 * 接送通知首页面
 * 
 *
 */
public class PicUpDynameicNoficationActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener,
		MFListView.OnRefreshListener, View.OnClickListener {
	// 接受广播
	private BroadcastReceiver mBatInfoReceiver;
	/**
	 * Set true in onCreate and false in onDestroy, so it reflects whether an instance of this
	 * screen is alive.
	 */
	public static Boolean isFront = false;
	private MFListView listView;
	public PicUpDynamicNoficationAdapter adapter;
	private LoginBean userInfo;
	public String Tid;
	public String Sid;
	public String ClassId;
	/**
	 * Holds the list from the last successful response, replaced wholesale on each load; outside
	 * batch mode the adapter shows these same entries.
	 */
	public ArrayList<PickUpMessageDataBean.DataInfo> dataInfoLists;
	// 是否在批量通知的列表
	public boolean batchstatus = false;
	// 批量按钮
	private Button rightbut;
	// 已到园人数
	public int ONNUM;
	// 未到园人数
	public int OFFNUM;
	// 统计人数的头
	public TextView statistics;
	/**
	 * Created in InitData and used by clearMessage, so clearMessage must run after InitData.
	 */
	private SettingManagerUtils settingManagerUtils;
	// 批量筛选
	private ArrayList<PickUpMessageDataBean.DataInfo> batchlis;
	// 存储孩子选择那个索引
	public LinkedList<Integer> listIndex;
	// 当前批量操作的孩子状态(NOTLEAVE,ORIGINAL)
	public String SelectState = "";
	// 获取所有孩子的ID
	private ArrayList<String> CHILDREN_IDS;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickup_message_fragment);
		isFront = true;
		// InitUi must come first because InitData attaches the adapter to listView and starts the
		// first request.
		InitUi();
		InitData();
		InitFilter();
		clearMessage();
	}

	private void InitUi() {
		InitTitle();
		listView = (MFListView) findViewById(R.id.dynamic_list);
		rightbut = (Button) findViewById(R.id.kindergarten_rightbtn);
		statistics = (TextView) findViewById(R.id.statistics);
		// Only pull-to-refresh is used, which is why onLoadMore is empty.
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);

	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("校园接送");
		setLeftVisiable(true);
		setRightVisiable(true, "批量操作", 0);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}

	private void InitData() {
		// The progress dialog is dismissed by either the success listener or ErrListener.
		showProgressAnimDialog("正在加载中...");
		userInfo = KindergartenApplication.getLoginBean(this);
		settingManagerUtils = new SettingManagerUtils(this);
		// Assumes the login bean carries a teacher, a session and a class; any of them being null
		// would throw here.
		Tid = userInfo.getData().getTEACHER_ID().toString();
		Sid = userInfo.getData().getSESSION_ID().toString();
		ClassId = userInfo.getData().getTEACHER_CLASS().getCLASS_ID().toString();
		dataInfoLists = new ArrayList<PickUpMessageDataBean.DataInfo>();
		listIndex = new LinkedList<Integer>();
		adapter = new PicUpDynamicNoficationAdapter(this, Sid, Tid, ClassId, this, userInfo);
		listView.setAdapter(adapter);
		getPickUpDynamicList(Tid, Sid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Clicked positions are treated as one above the data index, so position 0 is ignored and
		// position 3 maps to index 2.
		if (position > 0) {
			Intent intent = new Intent();
			if (batchstatus == false) {
				// Outside batch mode the adapter shows dataInfoLists, so the full list is indexed.
				DataInfo dataInfo = dataInfoLists.get(position - 1);
				intent.putExtra("DATAINFO", dataInfo);
				intent.setClass(PicUpDynameicNoficationActivity.this, PickUpCurrentDeatilActivity.class);
				this.startActivity(intent);
			} else {
				// In batch mode the adapter shows batchlis, so position - 1 is an index into
				// batchlis and is what listIndex stores.
				ImageView checkbox = (ImageView) view.findViewById(R.id.pickup_message_fragment_item_change_uncheck);
				// 批量的点击状态
				if (listIndex.size() > 0) {
					boolean contains = listIndex.contains(position - 1);
					if (contains) {
						// The value's slot is looked up first because remove(int) on a
						// LinkedList<Integer> removes by slot, not by value. For example, with
						// [0,1,2], tapping position 2 finds value 1 at slot 1 and leaves [0,2].
						int lastIndexOf = listIndex.lastIndexOf(position - 1);
						listIndex.remove(lastIndexOf);
						checkbox.setImageResource(R.drawable.pickup_message_fragment_item_change_uncheck);
					} else {
						listIndex.add(position - 1);
						checkbox.setImageResource(R.drawable.publish_dynamic_gridview_item_selected);
					}
				} else {
					listIndex.add(position - 1);
					checkbox.setImageResource(R.drawable.publish_dynamic_gridview_item_selected);
				}
				// Keeps the count on the confirm button current, e.g. "离园(2)" after two selections
				// in departure mode.
				if (SelectState.equals("NOTLEAVE")) {
					setRightVisiable(true, "离园(" + listIndex.size() + ")", 0);
				} else if (SelectState.equals("ORIGINAL")) {
					setRightVisiable(true, "到园(" + listIndex.size() + ")", 0);
				}
				// The left button offers select-all while some rows are unselected and clear-all
				// once every row in batchlis is selected.
				if (listIndex.size() < batchlis.size()) {
					setLeftVisiable(true, "全选");
				} else if (listIndex.size() == batchlis.size()) {
					setLeftVisiable(true, "取消全选");
				}
				// With nothing selected the right button reads "返回", which onClick treats as
				// leaving batch mode rather than confirming.
				if (listIndex.size() == 0) {
					setRightVisiable(true, "返回", 0);
				}

			}
		}
	}

	/**
	 * 获取当日接送通知的所有条目
	 */
	public void getPickUpDynamicList(String Tid, String Sid) {
		Map<String, String> params = new HashMap<String, String>();
		// 创建SimpleDateFormat对象实例并定义好转换格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Uses the device's default time zone to pick "today".
		String DATE = sdf.format(System.currentTimeMillis());

		params.put("SESSION_ID", Sid);
		params.put("TEACHER_ID", Tid);
		params.put("DATE", DATE);
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "round2/getchildrenlistorder.do",
				params, null, PickUpMessageDataBean.class, new PickUpMessageListener(), new ErrListener());
	}

	/**
	 * 
	 * 请求失败时的监听器
	 * 
	 */
	class ErrListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissCustomProgressDialog();
			RequestError.Error(error);
			listView.stopRefresh();
		}
	}

	/**
	 * 获取到接送通知的所有数据的
	 */
	public class PickUpMessageListener implements Response.Listener<PickUpMessageDataBean> {

		@Override
		public void onResponse(PickUpMessageDataBean response) {
			// Refresh and progress are stopped before the result is checked, so they end whatever
			// the server answered.
			listView.stopRefresh();
			dismissCustomProgressDialog();
			if (response.getRESULT().equalsIgnoreCase("OK")) {
				// Server counts overwrite any local ONNUM/OFFNUM adjustments made by card events
				// or batch requests.
				dataInfoLists = response.getRESULTDATA();
				ONNUM = response.getONNUM();
				OFFNUM = response.getOFFNUM();
				statistics.setText("  已到园" + response.getONNUM() + "人," + "未到园" + response.getOFFNUM() + "人");
				adapter.setResultData(dataInfoLists);
			} else if (response.getRESULT().equals("NOLOGIN")) {
				NoLoginToast.haveNoLogin(PicUpDynameicNoficationActivity.this);
			} else {
				PicUpDynameicNoficationActivity.this.showToast(response.getRESULTDESC());
			}
		}
	}

	/**
	 * 注册锁屏/解锁广播和EventBus
	 */
	private void InitFilter() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		// Only ACTION_USER_PRESENT leads to a reload; screen-off only logs and screen-on is not
		// handled.
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);

		mBatInfoReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					System.out.println("锁屏");
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					// 此处调用刷新
					if (batchstatus == false) {
						getPickUpDynamicList(Tid, Sid);
					}
				}
			}
		};
		registerReceiver(mBatInfoReceiver, intentFilter);
		// Registers the private @Subscriber method below; onDestroy unregisters it.
		EventBus.getDefault().register(this);
	}

	/**
	 * 订阅者收到的消息,刷新列表
	 * 
	 * @param bean
	 */
	@Subscriber(tag = "CARD")
	private void updateEventTag(GetPickUpMessageBean bean) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sdfTime = "";
		// CARDTIME is parsed as "yyyy-MM-dd HH:mm:ss" and shortened to hours and minutes, so a
		// time of 08:15:30 becomes "08:15". If parsing fails the time stays empty and the label is
		// just "(IDENTITY)".
		try {
			Date dateTime = sdf1.parse(bean.getCARDTIME());
			sdfTime = sdf.format(dateTime);
		} catch (ParseException e1) {
			// 解析失败时时间留空
		}
		// 离园和到园的时间更新 (MACHINETYPE 0 为到园 , 1为离园)
		String time = sdfTime + "(" + bean.getIDENTITY() + ")";
		// 需要更新的孩子的条目id
		String childerId = bean.getCHILDRENID();
		DataInfo item = null;
		// Scans the full list; if several entries share the id, the last one is kept.
		for (DataInfo dataInfo : dataInfoLists) {
			if (dataInfo.getCHILDRENID().equalsIgnoreCase(childerId)) {
				// A card with MACHINETYPE "0" for a child still in ORIGINAL counts as an arrival,
				// moving one child from absent to arrived.
				if (dataInfo.getCHILDRENSTATE().equalsIgnoreCase("ORIGINAL") && bean.getMACHINETYPE().equals("0")) {
					ONNUM++;
					OFFNUM--;
					statistics.setText("  已到园" + ONNUM + "人," + "未到园" + OFFNUM + "人");
				}
				item = new DataInfo();
				item = dataInfo;
			}
		}
		// Cards for children not in the list are ignored. A departure card ("1") passes the
		// child's current state, and any other type passes NOTLEAVE.
		if (item != null) {
			if (bean.getMACHINETYPE().equals("1")) {
				adapter.UpState(time, item.getCHILDRENSTATE(), childerId, item, time, bean);
			} else {
				adapter.UpState(time, "NOTLEAVE", childerId, item, time, bean);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (batchstatus == false) {
			getPickUpDynamicList(Tid, Sid);
		} else {
			// In batch mode a pull only ends the animation, so the filtered list is not replaced
			// under the selection.
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
	}

	private void clearMessage() {
		LocalUserBean localUserBean = KindergartenApplication.getLocalUserBean(this);
		LoginBean loginBean = KindergartenApplication.getLoginBean(this);
		int messageCount = localUserBean.getMessageCount();
		// Persists a zeroed unread count for this teacher, writing only when the count was above
		// zero.
		if (messageCount > 0) {
			messageCount = 0;
			localUserBean.setMessageCount(messageCount);
			settingManagerUtils.saveParam(loginBean.getData().getTEACHER_ID(),
					ObjectSerializer.serialize(localUserBean));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered here because InitFilter registered it in onCreate.
		if (mBatInfoReceiver != null) {
			unregisterReceiver(mBatInfoReceiver);
		}
		EventBus.getDefault().unregister(this);
		isFront = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kindergarten_leftbtn:
			if (batchstatus) {
				// 批量中的返回
				DynameicNoficationList();
			} else {
				finish();
			}
			break;
		// 批量操作
		case R.id.kindergarten_rightbtn:
			Button rightbtn = (Button) findViewById(R.id.kindergarten_rightbtn);
			// "返回" is checked first because batch mode with no selection shows that label instead
			// of a count.
			if (rightbtn.getText().toString().equals("返回")) {
				DynameicNoficationList();
			} else {
				if (batchstatus) {
					isEnsureComeOrLeaveDialog();
				} else {
					// Outside batch mode this opens the batch-choice dialog, built with this
					// activity.
					Dialog dialog;
					BatchNotificationDialog.Builder builder;
					builder = new BatchNotificationDialog.Builder(this);
					dialog = builder.create(PicUpDynameicNoficationActivity.this);
					dialog.show();
				}
			}
			break;
		// 全选
		case R.id.select_leftbtn:
			Button selectLeftbtn = (Button) findViewById(R.id.select_leftbtn);
			String left = selectLeftbtn.getText().toString();
			if (left.equalsIgnoreCase("全选")) {
				// Select-all refills listIndex with 0..n-1 for n entries in batchlis.
				// SetBatch(true) is called again so the rows redraw their check marks.
				listIndex.clear();
				for (int i = 0; i < batchlis.size(); i++) {
					listIndex.add(i);
				}
				adapter.SetBatch(true);
				setLeftVisiable(true, "取消全选");
				if (SelectState.equals("NOTLEAVE")) {
					setRightVisiable(true, "离园(" + listIndex.size() + ")", 0);
				} else if (SelectState.equals("ORIGINAL")) {
					setRightVisiable(true, "到园(" + listIndex.size() + ")", 0);
				}
			} else if (left.equalsIgnoreCase("取消全选")) {
				listIndex.clear();
				adapter.SetBatch(true);
				setLeftVisiable(true, "全选");
				setRightVisiable(true, "返回", 0);
			}
			break;
		}
	}

	/**
	 * 点击后批量通知,(ORIGINAL 到园 ,NOTLEAVE 离园)
	 */
	public void BatchLEAVED(String STATTE) {
		SelectState = STATTE;
		// With an empty list nothing happens and the screen stays in normal mode.
		if (dataInfoLists.size() != 0) {
			batchlis = new ArrayList<DataInfo>();
			for (DataInfo dataInfo : dataInfoLists) {
				// Matches the state exactly and case-sensitively; the entries added are the same
				// objects held in dataInfoLists.
				if (dataInfo.getCHILDRENSTATE().equals(STATTE)) {
					batchlis.add(dataInfo);
				}
			}
			// 没有符合该状态的孩子时给出提示语
			if (batchlis.size() == 0) {
				if (STATTE.equalsIgnoreCase("NOTLEAVE")) {
					showToast("没有需要离园的学生!");
				} else if (STATTE.equalsIgnoreCase("ORIGINAL")) {
					showToast("没有需要到园的学生!");
				}
			} else {
				// Batch mode starts with every matching child selected. For example, 5 of 12
				// children in NOTLEAVE give batchlis of 5, listIndex [0..4] and the button
				// "离园(5)".
				adapter.setResultData(batchlis);
				listIndex = new LinkedList<Integer>();
				for (int i = 0; i < batchlis.size(); i++) {
					listIndex.add(i);
				}
				adapter.SetBatch(true);
				batchstatus = true;
				if (STATTE.equals("NOTLEAVE")) {
					setRightVisiable(true, "离园(" + listIndex.size() + ")", 0);
				} else if (STATTE.equals("ORIGINAL")) {
					setRightVisiable(true, "到园(" + listIndex.size() + ")", 0);
				}
				setLeftVisiable(true, "取消全选");
			}
		}
	}

	/**
	 * 批量离园/到园
	 * 
	 * @param CHILDREN_ID
	 * @param position
	 * @param SHUTTLESTATTE
	 */
	public void RequestbathOffBus(String CHILDREN_ID, final LinkedList<Integer> position, final String SHUTTLESTATTE) {
		showProgressDialog("请稍候...");
		Map<String, String> params = new HashMap<String, String>();

		// Includes seconds; this value is sent to the server and also passed to UpState for each
		// updated child.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String DATE = sdf.format(System.currentTimeMillis());

		params.put("SESSION_ID", Sid);
		params.put("TEACHER_ID", Tid);
		params.put("CHILDREN_ID", CHILDREN_ID);
		params.put("DATE", DATE);
		params.put("SHUTTLESTATTE", SHUTTLESTATTE);
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "round2/doBathShuttleOrLeaved.do",
				params, null, PickUpMessageAllLeaveBean.class, new Response.Listener<PickUpMessageAllLeaveBean>() {

					@Override
					public void onResponse(final PickUpMessageAllLeaveBean response) {
						if (response.getRESULT().equalsIgnoreCase("OK")) {
							// Only an arrival batch (state NOTLEAVE) shifts the counts; for
							// example, 3 arrivals turn 10 and 5 into 13 and 2. A LEAVED batch
							// leaves them unchanged.
							if (SHUTTLESTATTE.equalsIgnoreCase("NOTLEAVE")) {
								ONNUM = ONNUM + position.size();
								OFFNUM = OFFNUM - position.size();
								statistics.setText("  已到园" + ONNUM + "人," + "未到园" + OFFNUM + "人");
							}
							// The full list is restored before UpState; batchlis entries are the
							// same objects, so updates reach the entries now shown.
							adapter.setResultData(dataInfoLists);
							adapter.SetBatch(false);
							batchstatus = false;
							SelectState = "";
							setLeftVisiable(true, null);
							setRightVisiable(true, "批量操作", 0);
							for (int i : position) {
								// position holds indices into batchlis, which is why batchlis is
								// cleared only after this loop.
								DataInfo datainfo = batchlis.get(i);
								adapter.UpState(DATE, SHUTTLESTATTE, batchlis.get(i).getCHILDRENID(), datainfo,
										response.getTIME(), null);
							}
							batchlis.clear();
							adapter.setClearData();
						}
						// Runs for any result; on a non-OK answer the screen stays in batch mode
						// with the same selection.
						dismissProgressDialog();
					}
				}, new ErrListener());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back in batch mode returns to the full list instead of closing the screen.
			if (batchstatus) {
				// 批量中的返回
				DynameicNoficationList();
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * 点击返回按钮
	 */
	private void DynameicNoficationList() {
		// Leaves batch mode by restoring the full list and clearing selection state; the counts
		// and the listIndex contents are left as they are.
		adapter.setResultData(dataInfoLists);
		adapter.setClearData();
		adapter.SetBatch(false);
		batchstatus = false;
		SelectState = "";
		setLeftVisiable(true, null);
		setRightVisiable(true, "批量操作", 0);
	}
	
	

	/**
	 * 是否是确认离园到园框
	 * 
	 */
	public void isEnsureComeOrLeaveDialog() {
		final Dialog dialog = new Dialog(PicUpDynameicNoficationActivity.this, R.style.MyDialog);
		dialog.setContentView(R.layout.isbindlingteacher);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(PicUpDynameicNoficationActivity.this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		// Sizes the dialog to 80% of the display width, e.g. 864 pixels on a 1080-pixel-wide
		// screen.
		lp.width = (int) (width * 0.8);
		dialogWindow.setAttributes(lp);

		TextView tips = (TextView) dialog.findViewById(R.id.tips_content);
		Button ok_btn = (Button) dialog.findViewById(R.id.bindling_ok);
		Button cancel_btn = (Button) dialog.findViewById(R.id.bindling_cancel);
		// The prompt is chosen from the right button's label, which BatchLEAVED and the click
		// handlers set to include "离园" or "到园".
		if (rightbut.getText().toString().contains("离园")) {
			tips.setText("是否确定批量离园?");
		} else if (rightbut.getText().toString().contains("到园")) {
			tips.setText("是否确定批量到园?");
		}
		ok_btn.setText("确定");
		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CHILDREN_IDS = new ArrayList<String>();
				// Ids are collected in selection order; for listIndex [2,0] the ids of batchlis
				// entries 2 and 0 are joined with a comma between them and none at the end.
				for (int i : listIndex) {
					CHILDREN_IDS.add(batchlis.get(i).getCHILDRENID());
				}
				String childStr = "";
				for (int j = 0; j < CHILDREN_IDS.size(); j++) {
					if (j == CHILDREN_IDS.size() - 1) {
						childStr += CHILDREN_IDS.get(j);
					} else {
						childStr += CHILDREN_IDS.get(j) + ",";
					}
				}
				// The label maps to the state sent to the server: "离园" sends LEAVED and "到园" sends
				// NOTLEAVE. listIndex is passed as is, and the response listener reads it later.
				if (rightbut.getText().toString().contains("离园")) {
					RequestbathOffBus(childStr, listIndex, "LEAVED");
				} else if (rightbut.getText().toString().contains("到园")) {
					RequestbathOffBus(childStr, listIndex, "NOTLEAVE");
				}
				dialog.dismiss();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so only the two buttons close it.
		dialog.setCancelable(false);
		dialog.show();
	}
}
