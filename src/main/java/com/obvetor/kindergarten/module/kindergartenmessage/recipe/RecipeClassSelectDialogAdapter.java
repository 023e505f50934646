/*
 * Lists grade entries in a selection dialog and marks one row as selected. isClick holds the
 * selected position, and getView gives that row the selected logo and every other row the
 * unselected one. setIsClick also stores the grade name of the chosen entry for getName.
 */
package com.obvetor.kindergarten.module.kindergartenmessage.recipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.GetGradeBean;

import java.util.ArrayList;

public class RecipeClassSelectDialogAdapter extends BaseAdapter {

    private ArrayList<GetGradeBean.GradeInfo> data;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row shows as selected until setIsClick is called.
     */
    private int isClick = 0;
    private String className;


    public RecipeClassSelectDialogAdapter(Context context, ArrayList<GetGradeBean.GradeInfo> list) {
        data = list;
        inflater = LayoutInflater.from(context);
    }

    public int getIsClick() {
        return isClick;
    }

    /**
     * The index must be within data, since the grade name is read from that entry at once; rows
     * redraw with the new mark only on the next getView, for example after notifyDataSetChanged.
     */
    public void setIsClick(int isClick) {

        this.isClick = isClick;
        setName(data.get(this.isClick).getGRADE());
    }

    public String getName() {
        return className;
    }

    public void setName(String name) {
        this.className = name;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list asks for no row views.
        return (data != null) ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (data != null) ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holderView;
        if (convertView == null) {
            holderView = new ViewHolder();
            convertView = inflater.inflate(R.layout.kindergarten_recipe_select_dialog_item, null);
            holderView.photo = (ImageView) convertView.findViewById(R.id.recipe_select_logo);
            holderView.className = (TextView) convertView.findViewById(R.id.recipe_select_classname);
            convertView.setTag(holderView);
        } else {
            holderView = (ViewHolder) convertView.getTag();
        }

        // Both branches set an image because recycled rows keep the logo of the row they showed
        // before.
        if (getIsClick() == position) {
            holderView.photo.setImageResource(R.drawable.recipe_select_logo);
        } else {
            holderView.photo.setImageResource(R.drawable.recipe_unselect_logo);
        }
        holderView.className.setText(data.get(position).getGRADE());
        return convertView;
    }

    class ViewHolder {
        ImageView photo;
        TextView className;
    }
}
