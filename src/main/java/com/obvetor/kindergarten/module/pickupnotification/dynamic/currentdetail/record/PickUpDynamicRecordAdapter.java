/*
 * Groups pick-up card records by calendar day for a list. Each RecordCardTime's TIME value is read
 * as milliseconds and formatted as yyyy-MM-dd, and the distinct days are kept in record_day in
 * first-seen order. record_time holds the display lines for each day at the same index. getView
 * shows one row per day with its lines joined, and tapping a row opens PickUpCurrentDetailActivity
 * with the constructor's identifiers plus that row's date.
 */
package com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.ChildContact;
import com.obvetor.kindergarten.common.bean.GetRecordCardTimeBean.RecordCardTime;
import com.obvetor.kindergarten.module.pickupnotification.dynamic.currentdetail.detail.PickUpCurrentDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PickUpDynamicRecordAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	
	/**
	 * Distinct day strings; index i here is the list position and matches index i of record_time.
	 */
	private ArrayList<String> record_day = new ArrayList<String>();
	/**
	 * One list of "time + identity" lines per entry of record_day.
	 */
	private ArrayList<ArrayList<String>> record_time = new ArrayList<ArrayList<String>>();
	
	private Context context;
	private String mTid;
	private String mSid;
	private String mCid;
	private String childernImage;
	private String CName;
	private String className;
	private ArrayList<ChildContact> contactList;

	/**
	 * The constructors differ only in which fields they fill; fields left unset reach the detail
	 * activity's Bundle as null.
	 */
	public PickUpDynamicRecordAdapter(Context context, ArrayList<RecordCardTime> resultData)
	{
		this.context = context;
		setRecordDay(resultData);
		inflater = LayoutInflater.from(context);

	}
	public PickUpDynamicRecordAdapter(Context context,ArrayList<RecordCardTime> resultData, String Sid, String Tid, String Cid)
	{
		this.context=context;
		mSid = Sid;
		mTid = Tid;
		mCid = Cid;
		setRecordDay(resultData);
		inflater=LayoutInflater.from(context);
	}
	
	public PickUpDynamicRecordAdapter(Context context,ArrayList<RecordCardTime> resultData, String Sid, String Tid, String Cid,
			String CName,String childernImage, String className, ArrayList<ChildContact> contactList)
	{
		this.context=context;
		mSid = Sid;
		mTid = Tid;
		mCid = Cid;
		this.contactList = contactList;
		this.className = className;
		this.CName = CName;
		this.childernImage = childernImage;
		setRecordDay(resultData);
		inflater=LayoutInflater.from(context);
	}
	
	
			
	/**
	 * Days from earlier calls stay in record_day and only unseen days are appended. record_time is
	 * rebuilt for every day from this call's data alone, so a day known only from an earlier call
	 * gets an empty list.
	 */
	public void setResultData(ArrayList<RecordCardTime> resultData){
		setRecordDay(resultData);
	}

	/**
	 * A day is appended only when no existing entry equals it. TIME must parse as a long, or
	 * Long.parseLong throws NumberFormatException.
	 */
	private void setRecordDay(ArrayList<RecordCardTime> resultData) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		for(RecordCardTime recordCardTime : resultData){
			if(record_day.size()==0){
				record_day.add(sdf.format(new Date(Long.parseLong(recordCardTime.getTIME()))));
			}else {
				String day = sdf.format(new Date(Long.parseLong(recordCardTime.getTIME())));
				int sameCount = 0;
				for (String record : record_day) {
					if(record.equals(day)){
						sameCount++;
					}
				}
				if(sameCount==0){
					record_day.add(day);
				}
			}
		}

		System.out.println("d0...record_day="+record_day.size()+"===>");

		// Must run after record_day is complete, since it builds one record_time entry per day in
		// the same order.
		setRecordTime(resultData,record_day);
	}

	private void setRecordTime(ArrayList<RecordCardTime> resultData,ArrayList<String> recordday) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		ArrayList<String> day_time ;
		record_time.clear();

		for(String record : recordday){
			
			day_time = new ArrayList<>();

			for(RecordCardTime cardTime : resultData){

				// Each record is matched to the day by reformatting its TIME, so the whole input
				// is scanned once per day.
				String day = sdf.format(new Date(Long.parseLong(cardTime.getTIME())));
				if(day.equals(record.toString())){


					int machinetype = cardTime.getMACHINETYPE();
					// MACHINETYPE 0 uses IDENTITY as it is. Other types replace the two known
					// identity values with display labels and keep any other value unchanged.
					if(machinetype == 0)
					{
						String cardtime = cardTime.getCARDTIME();
						//去除日期只留下时间
						if(cardtime !=null && cardtime.length() > 10 )
						{
								// Drops the first ten characters, so a "yyyy-MM-dd HH:mm:ss" value
								// keeps " HH:mm:ss". This branch skips values of ten characters or
								// fewer, while the other branch accepts exactly ten and yields an
								// empty time.
								String time = cardTime.getCARDTIME().substring(10,cardtime.length()) + cardTime.getIDENTITY();
								day_time.add(time);
						}
					}
					else
					{
						// 改动身份标示
						String identity= cardTime.getIDENTITY();
						if (identity.equals("学生")){
							identity = "宝宝上车";
						}else if (identity.equals("家长")){
							identity = "家长接车";
						}
						String cardtime = cardTime.getCARDTIME();
						if(cardtime !=null && cardtime.length() >= 10 ){
							String time = cardTime.getCARDTIME().substring(10,cardtime.length()) + identity;
							day_time.add(time);
						}
					}

				}
			}
			// Added even when empty, so record_time stays aligned with record_day.
			record_time.add(day_time);
		}

	}

	@Override
	public int getCount()
	{
		return record_day != null ? record_day.size():0;
	}

	@Override
	public Object getItem(int position)
	{
		return record_day != null ? record_day.get(position):null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.pickup_record_fragment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.recordDay = (TextView)convertView.findViewById(R.id.record_day);
			viewHolder.record_day_time = (TextView)convertView.findViewById(R.id.record_time);
			viewHolder.recordLayout = (LinearLayout)convertView.findViewById(R.id.record_text_layout);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		if(position >= record_day.size()-1)
		{

		}

		String date = record_day.get(position);
		// Strips the "yyyy-" prefix, showing MM-dd.
		viewHolder.recordDay.setText(date.substring(5,date.length()));
		// A new listener is created on every bind and captures this row's date, so recycled views
		// open the day they now show.
		viewHolder.recordLayout.setOnClickListener(new OneDayOnClickListener(date));
		String time = new String("");
		// Lines are joined with a newline after each one, including the last.
		for(int i = 0; i < record_time.get(position).size();i++){
			time = time+record_time.get(position).get(i).toString()+"\n";
		}
		viewHolder.record_day_time.setText(time);
		return convertView;
	}
	
	/**
	 * Opens the detail screen for one day, passing the stored identifiers, child data and contact
	 * list under fixed Bundle keys.
	 */
	private class OneDayOnClickListener implements View.OnClickListener
	{
		private String date="";
		private OneDayOnClickListener( String date)
		{
			this.date=date;
		}
		@Override
		public void onClick(View v)
		{
			Intent intent=new Intent(context, PickUpCurrentDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("SESSIONID", mSid);
		    bundle.putString("CHILDRENID", mCid);
		    bundle.putString("ChilderName",CName);
		    bundle.putString("childernImage",childernImage);
		    bundle.putString("className",className);
		    bundle.putString("TEACHERID", mTid);
			bundle.putString("DATE", date);
			bundle.putSerializable("contactList", contactList);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	
	}
	
	/**
	 * Caches the row's views in the convertView tag so that recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		TextView recordDay;
		TextView record_day_time;
		LinearLayout recordLayout;
	}
}
