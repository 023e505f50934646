/*
 * Binds per-child shuttle rows to list items and lets a teacher confirm that a child has boarded
 * or left the bus. getView derives each row's checkbox, buttons, mask and card times from the
 * child's state string, the batch flag and Busstatus. Tapping the come or leave area opens a
 * confirmation dialog, and its OK button calls changeStatus. changeStatus posts the change and, on
 * an OK reply, hands off to UpState, which appends a card record, sets the new state, reorders
 * rows and shifts the activity's listIndex positions so they keep pointing at the same children.
 * The adapter shares listIndex, dataInfoLists, the ON/OFF counters, batchstatus and SelectState
 * with PickupBusNoficationActivity.
 */
package com.obvetor.kindergarten.module.pickupbusnotification;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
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
import com.obvetor.kindergarten.common.bean.ChildContact;
import com.obvetor.kindergarten.common.bean.DoShuttlebean;
import com.obvetor.kindergarten.common.bean.GetPickUpMessageBean;
import com.obvetor.kindergarten.common.bean.GetRecordCardTimeBean;
import com.obvetor.kindergarten.common.bean.PickUpMessageDataBean;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PickupBusNoficationAdapter extends BaseAdapter {


	private Context context;
	private LayoutInflater inflater;
	private PickupBusNoficationActivity activity;
	private String Sid;
	private String Tid;
	/**
	 * Starts true, so every row is drawn with both action areas disabled and the mask shown until
	 * setBusStatus(false) is called.
	 */
	private boolean Busstatus = true;
	/**
	 * setResultData replaces this with the caller's list object, so later inserts, removals and
	 * moves in UpState act on that same list.
	 */
	private ArrayList<PickUpMessageDataBean.DataInfo> datas = new ArrayList<PickUpMessageDataBean.DataInfo>();
	/**
	 * BUSID and SHIFTID are set only by setResultData and are read when the OK button is tapped,
	 * so they must be set before a change is confirmed.
	 */
	private String BUSID;
	private String SHIFTID;
	/**
	 * When true, rows in state ON or RAW show a selection checkbox in place of the come and leave
	 * areas.
	 */
	private boolean batch;


	public PickupBusNoficationAdapter(PickupBusNoficationActivity activity,Context context,
									  String Sid,
									  String Tid,String ClassID ){
		this.context =context;
		this.activity = activity;
		this.Sid = Sid;
		this.Tid = Tid;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * Sets the rows together with the bus and shift they belong to, then redraws; positions stored
	 * in activity.listIndex are not adjusted here, and setClearData is the call that empties them.
	 */
	public void setResultData(ArrayList<PickUpMessageDataBean.DataInfo> dataInfolists,String BUSID,String SHIFTID) {
		this.BUSID = BUSID;
		this.SHIFTID = SHIFTID;
		this.datas = dataInfolists;
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the new state appears only on the next redraw.
	 */
	public void setBusStatus(boolean status){
		this.Busstatus =status;
	}
	
	/**
	 * Empties the activity's selection list in place rather than replacing it, and does nothing if
	 * the list is null.
	 */
	public void setClearData(){
		if(activity.listIndex != null){
			activity.listIndex.clear();
		}
	}

	/**
	 * Redraws at once so the checkbox and action areas switch visibility on every visible row.
	 */
	public void SetBatch(boolean batch){
		this.batch =batch;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Standard view-holder reuse: views are looked up once per inflated row and kept in the
		// tag, then reused when the list recycles convertView.
		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bus_pickup_item, null,
					false);
			viewholder = new ViewHolder();
			viewholder.busPickup = (ImageView) convertView.findViewById(R.id.bus_pickup_s);
			viewholder.busPickupLayout = (RelativeLayout)convertView.findViewById(R.id.bus_pickup_s_layout);
			viewholder.pickup_dynamic_photo = (ImageView) convertView
					.findViewById(R.id.pickup_dynamic_photo);
			viewholder.pickup_dynamic_photo_masklayer = (ImageView)convertView
					.findViewById(R.id.pickup_dynamic_photo_masklayer);
			viewholder.pickup_dynamic_name = (TextView) convertView
					.findViewById(R.id.pickup_dynamic_name);
			viewholder.pickup_dynamic_come_state = (TextView) convertView
					.findViewById(R.id.pickup_dynamic_come_state);

			viewholder.pickup_dynamic_leave_state = (TextView) convertView
					.findViewById(R.id.pickup_dynamic_leave_state);

			viewholder.pickup_dynamic_come_btn = (TextView) convertView
					.findViewById(R.id.pickup_dynamic_come_btn);
			viewholder.pickup_dynamic_leave_btn = (TextView) convertView
					.findViewById(R.id.pickup_dynamic_leave_btn);
			viewholder.pickup_dynamic_come_layout = (LinearLayout) convertView
					.findViewById(R.id.pickup_dynamic_come_layout);
			viewholder.pickup_dynamic_leave_layout = (LinearLayout) convertView
					.findViewById(R.id.pickup_dynamic_leave_layout);
			viewholder.istemp = (ImageView) convertView
					.findViewById(R.id.istemp);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		String childreimg = datas.get(position).getCHILDREIMG();
		// The default portrait is set first so a recycled row never shows the previous child's
		// photo while the new one loads; a null or blank URL keeps the default.
		viewholder.pickup_dynamic_photo.setImageResource(R.drawable.default_portrait);
		if (!(childreimg == null || "".equals(childreimg.trim()))) {
			// A fixed size query is appended to the stored URL, and the listener fades the picture
			// in only the first time that URL finishes loading.
			String imageUrl = childreimg + "?imageView2/1/w/200/h/200";
			ImageLoader.getInstance().displayImage(imageUrl,
					viewholder.pickup_dynamic_photo,
					new FirstDisplayListenerAnimateion());
		}
		viewholder.pickup_dynamic_name.setText(datas.get(position).getCHILDRENNAME());
		String status = datas.get(position).getCHILDRENSTATE();
		// State matching here ignores case, while the button logic below compares exactly; the
		// checkbox shows as checked only when this position is in activity.listIndex.
		if((batch&&status.equalsIgnoreCase("ON"))||(batch&&status.equalsIgnoreCase("RAW"))){
			viewholder.busPickupLayout.setVisibility(View.VISIBLE);
			viewholder.pickup_dynamic_come_layout.setVisibility(View.GONE);
			viewholder.pickup_dynamic_leave_layout.setVisibility(View.GONE);
			if(activity.listIndex.size()>0){
				boolean contains = activity.listIndex.contains(position);
				if(contains){
					viewholder.busPickup.setImageResource(R.drawable.publish_dynamic_gridview_item_selected);
				}else{
					viewholder.busPickup.setImageResource(R.drawable.pickup_message_fragment_item_change_uncheck);
				}
			}else{
				viewholder.busPickup.setImageResource(R.drawable.pickup_message_fragment_item_change_uncheck);
			}
		}else{
			viewholder.busPickupLayout.setVisibility(View.GONE);
			viewholder.pickup_dynamic_come_layout.setVisibility(View.VISIBLE);
			viewholder.pickup_dynamic_leave_layout.setVisibility(View.VISIBLE);
		}
		// Busstatus true overrides the per-state logic. Otherwise RAW enables only the come area,
		// ON only the leave area, and OFF or NOTON neither. A state matching none of these sets no
		// backgrounds, enabled flags or mask visibility in this pass.
		if (Busstatus) {
			viewholder.pickup_dynamic_come_btn
					.setBackgroundResource(R.drawable.pickup_btn_unpress);
			viewholder.pickup_dynamic_leave_btn
					.setBackgroundResource(R.drawable.pickup_btn_unpress);
			viewholder.pickup_dynamic_come_layout.setEnabled(false);
			viewholder.pickup_dynamic_leave_layout.setEnabled(false);
			viewholder.pickup_dynamic_photo_masklayer.setVisibility(View.VISIBLE);
		} else {
			if (status.equals("RAW")) {
				viewholder.pickup_dynamic_come_btn
						.setBackgroundResource(R.drawable.selector_app_btn);
				viewholder.pickup_dynamic_leave_btn
						.setBackgroundResource(R.drawable.pickup_btn_unpress);
				viewholder.pickup_dynamic_come_layout.setEnabled(true);
				viewholder.pickup_dynamic_leave_layout.setEnabled(false);
				viewholder.pickup_dynamic_photo_masklayer.setVisibility(View.GONE);
			} else if (status.equals("ON")) {
				viewholder.pickup_dynamic_come_btn
						.setBackgroundResource(R.drawable.pickup_btn_unpress);
				viewholder.pickup_dynamic_leave_btn
						.setBackgroundResource(R.drawable.selector_pickup_leave_btn);
				viewholder.pickup_dynamic_come_layout.setEnabled(false);
				viewholder.pickup_dynamic_leave_layout.setEnabled(true);
				viewholder.pickup_dynamic_photo_masklayer.setVisibility(View.GONE);
			} else if (status.equals("OFF")||status.equals("NOTON")) {
				viewholder.pickup_dynamic_come_btn
						.setBackgroundResource(R.drawable.pickup_btn_unpress);
				viewholder.pickup_dynamic_leave_btn
						.setBackgroundResource(R.drawable.pickup_btn_unpress);
				viewholder.pickup_dynamic_come_layout.setEnabled(false);
				viewholder.pickup_dynamic_leave_layout.setEnabled(false);
				viewholder.pickup_dynamic_photo_masklayer.setVisibility(View.VISIBLE);
			}
		}

		// Card records decide the time labels. A null list counts as empty. With no records both
		// labels are hidden. With one record, it goes in the come label. With two or more, the
		// first goes in the come label and the last in the leave label, so for three records the
		// middle one is not shown.
		List<PickUpMessageDataBean.DataInfo.CARDDATA> recordCardTime = datas.get(position).getCARDDATA();
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
		if (recordCardTime == null) recordCardTime = new ArrayList<PickUpMessageDataBean.DataInfo.CARDDATA>();
		if (recordCardTime != null) {
			if (recordCardTime.size() == 0) {
				viewholder.pickup_dynamic_come_state.setText("");
				viewholder.pickup_dynamic_leave_state.setText("");
				viewholder.pickup_dynamic_come_state.setVisibility(View.GONE);
				viewholder.pickup_dynamic_leave_state.setVisibility(View.GONE);
			} else if (recordCardTime.size() == 1) {
				// TIME must parse as epoch milliseconds. It is shown as HH:mm in the device's
				// default time zone, followed directly by the record's STATUS text.
				viewholder.pickup_dynamic_come_state.setText(sdf1
						.format(new Date(Long.parseLong(recordCardTime.get(0).getTIME())))
						+ recordCardTime.get(0).getSTATUS());
				viewholder.pickup_dynamic_leave_state.setText("");
				viewholder.pickup_dynamic_come_state.setVisibility(View.VISIBLE);
				viewholder.pickup_dynamic_leave_state.setVisibility(View.GONE);
			} else {
				viewholder.pickup_dynamic_come_state.setText(sdf1
						.format(new Date(Long.parseLong(recordCardTime.get(0).getTIME())))
						+ recordCardTime.get(0).getSTATUS());
				viewholder.pickup_dynamic_leave_state.setText(sdf1
						.format(new Date(Long.parseLong(recordCardTime.get(recordCardTime.size() - 1).getTIME())))
						+ recordCardTime.get(recordCardTime.size() - 1).getSTATUS());
				viewholder.pickup_dynamic_come_state.setVisibility(View.VISIBLE);
				viewholder.pickup_dynamic_leave_state.setVisibility(View.VISIBLE);
			}
		}
		// New listeners are attached on every bind so they carry the current position; the come
		// area sends "ON", the leave area "OFF", and a tap only produces a click while the state
		// logic above leaves that layout enabled.
		viewholder.pickup_dynamic_come_layout
				.setOnClickListener(new PickupDynamicClickListener(position,"ON"));
		viewholder.pickup_dynamic_leave_layout
				.setOnClickListener(new PickupDynamicClickListener(position,"OFF"));
		// ISTEMP is compared without regard to case; rows that UpState builds from a bean are
		// marked "TRUE", so they show this marker.
		if(datas.get(position).getISTEMP().equalsIgnoreCase("TRUE")){
			viewholder.istemp.setVisibility(View.VISIBLE);
		}else{
			viewholder.istemp.setVisibility(View.GONE);
		}
		return convertView;

	}

	/**
	 * Holds the view lookups for one inflated row; getView stores it as the row's tag.
	 */
	public class ViewHolder {
		ImageView busPickup;
		RelativeLayout busPickupLayout;
		ImageView pickup_dynamic_photo;
		ImageView pickup_dynamic_photo_masklayer;
		TextView pickup_dynamic_name;
		TextView pickup_dynamic_come_state;
		TextView pickup_dynamic_leave_state;
		TextView pickup_dynamic_come_btn;
		TextView pickup_dynamic_leave_btn;
		LinearLayout pickup_dynamic_come_layout;
		LinearLayout pickup_dynamic_leave_layout;
		ImageView istemp;
	}

	/**
	 * Captures the position at bind time. The child id is read from datas only when the tap
	 * happens, so it belongs to whatever row holds that position then.
	 */
	private class PickupDynamicClickListener implements View.OnClickListener {
		private String status;
		private int position;

		public PickupDynamicClickListener(int position,String status) {
			this.status = status;
			this.position =position;
		}

		@Override
		public void onClick(View v) {
			String Message ;
			// Picks one of two fixed prompt strings depending on whether this is the come or the
			// leave action.
			if(status.equalsIgnoreCase("ON")){
				Message ="\u662f\u5426\u786e\u5b9a\u5b69\u5b50\u5df2\u4e0a\u8f66\uff1f";
			}else{
				Message ="\u662f\u5426\u786e\u5b9a\u5b69\u5b50\u5df2\u4e0b\u8f66\uff1f";
			}
			isEnsureComeOrLeaveDialog(Message ,status,datas.get(position).getCHILDRENID(),position);
		}
	}

	/**
	 * 确认孩子上车或下车
	 */
	public void isEnsureComeOrLeaveDialog(String tipsContent, final String status, final String Cid , final int position) {
		// The dialog is sized to 80% of the display width, so a 1080 px wide screen gives an 864
		// px dialog.
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.isbindlingteacher);

		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(context);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8);
		dialogWindow.setAttributes(lp);

		TextView tips = (TextView) dialog.findViewById(R.id.tips_content);
		Button ok_btn = (Button) dialog.findViewById(R.id.bindling_ok);
		Button cancel_btn = (Button) dialog.findViewById(R.id.bindling_cancel);

		tips.setText(tipsContent);
		ok_btn.setText("\u786e\u5b9a");
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses the adapter's session, teacher, bus and shift fields as they are at tap
				// time, and dismisses the dialog right after starting the request.
				changeStatus(Sid, Tid, status, BUSID, SHIFTID, Cid,position);
				dialog.dismiss();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so back or an outside touch cannot close it; only the two buttons
		// dismiss it.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Fades an image in for 500 ms only the first time its URI loads. The static list is shared by
	 * every adapter in the process and grows by one entry per distinct URI; nothing in this file
	 * removes entries.
	 */
	private static class FirstDisplayListenerAnimateion
			extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
									  Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Reports the failure through RequestError and closes the progress dialog; the row and the
	 * counters stay as they were.
	 */
	class ErrListener implements Response.ErrorListener {
		public void onErrorResponse(VolleyError arg0) {
			RequestError.Error(arg0);
			activity.dismissDialog();
		}
	}

	/**
	 * These parameters shadow the adapter fields of the same names. The DATE sent is the device
	 * clock formatted as yyyy-MM-dd HH:mm:ss, and the same string is passed on to UpState.
	 */
	public void changeStatus(final String Sid,
							 final String Tid,
							 final String status,
							 final String BUSID,
							 final String SHIFTID,
							 final String Cid,
							 final int position){
		activity.showProgressDialog("\u8bf7\u7a0d\u5019...");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final String date = format.format(System.currentTimeMillis());
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", Sid);
		params.put("TEACHER_ID", Tid);
		params.put("CHILDREN_ID", Cid);
		params.put("DATE", date);
		params.put("SHUTTLESTATE", status);
		params.put("BUSID", BUSID);
		params.put("SHIFTID", SHIFTID);
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
				"changeShuttleState.do", params, null, DoShuttlebean.class,
				new Response.Listener<DoShuttlebean>() {
					@Override
					public void onResponse(final DoShuttlebean arg0) {
						activity.dismissDialog();
						// Only a RESULT of OK, ignoring case, changes anything; any other result
						// just closes the progress dialog.
						if (arg0.getRESULT()
								.equalsIgnoreCase("OK")) {
							// Only boarding adjusts the counters: ONNUM 3 and OFFNUM 10 become 4
							// and 9, and the summary text is rebuilt; a successful OFF leaves the
							// counters as they are.
							if (status.equals("ON")) {
								activity.ONNUM++;
								activity.OFFNUM--;
								activity.statistics.setText("  \u5df2\u4e0a\u8f66"
										+ activity.ONNUM + "\u4eba,\u672a\u4e0a\u8f66"
										+ activity.OFFNUM + "\u4eba");
							}
							// The row is fetched by the bound position when the reply arrives. The
							// null bean sends UpState down its manual-confirmation branch, using
							// the server's TIME.
							PickUpMessageDataBean.DataInfo dataInfo = datas.get(position);
							UpState(date,status,SHIFTID,Cid,dataInfo,arg0.getTIME(),null);
						}
					}
				}, new ErrListener());
	}

	/**
	 * A null dataInfo means a child not yet in the list, and a new row is built from bean, so bean
	 * must then be non-null. Otherwise the existing row gets a new card record from either the
	 * server TIME (null bean) or the bean.
	 */
	public void UpState(String datefromat1,String status,String SHIFTID
			,String Cid,PickUpMessageDataBean.DataInfo dataInfo ,String time ,GetPickUpMessageBean bean){
		if(dataInfo == null){
			PickUpMessageDataBean.DataInfo dataInfo1 = new PickUpMessageDataBean.DataInfo();
			List<GetRecordCardTimeBean.RecordCardTime> recordCardTime = new ArrayList<GetRecordCardTimeBean.RecordCardTime>();
			GetRecordCardTimeBean.RecordCardTime cardTime = new GetRecordCardTimeBean.RecordCardTime();
			cardTime.setCARDTIME(datefromat1);
			cardTime.setCARDTIME_LONG(System.currentTimeMillis());
			cardTime.setCHILDRENID(Cid);
			cardTime.setDATE(datefromat1);
			cardTime.setSHIFTID(SHIFTID);
			cardTime.setTIME(bean.getTIME());
			// TIME must parse as a long and MACHINETYPE as an int, or parsing throws before any
			// list is changed.
			cardTime.setTIME_LONG(Long.parseLong(bean.getTIME()));
			cardTime.setMACHINETYPE(Integer.parseInt(bean.getMACHINETYPE()));
			ArrayList<PickUpMessageDataBean.DataInfo.CARDDATA> carddata = new ArrayList<PickUpMessageDataBean.DataInfo.CARDDATA>();
			PickUpMessageDataBean.DataInfo.CARDDATA card =new PickUpMessageDataBean.DataInfo.CARDDATA();
			// A row built from a bean always starts in state ON and is marked temporary, with the
			// child's name followed by the bean's class team in brackets.
			dataInfo1.setCHILDRENSTATE("ON");
			card.setSTATUS(bean.getIDENTITY());
			card.setTIME(bean.getTIME());
			carddata.add(card);
			recordCardTime.add(cardTime);
			dataInfo1.setSHIFTID(SHIFTID);
			dataInfo1.setCHILDRENNAME(bean.getCHILDRENNAME()+"("+bean.getCHILDRENCLASSTEAM()+")");
			dataInfo1.setCHILDRENID(bean.getCHILDRENID());
			dataInfo1.setCHILDREIMG(bean.getCHILDRENIMG());
			ArrayList<ChildContact> child_CONTACT = bean.getCHILD_CONTACT();
			dataInfo1.setCHILD_CONTACT(child_CONTACT);
			dataInfo1.setRecordCardTime(recordCardTime);
			dataInfo1.setCARDDATA(carddata);
			dataInfo1.setISTEMP("TRUE");

			// In batch mode with SelectState ON, the new row goes to the front of both lists and
			// every selected position moves up by one to stay on its child; for example {0, 2}
			// becomes {1, 3}, and the right label shows the unchanged count.
			if(activity.batchstatus){
				if(activity.SelectState.equalsIgnoreCase("ON")){
					activity.dataInfoLists.remove(dataInfo1);
					activity.dataInfoLists.add(0,dataInfo1);
					LinkedList<Integer> list= new LinkedList<Integer>();
					for (Integer integer : activity.listIndex) {
						integer =integer+1;
						list.add(integer);
					}
					activity.listIndex =list;
					activity.setRightVisiable(true,"\u4e0b\u8f66("+activity.listIndex.size()+")",0);
					datas.add(0,dataInfo1);
				}else{
					// In other batch states only the activity's list gets the new row; datas and
					// the selection are left as they are.
					activity.dataInfoLists.add(0,dataInfo1);
				}
				// The left label shows one of two fixed texts: the first while fewer rows are
				// selected than exist, the second when every row is selected.
				if(activity.listIndex.size()<datas.size()){
					activity.setLeftVisiable(true,"\u5168\u9009");
				}else if(activity.listIndex.size()==datas.size()){
					activity.setLeftVisiable(true,"\u53d6\u6d88\u5168\u9009");
				}
			}else{
				activity.dataInfoLists.add(0,dataInfo1);
			}
			notifyDataSetChanged();
		}else{
			List<GetRecordCardTimeBean.RecordCardTime> recordCardTime = dataInfo.getRecordCardTime();
			GetRecordCardTimeBean.RecordCardTime cardTime = new GetRecordCardTimeBean.RecordCardTime();
			// The null-bean branch is the teacher's own confirmation: machine type 1, a fixed
			// identity text and the server TIME. A status other than ON or OFF sets neither the
			// state nor the card's STATUS.
			if(bean==null){
				cardTime.setCARDTIME(datefromat1);
				cardTime.setCARDTIME_LONG(System.currentTimeMillis());
				cardTime.setCHILDRENID(Cid);
				cardTime.setDATE(datefromat1);
				cardTime.setSHIFTID(SHIFTID);
				cardTime.setTIME(time);
				cardTime.setTIME_LONG(Long.parseLong(time));
				cardTime.setMACHINETYPE(1);
				GetPickUpMessageBean bean1 = new GetPickUpMessageBean();
				bean1.setCARDTIME(datefromat1);
				bean1.setCHILDRENID(Cid);
				PickUpMessageDataBean.DataInfo.CARDDATA card =new PickUpMessageDataBean.DataInfo.CARDDATA();
				if(status.equals("ON")){
					dataInfo.setCHILDRENSTATE("ON");
					cardTime.setIDENTITY("\u4e0a\u8f66\u786e\u8ba4(\u8001\u5e08)");
					card.setSTATUS("\u4e0a\u8f66\u786e\u8ba4(\u8001\u5e08)");
				}else if(status.equals("OFF")){
					dataInfo.setCHILDRENSTATE("OFF");
					card.setSTATUS("\u4e0b\u8f66\u786e\u8ba4(\u8001\u5e08)");
					cardTime.setIDENTITY("\u4e0b\u8f66\u786e\u8ba4(\u8001\u5e08)");
				}
				card.setTIME(time);
				dataInfo.addCARDDATA(card);
			}else {
				cardTime.setCARDTIME(bean.getCARDTIME());
				cardTime.setCARDTIME_LONG(System.currentTimeMillis());
				cardTime.setCHILDRENID(bean.getCHILDRENID());
				cardTime.setDATE(datefromat1);
				cardTime.setSHIFTID(bean.getBUSSHIFTID());
				cardTime.setTIME(bean.getTIME());
				cardTime.setTIME_LONG(Long.parseLong(bean.getTIME()));
				cardTime.setMACHINETYPE(Integer.parseInt(bean.getMACHINETYPE()));
				PickUpMessageDataBean.DataInfo.CARDDATA card =new PickUpMessageDataBean.DataInfo.CARDDATA();
				card.setTIME(bean.getTIME());
				if(status.equals("ON")){
					dataInfo.setCHILDRENSTATE("ON");
					card.setSTATUS(bean.getIDENTITY());
				}else if(status.equals("OFF")){
					dataInfo.setCHILDRENSTATE("OFF");
					card.setSTATUS(bean.getIDENTITY());
				}else {
					dataInfo.setCHILDRENSTATE("RAW");
					card.setSTATUS(bean.getIDENTITY());
				}
				dataInfo.addCARDDATA(card);
			}

			// The card entry was already added above, but the record-time entry is appended only
			// if the row already has a record list.
			if(recordCardTime!= null){
				recordCardTime.add(cardTime);
				dataInfo.setRecordCardTime(recordCardTime);
			}
			if(status.equals("ON")){
				if(activity.batchstatus){
					boolean isDelete = false;
					// Checks whether a row for the same child id, ignoring case, is already among
					// the displayed rows.
					for (PickUpMessageDataBean.DataInfo Info : datas) {
						if(Info.getCHILDRENID().equalsIgnoreCase(dataInfo.getCHILDRENID())){
							isDelete = true;
						}
					}
					if(activity.SelectState.equalsIgnoreCase("ON")){
						activity.dataInfoLists.remove(dataInfo);
						activity.dataInfoLists.add(0,dataInfo);
						// Inserting at the front only when the child is not already shown avoids a
						// duplicate row, and every selected position moves up by one to match.
						if(!isDelete){
							LinkedList<Integer> list= new LinkedList<Integer>();
							for (Integer integer : activity.listIndex) {
								integer =integer+1;
								list.add(integer);
							}
							activity.listIndex =list;
							activity.setRightVisiable(true,"\u4e0b\u8f66("+activity.listIndex.size()+")",0);
							datas.add(0,dataInfo);
						}
					}else if(activity.SelectState.equalsIgnoreCase("RAW")){
						//待确定里面批量，如果是下车里面没有这条数据就不管，如果下车里面有这条数据就删除
						if(isDelete){
							//删除选中列表里面的元素
							int indexOf = datas.indexOf(dataInfo);
							// Removing Integer.valueOf(indexOf) removes by value, not by index.
							// Positions above the removed row then drop by one: with indexOf 2 and
							// selection {1, 2, 4}, the result is {1, 3}.
							boolean selected = activity.listIndex.remove(Integer.valueOf(indexOf));
							// If the row object itself is not found, the selection is left
							// unchanged, but removal from datas is still attempted.
							if(indexOf >= 0){
								LinkedList<Integer> list= new LinkedList<Integer>();
								for (Integer integer : activity.listIndex) {
									if(integer>indexOf){
										integer =integer-1;
										list.add(integer);
									}else{
										list.add(integer);
									}
								}
								activity.listIndex =list;
								if(selected) activity.setRightVisiable(true,"\u4e0a\u8f66("+activity.listIndex.size()+")",0);
							}
							datas.remove(dataInfo);
						}
						activity.dataInfoLists.remove(dataInfo);
						activity.dataInfoLists.add(0,dataInfo);
					}
					// Refreshes the select-all label after the row count or the selection may have
					// changed.
					if(activity.listIndex.size()<datas.size()){
						activity.setLeftVisiable(true,"\u5168\u9009");
					}else if(activity.listIndex.size()==datas.size()){
						activity.setLeftVisiable(true,"\u53d6\u6d88\u5168\u9009");
					}
				}else{
					// Outside batch mode a boarded child simply moves to the top of the displayed
					// list.
					datas.remove(dataInfo);
					datas.add(0,dataInfo);
				}
			}else if(status.equals("OFF")){
				// Leaving moves the row to the end and any other status moves it to the front; the
				// selection is passed only in batch mode, so its positions are remapped.
				moveRow(datas, dataInfo, true, activity.batchstatus ? activity.listIndex : null);
			}else{
				moveRow(datas, dataInfo, false, activity.batchstatus ? activity.listIndex : null);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Moves row to the front or the end of rows. Positions in selected, when given, are positions
	 * in rows and keep pointing at the same children.
	 */
	public static void moveRow(List<PickUpMessageDataBean.DataInfo> rows, PickUpMessageDataBean.DataInfo row,
			boolean toEnd, List<Integer> selected) {
		// Selected rows are captured as objects before the move, then their new positions are
		// looked up. With rows A, B, C, selection {0, 2} and A moved to the end, the rows become
		// B, C, A and the selection becomes {2, 1}, keeping the original order.
		List<PickUpMessageDataBean.DataInfo> selectedRows = new ArrayList<PickUpMessageDataBean.DataInfo>();
		if (selected != null) {
			for (Integer i : selected) {
				selectedRows.add(rows.get(i));
			}
		}
		rows.remove(row);
		// After the removal the list is one shorter, so inserting at size() appends at the end. If
		// row was not in rows, it is still inserted.
		rows.add(toEnd ? rows.size() : 0, row);
		if (selected != null) {
			selected.clear();
			for (PickUpMessageDataBean.DataInfo info : selectedRows) {
				// indexOf matches by equals, so of two equal rows the first one's position is
				// recorded.
				selected.add(rows.indexOf(info));
			}
		}
	}
}
