/*
 * Backs a list of children's arrival and departure rows for a teacher and lets the teacher confirm
 * either event. getView binds each DataInfo in datas: avatar, bus icon, button look by
 * CHILDRENSTATE, card times from CARDDATA, and in batch mode a checkbox driven by the activity's
 * listIndex. Tapping a come or leave layout opens a confirmation dialog; confirming posts
 * doShuttle.do through changeStatus, and on an OK reply ChangeStatusListener adjusts the
 * activity's counters and calls UpState. UpState appends the new record, sets the child's state
 * and reorders datas and activity.dataInfoLists, keeping listIndex pointing at the same rows.
 * datas, listIndex and dataInfoLists are shared with the activity and mutated in place.
 */
package com.obvetor.kindergarten.module.pickupnotification.dynamic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.DoShuttlebean;
import com.obvetor.kindergarten.common.bean.GetPickUpMessageBean;
import com.obvetor.kindergarten.common.bean.GetRecordCardTimeBean.RecordCardTime;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.PickUpMessageDataBean.DataInfo;
import com.obvetor.kindergarten.common.bean.PickUpMessageDataBean.DataInfo.CARDDATA;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.framework.NoLoginToast;
import com.obvetor.kindergarten.module.pickupbusnotification.PickupBusNoficationAdapter;
import com.obvetor.kindergarten.module.pickupnotification.PicUpDynameicNoficationActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
@SuppressWarnings("deprecation")
public class PicUpDynamicNoficationAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, build the confirmation dialog, size it against the display and show
	 * the not-logged-in toast.
	 */
	private Context context;
	/**
	 * setResultData stores the caller's list itself, so the rows UpState adds, removes and moves
	 * here also change that list.
	 */
	private ArrayList<DataInfo> datas = new ArrayList<DataInfo>();
	/**
	 * Sent as SESSION_ID in every doShuttle request started from the dialog.
	 */
	private String Sid;
	/**
	 * Sent as TEACHER_ID in every doShuttle request.
	 */
	private String Tid;
	private LayoutInflater inflater;
	/**
	 * Owner of the shared selection state (listIndex, batchstatus, SelectState, dataInfoLists) and
	 * of the counters and progress dialog this adapter drives.
	 */
	private PicUpDynameicNoficationActivity activity;
	/**
	 * When true, rows show the checkbox layout instead of the come and leave layouts, and the
	 * pickup icon stays hidden.
	 */
	private boolean batch;
	/**
	 * Permission flag read once at construction; getView compares it case-insensitively with
	 * "TRUE" to decide whether the leave layout shows outside batch mode.
	 */
	private String SHOW_LEAVE_BT;

	/**
	 * Needs a loginBean whose data and power data are present, since SHOW_LEAVE_BT is read through
	 * that chain here; a later change of that permission needs a new adapter.
	 */
	public PicUpDynamicNoficationAdapter(Context context, String Sid,
			String Tid, String ClassID,
			PicUpDynameicNoficationActivity activity, LoginBean loginBean) {
		this.context = context;
		this.Sid = Sid;
		this.Tid = Tid;
		this.activity = activity;
		this.SHOW_LEAVE_BT = loginBean.getData().getPOWERDATA()
				.getSHOW_LEAVE_BT();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * Rows are read by position straight from datas inside this class; getItem yields no row
	 * object and every id is 0.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Replaces the whole row list by reference and redraws.
	 */
	public void setResultData(ArrayList<DataInfo> dataInfolists) {
		this.datas = dataInfolists;
		notifyDataSetChanged();
	}

	/**
	 * Starts true; held only for callers through setBusStatus and getBusStatus.
	 */
	private boolean Busstatus = true;

	public void setBusStatus(boolean Busstatus) {

		this.Busstatus = Busstatus;

	}

	public boolean getBusStatus() {
		return Busstatus;

	}

	/**
	 * Empties the activity's selection list in place if one exists; it does not redraw, so
	 * checkboxes update on the next bind.
	 */
	public void setClearData() {
		if (activity.listIndex != null) {
			activity.listIndex.clear();
		}

	}

	/**
	 * Switches checkbox mode and redraws every visible row so layouts and icons follow the new
	 * mode.
	 */
	public void SetBatch(boolean batch) {
		this.batch = batch;
		notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder;
		// Inflates with no parent and caches each child view in a ViewHolder on the tag, so
		// recycled rows skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.pickup_message_fragment_item_change, null, false);

			viewholder = new ViewHolder();
			viewholder.pickup_dynamic_photo = (ImageView) convertView
					.findViewById(R.id.pickup_dynamic_photo);// 宝贝头像
			// Both this field and pickup_message_fragment_item_change_checklayout are found by the
			// same id, so they refer to one view.
			viewholder.pickupMessageChecklayout = (LinearLayout) convertView
					.findViewById(R.id.pickup_message_fragment_item_change_checklayout);
			viewholder.pickup_dynamic_photo_masklayer = (ImageView) convertView
					.findViewById(R.id.pickup_dynamic_photo_masklayer);

			viewholder.pickup_dynamic_come_img = (ImageView) convertView
					.findViewById(R.id.pickup_dynamic_come_img);
			viewholder.pickup_dynamic_name = (TextView) convertView
					.findViewById(R.id.pickup_dynamic_name);// 宝贝名称
			viewholder.pickup_dynamic_come_state = (TextView) convertView
					.findViewById(R.id.pickup_dynamic_come_state);// 来园的状态和时间
			viewholder.pickup_dynamic_leave_state = (TextView) convertView
					.findViewById(R.id.pickup_dynamic_leave_state);// 离园的状态和时间

			viewholder.pickup_dynamic_come_btn = (TextView) convertView
					.findViewById(R.id.pickup_dynamic_come_btn);// 来园按钮
			viewholder.pickup_dynamic_leave_btn = (TextView) convertView
					.findViewById(R.id.pickup_dynamic_leave_btn);// 离园按钮

			viewholder.pickup_dynamic_come_layout = (LinearLayout) convertView
					.findViewById(R.id.pickup_dynamic_come_layout);// 来园的layout
			viewholder.pickup_dynamic_leave_layout = (LinearLayout) convertView
					.findViewById(R.id.pickup_dynamic_leave_layout);// 离园的layout

			viewholder.pickup_message_fragment_item_change_uncheck = (ImageView) convertView
					.findViewById(R.id.pickup_message_fragment_item_change_uncheck);
			viewholder.pickup_message_fragment_item_change_car = (ImageView) convertView
					.findViewById(R.id.pickup_message_fragment_item_change_car);
			viewholder.pickup_message_fragment_item_change_checklayout = (LinearLayout) convertView
					.findViewById(R.id.pickup_message_fragment_item_change_checklayout);
			convertView.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		String childreimg = datas.get(position).getCHILDREIMG();

		DataInfo dataInfo = (DataInfo) datas.get(position);
		// The bus icon shows only when ISSHUTTLEBUSCHILDREN equals "true" ignoring case.
		if (dataInfo.getISSHUTTLEBUSCHILDREN().equalsIgnoreCase("true")) {

			viewholder.pickup_message_fragment_item_change_car
					.setVisibility(View.VISIBLE);
		} else {
			viewholder.pickup_message_fragment_item_change_car
					.setVisibility(View.GONE);
		}

		// Reset to the default portrait first so a recycled row never keeps the previous child's
		// photo while the new one loads or when this child has none.
		viewholder.pickup_dynamic_photo
				.setImageResource(R.drawable.default_portrait); // 默认头像
		if (childreimg != null && (!"".equals(childreimg.trim()))) {
			// Appends a query asking the image server for a 200 by 200 thumbnail; blank or null
			// URLs skip loading and leave the default portrait.
			childreimg = childreimg + "?imageView2/1/w/200/h/200";

			ImageLoader.getInstance().displayImage(childreimg,
					viewholder.pickup_dynamic_photo,
					new FirstDisplayListenerAnimateion());
		}

		viewholder.pickup_dynamic_name.setText(datas.get(position)
				.getCHILDRENNAME());

		String status = datas.get(position).getCHILDRENSTATE();

		if (batch) {
			viewholder.pickupMessageChecklayout.setVisibility(View.VISIBLE);

			viewholder.pickup_dynamic_come_layout.setVisibility(View.GONE);
			viewholder.pickup_dynamic_leave_layout.setVisibility(View.GONE);

			// A row is checked when its position is in listIndex, so listIndex must be kept in
			// step with row order in datas.
			if (activity.listIndex.size() > 0) {

				boolean contains = activity.listIndex.contains(position);

				if (contains) {
					viewholder.pickup_message_fragment_item_change_uncheck
							.setImageResource(R.drawable.publish_dynamic_gridview_item_selected);
				} else {
					viewholder.pickup_message_fragment_item_change_uncheck
							.setImageResource(R.drawable.pickup_message_fragment_item_change_uncheck);
				}
			} else {
				viewholder.pickup_message_fragment_item_change_uncheck
						.setImageResource(R.drawable.pickup_message_fragment_item_change_uncheck);
			}

		} else {
			viewholder.pickupMessageChecklayout.setVisibility(View.GONE);

			viewholder.pickup_dynamic_come_layout.setVisibility(View.VISIBLE);
			viewholder.pickup_dynamic_leave_layout.setVisibility(View.VISIBLE);

		}

		// Each known state sets both buttons, which layout is enabled and the mask; a value
		// outside these three leaves whatever the recycled row last showed.
		if (status.equals("ORIGINAL")) {
			viewholder.pickup_dynamic_come_btn
					.setBackgroundResource(R.drawable.selector_app_btn);
			viewholder.pickup_dynamic_come_btn.setText("未到园");
			viewholder.pickup_dynamic_leave_btn
					.setBackgroundResource(R.drawable.pickup_btn_unpress);
			viewholder.pickup_dynamic_come_layout.setEnabled(true);
			viewholder.pickup_dynamic_leave_layout.setEnabled(false);
			viewholder.pickup_dynamic_photo_masklayer
					.setVisibility(View.GONE);
		} else if (status.equals("NOTLEAVE")) {
			viewholder.pickup_dynamic_come_btn
					.setBackgroundResource(R.drawable.pickup_btn_unpress);
			viewholder.pickup_dynamic_come_btn.setText("已到园");
			viewholder.pickup_dynamic_leave_btn
					.setBackgroundResource(R.drawable.selector_pickup_leave_btn);
			viewholder.pickup_dynamic_come_layout.setEnabled(false);
			viewholder.pickup_dynamic_leave_layout.setEnabled(true);
			viewholder.pickup_dynamic_photo_masklayer
					.setVisibility(View.GONE);
		} else if (status.equals("LEAVED")) {
			viewholder.pickup_dynamic_come_btn
					.setBackgroundResource(R.drawable.pickup_btn_unpress);
			viewholder.pickup_dynamic_come_btn.setText("已到园");
			viewholder.pickup_dynamic_leave_btn
					.setBackgroundResource(R.drawable.pickup_btn_unpress);
			viewholder.pickup_dynamic_come_layout.setEnabled(false);
			viewholder.pickup_dynamic_leave_layout.setEnabled(false);
			viewholder.pickup_dynamic_photo_masklayer
					.setVisibility(View.VISIBLE);
		}

		// The first CARDDATA entry is read as arrival and the last as departure; a null list hides
		// both labels and the pickup icon.
		List<CARDDATA> recordCardTime = datas.get(
				position).getCARDDATA();
		// TIME values are epoch milliseconds held as strings and shown as hour:minute, so they
		// must parse as long.
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");

		if (recordCardTime != null) {

			// No card records yet: both time labels and the pickup icon are hidden.
			if (recordCardTime.size() == 0) {
				viewholder.pickup_dynamic_come_state.setText("");
				viewholder.pickup_dynamic_leave_state.setText("");
				// 未到园

				viewholder.pickup_dynamic_come_state
						.setVisibility(View.GONE);
				viewholder.pickup_dynamic_leave_state
						.setVisibility(View.GONE);
				viewholder.pickup_dynamic_come_img
						.setVisibility(View.GONE);

			} else if (recordCardTime.size() == 1) {// 已到园
				viewholder.pickup_dynamic_come_state
						.setVisibility(View.VISIBLE);
				viewholder.pickup_dynamic_leave_state
						.setVisibility(View.GONE);

				// Label is the time followed directly by the status text; a TIME formatting to
				// 08:15 with STATUS 到园确认(老师) reads 08:15到园确认(老师).
				viewholder.pickup_dynamic_come_state.setText((sdf1
						.format(new Date(Long.parseLong(recordCardTime.get(0)
								.getTIME()))))
						+ recordCardTime.get(0).getSTATUS());

				viewholder.pickup_dynamic_leave_state.setText("");

				viewholder.pickup_dynamic_come_img
						.setVisibility(View.GONE);

			} else {// 已离园

				viewholder.pickup_dynamic_come_state
						.setVisibility(View.VISIBLE);
				viewholder.pickup_dynamic_leave_state
						.setVisibility(View.VISIBLE);

				viewholder.pickup_dynamic_come_state.setText((sdf1
						.format(new Date(Long.parseLong(recordCardTime.get(0)
								.getTIME()))))
						+ recordCardTime.get(0).getSTATUS());

				// With two or more records the last one is taken as departure, whatever lies
				// between.
				viewholder.pickup_dynamic_leave_state.setText(sdf1
						.format(new Date(Long.parseLong(recordCardTime.get(
								recordCardTime.size() - 1).getTIME())))
						+ recordCardTime.get(recordCardTime.size() - 1)
								.getSTATUS());
				DataInfo.CARDDATA recordCardTime2 = recordCardTime.get(recordCardTime.size() - 1);
				// The pickup icon shows only when the last record's status equals this exact
				// string and the list is not in batch mode.
				if (recordCardTime2.getSTATUS().equals("校园接送(家长)")) {

					if (batch) {

						viewholder.pickup_dynamic_come_img
								.setVisibility(View.GONE);

					} else {

						viewholder.pickup_dynamic_come_img
								.setVisibility(View.VISIBLE);

					}
				} else {
					viewholder.pickup_dynamic_come_img
							.setVisibility(View.GONE);

				}

			}
		} else {
			viewholder.pickup_dynamic_come_state
					.setVisibility(View.GONE);
			viewholder.pickup_dynamic_leave_state
					.setVisibility(View.GONE);
			viewholder.pickup_dynamic_come_img
					.setVisibility(View.GONE);

		}
		// 来园的布局监听
		viewholder.pickup_dynamic_come_layout
				.setOnClickListener(new PickupDynamicClickListener(position,
						"NOTLEAVE"));
		// 离园的布局监听
		viewholder.pickup_dynamic_leave_layout
				.setOnClickListener(new PickupDynamicClickListener(position,
						"LEAVED"));

		// Overrides the leave layout visibility set earlier: hidden in batch mode, otherwise shown
		// only when SHOW_LEAVE_BT is "TRUE".
		if (batch) {
			viewholder.pickup_dynamic_leave_layout.setVisibility(View.GONE);
		} else {
			if (SHOW_LEAVE_BT.equalsIgnoreCase("TRUE")) {
				viewholder.pickup_dynamic_leave_layout.setVisibility(View.VISIBLE);
			} else {
				viewholder.pickup_dynamic_leave_layout.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	public class ViewHolder {

		RelativeLayout busPickupLayout;
		ImageView pickup_dynamic_come_img;
		ImageView pickup_dynamic_photo;
		ImageView pickup_dynamic_photo_masklayer;
		TextView pickup_dynamic_name;
		TextView pickup_dynamic_come_state;
		TextView pickup_dynamic_leave_state;

		TextView pickup_dynamic_come_btn;
		TextView pickup_dynamic_leave_btn;

		LinearLayout pickup_dynamic_come_layout;
		LinearLayout pickup_dynamic_leave_layout;

		LinearLayout pickupMessageChecklayout;
		ImageView pickup_message_fragment_item_change_uncheck;
		ImageView pickup_message_fragment_item_change_car;
		LinearLayout pickup_message_fragment_item_change_checklayout;

	}

	// 确认到园或离园的对话框
	public void isEnsureComeOrLeaveDialog(String tipsContent,
			final String status, final String Cid, final int position) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.isbindlingteacher);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(context);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// For a 1080-pixel-wide display the dialog is 864 pixels wide.
		lp.width = (int) (width * 0.8);// 设置宽
		dialogWindow.setAttributes(lp);
		final TextView tips = (TextView) dialog.findViewById(R.id.tips_content);
		Button ok_btn = (Button) dialog.findViewById(R.id.bindling_ok);
		Button cancel_btn = (Button) dialog.findViewById(R.id.bindling_cancel);
		tips.setText(tipsContent);
		ok_btn.setText("确定");
		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changeStatus(Sid, Tid, status, Cid, position);

				dialog.dismiss();
			}
		});
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Shows the progress dialog, stamps the request with the current local time and posts it; the
	 * reply handler gets position, date, status and Cid so it can apply the change when the reply
	 * arrives.
	 */
	public void changeStatus(String Sid, String Tid, String status,
			String Cid, int position) {
		activity.showProgressDialog("请稍候...");

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = format.format(System.currentTimeMillis());

		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", Sid);
		params.put("TEACHER_ID", Tid);
		params.put("CHILDREN_ID", Cid);
		params.put("DATE", date);
		params.put("SHUTTLESTATE", status);
		HttpAPI.createAndStartPostRequest(
				KindergartenApplication.getContext(),
				"doShuttle.do", params,
				null, DoShuttlebean.class,
				new ChangeStatusListener(position,date,status, Cid), new ErrListener());

	}

	/**
	 * Applies a confirmed change to one row. With no bean it builds the records from the teacher's
	 * confirmation and the server TIME; with a bean it copies card time, child, shift, time,
	 * machine type and identity from it. It then sets CHILDRENSTATE, appends a CARDDATA entry, and
	 * moves the row in datas and the activity lists, keeping listIndex aligned.
	 */
	public void UpState(String datefromat1, String status, String Cid,
			DataInfo dataInfo, String time, GetPickUpMessageBean bean)
			{

		List<RecordCardTime> recordCardTime = dataInfo.getRecordCardTime();

		// 改变recordCardTime
		RecordCardTime cardTime = new RecordCardTime();
		if (bean == null) {
			cardTime.setCARDTIME(datefromat1);

			cardTime.setCARDTIME_LONG(System.currentTimeMillis());

			cardTime.setCHILDRENID(Cid);
			cardTime.setDATE(datefromat1);

			// An empty or null server time falls back to now in milliseconds, so the
			// Long.parseLong below always gets digits on this path.
			if (time == null || time.equals("")) {
				time = System.currentTimeMillis() + "";
			}
			cardTime.setTIME(time);
			cardTime.setTIME_LONG(Long.parseLong(time));
			cardTime.setMACHINETYPE(1);
			// 从新添加一条数据

             GetPickUpMessageBean bean1 =
             new GetPickUpMessageBean();
			bean1.setCARDTIME(datefromat1);
			bean1.setCHILDRENID(Cid);
			CARDDATA card = new DataInfo.CARDDATA();
			// Only NOTLEAVE and LEAVED set the state and status text here; any other status adds a
			// CARDDATA entry with no status and leaves CHILDRENSTATE unchanged.
			if (status.equals("NOTLEAVE")) {
				card.setSTATUS("到园确认(老师)");
				dataInfo.setCHILDRENSTATE(status);
				cardTime.setIDENTITY("到园确认(老师)");
			} else if (status.equals("LEAVED")) {
				dataInfo.setCHILDRENSTATE(status);
				card.setSTATUS("离园确认(老师)");
				cardTime.setIDENTITY("离园确认(老师)");
			}
			card.setTIME(time);
			dataInfo.addCARDDATA(card);

		} else {
			cardTime.setCARDTIME(bean.getCARDTIME());

			cardTime.setCARDTIME_LONG(System.currentTimeMillis());

			cardTime.setCHILDRENID(bean.getCHILDRENID());
			cardTime.setDATE(datefromat1);
			cardTime.setSHIFTID(bean.getBUSSHIFTID());

			String Time = bean.getTIME();
			if (Time == null || Time.equals("")) {
				Time = System.currentTimeMillis() + "";
			}
			cardTime.setTIME(Time);
			cardTime.setTIME_LONG(Long.parseLong(Time));
			// MACHINETYPE arrives as text and must be an integer string here.
			cardTime.setMACHINETYPE(Integer.parseInt(bean.getMACHINETYPE()));

			CARDDATA card = new DataInfo.CARDDATA();
			card.setTIME(bean.getTIME());
			// The bean's identity becomes the status text in every branch; a status other than
			// NOTLEAVE or LEAVED puts the child back to ORIGINAL.
			if (status.equals("NOTLEAVE")) {

				dataInfo.setCHILDRENSTATE(status);
				card.setSTATUS(bean.getIDENTITY());

			} else if (status.equals("LEAVED")) {

				dataInfo.setCHILDRENSTATE(status);
				card.setSTATUS(bean.getIDENTITY());

			} else {
				dataInfo.setCHILDRENSTATE("ORIGINAL");
				card.setSTATUS(bean.getIDENTITY());
			}

			dataInfo.addCARDDATA(card);

		}
		// The record list is appended to only when the row already has one.
		if (recordCardTime != null) {
			recordCardTime.add(cardTime);
			dataInfo.setRecordCardTime(recordCardTime);
		}

		if (status.equals("NOTLEAVE")) {
			if (activity.batchstatus) {
				boolean isDelete = false;
				List<DataInfo> list = datas;
				// isDelete becomes true when a row with the same CHILDRENID, compared ignoring
				// case, is already in datas; the loop scans every row.
				for (DataInfo Info : list) {
					if (Info.getCHILDRENID().equalsIgnoreCase(
							dataInfo.getCHILDRENID())) {
						isDelete = true;
					}
				}
				// The list is showing arrived children: the child moves to the front of
				// dataInfoLists, and if absent from datas it is inserted at 0 after each selected
				// position is shifted up by one, e.g. [0, 2] becomes [1, 3], with the leave button
				// count refreshed.
				if (activity.SelectState
						.equalsIgnoreCase("NOTLEAVE")) {
					activity.dataInfoLists.remove(dataInfo);
					activity.dataInfoLists.add(0, dataInfo);
					if (!isDelete) {

						LinkedList<Integer> shifted = new LinkedList<Integer>();
						for (Integer paser : activity.listIndex) {
							shifted.add(paser + 1);
						}
						activity.listIndex = shifted;
						activity.setRightVisiable(true, "离园("+activity.listIndex.size()+")", 0);
						datas.add(0, dataInfo);
					}
				} else if (activity.SelectState
						.equalsIgnoreCase("ORIGINAL")) {

					// The list is showing children not yet arrived, so an arrived child leaves it;
					// its position comes from indexOf, which relies on DataInfo equality.
					if (isDelete) {
						int indexOf = datas.indexOf(dataInfo);
						if (activity.listIndex.contains(indexOf)) {

							// 按值移除选中的位置
							activity.listIndex.remove(Integer.valueOf(indexOf));
							activity.setRightVisiable(true, "离园("+activity.listIndex.size()+")", 0);
						}
						// listIndex holds row positions in datas, so removing a row shifts every
						// later selected position down by one; for example [1, 4, 6] with row 4
						// removed becomes [1, 5].
						LinkedList<Integer> list2 = new LinkedList<Integer>();
						for (Integer paser : activity.listIndex) {
							if (paser>indexOf) {
								paser = paser-1;
							list2.add(paser);
							}else{
								list2.add(paser);
							}
						}
						activity.listIndex = list2;
						datas.remove(dataInfo);
					}
					activity.dataInfoLists.remove(dataInfo);
					activity.dataInfoLists.add(0, dataInfo);
				}
				// The header button offers select-all while fewer rows are selected than shown,
				// and deselect-all when every row is.
				if (activity.listIndex.size() < datas.size()) {
					activity.setLeftVisiable(true, "全选");
				} else if (activity.listIndex.size() == datas.size()) {
					activity.setLeftVisiable(true, "取消全选");
				}
			} else {
				// Outside batch mode an arriving child simply moves to the top.
				datas.remove(dataInfo);
				datas.add(0, dataInfo);
			}

		} else if (status.equals("LEAVED")) {
			// Departed children sink to the end.
			PickupBusNoficationAdapter.moveRow(datas, dataInfo, true, activity.batchstatus ? activity.listIndex : null);

		} else {
			// Any other status goes through the same helper as departure with the flag false; in
			// batch mode listIndex is passed so selections follow the move.
			PickupBusNoficationAdapter.moveRow(datas, dataInfo, false, activity.batchstatus ? activity.listIndex : null);

		}
		// One redraw after all list and selection changes so the rows and checkboxes agree.
		notifyDataSetChanged();

	}

	/**
	 * Captures the row position and the target state when the row is bound; the child id is looked
	 * up from datas only when tapped.
	 */
	private class PickupDynamicClickListener implements OnClickListener {

		private String status;
		private int position;

		public PickupDynamicClickListener(int position, String status) {

			this.status = status;
			this.position = position;

		}

		@Override
		public void onClick(View v) {

			// 弹出对话框

			String Message = "";

			// NOTLEAVE asks to confirm arrival; every other status, in practice LEAVED, asks to
			// confirm departure.
			if (status.equalsIgnoreCase("NOTLEAVE")) {

				Message = "是否确定孩子已到园？";
			} else {
				Message = "是否确定孩子已离园？";

			}
			// 对话框的方法
			isEnsureComeOrLeaveDialog(Message, status, (datas.get(position))
					.getCHILDRENID(), position);

		}

	}

	/**
	 * Handles the doShuttle reply for one row, using the position, date, status and child id
	 * captured when the request was made.
	 */
	class ChangeStatusListener implements Response.Listener<DoShuttlebean> {
		private int position;
		private String date;
		private String status;
		private String Cid;

		public ChangeStatusListener(int position, String date,String status,String cid) {
			this.position = position;
			this.date = date;
			this.status = status;
			this.Cid = cid;
		}

		@Override
		public void onResponse(DoShuttlebean arg0) {

			activity.dismissDialog();

			// On OK only an arrival changes the counters, e.g. 10 arrived and 5 not arrived become
			// 11 and 4; a departure leaves both as they were.
			if (arg0.getRESULT().equalsIgnoreCase("OK")) {
				if(status.equals("NOTLEAVE"))
				{
				activity.ONNUM = activity.ONNUM + 1;
				activity.OFFNUM = activity.OFFNUM - 1;
				activity.statistics.setText("  已到园" + activity.ONNUM + "人,未到园"
						+ activity.OFFNUM + "人");
				}

				// The row is looked up by the position captured at tap time, not by child id.
				DataInfo dataInfo = datas.get(position);

				// A null bean makes UpState take the teacher-confirmation path, using the server's
				// TIME for the new record.
				UpState(date, status, Cid, dataInfo, arg0.getTIME(),null);
			} else if (arg0.getRESULT().equalsIgnoreCase("NOLOGIN")) {
				NoLoginToast.haveNoLogin(context);
			}
		}

	}

	/**
	 * Reports the Volley failure and closes the progress dialog; the row stays in its previous
	 * state.
	 */
	class ErrListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			RequestError.Error(arg0);
			activity.dismissDialog();
		}
	}

	/**
	 * Fades an avatar in over 500 ms only the first time each URI loads; later loads of that URI
	 * appear at once.
	 */
	private static class FirstDisplayListenerAnimateion extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every adapter instance for the life of the process and grows
		 * by one entry per distinct URI loaded.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The contains check and the add are two separate calls on the synchronized list,
				// each locked on its own.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
