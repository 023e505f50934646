/*
 * Binds classroom-booking application records into list rows for ClassRoomApplyListActivity, which
 * owns the dialogs and the requests. getView fills each row's text from the bean. It then picks
 * the text colour and which status panels show from BOOKCLASSROOMTYPE and CHECKTYPE, and shows the
 * edit controls only to a teacher listed on the record. Edit and cancel taps go through listeners
 * that keep only the row position and look the bean up in the shared list when tapped. They hand
 * it back to the activity: edit directly, cancel after a confirmation dialog.
 */
package com.obvetor.kindergarten.module.classroomapply.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.GetBookClassroomListBean;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.module.classroomapply.ClassRoomApplyListActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ClassRoomApplyListAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor's list, which is kept by reference, so rows show whatever the
	 * caller's list holds at bind time; a null list is tolerated by getCount, which then reports
	 * no rows.
	 */
	private List<GetBookClassroomListBean.BookClassroomListBean> mList = new ArrayList<GetBookClassroomListBean.BookClassroomListBean>();
	private ClassRoomApplyListActivity mContext;
	/**
	 * Compared against each record's TEACHERIDS to decide whether the edit controls appear.
	 */
	private String mTeacher_id;
	private String mSession_id;

	public ClassRoomApplyListAdapter(ClassRoomApplyListActivity context, String teacher_id, String session_id,
			List<GetBookClassroomListBean.BookClassroomListBean> list) {
		this.mContext = context;
		this.mTeacher_id = teacher_id;
		this.mSession_id = session_id;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// Rows are recycled: a new row is inflated and its views looked up once, cached in a
		// ViewHolder stored as the view's tag, and later binds reuse it through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.classroomapply_item, null);
			holder.class_k = (TextView) convertView.findViewById(R.id.classroom_item_class_k);
			holder.class_v = (TextView) convertView.findViewById(R.id.classroom_item_class_v);
			holder.teacher_k = (TextView) convertView.findViewById(R.id.classroom_item_teacher_k);
			holder.teacher_v = (TextView) convertView.findViewById(R.id.classroom_item_teacher_v);
			holder.goal_k = (TextView) convertView.findViewById(R.id.classroom_item_goal_k);
			holder.goal_v = (TextView) convertView.findViewById(R.id.classroom_item_goal_v);
			holder.applytime_k = (TextView) convertView.findViewById(R.id.classroom_item_applytime_k);
			holder.applytime_v = (TextView) convertView.findViewById(R.id.classroom_item_applytime_v);
			holder.date_tv = (TextView) convertView.findViewById(R.id.classroom_item_date_tv);
			holder.status_layout = (RelativeLayout) convertView.findViewById(R.id.classroom_item_status_layout);
			holder.applystatus_iv = (ImageView) convertView.findViewById(R.id.classroom_item_applystatus_iv);
			holder.applystatus_tv = (TextView) convertView.findViewById(R.id.classroom_item_applystatus_tv);
			holder.reason_layout = (LinearLayout) convertView.findViewById(R.id.classroom_item_reason_layout);
			holder.reason_tv = (TextView) convertView.findViewById(R.id.classroom_item_reason_tv);
			holder.status_apply_layout = (LinearLayout) convertView.findViewById(R.id.classroom_item_status_apply_layout);
			holder.nochecklayout = (LinearLayout) convertView.findViewById(R.id.item_nochecklayout);
			holder.checklayout = (LinearLayout) convertView.findViewById(R.id.item_checklayout);
			holder.edit_tv = (TextView) convertView.findViewById(R.id.item_edit_tv);
			holder.cancle_tv = (TextView) convertView.findViewById(R.id.item_cancel_tv);
			holder.edit_layout = (LinearLayout) convertView.findViewById(R.id.item_edit_layout);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		final GetBookClassroomListBean.BookClassroomListBean bean = mList.get(position);
		holder.class_v.setText(bean.getCLASSTEAM());
		holder.teacher_v.setText(bean.getTEACHERNAME());
		holder.goal_v.setText(bean.getREMARK());
		// TIME must contain at least one space or time[1] throws; only the second space-separated
		// token is shown, e.g. "A B C" displays "B".
		String time[] = bean.getTIME().split(" ");
		holder.applytime_v.setText(time[1]);
		// Appending "" turns CREATEDATE into a string for DateUtil whatever its type; a null
		// reference becomes the text "null".
		holder.date_tv.setText(DateUtil.FormatToData(bean.getCREATEDATE() + ""));
		holder.reason_tv.setText("审核意见：" + bean.getREASON());
		// New listeners are attached on every bind because a recycled row may now show a different
		// position.
		holder.edit_tv.setOnClickListener(new EditClickListener(position));
		holder.cancle_tv.setOnClickListener(new CancelClickListener(position));
		// BOOKCLASSROOMTYPE "0" gets the item font colour and no status section; any other value
		// gets black text and a status section chosen by CHECKTYPE.
		if ("0".equals(bean.getBOOKCLASSROOMTYPE())) {
			setColor(holder, R.color.classroomapply_item_font);
			holder.status_layout.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
		} else {
			setColor(holder, R.color.black);
			holder.status_layout.setVisibility(View.VISIBLE);
			// CHECKTYPE "0" is pending, "1" approved, and any other value, including null, falls
			// to the rejected branch.
			if ("0".equals(bean.getCHECKTYPE())) {
				holder.status_apply_layout.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
				//待审核
				holder.status_apply_layout.setBackgroundResource(R.color.classroomapply_status_bg);
				holder.reason_layout.setVisibility(View.GONE);
				holder.date_tv.setVisibility(View.VISIBLE);
				// Edit controls appear only when splitting TEACHERIDS on commas yields
				// mTeacher_id, e.g. "3,7" with teacher "7" shows them and teacher "8" hides them.
				if(StringUtil.split(bean.getTEACHERIDS(), ",").contains(mTeacher_id)){
					holder.edit_layout.setVisibility(View.VISIBLE);
				}else{
					holder.edit_layout.setVisibility(View.GONE);
				}
				holder.nochecklayout.setVisibility(View.GONE);
				holder.checklayout.setVisibility(View.VISIBLE);
			} else if ("1".equals(bean.getCHECKTYPE())) {
				//同意
				holder.status_apply_layout.setVisibility(View.GONE);
				holder.line.setVisibility(View.VISIBLE);
				holder.status_apply_layout.setBackgroundResource(R.color.classroomapply_status_bg);
				holder.date_tv.setVisibility(View.VISIBLE);
			} else {
				//拒绝
				holder.line.setVisibility(View.GONE);
				holder.status_apply_layout.setVisibility(View.VISIBLE);
				// Rejected rows swap the check panel for the no-check panel and show the review
				// reason text set above.
				holder.nochecklayout.setVisibility(View.VISIBLE);
				holder.checklayout.setVisibility(View.GONE);
				holder.reason_layout.setVisibility(View.VISIBLE);
				if(StringUtil.split(bean.getTEACHERIDS(), ",").contains(mTeacher_id)){
					holder.edit_layout.setVisibility(View.VISIBLE);
				}else{
					holder.edit_layout.setVisibility(View.GONE);
				}
				holder.status_apply_layout.setBackgroundResource(R.color.classroomapply_status_bg);
				holder.date_tv.setVisibility(View.VISIBLE);
				holder.reason_tv.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Shows a confirmation dialog built by the activity; the right button dismisses it and passes
	 * the row's bean to requestPrintCardByFunctionRoom with true, while the left button only
	 * dismisses.
	 */
	public class CancelClickListener implements View.OnClickListener {
		private int position;

		public CancelClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The bean is captured when the dialog opens, so the confirm button acts on that
			// record even if the list changes while the dialog is up.
			final GetBookClassroomListBean.BookClassroomListBean bean = mList.get(position);
			final Dialog dialog = mContext.createDialog(mContext, R.layout.common_dialog);
			TextView mssage = (TextView) dialog.findViewById(R.id.common_dialog_message);
			Button okBtn = (Button) dialog.findViewById(R.id.common_dialog_right_btn);
			Button cancelBtn = (Button) dialog.findViewById(R.id.common_dialog_left_btn);
			mssage.setText("是否取消该申请");
			okBtn.setText("确定");
			cancelBtn.setText("取消");
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					mContext.requestPrintCardByFunctionRoom(bean, true);
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Hands the row's booking ID and bean to the activity's apply method.
	 */
	public class EditClickListener implements View.OnClickListener {
		private int position;

		public EditClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			final GetBookClassroomListBean.BookClassroomListBean bean = mList.get(position);
			mContext.apply(bean.getBOOKCLASSROOMID(), bean);
		}
	}

	private class ViewHolder {
		TextView class_k;
		TextView class_v;
		TextView teacher_k;
		TextView teacher_v;
		TextView goal_k;
		TextView goal_v;
		TextView applytime_k;
		TextView applytime_v;
		TextView date_tv;
		RelativeLayout status_layout;
		ImageView applystatus_iv;
		TextView applystatus_tv;
		LinearLayout reason_layout;
		TextView reason_tv;
		LinearLayout status_apply_layout;
		LinearLayout nochecklayout;
		LinearLayout checklayout;
		LinearLayout edit_layout;
		TextView cancle_tv;
		TextView edit_tv;
		View line;
	}

	/**
	 * Applies one colour resource to the eight key and value labels; date, status and reason views
	 * keep their own colours.
	 */
	private void setColor(ViewHolder holder, int resColor) {
		holder.class_k.setTextColor(mContext.getResources().getColor(resColor));
		holder.class_v.setTextColor(mContext.getResources().getColor(resColor));
		holder.teacher_k.setTextColor(mContext.getResources().getColor(resColor));
		holder.teacher_v.setTextColor(mContext.getResources().getColor(resColor));
		holder.goal_k.setTextColor(mContext.getResources().getColor(resColor));
		holder.goal_v.setTextColor(mContext.getResources().getColor(resColor));
		holder.applytime_k.setTextColor(mContext.getResources().getColor(resColor));
		holder.applytime_v.setTextColor(mContext.getResources().getColor(resColor));
	}
}
