/*
 * Shows notices in two pager tabs, one for kindergarten notices and one for system notices,
 * together with a count badge button. onCreate builds the tabs and then registers with the default
 * EventBus, and onDestroy unregisters. Events tagged NOTIFICATIONCOUNT set the badge. Events
 * tagged NOTIFICATION are inserted at the top of the matching tab's list unless a notice with the
 * same ID is already there. The handlers reach into the fragments' public fields, which the pager
 * adapter stores as it creates or restores each tab.
 */
package com.obvetor.kindergarten.module.notification;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.GetDailyeManagementChangeBean;
import com.obvetor.kindergarten.common.bean.GetPickUpNotificationBean;
import com.obvetor.kindergarten.common.bean.NoticeListKindergartenBean.NoticeListKindergarten;
import com.obvetor.kindergarten.common.bean.NoticeListKindergartenBean.NoticeListParksnotread;
import com.obvetor.kindergarten.common.bean.NoticeListSystemBean.NoticeListSystem;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.module.notification.fragment.KindergartenNotificationFragment;
import com.obvetor.kindergarten.module.notification.fragment.SystemNotificationFragment;
import com.viewpagerindicator.TabPageIndicator;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 通知
 * 
 */
public class NotificationActivity extends AbsBaseActivity implements View.OnClickListener {
	private static final String[]							CONTENT	= new String[] { "园内通知", "系统通知" };
	private KindergartenNotificationFragment				Kinderfragment;
	private SystemNotificationFragment						Honefragment;
	private Button											Tagcount;
	public GetDailyeManagementChangeBean.GetDailyManagementResultData	dailyManagementResultData;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_details_main);
		// InitUi runs before registration, so Tagcount is bound before any count event can reach
		// setCount.
		InitUi();
		InitData();
	}

	private void InitData() {
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void InitUi() {
		InitTitle();
		FragmentPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		ViewPager mPager = (ViewPager) findViewById(R.id.notification_pager);
		mPager.setAdapter(adapter);
		TabPageIndicator mIndicator = (TabPageIndicator) findViewById(R.id.notification_indicator);
		Tagcount = (Button) findViewById(R.id.count);
		mIndicator.setViewPager(mPager);
		// The listener goes on the indicator, which is bound to the pager, so tab changes reach
		// onPageSelected.
		MyOnPagerChangeListener listener = new MyOnPagerChangeListener();
		mIndicator.setOnPageChangeListener(listener);
	}

	/**
	 * 初始化
	 */
	private void InitTitle() {
		InitTile(NotificationActivity.this, "#dc5664");
		setTitleText("通知");
		setLeftVisiable(true);
		setRightVisiable(false, null, 0);
		// Both title buttons report to onClick, which acts only on the left button by finishing
		// the screen.
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.kindergarten_leftbtn:
				finish();
				break;
			default:
				break;
		}
	}

	@Subscriber(tag = "NOTIFICATIONCOUNT")
	private void updateEventTag(int Count) {
		setCount(Count);
	}

	/**
	 * Any count of zero or less hides the badge and clears its text. That empty text is what the
	 * system-notice branch reads as a count of zero.
	 */
	public void setCount(int Count) {
		if (Count > 0) {
			Tagcount.setVisibility(View.VISIBLE);
			Tagcount.setText(String.valueOf(Count));
		} else {
			Tagcount.setText("");
			Tagcount.setVisibility(View.GONE);
		}
	}

	/**
	 * A TYPE of "PARKS" (any case) goes to the kindergarten tab; every other type goes to the
	 * system tab. This relies on both fragments having been instantiated by the pager.
	 */
	@Subscriber(tag = "NOTIFICATION")
	private void updateEventTag(GetPickUpNotificationBean bean) {
		if (bean.getTYPE().equalsIgnoreCase("PARKS")) {
			boolean isRard = false;
			// Every loaded notice is checked, and IDs are compared without regard to case. A match
			// means the notice is already listed, so nothing changes.
			for (NoticeListKindergarten kindergartens : Kinderfragment.kindergartens) {
				if (kindergartens.getID().equalsIgnoreCase(bean.getID())) {
					isRard = true;
				}
			}
			if (!isRard) {
				NoticeListParksnotread parksnotread = new NoticeListParksnotread();
				parksnotread.setCONTENT(bean.getCONTENT());
				parksnotread.setID(bean.getID());
				parksnotread.setTIME(bean.getTIME());
				parksnotread.setTITLE(bean.getTITLE());
				// The notice goes into two lists at index 0, parksnotreadlist and kindergartens,
				// so the newest notice is first in each.
				Kinderfragment.parksnotreadlist.add(0, parksnotread);
				NoticeListKindergarten kindergarten = new NoticeListKindergarten();
				kindergarten.setCONTENT(bean.getCONTENT());
				kindergarten.setID(bean.getID());
				kindergarten.setISREAD(bean.getISREAD());
				kindergarten.setTIME(bean.getTIME());
				kindergarten.setISURGENT(bean.getISURGENT());
				kindergarten.setTITLE(bean.getTITLE());
				Kinderfragment.kindergartens.add(0, kindergarten);
				Kinderfragment.showNotificationDialog();
				Kinderfragment.adapter.notifyDataSetChanged();
			}
		} else {
			boolean isRard = false;
			for (NoticeListSystem system : Honefragment.systems) {
				if (system.getID().equalsIgnoreCase(bean.getID())) {
					isRard = true;
				}
			}
			if (!isRard) {
				NoticeListSystem listSystem = new NoticeListSystem();
				listSystem.setCONTENT(bean.getCONTENT());
				listSystem.setID(bean.getID());
				listSystem.setISREAD(bean.getISREAD());
				listSystem.setTIME(bean.getTIME());
				listSystem.setTITLE(bean.getTITLE());
				Honefragment.systems.add(0, listSystem);
				Honefragment.adapter.notifyDataSetChanged();
				// The badge text is the running count, parsed and raised by one. For example, "3"
				// becomes 4, and an empty (hidden) badge restarts at 1.
				String trim = Tagcount.getText().toString().trim();
				if (trim.equals("")) {
					setCount(1);
				} else {
					setCount(Integer.valueOf(trim) + 1);
				}
				// When the system tab is visible, the read state is requested at once. Otherwise
				// the only change is setting isLoadRead to false on that fragment.
				if (Honefragment.isVisible) {
					Honefragment.RequestsetIsReaderList();
				} else {
					Honefragment.isLoadRead = false;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		clearNotification();
	}

	/**
	 * Called on every resume, this cancels the status-bar notification posted with id 11.
	 */
	public void clearNotification() {
		NotificationManager systemService = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		systemService.cancel(11);
	}

	class TabPagerAdapter extends FragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The fragment manager calls getItem only when it holds no fragment for the position.
			// The new tab is kept in the field that the event handler reads.
			Fragment fragment = null;
			if (position == 0) {
				Kinderfragment = new KindergartenNotificationFragment();
				fragment = Kinderfragment;
			} else if (position == 1) {
				Honefragment = new SystemNotificationFragment();
				fragment = Honefragment;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Fragments restored by the fragment manager skip getItem, so the fields are set here.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				Kinderfragment = (KindergartenNotificationFragment) item;
			} else if (position == 1) {
				Honefragment = (SystemNotificationFragment) item;
			}
			return item;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Both tabs hide the title bar's right button.
			switch (arg0) {
				case 0:
					setRightVisiable(false, null, 0);
					break;
				case 1:
					setRightVisiable(false, null, 0);
					break;
			}
		}
	}
}
