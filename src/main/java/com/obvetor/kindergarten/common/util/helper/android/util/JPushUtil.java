package com.obvetor.kindergarten.common.util.helper.android.util;

import android.content.Context;

import com.obvetor.kindergarten.common.util.helper.android.net.ConnectivityManagerHelper;

import java.util.regex.Pattern;

/**
 * Checks used around JPush alias and tag registration.
 */
public class JPushUtil {

	/**
	 * JPush accepts aliases and tags made of letters, digits, Chinese characters, "_" and
	 * "!@#$&*+=.|".
	 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	/**
	 * True when s is a non-empty string that JPush accepts as an alias or a tag.
	 */
	public static boolean isValidTagAndAlias(String s) {
		return TAG_ALIAS.matcher(s).matches();
	}

	/**
	 * True when there is a connected network, so a failed registration is worth retrying.
	 */
	public static boolean isConnected(Context context) {
		return ConnectivityManagerHelper.isConnected(context);
	}
}
