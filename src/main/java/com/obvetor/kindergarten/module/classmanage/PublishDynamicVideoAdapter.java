/*
 * Shows each video path in the list as a muted, looping preview drawn on a TextureView. getView
 * builds a fresh item and attaches a listener bound to that item's path; when the item's surface
 * becomes available, the listener points the adapter's single shared MediaPlayer at it, so only
 * the most recently prepared item plays. A path containing "http" plays from the generated video
 * directory if a file with the same name is already there; otherwise it starts VideoService to
 * download it and streams the URL meanwhile. When a surface is destroyed, the player is released
 * only if it is still drawing to that surface.
 */
package com.obvetor.kindergarten.module.classmanage;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.support.video.VideoService;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;

import java.util.ArrayList;

public  class PublishDynamicVideoAdapter extends BaseAdapter{
	private ArrayList<String> arrayList;
	private Context mContext;
	private String dirPath;
	
	public PublishDynamicVideoAdapter(Context mContext, ArrayList<String> arrayList) {
		this.mContext=mContext;
		this.arrayList=arrayList;
		// Computed once per adapter; every remote path is looked up as dirPath + "/" + its file
		// name.
		dirPath=FileUtil.genrateVideoFilePath(mContext);
	}
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call creates a new TextureView with its own
		// listener and Surface.
		View view= LayoutInflater.from(mContext).inflate(R.layout.classmanage_publishdynamic_video_gridview_item, null);
		TextureView video=(TextureView) view.findViewById(R.id.classmanage_publishdynamic_videoview);
		ImageView conceal=(ImageView) view.findViewById(R.id.conceal);
		video.setSurfaceTextureListener(new VideoSurfaceTextureListener(arrayList.get(position)));
		return view;
	}
	/**
	 * One player shared by every item; playerSurface records which listener's Surface it is
	 * currently drawing to.
	 */
	public  MediaPlayer mediaPlayer;
	private Surface playerSurface;
	// 视频监听类
	private class VideoSurfaceTextureListener implements TextureView.SurfaceTextureListener {

		private String path;
		private String filename ; //视频文件名字
		private Surface surface;
		private VideoSurfaceTextureListener(String path){
			this.path = path;
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
				int width, int height) {
			surface = new Surface(surfaceTexture);
			prepare(surface);
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture,
				int width, int height) {
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
			// The identity check keeps an older item's teardown from releasing a player that has
			// since been moved to a newer item's surface.
			if (mediaPlayer != null && playerSurface == surface) {
				mediaPlayer.release();
				mediaPlayer = null;
				playerSurface = null;
			}
			if (surface != null) {
				surface.release();
				surface = null;
			}
			// Returning true lets the TextureView release the SurfaceTexture itself.
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
		}

		private void prepare(Surface surface) {
			try {
				if(mediaPlayer==null){
					mediaPlayer = new MediaPlayer();
				}
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Volume 0 on both channels keeps previews silent.
						mp.setVolume(0,0);
						mp.start();
					}
				});
				// reset puts a reused player back into the idle state so setDataSource can be
				// called again after it played another item.
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				if(path.contains("http")){
					// The name is everything after the last slash, e.g. ".../v/clip.mp4" gives
					// "clip.mp4", checked as dirPath + "/clip.mp4".
					filename=path.substring(path.lastIndexOf("/")+1);
					if(FileUtil.isExist(dirPath + "/" + filename)){
						mediaPlayer.setDataSource(dirPath + "/" + filename);
					}else {
						Intent  intent=new Intent(mContext, VideoService.class);
						intent.putExtra("URL", path);
						mContext.startService(intent);
						//没下载完则在线播放
						mediaPlayer.setDataSource(path);
					}
				}else{
					mediaPlayer.setDataSource(path);
				}
				mediaPlayer.setSurface(surface);
				playerSurface = surface;
				mediaPlayer.setLooping(true);
				// prepareAsync returns at once; playback begins in the onPrepared callback set
				// above.
				mediaPlayer.prepareAsync();
				mediaPlayer.seekTo(0);
			} catch (Exception e) {
				// Any failure here only logs, leaving that item without video.
				Log.e("PublishDynamicVideoAdapter", "video setup failed: " + path, e);
			}
		}
	}
}
