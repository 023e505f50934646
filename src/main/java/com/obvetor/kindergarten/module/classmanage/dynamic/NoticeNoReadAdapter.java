package com.obvetor.kindergarten.module.classmanage.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.obvetor.kindergarten.common.bean.ClassMonmentsBean;
import com.obvetor.kindergarten.common.widget.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Rows for people who have not read the notice: avatar, sex icon and name.
 */
public class NoticeNoReadAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private ViewHolder viewholder;
	private ArrayList<ClassMonmentsBean.NoReaderList> readerLists;
	
	public NoticeNoReadAdapter(Context context, ArrayList<ClassMonmentsBean.NoReaderList> readerLists) {
		inflater = LayoutInflater.from(context);
		this.readerLists = readerLists;
	}

	@Override
	public int getCount() {
		return readerLists.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns no item, so callers must read entries from readerLists directly.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int point, View contentView, ViewGroup paretentView) {
		if (contentView==null) {
			viewholder = new ViewHolder();
			contentView = inflater.inflate(R.layout.user_notice_no_read_item, null);
			
			viewholder.mIcon = (CircleImageView)contentView.findViewById(R.id.user_icon);
			viewholder.mDefaultIcon = viewholder.mIcon.getDrawable();
			viewholder.mSex = (ImageView)contentView.findViewById(R.id.sex);
			viewholder.mName = (TextView)contentView.findViewById(R.id.name);
			
			contentView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) contentView.getTag();
		}
		
		ClassMonmentsBean.NoReaderList readerList = readerLists.get(point);
		
		if (readerList.getREADERICON()!=null && readerList.getREADERICON().contains("http://")) {
			ImageLoader.getInstance().displayImage(readerList.getREADERICON(),viewholder.mIcon, new FirstDisplayListenerAnimateion());
		}else{
			ImageLoader.getInstance().cancelDisplayTask(viewholder.mIcon);
			viewholder.mIcon.setImageDrawable(viewholder.mDefaultIcon);
		}
		
		/**
		 * 设置性别
		 */
		if(readerList.getREADERSEX().equals("男")){
			// "男" shows the boy icon and "女" shows the girl icon.
			viewholder.mSex.setVisibility(View.VISIBLE);
			viewholder.mSex.setImageResource(R.drawable.serviceprovision_boy_icon);
		}else if(readerList.getREADERSEX().equals("女")){
			viewholder.mSex.setVisibility(View.VISIBLE);
			viewholder.mSex.setImageResource(R.drawable.serviceprovision_gril_icon);
		}else{
			// Any other value hides the icon but keeps its space, so names stay at the same
			// position.
			viewholder.mSex.setVisibility(View.INVISIBLE);
		}
		
		viewholder.mName.setText(readerList.getREADER());
		
		return contentView;
	}

	class ViewHolder{
		private CircleImageView mIcon;
		private Drawable mDefaultIcon;
		private ImageView mSex;
		private TextView mName;
	}



    /**
     * 图片加载，第一次显示监听器
     */
    private  static class FirstDisplayListenerAnimateion extends SimpleImageLoadingListener {

        /**
         * Shared by every adapter instance for the life of the process, so each URI fades in only
         * once (500 ms) and the list grows by one per distinct URI.
         */
        final static List<String>   displayedImages = Collections.synchronizedList(new LinkedList<String>());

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
