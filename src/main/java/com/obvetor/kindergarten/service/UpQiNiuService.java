package com.obvetor.kindergarten.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.obvetor.kindergarten.common.util.helper.android.util.QiNiuUpLoadHelper;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 七牛上传服务：bound through the action "com.obvetor.kindergarten.module.QINIU". The binder's
 * setUpload uploads each local file under the key the server issued for it (same position in
 * both lists). The caller usually finishes right after binding, so the service also starts
 * itself and stops only when every upload has ended.
 */
public class UpQiNiuService extends Service {
	private QiNiuBinder binder = new QiNiuBinder();
	private UploadManager uploadManager;
	/** Uploads still running; touched only on the main thread. */
	private int mRunning = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		uploadManager = new UploadManager(new Configuration.Builder().zone(QiNiuUpLoadHelper.getZone()).build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	public class QiNiuBinder extends Binder {
		/**
		 * @param uptoken    the upload token from the server
		 * @param localPaths absolute paths of the files
		 * @param keys       the Qiniu key of each file, in the same order
		 */
		public void setUpload(String uptoken, ArrayList<String> localPaths, ArrayList<String> keys) {
			upload(uptoken, localPaths, keys);
		}
	}

	private void upload(String uptoken, ArrayList<String> localPaths, ArrayList<String> keys) {
		// Started as well as bound, so the uploads go on after the caller unbinds.
		startService(new Intent(this, UpQiNiuService.class));
		int count = (localPaths == null || keys == null) ? 0 : Math.min(localPaths.size(), keys.size());
		for (int i = 0; i < count; i++) {
			mRunning++;
			uploadManager.put(localPaths.get(i), keys.get(i), uptoken, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					// Qiniu calls back on the main thread.
					mRunning--;
					if (mRunning == 0) {
						stopSelf();
					}
				}
			}, null);
		}
		if (mRunning == 0) {
			stopSelf();
		}
	}
}
