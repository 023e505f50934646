package com.obvetor.kindergarten.common.util.helper.android.util;

import android.util.Log;

/**
 * Logcat shortcuts used by the request code to log URLs, parameters and response bodies.
 */
public class LogHelper {

	/**
	 * Debug-level log. A null message is logged as "null".
	 */
	public static void logD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/**
	 * Info-level log. A null message is logged as "null".
	 */
	public static void logI(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
