/*
 * Feeds an ExpandableListView in which each bus is a group row and that bus's shifts are its child
 * rows. groupList and itemList are parallel: itemList.get(i) holds the shifts shown under
 * groupList.get(i), so both must keep the same order. Rows come from two layouts that share one
 * TextView id, and they are recycled through a ViewHolder stored as the view tag. Group rows
 * expand or collapse themselves by calling back into the listView passed to the constructor.
 */
package com.obvetor.kindergarten.module.pickupbusnotification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.BUSBean;
import com.obvetor.kindergarten.common.bean.SHIFTBean;

import java.util.List;

public class PickupBusDialogAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private List<BUSBean> groupList = null;
	/**
	 * Holds the children of each group, indexed by group position. Each inner list is the shift
	 * list for the bus at the same position.
	 */
	private List<List<SHIFTBean>> itemList = null;
	private Context context;
	/**
	 * The list this adapter drives. Group clicks expand or collapse groups through it.
	 */
	private ExpandableListView listView;

	public PickupBusDialogAdapter(Context context, List<BUSBean> groupList,
			List<List<SHIFTBean>> itemList, ExpandableListView listView) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.groupList = groupList;
		this.itemList = itemList;
		this.listView = listView;
	}

	@Override
	public int getGroupCount() {
		return this.groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// itemList needs at least as many entries as groupList, because positions here range over
		// the group count.
		return this.itemList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groupList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holderView;
		// A new row is inflated only when no view is recycled. Otherwise the holder saved in the
		// tag supplies the TextView without another findViewById.
		if (convertView == null) {
			holderView = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.kindergarten_bus_title_dialog_item, null);
			holderView.className = (TextView) convertView
					.findViewById(R.id.recipe_select_classname);
			convertView.setTag(holderView);
		} else {
			holderView = (ViewHolder) convertView.getTag();
		}

		String name = this.groupList.get(groupPosition).getBUSNAME();
		holderView.className.setText(name);
		// The listener is replaced on every bind because a recycled row may now show a different
		// group, and the click must toggle the current groupPosition. For example, a row first
		// bound to group 0 and later reused for group 2 toggles group 2.
		holderView.className.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean groupExpanded = listView.isGroupExpanded(groupPosition);
				if (!groupExpanded) {
					listView.expandGroup(groupPosition);
				} else {
					listView.collapseGroup(groupPosition);
				}
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holderView;
		if (convertView == null) {
			holderView = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.kindergarten_bus_select_dialog_item, null);
			holderView.className = (TextView) convertView
					.findViewById(R.id.recipe_select_classname);
			convertView.setTag(holderView);
		} else {
			holderView = (ViewHolder) convertView.getTag();
		}
		// The text comes from the inner list for this group. For example, groupPosition 1 with
		// childPosition 0 shows the first shift of the second bus.
		String name = this.itemList.get(groupPosition).get(childPosition)
				.getSHIFTNAME();
		holderView.className.setText(name);

		return convertView;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Reporting children as selectable lets the list deliver child clicks.
		return true;
	}

	/**
	 * Caches the single TextView. Both row layouts use the recipe_select_classname id, so one
	 * holder type fits both group and child rows.
	 */
	class ViewHolder {
		TextView className;

	}
}
