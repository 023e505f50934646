package com.obvetor.kindergarten.common.util.helper.android.util;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.SavePictureBean;
import com.obvetor.kindergarten.common.db.dao.SaveprintDao;
import com.obvetor.kindergarten.framework.MyObserable;
import com.obvetor.kindergarten.framework.MyObserver;
import com.obvetor.kindergarten.module.weekcourseschedule.AddCourseActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads single pictures to Qiniu with one shared UploadManager (set up like
 * UploadingService.InitQiNui, with resume records in the cache directory). The result of
 * uploadSingleImage goes to the attached MyObserver through Notify(key, info); the other uploads
 * report to their own callbacks. Qiniu calls back on the main thread.
 */
public class QiNiuUpLoadHelper extends MyObserable {

	private static QiNiuUpLoadHelper instance;
	private UploadManager uploadManager;

	private QiNiuUpLoadHelper() {
	}

	public static synchronized QiNiuUpLoadHelper getInstance() {
		if (instance == null) {
			instance = new QiNiuUpLoadHelper();
		}
		return instance;
	}

	/**
	 * Uploads localPath under key. context must be the MyObserver to tell: it is attached in place
	 * of any earlier one, and its update(key, info) is called when the upload ends.
	 */
	public void uploadSingleImage(Context context, String upToken, String key, String localPath) {
		Attach((MyObserver) context);
		getUploadManager(context).put(localPath, key, upToken, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				Notify(key, info);
			}
		}, null);
	}

	/**
	 * Uploads a pending SavePictureBean's PATH under its KEY. On success the record is stored
	 * again with RESULT 1, so SaveprintDao no longer lists it as pending; on failure it stays at
	 * 0 and is tried again later.
	 */
	public void uploadSingleImage(final Context context, String upToken, final SavePictureBean bean) {
		getUploadManager(context).put(bean.getPATH(), bean.getKEY(), upToken, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (info.isOK()) {
					new SaveprintDao().AddSaveprint(context, bean.getTIME(), bean.getKEY(), bean.getPATH(), 1);
				}
			}
		}, null);
	}

	/**
	 * Uploads localPath under urlPrefix + uuid + "." + its suffix, e.g. "course/", "u1" and
	 * "a.jpg" give "course/u1.jpg", then calls callback.showToast(success, urlPrefix, uuid).
	 */
	public void uploadSingleImageByUrl(Context context, final String uuid, String upToken, final String urlPrefix,
			String localPath, final AddCourseActivity.ShowToast callback) {
		String suffix = localPath.substring(localPath.lastIndexOf(".") + 1);
		String key = urlPrefix + uuid + "." + suffix;
		getUploadManager(context).put(localPath, key, upToken, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				callback.showToast(info.isOK(), urlPrefix, uuid);
			}
		}, null);
	}

	/**
	 * Built on first use. Resume records are kept in the cache directory; if the recorder cannot
	 * be created the manager works without one.
	 */
	private synchronized UploadManager getUploadManager(Context context) {
		if (uploadManager == null) {
			Recorder recorder = null;
			try {
				recorder = new FileRecorder(context.getApplicationContext().getCacheDir().getPath() + "/qiniu");
			} catch (Exception e) {
			}
			KeyGenerator keyGen = new KeyGenerator() {
				public String gen(String key, File file) {
					// Same record name as UploadingService: the key joined with the reversed path.
					return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
				}
			};
			Configuration config = new Configuration.Builder().recorder(recorder, keyGen).zone(getZone()).build();
			uploadManager = new UploadManager(config);
		}
		return uploadManager;
	}

	/**
	 * The zone uploads go to: the upload host named by the setting (system property)
	 * kindergarten.qiniu.uphost, e.g. a stand-in server, or null, which is Qiniu's automatic zone.
	 */
	public static Zone getZone() {
		String upHost = System.getProperty("kindergarten.qiniu.uphost");
		return upHost == null ? null : new FixedZone(new String[]{upHost});
	}
}
