package com.obvetor.kindergarten.common.util.helper.android.util;

import android.content.Context;

import com.obvetor.kindergarten.common.util.helper.android.net.ConnectivityManagerHelper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Small static helpers: network check, time formatting, random ids and MD5.
 */
public class Utils {

	private static final Random RANDOM = new Random();

	/**
	 * True when a network is connected. It shows nothing; callers show their own message.
	 */
	public static boolean checkNetWork(Context context) {
		return ConnectivityManagerHelper.isConnected(context);
	}

	/**
	 * Formats epoch milliseconds with a SimpleDateFormat pattern, e.g. "MM-dd HH:mm".
	 */
	public static String getFormatedTime(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * A random int from 0 (inclusive) to bound (exclusive).
	 */
	public static int getRandomValue(int bound) {
		return RANDOM.nextInt(bound);
	}

	/**
	 * The MD5 of the string's UTF-8 bytes as 32 lowercase hex digits.
	 */
	public static String transformIntoMD5(String s) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// Every Java platform provides MD5 and UTF-8.
			throw new IllegalStateException(e);
		}
	}
}
