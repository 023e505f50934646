/*
 * Lists daily status items, each with a name, a picture and a three-choice RadioGroup mapped to
 * "GOOD", "AVERAGE" or "BAD". Binding sets the radios from ITEMVALUE, and a per-row listener
 * writes the user's choice back into the same ItemsBean. The bean list therefore holds the edited
 * values for the caller. Pictures come from the StatusCacheUtils cache when present, otherwise
 * from Universal Image Loader.
 */
package com.obvetor.kindergarten.module.everydaymanage.baby;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.GetDailyeManagementChangeBean;
import com.obvetor.kindergarten.common.util.helper.android.util.StatusCacheUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EveryBabydayEmoticoAdapter extends BaseAdapter {
	/**
	 * The caller's list, changed in place: ITEMVALUE of an entry is overwritten whenever its radio
	 * choice changes.
	 */
	private ArrayList<GetDailyeManagementChangeBean.ItemsBean> itemsBeans;
	private Context mContext;
	public EveryBabydayEmoticoAdapter(Context mContext,ArrayList<GetDailyeManagementChangeBean.ItemsBean> itemsBeans) {
		this.itemsBeans = itemsBeans;
		this.mContext = mContext;
	}
	

	@Override
	public int getCount() {
		// itemsBeans must be non-null.
		return itemsBeans.size();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewholder;
		if(convertView == null){
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.everydaymanage_baby_record_status_items,null,false);
			
			viewholder.itemPic = (ImageView) convertView.findViewById(R.id.item_pic);
			viewholder.mTv = (TextView) convertView.findViewById(R.id.tv_everydaymanage_record_item_status);
			viewholder.emotico= (RadioGroup) convertView.findViewById(R.id.rg_emotico);
			viewholder.go = (RadioButton) convertView.findViewById(R.id.go);
			viewholder.progress = (RadioButton) convertView.findViewById(R.id.progress);
			viewholder.cheer = (RadioButton) convertView.findViewById(R.id.cheer);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The listener is installed before the radios are set on purpose. On a recycled row,
		// setChecked fires the group's listener, so the new listener must already hold this
		// position. Example: a row reused from position 3 with go checked, now bound to position 7
		// with "BAD": checking cheer writes "BAD" to item 7 and leaves item 3 alone.
		viewholder.emotico.setOnCheckedChangeListener(new EmoticoOnCheckedChangeListener(position,viewholder.go,viewholder.progress,viewholder.cheer));
		GetDailyeManagementChangeBean.ItemsBean data = itemsBeans.get(position);
		viewholder.mTv.setText(data.getITEMNAME());
		// ITEMVALUE must be non-null and is matched ignoring case. A value such as "good" checks
		// go, and the listener then stores it as "GOOD"; any unmatched value clears the group.
		if(data.getITEMVALUE().equalsIgnoreCase("GOOD")){
			viewholder.go.setChecked(true);
		}else if(data.getITEMVALUE().equalsIgnoreCase("AVERAGE")){
			viewholder.progress.setChecked(true);
		}else if(data.getITEMVALUE().equalsIgnoreCase("BAD")){
			viewholder.cheer.setChecked(true);
		}else{
			viewholder.emotico.clearCheck();
		}

		// The cache is keyed by ITEMID. On a hit, the pending download is cancelled so it can't
		// replace the cached bitmap later.
		Bitmap cacheBitmap = StatusCacheUtils.getStatusImageCache(mContext,itemsBeans.get(position).getITEMID());
		if(cacheBitmap!=null){
			ImageLoader.getInstance().cancelDisplayTask(viewholder.itemPic);
			viewholder.itemPic.setImageBitmap(cacheBitmap);
		}else{
			ImageLoader.getInstance()
			.displayImage(
					itemsBeans.get(position).getITEMPIC(),
					viewholder.itemPic, new FirstDisplayListenerAnimateion());
		}
		return convertView;
	}
	/**
	 * Maps the checked button to a value for the item at the bound position. A checkedId that
	 * matches none of the three buttons, such as the -1 sent by clearCheck, leaves ITEMVALUE
	 * unchanged.
	 */
	private class EmoticoOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		private int position;
		private RadioButton go;
		private RadioButton progress;
		private RadioButton cheer;

		public EmoticoOnCheckedChangeListener(int position,RadioButton go,RadioButton progress,RadioButton cheer) {
			this.position = position;
			this.go = go;
			this.progress = progress;
			this.cheer = cheer;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId == go.getId()){
				itemsBeans.get(position).setITEMVALUE("GOOD");
			}else if(checkedId == progress.getId()){
				itemsBeans.get(position).setITEMVALUE("AVERAGE");
			}else if(checkedId == cheer.getId()){
				itemsBeans.get(position).setITEMVALUE("BAD");
			}
		}
	}

	private class ViewHolder {
		private ImageView itemPic;
		private TextView mTv;
		private RadioGroup emotico;
		private RadioButton go;
		private RadioButton progress;
		private RadioButton cheer;
	}

	private static class FirstDisplayListenerAnimateion extends
			SimpleImageLoadingListener {

		/**
		 * Shared by every listener instance through the static field, so each URI fades in over
		 * 500 ms only on its first completed load.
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
