/*
 * Shows today's pickup detail for one child: a header with portrait, name, class and date, a grid
 * of the child's parents, and a list of card records. onCreateView inflates three layouts; InitUI
 * finds the views, adds the head and parent views as headers of the record ListView, and binds the
 * record adapter. InitData then reads the login bean and the child passed in the activity's
 * "DATAINFO" intent extra, fills the header, shows a progress dialog and posts the records request
 * for today's date. The response listener refills the two lists shared with the adapters and
 * dismisses the progress dialog; the error listener only dismisses it. Tapping a parent opens a
 * dialog with a call button, and the header button opens the child's contact dialog.
 */
package com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.detail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.ChildContact;
import com.obvetor.kindergarten.common.bean.GetPrintcardRecordDataByDateBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.ParentDataBean;
import com.obvetor.kindergarten.common.bean.PickUpMessageDataBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.widget.gridview.ScrollGridView;
import com.obvetor.kindergarten.framework.AbsBaseFragment;
import com.obvetor.kindergarten.framework.NoLoginToast;
import com.obvetor.kindergarten.module.classmanage.record.RecordCallDialog;
import com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.PickUpCurrentDeatilActivity;
import com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.record.PickUpCurrentRecordAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PickUpCurrentDetailFragment extends AbsBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Root view returned to the framework; its ListView carries headView and patriarchView as
	 * header rows above the records.
	 */
	private View Minflate;
	private TextView mTvChildName, mTvClass, mTvDate;
	/**
	 * Ids come from the login bean and the child fields come from the intent extra, all set in
	 * InitData.
	 */
	private String mTeacherId, mSessionId, mChildrenId, mClassName, mChildrenName, mChildernImage;
	private LoginBean userInfo;
	private ImageView mNetPotrait;
	private ScrollGridView mGrid;
	/**
	 * Backing list of mAdapter; the response listener changes its contents in place so the adapter
	 * keeps seeing the same list.
	 */
	private ArrayList<GetPrintcardRecordDataByDateBean.GetPrintcardRecordDataByDateResultData> mData;
	private PickUpCurrentRecordAdapter mAdapter;
	private PatriarchAdapter PatriarchAdapter;
	/**
	 * Shared with PatriarchAdapter; a grid position is used directly as an index into this list
	 * when a parent is tapped.
	 */
	private ArrayList<ParentDataBean> ParentDataBean;
	private String mDate;
	private String mWeek;
	private ImageButton mImgBtnCall;
	private ListView mListView;
	private View headView;
	/**
	 * Contacts for the header call button, taken from the intent extra and never refreshed by the
	 * request.
	 */
	private ArrayList<ChildContact> contactList;
	private Dialog dialog;
	private View patriarchView;
	private LinearLayout patriarchLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Minflate = inflater.inflate(
				R.layout.pickup_message_current_detail_fragment, null);
		headView = inflater.inflate(R.layout.pickup_message_current_detail_head_item, null);
		patriarchView = inflater.inflate(R.layout.pickup_message_patriarch_view, null);	
		// InitUI must run first, because InitData writes into the text views and sets the grid
		// adapter that InitUI looks up.
		InitUI();
		InitData();
		return Minflate;
	}

	private void InitData() {
		ParentDataBean = new ArrayList<ParentDataBean>();
		PatriarchAdapter = new PatriarchAdapter(getActivity(), ParentDataBean);
		userInfo = KindergartenApplication.getLoginBean(getActivity());
		mTeacherId = userInfo.getData().getTEACHER_ID().toString();
		mSessionId = userInfo.getData().getSESSION_ID().toString();

		// The cast requires the hosting activity to have been started with a serializable extra of
		// this type under this key.
		PickUpMessageDataBean.DataInfo dataInfo = (PickUpMessageDataBean.DataInfo) getActivity().getIntent()
				.getSerializableExtra("DATAINFO");
		mClassName = dataInfo.getCLASSTEAMNAME();
		mChildrenId = dataInfo.getCHILDRENID();
		mChildrenName = dataInfo.getCHILDRENNAME();
		mChildernImage = dataInfo.getCHILDREIMG();
		contactList = dataInfo.getCHILD_CONTACT();
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		// Calendar months start at zero, so one is added; for example March reads as 2 and is
		// formatted as 3.
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DAY_OF_MONTH);
		mDate = DateUtil.formatDate(y, m, d);

		mWeek = DateUtil.getDayOfWeekByDate(mDate);
		Locale locale = getResources().getConfiguration().locale;
		// Only for a Chinese locale: the weekday text is rebuilt as a fixed prefix plus its last
		// character; the length check keeps substring off an empty string.
		if (locale.getLanguage().equals("zh") && mWeek.length() > 0) {
			mWeek = "星期" + mWeek.substring(mWeek.length() - 1, mWeek.length());
		}

		if(mChildernImage!=null&&!mChildernImage.equals("")){
			// A query suffix is appended to the image URL; loading is skipped when the URL is null
			// or empty.
			ImageLoader.getInstance().displayImage(mChildernImage+"?imageView2/1/w/200/h/200", mNetPotrait);
		}
		
		mTvDate.setText(mDate + " " + mWeek);
		mTvChildName.setText(mChildrenName);
		mTvClass.setText(mClassName);

		// The cast assumes the host is PickUpCurrentDeatilActivity; the null check covers a
		// fragment no longer attached.
		PickUpCurrentDeatilActivity activity = (PickUpCurrentDeatilActivity) getActivity();
		if (activity != null) {
			activity.showProgressAnimDialog("正在加载...");
		}		
		// The grid adapter is set before the request so the response's notifyDataSetChanged
		// redraws it.
		mGrid.setAdapter(PatriarchAdapter);		
		// Results arrive asynchronously in RecordDetailRightListener or ErrClassListener.
		requestPickDynamicRecordDetail(mSessionId, mTeacherId, mChildrenId, mDate);
	}

	private void InitUI() {
		mNetPotrait = (ImageView) headView
				.findViewById(R.id.pickup_message_current_deatil_head_item_portrait);
		mTvChildName = (TextView) headView
				.findViewById(R.id.pickup_message_current_deatil_head_item_name_value);
		mTvClass = (TextView) headView
				.findViewById(R.id.pickup_message_current_deatil_head_item_class_value);
		mTvDate = (TextView) headView
				.findViewById(R.id.pickup_message_current_deatil_head_item_date);
		mImgBtnCall = (ImageButton) headView
				.findViewById(R.id.pickup_message_current_deatil_head_item_call_imgBtn);
		mImgBtnCall.setOnClickListener(this);
		mGrid = (ScrollGridView) patriarchView.findViewById(R.id.grid);
		patriarchLayout = (LinearLayout) patriarchView.findViewById(R.id.patriarch_layout);
		mListView = (ListView) Minflate
				.findViewById(R.id.pickup_message_current_detail_listview);
		mListView.addHeaderView(headView);
		mListView.addHeaderView(patriarchView);
		mData = new ArrayList<GetPrintcardRecordDataByDateBean.GetPrintcardRecordDataByDateResultData>();
		mAdapter = new PickUpCurrentRecordAdapter(getActivity(), mData);
		mListView.setAdapter(mAdapter);

		mGrid.setOnItemClickListener(this);
	}

	private void requestPickDynamicRecordDetail(String session_id,
			String teacherId, String childrenId, String date) {
		// With no network, no request is sent and only a toast is shown.
		if (Utils.checkNetWork(getActivity())) {
			// The helper takes the date before the child id, unlike this method's own parameter
			// order.
			Map<String, String> params = RequestMap
					.requestPrintcardRecordDataByDateParams(session_id,
							teacherId,date, childrenId);
			HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
					"getPrintcardRecordDataByDate.do", params, null,
					GetPrintcardRecordDataByDateBean.class,
					new RecordDetailRightListener(), new ErrClassListener());

		} else {
			((PickUpCurrentDeatilActivity) getActivity())
					.showToast("没有网络连接哦");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showPictureDialog(position);
	}

	/**
	 * Builds a new dialog on each tap; point must be a valid index into the parent list.
	 */
	private void showPictureDialog(int point) {
		Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.picture_dialog);
		TextView name = (TextView) dialog.findViewById(R.id.name);
		ImageView portrait = (ImageView) dialog.findViewById(R.id.portrait);
		RelativeLayout call = (RelativeLayout) dialog.findViewById(R.id.call);
		
		TextView phonenumber = (TextView) dialog
				.findViewById(R.id.phonenumber);
		// The name shows as the parent's name followed by the relation in parentheses.
		name.setText(ParentDataBean.get(point).getPARENTNAME()
				+ "(" + ParentDataBean.get(point).getRELATION() + ")");
		String headimage = ParentDataBean.get(point).getHEADIMAGE();
		// Declared final so the anonymous click listener below can capture it.
		final String PHONENUMBER = ParentDataBean.get(point).getPARENTPHONE();
		phonenumber.setText(PHONENUMBER);
		// A null or empty head image falls back to the default portrait; otherwise the image loads
		// with the fade-in listener.
		if (headimage != null && !headimage.equals("")) {
			ImageLoader.getInstance().displayImage(headimage, portrait,
					new FirstDisplayListenerAnimateion());
		} else {
			portrait.setImageResource(R.drawable.default_portrait);
		}
		call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials the number directly, which on Android needs the CALL_PHONE
				// permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+PHONENUMBER));  
				startActivity(intent);   
			}
		});
		dialog.show();
	}

	// 生成图片监听
	private static class FirstDisplayListenerAnimateion extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every dialog; it remembers URIs already
		 * faded in so each URI animates only on its first load while the process lives.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private class RecordDetailRightListener implements
			Response.Listener<GetPrintcardRecordDataByDateBean> {

		@Override
		public void onResponse(GetPrintcardRecordDataByDateBean arg0) {
			String result = arg0.getRESULT();
			// On OK, a non-empty record list replaces mData and an empty one shows a toast; the
			// parent data is then handled separately.
			if (result.equalsIgnoreCase("OK")) {
				ArrayList<GetPrintcardRecordDataByDateBean.GetPrintcardRecordDataByDateResultData> resultData = arg0
						.getRESULTDATA();
				if (resultData != null && resultData.size() > 0) {
					if (mData!=null) {
						// Clearing and refilling keeps the same list instance that mAdapter holds.
						mData.clear();
					}
					mData.addAll(resultData);	
					mAdapter.notifyDataSetChanged();
				} else {
					PickUpCurrentDeatilActivity activity = (PickUpCurrentDeatilActivity) getActivity();
					if (activity != null) {
						activity.showToast("当前没有记录！");
					}
				}	
				
				ArrayList<ParentDataBean> ParentDatas = arg0.getPARENTDATA();
				// Non-empty parent data is appended to the grid's list and the section shown; an
				// empty list hides the section.
				if(ParentDatas.size()>0){
					patriarchLayout.setVisibility(View.VISIBLE);
					ParentDataBean.addAll(ParentDatas);	
					PatriarchAdapter.notifyDataSetChanged();
				}else{
					patriarchLayout.setVisibility(View.GONE);
				}
				
			} else if (result.equalsIgnoreCase("NOLOGIN")) {
				// A NOLOGIN result is passed to NoLoginToast; the lists and the parent section are
				// left as they are.
				NoLoginToast.haveNoLogin(getActivity());
			} else {
				// Any other result hides the parent section without touching the record list.
				patriarchLayout.setVisibility(View.GONE);
			}

			// Runs after every result branch, so the progress dialog is dismissed whatever the
			// response held.
			PickUpCurrentDeatilActivity activity = (PickUpCurrentDeatilActivity) getActivity();
			if (activity != null) {
				activity.dismissDialog();
			}
		}
	}

	/**
	 * On a failed request only the progress dialog is dismissed; views and lists stay unchanged.
	 */
	private class ErrClassListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError arg0) {

			PickUpCurrentDeatilActivity activity = (PickUpCurrentDeatilActivity) getActivity();
			if (activity != null) {
				activity.dismissDialog();
			}

		}
	}

	@Override
	public void onClick(View paramView) {
		// Handles the header call button: with contacts it opens the call dialog built from them,
		// otherwise it shows a short toast.
		if(contactList.size()>0){
			RecordCallDialog.Builder builder = new RecordCallDialog.Builder(getActivity());
			Dialog dialog = builder.create(contactList);
			dialog.show();
		}else{
			Toast.makeText(getActivity(), "当前没有数据", Toast.LENGTH_SHORT).show();
		}

	}

}
