package com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.detail;

import android.content.Context;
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
import com.obvetor.kindergarten.common.bean.ParentDataBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PatriarchAdapter extends BaseAdapter{

	/**
	 * Held by reference, so entries the owner adds to this same list appear once it calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<ParentDataBean> ParentDataBean;
	private Context mContext;
	private LayoutInflater mInflater;


	public PatriarchAdapter(Context mContext,ArrayList<ParentDataBean> ParentDataBean){
		this.ParentDataBean = ParentDataBean;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * For 8 parents this returns 6, so positions 6 and 7 never reach getView.
	 */
	public int getCount() {
		// at most six parents are shown
		return ParentDataBean.size()<=6?ParentDataBean.size():6;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder _Holder = null;

		if(convertView==null){
			_Holder=new Holder();
			convertView=mInflater.inflate(R.layout.pickup_message_patriarch_item, null);
			_Holder.record_portrait=(ImageView)convertView.findViewById(R.id.record_gridview_item_portrait);
			_Holder.record_text=(TextView)convertView.findViewById(R.id.record_gridview_item_text);
			convertView.setTag(_Holder);
		}else{
			_Holder=(Holder)convertView.getTag();
		}
		ParentDataBean Data = ParentDataBean.get(position);
		_Holder.record_text.setText(Data.getRELATION());
		String headUrl = Data.getHEADIMAGE();
		// The default is set first so a recycled cell never keeps the previous parent's picture
		// while the new one loads or when there is no usable URL.
		_Holder.record_portrait.setImageResource(R.drawable.default_portrait);
		if(headUrl!=null&&headUrl.contains("http://")){
			ImageLoader.getInstance().displayImage(Data.getHEADIMAGE()+"?imageView2/1/w/200/h/200", _Holder.record_portrait,new AnimateFirstDisplayListener());
		}else{
			// Cancelling stops a load started for this cell's previous position from later
			// replacing the default picture.
			ImageLoader.getInstance().cancelDisplayTask(_Holder.record_portrait);
		}

		return convertView;
	}
	private static class Holder{
		ImageView record_portrait;
		TextView record_text;
	}

	private static class  AnimateFirstDisplayListener extends SimpleImageLoadingListener{
		/**
		 * Static, so every listener instance shares one record of faded URIs; nothing shown here
		 * removes entries.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(loadedImage!=null){
				ImageView imageView = (ImageView) view;
				// The first completed load of a URI fades in over 500 ms and records it; later
				// loads of the same URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if(firstDisplay){
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}}
