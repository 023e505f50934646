/*
 * Shows one homework as a header (title, date, sender, pictures, content and comment count) above
 * a paged list of children's submissions. The first load and pull-to-refresh call
 * homeworkDetail.do, which returns the homework together with the first page of submissions.
 * Load-more calls childrenhomeworkList.do for each later page. Both replies share PAGENO, PAGEMAX
 * and mChildrenHomeworks, which the adapter reads. Without a network, each request's parameters
 * are posted to DBHandler instead. DBHandler reads cached JSON for the same endpoint and
 * parameters and passes it to the same response methods, so cached and live data follow one path.
 */
package com.obvetor.kindergarten.module.homework.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.bean.HomeworkDetailsBean;
import com.obvetor.kindergarten.common.bean.HomeworkDetailsCommentBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.db.dao.ConfigCacheDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.JacksonObjectMapper;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.http.volleyImage.ImageCacheManager;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView;
import com.obvetor.kindergarten.common.widget.mflistview.MyGridView;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;
import com.obvetor.kindergarten.module.classmanage.dynamic.PictureAdapter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomworkItemContentActivity extends AbsBaseActivity implements View.OnClickListener ,MFListView.OnRefreshListener{
	/**
	 * Static, so these three hold the values set by the most recently created instance.
	 */
	public static String mSessionId;
	public static String mTeacherId;
	public static String mTeacherName;
	private String mDate;
	private String mTitle;
	private String mHomeworkId;
	private ArrayList<String> mImgList;
	/**
	 * Submissions shown in the list. The adapter holds this same list, so changes here appear
	 * after notifyDataSetChanged.
	 */
	private ArrayList<HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks> mChildrenHomeworks;
	
    private MFListView list;
	private HomworkItemContentAdapter adapter;
	private LoginBean.LoginResultData mLoginResultData;
	//头信息布局
	private View headline;
	//标题，时间，来自，评论数，内容
	private TextView tv_title,tv_date,tv_from,tv_comment_count,tv_content;
	private MyGridView myGridView;
    private ImageView onePicture;
    private LinearLayout contentLayout;
    private View   lins;
    
    /**
     * Submissions requested per page. Both endpoints receive it as the page size.
     */
    private int PAGESIZE = 5;
	/**
	 * Page count reported by the last successful reply. It stays 0 until the first one, and
	 * onLoadMore treats 0 as no more pages.
	 */
	private int PAGEMAX;
	/**
	 * Next page to request. The detail reply counts as page 1, so after it PAGENO is 2 and
	 * load-more asks for page 2.
	 */
	private int PAGENO = 1;
	private static final int DETAIL=0;
	private static final int COMENT=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_main_item_content);
		
		InitUI();
		InitData();
		// InitView runs after InitData because it shows the title, date and teacher name that
		// InitData reads from the intent.
		InitView();
	}
	
	/**
	 * 初始化UI
	 */
	private void InitUI() {
		InitTitle();
		headline = LayoutInflater.from(HomworkItemContentActivity.this).inflate(R.layout.homework_publish_heand, null);
		tv_title = (TextView) headline.findViewById(R.id.homework_title_content);
		lins=headline.findViewById(R.id.lins);
        tv_date = (TextView) headline.findViewById(R.id.homework_time_content);
        tv_from = (TextView) headline.findViewById(R.id.homework_from_content);
        myGridView = (MyGridView) headline.findViewById(R.id.classdynamic_gridview);
        onePicture = (ImageView) headline.findViewById(R.id.one_picture);
        tv_content = (TextView) headline.findViewById(R.id.homework_content_content);
        tv_comment_count = (TextView) headline.findViewById(R.id.homework_comment_count);
        contentLayout = (LinearLayout) headline.findViewById(R.id.content_layout);
		list = (MFListView) findViewById(R.id.homework_detail_list);
		// The header must be added before InitData calls setAdapter on the list.
		list.addHeaderView(headline);
		
		// 设置GridView的点击事件
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//跳转到大图界面
				picBrower(mImgList,position);
			}
		});
		onePicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到大图界面
				picBrower(mImgList,0);
			}
		});	
	}
	
	//跳转到大图界面
	private void picBrower(ArrayList<String> ImageList, int position) {
		Intent intent = new Intent(HomworkItemContentActivity.this, PictureBrowerAcitivty.class);
		// 跳转到预览界面
		intent.putStringArrayListExtra("Pic_List", ImageList);
		intent.putExtra("Pic_Position", position);
		startActivity(intent);
	}
    
	private void InitData() {
		// The "userInfo" extra must be present, because the session and teacher ids are read from
		// it directly.
		mLoginResultData=(LoginBean.LoginResultData) getIntent().getSerializableExtra("userInfo");
		mSessionId = mLoginResultData.getSESSION_ID();
		mTeacherId = mLoginResultData.getTEACHER_ID();
		mHomeworkId = getIntent().getStringExtra("homeworkId");
		mTitle = getIntent().getStringExtra("title");
		mImgList = new ArrayList<String>();
		mChildrenHomeworks=new ArrayList<HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks>();
		//list设置加载和刷新的监听器
		list.setOnRefreshListener(this);
		// Load-more stays off until a reply shows there are further pages.
		list.setPullLoadEnable(false);
		
		adapter = new HomworkItemContentAdapter(mTeacherId,HomworkItemContentActivity.this,mChildrenHomeworks);
		
		list.setAdapter(adapter);
		
		mTeacherName = getIntent().getStringExtra("teacherName");
		mDate = getIntent().getStringExtra("date");
		
		showProgressDialog("正在加载...");
		requestHomeworkDetails(mSessionId, mTeacherId,mHomeworkId,PAGESIZE);
        
	}
	
	private void InitView() {
		tv_title.setText(mTitle);
		tv_date.setText(mDate);
		tv_from.setText("来自：" + mTeacherName);
	}
	
	private void InitTitle() {
		InitTile(this, "#dc5664");
        setTitleText("亲子作业");
        setLeftVisiable(true);
        setRightVisiable( true,null, 1);
        //添加监听器
        setLeftnOnClickListener(this);
		
	}

	private void requestHomeworkDetails(String sessionId,String teacherId,String HomeworkId,int pageSize) {
		// The detail request sends no page number; it always returns the first page.
		Map<String, String> params = RequestMap.requestHomeworkDetailParams(sessionId, teacherId,HomeworkId,String.valueOf(pageSize));
		if (Utils.checkNetWork(HomworkItemContentActivity.this)) {
				HttpAPI.createAndStartPostRequest(HomworkItemContentActivity.this,
						"homeworkDetail.do", params, null, HomeworkDetailsBean.class,
						new HomeworkDetailsRightListener(), new ErrClassListener(),true);

			} else {
				// 无网络时从本地缓存读取
				Message message=new Message();
				message.what=DETAIL;
				Bundle b=new Bundle();
                
				// The Bundle is attached before it is filled. Because it is the same object, the
				// entries added afterwards still reach the handler.
				message.setData(b);
				// The map is cast to Serializable so that it can be stored in the Bundle.
				// DBHandler uses it, together with the teacher id and the endpoint name, as the
				// cache lookup key.
				b.putSerializable("data", (Serializable) params);
				b.putString("teacherId", teacherId);
				// The Handler is created on the UI thread, so the cached data is loaded on that
				// thread after this method returns.
				new DBHandler().sendMessage(message);
				showToast("没有网络连接哦");

			}
		
	}
	
	private void requestHomeworkDetailsComents(String sessionId,String teacherId,String HomeworkId,int PageSize,int PageNo) {
		Map<String, String> params = RequestMap.requestHomeworkDetailCommentsParams(sessionId, teacherId,HomeworkId,String.valueOf(PageSize),String.valueOf(PageNo));
		if (Utils.checkNetWork(HomworkItemContentActivity.this)) {
				HttpAPI.createAndStartPostRequest(HomworkItemContentActivity.this,
						"childrenhomeworkList.do", params, null, HomeworkDetailsCommentBean.class,
						new HomeworkDetailsListRightListener(), new ErrClassListener(),true);

			} else {
				 // 无网络时从本地缓存读取
				 Message message=new Message();
				 message.what=COMENT;
				Bundle b=new Bundle();
				message.setData(b);
				b.putString("teacherId", teacherId);
				b.putSerializable("data", (Serializable) params);
				new DBHandler().sendMessage(message);
				showToast("没有网络连接哦");

			}
		
	}
	private class ErrClassListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			dismissDialog();
			// Both indicators are stopped, because the error may come from a refresh or from a
			// load-more.
			list.stopLoadMore();
			list.stopRefresh();
			// The content layout is made visible here, as in responseDetail, so the header appears
			// even when loading fails.
			contentLayout.setVisibility(View.VISIBLE);
			RequestError.Error(error);
		}
	}

	private class HomeworkDetailsRightListener implements Response.Listener<HomeworkDetailsBean> {
		@Override
		public void onResponse(HomeworkDetailsBean response) {
			responseDetail(response);
		}
	}
	private void responseDetail(HomeworkDetailsBean response) {
		System.out.println(response);
		list.stopLoadMore();
		//如果是刷新的话，清空pic和数据集合
		if (PAGENO == 1) {
			list.stopRefresh();
			mImgList.clear();
			mChildrenHomeworks.clear();
			adapter.notifyDataSetChanged();
		}
		if (response.getRESULT().equals("OK")) {
			HomeworkDetailsBean.ResultData.HomeWork homework=response.getRESULTDATA().getHOMEWORK();
			PAGEMAX =Integer.valueOf(response.getRESULTDATA().getMAXPAGE());
			// The detail reply holds page 1, so PAGENO moves to 2 for the next load-more.
			PAGENO++;
			if(homework!=null){
			mImgList.addAll(homework.getPIC());
			//配置适配器
			if(mImgList.size()>0){
				
				// Two or more pictures go into the grid. Exactly one is shown large in onePicture,
				// with a size suffix from WindowManagerHelper appended to its URL. With none, both
				// views keep their previous visibility.
				if(mImgList.size()>1){
					myGridView.setVisibility(View.VISIBLE);
					onePicture.setVisibility(View.GONE);
					PictureAdapter Imaadapter = new PictureAdapter(mImgList, HomworkItemContentActivity.this);
					myGridView.setAdapter(Imaadapter);
				}else{
					myGridView.setVisibility(View.GONE);
					onePicture.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(mImgList.get(0)+WindowManagerHelper.WindowImageHW(this), onePicture);
				}
			}
			if(homework.getCONTENT()!=null){
				// Converts smiley codes in the text into image spans before showing it.
				CharSequence convertContent = SmileyParser.getInstance().addSmileySpans(homework.getCONTENT());
				tv_content.setText(convertContent);
			}
			tv_comment_count.setText("点评作业("+homework.getCHILDRENHOMEWORKS_COUNT()+")");
			ArrayList<HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks> childrenHomework = homework.getCHILDRENHOMEWORKS();
			
			if (childrenHomework.size() > 0) {
				lins.setVisibility(View.VISIBLE);
				// PAGENO - 1 is the page just received. For example, with MAXPAGE 1, PAGENO goes
				// to 2, 1 <= 1 holds, and load-more is turned off. With MAXPAGE 3, it stays on.
				if (PAGEMAX <= PAGENO - 1) {
					list.setPullLoadEnable(false);
				} else {
					list.setPullLoadEnable(true);
				}
				mChildrenHomeworks.addAll(childrenHomework);
							adapter.notifyDataSetChanged();
			} 
			}
			dismissDialog();
		} else {
			showToast(response.getRESULTDESC());
			dismissDialog();
		}
		// Runs for both OK and non-OK replies, so the header is shown once any detail reply
		// arrives.
		contentLayout.setVisibility(View.VISIBLE);
	}
	
	private class HomeworkDetailsListRightListener implements Response.Listener<HomeworkDetailsCommentBean> {
		@Override
		public void onResponse(HomeworkDetailsCommentBean response) {
			responseDetailsComment(response);
		}
	}
	/**
	 * Appends one further page of submissions. The list is not cleared here, and a reply that is
	 * not OK changes no state beyond stopping the load-more indicator.
	 */
	private void responseDetailsComment(HomeworkDetailsCommentBean response) {
		System.out.println(response);
		list.stopLoadMore();
		
		if (response.getRESULT().equals("OK")) {
			PAGEMAX =Integer.valueOf(response.getRESULTDATA().getMAXPAGE());
			PAGENO++;
			ArrayList<HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks> childrenHomeworkList = response.getRESULTDATA().getCHILDRENHOMEWORKS();
							
			if (childrenHomeworkList.size() > 0) {
				lins.setVisibility(View.VISIBLE);
					// Same end-of-pages check as for the detail reply. For example, with MAXPAGE
					// 3, receiving page 3 sets PAGENO to 4, 3 <= 3 holds, and load-more turns off.
					if(PAGEMAX<=PAGENO-1){
						list.setPullLoadEnable(false);
					}else{
						list.setPullLoadEnable(true);
					}
				
				mChildrenHomeworks.addAll(childrenHomeworkList);
				adapter.notifyDataSetChanged();
			}
		} 
	}
	
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.kindergarten_leftbtn:

			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		// Resetting to page 1 makes responseDetail clear the old pictures and submissions before
		// filling them again.
		PAGENO = 1;
		// Load-more is turned off while refreshing, and the reply turns it back on if more pages
		// remain.
		list.setPullLoadEnable(false);
		requestHomeworkDetails(mSessionId, mTeacherId,mHomeworkId,PAGESIZE);
	}

	@Override
	public void onLoadMore() {
		// Requests the page in PAGENO only when a reply has given a page count and that page
		// exists. For example, with PAGEMAX 3 and PAGENO 4, this branch is skipped.
		if ( PAGEMAX!=0&&PAGENO<= PAGEMAX) {
			requestHomeworkDetailsComents(mSessionId, mTeacherId,mHomeworkId,PAGESIZE,PAGENO);
		} else {
			showToast("没有更多的记录");
			list.stopLoadMore();
			list.setPullLoadEnable(false);
		}
		
	}
	
	/**
	 * Puts a bitmap, once it has loaded, into the single-picture view.
	 */
	private class PortraitResponseListener extends ImageCacheManager.ImageResponseListener{

		@Override
		public void onSuccessResponse(Bitmap response) {
			onePicture.setImageBitmap(response);
			
		}
	}

	

	/**
	 * Replays a request from the local cache when there is no network. msg.what chooses the
	 * endpoint, and the Bundle carries the request parameters and the teacher id used as the cache
	 * key.
	 */
	private class DBHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case DETAIL:
				ConfigCacheDao cdao = new ConfigCacheDao();
				Map<String, String> param=(Map<String, String>) msg.getData().getSerializable("data");
				String teacherId=msg.getData().getString("teacherId");
				// Looks up cached replies for this teacher, these parameters and this endpoint.
				// Only the first match is used.
				List<ConfigCacheBean> findJsonBean = cdao.findJsonBean(HomworkItemContentActivity.this, teacherId, param, "homeworkDetail.do");
				if (findJsonBean != null) {
					try {
						if (findJsonBean.size() > 0) {
							HomeworkDetailsBean homeworkDetailsBean = JacksonObjectMapper.getInstance().readValue(
									findJsonBean.get(0).getJson(), HomeworkDetailsBean.class);
							// Cached data goes through the same handler as a live reply, including
							// the page-1 clearing and the PAGENO increment.
							responseDetail(homeworkDetailsBean);
						} else {
							// When the cache has no entry, the dialog and both list indicators are
							// stopped, since no reply will follow.
							dismissDialog();
							list.stopRefresh();
							list.stopLoadMore();
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			// Same as the detail case, but it reads the childrenhomeworkList.do cache and appends
			// that page through responseDetailsComment.
			case COMENT:
				ConfigCacheDao dao = new ConfigCacheDao();
				Map<String, String> param2=(Map<String, String>) msg.getData().getSerializable("data");
				String teacherId2=msg.getData().getString("teacherId");
				List<ConfigCacheBean> findJsonBean2 = dao.findJsonBean(HomworkItemContentActivity.this, teacherId2, param2, "childrenhomeworkList.do");
				String[] dateOfDays1=(String[]) msg.getData().getSerializable("dateOfDays");
				if (findJsonBean2 != null) {
					try {
						if (findJsonBean2.size() > 0) {
							HomeworkDetailsCommentBean homeworkDetailsCommentBean = JacksonObjectMapper.getInstance().readValue(
									findJsonBean2.get(0).getJson(), HomeworkDetailsCommentBean.class);
							responseDetailsComment(homeworkDetailsCommentBean);
						} else {
							dismissDialog();
							list.stopRefresh();
							list.stopLoadMore();
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break; 
			}
		}
	}
}
