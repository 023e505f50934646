/*
 * Adapter for a grid of children, each shown as a portrait, a name and a selection tick. It holds
 * the caller's child list and selected-id list by reference and reads them afresh on every
 * getView. A tick is shown when the all flag is set or when the child's id is in the selected
 * list. Each cell is forced to a 55 dp square.
 */
package com.obvetor.kindergarten.module.classmanage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.ChildrenList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PublishDynamicPortraitAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ChildrenList> arrayList;
	/**
	 * When true, every cell shows a tick whatever the id list holds.
	 */
	private boolean isAll;
	/**
	 * Shared with the calling activity, which adds and removes ids in place.
	 */
	private ArrayList<String> childIdList;

	public PublishDynamicPortraitAdapter(Context context, ArrayList<ChildrenList> arrayList, ArrayList<String> childIdList) {
		this.mContext = context;
		this.arrayList = arrayList;
		this.childIdList = childIdList;
	}

	/**
	 * Only stores the flag. The caller must call notifyDataSetChanged for visible cells to change.
	 */
	public void All(boolean isAll) {
		this.isAll = isAll;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(final int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	private class ViewHolder {
		ImageView portrait, selectedIcon;
		TextView name;
	}

	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		View view;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.classmanage_publishdynamic_portrait_gridview_item, null);
			viewHolder.portrait = (ImageView) view.findViewById(R.id.publish_gridview_item_portrait);
			viewHolder.selectedIcon = (ImageView) view.findViewById(R.id.publish_dynamic_gridview_item_selected);
			viewHolder.name = (TextView) view.findViewById(R.id.publish_gridview_item_name);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		ChildrenList childrenList = arrayList.get(position);
		if (childrenList.getCHILD_ICON() != null
				&& (childrenList.getCHILD_ICON().contains("http://") || childrenList.getCHILD_ICON().contains("https://"))) {
			String url_portrait = childrenList.getCHILD_ICON() + "?imageView2/1/w/200/h/200";
			ImageLoader.getInstance().displayImage(url_portrait, viewHolder.portrait, new AnimateFirstDisplayListener());
		} else {
			// Cancelling the load and clearing the image stops a recycled cell from showing the
			// previous child's portrait.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.portrait);
			viewHolder.portrait.setImageDrawable(null);
		}
		viewHolder.name.setText(childrenList.getCHILD_NAME());
		// The tick is reset first because a recycled cell may still show it from an earlier
		// position.
		viewHolder.selectedIcon.setVisibility(View.GONE);
		if (isAll) {
			viewHolder.selectedIcon.setVisibility(View.VISIBLE);
		}
		float density = mContext.getResources().getDisplayMetrics().density;
		// Converts 55 dp to pixels, rounding to nearest. At density 2.0 this gives 110.5, stored
		// as 110; at density 1.5 it gives 83.
		int width_height =(int)(55*density+0.5f);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(width_height, width_height);
		view.setLayoutParams(param);
		// Either condition alone is enough to show the tick. There is no path here that hides it
		// for a selected id.
		if (childIdList.contains(childrenList.getCHILD_ID())) {
			viewHolder.selectedIcon.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Same first-load fade as in the image adapter, but with its own static list of shown URIs.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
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
}
