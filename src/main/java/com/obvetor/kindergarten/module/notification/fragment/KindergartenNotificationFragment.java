package com.obvetor.kindergarten.module.notification.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.NoticeListKindergartenBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.android.widget.ToastHelper;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView;
import com.obvetor.kindergarten.framework.AbsFragment;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows park notices in a paged pull-to-refresh list. Unread notices pop up in a dialog, and
 * confirming it marks them read on the server.
 */
public class KindergartenNotificationFragment extends AbsFragment
      implements MFListView.OnRefreshListener {

   private View Minflate;
   private MFListView mListView;
   public String session_ID, teacher_ID, class_ID;
   public ArrayList<NoticeListKindergartenBean.NoticeListKindergarten> kindergartens;
   public KindergartenNotificationAdapter adapter;

   private int PAGENO = 1;
   private int PAGESIZE = 10, PAGEMAX;
   private Dialog dialog;
   private NotificatiionDialogAdapter adapterDialog;
   public ArrayList<NoticeListKindergartenBean.NoticeListParksnotread> parksnotreadlist;
   private TextView Count;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      // The view is inflated and loaded only once. Later calls reuse it and first detach it from
      // its old parent, because a view with a parent cannot be added to another container.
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

   /**
    * Session, teacher and class IDs come from the stored login. The adapters share these same
    * lists, so responses only change the lists and call notify.
    */
   private void InitData() {
      LoginBean loginBean = KindergartenApplication.getLoginBean(this.getActivity());
      session_ID = loginBean.getData().getSESSION_ID();
      teacher_ID = loginBean.getData().getTEACHER_ID();
      class_ID = loginBean.getData().getTEACHER_CLASS().getCLASS_ID();
      kindergartens = new ArrayList<>();
      parksnotreadlist = new ArrayList<>();
      adapter = new KindergartenNotificationAdapter(getActivity(), this, kindergartens);
      mListView.setAdapter(adapter);
      adapterDialog = new NotificatiionDialogAdapter(getActivity(), parksnotreadlist);
      showProgressAnimDialog("正在加载中...");
      RequestgetParksNoticeList();
   }

   /**
    * Asks for page PAGENO with PAGESIZE rows. With no network, only a toast is shown and no
    * listener is called.
    */
   public void RequestgetParksNoticeList() {
      if(Utils.checkNetWork(this.getActivity())){
         Map<String, String> params = RequestMap.requestgetParksNoticeListParams(session_ID, teacher_ID, class_ID, String.valueOf(PAGENO),
               String.valueOf(PAGESIZE));
         HttpAPI.createAndStartPostRequest(getActivity(), "round4/getParksNoticeList.do", params, null, NoticeListKindergartenBean.class,
               new NoticeListgeListener(), new NoticeErrorListener());
      }else{
         ToastHelper.showNewToast(this.getActivity(), "没有网络连接哦，请检查网络是否打开！");
      }

   }

   /**
    * PARKSNOTICE_IDS is the comma-joined list built by the dialog button, e.g. "3,7,9".
    */
   public void RequestsetIsReaderList(String PARKSNOTICE_IDS) {
      if(Utils.checkNetWork(this.getActivity())){
         Map<String, String> params = RequestMap.requestsetIsReaderParams(session_ID, teacher_ID, class_ID, PARKSNOTICE_IDS, "");
         HttpAPI.createAndStartPostRequest(getActivity(), "round4/setIsReader.do", params, null, BaseResponseBean.class,
               new SetIsReaderListener(), new NoticeErrorListener());
      }else{
         ToastHelper.showNewToast(this.getActivity(), "没有网络连接哦，请检查网络是否打开！");
      }

   }

   private void InitUI() {
      mListView = (MFListView) Minflate.findViewById(R.id.dynamic_list);
      mListView.setOnRefreshListener(this);
      mListView.setPullLoadEnable(false);
   }

   @Override
   public void onRefresh() {
      // Going back to page 1 makes the response handler clear the list before it adds rows.
      PAGENO = 1;
      RequestgetParksNoticeList();
   }

   @Override
   public void onLoadMore() {
      // PAGEMAX stays 0 until an OK response arrives. Paging only moves forward while below the
      // server's last page, e.g. PAGEMAX 3 allows pages 2 and 3.
      if(PAGEMAX != 0 && PAGENO < PAGEMAX){
         PAGENO++;
         RequestgetParksNoticeList();
      } else{
         mListView.stopLoadMore();
         mListView.setPullLoadEnable(false);
      }
   }

   public class NoticeErrorListener implements Response.ErrorListener {

      @Override
      public void onErrorResponse(VolleyError error) {
         dismissProgressDialog();
         RequestError.Error(error);
      }

   }

   public class NoticeListgeListener implements Response.Listener<NoticeListKindergartenBean> {
      @Override
      public void onResponse(NoticeListKindergartenBean response) {
         dismissProgressDialog();
         mListView.stopRefresh();
         mListView.stopLoadMore();
         // The list is cleared before RESULT is checked, so this also runs on a non-OK first-page
         // response.
         if(PAGENO == 1){
            kindergartens.clear();
            adapter.notifyDataSetChanged();
         }
         if(response.getRESULT().equalsIgnoreCase("OK")){
            // MAXPAGE arrives as text. Integer.valueOf throws NumberFormatException if it is not
            // numeric.
            PAGEMAX = Integer.valueOf(response.getMAXPAGE());
            // Unread notices are appended to the dialog's list. The dialog is then created, or
            // refreshed if it is already showing.
            if(response.getPARKSNOTREADLIST() != null && response.getPARKSNOTREADLIST().size() > 0){
               parksnotreadlist.addAll(response.getPARKSNOTREADLIST());
               showNotificationDialog();
            }
            ArrayList<NoticeListKindergartenBean.NoticeListKindergarten> resultdata = response.getRESULTDATA();
            if(resultdata != null && resultdata.size() > 0){
               if(resultdata.size() > 0 && PAGENO >= 1){
                  // Example: on page 2 of 3, PAGEMAX 3 > 2, so load-more stays on. At page 3 of 3
                  // (3 <= 3) it turns off.
                  if(PAGEMAX <= PAGENO){
                     mListView.setPullLoadEnable(false);
                  } else{
                     mListView.setPullLoadEnable(true);
                  }
                  kindergartens.addAll(resultdata);
               }
               adapter.notifyDataSetChanged();
            }
         }
      }
   }

   public class SetIsReaderListener implements Response.Listener<BaseResponseBean> {
      @Override
      public void onResponse(BaseResponseBean response) {
         dismissProgressDialog();
         // On OK the dialog closes, the unread list empties, and every loaded notice is marked
         // read locally. The list redraws without another request.
         if(response.getRESULT().equalsIgnoreCase("OK")){
            if(dialog != null){
               dialog.dismiss();
            }
            parksnotreadlist.clear();
            for(NoticeListKindergartenBean.NoticeListKindergarten kindergarten : kindergartens){
               kindergarten.setISREAD("TRUE");
            }
            adapter.notifyDataSetChanged();
         } else{
            showToast(response.getRESULTDESC());
         }
      }
   }

   /**
    * If the dialog is already showing, only its list is refreshed. The count text keeps the value
    * it was given when the dialog was built.
    */
   public void showNotificationDialog() {
      if(getActivity() == null){
         return;
      }
      if(dialog != null && dialog.isShowing()){
         adapterDialog.notifyDataSetChanged();
      } else{
         dialog = new Dialog(getActivity(), R.style.transparentDialog);
         dialog.setContentView(R.layout.notification_dialog);
         dialog.setCanceledOnTouchOutside(false);
         dialog.setCancelable(true);
         final Window dialogWindow = dialog.getWindow();
         final int width = WindowManagerHelper.getDisplayWidth(getActivity());
         WindowManager.LayoutParams lp = dialogWindow.getAttributes();
         // The dialog spans 90% of the display width, e.g. 1080 px gives 972.
         lp.width = (int) (width * 0.9);
         dialogWindow.setAttributes(lp);
         Button mNotificationBtn = (Button) dialog.findViewById(R.id.notification_btn);
         ListView list = (ListView) dialog.findViewById(R.id.list);
         Count = (TextView) dialog.findViewById(R.id.count);
         list.setAdapter(adapterDialog);
         dialog.show();
         // The text is a 6-character prefix, the count, then one trailing character. For 12 unread
         // the span is 6..8, which covers "12".
         Count.setText("未阅园内通知" + parksnotreadlist.size() + "条");
         SpannableStringBuilder builder = new SpannableStringBuilder(Count.getText().toString());
         ForegroundColorSpan redSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.red_gray));
         // Colour only the count between the 6-character prefix and the trailing character
         builder.setSpan(redSpan, 6, Count.getText().toString().trim().length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         Count.setText(builder);
         mNotificationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // IDs are joined with commas and no trailing comma, e.g. IDs 3 and 7 give "3,7".
               StringBuffer buffer = new StringBuffer();
               for(int i = 0; i < parksnotreadlist.size(); i++){
                  buffer.append(parksnotreadlist.get(i).getID());
                  if(i + 1 != parksnotreadlist.size()){
                     buffer.append(",");
                  }
               }
               showDialog("正在处理...");
               RequestsetIsReaderList(buffer.toString());
            }
         });
         dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
               // Back on the dialog closes the whole activity, but only on the first, non-repeated
               // press. Returning false lets the dialog's own Back handling run as well.
               if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
                  getActivity().finish();
               }
               return false;
            }
         });
      }
   }
}
