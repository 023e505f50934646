package com.obvetor.kindergarten.common.util.helper.java.util;

/**
 * One year row of the record date dialogs: the year text and the times (epoch milliseconds) that
 * fall in it, joined with commas.
 */
public class GroupDateBean {

	private String year;
	private String time;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
