/*
 * Feeds a draggable grid of home-screen tabs from a list of MainTabBean, mapping each tab name to
 * a label and icon and showing unread badges on three tabs. Dragging works through two calls:
 * setHideItem blanks the cell being dragged, and reorderItems moves the item, renumbers every
 * tab's POSITION and saves the new order on a background thread. The list passed to the
 * constructor is used and changed in place, so the caller sees the new order.
 */
package com.obvetor.kindergarten.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.LocalUserBean;
import com.obvetor.kindergarten.common.bean.MainTabBean;
import com.obvetor.kindergarten.common.db.dao.MainTabDao;
import com.obvetor.kindergarten.common.support.draggrid.DragGridBaseAdapter;
import com.obvetor.kindergarten.common.util.helper.android.app.ActivityManagerHelper;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {

	private Context context;
	private List<MainTabBean> list;
	/**
	 * Position of the cell hidden during a drag; -1 hides nothing because no real position is
	 * negative.
	 */
	private int mHidePosition = -1;
	private MainTabDao dao;
	private LayoutInflater mInflater;
	private LocalUserBean localUserBean;
	public int hidePosition = -1;

	public DragAdapter(Context context, List<MainTabBean> list) {
		this.context = context;
		this.list = list;
		dao = new MainTabDao();
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and the given convertView is not reused.
		View view = mInflater.inflate(R.layout.activity_main_grid_item, null);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.main_busmanagement);
		RelativeLayout mGrid = (RelativeLayout) view
				.findViewById(R.id.grid_view);
		ImageView mImageView = (ImageView) view.findViewById(R.id.item_image);
		TextView mTextView = (TextView) view.findViewById(R.id.item_text);
		TextView mCount = (TextView) view.findViewById(R.id.count);
		layout.setBackgroundResource(R.drawable.main_icon_bj);
		// Builds the cell only when position is inside the list; otherwise the bare inflated view
		// is returned.
		if (list.size() > 0 && list.size() > position) {
			MainTabBean mainTabBean = list.get(position);
			if (mainTabBean != null) {
				String tabname = mainTabBean.getTABNAME();
				// Tab names match case-insensitively; any name not listed falls through to the
				// last branch, which shows the raw name with the class-star icon.
				if (tabname.equalsIgnoreCase("NOTIFICATION")) {
					setNotificationCount(mCount);
					mTextView.setText("校园接送");
					mImageView.setImageResource(R.drawable.main_schoolyard_icon);
				} else if (tabname.equalsIgnoreCase("BUS")) {
					mTextView.setText("校车接送");
					mImageView.setImageResource(R.drawable.main_bus_icon);
				} else if (tabname.equalsIgnoreCase("RECIPE")) {
					mTextView.setText("幼儿食谱");
					mImageView.setImageResource(R.drawable.main_recipe_icon);
				} else if (tabname
						.equalsIgnoreCase("CLASS_DYNAMIC")) {
					mTextView.setText("班级动态");
					mImageView.setImageResource(R.drawable.main_class_icon);
				} else if (tabname
						.equalsIgnoreCase("COURSES")) {
					mTextView.setText("每周课程");
					mImageView.setImageResource(R.drawable.main_course_icon);
				} else if (tabname.equalsIgnoreCase("MESSAGE")) {
					setMessageCount(mCount);
					mTextView.setText("请假留言");
					mImageView.setImageResource(R.drawable.main_record_icon);
				} else if (tabname
						.equalsIgnoreCase("MANIFESTATION")) {
					mTextView.setText("宝宝表现");
					mImageView
							.setImageResource(R.drawable.main_manifestation_icon);
				} else if (tabname
						.equalsIgnoreCase("ASSIGNMENT")) {
					mTextView.setText("亲子作业");
					mImageView.setImageResource(R.drawable.main_work_icon);
				} else if (tabname
						.equalsIgnoreCase("BABYFILE")) {
					mTextView.setText("宝宝档案");
					mImageView.setImageResource(R.drawable.main_babyrecord_icon);
				} else if (tabname
						.equalsIgnoreCase("KINDERGARTEN")) {
					mTextView.setText("我的园所");
					mImageView
							.setImageResource(R.drawable.main_kindergarten_icon);
				} else if (tabname
						.equalsIgnoreCase("STATISTICS")) {
					mTextView.setText("出勤统计");
					mImageView
							.setImageResource(R.drawable.main_statistics_icon);
				} else if (tabname
						.equalsIgnoreCase("CANDYTREASURE")) {
					mTextView.setText("糖果宝库");
					mImageView
							.setImageResource(R.drawable.main_candytreasure_icon);
				} else if (tabname
						.equalsIgnoreCase("MICRO_CHAT")) {
					setChatCount(mCount);
					mTextView.setText(("微聊"));
					mImageView.setImageResource(R.drawable.chat_icon);
				} else if (tabname
						.equalsIgnoreCase("APPLY_CLASSROOM")) {
					mTextView.setText("功能室申请");
					mImageView
							.setImageResource(R.drawable.main_classroomapply_icon);
				} else if(tabname
						.equalsIgnoreCase("CLASS_STAR")){
					mTextView.setText("明星小领袖");
					mImageView
							.setImageResource(R.drawable.main_classstar_icon);
				
				}else{
					mTextView.setText(tabname);
					mImageView
							.setImageResource(R.drawable.main_classstar_icon);
				}
				// The hidden cell stays in the layout but is not drawn, so its slot looks empty
				// while it is dragged.
				if (position == mHidePosition) {
					view.setVisibility(View.INVISIBLE);
				}
				// Cell height is 70% of the display height shared over four rows, less a margin:
				// on a 1920 px display a phone gets 1920*0.7/4-20 = 316 px and a tablet 336-8 =
				// 328 px.
				int pixelsHeight = WindowManagerHelper.getDisplayHeight(context);
				ViewGroup.LayoutParams TopParams = mGrid.getLayoutParams();
				if (ActivityManagerHelper.isTablet(context)) {
					TopParams.height = (int) (pixelsHeight * 0.7 / 4 - 8);
				} else {
					TopParams.height = (int) (pixelsHeight * 0.7 / 4 - 20);
				}
				mGrid.setLayoutParams(TopParams);
			}
		}
		return view;
	}

	// 设置总通知消息数量
	public void setNotificationCount(TextView textView) {
		// Reads the total notification count from the locally stored user; zero hides the badge,
		// above 99 shows "99+", so 150 gives "99+" and 7 gives "7".
		localUserBean = KindergartenApplication.getLocalUserBean(context);
		int NotificationCount = localUserBean.getMessageCount();
		if (NotificationCount == 0) {
			textView.setVisibility(View.GONE);
		} else {
			if (NotificationCount > 99) {
				textView.setText("99+");
			} else {
				textView.setText(NotificationCount + "");
			}
			textView.setVisibility(View.VISIBLE);
		}
	}

	// 设置请假跟留言消息
	public void setMessageCount(TextView textView) {
		// Same badge rules as the notification badge, fed from the leave-and-message count.
		localUserBean = KindergartenApplication.getLocalUserBean(context);
		int MessageCount = localUserBean.getEveryMessageCount();
		if (MessageCount == 0) {
			textView.setVisibility(View.GONE);
		} else {
			if (MessageCount > 99) {
				textView.setText("99+");
			} else {
				textView.setText(MessageCount + "");
			}
			textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same badge rules again, fed from the chat count.
	 */
	public void setChatCount(TextView textView) {
		localUserBean = KindergartenApplication.getLocalUserBean(context);
		int ChatCount = localUserBean.getChatCount();
		if (ChatCount == 0) {
			textView.setVisibility(View.GONE);
		} else {
			if (ChatCount > 99) {
				textView.setText("99+");
			} else {
				textView.setText(ChatCount + "");
			}
			textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moves the item by adjacent swaps: from 1 to 3 in [A,B,C,D] swaps (1,2) then (2,3), giving
	 * [A,C,D,B]; each bean's POSITION is then reset to its new index.
	 */
	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		MainTabBean temp = list.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(list, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(list, i, i - 1);
			}
		}
		list.set(newPosition, temp);
		// The renumbered beans go into a separate list so the database write on the background
		// thread iterates a list the adapter does not change later.
		final ArrayList<MainTabBean> tabBeans = new ArrayList<MainTabBean>();
		for (int i = 0; i < list.size(); i++) {
			MainTabBean mainTabBean = list.get(i);
			mainTabBean.setPOSITION(i);
			tabBeans.add(mainTabBean);
		}
		new Thread() {
			public void run() {
				dao.upMainTab(context, tabBeans);
			}
		}.start();

	}

	@Override
	public void setHideItem(int hidePosition) {
		// Re-binding all cells makes getView apply the new hidden position; passing -1 shows every
		// cell again.
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

}
