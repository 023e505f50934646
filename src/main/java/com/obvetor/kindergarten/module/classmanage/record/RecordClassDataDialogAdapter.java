/*
 * Builds one row per GroupDateBean: the year label plus a container that is refilled at bind time
 * with one clickable TextView per timestamp. The bean's time string is split on commas, and each
 * piece is parsed as a long millisecond value. The values are sorted in descending order and
 * formatted as month and day. Each date view's click listener captures its own timestamp and
 * finishes the hosting activity with that timestamp as the result.
 */
package com.obvetor.kindergarten.module.classmanage.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.util.helper.java.util.GroupDateBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 日期选择对话框的列表：one row per year, listing that year's dates (the comma-joined times of a
 * GroupDateBean), newest first. Tapping a date returns it to the list screen as the long extra
 * "DATE" with ResultCode.RECORDDATADIALOGACTIVITY and closes the dialog activity.
 */
public class RecordClassDataDialogAdapter extends BaseAdapter {
	private Activity mActivity;
	private Context mContext;
	private ArrayList<GroupDateBean> mList;
	/**
	 * Formats in the device's default time zone; the year is left out because the row's own label
	 * shows it.
	 */
	private SimpleDateFormat mFormat = new SimpleDateFormat("MM月dd日");

	/**
	 * activity receives the result and is finished on a tap; context inflates the rows and creates
	 * the date views.
	 */
	public RecordClassDataDialogAdapter(Activity activity, Context context, ArrayList<GroupDateBean> list) {
		this.mActivity = activity;
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.record_date_dialog_item, null);
			holder.year = (TextView) convertView.findViewById(R.id.record_date_item_year);
			holder.dates = (LinearLayout) convertView.findViewById(R.id.record_date_item_dates);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupDateBean bean = mList.get(position);
		holder.year.setText(bean.getYear() + "年");
		// A recycled row still holds the dates of its previous year.
		holder.dates.removeAllViews();
		ArrayList<Long> times = new ArrayList<Long>();
		// Every comma-separated piece must parse as a long, otherwise Long.parseLong throws
		// NumberFormatException; for example "300,100,200" yields three values.
		for (String time : bean.getTime().split(",")) {
			times.add(Long.parseLong(time));
		}
		// Descending order puts the newest first: [300, 100, 200] becomes [300, 200, 100].
		Collections.sort(times, Collections.<Long>reverseOrder());
		for (final Long time : times) {
			TextView date = new TextView(mContext);
			date.setText(mFormat.format(new Date(time)));
			date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			date.setTextColor(0xff333333);
			// 10 dp converted to pixels for this screen's density, e.g. 20 px at density 2.0.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
			date.setPadding(padding, padding, padding, padding);
			// time is final within each iteration, so every view reports its own value.
			date.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Sent as a primitive long, so the receiver must read it with getLongExtra.
					intent.putExtra("DATE", time.longValue());
					// A custom result code rather than RESULT_OK; the caller has to match
					// ResultCode.RECORDDATADIALOGACTIVITY.
					mActivity.setResult(ResultCode.RECORDDATADIALOGACTIVITY, intent);
					mActivity.finish();
				}
			});
			holder.dates.addView(date);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView year;
		LinearLayout dates;
	}
}
