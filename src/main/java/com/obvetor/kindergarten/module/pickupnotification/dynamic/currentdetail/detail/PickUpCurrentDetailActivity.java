/*
 * Shows one child's pickup record for a date. The name, class, date and portrait come from the
 * launching Intent, and one network request fills both the record list and a grid of parents.
 * onCreate inflates two header views; InitUI binds them and adds them to the list before its
 * adapter is set; InitData then reads the extras, fills the header and starts the request.
 * InitTitle runs inside InitData because the title needs mDate. The response listener writes into
 * the lists the two adapters already hold and then notifies them.
 */
package com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.detail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.obvetor.kindergarten.common.bean.GetPrintcardRecordDataByDateBean;
import com.obvetor.kindergarten.common.bean.GetPrintcardRecordDataByDateBean.GetPrintcardRecordDataByDateResultData;
import com.obvetor.kindergarten.common.bean.ParentDataBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.widget.gridview.ScrollGridView;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;
import com.obvetor.kindergarten.module.classmanage.record.RecordCallDialog;
import com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.record.PickUpCurrentRecordAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PickUpCurrentDetailActivity extends AbsBaseActivity implements android.view.View.OnClickListener,android.widget.AdapterView.OnItemClickListener {

	private TextView mTvChildName,mTvClass,mTvDate;
	private ImageButton mImgBtnCall;
	private ImageView mNetPotrait;
	private View headView,patriarchView;
	private ListView mListView;
	private PickUpCurrentRecordAdapter mAdapter;
	private ScrollGridView mGrid;
	private PatriarchAdapter PatriarchAdapter;
	private ArrayList<GetPrintcardRecordDataByDateResultData> mData;
	private ArrayList<ParentDataBean> ParentDataBean;
	private LinearLayout patriarchLayout;
	private String mChildrenId,mChildrenName,mChildernImage,mClassName,mTeacherId,mSessionId,mDate,mWeek;
	private ArrayList<ChildContact> contactList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickup_message_current_detail_activity);
		// Both views are inflated without a parent because they become list headers, not children
		// of the content view.
		headView = LayoutInflater.from(this).inflate(R.layout.pickup_message_current_detail_head_item, null);
		patriarchView = LayoutInflater.from(this).inflate(R.layout.pickup_message_patriarch_view, null);
		InitUI();
		InitData();
	}
	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText(mDate+"记录");
		setLeftVisiable(true);
		setRightVisiable(true,null, 1);
		setLeftnOnClickListener(this);
	}

	private void InitData() {
		// This list is created empty before any request, and PatriarchAdapter keeps this same
		// instance, so the response must add into it rather than replace it.
		ParentDataBean = new ArrayList<ParentDataBean>();
		PatriarchAdapter = new PatriarchAdapter(this,ParentDataBean);
		Intent intent=getIntent();
		mChildrenId=intent.getStringExtra("CHILDRENID");
		mChildrenName=intent.getStringExtra("ChilderName");
		mChildernImage=intent.getStringExtra("childernImage");
		mClassName=intent.getStringExtra("className");
		mTeacherId=intent.getStringExtra("TEACHERID");
		mSessionId = intent.getStringExtra("SESSIONID");
		mDate = intent.getStringExtra("DATE");
		contactList = (ArrayList<ChildContact>)intent.getSerializableExtra("contactList");
		// For a returned value ending in character c, mWeek becomes "星期" followed by c. An empty
		// value is left as is, so the date line shows the date and a trailing space.
		mWeek = DateUtil.getDayOfWeekByDate(mDate);
		if(mWeek.length()>0){
			mWeek = "星期"+mWeek.substring(mWeek.length()-1, mWeek.length());
		}
		// The portrait is requested only for a non-empty address; otherwise the header keeps the
		// layout's own image.
		if(mChildernImage!=null&&!mChildernImage.equals("")){
			ImageLoader.getInstance().displayImage(mChildernImage+"?imageView2/1/w/200/h/200", mNetPotrait);
		}
		mTvDate.setText(mDate+" "+mWeek);
		mTvChildName.setText(mChildrenName);
		mTvClass.setText(mClassName);
		InitTitle();
		// The grid starts empty; cells appear only after the response adds parents.
		mGrid.setAdapter(PatriarchAdapter);
		requestPickDynamicRecordDetail(mSessionId,mTeacherId,mChildrenId,mDate);
	}

	private void InitUI(){
		mNetPotrait = (ImageView)headView.findViewById(R.id.pickup_message_current_deatil_head_item_portrait);
		mTvChildName = (TextView)headView.findViewById(R.id.pickup_message_current_deatil_head_item_name_value);
		mTvClass = (TextView)headView.findViewById(R.id.pickup_message_current_deatil_head_item_class_value);
		mTvDate = (TextView)headView.findViewById(R.id.pickup_message_current_deatil_head_item_date);
		mImgBtnCall = (ImageButton)headView.findViewById(R.id.pickup_message_current_deatil_head_item_call_imgBtn);
		mGrid = (ScrollGridView)patriarchView.findViewById(R.id.grid);
		patriarchLayout=(LinearLayout) patriarchView.findViewById(R.id.patriarch_layout);
		mImgBtnCall.setOnClickListener(this);
		mListView = (ListView)findViewById(R.id.pickup_message_current_detail_listview);
		// Headers are added before setAdapter, as older ListView versions require.
		mListView.addHeaderView(headView);
		mListView.addHeaderView(patriarchView);
		mData  = new ArrayList<GetPrintcardRecordDataByDateResultData>();
		mAdapter=new PickUpCurrentRecordAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(this);
	}

	private void requestPickDynamicRecordDetail(String sessionId,String teacherId,String mChildrenId,String date){
		// Without a network connection no request is made and no message is shown, so both lists
		// stay empty.
		if(Utils.checkNetWork(this)){
			Map<String, String>params = RequestMap.requestPrintcardRecordDataByDateParams(sessionId, teacherId, date,mChildrenId);
			// The response is parsed into GetPrintcardRecordDataByDateBean; success goes to
			// RecordDetailRightListener and failure to ErrClassListener.
			HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "getPrintcardRecordDataByDate.do", params, null,
					GetPrintcardRecordDataByDateBean.class, new RecordDetailRightListener(), new ErrClassListener());

		}
	}
	private class RecordDetailRightListener implements Response.Listener<GetPrintcardRecordDataByDateBean>{

		@Override
		public void onResponse(GetPrintcardRecordDataByDateBean resp) {
			String result = resp.getRESULT();
			// The result is compared case-insensitively. Any value other than OK or NOLOGIN
			// changes nothing on screen.
			if(result.equalsIgnoreCase("OK")){
				ArrayList<GetPrintcardRecordDataByDateResultData> data = resp.getRESULTDATA();
				// An empty or missing record list leaves the rows already shown in place.
				if(data!=null&&data.size()>0){
					if(mData!=null){
						mData.clear();
					}
					mData.addAll(data);
					mAdapter.notifyDataSetChanged();
				}

				ArrayList<ParentDataBean> ParentDatas = resp.getPARENTDATA();
				// With no parents the whole parent section is hidden, so an empty grid takes no
				// space.
				if(ParentDatas.size()>0){
					patriarchLayout.setVisibility(View.VISIBLE);
					// Appended to the list PatriarchAdapter holds, so the notify call makes the
					// grid read the new entries, up to six of them.
					ParentDataBean.addAll(ParentDatas);
					PatriarchAdapter.notifyDataSetChanged();

				}else {
					patriarchLayout.setVisibility(View.GONE);
				}

			}else if(result.equalsIgnoreCase("NOLOGIN")){
				NoLoginToast.haveNoLogin(PickUpCurrentDetailActivity.this);
			}
		}

	}

	/**
	 * Errors are received and dropped, so the screen keeps whatever it already showed.
	 */
	private class ErrClassListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {


		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The grid shows ParentDataBean's entries in order, so the grid position is used directly
		// as the index into that list.
		showPictureDialog(position);
	}
	/**
	 * A new dialog is built on each tap.
	 */
	private void showPictureDialog(int point){
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		dialog.setContentView(R.layout.picture_dialog);
		TextView name = (TextView)dialog.findViewById(R.id.name);
		ImageView portrait = (ImageView)dialog.findViewById(R.id.portrait);
		RelativeLayout call = (RelativeLayout)dialog.findViewById(R.id.call);
		TextView phonenumber = (TextView)dialog.findViewById(R.id.phonenumber);
		// The name is shown as "parent name(relation)".
		name.setText(ParentDataBean.get(point).getPARENTNAME()+"("+ParentDataBean.get(point).getRELATION()+")");
		String headimage = ParentDataBean.get(point).getHEADIMAGE();
		// Declared final because the call button's click listener captures it.
		final String PHONENUMBER = ParentDataBean.get(point).getPARENTPHONE();
		phonenumber.setText(PHONENUMBER);
		if(headimage!=null&&!headimage.equals("")){
			// The full image address is used here, without the sized suffix the grid cells add.
			ImageLoader.getInstance().displayImage(headimage,portrait, new FirstDisplayListenerAnimateion());
		}else{
			portrait.setImageResource(R.drawable.default_portrait);
		}
		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+PHONENUMBER));
				startActivity(callIntent);
			}
		});
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.kindergarten_leftbtn:
				finish();
				break;
			case R.id.pickup_message_current_deatil_head_item_call_imgBtn:
				// contactList comes from the "contactList" extra; the contact dialog opens only
				// when it has entries, and otherwise a toast is shown.
				if(contactList.size()>0){
					RecordCallDialog.Builder builder = new RecordCallDialog.Builder(this);
					Dialog mDialog = builder.create(contactList);
					mDialog.show();
				}else{
					showToast("当前没有数据");
				}


				break;
			default:
				break;
		}
	}
	/**
	 * Follows the same first-display fade as the adapter's listener but keeps its own static
	 * record, so a URI already faded in the grid still fades once here.
	 */
	private static class FirstDisplayListenerAnimateion extends SimpleImageLoadingListener{
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(loadedImage!=null){
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if(firstDisplay){
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}

	}}
