/*
 * Backs a grid of children. getView inflates a cell only when no recycled view is given, caches
 * its portrait and name views in a ViewHolder tag, and fills them from the ChildrenList at that
 * index. Portraits go through the shared ImageLoader. Each bind first cancels any pending load on
 * the reused ImageView and shows the default drawable, then loads the icon URL when one is
 * present. A static listener fades an image in only the first time its URL completes.
 */
package com.obvetor.kindergarten.module.classmanage.record;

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
import com.obvetor.kindergarten.common.bean.ChildrenList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 宝宝档案的网格：one cell per child, with the child's portrait and name. Grid position equals
 * list index, as RecordActivity's click listener expects.
 */
public class RecordAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied, so the owner's changes appear after notifyDataSetChanged; a
	 * null list gives an empty grid.
	 */
	private ArrayList<ChildrenList> mList;

	public RecordAdapter(Context context, ArrayList<ChildrenList> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No null or range check: position must be below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids do not stay with a child when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.classmanage_record_item, null);
			holder.portrait = (ImageView) convertView.findViewById(R.id.record_item_portrait);
			holder.name = (TextView) convertView.findViewById(R.id.record_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChildrenList child = mList.get(position);
		holder.name.setText(child.getCHILD_NAME());
		// 先设置默认头像，有头像地址时再加载缩略图
		ImageLoader.getInstance().cancelDisplayTask(holder.portrait);
		holder.portrait.setImageResource(R.drawable.default_portrait);
		// A null or empty icon leaves the default portrait in place.
		if (child.getCHILD_ICON() != null && !child.getCHILD_ICON().equals("")) {
			ImageLoader.getInstance().displayImage(child.getCHILD_ICON() + "?imageView2/1/w/200/h/200", holder.portrait,
					new FirstDisplayListenerAnimateion());
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView portrait;
		TextView name;
	}

	/**
	 * 此类使用渐现方式显示图片，每个地址只在第一次加载时渐现
	 */
	private static class FirstDisplayListenerAnimateion extends SimpleImageLoadingListener {
		/**
		 * Static, so URLs recorded through one adapter stay recorded for every later one in the
		 * process; no entry is ever removed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URL fades in only on its first completed load; a later load of the same URL is
				// shown without animation, and a null bitmap records nothing.
				if (!displayedImages.contains(imageUri)) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
