package com.obvetor.kindergarten.common.support.calendar;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The date pickers (CustomDatePickerDialog, CustomTHREEDatePickerDialog) set the day picker's
 * maximum to getDaysOfMonth(isLeapYear(year), month) with the 1-based month of the month picker.
 */
public class SpecialCalendarTest {

	@Test
	public void daysOfMonthAsThePickersAskMatchTheGregorianCalendar() {
		SpecialCalendar sc = new SpecialCalendar();
		// 1900: divisible by 100 only; 2000: by 400; 2016: by 4; 2023: common year.
		for (int year : new int[] { 1900, 2000, 2016, 2023 }) {
			for (int month = 1; month <= 12; month++) {
				int expected = new GregorianCalendar(year, month - 1, 1)
						.getActualMaximum(Calendar.DAY_OF_MONTH);
				assertEquals(year + "-" + month, expected, sc.getDaysOfMonth(sc.isLeapYear(year), month));
			}
		}
	}
}
