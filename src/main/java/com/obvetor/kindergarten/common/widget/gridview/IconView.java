/*
 * Grid cell that shows a portrait image over a name, inflated from gridlayout_item to fill this
 * FrameLayout. setPortrait loads the image through Universal Image Loader with memory and disk
 * caching, and the target view is reset before each load. AnimateFirstDisplayListener fades an
 * image in only the first time its URI completes loading, tracked in a static list shared by every
 * IconView.
 */
package com.obvetor.kindergarten.common.widget.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class IconView extends FrameLayout{
	private TextView name;
    private ImageView portrait;
    private View mView;
    DisplayImageOptions options;
    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
    	initOptions();
    	// Inflated with attachToRoot false so the explicit MATCH_PARENT parameters below apply
    	// when the view is added.
    	mView = LayoutInflater.from(context).inflate(R.layout.gridlayout_item, this,false);
    	portrait = (ImageView) mView.findViewById(R.id.gridview_item_portrait);
    	name = (TextView) mView.findViewById(R.id.gridview_item_name);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mView, lp);
    }
    public void setPortrait(String path){
    	// A new listener is created on each call, but the record of shown URIs is static, so it is
    	// shared across calls and views.
    	ImageLoader.getInstance().displayImage(path, portrait, options ,new AnimateFirstDisplayListener());
    }
    
    public void setName(String nametext){
    	name.setText(nametext);
    }
    private void initOptions() {
    	options = new DisplayImageOptions.Builder()
    			.cacheInMemory(true)
    			.cacheOnDisc(true)
    			.considerExifParams(true)
    			.resetViewBeforeLoading(true)//不显示图片之前,清除其他view
    			.build();
	}
    
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Synchronized because loading callbacks from any IconView read and add to this one list.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The first completed load of a URI fades in over 500 ms; later loads of the same
                // URI, in any IconView, appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
   
}
