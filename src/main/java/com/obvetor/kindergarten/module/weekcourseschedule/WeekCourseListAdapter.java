/*
 * Backs a week-by-week course list: each row shows a week's name and the date range of that week.
 * setWeekCourse copies the caller's weeks into the adapter's own list, and getView then reads that
 * list by position. For each row, getView works out the week's boundary dates from the date of the
 * week's first course. It then writes one form of the range back into the row's WeekCourseBean and
 * displays a second form.
 */
package com.obvetor.kindergarten.module.weekcourseschedule;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.GetLessonScheduleChangeBean;
import com.obvetor.kindergarten.common.bean.WeekCourseBean;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WeekCourseListAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter; setWeekCourse refills it, so later changes to the caller's list do not
	 * show here.
	 */
	ArrayList<WeekCourseBean> weekCourse = new ArrayList<WeekCourseBean>();
	private LayoutInflater inflater;
	/**
	 * Parses the boundary dates, which are taken to be "yyyy-MM-dd"; a date in any other shape
	 * throws ParseException in getView.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 
	/**
	 * Output form without zero padding: month 03 and day 04 come out as "3.4".
	 */
	SimpleDateFormat format1 = new SimpleDateFormat("yyyy.M.d"); 
	 
	
	public WeekCourseListAdapter(Context context) {

		inflater = LayoutInflater.from(context);

	}

	/**
	 * Replaces the whole contents rather than appending. The rows show the new data only once the
	 * list view is redrawn.
	 */
	public void setWeekCourse(ArrayList<WeekCourseBean> mWeekCourse) {
		weekCourse.removeAll(weekCourse);
		weekCourse.addAll(mWeekCourse);
		Log.i("time", "week first = " + mWeekCourse + ",week second = " + weekCourse);
	}

	@Override
	public int getCount() {
		return weekCourse.size();
	}

	@Override
	public Object getItem(int arg0) {

		return weekCourse.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// Inflates a row only when none is recycled; recycled rows keep their looked-up views in
		// the ViewHolder tag.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.weekcourse_main_listview_item, null);
			viewHolder.weekcourse_weekname = (TextView) convertView.findViewById(R.id.weekcourse_weekname);
			viewHolder.weekcourse_weekdate = (TextView) convertView.findViewById(R.id.weekcourse_weekdate);
			viewHolder.weekcourse_rightbtn = (ImageView) convertView.findViewById(R.id.weekcourse_rightbtn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ArrayList<GetLessonScheduleChangeBean.EveryDayCourse> list = weekCourse.get(position).getWeekCourseList();
		String weekName = weekCourse.get(position).getWeekName();
		viewHolder.weekcourse_weekname.setText(weekName);
		
		// Requires every week to have at least one course, since the first course's SCHEDULETIME
		// is read. Index 0 is taken as the start date and index 1 as the end date.
		String[] start_end_dates = DateUtil.getDaysStartAndEndOfWeekByDate(list.get(0).getSCHEDULETIME()); // 根据课程日期推算
																															// 当前周的起始日期,存的是一星期的起始日期
		StringBuffer dateTitle = new StringBuffer("");
		
		// Null entries are skipped, but the "-" separator is left out only after the last index. A
		// null last entry therefore leaves a trailing "-".
		for (int i = 0; i < start_end_dates.length; i++) {
			if (start_end_dates[i] != null) {
				Date time_temp;
				String date_temp = "";
				try {
					time_temp = format.parse(start_end_dates[i]);
					// If parsing fails, date_temp stays empty and an empty segment is still
					// appended.
					date_temp = format1.format(time_temp);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				if(i != (start_end_dates.length-1)){
					dateTitle.append(date_temp).append( "-");
				}else{
					dateTitle.append(date_temp);
				}
				
			}
		}
		
		// Stores the unpadded form, for example "yyyy.3.4-yyyy.3.10", on the bean, apart from what
		// is displayed.
		weekCourse.get(position).setStartAndEndDate(dateTitle.toString());
		
		// The displayed form only swaps "-" for "." and keeps zero padding, so "yyyy-03-04" shows
		// as "yyyy.03.04".
		String[] start_dates = start_end_dates[0].split("-");
		String start_date = "";
		
		for (int i = 0; i < start_dates.length; i++) {
			if(i == (start_dates.length-1)){
				start_date += start_dates[i] ;
			}else{
				start_date += start_dates[i] + ".";
			}
			
		}
		
		String[] end_dates = start_end_dates[1].split("-");
		
		String end_date = "";
		
		for (int i = 0; i < end_dates.length; i++) {
			if(i == (end_dates.length-1)){
				end_date += end_dates[i];
			}else{
				end_date += end_dates[i] + ".";
			}
		}
		
		// The two ends are joined with "——", not with the "-" used in the stored title.
		viewHolder.weekcourse_weekdate.setText(start_date + "——" +end_date);
		
		return convertView;
	}

	class ViewHolder {
		TextView weekcourse_weekname;
		TextView weekcourse_weekdate;
		ImageView weekcourse_rightbtn;
	}
}
