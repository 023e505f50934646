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
 * Grid of the chosen photos, with one extra cell at the end that acts as the add button.
 */
public class PublishWorkImageAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<String> arrayList;

	private class ViewHolder {
		ImageView image,portrait;
	}


	public PublishWorkImageAdapter(Context mContext, GridView mGridView,
								   ArrayList<String> arrayList) {
		this.mContext = mContext;
		this.arrayList = arrayList;
	}
	
	@Override
	public int getCount() {
		// One more than the photo count for the add cell. Three photos give four cells, and the
		// add cell is at position 3.
		return arrayList.size()+1;
	}

	@Override
	public Object getItem(int arg0) {
		return arrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView,
                        ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.classmanage_publishdynamic_image_gridview_item, null);
			holder.image=(ImageView)convertView.findViewById(R.id.classmanage_publishdynamic_imageview);
			holder.portrait=(ImageView)convertView.findViewById(R.id.publish_gridview_item_portrait);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//长度等于列表长度时，展示图片为+号按钮
		if (position==arrayList.size()) {
			holder.image
			.setBackgroundResource(R.drawable.selector_publish_dynamic_chooseimage_btn);
			holder.image.setVisibility(View.VISIBLE);
			holder.portrait.setVisibility(View.GONE);
		}else {
			//获取资源图片
			String string=arrayList.get(position);
			//如果图片资源url中包含“http”，加载网络图片
			if (string.contains("http")) {
				//加载获取到的网络图片
				ImageLoader.getInstance().displayImage(string+"?imageView2/1/w/200/h/200",holder.portrait, new AnimateFirstDisplayListener());
				// Photos are shown in portrait, and image is hidden because it only serves as the
				// add button.
				holder.image.setVisibility(View.GONE);
				holder.portrait.setVisibility(View.VISIBLE);
			}else {
				holder.image.setVisibility(View.GONE);
				holder.portrait.setVisibility(View.VISIBLE);
				//加载本地已选图片
				ImageLoaderUtils.getInstance().displayFromSDCard(arrayList.get(position), holder.portrait);
			}
			
		}	
	
		return convertView;
	}
	
	/**
	 * Fades an image in over 500 ms the first time its URI loads. The static list is shared by
	 * every instance for the life of the process and is never cleared.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String>   displayedImages = Collections.synchronizedList(new LinkedList<String>());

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
