/*
 * Groups one week's display data: a week name, a start-and-end date string, and the list of
 * GetLessonScheduleChangeBean.EveryDayCourse entries for that week. It has no Jackson annotations
 * and no base class.
 */
package com.obvetor.kindergarten.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WeekCourseBean implements Serializable{
	//星期name
	private String weekName;
	//起始日期
	private String startAndEndDate;
	// 每一天的课程
	private ArrayList<GetLessonScheduleChangeBean.EveryDayCourse> weekCourseList;

	public String getWeekName() {
		return weekName;
	}

	public String getStartAndEndDate() {
		return startAndEndDate;
	}

	public void setStartAndEndDate(String startAndEndDate) {
		this.startAndEndDate = startAndEndDate;
	}

	public void setWeekName(String weekName) {
		this.weekName = weekName;
	}

	public ArrayList<GetLessonScheduleChangeBean.EveryDayCourse> getWeekCourseList() {
		return weekCourseList;
	}

	/**
	 * Stores the caller's list reference rather than a copy.
	 */
	public void setWeekCourseList(ArrayList<GetLessonScheduleChangeBean.EveryDayCourse> weekCourseList) {
		this.weekCourseList = weekCourseList;
	}
}
