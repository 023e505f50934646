package com.obvetor.kindergarten.common.support.calendar;

/**
 * 日历计算：闰年判断和每月天数。月份从 1 开始（1 = 一月，12 = 十二月）。
 */
public class SpecialCalendar {

	/**
	 * Gregorian rule: divisible by 4 and not by 100, or divisible by 400. 2000 and 2016 are leap
	 * years, 1900 is not.
	 */
	public boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * Days in the given 1-based month: February has 29 in a leap year and 28 otherwise.
	 */
	public int getDaysOfMonth(boolean isLeapYear, int month) {
		switch (month) {
		case 2:
			return isLeapYear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}
}
