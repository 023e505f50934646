package com.obvetor.kindergarten.module.classmanage.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.http.volleyImage.ImageLoaderUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PictureAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Keeps the caller's list by reference, so the grid reflects later changes to it once it is
	 * redrawn.
	 */
	private List<String> pics;
	public PictureAdapter(List<String> pics, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.pics = pics;
	}

	@Override
	public int getCount() {
		return pics.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.classmanage_dynamic_gridview_item, null,false);
			viewholder = new ViewHolder();
			viewholder.picImg = (ImageView) convertView.findViewById(R.id.dynamic_gridview_item);
			convertView.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		new Thread() {
			public void run() {
			};
		}.start();
		viewholder.picImg.setVisibility(View.VISIBLE);
		// The remote branch first sets the default image, so a recycled cell does not show the
		// previous picture while the new one loads.
		if (!(pics.get(position)==null) && pics.get(position).contains("http://")) {
			viewholder.picImg.setVisibility(View.VISIBLE);
			viewholder.picImg.setImageResource(R.drawable.default_image);
			// A fixed query string is appended to the stored URL before loading. The fade-in
			// listener records that extended URI, not the bare one.
			ImageLoader.getInstance().displayImage((pics.get(position)+"?imageView2/1/w/200/h/200"), viewholder.picImg, new AnimateFirstDisplayListener());
		}else if(!(pics.get(position)==null) && !pics.get(position).equals("")){
			viewholder.picImg.setVisibility(View.VISIBLE);
			ImageLoaderUtils.getInstance().displayFromSDCard(pics.get(position), viewholder.picImg);
		}
		return convertView;
	}
	private class ViewHolder {
		ImageView picImg;
	}
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * This list is static and shared by every instance and every loader thread, hence the
		 * synchronized wrapper. URIs are never removed.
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
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
