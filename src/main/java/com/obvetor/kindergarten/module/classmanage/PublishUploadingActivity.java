/*
 * Lists the pending upload tasks stored in UploadingDb and lets the user pause, resume, retry or
 * delete them, alone or all at once. The screen talks to the uploader only through EventBus: it
 * receives progress on "QINUIUPDATA" and network status on "networkErr", and posts "QINUIcancell"
 * (true to stop, false to start), "DELETEQINUIUPDATA" and "publish". Task state codes follow
 * setAll: 0 is the task started, 2 tasks queued behind it, 1 stopped, 3 marked for re-upload. A
 * task reaching rate 100 is removed after one second, and once the list empties the screen
 * finishes with UPDATA_PUBLISH. The all-start/all-pause label is kept in SharedPreferences under
 * "UpLoadingAllStart".
 */
package com.obvetor.kindergarten.module.classmanage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.UploadingBean;
import com.obvetor.kindergarten.common.db.dao.UploadingDb;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PublishUploadingActivity  extends AbsBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private PublishUploadingAdapter adapter;
	private ListView list;
	private UploadingDb uploadingDb;
	private UploadingBean uploadingBean;
	private List<UploadingBean> uploadingBeans;
	private SharedPreferences preferences;
	private boolean isDeleteUpLoading;
	private TextView right;
	private TextView network_hint;
	private RelativeLayout networkLayout;
	private RelativeLayout noDataLayout;
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classmanage_publishuploading_activity);
		InitUI();
		InitData();
	}

	private void InitData() {
		// Registered here and unregistered in onDestroy, so events only arrive while the activity
		// exists.
		EventBus.getDefault().register(this);
		preferences = KindergartenApplication.getDefaultSharedPreferences();
		editor = KindergartenApplication.getDefaultSharedPreferencesEditor();
		// right must be found before getUploadingBean runs, because that method may relabel it.
		right = (TextView) findViewById(R.id.kindergarten_rightbtn);
		// A missing value defaults to "STOP", which shows the all-start label.
		String UpLoadingAllStart = preferences.getString("UpLoadingAllStart", "STOP");
		if (UpLoadingAllStart.equals("START")) {
			right.setText("全部暂停");
		} else {
			right.setText("全部开始");
		}
		uploadingDb = new UploadingDb();
		uploadingBeans = getUploadingBean();
		adapter = new PublishUploadingAdapter(this, uploadingBeans);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}
	@Subscriber(tag = "networkErr")
	private void setnetworkErr(boolean isNetworkErr){
		if (isNetworkErr) {
			networkLayout.setVisibility(View.GONE);
		} else {
			networkLayout.setVisibility(View.VISIBLE);
		}
	}
	@Subscriber(tag = "QINUIUPDATA")
	private void setUploadingBean(UploadingBean uploadingBean) {
		if(uploadingBean.getUPID()!=null)
		{
			// At 100 only the rate is copied; the matching bean is then removed via publish. With
			// no match deletebean stays null and removing it changes nothing.
			if (uploadingBean.getRate() == 100) {
				UploadingBean deletebean = null;
				for (UploadingBean bean : uploadingBeans) {
					if (uploadingBean.getUPID().equals(bean.getUPID())) {
						bean.setRate(uploadingBean.getRate());
						deletebean = bean;
					}
				}
				adapter.notifyDataSetChanged();
				publish(deletebean);
			} else {
				for (UploadingBean bean : uploadingBeans) {
					if (uploadingBean.getUPID().equals(bean.getUPID())) {
						bean.setRate(uploadingBean.getRate());
						bean.setState(uploadingBean.getState());
						bean.setURLS(uploadingBean.getURLS());
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
		// Runs for every update, closing the "正在操作..." dialog opened by taps.
		dismissDialog();
	}

	public void publish(final UploadingBean uploadingBean) {
		// The Handler posts to the thread that calls publish; the one-second delay lets the 100%
		// row be drawn before it disappears.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				uploadingBeans.remove(uploadingBean);
				if (uploadingBeans.size() == 0) {
					setResult(ResultCode.UPDATA_PUBLISH);
					finish();
					noDataLayout.setVisibility(View.VISIBLE);
				} else {
					noDataLayout.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}
		}, 1000);
	}

	public List<UploadingBean> getUploadingBean() {
		List<UploadingBean> querryUploading = uploadingDb.querryUploading(this);
		// Only with exactly one task does the label follow that task: state 0 or 2 shows
		// all-pause, anything else all-start.
		if (querryUploading.size() == 1) {
			int start = querryUploading.get(0).getState();
			if (start == 0 || start == 2) {
				right.setText("全部暂停");
			} else {
				right.setText("全部开始");
			}
		}
		return querryUploading;
	}

	private void InitUI() {
		InitTitle();
		list = (ListView) findViewById(R.id.list);
		network_hint = (TextView) findViewById(R.id.network_hint);
		networkLayout = (RelativeLayout) findViewById(R.id.network_hint_layout);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
	}
	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("上传列表");
		setLeftVisiable(true);
		setRightVisiable(true, "全部暂停", 0);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kindergarten_leftbtn:
			if (isDeleteUpLoading) {
				setResult(ResultCode.PUBLISHUPLOADING);
			}
			finish();
			break;
		case R.id.kindergarten_rightbtn:
			// With no tasks the button does nothing, so no progress dialog opens.
			if (uploadingBeans.size() > 0) {
				showProgressDialog("正在操作...");
				TextView right = (TextView) findViewById(R.id.kindergarten_rightbtn);
				// The current label decides the direction, and the preference is written to match
				// the new label.
				if (right.getText().toString().trim().equals("全部暂停")) {
					right.setText("全部开始");
					setAll(1);
					editor.putString("UpLoadingAllStart", "STOP");
				} else {
					right.setText("全部暂停");
					editor.putString("UpLoadingAllStart", "START");
					setAll(0); //全部开始
				}
				editor.commit();
            }
			break;

		}
	}
	/**
	 * Starting gives the first task 0 and the rest 2, e.g. three tasks become 0, 2, 2; stopping
	 * sets every task to 1.
	 */
	public void setAll(int start) {
		for (int i = 0; i < uploadingBeans.size(); i++) {
			if (start==0) { 
				if (i == 0) {
					uploadingBeans.get(i).setState(start);
				}else{
					uploadingBeans.get(i).setState(2);
				}
			}else{
				uploadingBeans.get(i).setState(start);
			}
		}
		// The list is copied so the background upsert iterates its own list while the main thread
		// may remove entries; the beans themselves are shared.
		final ArrayList<UploadingBean> snapshot = new ArrayList<UploadingBean>(uploadingBeans);
		final Thread thread = new Thread() { 
			@Override
			public void run() {
				uploadingDb.upsert(PublishUploadingActivity.this, snapshot);
			}
		};
		thread.start();
		if (start == 1) {
			EventBus.getDefault().post(true, "QINUIcancell");
		} else {
			EventBus.getDefault().post(false, "QINUIcancell");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean wantSuper = false;
		// Back always finishes and consumes the key; PUBLISHUPLOADING is returned only after a
		// task was deleted.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDeleteUpLoading) {
                setResult(ResultCode.PUBLISHUPLOADING);
			}
			finish();
			wantSuper = true;
		}
		return wantSuper;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 删除上传任务
	 * 
	 * @param bean
	 */
	public void UpDelete(final UploadingBean bean) {
		// Removes the task from the list, the database and, via "DELETEQINUIUPDATA", the uploader,
		// and marks the screen so leaving reports the deletion.
		uploadingBeans.remove(bean);
		adapter.notifyDataSetChanged();
		uploadingDb.DeleteID(this, bean.getUPID());
		EventBus.getDefault().post(bean, "DELETEQINUIUPDATA");
		isDeleteUpLoading = true;
		if (uploadingBeans.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// True when any task is in state 0, i.e. one is already running.
		boolean isUpLoading = false;
		for (UploadingBean bean : uploadingBeans) {
			int state = bean.getState();
			if (state == 0) {
				isUpLoading = true;
			}
		}
		showProgressDialog("正在操作...");
		uploadingBean = uploadingBeans.get(position);
		int state = uploadingBean.getState();
		// A running task is stopped in memory and the uploader told to stop; this branch writes
		// nothing to the database.
		if (state == 0)  {
			uploadingBean.setState(1);
			EventBus.getDefault().post(true, "QINUIcancell");
		} else if (state == 1) {
			// A stopped task is queued as 2 behind a running one, or becomes the running task and
			// starts the uploader when none runs.
			if (isUpLoading) {
				uploadingBean.setState(2);
				ArrayList<UploadingBean> beans = new ArrayList<UploadingBean>();
				beans.add(uploadingBean);
				uploadingDb.upUploading(this, beans);
			} else {
				uploadingBean.setState(0);
				ArrayList<UploadingBean> beans = new ArrayList<UploadingBean>();
				beans.add(uploadingBean);
				uploadingDb.upUploading(this, beans);
				EventBus.getDefault().post(false, "QINUIcancell");
			}
		} else if (state == 2) {
			uploadingBean.setState(1);
			ArrayList<UploadingBean> beans = new ArrayList<UploadingBean>();
			beans.add(uploadingBean);
			uploadingDb.upUploading(this, beans);
			EventBus.getDefault().post(true, "QINUIcancell");
		} else if (state == 3) { //重新上传
			uploadingBean.setState(0);
			if (uploadingBean.getIsOk() == 1) {
				adapter.notifyDataSetChanged();
				EventBus.getDefault().post(uploadingBean, "publish");
			} else {
				ArrayList<UploadingBean> beans = new ArrayList<UploadingBean>();
				beans.add(uploadingBean);
				uploadingDb.upUploading(this, beans);
				EventBus.getDefault().post(false, "QINUIcancell");
			}
		}
	}
}
