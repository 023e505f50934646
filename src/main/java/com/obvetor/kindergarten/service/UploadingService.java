/*
 * Runs a background queue that uploads the local files of saved moment posts to Qiniu one file at
 * a time and then submits the post to the server. Queue entries live in UploadingDb; EventBus
 * messages tagged QINUIAdd, QINUIcancell and publish drive the queue, and state changes are posted
 * back under QINUIUPDATA and networkErr. At creation a token request runs, and when it succeeds it
 * stores the upload token on the login bean and triggers the first queue scan. Each entry's files
 * become a static list of UploadThread objects, started one after another from the completion
 * callback. Progress is saved so an interrupted entry resumes after its last finished file, and
 * the static isUploading flag keeps one chain running at a time.
 */
package com.obvetor.kindergarten.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.obvetor.kindergarten.common.util.helper.android.util.QiNiuUpLoadHelper;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestJson;
import com.obvetor.kindergarten.common.bean.ToKenBean;
import com.obvetor.kindergarten.common.bean.UploadingBean;
import com.obvetor.kindergarten.common.db.dao.UploadingDb;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.util.helper.android.image.BitmapHelper;
import com.obvetor.kindergarten.common.util.helper.android.net.ConnectivityManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class UploadingService extends Service {
	private static final int IFLY_SET_UPLOADING = 1004;
	private UploadingDb uploadingDb;
	/**
	 * Static queue of the current entry's upload threads; the head is the one running, and
	 * CompletionHandler removes it before starting the next.
	 */
	private static final LinkedList<Thread> threads = new LinkedList<Thread>();
	private String SESSION_ID;
	private String TEACHER_ID;
	private String CLASS_ID;

	private UploadManager uploadManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers the tagged Subscriber methods; onDestroy undoes this.
		EventBus.getDefault().register(this);
		InitQiNui();
		uploadingDb = new UploadingDb();

		List<UploadingBean> list = getUploadingBean();
		// This count, taken after failed entries are reset, is what postdoAddMomentListener
		// compares the success counter against before posting ONREFRESH.
		KindergartenApplication.UpLoadingCount = list.size();
		// The first scan only happens once the token arrives, in TokenListener.
		RequestToken();
	}

	/**
	 * When the device is online, failed entries are set back to state 0 so they are retried;
	 * offline they stay as they are. The method then returns what querryUploading yields.
	 */
	public List<UploadingBean> getUploadingBean() {
		if (ConnectivityManagerHelper.isConnected(this)) {
			List<UploadingBean> listerr = uploadingDb
					.querryUploadingErr(this);
			for (UploadingBean uploadingBean : listerr) {
				uploadingBean.setState(0);
			}
			uploadingDb.upsert(this, listerr);
		}
		return uploadingDb.querryUploading(this);
	}

	/**
	 * The queue scan runs 1000 ms later on the main thread, from whichever thread this is called
	 * (Qiniu reports a failed upload on its own thread).
	 */
	public void uploandingBeatTask() {
		if (ConnectivityManagerHelper.isConnected(this)) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					// Entries from querryUploadingstate take priority, and only the first is
					// started; startUpLoading ignores it while another chain runs.
					List<UploadingBean> listType1 = uploadingDb
							.querryUploadingstate(UploadingService.this);
					if (listType1.size() > 0) {
						UploadingBean bean = listType1.get(0);
						UploadingService.this.isCancelled = false;
						startUpLoading(bean);

					} else {
						// Fallback: the first entry from querrysleepUploadingstate is started and
						// reset to state 0, with the database write done off the main thread.
						List<UploadingBean> list3 = uploadingDb
								.querrysleepUploadingstate(UploadingService.this);
						if (list3.size() > 0) {
							UploadingBean bean = list3.get(0);
							UploadingService.this.isCancelled = false;
							startUpLoading(bean);
							bean.setState(0);
							final ArrayList<UploadingBean> data = new ArrayList<UploadingBean>();
							data.add(bean);
							EventBus.getDefault().post(bean, "QINUIUPDATA");
							new Thread() {
								public void run() {
									uploadingDb
											.upsert(
													UploadingService.this,
													data);
								};
							}.start();

						} else {
							// An empty bean tells QINUIUPDATA listeners that nothing was started.
							UploadingBean bean = new UploadingBean();
							EventBus.getDefault().post(bean, "QINUIUPDATA");
						}
					}
				}
			}, 1000);
			// Posted right away, before the delayed scan runs.
			EventBus.getDefault().post(true, "networkErr");
		} else {
			EventBus.getDefault().post(false, "networkErr");
		}

	}

	private static boolean isUploading = false;
	/**
	 * Read by the Qiniu cancellation signal on the upload's own thread, hence volatile; a scan
	 * that starts an entry sets it back to false.
	 */
	public static volatile boolean isCancelled = false;
	/**
	 * State written to an entry whose upload was cancelled; Stopcancell sets it to 1.
	 */
	public static int UpStart = 1;

	@Subscriber(tag = "QINUIcancell")
	private void Stopcancell(boolean Cancelled) {
		UpStart = 1;
		UpLoading(Cancelled);
	};

	/**
	 * Cancelling while threads are queued leaves the rescan to CompletionHandler's cancelled
	 * branch. Resuming while a chain runs only posts an empty update.
	 */
	public void UpLoading(boolean Cancelled) {
		if (Cancelled) {
			isCancelled = Cancelled;
			if (threads.size() == 0) {
				uploandingBeatTask();
			}
		} else {
			if (!isUploading) {
				isCancelled = Cancelled;
				uploandingBeatTask();
			} else {
				UploadingBean uploadingBean = new UploadingBean();
				EventBus.getDefault().post(uploadingBean, "QINUIUPDATA");
			}

		}

	}

	@Subscriber(tag = "QINUIAdd")
	private void Add(String UPID) {
		if (threads.size() == 0) {
			uploandingBeatTask();
		}
	};

	@Override
	public IBinder onBind(Intent paramIntent) {
		return null;
	}

	/**
	 * Per-entry working lists shared by startUpLoading and the upload callbacks: local paths to
	 * send, their upload keys, and the keys of files already uploaded.
	 */
	List<String> pathURLS = new ArrayList<String>();
	List<String> KeyS = new ArrayList<String>();
	List<String> urls = new ArrayList<String>();

	public void startUpLoading(UploadingBean bean) {
		if (isUploading) {
			return;
		}
		String pathURL = bean.getPathURLS();
		String key = bean.getKeys();
		// String.valueOf turns a null URLS into the text null, which the filter below drops.
		String url = String.valueOf(bean.getURLS());
		threads.clear();
		urls.clear();
		pathURLS.clear();
		KeyS.clear();
		// Paths that already hold an http address need no upload and are skipped; literal null
		// pieces are dropped from every list.
		for (String s : pathURL.split(",")) {
			if (!s.equals("null")) {
				if (!s.contains("http")) {
					pathURLS.add(s);
				}
			}
		}
		for (String s : key.split(",")) {
			if (!s.equals("null")) {
				KeyS.add(s);
			}
		}
		for (String s : url.split(",")) {
			if (!s.equals("null")) {
				urls.add(s);
			}
		}
		// Stored URLS are the keys of files finished in an earlier run; if they cover every path,
		// progress is reset and all files are sent again.
		if (urls.size() >= pathURLS.size()) {
			bean.setURLS("");
			bean.setState(0);
			urls.clear();
		}

		// The loop starts at the number already uploaded: with paths a,b,c and URLS k1, threads
		// are made for b and c only, and KeyS is read at the same index.
		for (int i = urls.size(); i < pathURLS.size(); i++) {
			UploadThread upload = new UploadThread(
					getApplicationContext(), pathURLS.get(i), KeyS.get(i), bean);
			threads.add(upload);
		}

		if (threads.size() > 0) {
			// isUploading guards against starting a second chain while one is running.
			if (!isUploading) {
				isUploading = true;
				// Only the head starts here; each later thread is started by CompletionHandler
				// after the previous file succeeds.
				threads.getFirst().start();
			}
		}
	}

	@Subscriber(tag = "publish")
	private void publish(UploadingBean bean) {
		postdoAddMoment(bean);
	};

	/**
	 * Marks the entry as uploaded, persists it and schedules the next scan before sending the
	 * post, so the queue moves on while the request is in flight.
	 */
	private void postdoAddMoment(UploadingBean bean) {
		ArrayList<UploadingBean> mData = new ArrayList<UploadingBean>();
		bean.setIsOk(1);
		mData.add(bean);
		uploadingDb.upUploading(this, mData);
		uploandingBeatTask();

		LoginBean mLoginBean = KindergartenApplication
				.getLoginBean(getApplicationContext());
		SESSION_ID = mLoginBean.getData().getSESSION_ID();
		TEACHER_ID = mLoginBean.getData().getTEACHER_ID();
		CLASS_ID = mLoginBean.getData().getTEACHER_CLASS()
				.getCLASS_ID();
		Map<String, String> map = RequestJson.getParams(bean.getParams());
		// Model true goes to the update endpoint and anything else to the add endpoint; both use
		// the same listeners.
		if (bean.getModel().equals("true")) {
			HttpAPI.createAndStartPostRequest(KindergartenApplication
					.getContext(), "round3/doUpdateMoment.do", map, null,
					BaseResponseBean.class,
					new postdoAddMomentListener(bean),
					new VolleyErrorListener(bean));
		} else {
			HttpAPI.createAndStartPostRequest(KindergartenApplication
					.getContext(), "round3/doAddMoment.do", map, null,
					BaseResponseBean.class,
					new postdoAddMomentListener(bean),
					new VolleyErrorListener(bean));
		}

	}

	private class postdoAddMomentListener implements
			Response.Listener<BaseResponseBean> {
		private UploadingBean bean;

		public postdoAddMomentListener(UploadingBean bean) {
			super();
			this.bean = bean;
		}

		@Override
		public void onResponse(BaseResponseBean arg0) {
			// On OK the entry row is deleted off the main thread, and ONREFRESH is posted once the
			// success counter reaches the count taken at creation.
			if (arg0.getRESULT().equals("OK")) {
				new Thread() {
					public void run() {
						uploadingDb
								.DeleteID(
										UploadingService.this,
										bean
												.getUPID());
						if (KindergartenApplication.UpLoadingsucceed >= KindergartenApplication.UpLoadingCount) {
							EventBus.getDefault().post(true, "ONREFRESH");
						}
					};
				}.start();

			} else {
				// Any other result gives the entry state 3, the same state a network error writes.
				final ArrayList<UploadingBean> data = new ArrayList<UploadingBean>();
				bean.setState(3);
				data.add(bean);
				uploadingDb.upUploading(UploadingService.this, data);
				EventBus.getDefault().post(bean, "QINUIUPDATA");
			}
		}

	}
	private class VolleyErrorListener implements Response.ErrorListener {
		private UploadingBean bean;

		public VolleyErrorListener(UploadingBean bean) {
			super();
			this.bean = bean;
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {

			final ArrayList<UploadingBean> data = new ArrayList<UploadingBean>();
			bean.setState(3);
			data.add(bean);
			uploadingDb.upUploading(UploadingService.this, data);
			EventBus.getDefault().post(bean, "QINUIUPDATA");
		}

	}

	/**
	 * Sends the session and teacher ids from the login bean; the reply goes to TokenListener or
	 * MyErrListener.
	 */
	public void RequestToken() {
		LoginBean mLoginBean = KindergartenApplication
				.getLoginBean(getApplicationContext());
		String session_ID = mLoginBean.getData().getSESSION_ID();
		String teacher_ID = mLoginBean.getData().getTEACHER_ID();

		Map<String, String> map = new HashMap<String, String>();
		map.put("SESSION_ID", session_ID);
		map.put("TEACHER_ID", teacher_ID);
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
				"round3/getQiNiuToken.do", map, null, ToKenBean.class,
				new TokenListener(), new MyErrListener());
	}
	private class  TokenListener implements Response.Listener<ToKenBean> {

		@Override
		public void onResponse(ToKenBean arg0) {
			// The token is stored on the login bean, where UploadThread reads it for every put; a
			// result other than OK leaves the queue idle.
			if (arg0.getRESULT().equalsIgnoreCase("OK")) {
				String uptoken = arg0.getUPTOKEN();
				LoginBean mLoginBean = KindergartenApplication
						.getLoginBean(UploadingService.this.getApplicationContext());
				mLoginBean.getData().setUPTOKEN(uptoken);
				uploandingBeatTask();
			}
		}
	}

	private class MyErrListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			// Without a token the queue cannot start: the upload list shows the network hint.
			EventBus.getDefault().post(false, "networkErr");
		}

	}




	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Uploads one file to Qiniu; images are downscaled into the cache
	 * directory first.
	 */

	public class UploadThread extends Thread {
		String pathURL;
		String key;
		Context context;
		UploadingBean bean;

		public UploadThread(Context context, String pathURL, String key,
				UploadingBean bean) {
			super();
			this.context = context;
			this.pathURL = pathURL;
			this.key = key;
			this.bean = bean;
		}

		@Override
		public void run() {

			String savePath = "";

			// Anything not ending in .mp4 is treated as an image, decoded by BitmapHelper at 480
			// by 800 and saved to the cache directory. If saving fails, the original file is
			// uploaded.
			if (!pathURL.endsWith(".mp4") && !pathURL.endsWith(".MP4")) {
				savePath = context.getCacheDir().getPath()
						+ StringUtil.spiltImageName(pathURL);
				Bitmap bitmap = BitmapHelper.decodeSampledBitmapFromFile(
						pathURL, 480, 800);
				String saved = BitmapHelper.saveBitmapToFile(
						UploadingService.this, bitmap, savePath);
				if (!saved.equals("")) {
					pathURL = saved;
				}
			}
			// Announces the entry before its put starts.
			EventBus.getDefault().post(bean, "QINUIUPDATA");
			LoginBean mLoginBean = KindergartenApplication
					.getLoginBean(UploadingService.this.getApplicationContext());
			// The token is read at upload time, so a token renewed after a 401 applies to later
			// threads.
			String uptoken = mLoginBean.getData().getUPTOKEN();
			// The result arrives through CompletionHandler, which continues the chain, and
			// progress through ProgressHandler. The cancellation signal reads the static flag that
			// UpLoading(true) sets.
			uploadManager.put(pathURL, key, uptoken, new CompletionHandler(
					savePath), new UploadOptions(null, null, false,
					new ProgressHandler(), new UpCancellationSignal() {

						@Override
						public boolean isCancelled() {
							return UploadingService.isCancelled;
						}
					}));
		}

		private class ProgressHandler implements UpProgressHandler {

			@Override
			public void progress(String arg0, double arg1) {
				// While other files remain queued, only completion counts. A finished file's key
				// joins urls, and the comma-joined list is saved as URLS so a later startUpLoading
				// can skip it; 1 of 3 done gives rate 33.
				if (threads.size() > 1) {
					if (arg1 == 1) {
						urls.add(arg0);
						int rate = (int) ((double) urls.size() / pathURLS.size() * 100);
						bean.setRate(rate);
						StringBuffer SB = new StringBuffer();
						String sbUrls = "";
						for (String url : urls) {
							SB.append(url + ",");
						}
						if (SB.length() > 0) {
							sbUrls = SB.substring(0, SB.length() - 1);
						}
						bean.setURLS(sbUrls);
						final ArrayList<UploadingBean> data = new ArrayList<UploadingBean>();
						data.add(bean);
						uploadingDb.upUploading(UploadingService.this, data);
						System.out.println(arg1);
					}

				} else if (threads.size() == 1) {
					// The last file adds its fractional progress to the files already done, so
					// 0.37 on a single file becomes 37.
					int rate = (int) ((urls.size() + arg1) / pathURLS.size() * 100);
					bean.setRate(rate);
					final ArrayList<UploadingBean> data = new ArrayList<UploadingBean>();
					data.add(bean);
					uploadingDb.upUploading(UploadingService.this, data);
					System.out.println(arg1);
				}
			}

		}

		private class CompletionHandler implements UpCompletionHandler {
			private String savePath;

			public CompletionHandler(String savePath) {
				super();
				this.savePath = savePath;
			}

			@Override
			public void complete(String arg0, ResponseInfo arg1, JSONObject arg2) {
				// Drops this thread from the head of the queue before deciding what runs next; the
				// temporary downscaled copy is deleted in every outcome.
				threads.removeFirst();
				if (FileUtil.isExist(savePath)) {
					File file = new File(savePath);
					file.delete();
				}
				// On success the next thread starts; after the last file, isUploading is cleared,
				// the post is sent and the success is counted.
				if (arg1.isOK()) {
					if (threads.size() > 0) {
						threads.getFirst().start();
					} else {
						isUploading = false;
						postdoAddMoment(bean);
						KindergartenApplication.UpLoadingsucceed++;
					}
					EventBus.getDefault().post(bean, "QINUIUPDATA");
				} else if (arg1.isCancelled()) {
					threads.clear();
					final ArrayList<UploadingBean> data = new ArrayList<UploadingBean>();
					bean.setState(UpStart);
					data.add(bean);
					isUploading = false;
					new Thread() {
						public void run() {
							uploadingDb.upUploading(UploadingService.this,
									data);
						};
					}.start();
					uploandingBeatTask();
					EventBus.getDefault().post(bean, "QINUIUPDATA");
				} else if (arg1.statusCode == 401) {
					threads.clear();
					isUploading = false;
					RequestToken();

				} else {
					threads.clear();
					final ArrayList<UploadingBean> data = new ArrayList<UploadingBean>();
					bean.setState(3);
					data.add(bean);
					isUploading = false;
					new Thread() {
						public void run() {
							uploadingDb.upUploading(UploadingService.this,
									data);
						};
					}.start();
					uploandingBeatTask();
					EventBus.getDefault().post(bean, "QINUIUPDATA");
				}
			}
		}

	}

	/**
	 * Builds the UploadManager used by every UploadThread.
	 */
	public void InitQiNui() {
		Recorder recorder = null;
		String dirPath ="/storage/emulated/0/Download";
		try {
			// FileRecorder keeps resumable upload records in this fixed directory; if it cannot be
			// created, the exception is swallowed and recorder stays null.
			recorder = new FileRecorder(dirPath);
		} catch (Exception e) {
		}

		KeyGenerator keyGen = new KeyGenerator() {
			// Record names join the upload key, the separator _._ and the reversed absolute path,
			// so key k with file /a/b gives k_._b/a/.
			public String gen(String key, File file) {
				return key + "_._"
						+ new StringBuffer(file.getAbsolutePath()).reverse();
			}
		};
		Configuration config = new Configuration.Builder().recorder(recorder,
				keyGen).zone(QiNiuUpLoadHelper.getZone()).build();
		uploadManager = new UploadManager(config);
	}

}
