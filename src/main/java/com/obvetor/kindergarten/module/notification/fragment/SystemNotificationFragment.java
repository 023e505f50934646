/*
 * Shows the teacher's system notices with pull-to-refresh and paged load-more, and marks all
 * notices read when the page becomes visible. onCreateView inflates the layout once, and InitData
 * then reads the session, teacher and class IDs from the login bean, attaches the adapter to the
 * shared systems list and requests page one. NoticeListgeListener clears the list for page one,
 * appends the rows of each page, posts the total count on the event bus under "NOTIFICATIONCOUNT"
 * and turns load-more on or off from MAXPAGE. setUserVisibleHint sends the mark-all-read request
 * each time the page becomes visible, until one reply succeeds and sets isLoadRead.
 */
package com.obvetor.kindergarten.module.notification.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.NoticeListSystemBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.android.widget.ToastHelper;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView;
import com.obvetor.kindergarten.framework.AbsFragment;

import java.util.ArrayList;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class SystemNotificationFragment extends AbsFragment
      implements MFListView.OnRefreshListener {
   private View Minflate;
   private MFListView mListView;
   private String session_ID, teacher_ID, class_ID;
   public ArrayList<NoticeListSystemBean.NoticeListSystem> systems;
   public SystemNotificationAdapter adapter;

   /**
    * This is the page the next request fetches. Page 1 means the reply replaces the list, and any
    * higher page adds to it.
    */
   private int PAGENO = 1;
   private int PAGESIZE = 10, PAGEMAX;
   public boolean isVisible;
   public boolean isLoadRead;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      // The root view is inflated only once. On later calls it is first removed from its old
      // parent, because a view cannot be added to a second parent.
      if(Minflate==null){
         Minflate = inflater.inflate(R.layout.kindergarten_notification_fragment, null);
         InitUI();
         InitData();
      }else{
         ViewGroup Parent = (ViewGroup) Minflate.getParent();
         if(Parent!=null){
            Parent.removeView(Minflate);
         }
      }
      return Minflate;
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      isVisible = isVisibleToUser;
      if(isVisibleToUser){
         // The request repeats on every visible hint until SetIsReaderListener receives an OK
         // reply.
         if(!isLoadRead){
            RequestsetIsReaderList();
         }
      }
   }

   private void InitData() {
      LoginBean loginBean = KindergartenApplication.getLoginBean(this.getActivity());
      session_ID = loginBean.getData().getSESSION_ID();
      teacher_ID = loginBean.getData().getTEACHER_ID();
      class_ID = loginBean.getData().getTEACHER_CLASS().getCLASS_ID();
      systems = new ArrayList<>();
      adapter = new SystemNotificationAdapter(getActivity(), systems);
      mListView.setAdapter(adapter);
      RequestgetParksSystemNotice();
   }

   public void RequestgetParksSystemNotice() {
      if(Utils.checkNetWork(this.getActivity())){
         // PAGENO and PAGESIZE are sent as strings. The reply handler uses PAGENO to decide
         // whether the list is replaced or extended.
         Map<String, String> params = RequestMap.requestgetParksNoticeListParams(session_ID, teacher_ID, class_ID, String.valueOf(PAGENO),
               String.valueOf(PAGESIZE));
         HttpAPI.createAndStartPostRequest(getActivity(), "round4/getSystemNoticeList.do", params, null, NoticeListSystemBean.class,
               new NoticeListgeListener(), new NoticeErrorListener());
      }else{
         ToastHelper.showNewToast(this.getActivity(), "没有网络连接哦，请检查网络是否打开！");
      }

   }

   public void RequestsetIsReaderList() {
      if(Utils.checkNetWork(this.getActivity())){
         Map<String, String> params = RequestMap.requestsetIsReaderParams(session_ID, teacher_ID, class_ID, "", "ALL");
         // A failure goes to NoticeErrorListener, the same handler the list request uses, which
         // also stops the list's refresh and load-more indicators.
         HttpAPI.createAndStartPostRequest(getActivity(), "round4/setIsReader.do", params, null, BaseResponseBean.class,
               new SetIsReaderListener(), new NoticeErrorListener());
      }else{
         ToastHelper.showNewToast(this.getActivity(), "没有网络连接哦，请检查网络是否打开！");
      }

   }

   private void InitUI() {
      mListView = (MFListView) Minflate.findViewById(R.id.dynamic_list);
      mListView.setOnRefreshListener(this);
      // Load-more stays off until a reply shows that there are further pages.
      mListView.setPullLoadEnable(false);
   }

   @Override
   public void onRefresh() {
      // Going back to page 1 makes the reply handler clear the old rows before it adds the new
      // ones.
      PAGENO = 1;
      RequestgetParksSystemNotice();
   }

   @Override
   public void onLoadMore() {
      // A PAGEMAX of 0 means no page count has arrived yet. For example, with PAGENO 2 and PAGEMAX
      // 3 the fragment fetches page 3, while with PAGENO 3 it stops and turns load-more off.
      if(PAGEMAX != 0 && PAGENO < PAGEMAX){
         PAGENO++;
         RequestgetParksSystemNotice();
      } else{
         mListView.stopLoadMore();
         mListView.setPullLoadEnable(false);
      }
   }

   public class NoticeErrorListener implements Response.ErrorListener {
      @Override
      public void onErrorResponse(VolleyError error) {
         // Both indicators are stopped because this handler cannot tell whether a refresh or a
         // load-more failed.
         RequestError.Error(error);
         mListView.stopRefresh();
         mListView.stopLoadMore();
      }
   }

   public class NoticeListgeListener implements Response.Listener<NoticeListSystemBean> {
      @Override
      public void onResponse(NoticeListSystemBean response) {
         mListView.stopRefresh();
         mListView.stopLoadMore();
         // The list is cleared before RESULT is checked, so a page 1 reply that is not OK leaves
         // the list empty.
         if(PAGENO == 1){
            systems.clear();
            adapter.notifyDataSetChanged();
         }
         if(response.getRESULT().equalsIgnoreCase("OK")){
            // Other screens receive the total count through the event bus under this tag. A count
            // that is not a number throws here.
            EventBus.getDefault().post(Integer.valueOf(response.getCOUNT()), "NOTIFICATIONCOUNT");
            PAGEMAX = Integer.valueOf(response.getMAXPAGE());
            ArrayList<NoticeListSystemBean.NoticeListSystem> resultdata = response.getRESULTDATA();
            if(resultdata != null && resultdata.size() > 0){
               if(resultdata.size() > 0 && PAGENO >= 1){
                  // Example: page 3 of 3 gives 3 <= 3, so load-more turns off on the last page.
                  if(PAGEMAX <= PAGENO){
                     mListView.setPullLoadEnable(false);
                  } else{
                     mListView.setPullLoadEnable(true);
                  }
                  // New rows are appended after the earlier pages, so the list grows with each
                  // load-more.
                  systems.addAll(resultdata);
               }
               adapter.notifyDataSetChanged();
            }
         }
      }
   }

   public class SetIsReaderListener implements Response.Listener<BaseResponseBean> {
      @Override
      public void onResponse(BaseResponseBean response) {
         // Only an OK reply sets the flag. Any other reply leaves it false, so the next visible
         // hint sends the request again.
         if(response.getRESULT().equalsIgnoreCase("OK")){
            isLoadRead = true;
         }
      }
   }
}
