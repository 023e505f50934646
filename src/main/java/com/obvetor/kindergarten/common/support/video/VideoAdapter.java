/*
 * Backs a grid of video tiles from a list of file paths, with a null entry inserted at slot 0 as
 * the tile that opens MediaRecorderActivity for a result. Tapping any other tile's cover hides the
 * cover and shows an inline VideoView that plays that path muted and restarts it when it
 * completes. Only one row plays at a time: the active player and its two layouts are kept in
 * public fields, so getView and the hosting activity's touch and scroll handlers can stop it. With
 * edit mode on (compile), each tile shows a delete button that removes the file and its entry.
 * With edit mode off, touching the visible player posts its path under the "VIDEO_PATH" event-bus
 * tag and finishes the activity.
 */
package com.obvetor.kindergarten.common.support.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.common.http.volleyImage.ImageLoaderUtils;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.widget.layout.VideoView;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class VideoAdapter extends BaseAdapter {

    public MediaPlayer WVoicePlayer;
    public int WmCurrentPosition;
    public TextureView textureView;
    private LayoutInflater from;
    private Context context;
    private ArrayList<String> beans;
    private Activity activity;
    /**
     * Edit mode flag. When true, delete buttons show, the record tile ignores taps and touching a
     * player does nothing.
     */
    public  boolean compile=false;
    /**
     * Mutates the caller's list by inserting null at index 0, so the caller's list also holds the
     * placeholder and any paths it adds later land after it.
     */
    public VideoAdapter(Context context, ArrayList<String> beans, final Activity activity) {
        from = LayoutInflater.from(context);
        this.context = context;
        // slot 0 is the "record new video" tile
        beans.add(0,null);
        this.beans = beans;
        this.activity = activity;
        WmCurrentPosition = -1;
    }
    @Override
    public int getCount() {
        // Includes the placeholder, so n video paths give n + 1 tiles.
        return beans.size();
    }
    /**
     * Redraws every row so the delete buttons and hints switch with the new mode.
     */
    public void setcompile(boolean compile){
        this.compile=compile;
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = from.inflate(R.layout.video_list_item4, null, false);
            holder.mCover = (ImageView) convertView.findViewById(R.id.video_cover);
            holder.mCoverLayout = (RelativeLayout) convertView.findViewById(R.id.cover_layout);
            holder.videoPalyLayout = (RelativeLayout) convertView.findViewById(R.id.video_paly_layout);
            holder.videoCoverCover=(ImageView)convertView.findViewById(R.id.video_cover_cover);
            holder.compileImageView=(ImageView)convertView.findViewById(R.id.compile);
            holder.hint=(TextView)convertView.findViewById(R.id.hint);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String videoBean = beans.get(position);
        // Every bind starts in cover state, because a recycled row may still be showing a player.
        holder.mCoverLayout.setVisibility(View.VISIBLE);
        holder.videoPalyLayout.setVisibility(View.GONE);
        // If the recycled row owns the active player, playback is stopped and all shared play
        // state is cleared, so nothing keeps pointing at a row now bound to another path.
        if (videoPaly != null && holder.videoPalyLayout == videoPalyLayout) {
            videoPaly.stopPlayback();
            videoPaly = null;
            videoPalyLayout = null;
            mCoverLayout = null;
            isPlaying = false;
            isPaused = false;
        }
        if(compile){
            holder.compileImageView.setVisibility(View.VISIBLE);
            holder.hint.setVisibility(View.GONE);
        }else{
            holder.compileImageView.setVisibility(View.GONE);
            holder.hint.setVisibility(View.VISIBLE);
        }
        // Rebound on each call because a recycled row may now hold a different path; at position 0
        // the path is null, but the button is hidden below.
        holder.compileImageView.setOnClickListener(new CompileOnClickListener(videoBean));
        // Position 0 is the placeholder; its delete button is hidden even in edit mode.
        if (position == 0) {
            holder.videoCoverCover.setVisibility(View.GONE);
            holder.compileImageView.setVisibility(View.GONE);
            holder.mCover.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.mCover.setImageResource(R.drawable.video_tjsp);
        } else {
            holder.videoCoverCover.setVisibility(View.VISIBLE);
            ImageLoaderUtils.getInstance().displayFromSDCard(videoBean, holder.mCover);
            holder.videoPalyLayout.setOnTouchListener(new ItemOnTouchListener(videoBean));
        }
        // A new listener on each bind captures this row's own views and position.
        holder.mCover.setOnClickListener(new PlayOnClickListener(convertView, holder.mCoverLayout, holder.videoPalyLayout,position));
        return convertView;
    }

    /**
     * Handles a cover tap: position 0 opens the recorder, any other position starts inline
     * playback in its own row.
     */
    private class PlayOnClickListener implements View.OnClickListener {
        private View convertView;
        private RelativeLayout coverLayout;
        private RelativeLayout videoPalyLayout;
        private int position;

        public PlayOnClickListener(View convertView, RelativeLayout coverLayout, RelativeLayout videoPalyLayout, int position) {
            this.position=position;
            this.convertView = convertView;
            this.coverLayout = coverLayout;
            this.videoPalyLayout = videoPalyLayout;
        }

        @Override
        public void onClick(View view) {
            if(position!=0){
            // Stops the player of whichever row was active and restores its cover before this row
            // takes over.
            if ((isPlaying || playPosition != -1) && videoPaly != null) {
                VideoAdapter.this.videoPalyLayout.setVisibility(View.GONE);
                VideoAdapter.this.mCoverLayout.setVisibility(View.VISIBLE);
                videoPaly.stopPlayback();
            }
            VideoAdapter.this.videoPaly = (VideoView) convertView.findViewById(R.id.video_paly);
            videoPalyLayout.setVisibility(View.VISIBLE);
            coverLayout.setVisibility(View.GONE);

            // Records this row as the active one, so getView and the activity's handlers can find
            // and stop it later.
            mCoverLayout = coverLayout;

            VideoAdapter.this.videoPalyLayout = videoPalyLayout;
            videoPaly.requestFocus();
            // Resumes the same view only when playPosition is above 0 and playback is paused;
            // otherwise the path is loaded from beans by this row's position.
            if (playPosition > 0 && isPaused) {
                videoPaly.start();
                isPaused = false;
                isPlaying = true;
            } else {
                String videoBean = beans.get(position);
                videoPaly.setVideoPath(videoBean);
                isPaused = false;
                isPlaying = true;
            }
            //播放完成后回调
            videoPaly.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //循环播放视频
                    if (videoPaly != null) {
                        mp.start();
                        // From the first completion on, the player loops instead of firing
                        // completion again.
                        mp.setLooping(true);
                        return;
                    }

                }
            });

            videoPaly.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false marks the error as not handled here, leaving it to the
                    // VideoView's default handling.
                    return false;
                }
            });
            videoPaly.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //设置静音  0,0 为静音
                    mp.setVolume(0, 0);
                    // Playback is started only once the path has been prepared.
                    videoPaly.start();
                }
            });}else{
                // In edit mode the record tile does nothing.
                if(compile)
                    return;
                if ((isPlaying || playPosition != -1) && videoPaly != null) {
                    VideoAdapter.this.videoPalyLayout.setVisibility(View.GONE);
                    VideoAdapter.this.mCoverLayout.setVisibility(View.VISIBLE);
                    videoPaly.stopPlayback();
                }
                // The result comes back to the activity's onActivityResult under
                // RequestCode.VIDEO.
                activity.startActivityForResult(new Intent(context, MediaRecorderActivity.class), RequestCode.VIDEO);
            }
        }
    }

    /**
     * Attached only to a row's player layout, which is visible only while that row plays.
     * Returning false leaves the touch unconsumed, so the first event of any touch triggers it.
     */
    private class ItemOnTouchListener implements View.OnTouchListener {
        private String videoBean;

        public ItemOnTouchListener(String videoBean) {
            this.videoBean=videoBean;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(compile)
                return false;
            EventBus.getDefault().post(videoBean, "VIDEO_PATH");
            activity.finish();
            return false;
        }
    }

    /**
     * Deletes the tile's file, then removes its path by value, which takes out the first equal
     * entry, and redraws the grid.
     */
    private class CompileOnClickListener implements View.OnClickListener {
        private String videoBean;

        public CompileOnClickListener(String videoBean) {
            this.videoBean=videoBean;
        }

        @Override
        public void onClick(View view) {
            FileUtil.deleteFile(videoBean, false);
            beans.remove(videoBean);
            notifyDataSetChanged();
        }
    }
    /**
     * Shared play state, public so VideoListActivity can read it and stop playback. The last three
     * fields point at the active row and are null when none is tracked.
     */
    public MediaPlayer mediaPlayer;
    public int currentIndex = -1;
    public int playPosition = -1;
    public boolean isPaused = false;
    public boolean isPlaying = false;
    public ImageView cover;
    public RelativeLayout mCoverLayout;
    public RelativeLayout videoPalyLayout;
    public VideoView videoPaly;

    /**
     * Caches a row's child views in its tag so recycled rows skip the findViewById calls.
     */
    private class ViewHolder {
        private ImageView mCover;
        private RelativeLayout mCoverLayout;
        private RelativeLayout videoPalyLayout;
        private TextView hint;
        private ImageView compileImageView;
        private ImageView videoCoverCover;
    }

}
