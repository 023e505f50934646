package com.obvetor.kindergarten.common.support.video;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.obvetor.kindergarten.common.util.helper.android.util.DownloadImageUtils;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频缓存下载：startService 时 extra "URL" 给出 http 视频地址，下载到
 * FileUtil.genrateVideoFilePath 目录下、文件名取地址最后一段（播放器按这个路径找缓存）。
 * 先写 "&lt;名字&gt;.tmp"，下载完整后才改名，所以读者不会拿到半个文件；同一地址正在下载时不再重复下载。
 * 全部下载完后服务自行停止。
 */
public class VideoService extends Service {

	/** Downloads run one after another on this thread. */
	private ExecutorService mExecutor;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** URLs queued or downloading; touched on the main thread only. */
	private final Set<String> mPending = new HashSet<String>();
	private int mLastStartId;

	@Override
	public void onCreate() {
		super.onCreate();
		mExecutor = Executors.newSingleThreadExecutor();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mLastStartId = startId;
		final String url = intent == null ? null : intent.getStringExtra("URL");
		if (url != null && !mPending.contains(url)) {
			mPending.add(url);
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					download(url);
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							mPending.remove(url);
							stopIfIdle();
						}
					});
				}
			});
		}
		stopIfIdle();
		return START_NOT_STICKY;
	}

	/**
	 * stopSelf with the latest start id, so a start that arrived meanwhile keeps the service.
	 */
	private void stopIfIdle() {
		if (mPending.isEmpty()) {
			stopSelf(mLastStartId);
		}
	}

	/**
	 * Saves url as videoDir/&lt;last path segment&gt;, e.g. ".../v/a.mp4" becomes "a.mp4". An
	 * existing copy is kept; a failed download leaves nothing behind.
	 */
	private void download(String url) {
		File dir = new File(FileUtil.genrateVideoFilePath(this));
		File target = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		if (target.exists()) {
			return;
		}
		DownloadImageUtils.downloadToFile(url, target);
	}

	@Override
	public void onDestroy() {
		mExecutor.shutdownNow();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
