/*
 * Binds each LanguageBean's phrase text to a single-TextView row for the picker and add screens.
 * It reads the caller's list by reference, so rows added in place show up after
 * notifyDataSetChanged. Recycled rows reuse their ViewHolder instead of looking the TextView up
 * again.
 */
package com.obvetor.kindergarten.module.everydaymanage.userful;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.LanguageBean;

import java.util.List;

public class UsefulExpressionsAddAdapter extends BaseAdapter {
    /**
     * The caller's list, not a copy; getCount and getView read it live.
     */
    private List<LanguageBean> lists;
    private Context mContext;
    private LayoutInflater inflater;

    public UsefulExpressionsAddAdapter(Context mContext, List<LanguageBean> lists) {
        this.mContext = mContext;
        this.lists = lists;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so callers read rows from their own list rather than through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // A row is inflated only when no recycled view is offered; the holder stored in the tag
        // spares later findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.everydaymanage_useful_add_item, null, false);
            viewholder = new ViewHolder();
            viewholder.usefulDescribe = (TextView) convertView.findViewById(R.id.useful_describe);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        LanguageBean languageBean = lists.get(position);
        viewholder.usefulDescribe.setText(languageBean.getLanguage());
        return convertView;
    }

    public class ViewHolder {
        private TextView usefulDescribe;
    }
}
