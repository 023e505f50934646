/*
 * Binds a list of card-record entries to ListView rows, using one of two row layouts chosen from
 * each entry's card type. getItemViewType picks the layout, and getView inflates that layout only
 * when no recycled row is supplied. It caches the row's child views in a holder stored as the
 * view's tag, then fills the text, visibility and portrait for the current position. Portraits
 * load through the shared ImageLoader, fade in only the first time a URI finishes loading, and
 * open a picture browser activity when tapped. The adapter keeps the list reference it was given,
 * so changes to that list appear after notifyDataSetChanged.
 */
package com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.GetPrintcardRecordDataByDateBean;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PickUpCurrentRecordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The list passed to the constructor, read directly by every count, item and bind call.
	 */
	private ArrayList<GetPrintcardRecordDataByDateBean.GetPrintcardRecordDataByDateResultData> mData;
	/**
	 * Row type values returned by getItemViewType; they must stay between 0 and getViewTypeCount()
	 * minus 1.
	 */
	private static final int FLUSHCARD = 0;
	private static final int SIGN = 1;
	public PickUpCurrentRecordAdapter(Context context,ArrayList<GetPrintcardRecordDataByDateBean.GetPrintcardRecordDataByDateResultData> data){
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
	      return mData.size();
	}


	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
    /**
     * PARENT and STUDENT entries use the card-swipe layout and TEACHER entries the sign layout.
     * Any other card type falls through to BaseAdapter's default of 0, which equals FLUSHCARD, so
     * it also gets the card-swipe layout.
     */
    @Override
    public int getItemViewType(int position) {
    	String tempStr = mData.get(position).getCARDTYPE();
    	if(tempStr.equals("PARENT")||tempStr.equals("STUDENT")){
    		return FLUSHCARD;
    	}else if(tempStr.equals("TEACHER")){
    		return SIGN;
    	}
        return super.getItemViewType(position);
    }
    /**
     * Must match the two row types so that ListView keeps separate recycle pools and never hands a
     * card-swipe row to a sign entry.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A recycled convertView always comes from the same view type as the position, which is what
     * makes the tag cast in the else branch match the holder kind created for that type.
     */
    public View getView (final int position, View convertView, ViewGroup parent){
    	FlushCardViewHolder flushCardViewHolder = null;
    	SignViewHolder signViewHolder = null;
    	final int type = getItemViewType(position);
    	if(convertView == null){
    		switch(type){
    		case FLUSHCARD:
    			convertView =mInflater.inflate(R.layout.pickup_message_current_detail_flushcard_item, null,false);
    			flushCardViewHolder = new FlushCardViewHolder();
    			flushCardViewHolder.portrait = (ImageView) convertView.findViewById(R.id.pickup_current_detail_flushcard_portrait);
    			flushCardViewHolder.timeValue = (TextView) convertView.findViewById(R.id.pickup_current_detail_flushcard_time_value);
    			flushCardViewHolder.statusValue = (TextView) convertView.findViewById(R.id.pickup_current_detail_teacher_sign_status_value);
    			flushCardViewHolder.pickupSignBusName = (TextView) convertView.findViewById(R.id.pickup_sign_bus_name);
    			flushCardViewHolder.pickupSignBusNameText = (TextView) convertView.findViewById(R.id.pickup_sign_bus_name_text);
    			flushCardViewHolder.pickupSignShiftName = (TextView) convertView.findViewById(R.id.pickup_sign_shift_name);
    			flushCardViewHolder.pickupSignShiftNameText = (TextView) convertView.findViewById(R.id.pickup_sign_shift_name_text);
    			convertView.setTag(flushCardViewHolder);
    			break;
    		case SIGN:
    			convertView = mInflater.inflate(R.layout.pickup_message_current_detail_teacher_sign_item,null);
    			signViewHolder= new SignViewHolder();
    			signViewHolder.teacherName = (TextView) convertView.findViewById(R.id.pickup_current_detail_teacher_sign_teachername);
    			signViewHolder.statusValue = (TextView) convertView.findViewById(R.id.pickup_current_detail_teacher_sign_status_value);
    			signViewHolder.timeValue = (TextView) convertView.findViewById(R.id.pickup_current_detail_teacher_sign_time_value);
    			signViewHolder.pickupSignBusName = (TextView) convertView.findViewById(R.id.pickup_sign_bus_name);
    			signViewHolder.pickupSignBusNameText = (TextView) convertView.findViewById(R.id.pickup_sign_bus_name_text);
    			signViewHolder.pickupSignShiftName = (TextView) convertView.findViewById(R.id.pickup_sign_shift_name);
    			signViewHolder.pickupSignShiftNameText = (TextView) convertView.findViewById(R.id.pickup_sign_shift_name_text);
    			convertView.setTag(signViewHolder);
    			break;
    		}
    	}else{
    		switch(type){
    		case FLUSHCARD:
    			flushCardViewHolder = (FlushCardViewHolder) convertView.getTag();
    			break;
    		case SIGN: 
    			signViewHolder = (SignViewHolder) convertView.getTag();
    			break;
    		}
    	}
    	// Bus name and shift are read once here and drive the same show-or-hide logic in both
    	// layouts.
    	final GetPrintcardRecordDataByDateBean.GetPrintcardRecordDataByDateResultData resultData = mData.get(position);
    	String busname = resultData.getBUSNAME();
    	String BUSSHIFT = resultData.getBUSSHIFT();
    	switch(type){
    	case FLUSHCARD:
			if(resultData.getCHILDRENIMG()==null||resultData.getCHILDRENIMG().equals("")){
				flushCardViewHolder.portrait.setVisibility(View.GONE);
			}else{
				flushCardViewHolder.portrait.setVisibility(View.VISIBLE);
				// Only values containing an http or https scheme are loaded. The default portrait
				// is set first so that a recycled row does not keep the previous child's picture
				// while the new one loads.
				if(resultData.getCHILDRENIMG()!=null&&(resultData.getCHILDRENIMG().contains("http://")||resultData.getCHILDRENIMG().contains("https://"))){
				    flushCardViewHolder.portrait.setImageResource(R.drawable.default_portrait); 
					ImageLoader.getInstance().displayImage(resultData.getCHILDRENIMG(),flushCardViewHolder.portrait, new FirstDisplayListenerAnimateion());
				}
			}
			// The listener is set on every bind so that a recycled row opens the image of its
			// current entry, not the one it was created for.
			flushCardViewHolder.portrait.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					picBrower(mContext,resultData.getCHILDRENIMG(),0);
				}
			});
			flushCardViewHolder.statusValue.setText(resultData.getSTATUS());
			// Takes the last two characters of TIMEZH and puts them before TIME; for example,
			// TIMEZH "abcd" and TIME "08:30" give "cd08:30".
			flushCardViewHolder.timeValue.setText(resultData.getTIMEZH().substring(resultData.getTIMEZH().length() - 2, resultData.getTIMEZH().length()) + resultData.getTIME());
			// Label and value are shown or hidden together. Both branches set visibility
			// explicitly because a recycled row may still carry the state of an earlier entry.
			if(busname!=null&&!busname.equals("")){
				flushCardViewHolder.pickupSignBusNameText.setVisibility(View.VISIBLE);
				flushCardViewHolder.pickupSignBusName.setVisibility(View.VISIBLE);
				flushCardViewHolder.pickupSignBusName.setText(busname);
			}else{
				flushCardViewHolder.pickupSignBusNameText.setVisibility(View.GONE);
				flushCardViewHolder.pickupSignBusName.setVisibility(View.GONE);
			}
			if(BUSSHIFT!=null&&!BUSSHIFT.equals("")){
				flushCardViewHolder.pickupSignShiftNameText.setVisibility(View.VISIBLE);
				flushCardViewHolder.pickupSignShiftName.setVisibility(View.VISIBLE);
				flushCardViewHolder.pickupSignShiftName.setText(BUSSHIFT);
			}else{
				flushCardViewHolder.pickupSignShiftNameText.setVisibility(View.GONE);
				flushCardViewHolder.pickupSignShiftName.setVisibility(View.GONE);
			}
    		break;
    	case SIGN:
    		// Sign rows show the operator name instead of a portrait, and their time text is built
    		// the same way as in the card-swipe branch.
    		signViewHolder.teacherName.setText(resultData.getOPERATOR());
    		signViewHolder.statusValue.setText(resultData.getSTATUS());
    		signViewHolder.timeValue.setText(resultData.getTIMEZH().substring(resultData.getTIMEZH().length() - 2, resultData.getTIMEZH().length()) + resultData.getTIME());
    		if(busname!=null&&!busname.equals("")){
    			signViewHolder.pickupSignBusNameText.setVisibility(View.VISIBLE);
    			signViewHolder.pickupSignBusName.setVisibility(View.VISIBLE);
    			signViewHolder.pickupSignBusName.setText(busname);
			}else{
				signViewHolder.pickupSignBusNameText.setVisibility(View.GONE);
				signViewHolder.pickupSignBusName.setVisibility(View.GONE);
			}
			if(BUSSHIFT!=null&&!BUSSHIFT.equals("")){
				signViewHolder.pickupSignShiftNameText.setVisibility(View.VISIBLE);
				signViewHolder.pickupSignShiftName.setVisibility(View.VISIBLE);
				signViewHolder.pickupSignShiftName.setText(BUSSHIFT);
			}else{
				signViewHolder.pickupSignShiftNameText.setVisibility(View.GONE);
				signViewHolder.pickupSignShiftName.setVisibility(View.GONE);
			}
			break;
    		}
		return convertView;
    }
	private class FlushCardViewHolder{
		private ImageView portrait;
		private TextView timeValue;
		private TextView statusValue;
		private TextView pickupSignBusName;
		private TextView pickupSignBusNameText;
		private TextView pickupSignShiftName;
		private TextView pickupSignShiftNameText;
	}
	private class SignViewHolder{
		private TextView statusValue;
		private TextView teacherName;
		private TextView timeValue;
		private TextView pickupSignBusName;
		private TextView pickupSignBusNameText;
		private TextView pickupSignShiftName;
		private TextView pickupSignShiftNameText;
	}
	/**
	 * Wraps the one image URL in a single-item list, so 0 is the only valid position passed to the
	 * browser.
	 */
	private void picBrower(Context context, String pic, int position) {
		Intent intent = new Intent(context,PictureBrowerAcitivty.class);
		ArrayList<String> list = new ArrayList<String>();
		list.add(pic);
		intent.putStringArrayListExtra("Pic_List", list);
		intent.putExtra("Pic_Position", position);
		context.startActivity(intent);
	}
	/**
	 * Fades a portrait in over 500 ms the first time its URI finishes loading. Later loads of the
	 * same URI, such as when a row is rebound, show without animation.
	 */
	private static class FirstDisplayListenerAnimateion extends SimpleImageLoadingListener {
	    /**
	     * Static and synchronized, so one record of shown URIs is shared by all listener instances
	     * in the process; it only grows, by one entry per distinct URI.
	     */
	    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	    @Override
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        // A null bitmap is ignored and its URI is not recorded, so a later successful load
	        // still fades in.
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
}
