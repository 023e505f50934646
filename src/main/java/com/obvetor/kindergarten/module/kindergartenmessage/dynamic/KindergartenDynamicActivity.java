/*
 * Shows a kindergarten's news feed: a paged list of garden messages under a header carousel of
 * pictures, where tapping a row or a picture opens a detail screen for that message. The teacher
 * and session ids from the launching intent drive two loads, each in two stages: a main-thread
 * Handler replays any cached JSON from ConfigCacheDao, and Volley POSTs to "piclist.do" and
 * "gardenMessageList.do" bring fresh data into responsePic and response. The paging fields PAGENO,
 * PAGEMAX and loadingMore are shared by pull-to-refresh, load-more, the cache path and the error
 * listener, and the failure paths step the page number back. When there is more than one picture,
 * a repeating AlarmManager broadcast advances the carousel every four seconds unless the user has
 * just touched it.
 */
package com.obvetor.kindergarten.module.kindergartenmessage.dynamic;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.bean.GetGardenMessageListBean;
import com.obvetor.kindergarten.common.bean.KindergartenMessagePicListBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.db.dao.ConfigCacheDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.JacksonObjectMapper;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.net.ConnectivityManagerHelper;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView;
import com.obvetor.kindergarten.common.widget.viewpager.CircleViewPager;
import com.obvetor.kindergarten.common.widget.viewpager.ViewPagerScroller;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 幼儿园动态
 *
 */
public class KindergartenDynamicActivity extends AbsBaseActivity 
		implements ViewPager.OnPageChangeListener , MFListView.OnRefreshListener , View.OnClickListener{

	/**
	 * Message codes that tell DBHandler which cached response to read: PICURL for the picture
	 * list, UPDATA for a message-list page.
	 */
	private final static int PICURL = 0;
	private final static int UPDATA = 1;
	private KindergartenDynamicFragmentAdapter adapter;
	private ArrayList<ImageView> images;
	/**
	 * Kept as a field so onDestroy can cancel the repeating carousel alarm.
	 */
	AlarmManager am ; 
	//用户是否触摸了轮播图
	private boolean PagerTouchFlag = false;
	//意图接受器
	private MyAlarmBroadCast alarmBroadCast;
	//定时器意图
	private PendingIntent pendingIntent;

	//当前页
	private int PAGENO = 1;
	//每页条目
	private int PAGESIZE = 10;
	//最大页数
	private int PAGEMAX = -1;
	//是否正在通过网络加载更多
	private boolean loadingMore = false;
	
	private MFListView list;
	//登陆用户信息
	private LoginBean userInfo;
	//登陆用户ID
	private String teacher_id;
	//登陆用户凭证
	private String session_id;
	//适配数据集合
	private ArrayList<GetGardenMessageListBean.ResultData.MessageContent> messageContentData;
	/**
	 * Picture records kept in the same order as Urls, so carousel index i maps to mDataList.get(i)
	 * when a picture is tapped.
	 */
	private ArrayList<KindergartenMessagePicListBean.ResultData> mDataList;
	private ArrayList<String> Urls;
	//头部图片滚动视图
	private CircleViewPager circleViewPager;
	//头部视图
	private View headline ;
	//手机屏幕高度
	private int displayHeight;

	
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kindergarten_dynamic_fragment);
		// InitUI must run first, because InitData sets the adapter and listeners on the list view
		// that InitUI looks up.
		InitUI();
		InitData();
	}
	
	private void InitUI(){
		InitTitle();
		headline = LayoutInflater.from(this).inflate(R.layout.kindergarten_header_headline , null);
		circleViewPager = (CircleViewPager) headline.findViewById(R.id.mViewpager);
		// This local value is used only for sizing here; SetPic fills the field of the same name
		// later.
		int displayHeight = WindowManagerHelper.getPixelsHeight(this);
		int displayWidth = WindowManagerHelper.getPixelsWidth(this);
		// On screens at most 720 pixels wide, the carousel height becomes 30% of the screen
		// height, e.g. a height of 1280 gives (int)(1280 * 0.3) = 384 pixels.
		if(displayWidth <= 720){
			ViewGroup.LayoutParams layoutParams = circleViewPager.getLayoutParams();
			layoutParams.height = (int) (displayHeight * 0.3);
			circleViewPager.setLayoutParams(layoutParams);
		}
		list = (MFListView) findViewById(R.id.dynamic_list);
		// Load-more stays off until response learns from the server that more pages exist.
		list.setPullLoadEnable(false);
		list.setDivider(null);
		// This logging listener stays in place only while there are fewer than two pictures;
		// SetPic replaces it with the activity itself when it turns on auto-scrolling.
		circleViewPager.setOnPageChangeListener(new ViewPagerChangeListener());	
	}
	
	private void InitData(){
		//获得登录信息
		userInfo = (LoginBean) getIntent().getSerializableExtra("userInfo");
		// The launching intent must carry a LoginBean under "userInfo". Without it,
		// getSerializableExtra returns null and this line throws.
		teacher_id = userInfo.getData().getTEACHER_ID();
		session_id = userInfo.getData().getSESSION_ID();
		//初始化数据集
		mDataList = new ArrayList<KindergartenMessagePicListBean.ResultData>();
		messageContentData = new ArrayList<GetGardenMessageListBean.ResultData.MessageContent>();
		Urls = new ArrayList<String>();
		//适配器
		adapter = new KindergartenDynamicFragmentAdapter(this);
		adapter.setMessageContentData(messageContentData);
		String pageNo = String.valueOf(PAGENO);
		String pageSize = String.valueOf(PAGESIZE);
		//进入页面后第一次加载之前显示滚动条
		showProgressDialog("正在加载...");
		//请求图片数据
		requestPicUrls(teacher_id, session_id);
		//获取缓存
		UpdataConfigCache(teacher_id, session_id, pageNo, pageSize);
		// Both cache reads are queued as Handler messages that run after onCreate returns, so the
		// adapter and refresh listener are attached before any data arrives.
		list.setAdapter(adapter);
		list.setOnRefreshListener(this);
		list.setPullRefreshEnable(true);
		MyOnItemClickListener listener = new MyOnItemClickListener();
		list.setOnItemClickListener(listener);
	}
	
	/**
	 * 初始化标题
	 */
	private void InitTitle(){
		InitTile(this, "#dc5664");
		setTitleText("园区信息");
		setLeftVisiable(true);
		setRightVisiable(false, null, 0);
		setLeftnOnClickListener(this);
	}
	

	/**
	 * 展示轮播图
	 */
	private void SetPic(){
		//先注销意图接收器
                if (alarmBroadCast != null) {
        			// SetPic can run twice (cached pictures, then network pictures), so the
        			// earlier receiver is removed to keep a single receiver advancing the pager.
        			unregisterReceiver(alarmBroadCast);
        			alarmBroadCast = null;
                }
		//清空指示器
		((LinearLayout) headline.findViewById(R.id.ViewPagerIndex)).removeAllViews();
		//清空之前的图片
		images = new ArrayList<ImageView>();
		//获取屏幕高度
		displayHeight = WindowManagerHelper.getPixelsHeight(this);
		for (int i = 0; i < Urls.size(); i++) {
			ImageView imageView = new ImageView(this);
			// The placeholder stays visible until ImageLoader finishes fetching the URL.
			imageView.setImageResource(R.drawable.friends_sends_pictures_no);
			//ImageLoader加载网络图片
			ImageLoader.getInstance().displayImage(Urls.get(i), imageView , new FirstDisplayListenerAnimateion());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The index is captured so that each click looks up the matching mDataList entry;
			// responsePic fills Urls and mDataList together, in the same order.
			final int index = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String gid = mDataList.get(index).getGARDENMESSAGEID();
					Intent intent = new Intent();
					intent.setClass(KindergartenDynamicActivity.this, KindergartenDynamicFragmentItemContentActivity.class);
					intent.putExtra("GardenMessageId", gid);
					intent.putExtra("SessionId", session_id);
					intent.putExtra("TeacherId", teacher_id);
					startActivity(intent);
				}
			});
			images.add(imageView);
		}
		//将图片控件指针集合添加导自定义轮播图控件中
		circleViewPager.SetData(images);
		//初始化指示器控件
		for (int i = 0; i < images.size(); i++) {
			// Each indicator dot is a square of displayHeight / 90 pixels, e.g. 1920 / 90 = 21
			// pixels, with 10 pixels of margin on each side.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					displayHeight / 90, displayHeight / 90);
			param.gravity = Gravity.CENTER;
			param.leftMargin = 10;
			param.rightMargin = 10;
			View dot = new View(this);
			dot.setLayoutParams(param);
			((LinearLayout) headline.findViewById(R.id.ViewPagerIndex)).addView(dot);
			dot.setBackgroundResource(R.drawable.dot1);
		}
		//当图片数量大于1时，激活图片切换功能
		if(Urls.size()> 1){
			circleViewPager.setOnPageChangeListener(this);
			ViewPagerScroller vps = new ViewPagerScroller(this);
			vps.setScrollDuration(1500);
			vps.initViewPagerScroll(circleViewPager);
			SetViewPagerIndexSelect(circleViewPager.getCurrentItem() , images.size());
			// images.size() * 100 is a multiple of the picture count, so the modulo in
			// SetViewPagerIndexSelect maps it to dot 0, e.g. 3 pictures give item 300 and 300 % 3
			// = 0.
			circleViewPager.setCurrentItem(images.size() * 100);
			// 注册一个图片滚动的广播接收
			alarmBroadCast = new MyAlarmBroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("PicScrollBroadCastAction");
			registerReceiver(alarmBroadCast, filter);
			// 每隔一定时间发送一次滚动图片的广播
			Intent intent2 = new Intent("PicScrollBroadCastAction");
			// With request code 0 and no flags, a later SetPic gets back the same PendingIntent,
			// and setRepeating on it replaces the earlier alarm rather than adding another.
			pendingIntent = PendingIntent.getBroadcast(this, 0, intent2, 0);
			am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// An RTC alarm first fires 4 seconds from now and then every 4 seconds, and it does
			// not wake a sleeping device.
			am.setRepeating(AlarmManager.RTC,
					System.currentTimeMillis() + 1 * 4000, 1 * 4000,
					pendingIntent);

			// ==========================
			// 对用户滑动图片时做一些控制
			// ===========================
			//滑动监听
			circleViewPager.setOnTouchListener(
					new View.OnTouchListener() {
						//当手动滑动viewpager时，调用此方法
						@Override
						public boolean onTouch(View arg0,MotionEvent arg1) {
							// Marks a manual touch so the next alarm tick skips one automatic
							// advance. Returning false lets the pager still handle the swipe.
							PagerTouchFlag = true;
							return false;
						}
					});
		}
	}
		
	/**
	 * 图片轮播指示器位置改变
	 * @param randomInt
	 * @param size
	 */
	protected void SetViewPagerIndexSelect(int randomInt , int size) {
		// Highlights the dot at position % size with dot2 and resets every other dot to dot1, e.g.
		// position 302 with 3 pictures highlights dot 2.
		for (int i = 0; i < ((LinearLayout) headline.findViewById(R.id.ViewPagerIndex)).getChildCount(); i++) {
			if (i == randomInt % size) {
				((LinearLayout) headline.findViewById(R.id.ViewPagerIndex)).getChildAt(i).setBackgroundResource(R.drawable.dot2);
			} else {
				((LinearLayout) headline.findViewById(R.id.ViewPagerIndex)).getChildAt(i).setBackgroundResource(R.drawable.dot1);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int randomInt) {
		// Pager positions are virtual and keep growing, so they are reduced modulo the picture
		// count to pick a dot.
		SetViewPagerIndexSelect(randomInt , images.size());
	}
	
	/**
	 * 请求园区轮播图
	 * @param Tid
	 * @param Sid
	 */
	private void requestPicUrls(String Tid , String Sid){
		Map<String , String> params = new HashMap<String, String>();
		params.put("TEACHER_ID", Tid);
		params.put("SESSION_ID", Sid);
		// DBHandler reads the cached picture list when the main looper reaches this message, while
		// the network request below runs in parallel. Either result can reach responsePic first.
		Message message = new Message();
		message.what = PICURL;
		Bundle bundle = new Bundle();
		message.setData(bundle);
		bundle.putString("teacherId", Tid);
		bundle.putSerializable("data", (Serializable) params);
		DBHandler handler = new DBHandler();
		handler.sendMessage(message);
		// A reply is handled by GetPicRightListener, which calls responsePic; a failure goes to
		// ErrListener.
		HttpAPI.createAndStartPostRequest(this, "piclist.do", params, null, KindergartenMessagePicListBean.class, new GetPicRightListener(), new ErrListener() , true);
	}
	
	/**
	 * 请求轮播图成功数据处理
	 * @param bean
	 */
	private void responsePic(KindergartenMessagePicListBean bean) {
		// responsePic runs once for the cached data and again for the network data. Each run
		// rebuilds Urls and the header from scratch, so the two runs do not stack up.
		String result = bean.getRESULT();
		list.stopLoadMore();
		//清空轮播图图路径数据集合
		Urls.clear();
		//判断头部轮播图视图是否存在，存在则移除
		if(headline != null){
			// The header is removed before it may be added again, so the list never holds two
			// copies of it.
			list.removeHeaderView(headline);
		}
		if(result.equals("OK")){
			ArrayList<KindergartenMessagePicListBean.ResultData> data = bean.getRESULTDATA();
			mDataList.clear();
			mDataList.addAll(data);
			for(int i= 0 ; i<data.size(); i++){
				Urls.add(data.get(i).getPIC());
			}
			//当图片路径数据集合大于0，立即刷新轮播图控件数据
			if(Urls.size() > 0){
				// The header is added back only when there is at least one picture; with none, the
				// list shows no carousel.
				list.addHeaderView(headline);
				SetPic();
				adapter.notifyDataSetChanged();
			}
		}else if(result.equals("NOLOGIN")){
			NoLoginToast.haveNoLogin(this);
		}else if(result.equals("ERR")){
			Toast.makeText(this, bean.getRESULTDESC(), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * 请求园区信息列表
	 * @param Tid
	 * @param Sid
	 */
	private void requestMessageList(String Tid , String Sid ,String pageNo , String pageSize){
		Map<String , String> params = new HashMap<String, String>();
		params.put("TEACHER_ID", Tid);
		params.put("SESSION_ID", Sid);
		params.put("PAGENO", pageNo);
		params.put("PAGESIZE", pageSize);
		// A reply goes through GetGardenMessageListRightListener into response; a failure goes to
		// ErrListener, which undoes a load-more page increment.
		HttpAPI.createAndStartPostRequest(this, "gardenMessageList.do", params, null, GetGardenMessageListBean.class, new GetGardenMessageListRightListener(), new ErrListener() , true);
	}
	
	
	/**
	 * 更新缓存视图数据
	 * @param Tid
	 * @param Sid
	 * @param pageNo
	 * @param pageSize
	 */
	private void UpdataConfigCache(String Tid, String Sid ,String pageNo , String pageSize) {
		// Does no network work itself: it posts UPDATA to DBHandler, which shows the cached page
		// and, for page 1 only, then calls onRefresh.
		Map<String, String> params = new HashMap<String, String>();
		params.put("TEACHER_ID", Tid);
		params.put("SESSION_ID", Sid);
		params.put("PAGENO", pageNo);
		params.put("PAGESIZE", pageSize);
		Message message = new Message();
		message.what = UPDATA;
		Bundle bundle = new Bundle();
		message.setData(bundle);
		bundle.putSerializable("data", (Serializable) params);
		bundle.putString("teacherId", Tid);
		DBHandler handler = new DBHandler();
		handler.sendMessage(message);
	}
	
	/**
	 * 请求园区信息数据成功后数据处理
	 * @param bean
	 */
	private void response(GetGardenMessageListBean bean) {
		// Closes the "正在加载..." dialog that InitData opened, whether this reply came from the cache
		// or the network.
		dismissDialog();
		String result = bean.getRESULT();
		//如果当前页为第一页，则清空集合数据
		if(PAGENO == 1){
			messageContentData.clear();
		}
		list.stopLoadMore();
		if (result.equals("OK")) {
			GetGardenMessageListBean.ResultData data = bean.getRESULTDATA();
			// Both counters are taken from the reply, so the server's page number overrides the
			// local one.
			PAGEMAX = Integer.valueOf(data.getMAXPAGE());
			PAGENO = Integer.parseInt(data.getPAGENO());
			// A MAXPAGE of 0 means there are no messages, so a toast is shown instead of adding
			// rows.
			if(PAGEMAX > 0){
				messageContentData.addAll(data.getGARDENMESSAGELIST());
				adapter.setMessageContentData(messageContentData);
				adapter.notifyDataSetChanged();
			}else{
				showToast("没有动态!");
			}
			// Load-more is offered only while pages remain, e.g. PAGENO 2 of PAGEMAX 3 turns it
			// on, and PAGENO 3 of 3 turns it off.
			if(PAGENO >= PAGEMAX){
				list.setPullLoadEnable(false);
			}else{
				list.setPullLoadEnable(true);
			}
		}else if (result.equals("ERR")) {
				Toast.makeText(this, bean.getRESULTDESC(), Toast.LENGTH_SHORT).show();
			}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 将广播注册器卸 载掉
		if (alarmBroadCast != null)
			unregisterReceiver(alarmBroadCast);
		// Without cancelling, the alarm would keep firing broadcasts after this screen is gone.
		if (am != null && pendingIntent != null)
			am.cancel(pendingIntent);
	}

	/***
	 * 按照时间设置图片的更新状态
	 * 
	 */
	public class MyAlarmBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("PicScrollBroadCastAction")) {
				// The flag is cleared on the skipped tick. A touch 1 second after one tick
				// therefore cancels the advance 3 seconds later, and auto-scrolling resumes on the
				// tick after that.
				if (PagerTouchFlag == false) {
					circleViewPager.setCurrentItem(circleViewPager.getCurrentItem() + 1, true);
				} else {
					PagerTouchFlag = false;
				}
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Clearing loadingMore keeps a failed refresh from making ErrListener step PAGENO below 1.
		loadingMore = false;
		PAGENO = 1;
		String pageNo = String.valueOf(PAGENO);
		String pageSize = String.valueOf(PAGESIZE);
		requestMessageList(teacher_id, session_id, pageNo, pageSize);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// PAGEMAX is -1 until the first reply arrives, so PAGENO 1 >= -1 also stops load-more at
		// that point.
		if(PAGEMAX == 0 || PAGENO >= PAGEMAX){
			list.stopLoadMore();
			list.setPullLoadEnable(false);
		}else{
			// The page number advances before the request. ErrListener, or a cache miss in
			// DBHandler, steps it back if no data comes.
			PAGENO++;
			String pageNo = String.valueOf(PAGENO);
			String pageSize = String.valueOf(PAGESIZE);
			//获得网络状态标识
			boolean flag = ConnectivityManagerHelper.isConnected(this);
			if(flag){
				loadingMore = true;
				requestMessageList(teacher_id, session_id , pageNo, pageSize);
			}else{
				// When offline, the next page is read from the cache instead. loadingMore stays
				// false because no network request is pending.
				UpdataConfigCache(teacher_id, session_id, pageNo, pageSize);
			}
		}
	}
	
	/**
	 * 网络请求园区信息列表---成功
	 *
	 */
	private class GetGardenMessageListRightListener implements Response.Listener<GetGardenMessageListBean>{
		@Override
		public void onResponse(GetGardenMessageListBean bean) {
			// Cleared before response runs, so that a later error does not undo a page that has
			// already loaded.
			loadingMore = false;
			//刷新停止
			list.stopRefresh();
			//加载更多停止
			list.stopLoadMore();
			//数据处理
			response(bean);
		}
	}
	
	/**
	 * 网络请求园区轮播图列表---成功
	 *
	 */
	class GetPicRightListener implements Response.Listener<KindergartenMessagePicListBean>{
		@Override
		public void onResponse(KindergartenMessagePicListBean bean) {
			responsePic(bean);
		}
	}
	
	/**
	 * 网络请求--失败
	 *
	 */
	private class ErrListener implements Response.ErrorListener{
		@Override
		public void onErrorResponse(VolleyError error) {
			list.stopRefresh();
			list.stopLoadMore();
			dismissDialog();
			// Only a failed network load-more undoes its increment, e.g. PAGENO 3 goes back to 2.
			// A failed refresh leaves the page number as it is.
			if (loadingMore) {
				loadingMore = false;
				PAGENO--;
			}
			RequestError.Error(error);
		}
	}
	
	
	/**
	 * list列表item点击监听
	 *
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			Intent intent = new Intent();
			intent.setClass(KindergartenDynamicActivity.this, KindergartenDynamicFragmentItemContentActivity.class);
			// The position counts the header rows, so they are subtracted, e.g. with one carousel
			// header, position 1 is message 0.
			String gid = messageContentData.get(position - list.getHeaderViewsCount()).getID();
			intent.putExtra("GardenMessageId", gid);
			intent.putExtra("SessionId", session_id);
			intent.putExtra("TeacherId", teacher_id);
			startActivity(intent);
		}
	}

	/**
	 * 左侧返回
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
	
	/**
	 * 图片第一次装夹监听器
	 *
	 */
	private static class FirstDisplayListenerAnimateion extends SimpleImageLoadingListener {
		/**
		 * A static, synchronized list shared by every listener for the life of the process, so
		 * each URI fades in only the first time it is shown.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the loaded bitmap in over 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	//碎片回调接口
	public static interface GetDynamicParamsListener {
		/**
		 * Callbacks that return the session id and the teacher id as strings.
		 */
		String getDynamicSessionId();
		String getDynamicTeacherId();
	}
	
	/**
	 * 轮播图页面切换监听器
	 *
	 */
	private class ViewPagerChangeListener implements ViewPager.OnPageChangeListener{
		/**
		 * Only prints pager events to standard output; it changes no state.
		 */
		@Override
		public void onPageSelected(int index) {
			System.out.println("---------------------->"+index);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			System.out.println("---------------------->"+arg0);
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			System.out.println("---------------------->"+arg0);
		}
	}
	
	
	/**
	 * 数据库处理
	 *
	 */
	private class DBHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is created on the main thread, so these cache queries and JSON parses
			// run on the UI thread.
			switch(msg.what){
			//更新轮播图图片地址
			case PICURL:
				@SuppressWarnings("unchecked")
				Map<String , String> params = (Map<String, String>) msg.getData().getSerializable("data");
				//配置缓存表 数据库处理类
				ConfigCacheDao cacheDao = new ConfigCacheDao();
				//获取查询关键字
				String teacherId = msg.getData().getString("teacherId");
				//查询缓存表
				List<ConfigCacheBean> findJsonBean = cacheDao.findJsonBean(KindergartenDynamicActivity.this,
						teacherId, params, "piclist.do");
				// Parse errors in cached JSON are only logged; the network reply can still fill
				// the view.
				try {
					// A null or empty cache result does nothing here, so the carousel waits for
					// the network reply.
					if (findJsonBean != null) {
						if (findJsonBean.size() > 0) {
							KindergartenMessagePicListBean kindergartenMessagePicListBean = JacksonObjectMapper.getInstance().readValue(findJsonBean.get(0).getJson(), KindergartenMessagePicListBean.class);
							responsePic(kindergartenMessagePicListBean);
						}
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// Serves both the first load and an offline load-more, and tells them apart by the
			// current page.
			case UPDATA:
				// Captured before response() runs, because response() may overwrite PAGENO with
				// the page number from the cached JSON.
				boolean isFirstPage = PAGENO == 1;
				@SuppressWarnings("unchecked")
				Map<String , String> params2 = (Map<String, String>) msg.getData().getSerializable("data");
				//配置缓存表 数据库处理类
				ConfigCacheDao cacheDao2 = new ConfigCacheDao();
				//获取查询关键字
				String teacherId2 = msg.getData().getString("teacherId");
				//查询缓存表
				List<ConfigCacheBean> findJsonBean2 = cacheDao2.findJsonBean(KindergartenDynamicActivity.this, 
						teacherId2, params2,"gardenMessageList.do");
				String[] dateOfDays = (String[]) msg.getData().getSerializable("dateOfDays");
				try {
					if (findJsonBean2 != null) {
						if (findJsonBean2.size()>0) {
							GetGardenMessageListBean getGardenMessageListBean = JacksonObjectMapper.getInstance().readValue(findJsonBean2.get(0).getJson(), GetGardenMessageListBean.class);
							response(getGardenMessageListBean);
						}else{
							// With no cached page, the loading dialog closes here. The network
							// reply fills the list later; a load-more stops and keeps its page.
							dismissDialog();
							list.stopLoadMore();
							if(PAGENO>1){
								PAGENO--;
							}
						}
					}
				}catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// After cached page 1 is applied, the list header is shown at its refreshing
				// height, and page 1 is then requested from the network.
				// Only page 1 triggers a network refresh here. An offline load-more that fell back
				// to the cache must not reset paging to page 1.
				if(isFirstPage){
				list.mHeaderView.setVisiableHeight((int) getResources().getDimension(R.dimen.visiableHeight));
				//设置头部控件状态
				list.mHeaderView.setState(2);
				//允许下拉刷新
				list.setPullRefreshEnable(true);
					//刷新第一页数据
					onRefresh();
				//将 标示位设置刷新 设置为true ；
				list.mPullRefreshing = true;
				//重置滑动视图
				list.resetHeaderHeight();
				}
				// For pages after the first, no network call follows, so the page shown comes only
				// from the cache.
				break;
			}
		}
	}
}
