package com.obvetor.kindergarten.common.util.helper.android.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.obvetor.kindergarten.common.util.helper.android.widget.ToastHelper;

import java.io.File;

/**
 * Started service for the traditional update: downloads the new APK from the extra "Url" into the
 * app's external Download directory on a worker thread, then opens the system installer on it.
 * Each start handles one download and stops the service when done.
 */
public class DownloadUpdataService extends Service {

	private static final String EXTRA_URL = "Url";
	private static final String APK_NAME = "kindergarten_update.apk";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent.getStringExtra(EXTRA_URL);
		ToastHelper.showToast(this, "正在下载新版本...", false);
		new Thread() {
			@Override
			public void run() {
				File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
				if (DownloadImageUtils.downloadToFile(url, apk)) {
					install(apk);
				} else {
					ToastHelper.showToast(DownloadUpdataService.this, "新版本下载失败，请稍后再试", false);
				}
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
