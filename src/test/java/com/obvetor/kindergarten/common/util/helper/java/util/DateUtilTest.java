package com.obvetor.kindergarten.common.util.helper.java.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The date rules the daily-management (EverydayManageBabyActivity) and course-schedule
 * (AddCourseActivity) screens and their pickers rest on. 2024-03-06 is a Wednesday.
 */
public class DateUtilTest {

	private TimeZone saved;

	@Before
	public void chinaTime() {
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void restoreTime() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void weeksRunFromMondayToSunday() {
		String[] week = { "2024-03-04", "2024-03-10" };
		assertArrayEquals(week, DateUtil.getDaysStartAndEndOfWeekByDate("2024-03-06"));
		assertArrayEquals(week, DateUtil.getDaysStartAndEndOfWeekByDate("2024-03-04"));
		// Sunday closes its week; it does not open the next one.
		assertArrayEquals(week, DateUtil.getDaysStartAndEndOfWeekByDate("2024-03-10"));
		assertArrayEquals(new String[] { "2024-12-30", "2025-01-05" },
				DateUtil.getDaysStartAndEndOfWeekByDate("2025-01-01"));
		assertArrayEquals(new String[] { "2024-02-26", "2024-03-03" },
				DateUtil.getDaysStartAndEndOfPreWeekByDate("2024-03-04"));
		assertArrayEquals(new String[] { "2024-03-11", "2024-03-17" },
				DateUtil.getDaysStartAndEndOfNextWeekByDate("2024-03-04"));
		// AddCourseActivity places the courses by these days, Monday first.
		assertArrayEquals(new String[] { "2024-02-26", "2024-02-27", "2024-02-28", "2024-02-29",
				"2024-03-01", "2024-03-02", "2024-03-03" }, DateUtil.getDaysOfCurrentWeekByDate("2024-02-29"));
		// A date that does not exist is refused rather than rolled over.
		assertThrows(IllegalArgumentException.class, () -> DateUtil.getDaysStartAndEndOfWeekByDate("2024-02-30"));
	}

	/** The week mode ("TWO") of EverydayManageBabyActivity: title, request range and selector. */
	@Test
	public void weekTitleGivesTheRequestRangeAndItsSelectorEntry() {
		String title = DateUtil.formatDate2Title(DateUtil.getDaysStartAndEndOfWeekByDate("2024-03-06"));
		assertEquals("2024.3.4-2024.3.10", title);
		String[] range = DateUtil.getTitleToTHREE(title);
		assertArrayEquals(new String[] { "2024.03.04", "2024.03.10" }, range);
		assertEquals("2024-03-04", range[0].replace(".", "-"));

		String[] selector = DateUtil.InitSelectorData("2024-03-06");
		assertEquals(41, selector.length);
		assertEquals("2023.10.16-2023.10.22", selector[0]);
		assertEquals("2024.03.04-2024.03.10", selector[20]);
		assertEquals("2024.07.22-2024.07.28", selector[40]);
		// getIndexOfDateList finds the shown week by this text.
		assertEquals(selector[20], DateUtil.formatDate2(title.split("-")));
		for (int i = 0; i + 1 < selector.length; i++) {
			long end = DateUtil.DataToDay(selector[i].split("-")[1].replace(".", "-"));
			long nextStart = DateUtil.DataToDay(selector[i + 1].split("-")[0].replace(".", "-"));
			assertEquals(selector[i] + " / " + selector[i + 1], end + 1, nextStart);
		}
		// The dialog turns a picked entry back into its week title.
		String picked = selector[0].split("-")[0].replace(".", "-");
		assertEquals("2023.10.16-2023.10.22",
				DateUtil.formatDate2Title(DateUtil.getDaysStartAndEndOfWeekByDate(picked)));
	}

	/** The day ("ONE") and month ("THREE") modes and their pickers. */
	@Test
	public void dayAndMonthTextAndRanges() {
		assertEquals("2024-03-05", DateUtil.formatDate(2024, 3, 5));
		assertEquals("2024-03-05", DateUtil.formatDay_(2024, 3, 5));
		assertEquals("2024-03", DateUtil.formatMonth_(2024, 3));
		assertEquals("2024年3月5日", DateUtil.EveryformatDate(2024, 3, 5));
		// The day picker hands over the request form, which must pass unchanged.
		assertEquals("2024-03-05", DateUtil.formatString("2024-03-05"));
		// The month picker hands over "2024年2月"; the request covers the whole month.
		String[] parts = DateUtil.formatString(DateUtil.formatMonth(2024, 2)).split("-");
		assertArrayEquals(new String[] { "2024", "2" }, parts);
		assertArrayEquals(new String[] { "2024-02-01", "2024-02-29" }, DateUtil.getTitleTomonth(
				DateUtil.formatMonth_(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]))));
		assertArrayEquals(new String[] { "2023-02-01", "2023-02-28" }, DateUtil.getTitleTomonth("2023-02"));
	}

	/** The pickers and the week dialog compare dates by these counts, padded or not. */
	@Test
	public void dayAndMonthCountsOrderDates() {
		assertEquals(DateUtil.DataToDay("2024-3-5"), DateUtil.DataToDay(DateUtil.formatDay_(2024, 3, 5)));
		assertEquals(DateUtil.DataToDay("2024-02-29") + 1, DateUtil.DataToDay("2024-03-01"));
		assertEquals(DateUtil.DataToDay("2024-12-31") + 1, DateUtil.DataToDay("2025-1-1"));
		assertEquals(DateUtil.DataToMonth("2025-1"), DateUtil.DataToMonth(DateUtil.formatMonth_(2025, 1)));
		assertEquals(DateUtil.DataToMonth("2024-12") + 1, DateUtil.DataToMonth("2025-1"));
		// Where the clocks go forward, the next midnight still starts the next day.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
		assertEquals(DateUtil.DataToDay("2024-03-31") + 1, DateUtil.DataToDay("2024-04-01"));
	}

	/** Server times are epoch milliseconds, shown in the device's zone. */
	@Test
	public void serverTimesAreReadInTheDeviceZone() {
		// MainActivity's default RequestServiceTime: midnight in UTC+8, still 08-31 in UTC.
		assertEquals("1997-09-01", DateUtil.FormatData("873043200000"));
		assertNull(DateUtil.FormatToData("abc"));
		assertEquals("", DateUtil.Releasetime("abc"));
	}
}
