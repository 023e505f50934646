/*
 * Supplies the rows of a room-picker list, one room name per FunctionListBean, with the currently
 * selected room drawn in blue and every other room in black. The selection is held here and
 * compared by ID on each bind. Setting a new one through setmCurrenFunction redraws the list, and
 * the divider under the last row is hidden.
 */
package com.obvetor.kindergarten.module.classroomapply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.GetFunctionListBean;

import java.util.List;

public class ClassRoomListAdapter extends BaseAdapter {
    private Context mContext;
    private List<GetFunctionListBean.FunctionListBean> mFunctionList;
    /**
     * May be null, in which case no row is highlighted.
     */
    private GetFunctionListBean.FunctionListBean mCurrenFunction;

    public ClassRoomListAdapter(Context context, List<GetFunctionListBean.FunctionListBean> list, GetFunctionListBean.FunctionListBean currentFunction) {
        this.mContext = context;
        this.mFunctionList = list;
        this.mCurrenFunction = currentFunction;
    }

    @Override
    public int getCount() {
        return mFunctionList != null ? mFunctionList.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; its name and divider views
        // are cached in a ViewHolder kept as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.classroom_dialog_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.classroom_name_tv);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        GetFunctionListBean.FunctionListBean bean = mFunctionList.get(position);
        holder.name.setText(bean.getROOMNAME());
        // Matched by ID rather than by reference, so a selected room taken from another copy of
        // the list still highlights.
        if (mCurrenFunction != null && bean.getID().equals(mCurrenFunction.getID())) {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.blue));
        } else {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // The last row hides its divider with INVISIBLE, which keeps the divider's space in the
        // layout.
        if (position == getCount() - 1) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView name;
        View line;
    }

    public GetFunctionListBean.FunctionListBean getmCurrenFunction() {
        return mCurrenFunction;
    }

    /**
     * notifyDataSetChanged makes visible rows rebind so the blue colour moves to the new
     * selection.
     */
    public void setmCurrenFunction(GetFunctionListBean.FunctionListBean mCurrenFunction) {
        this.mCurrenFunction = mCurrenFunction;
        notifyDataSetChanged();
    }
}
