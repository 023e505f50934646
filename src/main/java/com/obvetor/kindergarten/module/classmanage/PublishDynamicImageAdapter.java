/*
 * Adapter that shows a grid of chosen images, followed by one extra cell that acts as an add
 * button. Each entry is treated as a remote URL when it contains "http" and loaded through the
 * shared ImageLoader. Otherwise it is treated as a local path and loaded through ImageLoaderUtils.
 * The list is held by reference, so the caller's changes appear after notifyDataSetChanged.
 */
package com.obvetor.kindergarten.module.classmanage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.http.volleyImage.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description:选择图片的Adapter
 */
public class PublishDynamicImageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Image sources in display order. Any string containing "http" counts as remote.
	 */
	private ArrayList<String> arrayList;

	public PublishDynamicImageAdapter(Context context, GridView pGlImages, ArrayList<String> arrayList) {
		this.mContext = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// One cell more than the list holds, for the add button. An empty list still shows that
		// one cell.
		return arrayList.size() + 1;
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
		ImageView image;
		ImageView portrait;
	}

	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		View view;
		// New cells are inflated once and their views cached in a ViewHolder tag. Recycled cells
		// reuse them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.classmanage_publishdynamic_image_gridview_item, null);
			viewHolder.image = (ImageView) view.findViewById(R.id.classmanage_publishdynamic_imageview);
			viewHolder.portrait = (ImageView) view.findViewById(R.id.publish_gridview_item_portrait);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		// The position equal to the list size is the add-button cell. Its background is set and the portrait is hidden.
		if (position == arrayList.size()) {
			viewHolder.image.setBackgroundResource(R.drawable.selector_publish_dynamic_chooseimage_btn);
			viewHolder.image.setVisibility(View.VISIBLE);
			viewHolder.portrait.setVisibility(View.GONE);
		} else {
			String string = arrayList.get(position);
			if (string.contains("http")) {
				// A fixed query suffix is appended before loading, so the loader requests and
				// caches the suffixed URL.
				String url_portrait = arrayList.get(position) + "?imageView2/1/w/200/h/200";
				ImageLoader.getInstance().displayImage(url_portrait, viewHolder.portrait, new AnimateFirstDisplayListener());
				// The add-button view is hidden here because a recycled cell may previously have
				// been the add cell.
				viewHolder.image.setVisibility(View.GONE);
				viewHolder.portrait.setVisibility(View.VISIBLE);
				
			} else {
				// Local paths get the same visibility switch, so recycled cells show the portrait
				// view and not the add button.
				viewHolder.image.setVisibility(View.GONE);
				viewHolder.portrait.setVisibility(View.VISIBLE);
				ImageLoaderUtils.getInstance().displayFromSDCard(arrayList.get(position), viewHolder.portrait);
			}
		}
		return view;
	}
	
	/**
	 * Fades a loaded image in over 500 ms only the first time its URI finishes loading. The static
	 * list of shown URIs is shared by every instance of this listener, so scrolling back to a cell
	 * does not repeat the fade.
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
