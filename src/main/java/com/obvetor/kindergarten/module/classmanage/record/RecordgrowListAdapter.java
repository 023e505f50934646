/*
 * Binds a list of timeline moments to recycled list rows. Each row shows day and month, text with
 * smiley spans, and either a video cover, one picture or a multi-picture grid. getView reuses rows
 * through a holder kept in the view tag. It shows a year header on the first row of each year,
 * except the very first row, found by scanning the list with getSectionForPosition and
 * getPositionForSection. Tapping a cover or play icon opens the video player with the moment's MV
 * value, and tapping a single picture opens the picture browser.
 */
package com.obvetor.kindergarten.module.classmanage.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.TimeLiftAlbumBean;
import com.obvetor.kindergarten.common.support.video.VideoPlayActivity;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;
import com.obvetor.kindergarten.common.widget.gridview.NineGridlayout;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RecordgrowListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TimeLiftAlbumBean.TimeLiftAlbum> resultdata;
    /**
     * The list is kept by reference, so getCount and getView read the caller's list directly and
     * see its changes after notifyDataSetChanged.
     */
    public RecordgrowListAdapter(Context context, ArrayList<TimeLiftAlbumBean.TimeLiftAlbum> resultdata) {
        this.mContext = context;
        this.resultdata = resultdata;
    }

    @Override
    public int getCount() {
        return resultdata.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null; code that needs the moment must index resultdata itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Overwritten by whichever PlayViedoOnClickListener was clicked last, so they point at that
     * row's progress bar and play icon.
     */
    public ProgressBar mProgressBar;
    public ImageView mPlay;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.record_detail_list_item, null);
            holder.day = (TextView) convertView.findViewById(R.id.day);
            holder.month = (TextView) convertView.findViewById(R.id.month);
            holder.yearDest = (RelativeLayout) convertView.findViewById(R.id.year_dest);
            holder.year = (TextView) convertView.findViewById(R.id.year);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.picLayout = (RelativeLayout) convertView.findViewById(R.id.pic_layout);
            holder.classPic = (ImageView) convertView.findViewById(R.id.class_pic);
            holder.classPicGrid = (NineGridlayout) convertView.findViewById(R.id.class_pic_grid);
            holder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.video_layout);
            holder.videoVover = (ImageView) convertView.findViewById(R.id.video_cover);
            holder.videoBf = (ImageView) convertView.findViewById(R.id.video_bf);
            holder.videoPro = (ProgressBar) convertView.findViewById(R.id.video_pro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TimeLiftAlbumBean.TimeLiftAlbum timeLiftMoment = resultdata.get(position);

        String section = getSectionForPosition(position);
        // getPositionForSection returns the first index with the same year, so only the first row
        // of each year matches; position > 0 suppresses the header on row 0. Example: years 2016,
        // 2016, 2015 give first indexes 0, 0, 2, so only row 2 shows a header.
        if (position == getPositionForSection(section) && (position > 0)) {
            holder.yearDest.setVisibility(View.VISIBLE);
            holder.year.setText(DateUtil.TimeToYear(timeLiftMoment.getTIME()));
        } else {
            holder.yearDest.setVisibility(View.GONE);
        }

        String pic = timeLiftMoment.getPICS();
        String[] pics = null;
        // PICS holds comma-separated URLs; null or empty leaves pics null, which hides the picture
        // area and leaves the video cover at the default image.
        if (pic != null && !pic.equals("")) {
            pics = pic.split(",");
        }
        //视频 图片
        String mv = timeLiftMoment.getMV();
        // A non-empty MV makes this a video row: the first picture, if any, becomes the cover and
        // the picture area is hidden.
        if (mv != null && !mv.equals("")) {
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.picLayout.setVisibility(View.GONE);
            // Reset before loading so a recycled row does not keep the previous row's cover while
            // the new one loads or when there is no picture.
            holder.videoVover.setImageResource(R.drawable.default_image);
            if (pics != null && pics.length > 0) {
                ImageLoader.getInstance().displayImage(pics[0] + WindowManagerHelper.WindowImageHW(mContext), holder.videoVover, new AnimateFirstDisplayListener());
            }
        } else {
            holder.videoLayout.setVisibility(View.GONE);
            if (pics != null && pics.length > 0) {
                holder.picLayout.setVisibility(View.VISIBLE);

                // Two or more URLs go to the nine-grid; exactly one goes to the single image view
                // with its own tap handler.
                if (pics.length > 1) {
                    holder.classPic.setVisibility(View.GONE);
                    holder.classPicGrid.setVisibility(View.VISIBLE);
                    final List<String> asList = Arrays.asList(pics);
                    ArrayList<String> list = new ArrayList<String>();
                    for (String Url : asList) {
                        list.add(Url);
                    }
                    holder.classPicGrid.setImagesData(list);
                } else {
                    holder.classPic.setVisibility(View.VISIBLE);
                    holder.classPicGrid.setVisibility(View.GONE);
                    holder.classPic.setImageResource(R.drawable.default_image);
                    final List<String> asList = Arrays.asList(pics);
                    ImageLoader.getInstance().displayImage(asList.get(0) + WindowManagerHelper.WindowImageHW(mContext), holder.classPic, new AnimateFirstDisplayListener());
                    // Replaced on every bind so a recycled view opens the current row's picture,
                    // not the one it showed before.
                    holder.classPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> list = new ArrayList<String>();
                            for (String Url : asList) {
                                list.add(Url);
                            }
                            picBrower(mContext, list, 0);
                        }
                    });
                }
            } else {
                holder.picLayout.setVisibility(View.GONE);
            }
        }
        // Set on every row, including picture rows where the video layout is hidden, so recycled
        // views always carry the current row's MV.
        holder.videoVover.setOnClickListener(new PlayViedoOnClickListener(mv, holder.videoPro, holder.videoBf));
        holder.videoBf.setOnClickListener(new PlayViedoOnClickListener(mv, holder.videoPro, holder.videoBf));
        holder.day.setText(DateUtil.TimeToDay(timeLiftMoment.getTIME()));
        holder.month.setText(DateUtil.TimeToMonth(timeLiftMoment.getTIME()));
        // Content is run through SmileyParser so emoticon codes appear as image spans.
        CharSequence convertContent = SmileyParser.getInstance().addSmileySpans(timeLiftMoment.getCONTENT());
        holder.content.setText(convertContent);
        return convertView;
    }

    /**
     * Starts the picture browser with the URL list under "Pic_List" and the start index under
     * "Pic_Position".
     */
    private void picBrower(Context context, ArrayList<String> list, int position) {
        Intent intent = new Intent(context, PictureBrowerAcitivty.class);
        intent.putStringArrayListExtra("Pic_List", list);
        intent.putExtra("Pic_Position", position);
        context.startActivity(intent);
    }

    /**
     * Captures one row's MV and its progress bar and play icon at bind time.
     */
    public class PlayViedoOnClickListener implements View.OnClickListener {
        private String mv;
        private ProgressBar mProgressBar;
        private ImageView mPlay;

        public PlayViedoOnClickListener(String mv, ProgressBar mProgressBar, ImageView mPlay) {
            this.mv = mv;
            this.mProgressBar = mProgressBar;
            this.mPlay = mPlay;
        }

        @Override
        public void onClick(View v) {
            // Copies this row's views onto the adapter's public fields before the player starts.
            RecordgrowListAdapter.this.mProgressBar = mProgressBar;
            RecordgrowListAdapter.this.mPlay = mPlay;
            // The play icon is swapped for the progress bar before the player activity is
            // launched.
            mPlay.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            Intent intent = new Intent(mContext, VideoPlayActivity.class);
            intent.putExtra("URL", mv);
            mContext.startActivity(intent);
        }
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so it is shared by every listener instance for the life of the
         * process; entries are only ever added.
         */
        final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The 500 ms fade runs only the first time a URI finishes loading; later loads of
                // the same URI show without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Year key of a row; a null from TimeToYear becomes "", which getPositionForSection never
     * matches, so such rows get no header.
     */
    public String getSectionForPosition(int position) {
        TimeLiftAlbumBean.TimeLiftAlbum li = resultdata.get(position);
        String section = DateUtil.TimeToYear(li.getTIME());
        if (section == null) {
            section = "";
        }
        return section;
    }

    /**
     * Linear scan returning the first index whose year equals section, or -1. getView calls it for
     * every row, so binding cost grows with list length.
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < getCount(); i++) {
            TimeLiftAlbumBean.TimeLiftAlbum li = resultdata.get(i);
            String sortStr = DateUtil.TimeToYear(li.getTIME());
            if (sortStr != null && sortStr.equals(section)) {
                return i;
            }
        }
        return -1;
    }

    private class ViewHolder {
        RelativeLayout yearDest;
        TextView year;
        TextView day;
        TextView month;
        TextView content;
        RelativeLayout picLayout;
        ImageView classPic;
        NineGridlayout classPicGrid;
        //视频
        RelativeLayout videoLayout;
        ImageView videoVover;
        ImageView videoBf;
        ProgressBar videoPro;
    }
}
