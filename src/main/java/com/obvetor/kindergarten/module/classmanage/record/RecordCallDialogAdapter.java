/*
 * Feeds a list of contacts. Each row is inflated once and reused through its ViewHolder tag, and
 * shows the name and phone number of the ChildContact at its position.
 */
package com.obvetor.kindergarten.module.classmanage.record;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.ChildContact;

import java.util.ArrayList;

/**
 * Rows of RecordCallDialog: each contact's name and phone number. The dialog itself handles the
 * tap (it calls the row's number).
 */
public class RecordCallDialogAdapter extends BaseAdapter {
	private Activity mContext;
	/**
	 * Kept as passed; a null list gives no rows.
	 */
	private ArrayList<ChildContact> mList;

	public RecordCallDialogAdapter(Activity context, ArrayList<ChildContact> list) {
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
		// Ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply the layout params of the
			// row's root from XML.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.record_call_dialog_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.record_call_item_name);
			holder.phone = (TextView) convertView.findViewById(R.id.record_call_item_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChildContact contact = mList.get(position);
		// Both fields are set on every bind, so a recycled row never keeps the previous contact's
		// text.
		holder.name.setText(contact.getCONTACT());
		holder.phone.setText(contact.getPHONENUMBER());
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView phone;
	}
}
