/*
 * Turns a list of rated daily items into grid cells, each showing an icon, the item name and a
 * rating image. It keeps the list it is given rather than a copy, so callers change the grid by
 * changing that list and then calling notifyDataSetChanged. An icon comes from StatusCacheUtils
 * when a bitmap is cached for the item id. Otherwise Universal Image Loader loads it from the
 * item's picture URL, fading each URL in only the first time it finishes loading.
 */
package com.obvetor.kindergarten.module.everydaymanage.baby.fragment;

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
import com.obvetor.kindergarten.common.bean.GetDailyeManagementChangeBean;
import com.obvetor.kindergarten.common.util.helper.android.util.StatusCacheUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class KindergartenAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference: both fragments append to this same list object.
     */
    private ArrayList<GetDailyeManagementChangeBean.ItemsBean> resultdata;


    public KindergartenAdapter(Context context, ArrayList<GetDailyeManagementChangeBean.ItemsBean> resultdata) {
        mContext = context;
        this.resultdata = resultdata;
    }

    @Override
    public int getCount() {
        return resultdata.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewholder;
        // Cells are recycled. A cell is inflated and its views stored in a ViewHolder tag only
        // when no convertView is given; otherwise the tag is reused.
        if (view == null) {
            viewholder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.everydaymanage_kindergarten_item, null, false);
            viewholder.mIcon = (ImageView) view.findViewById(R.id.icon);
            viewholder.mName = (TextView) view.findViewById(R.id.name);
            viewholder.mValue = (ImageView) view.findViewById(R.id.value);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }
        GetDailyeManagementChangeBean.ItemsBean itemsBean = resultdata.get(i);
        //处理图片
        Bitmap statusImageCache = StatusCacheUtils.getStatusImageCache(mContext, itemsBean.getITEMID());
        if (statusImageCache!=null){
            // Cancelling any pending load on this recycled ImageView stops an earlier download
            // from replacing the cached bitmap when it completes.
            ImageLoader.getInstance().cancelDisplayTask(viewholder.mIcon);
            viewholder.mIcon.setImageBitmap(statusImageCache);
        }else {
            // The listener adds the fade-in; with no cached bitmap the icon always comes from
            // ITEMPIC.
            ImageLoader.getInstance().displayImage(itemsBean.getITEMPIC(), viewholder.mIcon, new FirstDisplayListenerAnimateion());
        }
        viewholder.mName.setText(itemsBean.getITEMNAME());
        String itemvalue = itemsBean.getITEMVALUE();
        // ITEMVALUE is matched case-insensitively. Any other value clears mValue, so a recycled
        // cell does not keep its previous image.
        if (itemvalue.equalsIgnoreCase("GOOD")) {
            viewholder.mValue.setImageResource(R.drawable.go_select);
        } else if (itemvalue.equalsIgnoreCase("AVERAGE")) {
            viewholder.mValue.setImageResource(R.drawable.progress_select);
        } else if (itemvalue.equalsIgnoreCase("BAD")) {
            viewholder.mValue.setImageResource(R.drawable.cheer_select);
        } else {
            viewholder.mValue.setImageDrawable(null);
        }
        return view;
    }

    private class ViewHolder {
        private ImageView mIcon;
        private TextView mName;
        private ImageView mValue;
    }

    /**
     * 图片动态加载的动画
     * @see FadeInBitmapDisplayer#animate(View, int)
     */
    private static class FirstDisplayListenerAnimateion extends SimpleImageLoadingListener {

        /**
         * Static, so it is shared by every adapter in the process, and a URL fades in only once
         * per process. The list only ever grows.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only a non-null bitmap for a URL not yet in the list animates; later loads of
                // the same URL show at once.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the image in over 500 milliseconds.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
