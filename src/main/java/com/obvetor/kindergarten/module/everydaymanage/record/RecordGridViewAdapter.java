/*
 * Fills a grid with one cell per Datas entry: a portrait loaded by Universal Image Loader, the
 * child's name and two overlays chosen from the entry's flags. getView reuses cells through the
 * Holder tag, and FirstDisplayListenerAnimateion fades each image in only the first time its URL
 * finishes loading.
 */
package com.obvetor.kindergarten.module.everydaymanage.record;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RecordGridViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept by reference, so once the caller notifies the adapter, getCount and getView reflect
	 * changes made to this list.
	 */
	private ArrayList<Datas> mDatas;

	public RecordGridViewAdapter(Context pContext, ArrayList<Datas> data, int page) {
		super();
		this.mContext = pContext;
		this.mDatas = data;
	}

	public RecordGridViewAdapter(Context pContext, ArrayList<Datas> data) {
		super();
		this.mContext = pContext;
		this.mDatas = data;

	}

	public int getCount() {

		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an entry when the list changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new cell is inflated and its views cached in a Holder only when there is no recycled
		// view to reuse.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.everydaymanage_record_item, null);
			holder.record_gridview_item_portrait = (ImageView) convertView.findViewById(R.id.everydaymanage_record_gridview_item_portrait);
			holder.relate_everydaymanage_record_tick = (RelativeLayout) convertView.findViewById(R.id.relate_everydaymanage_record_tick);
			holder.relate_everydaymanage_record_grayname = (RelativeLayout) convertView.findViewById(R.id.relate_everydaymanage_record_grayname);
			holder.tv_everydaymanage_record_name_grayname = (TextView) convertView.findViewById(R.id.tv_everydaymanage_record_name_grayname);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		// 先设置默认的图片占位
		holder.record_gridview_item_portrait.setImageResource(R.drawable.default_portrait);
		// A fixed query string is appended to each image URL. The placeholder set just before
		// keeps a recycled cell from showing the previous child's photo while this one loads.
		ImageLoader.getInstance()
				.displayImage(mDatas.get(position).getImages() + "?imageView2/1/w/200/h/200", holder.record_gridview_item_portrait, new FirstDisplayListenerAnimateion());
		holder.tv_everydaymanage_record_name_grayname.setText(mDatas.get(position).getNames());
		Datas datas = mDatas.get(position);
		// The gray name overlay is shown only when takeCard is true and mark is false; with mark
		// and takeCard both true, or with takeCard false, it stays hidden.
		if (mDatas.get(position).getMark() && mDatas.get(position).getTakeCard()) {
			holder.relate_everydaymanage_record_grayname.setVisibility(View.GONE);
		} else if ((!mDatas.get(position).getMark()) && mDatas.get(position).getTakeCard()) {
			holder.relate_everydaymanage_record_grayname.setVisibility(View.VISIBLE);
		} else {
			holder.relate_everydaymanage_record_grayname.setVisibility(View.GONE);
		}
		// The tick is shown only when tags and takeCard are both true; for example, tags true with
		// takeCard false hides it.
		if (mDatas.get(position).getTags() && mDatas.get(position).getTakeCard()) {
			holder.relate_everydaymanage_record_tick.setVisibility(View.VISIBLE);
			System.out.println("------po" + position);
		} else {
			holder.relate_everydaymanage_record_tick.setVisibility(View.GONE);
			System.out.println("------po" + position);
		}

		return convertView;
	}

	private static class Holder {
		ImageView record_gridview_item_portrait;
		RelativeLayout relate_everydaymanage_record_tick;
		RelativeLayout relate_everydaymanage_record_grayname;
		TextView tv_everydaymanage_record_name_grayname;
	}

	/**
	 * 此类使用渐现方式显示图片
	 */
	private static class FirstDisplayListenerAnimateion extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so all listener instances share one record of URLs already
		 * shown, even if load callbacks run on different threads.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a URL not yet in the list gets the 500 ms fade; later loads of the same
				// URL, such as after a cell is recycled, appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
}
