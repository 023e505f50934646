/*
 * Reads and writes sign-in rows (SinginListBean) that carry a millisecond TIME_LONG field, turning
 * local day or month strings into millisecond ranges for the queries. findSinginListByMonth loads
 * one month for a class with a single query and then sorts the rows into one list per day.
 * findSinginListByDay runs a single-day query. upsertSinginByFirst stores an incoming card record
 * only when isFirstSinginByToday finds no row for that child on the local day of the record's
 * TIME. Every range bound is parsed by SimpleDateFormat in the device's default time zone, so
 * under a different zone the same row can fall on another day.
 */
package com.obvetor.kindergarten.common.db.dao;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.GetRecordCardTimeBean;
import com.obvetor.kindergarten.common.bean.SinginListBean;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SinginListDao extends BaseDbDao{
	@Override
	public Class getType() {
		return SinginListBean.class;
	}
	
	/**
	 * Returns one entry per day of the month, with index 0 for day 1, each holding that day's rows
	 * in query order. A day without rows gets an empty list, so the result size always equals
	 * days. Year_Month must contain a "-": without one the split yields a single element and
	 * reading the month throws ArrayIndexOutOfBoundsException.
	 */
	public ArrayList<List<SinginListBean>> findSinginListByMonth(Context context , String classId , String Year_Month) {
		//Year_Month is yyyy-MM
		ArrayList<List<SinginListBean>> monthAllday = new ArrayList<List<SinginListBean>>();		
		
		//1. query every record of the month
		String[] year_month_string = Year_Month.split("-");
		int[] year_month_int = new int[2];
		year_month_int[0] = Integer.parseInt(year_month_string[0]);//year
		year_month_int[1] = Integer.parseInt(year_month_string[1]);//month
		int days = DateUtil.getDaysByYearMonth(year_month_int[0], year_month_int[1]);//days of the month
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		
		String month_start = Year_Month + "-01";
		String month_end = Year_Month + "-" + days;
		
		Date date1 = new Date();  
		Date date2 = new Date();
		String[] selArgs = new String[3];
		selArgs[0] = classId;
		selArgs[1] = month_start + " 00:00:00";
		selArgs[2] = month_end + " 23:59:59";
		
		// If either bound fails to parse, the matching Date keeps the current time it was created
		// with, so the query range shifts instead of the method failing.
		try {  
		    date1 = sdf1.parse(selArgs[1]);  
		    date2 = sdf1.parse(selArgs[2]);
		} catch (ParseException e) {  
		    e.printStackTrace();  
		}
		
		 // The query compares against TIME_LONG, so the bounds are rebound as epoch milliseconds
		 // in decimal text. With no daylight-saving shift in the month they differ by
		 // days*86,400,000 - 1,000, for example 2,591,999,000 for a 30-day month.
		 selArgs[1] = date1.getTime() + ""; 
		 selArgs[2] = date2.getTime() + "";
		
		// This is the only database read for the month; the per-day split below works in memory on
		// this list.
		List<SinginListBean> month_list = super.querry(context, "CLASSID = ? and TIME_LONG > ? and TIME_LONG < ?", selArgs, null);
		
		
		//2. split the records by day
		for(int i = 1; i <= days; i++){
			List<SinginListBean> day_list = new ArrayList<SinginListBean>();
			String month_day_start = "";//every day start
			String month_day_end = "";//every day end
			// Days below 10 get a leading zero, so i = 7 builds "-07" and i = 12 builds "-12",
			// matching the dd pattern.
			if(i < 10){
				month_day_start = Year_Month + "-0" + i + " 00:00:00";
				month_day_end = Year_Month + "-0" + i + " 23:59:59";
			}else{
				month_day_start = Year_Month + "-" + i + " 00:00:00";
				month_day_end = Year_Month + "-" + i + " 23:59:59";
			}
			
			try {  
			    date1 = sdf1.parse(month_day_start);  
			    date2 = sdf1.parse(month_day_end);
			} catch (ParseException e) {  
			    e.printStackTrace();  
			}
			
			long month_day_start_long = date1.getTime();
			long month_day_end_long = date2.getTime();
			
			// Every month row is tested against every day, so the work grows as days times rows.
			// The day ranges do not overlap, so a row lands in at most one day list.
			for(int j = 0; j < month_list.size(); j++){
				long time = month_list.get(j).getTIME_LONG();
				if( time >= month_day_start_long && time <= month_day_end_long){
					day_list.add(month_list.get(j));
				}
			}
			monthAllday.add(day_list);
		}
		
		return monthAllday;
	}
	
	
	/**
	 * Builds the range the same way as the month query, for one "yyyy-MM-dd" day, and returns the
	 * rows for classId from super.querry as they are, without grouping.
	 */
	public List<SinginListBean> findSinginListByDay(Context context , String classId , String Year_Month_Day) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		
		Date date1 = new Date();  
		Date date2 = new Date();
		String[] selArgs = new String[3];
		
		selArgs[0] = classId;
		selArgs[1] = Year_Month_Day + " 00:00:00";
		selArgs[2] = Year_Month_Day  + " 23:59:59";
		
		
		try {  
		    date1 = sdf1.parse(selArgs[1]);  
		    date2 = sdf1.parse(selArgs[2]);
		} catch (ParseException e) {  
		    e.printStackTrace();  
		}
		
		 selArgs[1] = date1.getTime() + ""; 
		 selArgs[2] = date2.getTime() + "";

		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
		 // Prints both millisecond bounds and their formatted form to standard output on every
		 // call.
		 System.out.println("do...time 1 = " + selArgs[1] + ", time 2 = " + selArgs[2]+", day1 = "  + sdf.format(date1) + ", day2 = "  + sdf.format(date2));
		 
		 List<SinginListBean> list = super.querry(context, "CLASSID = ? and TIME_LONG > ? and TIME_LONG < ?", selArgs, null);
		 
		 return list;	
	}
	
	/**
	 * Records that already have a row on their day are neither changed nor stored. Accepted
	 * records are changed in place inside objs, gaining CARDTIME_LONG, TIME_LONG and CLASSID, and
	 * are then copied field by field into a new SinginListBean for storage.
	 */
	public long upsertSinginByFirst(Context context , List<GetRecordCardTimeBean.RecordCardTime> objs , String classID){
		
		long result = 0;
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 Date dt2 = null;
		
		for(int i = 0; i < objs.size(); i++){
			if(objs.get(i) != null){
				List<SinginListBean> objs_singin_temp = new ArrayList<SinginListBean>();
				// A null or blank TIME skips the database check and counts as a first sign-in (0).
				// Otherwise isFirstSinginByToday decides from the local day of TIME.
				long isFirst = (objs.get(i).getTIME() == null || objs.get(i).getTIME().equals("")) ? 0 : isFirstSinginByToday(context , objs.get(i).getTIME() , objs.get(i).getCHILDRENID());
				
				if(isFirst == 0){
					//only first singin ,put db table..
					//CARDTIME => CARDTIME_LONG
					if(objs.get(i).getCARDTIME() != null && !objs.get(i).getCARDTIME().equals("")){
						try {
							// CARDTIME must match "yyyy-MM-dd HH:mm:ss". dt2 is shared across
							// iterations, so after a failed parse it still holds the previous
							// record's value, or null.
							dt2 = sdf.parse(objs.get(i).getCARDTIME());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						objs.get(i).setCARDTIME_LONG(dt2.getTime());
					}
					
					//TIME  => TIME_LONG
					if(objs.get(i).getTIME() != null && !objs.get(i).getTIME().equals("")){
						// TIME already holds epoch milliseconds as text, so it is parsed as a
						// number rather than through a date pattern. Non-numeric text throws
						// NumberFormatException.
						Long time_long = Long.parseLong(objs.get(i).getTIME());
						objs.get(i).setTIME_LONG(time_long);
					}

					//classId
					objs.get(i).setCLASSID(classID);
					
					SinginListBean bean = new SinginListBean();
					bean.setCARDTIME(objs.get(i).getCARDTIME());
					bean.setCARDTIME_LONG(objs.get(i).getCARDTIME_LONG());
					bean.setCHILDRENID(objs.get(i).getCHILDRENID());
					bean.setCLASSID(objs.get(i).getCLASSID());
					bean.setIDENTITY(objs.get(i).getIDENTITY());
					bean.setTIME(objs.get(i).getTIME());
					bean.setTIME_LONG(objs.get(i).getTIME_LONG());
					
					objs_singin_temp.add(bean);
							
					// Each accepted record is written on its own before the next record is
					// checked, so the check for a later record of the same child and day runs
					// after this write.
					super.upsert(context, objs_singin_temp);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns 0 when no row for ChildrenId has TIME_LONG strictly inside the local calendar day
	 * that contains Time, and 1 otherwise. Time is epoch milliseconds as text; it is formatted to
	 * "yyyy-MM-dd" and parsed back with 00:00:00 and 23:59:59 to get that day's bounds.
	 */
	public long isFirstSinginByToday(Context context , String Time , String ChildrenId){
		// get time=>today...
		
		long result = 0L;//0 : first ; 1: second...
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		
		Long time = Long.parseLong(Time);
		Date date = new Date(time);
		
		Date date1 = new Date();  
		Date date2 = new Date();
		
		String currentDay = sdf.format(date);
		
		System.out.println("do... current day = "+currentDay);
		
		String[] selArgs = new String[3];
		selArgs[0] = ChildrenId;
		selArgs[1] = currentDay + " 00:00:00";
		selArgs[2] = currentDay  + " 23:59:59";
		
		try {  
		    date1 = sdf1.parse(selArgs[1]);  
		    date2 = sdf1.parse(selArgs[2]);
		} catch (ParseException e) {  
		    e.printStackTrace();  
		}
		
		 selArgs[1] = date1.getTime() + ""; 
		 selArgs[2] = date2.getTime() + "";

		 List<GetRecordCardTimeBean.RecordCardTime> list = super.querry(context, "CHILDRENID = ? and TIME_LONG > ? and TIME_LONG < ?", selArgs, null);
		 
		 if(list != null &&  list.size() > 0){
			 result = 1L;
		 }
		 
		 return result;
	}

}
