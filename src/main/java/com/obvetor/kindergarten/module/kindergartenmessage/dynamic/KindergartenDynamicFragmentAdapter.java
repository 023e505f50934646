/*
 * Binds a list of garden message entries to list rows, one row per entry in the list passed to
 * setMessageContentData. getView inflates a row once and caches its six views in a ViewHolder kept
 * in the row's tag. On every call it fills the title, summary, creation time, sender name, an
 * optional photo and an urgent marker from the entry at that position. Photos load asynchronously
 * through the Universal Image Loader singleton, and a shared listener fades each image in only the
 * first time its URI finishes loading.
 */
package com.obvetor.kindergarten.module.kindergartenmessage.dynamic;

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
import com.obvetor.kindergarten.common.bean.GetGardenMessageListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class KindergartenDynamicFragmentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference and read directly by getCount, getItem and getView, so it must be set
	 * before the adapter is attached to a list; changes show only after the list redraws.
	 */
	private ArrayList<GetGardenMessageListBean.ResultData.MessageContent> messageContentData;

	public KindergartenDynamicFragmentAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
	}

	public ArrayList<GetGardenMessageListBean.ResultData.MessageContent> getMessageContentData() {
		return messageContentData;
	}

	public void setMessageContentData(ArrayList<GetGardenMessageListBean.ResultData.MessageContent> messageContentData) {
		this.messageContentData = messageContentData;
	}

	@Override
	public int getCount() {
		return messageContentData.size();
	}

	@Override
	public Object getItem(int position) {
		return messageContentData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder;

		// Rows are inflated only when the list offers no recycled view; a recycled row carries its
		// ViewHolder in the tag, so the findViewById lookups run once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kindergarten_dynamic_fragment_item, null, false);
			viewholder = new ViewHolder();

			viewholder.dynamic_photo = (ImageView) convertView.findViewById(R.id.Kindergarten_dynamic_photo);
			viewholder.dynamic_title = (TextView) convertView.findViewById(R.id.Kindergarten_dynamic_title);
			viewholder.dynamic_content = (TextView) convertView.findViewById(R.id.Kindergarten_dynamic_content);
			viewholder.dynamic_time = (TextView) convertView.findViewById(R.id.Kindergarten_dynamic_time);
			viewholder.dynamic_from = (TextView) convertView.findViewById(R.id.Kindergarten_dynamic_from);
			viewholder.dynamic_btn = (TextView) convertView.findViewById(R.id.Kindergarten_dynamic_btn);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		String imageUrl = messageContentData.get(position).getIMAGE();
		// Only image strings longer than 50 characters show the photo; a 30-character string, for
		// example, sets the view to GONE so the text takes the space.
		if (imageUrl.length() > 50) {
			viewholder.dynamic_photo.setVisibility(View.VISIBLE);
			// The placeholder is set before the asynchronous load so a recycled row does not keep
			// showing the previous entry's picture while the new one arrives.
			viewholder.dynamic_photo.setImageResource(R.drawable.default_portrait);
			// The fixed suffix is appended to the URL, so the suffixed URI, not the bare one, is
			// what the fade-in listener records.
			ImageLoader.getInstance().displayImage(imageUrl + "?imageView2/1/w/200/h/200", viewholder.dynamic_photo, new FirstDisplayListenerAnimateion());
		} else {
			viewholder.dynamic_photo.setVisibility(View.GONE);
		}
		// The urgent marker is set in both branches because recycled rows keep the visibility of
		// whatever entry they showed last.
		if (!messageContentData.get(position).getISURGENT()) {
			viewholder.dynamic_btn.setVisibility(View.GONE);
		} else {
			viewholder.dynamic_btn.setVisibility(View.VISIBLE);
		}

		viewholder.dynamic_title.setText(messageContentData.get(position).getTITLE());

		viewholder.dynamic_content.setText(messageContentData.get(position).getSUMMARY());

		viewholder.dynamic_time.setText(messageContentData.get(position).getCREATETIME());

		viewholder.dynamic_from.setText(messageContentData.get(position).getPRINPICALNAME());
		return convertView;
	}

	public class ViewHolder {
		ImageView dynamic_photo;
		TextView dynamic_title;
		TextView dynamic_content;
		TextView dynamic_time;
		TextView dynamic_from;
		TextView dynamic_btn;
	}

	private static class FirstDisplayListenerAnimateion extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one record is shared by every listener instance and by the
		 * loader's callbacks; it only grows while the class is loaded.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The contains check stops the 500 ms fade from replaying when a row scrolls back
				// into view and the same URI completes again.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}

		}
	}
}
