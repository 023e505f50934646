/*
 * Binds each recommendation row from the list at its position. The row views are looked up once
 * and cached in a ViewHolder tag, and the title and content are set as text. The picture view
 * shows the first URL of the item's picture list through the shared ImageLoader, with a fixed
 * suffix appended to the URL.
 */
package com.obvetor.kindergarten.module.homework.publish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.HomeworkInteractiveBean;

import java.util.ArrayList;

/**
 * 推荐的亲子互动列表 on the add-homework screen: title, content and the first picture of each
 * recommendation. The activity's list is held by reference; tapping a row opens
 * HomeworkAddRecommendItemActivity (handled by the activity).
 */
public class HomeWorkAddRecommendAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference; a null list gives no rows.
	 */
	private ArrayList<HomeworkInteractiveBean.ResultData.DataList> mList;

	public HomeWorkAddRecommendAdapter(Context context, ArrayList<HomeworkInteractiveBean.ResultData.DataList> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No range check: position must be below getCount.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.homework_add_recommend_list_item, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.homework_recommend_item_pic);
			holder.title = (TextView) convertView.findViewById(R.id.homework_recommend_item_title);
			holder.content = (TextView) convertView.findViewById(R.id.homework_recommend_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeworkInteractiveBean.ResultData.DataList data = mList.get(position);
		holder.title.setText(data.getTITLE());
		holder.content.setText(data.getCONTENT());
		// Only the first picture is shown; a row without pictures hides the image.
		if (data.getPIC() != null && data.getPIC().size() > 0) {
			// Set back to VISIBLE because a recycled row may have been hidden by the else branch.
			holder.pic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(data.getPIC().get(0) + "?imageView2/1/w/200/h/200", holder.pic);
		} else {
			// GONE rather than INVISIBLE, so the picture takes no space in the layout.
			holder.pic.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView pic;
		TextView title;
		TextView content;
	}
}
