/*
 * Shows each of the teacher's phrases with a delete icon for the delete screen. A tap on the icon
 * deletes the phrase from the database by its key and the teacher id, and on a positive result
 * removes it from the shared list. When the last phrase is removed, it opens the picker with the
 * activity's TYPE and finishes the delete screen. The database call runs inside the click handler,
 * on the thread that dispatches the click.
 */
package com.obvetor.kindergarten.module.everydaymanage.userful;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.LanguageBean;
import com.obvetor.kindergarten.common.db.dao.LanguageDbDao;

import java.util.ArrayList;

public class UsefulExpressionsDeleteAdapter extends BaseAdapter {
    /**
     * The delete activity's list by reference; removals here change what that activity holds.
     */
    private ArrayList<LanguageBean> lists;
    private Context mContext;
    private LayoutInflater inflater;
    private LanguageDbDao dao;
    private String teacher_ID;
    /**
     * Used to read the public type field and to finish the delete screen when the list is empty.
     */
    private UsefulExpressionsDeleteActivity activity;

    public UsefulExpressionsDeleteAdapter(Context mContext, UsefulExpressionsDeleteActivity activity, ArrayList<LanguageBean> lists, String teacher_ID) {
        this.mContext = mContext;
        // One DAO is created per adapter and used for every delete.
        dao = new LanguageDbDao();
        this.teacher_ID = teacher_ID;
        this.activity = activity;
        this.lists = lists;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null; the click listener reads rows from lists by index instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.everydaymanage_useful_delete_item, null, false);
            viewholder = new ViewHolder();
            viewholder.usefulDescribe = (TextView) convertView.findViewById(R.id.useful_describe);
            viewholder.usefulDelete = (ImageView) convertView.findViewById(R.id.useful_delete);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        LanguageBean languageBean = lists.get(position);
        viewholder.usefulDescribe.setText(languageBean.getLanguage());
        // A new listener is set on each bind because a recycled row may now show a different
        // position.
        viewholder.usefulDelete.setOnClickListener(new DeleteOnClickListener(position));
        return convertView;
    }

    private class DeleteOnClickListener implements View.OnClickListener {
        /**
         * Position captured at bind time; after a removal notifyDataSetChanged rebinds the rows,
         * so each listener gets the row's new position.
         */
        private int index;

        public DeleteOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The key is the one built when the phrase was added, the type followed by the text;
            // only a positive result leads to removal from the list.
            long deleteLanguage = dao.DeleteLanguage(mContext, lists.get(index).getKey(), teacher_ID);
            if (deleteLanguage > 0) {
                // Removes the first element equal to the bean at index, which shifts later rows up
                // by one.
                lists.remove(lists.get(index));
                // Once the last phrase is gone, the user is sent back to the picker, which would
                // otherwise reopen an empty delete screen.
                if (lists.size() == 0) {
                    Intent intent = new Intent(mContext, UsefulExpressionsActivity.class);
                    intent.putExtra("TYPE", activity.type);
                    mContext.startActivity(intent);
                    activity.finish();
                }
                // Runs in both cases, so the remaining rows are rebound with their new positions.
                notifyDataSetChanged();
            }
        }
    }

    public class ViewHolder {
        private TextView usefulDescribe;
        private ImageView usefulDelete;
    }
}
