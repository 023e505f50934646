/*
 * Shows the people who have read a notice as list rows, with a date header above the first row of
 * each read date. getView fills a recycled row from the reader at that position. It calls
 * getSectionForPosition and getPositionForSection to decide whether that row opens a new date
 * group, so each row costs a scan of the whole list. Avatars load through the shared ImageLoader
 * singleton, and a static listener fades each image URI in once per process.
 */
package com.obvetor.kindergarten.module.classmanage.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.ClassMonmentsBean;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.widget.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NoticeReadAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds the holder for the row being bound in the current getView call and is overwritten on
	 * every call.
	 */
	private ViewHolder viewholder;
	/**
	 * The adapter keeps a reference to the caller's list rather than a copy, so rows and getCount
	 * follow whatever the caller has put in that list.
	 */
	private ArrayList<ClassMonmentsBean.ReaderList> readerLists;

	public NoticeReadAdapter(Context context, ArrayList<ClassMonmentsBean.ReaderList> alist) {
		inflater = LayoutInflater.from(context);
		this.readerLists = alist;
	}


	@Override
	public int getCount() {
		return readerLists.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.user_noticeread_item, null);
			viewholder.mLins = (RelativeLayout) convertView.findViewById(R.id.lins);
			viewholder.mDate = (TextView) convertView.findViewById(R.id.date);
			viewholder.mIcon = (CircleImageView) convertView.findViewById(R.id.user_icon);
			viewholder.mSex = (ImageView) convertView.findViewById(R.id.sex);
			viewholder.mName = (TextView) convertView.findViewById(R.id.name);
			viewholder.mTime = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewholder);
		}else{
			viewholder  = (ViewHolder) convertView.getTag();
		}
		
		// Rows are grouped only by equal formatted dates. For dates [d1, d1, d2], row 0 shows the
		// header with the divider hidden, row 1 shows neither, and row 2 shows the header with the
		// divider visible.
		ClassMonmentsBean.ReaderList map = readerLists.get(position);
		String sections = getSectionForPosition(position);
		// A header appears only on the first row whose formatted date equals this row's section.
		// When the date formats to null the section is "", which matches no row with a null date,
		// so that row gets no header.
		if (position == getPositionForSection(sections)) {
			if(position == 0){
				viewholder.mLins.setVisibility(View.GONE);
			}else{
				viewholder.mLins.setVisibility(View.VISIBLE);
			}
			viewholder.mDate.setVisibility(View.VISIBLE);
			viewholder.mDate.setText(DateUtil.FormatToData(map.getREADTIME()));
		} else {
			viewholder.mDate.setVisibility(View.GONE);
			viewholder.mLins.setVisibility(View.GONE);
		}
		
		if (map.getREADERICON() != null && map.getREADERICON().contains("http://")) {
			ImageLoader.getInstance().displayImage((map.getREADERICON()), viewholder.mIcon, new FirstDisplayListenerAnimateion());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewholder.mIcon);
			viewholder.mIcon.setImageDrawable(null);
		}
		// Any value other than the two listed hides the icon with INVISIBLE, so the name keeps its
		// position in the row.
		if (map.getREADERSEX().equals("男")) {
			viewholder.mSex.setVisibility(View.VISIBLE);
			viewholder.mSex.setImageResource(R.drawable.serviceprovision_boy_icon);
		} else if (map.getREADERSEX().equals("女")) {
			viewholder.mSex.setVisibility(View.VISIBLE);
			viewholder.mSex.setImageResource(R.drawable.serviceprovision_gril_icon);
		}else {
			viewholder.mSex.setVisibility(View.INVISIBLE);
		}
		viewholder.mName.setText(map.getREADER());
		viewholder.mTime.setText(DateUtil.FormatTime(map.getREADTIME()));
		return convertView;
	}
	
	
	/**
	 * Returns the read time run through DateUtil.FormatToData, with null turned into "" so the
	 * result can be compared with equals.
	 */
	public String getSectionForPosition(int position) {
		ClassMonmentsBean.ReaderList map = readerLists.get(position);
		String sortStr = DateUtil.FormatToData(map.getREADTIME());
		return sortStr  == null?"":sortStr;
	}


	/**
	  * 根据日期得到第一个位置
	  */
	 public int getPositionForSection(String section) {
	        // Scans from index 0 and returns the first index whose formatted read time equals the
	        // section, or -1 when none does.
	        for (int i = 0; i < getCount(); i++) {
	        	ClassMonmentsBean.ReaderList map = readerLists.get(i);
				String sortStr = DateUtil.FormatToData(map.getREADTIME());
	            if (sortStr != null && sortStr.equals(section)) {
	        		System.out.println(sortStr);
	                return i;
	            }
	        }
	        return -1;
	    }
	
	
	/**
	 * The URI list is static and synchronized, so it is shared by every adapter instance and
	 * across loader threads. It only grows, so each URI fades in just the first time it finishes
	 * loading.
	 */
	private static class FirstDisplayListenerAnimateion extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	class ViewHolder {
		private TextView mDate;
		private CircleImageView mIcon;
		private ImageView mSex;
		private TextView mName;
		private TextView mTime;
		private RelativeLayout mLins;
	}
}
