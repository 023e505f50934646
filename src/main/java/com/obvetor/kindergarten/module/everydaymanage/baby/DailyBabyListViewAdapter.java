/*
 * Shows the daily record list, one row per child with name, teacher comment and portrait. The
 * fixed comment prefix is recoloured through a span, and portraits load with Universal Image
 * Loader, falling back to a default drawable. isCurrentDay compares the date string in the date
 * TextView's tag with the year, month and day given to the constructor.
 */
package com.obvetor.kindergarten.module.everydaymanage.baby;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.GetDailyeManagementChangeBean;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DailyBabyListViewAdapter extends BaseAdapter {
	
	AbsBaseActivity context;
	private ArrayList<GetDailyeManagementChangeBean.GetDailyManagementResultData> result;
	/**
	 * Constructor date, used in isCurrentDay both as the reference date and as the fallback when
	 * the tag holds no date.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	/**
	 * Its tag carries the chosen date as a String that the DateUtil split helpers can read.
	 */
	private TextView dateTv;
	

	public DailyBabyListViewAdapter(AbsBaseActivity context,ArrayList<GetDailyeManagementChangeBean.GetDailyManagementResultData> result,int year,int month,int day,TextView dateTv) {
		this.context = context;
		this.result = result;
		this.currentYear = year;
		this.currentMonth = month;
		this.currentDay = day;
		this.dateTv = dateTv;
		
	}

	@Override
	public int getCount() {
		// result must be non-null; there is no guard here.
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewholder;
		if(convertView == null){
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.everydaybabychange_item,null,false);
			viewholder.dailymanage_child_name = (TextView)convertView.findViewById(R.id.dailymanage_child_name);
			viewholder.dailymanage_description = (TextView)convertView.findViewById(R.id.dailymanage_description);
			viewholder.dailymanage_portrait = (ImageView)convertView.findViewById(R.id.dailymanage_portrait);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
			String comment  =  result.get(position).getCOMMENT();
			// COMMENT must be non-null because equals is called on it; an empty comment shows a
			// placeholder after the same prefix.
			if(comment.equals("")){
				viewholder.dailymanage_description.setText("教师点评 : 暂无点评");
			}else{
				viewholder.dailymanage_description.setText("教师点评 : "+comment);
			}
			// The span runs over characters 0 to 5 of the displayed text, which lie inside the
			// seven-character prefix, so only the label is recoloured with default_font_color and
			// the comment body is not.
			SpannableStringBuilder builder = new SpannableStringBuilder(viewholder.dailymanage_description.getText().toString());   
			ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.default_font_color));
			builder.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewholder.dailymanage_description.setText(builder);
			viewholder.dailymanage_child_name.setText(result.get(position).getCHILDRENNAME());
			if (result.get(position).getIMAGE() != null
					&& result.get(position).getIMAGE().contains("http://")) {
				// The default portrait is set before the load starts, so a recycled row never
				// shows the previous child while the new image downloads.
				viewholder.dailymanage_portrait.setImageResource(R.drawable.default_portrait);
				ImageLoader.getInstance().displayImage(
						result.get(position).getIMAGE() + "?imageView2/1/w/200/h/200",
						viewholder.dailymanage_portrait,
						new FirstDisplayListenerAnimateion());
			} else {
				ImageLoader.getInstance().cancelDisplayTask(viewholder.dailymanage_portrait);
				viewholder.dailymanage_portrait.setImageDrawable(null);
				viewholder.dailymanage_portrait
						.setBackgroundResource(R.drawable.default_portrait);
			}
		return convertView;
	}

	private class ViewHolder {
		TextView dailymanage_child_name;
		TextView dailymanage_description;
		ImageView dailymanage_portrait;

	}
	private static class FirstDisplayListenerAnimateion extends
			SimpleImageLoadingListener {

		/**
		 * Static and shared across listener instances, so each URI fades in only on its first
		 * completed load.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Returns DateUtil.isToday with the constructor's date as the first triple and the displayed
	 * date as the second. If the tag is empty, both triples are the constructor's values. The tag
	 * must be a String or null, or the cast throws.
	 */
	public boolean isCurrentDay()
	{
		
		int year = this.currentYear;
		int month = this.currentMonth;
		int day = this.currentDay;
		
		String date = (String)dateTv.getTag();
		// A null or empty tag keeps the constructor's date; otherwise year, month and day are
		// parsed from the tag.
		if(date!=null&&date.length()>0)
		{
			year = DateUtil.spiltYear(date);
			month = DateUtil.spiltMonth(date);
			day = DateUtil.spiltDay(date);
		
		}
		
		int currentYear = this.currentYear;
		int currentMonth = this.currentMonth;
		int currentDay = this.currentDay;
		
		return DateUtil.isToday(
				currentYear,
				currentMonth,
				currentDay, 
				year, 
				month, 
				day);
	}
}
