package com.obvetor.kindergarten.common.support.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.io.File;

/**
 * 全屏视频播放：extra "URL" 可以是 http 地址、file:// 地址或本地绝对路径。
 * http 视频已缓存到视频目录时播放缓存文件。加载时显示进度圈，播放完或出错时关闭。
 */
public class VideoPlayActivity extends AbsBaseActivity {

	private VideoView mVideoView;
	private ProgressBar mProgressBar;
	/** Where playback stood when the screen was left; 0 when it was not playing. */
	private int mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_play_activity);
		mVideoView = (VideoView) findViewById(R.id.video_play_view);
		mProgressBar = (ProgressBar) findViewById(R.id.video_play_progress);

		String url = getIntent().getStringExtra("URL");
		if (url == null || url.length() == 0) {
			showToast("视频地址无效");
			finish();
			return;
		}
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mProgressBar.setVisibility(View.GONE);
				mVideoView.start();
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showToast("视频播放失败");
				finish();
				return true;
			}
		});
		mVideoView.setVideoURI(toUri(url));
	}

	/**
	 * http(s) uses the copy in the video directory when one exists (VideoService puts it there
	 * under the URL's last path segment); other URIs are used as they are, and a bare path
	 * becomes a file URI.
	 */
	private Uri toUri(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			String local = FileUtil.genrateVideoFilePath(this) + "/" + StringUtil.spiltImageName(url);
			if (FileUtil.isExist(local)) {
				return Uri.fromFile(new File(local));
			}
			return Uri.parse(url);
		}
		if (url.contains("://")) {
			return Uri.parse(url);
		}
		return Uri.fromFile(new File(url));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null && mVideoView.isPlaying()) {
			mPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The surface is released in the background, so playback goes on from where it stopped.
		if (mVideoView != null && mPosition > 0) {
			mVideoView.seekTo(mPosition);
			mVideoView.start();
			mPosition = 0;
		}
	}

	@Override
	protected void onDestroy() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		super.onDestroy();
	}
}
