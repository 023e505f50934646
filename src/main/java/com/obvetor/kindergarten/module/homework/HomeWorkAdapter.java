/*
 * Binds a list of homework entries to rows of the homework_main_item layout. The adapter stores
 * the caller's list itself, so items added or removed there appear after notifyDataSetChanged.
 * Each row is inflated once and its child views are kept in a ViewHolder tag for reuse. The PIC
 * value of each entry picks how the picture is shown: a web URL goes to the shared ImageLoader,
 * which fades it in on first display; any other non-empty value goes to ImageLoaderUtils; a null
 * or empty value hides the image.
 */
package com.obvetor.kindergarten.module.homework;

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
import com.obvetor.kindergarten.common.bean.HomeworkList;
import com.obvetor.kindergarten.common.http.volleyImage.ImageLoaderUtils;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HomeWorkAdapter extends BaseAdapter {
	private   LayoutInflater   inflater;
	/**
	 * The reference passed in is kept, not copied, so the count and rows always follow that list's
	 * current contents.
	 */
	private 	ArrayList<HomeworkList>   mHomeworkLists;
	public HomeWorkAdapter(Context context,ArrayList<HomeworkList>   homeworkLists){
		this.mHomeworkLists=homeworkLists;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view shows nothing instead of failing.
		return mHomeworkLists == null ? 0 : mHomeworkLists.size();
	}
	@Override
	public Object getItem(int position) {
		return mHomeworkLists.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id moves to another item when earlier items are removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// A new row has its child views looked up once and stored in the tag. A recycled row gets
		// them back from the tag without another lookup.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.homework_main_item, null,false);
			viewholder = new ViewHolder(); 	
			viewholder.dynamic_photo=(ImageView)convertView.findViewById(R.id.Kindergarten_dynamic_photo);
			viewholder.dynamic_title=(TextView)convertView.findViewById(R.id.Kindergarten_dynamic_title);
			viewholder.dynamic_content=(TextView)convertView.findViewById(R.id.Kindergarten_dynamic_content);
			viewholder.dynamic_time=(TextView)convertView.findViewById(R.id.Kindergarten_dynamic_time);
			viewholder.dynamic_from=(TextView)convertView.findViewById(R.id.Kindergarten_dynamic_from);
			viewholder.dynamic_workcount=(TextView)convertView.findViewById(R.id.Kindergarten_dynamic_workcount);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The URL test matches the scheme anywhere in the string. The placeholder is set before
		// loading so a recycled row does not keep showing the previous item's picture while the
		// new one loads. A fixed resizing suffix is appended to the URL.
		if (mHomeworkLists.get(position).getPIC() != null && (mHomeworkLists.get(position).getPIC().contains("http://") || mHomeworkLists.get(position).getPIC().contains("https://"))) {
			viewholder.dynamic_photo.setVisibility(View.VISIBLE);
			viewholder.dynamic_photo.setImageResource(R.drawable.default_portrait);
			ImageLoader.getInstance().displayImage(mHomeworkLists.get(position).getPIC()+"?imageView2/1/w/200/h/200", viewholder.dynamic_photo,
					new FirstDisplayListenerAnimateion());
		} else if (mHomeworkLists.get(position).getPIC() != null && !mHomeworkLists.get(position).getPIC().equals("")) {
			viewholder.dynamic_photo.setVisibility(View.VISIBLE);
			ImageLoaderUtils.getInstance().displayFromSDCard(mHomeworkLists.get(position).getPIC(), viewholder.dynamic_photo);
		} else {
			viewholder.dynamic_photo.setVisibility(View.GONE);
		}
		if(mHomeworkLists.get(position)!=null){
			viewholder.dynamic_title.setText(mHomeworkLists.get(position).getTITLE());
			// Content is trimmed before SmileyParser turns its smiley codes into spans. The
			// teacher name and the homework count below are shown with fixed label text around
			// them.
			CharSequence convertContent=SmileyParser.getInstance().addSmileySpans(mHomeworkLists.get(position).getCONTENT().trim());	
			viewholder.dynamic_content.setText(convertContent);
			viewholder.dynamic_time.setText(mHomeworkLists.get(position).getCREATETIME());
			viewholder.dynamic_from.setText("来自:"+mHomeworkLists.get(position).getTEACHERNAME());
			viewholder.dynamic_workcount.setText("交作业("+mHomeworkLists.get(position).getHOMEWORKCOUNT()+")");
		}
		return   convertView ;
	}
	private static class FirstDisplayListenerAnimateion extends SimpleImageLoadingListener {
      
        /**
         * Static, so it is shared by every listener instance and every adapter. It is never
         * cleared and only grows with each new URI. It is wrapped as synchronized because its
         * methods are called from the loader's callbacks.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
 
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first completed load of a given URI fades in, over 500 ms. A later load
                // of the same URI, for example when a recycled row scrolls back, appears without
                // the animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
	/**
	 * Holds one row's child views so getView can rebind them without calling findViewById again.
	 */
	public class ViewHolder { 
		TextView   dynamic_title; 
		ImageView  dynamic_photo;
		TextView   dynamic_content; 
		TextView   dynamic_time; 
		TextView   dynamic_from; 
		TextView   dynamic_workcount; 
	}
}
