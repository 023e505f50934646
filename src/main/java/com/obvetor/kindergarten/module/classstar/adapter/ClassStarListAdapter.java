/*
 * Lists one row per week, each with a label and a Gridlayout of child icons. For the current week,
 * until its end time passes, the grid shows an add button, and clicking it calls the activity's
 * toAddStar. Other weeks show the bean's TIME text with the add button hidden.
 */
package com.obvetor.kindergarten.module.classstar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.GetChildrenWeekStarBean;
import com.obvetor.kindergarten.common.widget.gridview.Gridlayout;
import com.obvetor.kindergarten.module.classstar.ClassStarActivity;

import java.util.ArrayList;
import java.util.List;

public class ClassStarListAdapter extends BaseAdapter {

	private ClassStarActivity mContext;
	/**
	 * The constructor argument replaces this empty list and may be null, which getCount treats as
	 * zero rows.
	 */
	private List<GetChildrenWeekStarBean.RESULTLIST> mList = new ArrayList<GetChildrenWeekStarBean.RESULTLIST>();
	public ClassStarListAdapter(ClassStarActivity context,List<GetChildrenWeekStarBean.RESULTLIST> list){
		this.mContext = context;
		this.mList = list;
	}
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Each row inflates its views once and keeps them in a ViewHolder in the tag for reuse.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.classstarlist_item, viewGroup, false);
			holder.week = (TextView)convertView.findViewById(R.id.classstar_date);
			holder.stars = (Gridlayout) convertView.findViewById(R.id.classstar_grid);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		GetChildrenWeekStarBean.RESULTLIST bean = mList.get(position);
		List<GetChildrenWeekStarBean.CHILDRENDATA> childrens = bean.getCHILDRENDATA();
		int isThisWeek = bean.getGROUP();
		long endTime = bean.getENDDATE();
		String data = bean.getTIME();
		long currentTime = System.currentTimeMillis();
		// A row counts as this week only when GROUP is 1 and the device clock is before ENDDATE,
		// both in epoch milliseconds. Example: with ENDDATE one hour ahead, the row reads "本周"
		// with the add button; once that hour passes, it shows TIME with no button.
		if(isThisWeek == 1 && currentTime < endTime ){
			data = "本周";
			holder.stars.setAddVisiable(true);
			// A new listener is set on each bind and replaces the one from the row's previous use.
			holder.stars.setOnAddClickListener(new Gridlayout.OnAddClickListener() {
				@Override
				public void onClick(View arg0) {
					mContext.toAddStar();
				}
			});
		}else{
			// The button is hidden explicitly because a recycled row may come from the
			// current-week row.
			holder.stars.setAddVisiable(false);
		}
		holder.week.setText(data);
		holder.stars.setIcons(childrens);
		return convertView;
	}
	public class ViewHolder{
		TextView week;
		Gridlayout stars;
	}

}
