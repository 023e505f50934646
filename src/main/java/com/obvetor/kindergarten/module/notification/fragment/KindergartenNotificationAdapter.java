/*
 * Binds kindergarten notices to list rows and lets the user mark one as read. getView fills each
 * row from the notice at that position, showing an urgent label and a read or unread icon based on
 * the ISURGENT and ISREAD text. It also attaches a click listener to the unread icon. A click
 * sends that notice's ID through RequestsetIsReaderList, using the session, teacher and class IDs
 * held by the owning fragment, and flips the row to read locally.
 */
package com.obvetor.kindergarten.module.notification.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.NoticeListKindergartenBean.NoticeListKindergarten;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.android.widget.ToastHelper;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;

import java.util.ArrayList;
import java.util.Map;

public class KindergartenNotificationAdapter extends BaseAdapter {
	private ArrayList<NoticeListKindergarten>	kindergartens;
	private Context								mContext;
	private KindergartenNotificationFragment	fragment;

	public KindergartenNotificationAdapter(Context mContext, KindergartenNotificationFragment fragment, ArrayList<NoticeListKindergarten> kindergartens) {
		this.mContext = mContext;
		this.fragment = fragment;
		// The list is kept by reference, not copied, so entries added to it elsewhere appear after
		// notifyDataSetChanged.
		this.kindergartens = kindergartens;
	}

	@Override
	public int getCount() {
		return kindergartens.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			// The holder stored as the tag lets a recycled row skip the view lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.notification_kindergarten_item, null, false);
			viewholder.mNoticeTitle = (TextView) convertView.findViewById(R.id.notice_title);
			viewholder.mKindergartenDynamicBtn = (TextView) convertView.findViewById(R.id.Kindergarten_dynamic_btn);
			viewholder.mNoticeComment = (TextView) convertView.findViewById(R.id.notice_comment);
			viewholder.mTime = (TextView) convertView.findViewById(R.id.time);
			viewholder.mReadIcon = (TextView) convertView.findViewById(R.id.read_icon);
			viewholder.mNoReadIcon = (TextView) convertView.findViewById(R.id.no_read_icon);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		NoticeListKindergarten noticeListKindergarten = kindergartens.get(position);
		viewholder.mNoticeTitle.setText(noticeListKindergarten.getTITLE());
		// Flags are strings compared without case, so "true" and "TRUE" both count, and any other
		// value counts as false.
		if (noticeListKindergarten.getISURGENT().equalsIgnoreCase("TRUE")) {
			viewholder.mKindergartenDynamicBtn.setVisibility(View.VISIBLE);
		} else {
			viewholder.mKindergartenDynamicBtn.setVisibility(View.GONE);
		}
		viewholder.mNoticeComment.setText(noticeListKindergarten.getCONTENT());
		viewholder.mTime.setText(DateUtil.FormatToData(noticeListKindergarten.getTIME()));
		if (noticeListKindergarten.getISREAD().equalsIgnoreCase("TRUE")) {
			viewholder.mReadIcon.setVisibility(View.VISIBLE);
			viewholder.mNoReadIcon.setVisibility(View.GONE);
		} else {
			viewholder.mReadIcon.setVisibility(View.GONE);
			viewholder.mNoReadIcon.setVisibility(View.VISIBLE);
		}
		// A new listener is bound on every call because a recycled row may now show another
		// position. The listener keeps that position and this row's two icons.
		viewholder.mNoReadIcon.setOnClickListener(new setReadClickListener(position, viewholder.mReadIcon, viewholder.mNoReadIcon));
		return convertView;
	}

	/**
	 * 
	 * @Title: RequestsetIsReaderList
	 * @Description: 设置通知是否已读
	 * @param PARKSNOTICE_IDS
	 *            园内通知 id 串
	 */
	public void RequestsetIsReaderList(String PARKSNOTICE_IDS) {
		// With no network, only a toast is shown and no request is made.
		if (Utils.checkNetWork(mContext)) {
			// The session, teacher and class IDs are read from the fragment each time a request is
			// built.
			Map<String, String> params = RequestMap.requestsetIsReaderParams(fragment.session_ID, fragment.teacher_ID, fragment.class_ID, PARKSNOTICE_IDS, "");
			// The POST goes to round4/setIsReader.do and its reply is parsed as BaseResponseBean.
			// Success and failure go to the two listener classes below.
			HttpAPI.createAndStartPostRequest(mContext, "round4/setIsReader.do", params, null, BaseResponseBean.class, new SetIsReaderListener(),
					new NoticeErrorListener());
		} else {
			ToastHelper.showNewToast(mContext, "没有网络连接哦，请检查网络是否打开！");
		}
	}

	public class SetIsReaderListener implements Response.Listener<BaseResponseBean> {
		@Override
		public void onResponse(BaseResponseBean arg0) {

		}
	}

	public class NoticeErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError paramVolleyError) {

		}
	}

	private class setReadClickListener implements View.OnClickListener {
		private TextView	mReadIcon;
		private TextView	mNoReadIcon;
		private int			position;

		public setReadClickListener(int position, TextView mReadIcon, TextView mNoReadIcon) {
			this.position = position;
			this.mReadIcon = mReadIcon;
			this.mNoReadIcon = mNoReadIcon;
		}

		@Override
		public void onClick(View v) {
			// position is the one captured when the row was bound, and the ID is read from the
			// shared list when the click happens.
			String id = kindergartens.get(position).getID();
			RequestsetIsReaderList(id);
			// The notice is marked read in the list and the icons are swapped right after the
			// request call, without waiting for a reply, so a later rebind also shows it as read.
			kindergartens.get(position).setISREAD("TRUE");
			mReadIcon.setVisibility(View.VISIBLE);
			mNoReadIcon.setVisibility(View.GONE);
		}

	}

	private class ViewHolder {
		private TextView	mNoticeTitle;
		private TextView	mKindergartenDynamicBtn;
		private TextView	mTime;
		private TextView	mReadIcon;
		private TextView	mNoReadIcon;
		private TextView	mNoticeComment;
	}
}
