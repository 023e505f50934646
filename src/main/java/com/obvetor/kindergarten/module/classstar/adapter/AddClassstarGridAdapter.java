package com.obvetor.kindergarten.module.classstar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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

public class AddClassstarGridAdapter extends BaseAdapter{

	/**
	 * The adapter keeps the caller's list itself rather than a copy, so changes the caller makes
	 * show after notifyDataSetChanged; a null list gives zero cells.
	 */
	private ArrayList<ChildrenList> mChildrenList;
	/**
	 * Ids of the selected children, matched against CHILD_ID with contains (equals); getView needs
	 * this list to be non-null.
	 */
	private ArrayList<String> mChildIdList;
	private Context mContext;
	private boolean isAll;
	public AddClassstarGridAdapter(
			Context mContext,
			ArrayList<ChildrenList> mChildrenList,
			ArrayList<String> mChildIdList) {
		this.mContext = mContext;
		this.mChildrenList = mChildrenList;
		this.mChildIdList = mChildIdList;
	}
	@Override
	public int getCount() {
		return mChildrenList != null ? mChildrenList.size() : 0;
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
		ViewHolder viewHolder = null;
		// A new cell is inflated and its child views are looked up once; recycled cells get them
		// back from the tag.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.addclasstar_item, parent, false);
			viewHolder.layout = (FrameLayout) convertView.findViewById(R.id.addstar_layout);
			viewHolder.portrait = (ImageView) convertView.findViewById(R.id.addstar_gridview_item_portrait);
			viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.addstar_gridview_item_selected);
			viewHolder.name = (TextView) convertView.findViewById(R.id.addstar_gridview_item_name);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ChildrenList childList = mChildrenList.get(position);

		if (childList.getCHILD_ICON() != null
				&& childList.getCHILD_ICON().contains("http://")) {
			// The fixed query suffix is part of the URI, so it is also what the fade-in listener
			// records.
			ImageLoader.getInstance().displayImage(
					childList.getCHILD_ICON() + "?imageView2/1/w/200/h/200",
					viewHolder.portrait, new AnimateFirstDisplayListener());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.portrait);
			viewHolder.portrait.setImageDrawable(null);
		}
		viewHolder.name.setText(childList.getCHILD_NAME());

		// The mark is hidden first because a recycled cell may still show it from an earlier
		// child; either condition below can then turn it back on.
		viewHolder.selectedIcon.setVisibility(View.GONE);
		if(isAll) {
			viewHolder.selectedIcon.setVisibility(View.VISIBLE);
		} 
		float density = mContext.getResources().getDisplayMetrics().density;
		// contains scans the whole id list once per bound cell.
		if(mChildIdList.contains(childList.getCHILD_ID())) {
			viewHolder.selectedIcon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder{
		FrameLayout layout;
		ImageView portrait;
		ImageView selectedIcon;
		TextView name;
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener instance; the list is synchronized and entries
		 * are only ever added.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completed load of URI A fades in over 500 ms and records A; a
				// later load of A, after scrolling back, appears at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
