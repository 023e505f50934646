/*
 * Shows a teacher's paged homework list in a pull-to-refresh list and lets the teacher publish,
 * open and delete homework. Startup reads the login data, then posts a cached-list lookup through
 * BackgroundHandler. That handler shows any cached page and, when the lookup was for page 1,
 * starts a network refresh. Network results and cached JSON both pass through response(), which
 * clears the list on page 1, appends each page, takes PAGENO and PAGEMAX from the returned data
 * and switches load-more on or off. PAGENO is shared state: onRefresh resets it, onLoadMore
 * advances it, and failed or empty loads step it back. The click handlers treat list position 0 as
 * the header row and read item position-1.
 */
package com.obvetor.kindergarten.module.homework;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.bean.HomeworkList;
import com.obvetor.kindergarten.common.bean.HomeworkListsBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.db.dao.ConfigCacheDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.JacksonObjectMapper;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.net.ConnectivityManagerHelper;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;
import com.obvetor.kindergarten.module.homework.detail.HomworkItemContentActivity;
import com.obvetor.kindergarten.module.homework.publish.HomeWorkAddActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeworkActivity extends AbsBaseActivity implements View.OnClickListener,
		MFListView.OnRefreshListener {
	
	
	/**
	 * Message code for the cached homework-list lookup done in BackgroundHandler.
	 */
	private static final int UPDATA=1;
	
	private   MFListView  listView;
	private   HomeworkActivity    mContext;
	private   RelativeLayout   mNoData;
	private   HomeWorkAdapter        adapter;
	
	/**
	 * First item's own picture, saved while a just-published picture is shown in its place. The
	 * scroll listener puts it back.
	 */
	private   String  pic;
	/**
	 * Highest page number reported by the server. 0 means nothing is known yet, and onLoadMore
	 * then refuses to page.
	 */
	private   int    PAGEMAX;
	private   ArrayList<HomeworkList>  mHomeworkList;
	/**
	 * Strings returned by the publish screen. The first one replaces the first item's picture
	 * after a publish refresh.
	 */
	private   ArrayList<String>   publish;
	/**
	 * Allows the scroll listener to restore pic once per publish. onActivityResult sets it again.
	 */
	private boolean isloadimage=true;
	/**
	 * Whether the next page-1 request follows a publish with pictures. It is captured into the
	 * response listener when the request is made.
	 */
	private boolean   isPublishRefresh=false;
	private   LoginBean.LoginResultData mLoginResultData;
	/**
	 * Current 1-based page. Every request and response reads it and changes it.
	 */
	private   int PAGENO=1;
	private   int    PAGESIZE=10;
	private   String mSessionId;
	private   String mTeacherId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_main);
		mContext=this;
		InitUi();
		InitData();

	}
	/**
	 * 标题
	 */
	private void InitTitle(){
		InitTile(this, "#dc5664");
		setTitleText("亲子作业");
		setLeftVisiable(true);
		setRightVisiable(true, null, R.drawable.selector_homevork_rbtn_plus);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}
	/**
	 * 初始化Ui
	 */
	private void InitUi(){
		InitTitle();
		listView=(MFListView)findViewById(R.id.homework_list);
		mNoData = (RelativeLayout) findViewById(R.id.nodata_layout);
		AdapterView.OnItemClickListener listener=new MyOnItemClickListener(this);
		listView.setOnItemClickListener(listener);
		listView.setOnItemLongClickListener(new MyOnItemLongClickListener());
		listView.setOnRefreshListener(this);
		// Load-more stays off until a response shows there are further pages.
		listView.setPullLoadEnable(false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			// Once the first visible row index is exactly 4 after a publish, the first item gets
			// back its saved picture and the list is redrawn. Clearing isloadimage makes this
			// happen only once per publish.
			if(firstVisibleItem==4 && publish != null && pic != null && !pic.equals("") && isloadimage){
				isloadimage = false;
				mHomeworkList.get(0).setPIC(pic);
				adapter.notifyDataSetChanged();
			}
			}
		});
	}
	/**
	 * 实例化数据
	 */
	private void InitData(){
		PAGEMAX=0;
		mHomeworkList = new ArrayList<HomeworkList>();
		// The adapter shares mHomeworkList, so filling or clearing that list in response() changes
		// what the list view shows.
		adapter=new HomeWorkAdapter(this,mHomeworkList);
		listView.setAdapter(adapter);
		mLoginResultData=KindergartenApplication.getLoginBean(this).getData();
		mSessionId=mLoginResultData.getSESSION_ID();
		mTeacherId=mLoginResultData.getTEACHER_ID();
		showProgressAnimDialog("正在加载中...");
		String str_PAGENO=String.valueOf(PAGENO);
		String str_PAGESIZE = String.valueOf(PAGESIZE);	
		// The first load reads the local cache. The handler then shows any cached page and starts
		// the network refresh for page 1.
		UpdataConfigCache(mTeacherId,mSessionId,str_PAGENO,str_PAGESIZE);
	}
	/**
	 * 获取本地缓存配置文件
	 * @param teacherId  教师id
	 * @param mSessionId 会话id
	 * @param PAGENO     分页页码
	 * @param PAGESIZE   当前分页条目数
	 */
	private void UpdataConfigCache(String teacherId,String mSessionId,String PAGENO,String PAGESIZE) {
		// The request parameters travel in the message Bundle as a Serializable map. The handler
		// uses them, with the teacher id and the list path, as the cache lookup key. The Handler
		// is created on the calling thread, so handleMessage runs later on that thread's looper.
		Map<String, String> params = RequestMap.requestHomeworkListParams(mSessionId, teacherId, String.valueOf(PAGESIZE),String.valueOf(PAGENO));
		Message message = new Message();
		message.what = UPDATA;
		Bundle data = new Bundle();
		message.setData(data);
		data.putSerializable("data", (Serializable) params);
		data.putString("teacherId", teacherId);
		BackgroundHandler backgroundHandler = new BackgroundHandler();
		backgroundHandler.sendMessage(message);
	}
	/** 
	 * 发表作业后下拉刷新的UI
	 *@param isPic    判断是否发表作业
	 */
	public void InitView(boolean isPic) {
		// Shows the refresh header opened as if the user had pulled. It records whether this
		// refresh follows a publish with pictures, then starts a page-1 network request.
		PAGEMAX=0;
		listView.mHeaderView.setVisiableHeight((int)getResources().getDimension(R.dimen.visiableHeight));
		listView.mHeaderView.setState(2);
		listView.setPullRefreshEnable(true);
		isPublishRefresh=isPic;
		onRefresh();
		listView.mPullRefreshing=true;
		listView.resetHeaderHeight();
	}
	/** 
	 * @param isPic       是否发表作业后
	 * @param sessionId   会话id
	 * @param teacherId   教师id
	 * @param PAGESIZE    当前分页里显示的条目数
	 * @param PAGENO      分页页码
	 */
	public void requestHomeworkList(boolean isPic,String sessionId,String teacherId ,int PAGESIZE,int PAGENO) {
		// Success goes to HomeworkListsRightListener, which carries isPic, and failures go to
		// ErrClassListener.
		Map<String, String> params = RequestMap.requestHomeworkListParams(sessionId,teacherId , String.valueOf(PAGESIZE),String.valueOf(PAGENO));
        HttpAPI.createAndStartPostRequest(this, "round2/homeworkList.do", params, null, HomeworkListsBean.class, new HomeworkListsRightListener(isPic),new ErrClassListener(),true);
	}
	/**
	 * @param homeworkListBean 成功返回的实体类
	 * @param isFile           是否发表作业
	 */
	private void response(HomeworkListsBean homeworkListBean,boolean isFile){
			// The progress dialog and the refresh and load-more indicators are stopped first,
			// whatever the result.
			dismissCustomProgressDialog();
			listView.stopRefresh();
			listView.stopLoadMore();
		// PAGENO here is the page just requested, set by onRefresh or onLoadMore. Page 1 replaces
		// the list, and later pages are appended.
		if (PAGENO == 1) {
			mHomeworkList.clear();
		}			
		String result = homeworkListBean.getRESULT();
		if (result.equalsIgnoreCase("OK") && homeworkListBean.getRESULTDATA() != null) {
			HomeworkListsBean.ResultData resultData = homeworkListBean.getRESULTDATA();
			ArrayList<HomeworkList> home = resultData.getHOMEWORKLIST();
			// The page values come from the server's data, so the next onLoadMore continues from
			// the page the server reports. Non-numeric text makes these parse calls throw
			// NumberFormatException.
			PAGEMAX =  Integer.valueOf(homeworkListBean.getRESULTDATA().getMAXPAGE());
			PAGENO =   Integer.parseInt(homeworkListBean.getRESULTDATA().getPAGENO());
			if(home!=null&&home.size()>0) {
				if (home.size() > 0 && PAGENO >= 1) {	
					// After a publish, the server's picture of the first item is saved in pic and
					// replaced by the first published string, so the new picture shows at once.
					// The flag is cleared so later refreshes do not swap again.
					if(isFile&&PAGENO==1){
						pic=home.get(0).getPIC();
						home.get(0).setPIC(publish.get(0));
						isPublishRefresh=false;
					}
					// Example: with MAXPAGE 3 and page 3 returned, 3 <= 3 is true, so load-more
					// is turned off on the last page.
					if(PAGEMAX <= PAGENO) {
						listView.setPullLoadEnable(false);
					}else {
						listView.setPullLoadEnable(true);
					}
					mHomeworkList.addAll(home);
				}
			} else {
				// An empty or missing page appends nothing and turns load-more off.
				listView.setPullLoadEnable(false);
			}
		} else if (result.equals("NOLOGIN")) {
			NoLoginToast.haveNoLogin(mContext);
		} else {
			showToast(homeworkListBean.getRESULTDESC());
		}
		// The empty-state view shows whenever the list ends up empty, including after a page-1
		// response that added nothing, because the list was cleared above.
		if(mHomeworkList.size()>0){
			mNoData.setVisibility(View.GONE);
		}else{
			mNoData.setVisibility(View.VISIBLE);
        }
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 教师删除作业一条作业
	 * @param sessionId 会话id
	 * @param teacherId 教师id
	 * @param homeworkId 家庭作业id
	 */
	private void requestDelHomework(String sessionId,String teacherId,String homeworkId,Dialog dialog,int position) {
		// With no network, only a toast is shown and the confirmation dialog stays open.
		if (Utils.checkNetWork(this)) {
			mContext.showProgressDialog("正在删除...");
			Map<String, String> params = RequestMap.requestDelChildHomeworkParams(sessionId, teacherId, homeworkId);
			HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
					"delHomework.do", params, null,
					BaseResponseBean.class, new DelHomeworkRightListener(dialog,position),new
							Response.ErrorListener() {
						// On failure the progress and confirmation dialogs are closed and the list
						// is left unchanged.
						@Override
						public void onErrorResponse(VolleyError error) {
							mContext.dismissDialog();
							dialog.dismiss();
						}
					});
		}else {
			showToast("没有网络连接哦");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.kindergarten_leftbtn:
				this.finish();
				break;
			// Opens the publish screen with the login data. Its result is handled in
			// onActivityResult under RequestCode.PUBLISH_WORK.
			case R.id.kindergarten_rightbtn_image:
				Intent intent= new Intent(this,HomeWorkAddActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("userInfo", mLoginResultData);
				intent.putExtras(bundle);
				startActivityForResult(intent, RequestCode.PUBLISH_WORK);
				break;
		}
	}




	@Override
	public void onRefresh() {
		// Pull-to-refresh, InitView and the handler's page-1 path all come here, so each refresh
		// asks the network for page 1.
		PAGENO = 1;
		requestHomeworkList(isPublishRefresh,mLoginResultData.getSESSION_ID(),mLoginResultData.getTEACHER_ID(),PAGESIZE,PAGENO);
	}

	@Override
	public void onLoadMore() {
		// Example: with PAGEMAX 3 and PAGENO 3, 3 >= 3, so load-more stops. PAGEMAX 0 means no
		// response has set the page count yet.
		if (PAGEMAX == 0 || PAGENO >= PAGEMAX) {
			listView.stopLoadMore();
			listView.setPullLoadEnable(false);
		}else {
			// PAGENO is advanced before the request, and ErrClassListener or an empty cache lookup
			// steps it back. When offline, the next page is looked up in the local cache instead
			// of the network.
			PAGENO++;
			String str_PAGENO = String.valueOf(PAGENO);
			String str_PAGESIZE = String.valueOf(PAGESIZE);
            if (ConnectivityManagerHelper.isConnected(this)) {
                requestHomeworkList(isPublishRefresh,mLoginResultData.getSESSION_ID(),mLoginResultData.getTEACHER_ID(),PAGESIZE,PAGENO);
            }else{
                UpdataConfigCache(mTeacherId,mSessionId,str_PAGENO,str_PAGESIZE);
            }
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		      // Only a result from the publish screen with the matching result code starts a
		      // refresh. If the intent is null, publish keeps its earlier value.
		      if(requestCode==RequestCode.PUBLISH_WORK&&resultCode==ResultCode.PUBLISH_WORK){
		    	  PAGENO=1;
		    	  if(data!=null){
		    		  publish=data.getStringArrayListExtra("Publish");
		    	  }
		    	  // Published strings turn on the picture swap in response() and allow the scroll
		    	  // listener one more restore. Otherwise the refresh is a plain one.
		    	  if(publish!=null&&publish.size()>0){
		    		  isloadimage=true;
		    		  InitView(true);
		    	  }else{	  
					  InitView(false);
		    	  }
		    }
	}

	/**
	 * 成功家庭作业列表监听
	 */
	private class HomeworkListsRightListener implements Response.Listener<HomeworkListsBean> {
		/**
		 * Fixed when the request is made, so the response uses the publish state from that moment
		 * even if isPublishRefresh changes in between.
		 */
		private   boolean  isFile;
		public  HomeworkListsRightListener(boolean isFile){
			this.isFile=isFile;
		}
		@Override
		public void onResponse(HomeworkListsBean homeworkListsBean) {
			response(homeworkListsBean,isFile);
		}
	}
	/**
	 * 错误家庭作业列表监听
	 */
	private class ErrClassListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			listView.stopRefresh();
			listView.stopLoadMore();
			// Undoes the page advance made by onLoadMore so the next attempt asks for the same
			// page. Page 1 is never lowered.
			if(PAGENO>1){
				PAGENO--;
			}
			dismissCustomProgressDialog();	
			RequestError.Error(error);
			
		}
	}
	/**
	 * 删除作业成功后监听  	 
	 */
	class DelHomeworkRightListener implements Response.Listener<BaseResponseBean> {
		Dialog dialog;
		int    position;
		String homeworkId;
		public DelHomeworkRightListener(Dialog dialog,int   position) {
				this.dialog = dialog;
				this.position=position;
				// The id is read when the listener is built. onResponse finds the row to remove by
				// this id, not by position, so rows that moved in the meantime do not matter.
				this.homeworkId=mHomeworkList.get(position).getID();
		}
			@Override
			public void onResponse(BaseResponseBean responseBean) {
				// If no entry has the id, nothing is removed. Both dialogs are dismissed whether
				// or not the delete succeeded.
				if (responseBean.getRESULT().equals("OK")) {
					for (int i = 0; i < mHomeworkList.size(); i++) {
						if (homeworkId.equals(mHomeworkList.get(i).getID())) {
							mHomeworkList.remove(i);
							break;
						}
					}
					adapter.notifyDataSetChanged();
					mContext.showToast("删除作业成功！");
				} else {
					mContext.showToast(responseBean.getRESULTDESC());
				}
				dialog.dismiss();
				mContext.dismissDialog();		
		}
	}
	
	/**
	 * 监听删除作业
	 */
	class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
				long id) {	
				// The confirmation dialog is offered only on item rows whose TEACHERID matches the
				// logged-in teacher's id, ignoring case. Returning true in every case consumes the
				// long click, so no normal click follows.
				if(position>0 && mHomeworkList.get(position-1).getTEACHERID().equalsIgnoreCase(mTeacherId)){
						final Dialog dialog = mContext.createDialog(mContext, R.layout.common_dialog);
						TextView msg = (TextView) dialog.findViewById(R.id.common_dialog_message);
						Button okBtn = (Button) dialog.findViewById(R.id.common_dialog_right_btn);
						Button cancelBtn = (Button) dialog.findViewById(R.id.common_dialog_left_btn);
						msg.setText("是否删除该条作业？");
						okBtn.setText("确定");
						cancelBtn.setText("取消");
						okBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String homeworkId=mHomeworkList.get(position-1).getID();
								// The index is captured when the dialog is built. The success
								// listener removes the homework with this id from the list.
								requestDelHomework(mSessionId,mTeacherId,homeworkId,dialog,position-1);
							}
						});
						cancelBtn.setOnClickListener(new View.OnClickListener() {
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
	 *动态列表Item点击监听
	 *@param  context
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		Context      context;
		public MyOnItemClickListener(Context context){
			this.context=context;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Header position 0 is ignored. The item's title, teacher name, creation time and id
			// are passed to the detail screen.
			if(position>0){
				Intent  intent=new Intent(context,HomworkItemContentActivity.class);
				Bundle  bundle=new Bundle();
				bundle.putSerializable("userInfo", mLoginResultData);
				bundle.putString("title", mHomeworkList.get(position-1).getTITLE());
				bundle.putString("teacherName", mHomeworkList.get(position-1).getTEACHERNAME());
				bundle.putString("date", mHomeworkList.get(position-1).getCREATETIME());
				bundle.putString("homeworkId", mHomeworkList.get(position-1).getID());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
		
	}
	/**
	 *Handler  家庭作业
	 */
	@SuppressLint("HandlerLeak")
	class BackgroundHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA:
				// Read before response() runs, because response() can overwrite PAGENO with the
				// page number stored in the cached data.
				boolean isFirstPage = PAGENO == 1;
				Map<String, String> params = (Map<String, String>) msg.getData().getSerializable("data");
				ConfigCacheDao cacheDao = new ConfigCacheDao();
				
				String Tid=msg.getData().getString("teacherId");
				// The first matching cache row's JSON is parsed into the same bean type as a
				// network reply and passed to response() with isFile false, so no picture swap
				// happens from the cache.
				List<ConfigCacheBean> beans = cacheDao.findJsonBean(HomeworkActivity.this, Tid, params, "round2/homeworkList.do");
				if (beans != null) {
					try {
						if (beans.size() > 0) {
							HomeworkListsBean  getGardenMessageListBean=JacksonObjectMapper.getInstance().readValue(beans.get(0).getJson(), HomeworkListsBean.class);
							response(getGardenMessageListBean, false);
						}else{
							listView.stopLoadMore();
							if(PAGENO>1){
								PAGENO--;
							}
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(isFirstPage){
					// For a page-1 lookup the header is opened so the network refresh that follows
					// shows as in progress.
					listView.mHeaderView.setVisiableHeight((int)getResources().getDimension(R.dimen.visiableHeight));
					listView.mHeaderView.setState(2);
				}
				// Pull-to-refresh is turned on after the cache lookup, whether or not anything was
				// found.
				listView.setPullRefreshEnable(true);
				// A network refresh and the refreshing header follow only when this lookup was
				// for page 1. Cached later pages do not trigger one.
				if(isFirstPage){
					onRefresh();
					listView.mPullRefreshing=true;
					listView.resetHeaderHeight();
				}
				break;
			}
		}
	}
}
