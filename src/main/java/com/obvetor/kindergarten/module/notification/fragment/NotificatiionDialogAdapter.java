/*
 * Binds each unread notice at its position into a row whose title, time and content views are
 * found once and cached in a ViewHolder tag. The time is converted for display by
 * DateUtil.FormatToData. Each bind overwrites all three fields, so a recycled row keeps nothing of
 * its previous notice.
 */
package com.obvetor.kindergarten.module.notification.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.NoticeListKindergartenBean.NoticeListParksnotread;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;

import java.util.ArrayList;

/**
 * 未阅园内通知对话框的列表：title, date and content of each unread park notice. The fragment's
 * list is held by reference, so new unread notices show after notifyDataSetChanged.
 */
public class NotificatiionDialogAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * A null list gives no rows.
	 */
	private ArrayList<NoticeListParksnotread> mList;

	public NotificatiionDialogAdapter(Context context, ArrayList<NoticeListParksnotread> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No range check: position must be below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply the layout params of the
			// row's root from XML.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.notification_dialog_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.notification_dialog_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.notification_dialog_item_time);
			holder.content = (TextView) convertView.findViewById(R.id.notification_dialog_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeListParksnotread notice = mList.get(position);
		holder.title.setText(notice.getTITLE());
		// The raw value from getTIME goes through DateUtil.FormatToData, which defines the input
		// it accepts.
		holder.time.setText(DateUtil.FormatToData(notice.getTIME()));
		holder.content.setText(notice.getCONTENT());
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView time;
		TextView content;
	}
}
