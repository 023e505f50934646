/*
 * Binds a list of system notices to list rows. Rows are reused through a holder kept in each row's
 * tag. Each row shows the title, the content with tappable web links, the formatted time, and an
 * unread marker. The list given to the constructor is kept as the same object, so the owner
 * changes it and then calls notifyDataSetChanged to refresh the rows.
 */
package com.obvetor.kindergarten.module.notification.fragment;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.NoticeListSystemBean;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;

import java.util.ArrayList;

public class SystemNotificationAdapter extends BaseAdapter {

   private Context mContext;
   /**
    * The caller owns this list, and the row count and row contents are read from it directly.
    */
   private ArrayList<NoticeListSystemBean.NoticeListSystem> systems;

   public SystemNotificationAdapter(Context mContext, ArrayList<NoticeListSystemBean.NoticeListSystem> systems) {
      this.mContext = mContext;
      this.systems = systems;
   }

   @Override
   public int getCount() {
      // The row count follows whatever the owning fragment has added to or cleared from the shared
      // list.
      return systems.size();
   }

   @Override
   public Object getItem(int position) {
      return null;
   }

   @Override
   public long getItemId(int position) {
      return 0;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewholder = null;
      // When there is no view to recycle, the row is inflated and its TextViews are looked up once
      // and kept in a holder set as the view's tag. A recycled row reuses the holder and skips the
      // lookups.
      if(convertView == null){
         viewholder = new ViewHolder();
         convertView = LayoutInflater.from(mContext).inflate(R.layout.notification_system_item, null, false);
         viewholder.mNoticeTitle = (TextView) convertView.findViewById(R.id.notice_title);
         viewholder.mKindergartenDynamicBtn = (TextView) convertView.findViewById(R.id.Kindergarten_dynamic_btn);
         viewholder.mNoticeComment = (TextView) convertView.findViewById(R.id.notice_comment);
         viewholder.mTime = (TextView) convertView.findViewById(R.id.time);
         viewholder.mSource = (TextView) convertView.findViewById(R.id.source);
         convertView.setTag(viewholder);
      } else{
         viewholder = (ViewHolder) convertView.getTag();
      }
      // Binding runs for new and recycled rows alike, so every field is set again to overwrite
      // values from the row's previous position.
      NoticeListSystemBean.NoticeListSystem noticeListSystem = systems.get(position);
      viewholder.mNoticeTitle.setText(noticeListSystem.getTITLE());
      viewholder.mNoticeComment.setText(noticeListSystem.getCONTENT());
      viewholder.mNoticeComment.setAutoLinkMask(Linkify.WEB_URLS); // 设置超链接可以被连接
      // Without a movement method, the links that the auto-link mask creates are drawn but do not
      // respond to taps.
      viewholder.mNoticeComment.setMovementMethod(LinkMovementMethod.getInstance());
      viewholder.mTime.setText(DateUtil.FormatToData(noticeListSystem.getTIME()));
      // The comparison ignores case, so "true" or "True" hides the unread marker and any other
      // value shows it.
      if(noticeListSystem.getISREAD().equalsIgnoreCase("TRUE")){
         viewholder.mKindergartenDynamicBtn.setVisibility(View.GONE);
      } else{
         viewholder.mKindergartenDynamicBtn.setVisibility(View.VISIBLE);
      }
      return convertView;
   }

   /**
    * Holds the row's views so that binding a recycled row needs no further findViewById calls.
    */
   private class ViewHolder {
      private TextView mNoticeTitle, mKindergartenDynamicBtn, mNoticeComment, mTime, mSource;
   }
}
