/*
 * Lists teachers, each row showing the teacher name joined to a class name, with an icon marking a
 * single selected row. Callers set selectId to a row position from outside. getView then marks
 * that row selected and every other row unselected. setSelectId does not refresh the list itself.
 */
package com.obvetor.kindergarten.module.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.GetNoBindTeacherListBean;

import java.util.ArrayList;

public class BindlingTeacherListAdapter extends BaseAdapter{

	private ArrayList<GetNoBindTeacherListBean.ResultData> data ;
	private LayoutInflater inflater;
	/**
	 * -1 means no row is selected; any other value is compared against row positions.
	 */
	private int selectId = -1;
	
	
	public int getSelectId() {
		return selectId;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	public BindlingTeacherListAdapter( Context context,ArrayList<GetNoBindTeacherListBean.ResultData> data) {
		this.data = data;
		this.inflater =LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = inflater.inflate(R.layout.bindlingteacherlist_item,
					null);
			holderView.teacher_name = (TextView) convertView
					.findViewById(R.id.teacher_name);
			holderView.select_icon = (ImageView) convertView.findViewById(R.id.select_icon);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// While selectId is -1 the icon is left untouched, so it keeps whatever the layout or a
		// recycled row last set. With selectId 2, row 2 gets binder_select and rows 0, 1 and 3 get
		// binder_unselect.
		if(getSelectId() != -1) {
			if(getSelectId() == position) {
				holderView.select_icon.setImageResource(R.drawable.binder_select);
			}else {
				holderView.select_icon.setImageResource(R.drawable.binder_unselect);
			}	
		}		
	// The two names are joined with no separator, so "A" and "B" show as "AB".
	holderView.teacher_name.setText(data.get(position).getTEACHER_NAME() + data.get(position).getCLASS_NAME());
		return convertView;
	}

	class HolderView {
		TextView teacher_name;
		ImageView select_icon;
		
	}

}
