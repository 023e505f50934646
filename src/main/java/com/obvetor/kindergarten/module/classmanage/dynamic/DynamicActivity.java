/*
 * Shows the class moments feed for the logged-in teacher. Pages come from a POST request, cached
 * JSON can stand in for them, and posts still queued for upload are merged in. InitData sets up
 * the adapter over classMonments and posts an UPDATA message. BackgroundHandler renders the cached
 * page, rebuilds the pending-upload entries from the upload database and calls onRefresh. The
 * response then replaces page one and puts those pending entries at the top. EventBus subscribers
 * drive the upload banner, remove finished uploads and trigger reloads. Results from the publish
 * screens either patch the list locally or reload it. List positions run one ahead of
 * classMonments, so the click handlers subtract one.
 */
package com.obvetor.kindergarten.module.classmanage.dynamic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.ClassMonmentsBean;
import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.bean.GetClassMomentsBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestJson;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.bean.UploadingBean;
import com.obvetor.kindergarten.common.db.dao.ConfigCacheDao;
import com.obvetor.kindergarten.common.db.dao.UploadingDb;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.JacksonObjectMapper;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.net.ConnectivityManagerHelper;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView.OnRefreshListener;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;
import com.obvetor.kindergarten.module.classmanage.PublishDynamicActivity;
import com.obvetor.kindergarten.module.classmanage.PublishNotificationActivity;
import com.obvetor.kindergarten.module.classmanage.PublishUploadingActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 班级动态界面
 */
public class DynamicActivity extends AbsBaseActivity implements
		OnRefreshListener, OnClickListener, OnItemClickListener {
	/**
	 * PAGESIZE is the number of items asked for per request. PAGENO is 1-based: refresh resets it
	 * to 1, and each response overwrites it with the server's page number.
	 */
	private int PAGESIZE = 15;
	private int PAGENO = 1;
	/**
	 * Stays 0 until the first OK response. onLoadMore treats 0 as having no further pages.
	 */
	private int PAGEMAX;

	/**
	 * Message code BackgroundHandler uses to read a cached page for the parameters carried in the
	 * message bundle.
	 */
	private static final int UPDATA = 0X001;

	private DynamicFragmentAdapter dynamicAdapter;

	/**
	 * The one list the adapter renders. It is changed in place everywhere, so each change needs
	 * notifyDataSetChanged to show.
	 */
	private ArrayList<ClassMonmentsBean> classMonments;
	private MFListView mListview;
	private RelativeLayout mNoData;
	private ProgressBar progressBar;
	private TextView upLoadingHint;
	private RelativeLayout uploadingHintLayout;
	/**
	 * These are static, so every instance shares them. InitData overwrites them from the login
	 * bean each time it runs.
	 */
	public static String SESSION_ID;
	public static String TEACHER_ID;
	public static String TEACHER_NAME;

	private LoginBean user;

	private String CLASS_ID;

	private BackgroundHandler backgroundHandler;
	
	/**
	 * Local entries built from the upload database. When page one arrives, response places them
	 * before the server entries.
	 */
	private ArrayList<ClassMonmentsBean> UpLoadingClassMoruments;
	
	private UploadingDb uploadingDb;

	/**
	 * Starts out empty in InitData. The scroll listener does nothing while the list holds no
	 * items.
	 */
	private ArrayList<ClassMonmentsBean.PicBean> PublishDynamicPics;
	
	/**
	 * One-shot flag, so the pictures are put onto the first entry at most once.
	 */
	private boolean isloadimage = true;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classmanage_dynamic);
		// InitUI must run first, because InitData sets the adapter on the list view that InitUI
		// looks up.
		InitUI();
		InitData();
	}

	private void InitUI() {
		InitTitle();
		mListview = (MFListView) findViewById(R.id.dynamic_list);
		mNoData = (RelativeLayout) findViewById(R.id.nodata_layout);
		uploadingHintLayout = (RelativeLayout) findViewById(R.id.uploading_hint_layout);
		upLoadingHint = (TextView) findViewById(R.id.uploading_hint);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		mListview.setOnRefreshListener(this);
		// Stays off until a response reports that more pages exist than the current one.
		mListview.setPullLoadEnable(false);
		
		mListview.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires only when the first visible index is exactly 3 and pictures are waiting.
				// It then writes them onto entry 0 and redraws once.
				if(firstVisibleItem==3 && PublishDynamicPics!=null && PublishDynamicPics.size()>0){
					if(isloadimage){
						isloadimage = false;
						classMonments.get(0).setPIC(PublishDynamicPics);
						dynamicAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		uploadingHintLayout.setOnClickListener(this);
		mListview.setOnItemClickListener(this);
		// Long presses open the delete confirmation in DeleteListener.
		mListview.setOnItemLongClickListener(new DeleteListener());
	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("班级动态");
		setLeftVisiable(true);
		setRightVisiable(true, null, R.drawable.selector_classmanage_edit_logo);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}

	/**
	 * Removes the entry whose UPID matches the finished upload. If several match, the last one
	 * wins and only that one is removed. Server entries carry no UPID, so they never match.
	 */
	@Subscriber(tag = "DELETEQINUIUPDATA")
	public void DeleteBean(UploadingBean uploadingBean) {
		ClassMonmentsBean MonmentsBean = null;
		for (ClassMonmentsBean ClassMonmentsBean : classMonments) {
			if (uploadingBean.getUPID().equals(ClassMonmentsBean.getUPID())) {
				MonmentsBean = ClassMonmentsBean;
			}
		}
		if (MonmentsBean != null) {
			classMonments.remove(MonmentsBean);
			dynamicAdapter.notifyDataSetChanged();
		}
	}

	private UploadingBean uploadingBean;
	
	/**
	 * Ignores beans without a UPID. It stores the bean so that returning from the upload screen
	 * can redraw the banner. State 0 to 3 picks the text; any other state keeps the old text. For
	 * example, 2 of 3 done with state 0 shows "上传中....2/3".
	 */
	@Subscriber(tag = "QINUIUPDATA")
	public void ProgressBean(UploadingBean uploadingBean) {
		if (uploadingBean.getUPID() != null) {
			this.uploadingBean = uploadingBean;
			uploadingHintLayout.setVisibility(View.VISIBLE);
			// Once the succeeded count reaches the total, the text is updated but the banner is
			// hidden straight away.
			if (KindergartenApplication.UpLoadingsucceed>=KindergartenApplication.UpLoadingCount) {
				upLoadingHint.setText("已完成上传"+KindergartenApplication.UpLoadingsucceed+"/"+KindergartenApplication.UpLoadingCount);
				uploadingHintLayout.setVisibility(View.GONE);
			} else {
				if (uploadingBean.getState() == 0) {
					upLoadingHint.setText("上传中...."+KindergartenApplication.UpLoadingsucceed+"/"+KindergartenApplication.UpLoadingCount);
				} else if (uploadingBean.getState() == 1) {
					upLoadingHint.setText("暂停中...."+KindergartenApplication.UpLoadingsucceed+"/"+KindergartenApplication.UpLoadingCount);

				} else if (uploadingBean.getState() == 2) {
					upLoadingHint.setText("等待中...."+KindergartenApplication.UpLoadingsucceed+"/"+KindergartenApplication.UpLoadingCount);
				} else if (uploadingBean.getState() == 3) {
					upLoadingHint.setText("上传失败...."+KindergartenApplication.UpLoadingsucceed+"/"+KindergartenApplication.UpLoadingCount);
				}
			}
			// The progress bar follows the bean's rate in every branch, including the hidden one.
			progressBar.setProgress(uploadingBean.getRate());

		}
	}

	@Subscriber(tag = "ONREFRESH")
	public void DynamiconRefresh(boolean Refresh) {
		// Every queued upload has been published: the list shows them from the server now.
		UpLoadingClassMoruments.clear();
		// Reloads page one. response then prepends the pending list, which has just been emptied.
		onRefresh();
	}

	/**
	 * Needs a login bean with class data, because its fields are read without checks. Subscribers
	 * start getting events once register runs here.
	 */
	private void InitData() {
		PAGENO = 1;
		uploadingDb = new UploadingDb();
		EventBus.getDefault().register(this);
		backgroundHandler = new BackgroundHandler();
		user = KindergartenApplication.getLoginBean(this);
		SESSION_ID = user.getData().getSESSION_ID();
		TEACHER_ID = user.getData().getTEACHER_ID();
		TEACHER_NAME = user.getData().getTEACHER_NAME();
		CLASS_ID = user.getData().getTEACHER_CLASS().getCLASS_ID();
		UpLoadingClassMoruments = new ArrayList<ClassMonmentsBean>();
		PublishDynamicPics = new ArrayList<ClassMonmentsBean.PicBean>();
		classMonments = new ArrayList<ClassMonmentsBean>();
		// The adapter holds this same list instance, which is why later in-place changes become
		// visible.
		dynamicAdapter = new DynamicFragmentAdapter(this, classMonments,
				SESSION_ID, TEACHER_ID, CLASS_ID);
		mListview.setAdapter(dynamicAdapter);
		// The loading dialog is closed at the start of response, whether the page came from cache
		// or the network.
		showProgressAnimDialog("正在加载中...");
		String pageNo =String.valueOf(PAGENO);
		String pageSize = String.valueOf(PAGESIZE);
		// Reads the cache first. The network request for page one follows from inside the handler.
		UpdataConfigCache(TEACHER_ID, SESSION_ID, CLASS_ID, pageNo,pageSize);
		List<UploadingBean> querryUploadingstate = uploadingDb.querryUploading(this);
		// If any uploads are recorded, the banner starts with the state of the first one.
		if (querryUploadingstate.size() > 0) {
			ProgressBean(querryUploadingstate.get(0));
		}
	}

	/**
	 * 缓存数据
	 */
	private void UpdataConfigCache(String Tid, String Sid, String Tclass,String pageNo,String pageSize) {
		// Builds the parameters through the same helper and in the same argument order as
		// getClassMoments, so the cache lookup matches the map the live request uses.
		Map<String, String> params = RequestMap.getClassMomentsParams(Sid,Tid, Tclass, pageSize, pageNo);
		Message message = new Message();
		message.what = UPDATA;
		Bundle data = new Bundle();
		message.setData(data);
		// This cast throws at runtime if the helper ever returns a map that is not Serializable.
		data.putSerializable("data", (Serializable) params);
		data.putString("teacherId", Tid);
		// The Handler was made on the main thread, so handleMessage runs there too. It runs after
		// onCreate returns, not in parallel with it.
		backgroundHandler.sendMessage(message);
	}
	
	/**
	 * Shows the pull header in its refreshing state, then reloads page one.
	 */
	public void InitView(boolean isFile) {
		mListview.mHeaderView
				.setVisiableHeight((int) getResources().getDimension(
						R.dimen.visiableHeight));
		mListview.mHeaderView.setState(2);
		mListview.setPullRefreshEnable(true);
		// onRefresh only sends the request. The header flags below are set before the reply
		// arrives.
		onRefresh();
		mListview.mPullRefreshing = true;
		mListview.resetHeaderHeight();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Pending entries have no MOMENTS_ID, so tapping them does nothing. Only DYNAMICS entries
		// open the detail page.
		ClassMonmentsBean classMoment = classMonments.get(position - 1);
		if (classMoment.getMOMENTS_ID() != null
				&& classMoment.getTYPE().equals("DYNAMICS")) {
			// The detail-page address is the moment id appended as a query parameter.
			String url = "http://weixin.school-app.example/weixin/classteam/momentMoreDetailApp.do?momentsId="
					+ classMoment.getMOMENTS_ID();
			Intent intent = new Intent(this, DynamicUrlActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}


	/**
	 * Successful replies go through ClassListener to response. Failures go to ErrClassListener,
	 * which stops both list indicators.
	 */
	public void getClassMoments(String session_id, String teacher_id,
			String teacher_class, int pagesize, int pageno) {
		Map<String, String> params = RequestMap.getClassMomentsParams(
				session_id, teacher_id, teacher_class, String.valueOf(pagesize),
				String.valueOf(pageno));
		HttpAPI.createAndStartPostRequest(this,
				"round4/getClassMomentsChange.do", params, null,
				GetClassMomentsBean.class, new ClassListener(),
				new ErrClassListener(), true);
	}

	/**
	 * Removes duplicates within one page using ClassMonmentsBean.equals, keeping the first
	 * occurrence and the order. For example, [a, b, a] becomes [a, b]. Entries already shown from
	 * earlier pages are not checked. contains makes each step linear, so the whole pass is
	 * quadratic.
	 */
	public ArrayList<ClassMonmentsBean> singleElement(
			ArrayList<ClassMonmentsBean> al) {
		ArrayList<ClassMonmentsBean> newAl = new ArrayList<ClassMonmentsBean>();
		Iterator<ClassMonmentsBean> it = al.iterator();
		while (it.hasNext()) {
			ClassMonmentsBean obj = it.next();
			if (!newAl.contains(obj)) {
				newAl.add(obj);
			}
		}
		return newAl;
	}

	@Override
	public void onRefresh() {
		PAGENO = 1;
		getClassMoments(SESSION_ID, TEACHER_ID, CLASS_ID, PAGESIZE, PAGENO);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 还原播放控件
		ProgressBar mProgressBar = dynamicAdapter.mProgressBar;
		ImageView mPlay = dynamicAdapter.mPlay;
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.GONE);
		if (mPlay != null)
			mPlay.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters, so the subscribers no longer touch this activity's views after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}

	

	@Override
	public void onLoadMore() {
		// For example, PAGENO=2 with PAGEMAX=2 stops here and turns load-more off.
		if (PAGEMAX == 0 || PAGENO >= PAGEMAX) {
			mListview.stopLoadMore();
			mListview.setPullLoadEnable(false);
		} else {
			// The page number moves forward before the request, and response replaces it with the
			// server's value.
			PAGENO = PAGENO + 1;
			String pageNo =String.valueOf(PAGENO);
			String pageSize = String.valueOf(PAGESIZE);
			
			if (ConnectivityManagerHelper.isConnected(DynamicActivity.this)) {
				getClassMoments(SESSION_ID, TEACHER_ID, CLASS_ID, PAGESIZE, PAGENO);
			} else {
				// Offline, the next page is read from the cache. Pending entries are rebuilt and a
				// network refresh is sent only when PAGENO is 1, so later pages show only the
				// cached reply.
				UpdataConfigCache(TEACHER_ID, SESSION_ID, CLASS_ID, pageNo, pageSize);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The publish screen must return an UploadingBean extra. A local entry is built from its
		// JSON parameters so the post shows before the server lists it.
		if (requestCode == RequestCode.PUBLISH
				&& resultCode == ResultCode.PUBLISH) {
			// 发布成功，更新数据
			UploadingBean uploading = (UploadingBean) data
					.getSerializableExtra("UploadingBean");
			ProgressBean(uploading);
			ClassMonmentsBean classMoment = new ClassMonmentsBean();
			// The parameters must contain CHILD_ID, because it is split without a null check.
			Map<String, String> params = RequestJson.getParams(uploading.getParams());
			classMoment.setAUTHORITY_STATUS(params.get("AUTHORITY_STATUS"));
			String CHILD_ID = params.get("CHILD_ID");
			ArrayList<String> CHILD_IDs = new ArrayList<String>();
			// Drops literal "null" tokens. For example, "5,null,7" gives [5, 7].
			for (String t : CHILD_ID.split(",")) {
				if (!t.equals("null")) {
					CHILD_IDs.add(t);
				}
			}
			classMoment.setTEACHER_ID(TEACHER_ID);
			classMoment.setMOMENTS_ID(uploading.getMOMENTS_ID());
			classMoment.setUPID(uploading.getUPID());
			classMoment.setNAME(user.getData().getTEACHER_NAME());
			classMoment.setTEACHER_ICON(user.getData()
					.getTEACHER_ICON());
			classMoment.setCHILD_ID(CHILD_IDs);
			classMoment.setCONTENT(params.get("CONTENT"));
			classMoment.setISAll(Boolean.parseBoolean(params.get("ISSYN")));
			classMoment.setTYPE("DYNAMICS");
			// Uses the current time in milliseconds, as a string, until the server supplies the
			// real time.
			classMoment.setTIME(System.currentTimeMillis() + "");
			ClassMonmentsBean.CHECKBean checkBean = new ClassMonmentsBean.CHECKBean();
			checkBean.setSTATUS("TRUE");
			classMoment.setCHECK(checkBean);
			String pathUrls = uploading.getPathURLS();
			if (pathUrls != null) {
				// A path string ending in .mp4, in any case, is treated as one video. Anything
				// else is split on commas into picture entries.
				if (pathUrls.toUpperCase().endsWith(".MP4")) {
					classMoment.setMV(pathUrls);
				} else {
					ArrayList<ClassMonmentsBean.PicBean> PIC = new ArrayList<ClassMonmentsBean.PicBean>();
					for (String t : pathUrls.split(",")) {
						if (!t.equals("null")) {
							ClassMonmentsBean.PicBean picBean = new ClassMonmentsBean.PicBean();
							picBean.setPIC(t);
							PIC.add(picBean);
						}
					}
					classMoment.setPIC(PIC);
				}
			}
			// A model of "true" means an edit: every entry with the same MOMENTS_ID gets the new
			// fields copied onto it. Otherwise the new entry goes to the top of the list.
			if (uploading.getModel().equals("true")) {
				for (ClassMonmentsBean moment : classMonments) {
					if (moment.getMOMENTS_ID() != null && moment.getMOMENTS_ID().equals(
							classMoment.getMOMENTS_ID())) {
						System.out.print("true");
						moment.setAUTHORITY_STATUS(classMoment
								.getAUTHORITY_STATUS());
						moment.setISAll(Boolean.parseBoolean(params
								.get("ISSYN")));
						moment.setCONTENT(classMoment.getCONTENT());
						moment.setPIC(classMoment.getPIC());
						moment.setCHILD_ID(classMoment.getCHILD_ID());
					}
				}
				dynamicAdapter.notifyDataSetChanged();
			} else {
				classMonments.add(0, classMoment);
				dynamicAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == RequestCode.PUBLISH
				&& resultCode == ResultCode.UPDATA_PUBLISH) {
			// 重新获取数据
			PAGENO = 1;
			// A republish or a new notice can't be patched locally, so the list is reloaded from
			// page one.
			InitView(false);
		} else if (requestCode == RequestCode.PUBLISH_NOTICE
				&& resultCode == ResultCode.PUBLISH_NOTICE) {
			// 发布通知成功，重新获取数据
			PAGENO = 1;
			InitView(false);
		} else if (requestCode == RequestCode.PUBLISHUPLOADING
				&& resultCode == ResultCode.PUBLISHUPLOADING) {
			// 刷新上传进度提示
			ProgressBean(uploadingBean);
		}
	}

	/**
	 * The network listener and the cache handler both call this. On page one the list is cleared
	 * before the result is checked, so a non-OK reply for page one leaves the list empty.
	 */
	private void response(GetClassMomentsBean bean) {
		dismissCustomDialog();
		mListview.stopRefresh();
		if(PAGENO==1){
			classMonments.clear();
		}
		String result = bean.getRESULT();
		if (result.equalsIgnoreCase("OK")) {
			ArrayList<ClassMonmentsBean> list = bean.getRESULTDATA()
					.getCLASSMOMENTS();
			
			// The server's page counters replace the local ones. A value that isn't a number
			// throws here.
			PAGEMAX = Integer.valueOf(bean.getPAGEMAX());
			PAGENO = Integer.parseInt(bean.getPAGENO());
			if (list != null && list.size() > 0) {
				if (list.size() > 0 && PAGENO >= 1) {
					ArrayList<ClassMonmentsBean> singleClassMoments = singleElement(list);
					// Pull-to-load turns off on the server's last page. With PAGEMAX=3 and
					// PAGENO=3 the check is 3 <= 3, which is true.
					if (PAGEMAX <= PAGENO) {
						mListview.setPullLoadEnable(false);
					} else {
						mListview.setPullLoadEnable(true);
					}
					// New items go after the ones already loaded. On page one, the pending entries
					// are then inserted ahead of them.
					classMonments.addAll(singleClassMoments);
					if (PAGENO == 1) {
						classMonments.addAll(0, UpLoadingClassMoruments);
					}
				}
			} else {
				mListview.setPullLoadEnable(false);
			}
			// The empty-state view shows only when nothing is left after merging.
			if (classMonments.size() > 0) {
				mNoData.setVisibility(View.GONE);
			} else {
				mNoData.setVisibility(View.VISIBLE);
			}
		} else if (result.equals("NOLOGIN")) {
			// A NOLOGIN result hands off to the shared login prompt instead of showing a toast.
			NoLoginToast.haveNoLogin(DynamicActivity.this);
		} else {
			mListview.stopRefresh();
			mListview.stopLoadMore();
			showToast(bean.getRESULTDESC());
		}
		// Runs on every path, so the adapter always reflects whatever was cleared or added.
		dynamicAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// One listener handles the title bar buttons and the upload banner, told apart by view id.
		switch (view.getId()) {
		case R.id.kindergarten_leftbtn:
			finish();
			break;
		case R.id.kindergarten_rightbtn_image:
			showPublishDialog(this, SESSION_ID, TEACHER_ID, CLASS_ID);
			break;
		case R.id.uploading_hint_layout:
			Intent intent = new Intent(this, PublishUploadingActivity.class);
			startActivityForResult(intent, RequestCode.PUBLISHUPLOADING);
			break;
		}
	}

	public void showPublishDialog(Context context, String session_id,
			String teacher_id, String class_id) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.classmanage_publish_dialog);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(context);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is 80% of the display width. For example, a 1080 px display gives 864.
		lp.width = (int) (width * 0.8);// 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
		Button dynamic_btn = (Button) dialog
				.findViewById(R.id.publish_dynamic_btn);
		Button notification_btn = (Button) dialog
				.findViewById(R.id.publish_notification_btn);
		dynamic_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						PublishDynamicActivity.class);
				intent.putExtra("SESSION_ID", session_id);
				intent.putExtra("TEACHER_ID", teacher_id);
				intent.putExtra("CLASS_ID", class_id);
				// PUBLISH routes the result to the local-insert branch of onActivityResult.
				startActivityForResult(intent, RequestCode.PUBLISH);
				dialog.dismiss();
			}
		});
		notification_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						PublishNotificationActivity.class);
				intent.putExtra("SESSION_ID", session_id);
				intent.putExtra("TEACHER_ID", teacher_id);
				intent.putExtra("CLASS_ID", class_id);
				// PUBLISH_NOTICE routes the result to the full-reload branch.
				startActivityForResult(intent, RequestCode.PUBLISH_NOTICE);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Closes the progress dialog and shows the fixed message given to the constructor. The delete
	 * request uses it.
	 */
	private class ErrListener implements ErrorListener {
		String msg;

		public ErrListener(String msg) {
			this.msg = msg;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgressDialog();
			showToast(msg);
		}
	}

	private class ClassListener implements
			Listener<GetClassMomentsBean> {
		@Override
		public void onResponse(GetClassMomentsBean bean) {
			response(bean);
		}
	}

	/**
	 * Stops both the refresh and load-more indicators so the list doesn't stay in a loading state,
	 * then leaves the reporting to RequestError.
	 */
	private class ErrClassListener implements ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			mListview.stopRefresh();
			mListview.stopLoadMore();
			dismissCustomProgressDialog();
			RequestError.Error(error);
		}
	}

	/**
	 * Offers deletion only for entries that have a server id and were written by this teacher.
	 * Returning true uses up the long press, so the normal item click doesn't also fire.
	 */
	private class DeleteListener implements OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			final ClassMonmentsBean classMoment = classMonments
					.get(position - 1);
			final String momentsId = classMoment.getMOMENTS_ID();
			// Pending entries have no id and no teacher id. The null check comes first, so
			// getTEACHER_ID is never called on them.
			if (momentsId != null
					&& classMoment.getTEACHER_ID().equals(TEACHER_ID)) {
				final Dialog dialog = createDialog(DynamicActivity.this,
						R.layout.common_dialog);
				TextView mssage = (TextView) dialog
						.findViewById(R.id.common_dialog_message);
				Button okBtn = (Button) dialog
						.findViewById(R.id.common_dialog_right_btn);
				Button cancelBtn = (Button) dialog
						.findViewById(R.id.common_dialog_left_btn);
				if (classMoment.getTYPE().equals("DYNAMICS")) {
					mssage.setText("是否删除该动态?");
				} else {
					mssage.setText("是否删除该通知?");
				}
				okBtn.setText("确定");
				cancelBtn.setText("取消");
				okBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The delete success listener or ErrListener closes this progress dialog.
						showProgressDialog("正在删除");
						Map<String, String> params = RequestMap
								.delMomentsParams(SESSION_ID, TEACHER_ID,
										momentsId);
						HttpAPI.createAndStartPostRequest(
								KindergartenApplication.getContext(),
								"delMoments.do", params,
								null, BaseResponseBean.class,
								new Listener<BaseResponseBean>() {

									@Override
									public void onResponse(
											BaseResponseBean bean) {
										dismissProgressDialog();
										if (bean.getRESULT()
												.equalsIgnoreCase("OK")) {
											// Removes the entry locally only after the server
											// confirms. It uses the position captured at the long
											// press.
											classMonments.remove(position - 1);
											dynamicAdapter
													.notifyDataSetChanged();
										} else {
											showToast(bean.getRESULTDESC());
										}
									}
								}, new ErrListener("删除失败"));
						// The confirmation dialog closes as soon as the request is sent, without
						// waiting for the reply.
						dialog.dismiss();
					}
				});
				cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			return true;
		}
	}

	/**
	 * 读取缓存数据与上传中数据的Handler
	 */
	@SuppressLint("HandlerLeak")
	private class BackgroundHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA:
				Map<String, String> classParams = (Map<String, String>) msg
						.getData().getSerializable("data");
				// 缓存数据
				ConfigCacheDao cacheDao = new ConfigCacheDao();
				String Tid = msg.getData().getString("teacherId");
				List<ConfigCacheBean> cachedBeans = cacheDao.findJsonBean(
						DynamicActivity.this, Tid,
						classParams, "round4/getClassMomentsChange.do");
				// A null result skips the cache. An empty one only stops load-more. Parse errors
				// are printed and ignored.
				if (cachedBeans != null) {
					try {
						if (cachedBeans.size() > 0) {
							GetClassMomentsBean classMomentsBean = JacksonObjectMapper
									.getInstance().readValue(
											cachedBeans.get(0).getJson(),
											GetClassMomentsBean.class);
							response(classMomentsBean);
						} else {
							mListview.stopLoadMore();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// For page one, the pull header is shown open and refresh is turned on.
				if (PAGENO == 1) {
					mListview.mHeaderView
							.setVisiableHeight((int) getResources().getDimension(
									R.dimen.visiableHeight));
					mListview.mHeaderView
							.setState(2);
					mListview.setPullRefreshEnable(true);
				}
				if (PAGENO == 1) {
					// Rebuilds the pending entries from the database. Unlike onActivityResult,
					// they get no MOMENTS_ID, UPID or author, and every path becomes a picture,
					// with no video case.
					List<UploadingBean> UploadingBeans = uploadingDb
							.querryUploading(DynamicActivity.this);
					UpLoadingClassMoruments.clear();
					for (UploadingBean upload : UploadingBeans) {
						ClassMonmentsBean classMoment = new ClassMonmentsBean();
						Map<String, String> params = RequestJson.getParams(upload
								.getParams());
						classMoment.setAUTHORITY_STATUS(params.get("AUTHORITY_STATUS"));
						String CHILD_ID = params.get("CHILD_ID");
						ArrayList<String> CHILD_IDs = new ArrayList<String>();
						for (String t : CHILD_ID.split(",")) {
							if (!t.equals("null")) {
								CHILD_IDs.add(t);
							}
						}
						classMoment.setCHILD_ID(CHILD_IDs);
						classMoment.setCONTENT(params.get("CONTENT"));
						classMoment.setISAll(Boolean.parseBoolean(params.get("ISSYN")));
						classMoment.setTYPE("DYNAMICS");
						classMoment.setTIME(System.currentTimeMillis() + "");
						ClassMonmentsBean.CHECKBean checkBean = new ClassMonmentsBean.CHECKBean();
						checkBean.setSTATUS("TRUE");
						classMoment.setCHECK(checkBean);
						String pathUrls = upload.getPathURLS();
						ArrayList<ClassMonmentsBean.PicBean> PIC = new ArrayList<ClassMonmentsBean.PicBean>();
						if (pathUrls != null) {
							for (String t : pathUrls.split(",")) {
								if (!t.equals("null")) {
									ClassMonmentsBean.PicBean picBean = new ClassMonmentsBean.PicBean();
									picBean.setPIC(t);
									PIC.add(picBean);
								}
							}
						}
						classMoment.setPIC(PIC);
						UpLoadingClassMoruments.add(classMoment);
					}
					// Sends the page-one request. Its response puts the entries built here at the
					// top.
					onRefresh();
				}
				if (PAGENO == 1) {
					// Marks the list as refreshing and resets the header height, so the reply's
					// stopRefresh can close the header.
					mListview.mPullRefreshing = true;
					mListview.resetHeaderHeight();
				}
				break;
			default:
				break;
			}
		}
	}
}
