package com.obvetor.kindergarten.common.util.helper.android.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

import java.util.List;

/**
 * Static helpers about the device class and about whether an app is in front of the user.
 */
public class ActivityManagerHelper {

	/**
	 * True on large and extra-large screens (the usual tablet screen size classes). Callers only
	 * use it to pick bigger sizes.
	 */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * True when the process named packageName is in the foreground, that is, one of its screens
	 * is shown to the user. A process that is only alive (for example for a service) does not
	 * count, so a service of the same app can use this to decide whether to post a notification.
	 */
	public static boolean isRunning(String packageName, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (packageName.equals(process.processName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
