package com.obvetor.kindergarten.common.util.helper.java.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar text helpers.
 */
public class CalendarHelper {

	/**
	 * The current time to the millisecond as "yyyyMMddHHmmssSSS", e.g. "20240305143015123".
	 */
	public static String getTimeStampString() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}
}
