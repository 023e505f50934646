/*
 * Runs background upkeep for the app while the service is alive. On creation it starts a one-off
 * thread that deletes temporary media folders, saved pictures older than ten days and resource
 * files older than thirty days. If ten days have passed since the stored "ConfigCacheTime", or no
 * time is stored yet, it clears the config cache on a lazily created HandlerThread and saves the
 * new time. It also starts a Timer that every five minutes reads pending saved pictures and, if
 * there are any, requests an upload token over HTTP. On a successful reply it uploads each picture
 * with that token.
 */
package com.obvetor.kindergarten.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.ResourceManageBean;
import com.obvetor.kindergarten.common.bean.SavePictureBean;
import com.obvetor.kindergarten.common.bean.ToKenBean;
import com.obvetor.kindergarten.common.db.dao.ConfigCacheDao;
import com.obvetor.kindergarten.common.db.dao.ResourceManageDao;
import com.obvetor.kindergarten.common.db.dao.SaveprintDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.util.helper.android.util.QiNiuUpLoadHelper;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CacheService extends Service {
	
	private static final String TAG = CacheService.class.getName();
	private ClearRunnable mClearRunnable;
	/**
	 * 60 * 12 * 60 = 43200 minutes, which is 30 days.
	 */
	private final int CLEARDATE = 60 * 12 *60;   //资源数据回收时间,单位是分钟
	/**
	 * 60 * 4 * 60 = 14400 minutes, which is 10 days.
	 */
	private final int PICCLEARDATE = 60 * 4 *60;   //图片保留数据回收时间,单位是分钟
	private BackgroundHandler mBackgroundHandler;
	private HandlerThread mWorker;
	
	private TimerTask saveprintPicHeartBeatTask;
	private Timer saveprintPicHeartBeatTimer;
	private SaveprintDao saveprintDao;
	
	@Override
	public IBinder onBind(Intent paramIntent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		ResourceManageDao saveDao = new ResourceManageDao();
		// Must be assigned before the clear thread and the timer start, because both use it from
		// their own threads.
		saveprintDao = new SaveprintDao();
		mClearRunnable = new ClearRunnable(saveDao);
		new Thread(mClearRunnable).start();
		SharedPreferences pref = KindergartenApplication.getDefaultSharedPreferences();
		long currentTimeMillis = System.currentTimeMillis();
		
		// Defaults to the current time when no value is stored. That default makes the second
		// branch match, so the first run also clears the cache.
		long ConfigCacheTime = pref.getLong("ConfigCacheTime", currentTimeMillis);
		// 864000000 ms is 10 days. The handler is created only when a clear is due, so the worker
		// thread may never exist.
		if (((currentTimeMillis-ConfigCacheTime)>864000000)) {
			mBackgroundHandler = new BackgroundHandler(getWorkLooper());
			mBackgroundHandler.sendEmptyMessage(BackgroundHandler.CLEAR_CONFIG_CACHE);
			SharedPreferences.Editor editor = KindergartenApplication.getDefaultSharedPreferencesEditor();
			editor.putLong("ConfigCacheTime", System.currentTimeMillis());
			editor.commit();
		}else if (currentTimeMillis == ConfigCacheTime){
			mBackgroundHandler = new BackgroundHandler(getWorkLooper());
			mBackgroundHandler.sendEmptyMessage(BackgroundHandler.CLEAR_CONFIG_CACHE);
			SharedPreferences.Editor editor = KindergartenApplication.getDefaultSharedPreferencesEditor();
			editor.putLong("ConfigCacheTime", System.currentTimeMillis());
			editor.commit();
		}
		
		startHeartBeatThread();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		// Stops further heartbeat ticks. The one-off clear thread is not stopped here and may
		// still be running.
		if (saveprintPicHeartBeatTimer != null) {
			saveprintPicHeartBeatTimer.cancel();
		}
		if (mWorker != null) {
			mWorker.quit();
		}
		super.onDestroy();
	}
	
	/**
	 * Runs once per service creation on a plain thread, so file and database deletions stay off
	 * the main thread.
	 */
	private class ClearRunnable implements Runnable {
		ResourceManageDao saveDao;
		
		public ClearRunnable(ResourceManageDao saveDao) {
			this.saveDao = saveDao;
		}
		
		@Override
		public void run() {
			String genrateVideoFilePath = FileUtil.genrateVideoTempFilePath(CacheService.this);
			String genrateVoiceTempFilePath = FileUtil.genrateVoiceTempFilePath(CacheService.this);
			String genratephotoTempFilePath = FileUtil.genrateFilePath(CacheService.this);
			FileUtil.deleteFile(genrateVideoFilePath);
			FileUtil.deleteFile(genrateVoiceTempFilePath);
			FileUtil.deleteFile(genratephotoTempFilePath);
			// Both cutoffs are computed from the current time when the thread runs: 30 days back
			// for resources and 10 days back for saved pictures.
			String beforeDate = DateUtil.getDateBeforeMinute(CLEARDATE);
			String picbeforeDate = DateUtil.getDateBeforeMinute(PICCLEARDATE);
			saveprintDao.deleteSavePicture(CacheService.this, picbeforeDate);
			List<ResourceManageBean> listResource = saveDao.querryResource(CacheService.this, beforeDate);
			for (ResourceManageBean resource : listResource) {
				String picPath = resource.getPICPATH();
				boolean isDelete = FileUtil.deleteSingleFile(picPath);
				// The database row is removed only after its file is deleted. A file that fails to
				// delete keeps its row, and the next service start tries it again.
				if (isDelete) {
					saveDao.deleteResource(CacheService.this, beforeDate, picPath);
				}
			}
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	class BackgroundHandler extends Handler {
		
		/**
		 * Only this code is handled; any other message is ignored.
		 */
		public static final int CLEAR_CONFIG_CACHE = 0x0012;
		
		public BackgroundHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case CLEAR_CONFIG_CACHE:
				// Runs on the worker looper passed in by onCreate, not on the main thread.
				ConfigCacheDao cacheDao= new ConfigCacheDao();
				cacheDao.deleteConfigCache(CacheService.this);
				break;

			default:
				break;
			}
		}
		
	}
	
	
	/**
	 * Creates and starts the worker thread on first call only; later calls reuse it. onDestroy
	 * quits it only if it was created.
	 */
	public Looper getWorkLooper() {
		if (mWorker == null) {
			mWorker = new HandlerThread(TAG, getWorkLooperThreadPriority());
			mWorker.start();
		}
		return mWorker.getLooper();
	}
	
	protected int getWorkLooperThreadPriority() {
		return Process.THREAD_PRIORITY_BACKGROUND;
	}
	
	
	/**开启心跳定时器**/
	private void startHeartBeatThread(){
		saveprintPicHeartBeatTimer = new Timer();
		saveprintPicHeartBeatTask = new TimerTask() {
			@Override
			public void run() {
				List<SavePictureBean> querrySaveprintPic = saveprintDao.querrySaveprintCard(CacheService.this);
				if(querrySaveprintPic.size()>0){
					RequestToken(querrySaveprintPic);
				}
			}
		};
		// First run after 1 s, then every 300000 ms (5 minutes), on the Timer's own thread.
		saveprintPicHeartBeatTimer.schedule(saveprintPicHeartBeatTask, 1*1000, 5*60*1000);
	}
	
	
	/**
	 * Reads the session and teacher IDs from the stored login, which is assumed to be present. The
	 * picture list captured at query time is passed to the token listener.
	 */
	public void RequestToken(List<SavePictureBean> querrySaveprintPic){
		LoginBean loginBean = KindergartenApplication.getLoginBean(this);
		String session_ID = loginBean.getData().getSESSION_ID();
		String teacher_ID = loginBean.getData().getTEACHER_ID();
		
		Map<String,String> params =new HashMap<String, String>();
		params.put("SESSION_ID", session_ID);
		params.put("TEACHER_ID", teacher_ID);
		
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
				"round3/getQiNiuToken.do",
				params, 
				null,
				ToKenBean.class,
				new TokenListener(querrySaveprintPic),
				new ErrListener());
		
	}
	
	/**
	 * Holds the list from the tick that made the request, so pictures queued after that tick wait
	 * for a later request.
	 */
	private  class TokenListener implements Response.Listener<ToKenBean>{
		private List<SavePictureBean> querrySaveprintPic;
		private QiNiuUpLoadHelper mQiNiuUpLoadHelper;
		public TokenListener(List<SavePictureBean> querrySaveprintPic) {
			this.querrySaveprintPic = querrySaveprintPic;
		}

		@Override
		public void onResponse(ToKenBean arg0) {
			// Uploads only when RESULT equals "OK", ignoring case; all pictures from one tick
			// share the same token.
			if(arg0.getRESULT().equalsIgnoreCase("OK")){
				String uptoken = arg0.getUPTOKEN();
				mQiNiuUpLoadHelper = QiNiuUpLoadHelper.getInstance();
				for (SavePictureBean jsonbean : querrySaveprintPic) {
					mQiNiuUpLoadHelper.uploadSingleImage(CacheService.this, uptoken, jsonbean);
				}
			}
			
		}
		
	}
	
	/**
	 * Failed token requests do nothing, so those pictures are picked up again only if a later tick
	 * still finds them queued.
	 */
	private class ErrListener  implements Response.ErrorListener{
		@Override
		public void onErrorResponse(VolleyError arg0) {
		}
		
	}
	
}
