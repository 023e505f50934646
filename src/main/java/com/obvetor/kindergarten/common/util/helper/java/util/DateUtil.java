package com.obvetor.kindergarten.common.util.helper.java.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic and date text for the screens, in the device's time zone.
 * <p>
 * Formats used: request dates "yyyy-MM-dd" (unpadded "yyyy-M-d" is also read), months
 * "yyyy-MM", week titles "yyyy.M.d-yyyy.M.d" and week selector entries "yyyy.MM.dd-yyyy.MM.dd".
 * Months are 1-based and weeks run from Monday to Sunday. Times handed in as text are epoch
 * milliseconds written as decimal digits.
 * <p>
 * Dates the app builds itself are expected to be well formed; a malformed one throws
 * IllegalArgumentException. The formatters for server times return null (or "" where noted) for
 * text that is not a number.
 */
public class DateUtil {

	private static final String FORMAT_DAY = "yyyy-MM-dd";
	private static final String FORMAT_DAY_UNPADDED = "yyyy-M-d";
	private static final String FORMAT_TITLE = "yyyy.M.d";
	private static final String FORMAT_SELECTOR = "yyyy.MM.dd";
	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;
	/** Weeks before and after the given week in the selector, as in AddCourseActivity. */
	private static final int SELECTOR_WEEKS_AROUND = 20;

	// ------------------------------------------------------------------ today

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 1 for January. */
	public static int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	// ------------------------------------------------------------------ comparable values

	/**
	 * Day count since 1970-01-01 (local calendar) of a "yyyy-M-d" date, padded or not, so that a
	 * later day gives a larger number: "2024-3-5" and "2024-03-05" give the same value.
	 */
	public static long DataToDay(String date) {
		Calendar c = Calendar.getInstance();
		c.setTime(parse(date, FORMAT_DAY_UNPADDED));
		return dayCount(c);
	}

	/**
	 * Month count (year * 12 + month - 1) of a "yyyy-M" month, padded or not, so that a later
	 * month gives a larger number.
	 */
	public static long DataToMonth(String month) {
		String[] parts = month.trim().split("-");
		return Long.parseLong(parts[0]) * 12 + Long.parseLong(parts[1]) - 1;
	}

	// ------------------------------------------------------------------ building date text

	/** "yyyy-MM-dd", e.g. (2024, 3, 5) gives "2024-03-05". */
	public static String formatDay_(int year, int month, int day) {
		return format(toDate(year, month, day), FORMAT_DAY);
	}

	/** "yyyy-MM", e.g. (2024, 3) gives "2024-03". */
	public static String formatMonth_(int year, int month) {
		return format(toDate(year, month, 1), "yyyy-MM");
	}

	/** "yyyy-MM-dd", the request form of a date, e.g. (2024, 3, 5) gives "2024-03-05". */
	public static String formatDate(int year, int month, int day) {
		return format(toDate(year, month, day), FORMAT_DAY);
	}

	/** Day title as the date picker shows it, e.g. (2024, 3, 5) gives "2024年3月5日". */
	public static String EveryformatDate(int year, int month, int day) {
		return year + "年" + month + "月" + day + "日";
	}

	/** Month title as the month picker shows it, e.g. (2024, 3) gives "2024年3月". */
	public static String formatMonth(int year, int month) {
		return year + "年" + month + "月";
	}

	/**
	 * Turns picker text into dash form: "2024年3月" gives "2024-3", "2024年3月5日" gives
	 * "2024-3-5", "2024.3.5" gives "2024-3-5"; dash text such as "2024-03-05" is returned unchanged.
	 */
	public static String formatString(String date) {
		String dashed = date.trim().replace("年", "-").replace("月", "-").replace("日", "")
				.replace(".", "-").replace("/", "-");
		while (dashed.endsWith("-")) {
			dashed = dashed.substring(0, dashed.length() - 1);
		}
		return dashed;
	}

	/**
	 * First and last day of a "yyyy-MM" month as "yyyy-MM-dd": "2024-02" gives
	 * ["2024-02-01", "2024-02-29"].
	 */
	public static String[] getTitleTomonth(String month) {
		Calendar c = Calendar.getInstance();
		c.setTime(parse(month, "yyyy-M"));
		c.set(Calendar.DAY_OF_MONTH, 1);
		String first = format(c.getTime(), FORMAT_DAY);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		String last = format(c.getTime(), FORMAT_DAY);
		return new String[] { first, last };
	}

	// ------------------------------------------------------------------ week titles and selector

	/**
	 * The 41 entries of the week selector, each "yyyy.MM.dd-yyyy.MM.dd" (Monday to Sunday): the week
	 * of the given "yyyy-MM-dd" date at index 20, the 20 weeks before it at 0 to 19 and the 20
	 * weeks after it at 21 to 40. Same as AddCourseActivity's own InitSelectorData.
	 */
	public static String[] InitSelectorData(String date) {
		String[] selectorDates = new String[SELECTOR_WEEKS_AROUND * 2 + 1];
		int index = SELECTOR_WEEKS_AROUND;
		String[] week = getDaysStartAndEndOfWeekByDate(date);
		selectorDates[index] = joinWeek(week);
		String[] before = week;
		for (int i = index - 1; i >= 0; i--) {
			before = getDaysStartAndEndOfPreWeekByDate(before[0]);
			selectorDates[i] = joinWeek(before);
		}
		String[] after = week;
		for (int i = index + 1; i < selectorDates.length; i++) {
			after = getDaysStartAndEndOfNextWeekByDate(after[0]);
			selectorDates[i] = joinWeek(after);
		}
		return selectorDates;
	}

	/** ["2024-03-04", "2024-03-10"] gives the selector entry "2024.03.04-2024.03.10". */
	private static String joinWeek(String[] startAndEnd) {
		return startAndEnd[0].replace("-", ".") + "-" + startAndEnd[1].replace("-", ".");
	}

	/**
	 * Week title of a "yyyy-MM-dd" pair, without leading zeros: ["2024-03-04", "2024-03-10"] gives
	 * "2024.3.4-2024.3.10". Same as AddCourseActivity's formatDate2Title.
	 */
	public static String formatDate2Title(String[] startAndEnd) {
		return reformatPair(startAndEnd, FORMAT_DAY, FORMAT_TITLE);
	}

	/**
	 * Start and end of a week title, "." separated and zero padded: "2024.3.4-2024.3.10" gives
	 * ["2024.03.04", "2024.03.10"], so that replacing "." by "-" yields request dates.
	 */
	public static String[] getTitleToTHREE(String title) {
		String[] parts = title.split("-");
		return new String[] { format(parse(parts[0], FORMAT_TITLE), FORMAT_SELECTOR),
				format(parse(parts[1], FORMAT_TITLE), FORMAT_SELECTOR) };
	}

	/**
	 * A week title split at "-" back into the selector form: ["2024.3.4", "2024.3.10"] gives
	 * "2024.03.04-2024.03.10". Same as AddCourseActivity's formatTitle2Date.
	 */
	public static String formatDate2(String[] titleParts) {
		return reformatPair(titleParts, FORMAT_TITLE, FORMAT_SELECTOR);
	}

	private static String reformatPair(String[] pair, String fromPattern, String toPattern) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < pair.length; i++) {
			if (pair[i] != null) {
				text.append(format(parse(pair[i], fromPattern), toPattern));
				if (i != pair.length - 1) {
					text.append("-");
				}
			}
		}
		return text.toString();
	}

	/** Monday and Sunday ("yyyy-MM-dd") of the week holding the "yyyy-MM-dd" date. */
	public static String[] getDaysStartAndEndOfWeekByDate(String date) {
		return weekOf(date, 0);
	}

	/** Monday and Sunday ("yyyy-MM-dd") of the week before the one holding the date. */
	public static String[] getDaysStartAndEndOfPreWeekByDate(String date) {
		return weekOf(date, -1);
	}

	/** Monday and Sunday ("yyyy-MM-dd") of the week after the one holding the date. */
	public static String[] getDaysStartAndEndOfNextWeekByDate(String date) {
		return weekOf(date, 1);
	}

	/**
	 * The seven days ("yyyy-MM-dd"), Monday first, of the week holding the "yyyy-MM-dd" date.
	 */
	public static String[] getDaysOfCurrentWeekByDate(String date) {
		Calendar c = mondayOf(date);
		String[] days = new String[7];
		for (int i = 0; i < 7; i++) {
			days[i] = format(c.getTime(), FORMAT_DAY);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	private static String[] weekOf(String date, int weeksToAdd) {
		Calendar c = mondayOf(date);
		c.add(Calendar.DAY_OF_MONTH, 7 * weeksToAdd);
		String monday = format(c.getTime(), FORMAT_DAY);
		c.add(Calendar.DAY_OF_MONTH, 6);
		return new String[] { monday, format(c.getTime(), FORMAT_DAY) };
	}

	private static Calendar mondayOf(String date) {
		Calendar c = Calendar.getInstance();
		c.setTime(parse(date, FORMAT_DAY_UNPADDED));
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); Sunday is the last day of its week.
		int daysFromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
		return c;
	}

	// ------------------------------------------------------------------ formatting times

	/** "yyyy-MM-dd" of a millisecond time, e.g. "873043200000" gives "1997-09-01" (UTC+8). */
	public static String FormatData(String millis) {
		return format(new Date(Long.parseLong(millis.trim())), FORMAT_DAY);
	}

	/** "yyyy-MM-dd HH:mm:ss" of a millisecond time. */
	public static String FormatChatDatass(String millis) {
		return format(new Date(Long.parseLong(millis.trim())), "yyyy-MM-dd HH:mm:ss");
	}

	/** "yyyy-MM-dd HH:mm" of a millisecond time; null when the text is not a number. */
	public static String FormatChatData(String millis) {
		return formatMillis(millis, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Time label of a post or chat message: "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" within the
	 * current year, otherwise "yyyy-MM-dd HH:mm".
	 */
	public static String Releasetime(long millis) {
		Date date = new Date(millis);
		int daysAgo = daysBeforeToday(millis);
		if (daysAgo == 0) {
			return "今天 " + format(date, "HH:mm");
		} else if (daysAgo == 1) {
			return "昨天 " + format(date, "HH:mm");
		} else if (isThisYear(millis)) {
			return format(date, "MM-dd HH:mm");
		}
		return format(date, "yyyy-MM-dd HH:mm");
	}

	/** Releasetime of a millisecond time given as text; "" when the text is not a number. */
	public static String Releasetime(String millis) {
		Long value = toMillis(millis);
		return value == null ? "" : Releasetime(value.longValue());
	}

	/**
	 * Time label of a dialog in the chat list: "HH:mm" today, "昨天" yesterday, "MM-dd" within the
	 * current year, otherwise "yyyy-MM-dd".
	 */
	public static String DialogtimeList(long millis) {
		Date date = new Date(millis);
		int daysAgo = daysBeforeToday(millis);
		if (daysAgo == 0) {
			return format(date, "HH:mm");
		} else if (daysAgo == 1) {
			return "昨天";
		} else if (isThisYear(millis)) {
			return format(date, "MM-dd");
		}
		return format(date, FORMAT_DAY);
	}

	/**
	 * Length label of a voice message from its whole seconds: "5" gives 5", "75" gives 1'15".
	 */
	public static String toVoiceTime(String seconds) {
		int total = Integer.parseInt(seconds.trim());
		if (total < 60) {
			return total + "\"";
		}
		int rest = total % 60;
		return total / 60 + "'" + (rest < 10 ? "0" : "") + rest + "\"";
	}

	/** "yyyy-MM-dd" of a millisecond time; null when the text is not a number. */
	public static String FormatToData(String millis) {
		return formatMillis(millis, FORMAT_DAY);
	}

	/** "HH:mm" of a millisecond time; null when the text is not a number. */
	public static String FormatTime(String millis) {
		return formatMillis(millis, "HH:mm");
	}

	/** Year ("yyyy") of a millisecond time; null when the text is not a number. */
	public static String TimeToYear(String millis) {
		return formatMillis(millis, "yyyy");
	}

	/** Month of a millisecond time as "M月", e.g. "3月"; null when the text is not a number. */
	public static String TimeToMonth(String millis) {
		return formatMillis(millis, "M月");
	}

	/** Day of the month of a millisecond time as "dd"; null when the text is not a number. */
	public static String TimeToDay(String millis) {
		return formatMillis(millis, "dd");
	}

	// ------------------------------------------------------------------ database times

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss". This text sorts in time order, so stored times can be
	 * compared with getDateBeforeMinute in SQL.
	 */
	public static String getCurrentTime() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/** The time the given number of minutes ago, as "yyyy-MM-dd HH:mm:ss" like getCurrentTime. */
	public static String getDateBeforeMinute(int minutes) {
		return format(new Date(System.currentTimeMillis() - minutes * 60L * 1000L), "yyyy-MM-dd HH:mm:ss");
	}

	// ------------------------------------------------------------------ calendar facts

	/** Number of days in a month (month 1 to 12), e.g. (2024, 2) gives 29. */
	public static int getDaysByYearMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Epoch milliseconds of 00:00:00.000 tomorrow. */
	public static long getNextDayTimeMillis() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis();
	}

	/**
	 * Weekday name of a "yyyy-MM-dd" date in the device language, e.g. "星期二" or "Tuesday"; ""
	 * when the date cannot be read.
	 */
	public static String getDayOfWeekByDate(String date) {
		try {
			return new SimpleDateFormat("EEEE").format(new SimpleDateFormat(FORMAT_DAY_UNPADDED).parse(date));
		} catch (ParseException e) {
			return "";
		}
	}

	/** Year of a "y-m-d" date, e.g. "2024-3-5" gives 2024. */
	public static int spiltYear(String date) {
		return Integer.parseInt(date.split("-")[0].trim());
	}

	/** Month of a "y-m-d" date, e.g. "2024-3-5" gives 3. */
	public static int spiltMonth(String date) {
		return Integer.parseInt(date.split("-")[1].trim());
	}

	/** Day of a "y-m-d" date, e.g. "2024-3-5" gives 5. */
	public static int spiltDay(String date) {
		return Integer.parseInt(date.split("-")[2].trim());
	}

	/** Whether the date (year, month, day) is the current date (currentYear, currentMonth, currentDay). */
	public static boolean isToday(int currentYear, int currentMonth, int currentDay,
			int year, int month, int day) {
		return currentYear == year && currentMonth == month && currentDay == day;
	}

	// ------------------------------------------------------------------ helpers

	private static Date toDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c.getTime();
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	private static Date parse(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			return format.parse(text.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a " + pattern + " date: " + text, e);
		}
	}

	private static Long toMillis(String millis) {
		if (millis == null) {
			return null;
		}
		try {
			return Long.valueOf(millis.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String formatMillis(String millis, String pattern) {
		Long value = toMillis(millis);
		return value == null ? null : format(new Date(value.longValue()), pattern);
	}

	/** 0 for a time today, 1 for yesterday, and so on; negative for days after today. */
	private static int daysBeforeToday(long millis) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Calendar now = Calendar.getInstance();
		return (int) (dayCount(now) - dayCount(then));
	}

	/** Days from 1970-01-01 to the calendar's date, counted in the calendar's time zone. */
	private static long dayCount(Calendar c) {
		long localMillis = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		return Math.floorDiv(localMillis, MILLIS_PER_DAY);
	}

	private static boolean isThisYear(long millis) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
	}
}
