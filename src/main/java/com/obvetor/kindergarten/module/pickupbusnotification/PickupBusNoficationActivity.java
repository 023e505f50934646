/*
 * Shows the students on one school-bus shift for the logged-in teacher and lets the teacher mark
 * the bus as departed and move students on or off in bulk. Startup chains requests: first the
 * teacher's buses and shifts, then, for the chosen shift, its departure status and its student
 * list. Their replies fill BUSID, SHIFTID, BusSstate and dataInfoLists, which later requests and
 * the adapter read. The title bar's right button changes meaning with that state: departure before
 * the bus leaves, batch operation after it, then a selected-count or return action while batch
 * mode is active. Card-swipe events from EventBus and screen unlocks update the same list and
 * counters in place.
 */
package com.obvetor.kindergarten.module.pickupbusnotification;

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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.BUSBean;
import com.obvetor.kindergarten.common.bean.BusDataBean;
import com.obvetor.kindergarten.common.bean.BusShiftStatusBean;
import com.obvetor.kindergarten.common.bean.GetPickUpMessageBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.PickUpMessageAllLeaveBean;
import com.obvetor.kindergarten.common.bean.PickUpMessageDataBean;
import com.obvetor.kindergarten.common.bean.SHIFTBean;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.PickUpCurrentDeatilActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PickupBusNoficationActivity extends AbsBaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,MFListView.OnRefreshListener {
	private MFListView listView;
	/**
	 * Full student list of the current shift as last returned by the server; replaced on each list
	 * reply and edited in place by card-swipe events.
	 */
	public ArrayList<PickUpMessageDataBean.DataInfo> dataInfoLists;
	private LoginBean loginBean;
	/**
	 * Subset of dataInfoLists shown while batch mode is on; listIndex positions index into this
	 * list, not into dataInfoLists.
	 */
	private ArrayList<PickUpMessageDataBean.DataInfo> batchlis;
	private PickupBusNoficationAdapter adapter;
	private String Tid;
	private String Sid;
	private String ClassId;
	private Button rightbut;
	/**
	 * True while the list shows only batchlis with checkboxes; it blocks bus switching,
	 * pull-to-refresh and unlock reloads, and makes the back key leave batch mode instead of
	 * closing the screen.
	 */
	public boolean batchstatus = false;
	private static final int Sstate_DEPART = 0;//班车已发车
	private static final int Sstate_NOT = 1;//班车未发车
	/**
	 * Stays -1 until the shift-status reply arrives, so until then neither case of the
	 * right-button switch matches and a right-button click does nothing.
	 */
	private int BusSstate = -1;
	private BroadcastReceiver mBatInfoReceiver;
	private ImageView NoData;
	/**
	 * Both ids are null until the bus reply picks a shift; a null SHIFTID makes the list and
	 * status requests skip the network.
	 */
	private String BUSID;
	private String SHIFTID;
	private TextView busName;
	private RelativeLayout busSelect;
	private ArrayList<BUSBean> groupList;
	private ArrayList<List<SHIFTBean>> itemList;
	public TextView statistics;
	/**
	 * Boarded and not-boarded counts shown in statistics; seeded by each list reply and then
	 * adjusted locally by batch boarding and card swipes.
	 */
	public int ONNUM;
	public int OFFNUM;
	/**
	 * Static, so it can be read without an instance; set true when the UI is built and false in
	 * onDestroy.
	 */
	public static Boolean isFront=true;
	/**
	 * 已选择CheckBox学生的position集合
	 */
	public  LinkedList<Integer> listIndex;
	/**
	 * 上下车
	 */
	public  String SelectState = "";
	/**
	 * 上下车Student
	 */
	private ArrayList<String> CHILDREN_IDS;
	/**
	 * Null until the bus-list reply succeeds, so the bus selector ignores taps before then.
	 */
	private BusDataBean busDataBean;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must exist before InitData starts requests whose replies write to them, and
		// InitFilter registers for events only after both are ready.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_pickup);
		InitUi();
		InitData();
		InitFilter();
	}

	private void InitData() {
		loginBean = KindergartenApplication.getLoginBean(this);
		dataInfoLists = new ArrayList<PickUpMessageDataBean.DataInfo>();
		// Assumes a logged-in session; a login bean without data or a teacher class fails here
		// before any request is sent.
		Tid = loginBean.getData().getTEACHER_ID().toString();
		Sid = loginBean.getData().getSESSION_ID().toString();
		ClassId = loginBean.getData().getTEACHER_CLASS().getCLASS_ID();
		// Closed in the list reply, or in the no-bus and non-OK paths of GETBusListener.
		showProgressAnimDialog("正在加载中...");
		RequestBus(Tid, Sid);
	}

	private void InitUi() {
		InitTitle();
		isFront=true;
		rightbut = (Button) findViewById(R.id.kindergarten_rightbtn);
		listView = (MFListView) this.findViewById(R.id.list_bus);
		NoData = (ImageView) this.findViewById(R.id.no_data);
		busSelect = (RelativeLayout) this.findViewById(R.id.bus_select);
		busName = (TextView) this.findViewById(R.id.bus_name);
		statistics = (TextView) this.findViewById(R.id.statistics);
		busSelect.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// Only pull-to-refresh is used, so onLoadMore is never needed.
		listView.setPullLoadEnable(false);
		listView.setOnRefreshListener(this);
	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("校车接送");
		setLeftVisiable(true);
		setRightVisiable(false, "批量操作", 0);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}


	@Override
	public void onClick(View arg0) {
		// The left and right title buttons, the bus selector and the select-all button all share
		// this one handler.
		switch (arg0.getId()) {
		case R.id.kindergarten_leftbtn:
			if (batchstatus) {
				BusNoficationList();
			} else {
				finish();
			}
			break;
		case R.id.kindergarten_rightbtn:
			// The right button reads "返回" only in batch mode after every checkbox is cleared, so
			// here it leaves batch mode instead of submitting.
			if (rightbtn.getText().toString().equals("返回")) {
				BusNoficationList();
			} else {
    			switch (BusSstate) {
				 // Bus not yet departed: the button reads "发车" and asks the server to start the
				 // shift.
				 case Sstate_NOT://班车未发车，点击发车
					RequestdetectionBus(SHIFTID);
					break;
				case Sstate_DEPART://班车已发车，批量
			    	// Already in batch mode, the button shows the on/off count, so a click asks
			    	// for confirmation before submitting the selected students.
			    	if (batchstatus) {
			    		isEnsureComeOrLeaveDialog();
						return;
					}
					BatchDialog.Builder builder = new BatchDialog.Builder(this);
					Dialog dialog = builder.create(this,SHIFTID);
					dialog.show();
					break;
				}
			}

			break;
		case R.id.bus_select:
			// Switching shifts in batch mode would leave listIndex pointing into a batchlis of the
			// old shift.
			if (!batchstatus && busDataBean != null) {     //如果批量状态为true，班车切换不可点击
				ArrayList<BusDataBean.BusDataBeans> bus = busDataBean.getBUS();
				if (bus != null && bus.size() > 0) {
					showBusListDialog(bus);
				}
			}
			break;
		case R.id.select_leftbtn:
			Button selectLeftbtn = (Button) this.findViewById(R.id.select_leftbtn);
			String left = selectLeftbtn.getText().toString();
			// Selecting all fills listIndex with every batchlis position, for example 0, 1, 2 for
			// three students, and restores the count on the right button.
			if (left.equalsIgnoreCase("全选")) {
				listIndex.clear();
				for (int i = 0; i < batchlis.size(); i++) {
					listIndex.add(i);
				}
				adapter.SetBatch(true);
				setLeftVisiable(true, "取消全选");
				if (SelectState.equals("ON")) {
					setRightVisiable(true, "下车(" + listIndex.size() + ")", 0);
				}else if (SelectState.equals("RAW")) {
					setRightVisiable(true, "上车(" + listIndex.size() + ")", 0);
				}
			}else if(left.equalsIgnoreCase("取消全选")){
				// Clearing the selection leaves nothing to submit, so the right button turns into
				// a return action.
				listIndex.clear();
				adapter.SetBatch(true);
				setLeftVisiable(true, "全选");
				setRightVisiable(true, "返回", 0);
			}
			break;
		}
	}

	
	/**
	 * 批量上下车
	 * @param STATE
	 */
	public  void  BatchOFF(String  STATE) {
		// STATE is the current state of the students to act on: "ON" picks students already on the
		// bus and offers "下车", "RAW" picks those not yet boarded and offers "上车".
		SelectState = STATE;
		// With an empty student list nothing happens, not even a toast.
		if (dataInfoLists.size() != 0) {
			 batchlis = new ArrayList<PickUpMessageDataBean.DataInfo>();
			for (PickUpMessageDataBean.DataInfo dataInfo : dataInfoLists) {
				if (dataInfo.getCHILDRENSTATE().equals(STATE)) {   //筛选出当前状态与STATE相同的学生
					batchlis.add(dataInfo);
				}
			}
			if (batchlis.size() == 0) {
				if (STATE.equals("ON")) {
					showToast("没有需要下车的学生!");
				}else if (STATE.equals("RAW")) {
					showToast("没有需要上车的学生!");
				}
			}else {
				// The adapter now shows only the matching students, and every one starts selected,
				// so the count equals batchlis.size().
				adapter.setResultData(batchlis,BUSID,SHIFTID);
				listIndex = new LinkedList<Integer>();
				for (int i = 0; i < batchlis.size(); i++) {
					listIndex.add(i);
				}
				adapter.SetBatch(true);
				batchstatus = true;
				if (STATE.equals("ON")) {
					setRightVisiable(true, "下车(" + listIndex.size() + ")", 0);	
				}else if (STATE.equals("RAW")) {
					setRightVisiable(true, "上车(" + listIndex.size() + ")", 0);
				}
				setLeftVisiable(true,"取消全选");
			}
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// List positions start one past the data index: position 0 is ignored, and tapping
		// position 3 works on index 2.
		if (arg2 > 0) {
			Intent intent  = new Intent();
	    	if (!batchstatus) {
	    		// Outside batch mode the index points into the full list and opens that student's
	    		// detail screen.
	    		PickUpMessageDataBean.DataInfo dataInfo = dataInfoLists.get(arg2 - 1);
	    		intent.putExtra("DATAINFO", dataInfo);
	    		intent.setClass(this,PickUpCurrentDeatilActivity.class);
	    		startActivity(intent);
			}else {
				ImageView checkbox = (ImageView)arg1.findViewById(R.id.bus_pickup_s);
				if (listIndex.size() > 0) {
					// Toggles the tapped index: an index already selected is removed and its check
					// mark cleared, otherwise it is added and checked.
					boolean contains = listIndex.contains(arg2 - 1);
					if (contains) {
						int lastIndexOf = listIndex.lastIndexOf(arg2 - 1);
						listIndex.remove(lastIndexOf);
						checkbox.setImageResource(R.drawable.pickup_message_fragment_item_change_uncheck);
					}else {
						listIndex.add(arg2 - 1);
						checkbox.setImageResource(R.drawable.publish_dynamic_gridview_item_selected);
					}
				}else {
					listIndex.add(arg2 - 1);
					checkbox.setImageResource(R.drawable.publish_dynamic_gridview_item_selected);
				}
				if (SelectState.equals("ON")) {
					setRightVisiable(true, "下车(" + listIndex.size() + ")", 0);
				}else if (SelectState.equals("RAW")) {
					setRightVisiable(true, "上车(" + listIndex.size() + ")", 0);
				}
				// The left button offers select-all while anything is unselected and cancel-all
				// once every batchlis entry is selected.
				if (listIndex.size() < batchlis.size()) {
					setLeftVisiable(true, "全选");
				}else if (listIndex.size() == batchlis.size()) {
					setLeftVisiable(true, "取消全选");
				}
				// Checked last so that an empty selection overrides the "(0)" count label set just
				// above.
				if (listIndex.size() == 0) {
					setRightVisiable(true,"返回",0);
				}
			}
		}
	}
	
	
	public void RequestBusLists(String Tid,String Sid) {
		// Without a chosen shift there is nothing to load, so only the startup progress dialog is
		// closed.
		if (SHIFTID == null) {
			dismissProgressDialog();
		}else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("SESSION_ID", Sid);
			params.put("TEACHER_ID", Tid);
			params.put("BUSID", BUSID);
			params.put("SHIFTID", SHIFTID);
			// The reply goes to BusListener, which replaces dataInfoLists and the counters;
			// network errors go to ErrListener.
			HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "round2/getShuttleStudentData.do",
					params, null, PickUpMessageDataBean.class,
					new BusListener(), new ErrListener());
		}
	}
	
	public void showBusListDialog(ArrayList<BusDataBean.BusDataBeans> data) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.kindergarten_bus_select_dialog);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog takes 80% of the screen width; on a 1080-pixel display that is 864.
		lp.width = (int) (width * 0.8); // 宽度
		dialogWindow.setAttributes(lp);
		ImageView finsh = (ImageView) dialog.findViewById(R.id.finsh);
		Button sure_btn = (Button) dialog.findViewById(R.id.recipe_sure);
		Button cancel_btn = (Button) dialog.findViewById(R.id.recipe_cancel);
		LinearLayout but = (LinearLayout) dialog.findViewById(R.id.but_layout);
		// The picker needs no confirm step, since tapping a shift applies it at once.
		sure_btn.setVisibility(View.GONE);
		cancel_btn.setVisibility(View.GONE);
		but.setVisibility(View.GONE);
		ExpandableListView class_list = (ExpandableListView) dialog.findViewById(R.id.recipeClassList);
		// Rebuilds groupList and itemList, which both the adapter and the child-click handler
		// below index by group and child position.
		initBusData(data);
		PickupBusDialogAdapter busadapter = new PickupBusDialogAdapter(this, 
				groupList, itemList, class_list);
		class_list.setAdapter(busadapter);
		class_list.setGroupIndicator(null);
		// GroupClickListener consumes group clicks, so the groups, all expanded by the loop below,
		// cannot be collapsed.
		class_list.setOnGroupClickListener(new GroupClickListener());
		for (int i = 0; i < busadapter.getGroupCount(); i++) {
			class_list.expandGroup(i);
		}
		class_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			   public boolean onChildClick(ExpandableListView parent, 
					   View v, int groupPosition, 
					   int childPosition, long id) { 
				    dialog.dismiss();
				    BUSID = groupList.get(groupPosition).getBUSID();
				    SHIFTID = itemList.get(groupPosition).get(childPosition).getSHIFTID();
					// Stored on the application so the next bus reply, even in a new instance of
					// this screen, preselects the same bus and shift.
					KindergartenApplication.BUSIDINDEX = groupPosition;
					KindergartenApplication.SHIFTIDINDEX = childPosition;
					// Empties the old shift's rows at once so they are not shown under the new
					// shift name while the new list loads.
					if (dataInfoLists != null) {
						dataInfoLists.clear();
						adapter.notifyDataSetChanged();
					}				
					busName.setText(groupList.get(groupPosition).getBUSNAME() + "  "
							+ itemList.get(groupPosition).get(childPosition).getSHIFTNAME());
					setLeftVisiable(true,null);
					setRightVisiable(false, "批量操作", 0);
					// Loads the new shift's students and its departure status; the status reply
					// decides which right button appears.
					RequestBusLists(Tid, Sid);
					RequestgetBusShiftStatus(SHIFTID);
			     dialog.dismiss();
			     return false;
				 } 
			 });
		dialog.show();
		finsh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	
	
	public void initBusData(ArrayList<BusDataBean.BusDataBeans> bus) {
		// Builds one group per bus and one child per shift of that bus, so group i of groupList
		// matches list i of itemList.
		groupList = new ArrayList<BUSBean>();
		itemList = new ArrayList<List<SHIFTBean>>();
		for (BusDataBean.BusDataBeans busData:bus) {
			   List<SHIFTBean> tempArray = new ArrayList<SHIFTBean>();
				BUSBean bean = new BUSBean();
				bean.setBUSID(busData.getBUSID());
				bean.setBUSNAME(busData.getBUSNAME());
				groupList.add(bean);
				// SHIFTID and SHIFTNAME are parallel comma lists matched by position, for example
				// "7,9" with "早,晚" gives shifts 7 and 9; SHIFTNAME needs at least as many parts as
				// SHIFTID, or the loop throws.
				String[] splitSHIFTID = busData.getSHIFTID().split(",");
				String[] splitSHIFTNAME = busData.getSHIFTNAME().split(",");
				for (int i = 0; i< splitSHIFTID.length; i++) {
					SHIFTBean shiftBean = new SHIFTBean();
					shiftBean.setSHIFTID(splitSHIFTID[i]);
					shiftBean.setSHIFTNAME(splitSHIFTNAME[i]);
					tempArray.add(shiftBean);
				}
				itemList.add(tempArray);
		 }
	}
	
	
	
	public void RequestdetectionBus(String BUSSHIFT_ID) {
		showProgressDialog("请稍候...");
		Map<String, String> params = new HashMap<String, String>();
		// The server receives the phone's current local time as DATE, in yyyy-MM-dd HH:mm:ss form.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = format.format(System.currentTimeMillis());
		params.put("SESSION_ID", Sid);
		params.put("TEACHER_ID", Tid);
		params.put("BUSSHIFT_ID", BUSSHIFT_ID);
		params.put("DATE", date);
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "changeSendBusStatus.do",
				params, null, PickUpMessageAllLeaveBean.class,
				new Response.Listener<PickUpMessageAllLeaveBean>() {
			@Override
			public void onResponse(PickUpMessageAllLeaveBean arg0) {
				dismissProgressDialog();
				// A successful departure switches the screen to the departed state, the same
				// result as a departed status reply.
				if (arg0.getRESULT().equalsIgnoreCase("OK")) {
					BusSstate = Sstate_DEPART;
					setLeftVisiable(true, null);
					setRightVisiable(true, "批量操作", 0);		
				    adapter.setBusStatus(false);
				    adapter.notifyDataSetChanged();
				}else {
					showToast(arg0.getRESULTDESC());
				}
				dismissDialog();
			}
		}, new ErrListener());
	}
	
	
	public void RequestgetBusShiftStatus(String BUSSHIFT_ID) {
		// Called with a null id before any shift is chosen; then no request is sent and BusSstate
		// keeps its value.
		if (BUSSHIFT_ID != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("SESSION_ID", Sid);
			params.put("TEACHER_ID", Tid);
			params.put("BUSSHIFT_ID", BUSSHIFT_ID);
			HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "getBusShiftStatus.do",
					params, null, BusShiftStatusBean.class,
					new Response.Listener<BusShiftStatusBean>() {
				@Override
				public void onResponse(BusShiftStatusBean arg0) {
					if (arg0.getRESULT().equalsIgnoreCase("OK")) {
						// The server's status value is compared with Sstate_NOT (1) and
						// Sstate_DEPART (0); any other value is stored but leaves the buttons and
						// adapter unchanged.
						BusSstate = arg0.getSENDBUSSTATUS();
						if (BusSstate == Sstate_NOT) {
							setRightVisiable(true, "发车", 0);
							adapter.setBusStatus(true);
							adapter.notifyDataSetChanged();
						}else if (BusSstate == Sstate_DEPART){
							setLeftVisiable(true, null);
							setRightVisiable(true, "批量操作", 0);
							adapter.setBusStatus(false);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}, new ErrListener());
		}
	}
	

	/**
	 * 批量上下车请求
	 * @param CHILDREN_ID
	 * @param position
	 * @param STATUS  (OFF下车 ON上车)
	 */
	public void RequestbathOffBus(final String CHILDREN_ID,final LinkedList<Integer> position,
			final String STATUS) {
		showProgressDialog("请稍候...");
		Map<String, String> params = new HashMap<String, String>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The same timestamp is sent to the server and later written into each updated row, so the
		// list matches what was sent.
		final String date = format.format(System.currentTimeMillis());
		params.put("SESSION_ID", Sid);
		params.put("TEACHER_ID", Tid);
		params.put("BUSID", BUSID);
		params.put("CHILDREN_ID", CHILDREN_ID);
		params.put("SHIFTID", SHIFTID);
		params.put("DATE", date);
		params.put("STATUS", STATUS);
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "round2/bathOnOffBus.do", params, null,
				PickUpMessageAllLeaveBean.class, new Response.Listener<PickUpMessageAllLeaveBean>() {
					@Override
					public void onResponse(PickUpMessageAllLeaveBean arg0) {
						if (arg0.getRESULT().equalsIgnoreCase("OK")) {
							// Only boarding changes the counters locally: 3 students boarding
							// turns 5 boarded / 7 not boarded into 8 / 4.
							if (STATUS.equalsIgnoreCase("ON")) {
								ONNUM += position.size();
								OFFNUM -= position.size();
								statistics.setText("  已上车" + ONNUM + "人,未上车" + OFFNUM + "人");
							}
							// Leaves batch mode and restores the full list before updating rows,
							// since the updates below target entries of the full list.
							adapter.setResultData(dataInfoLists,BUSID,SHIFTID);
							adapter.SetBatch(false);
							batchstatus = false;
							SelectState = "";
							BusSstate = Sstate_DEPART;
							setLeftVisiable(true, null);
							setRightVisiable(true, "批量操作", 0);
							// Each selected position maps to a batchlis entry, so batchlis must
							// not be cleared until this loop ends.
							for (int CHILDREN_ID : position) {
								PickUpMessageDataBean.DataInfo dataInfo = batchlis.get(CHILDREN_ID);
								adapter.UpState(date, STATUS, SHIFTID, 
										batchlis.get(CHILDREN_ID).getCHILDRENID(), dataInfo,arg0.getTIME(), null);
							}						
							batchlis.clear();
							adapter.setClearData();			
						}
						dismissCustomProgressDialog();
					}
				}, new ErrListener());
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the title bar's left button: it leaves batch mode if active,
		// otherwise it closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (batchstatus) {
				BusNoficationList();
			} else {
				finish();
			}
		}
		return false;
	}
	
	private void BusNoficationList(){
		// Leaves batch mode without sending anything: the full list, no selection and no
		// checkboxes.
		adapter.setResultData(dataInfoLists,BUSID,SHIFTID);
		adapter.setClearData();
		adapter.SetBatch(false);
		batchstatus = false;
		SelectState = "";
		// Batch mode is entered only from the departed case of the right button, so returning from
		// it always means the bus has left.
		BusSstate = Sstate_DEPART;
		setLeftVisiable(true, null);
		setRightVisiable(true, "批量操作", 0);
	}
	
	
	class ErrListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			// Every request here shares this handler, so it ends both the pull-to-refresh
			// animation and the progress dialog whichever request failed.
			RequestError.Error(arg0);
			listView.stopRefresh();
			dismissCustomProgressDialog();
		}

	}

	private  class BusListener implements Response.Listener<PickUpMessageDataBean>{

		@Override
		public void onResponse(PickUpMessageDataBean arg0) {
			// Ends the refresh animation and the startup progress dialog whether the reply is a
			// success or an error message.
			listView.stopRefresh();
			dismissProgressDialog();
			if (arg0.getRESULT().equalsIgnoreCase("OK")) {
				ONNUM = arg0.getONNUM();
				OFFNUM = arg0.getOFFNUM();
				// The list is replaced, not merged, so local edits from swipes or batch boarding
				// are overwritten by the server's view.
				dataInfoLists = arg0.getRESULTDATA();						
				statistics.setText("  已上车" + arg0.getONNUM() + "人,未上车" + arg0.getOFFNUM() + "人");
				adapter.setResultData(dataInfoLists,BUSID,SHIFTID);
			}else {
				showToast(arg0.getRESULTDESC());
			}
		}
	}
	
   @Subscriber(tag = "BUSCARD")
   private void updateEventTag(GetPickUpMessageBean bean) {
	   // Shortens the card time to hours and minutes: a card time whose clock part is 08:05:30
	   // becomes "08:05"; if parsing fails the text is only "(" + identity + ")".
	   SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	   SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	   String sdfTime = "";
	try {
		Date dateTime = sdf1.parse(bean.getCARDTIME());
		sdfTime = sdf.format(dateTime);
	} catch (ParseException e) {
	}
	String time = sdfTime + "(" +bean.getIDENTITY()+")";
	   String shiftId = bean.getBUSSHIFTID();
	   if (shiftId != null && SHIFTID != null) {
		   String childerId = bean.getCHILDRENID();
		   // Swipes for other shifts are ignored, so only the shift on screen has its rows and
		   // counters changed.
		   if (SHIFTID.equals(shiftId)) {
               PickUpMessageDataBean.DataInfo info = null;
			   // The loop does not stop at a match, so info ends as the last entry whose child id
			   // matches.
			   for (PickUpMessageDataBean.DataInfo dataInfo:dataInfoLists) {
					if (dataInfo.getCHILDRENID().equalsIgnoreCase(childerId)) {
						// Only a student not yet boarded moves a count from not boarded to
						// boarded; a repeated swipe leaves the counters unchanged.
						if (dataInfo.getCHILDRENSTATE().equalsIgnoreCase("RAW")) {
							ONNUM ++;
							OFFNUM --;
							statistics.setText("  已上车" + ONNUM + "人,未上车" + OFFNUM + "人");
						}
						info = new PickUpMessageDataBean.DataInfo();
						info = dataInfo;
					}	
			     }
			   if (info != null) {
				   adapter.UpState(time, bean.getBUSSHIFTSTATE(),SHIFTID, childerId, info, time, bean);  
			   }else {
				   ONNUM ++;
				   statistics.setText("  已上车" + ONNUM + "人,未上车" + OFFNUM + "人");
				   adapter.UpState(time, bean.getBUSSHIFTSTATE(),SHIFTID, childerId, info, time, bean);  
			   }
		   }
	}  
   }

   
   @Override
   protected void onDestroy() {
	   super.onDestroy();
	   isFront=false;
	   // Both registrations made in InitFilter are undone here, so events stop reaching a
	   // destroyed screen.
	   if (mBatInfoReceiver != null) {
		unregisterReceiver(mBatInfoReceiver);
	}
	   EventBus.getDefault().unregister(this);
   }
	

   private void InitFilter() {
		IntentFilter filter = new IntentFilter();
		// Only the unlock action triggers work; screen-off just logs, and screen-on is registered
		// but not handled.
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mBatInfoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					System.out.println("锁屏");
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					// After unlocking, status and students are reloaded, unless batch mode would
					// be disturbed by a new list.
					if (!batchstatus) {   //非批量状态
						RequestgetBusShiftStatus(SHIFTID);	
						RequestBusLists(Tid, Sid);
					}
				}
			}
		};
		registerReceiver(mBatInfoReceiver, filter);
		EventBus.getDefault().register(this);
	}
   
   
   @Override
   public void onRefresh() {
	   // In batch mode the list is not reloaded, because that would replace batchlis under the
	   // current selection; the spinner is just stopped.
	   if (!batchstatus) {
		   RequestBusLists(Tid, Sid);
	   }else {
		listView.stopRefresh();	
	}   	 
   }

   @Override
   public void onLoadMore() {}

   
   
   class GroupClickListener implements ExpandableListView.OnGroupClickListener {
       public boolean onGroupClick(ExpandableListView parent, View v, 	int groupPosition, long id) {
            // Returning true consumes the click, so groups never collapse.
            return true;
       }
   }
   
   
	public class GETBusListener implements Response.Listener<BusDataBean> {
		@Override
		public void onResponse(BusDataBean arg0) {
			if (arg0.getRESULT().equalsIgnoreCase("OK")) {
				busDataBean = arg0;
				ArrayList<BusDataBean.BusDataBeans> bus = arg0.getBUS();
				// Indexes remembered from the last shift picked in the dialog; they choose the
				// initial bus and shift.
				int BUSIDINDEX = KindergartenApplication.BUSIDINDEX;
				int SHIFTIDINDEX = KindergartenApplication.SHIFTIDINDEX;
				if (bus != null && bus.size() > 0) {
					NoData.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// Bus index in range but shift index out of range sets no ids, so SHIFTID
					// stays null and the later requests skip the network; a bus index out of range
					// falls back to the first shift of the first bus.
					if (bus.size() > BUSIDINDEX) {
						String[] split = bus.get(BUSIDINDEX).getSHIFTNAME().split(",");
						if (split.length > SHIFTIDINDEX) {
							busName.setText(bus.get(BUSIDINDEX).getBUSNAME()
									+ "  "+ bus.get(BUSIDINDEX).getSHIFTNAME().split(",")[SHIFTIDINDEX]);
							BUSID = bus.get(BUSIDINDEX).getBUSID();
							SHIFTID = bus.get(BUSIDINDEX).getSHIFTID().split(",")[SHIFTIDINDEX];
						}
					}else {
						busName.setText(bus.get(0).getBUSNAME()
								+ "  "+ bus.get(0).getSHIFTNAME().split(",")[0]);
						BUSID = bus.get(0).getBUSID();
						SHIFTID = bus.get(0).getSHIFTID().split(",")[0];
					}
					// The adapter is created only once buses exist, so code paths that run when
					// there are no buses never have an adapter.
					listIndex = new LinkedList<Integer>();
					adapter = new PickupBusNoficationAdapter(PickupBusNoficationActivity.this, 
							PickupBusNoficationActivity.this, Sid, Tid, ClassId);
					listView.setAdapter(adapter);
					// Status and list requests run in parallel; the list reply closes the progress
					// dialog.
					RequestgetBusShiftStatus(SHIFTID);
					RequestBusLists(Tid, Sid);
				}else {
					dismissProgressDialog();
					NoData.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}else {
				dismissProgressDialog();
				showToast(arg0.getRESULTDESC());
			}
		}
	}
   
   public void RequestBus(String TEACHER_ID,String SESSION_ID) {
   		Map<String, String> params = new HashMap<String, String>();	
   		params.put("TEACHER_ID", TEACHER_ID);
   		params.put("SESSION_ID", SESSION_ID);
	    HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "getfollowTeacherShift.do",
   				params, null, BusDataBean.class,
   				new GETBusListener(), new ErrListener());
   	}
   
   
   
   public void isEnsureComeOrLeaveDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.isbindlingteacher);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8); // 宽度
		dialogWindow.setAttributes(lp);
		TextView tips = (TextView) dialog.findViewById(R.id.tips_content);
		Button ok_btn = (Button) dialog.findViewById(R.id.bindling_ok);
		Button cancel_btn = (Button) dialog.findViewById(R.id.bindling_cancel);
		// The prompt and the status sent below both follow the right button's text: "下车" sends
		// OFF, "上车" sends ON.
		if (rightbut.getText().toString().contains("下车")) {
			tips.setText("是否确定批量下车?");
		}else if(rightbut.getText().toString().contains("上车")){
			tips.setText("是否确定批量上车?");
		}
		ok_btn.setText("确定");
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CHILDREN_IDS = new ArrayList<String>();
				// Joins the selected children's ids in selection order with commas and no trailing
				// comma: ids 12, 15 and 20 give "12,15,20".
				for (int index: listIndex) {
					CHILDREN_IDS.add(batchlis.get(index).getCHILDRENID());
				}
				String childStr = "";
				for (int i = 0;i < CHILDREN_IDS.size();i ++) {
					if (i == CHILDREN_IDS.size() - 1) {
						childStr += CHILDREN_IDS.get(i);
					}else {
						childStr += CHILDREN_IDS.get(i) + ",";
					}
				}
				if (rightbut.getText().toString().contains("下车")) {
					RequestbathOffBus(childStr, listIndex, "OFF");
				}else if(rightbut.getText().toString().contains("上车")){
					RequestbathOffBus(childStr, listIndex, "ON");
				}
				dialog.dismiss();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so the teacher must choose confirm or cancel explicitly.
		dialog.setCancelable(false);
		dialog.show();
	}
   
   
}
