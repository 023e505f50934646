/*
 * Backs a sectioned recipe list in which header rows carry a heading and item rows carry a meal
 * title, its content and a matching picture. Callers reset with back2init, then add headers and
 * items in display order. datalist and recipe_title grow together so that one position indexes
 * both, and mSeparatorsSet records which positions are headers. getItemViewType reads that set,
 * and getView inflates and binds the layout for each of the two row types.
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

import java.util.ArrayList;
import java.util.TreeSet;

public class RecipeFragmentAdapter extends BaseAdapter {
	private static final int	TYPE_ITEM		= 0;
	private static final int	TYPE_SEPARATOR	= 1;
	private static final int	TYPE_MAX_COUNT	= TYPE_SEPARATOR + 1;
	private ArrayList<String>	datalist		= new ArrayList<String>();
	/**
	 * Holds the Integer positions of separator rows, which getItemViewType looks up.
	 */
	private TreeSet<Object>		mSeparatorsSet	= new TreeSet<Object>();
	private ArrayList<String>	recipe_title	= new ArrayList<String>();
	private int[]				image			= { R.drawable.recipe_breakfast, R.drawable.recipe_fruit_meal, R.drawable.recipe_lunch, R.drawable.recipe_teatime };
	private LayoutInflater		mInflater;

	public RecipeFragmentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void back2init() {
		// Calling removeAll with the list itself empties it. All three collections are reset
		// together so their positions stay aligned.
		datalist.removeAll(datalist);
		mSeparatorsSet.removeAll(mSeparatorsSet);
		recipe_title.removeAll(recipe_title);
	}

	public void addItem(String mealName, String meal) {
		recipe_title.add(mealName);
		datalist.add(meal);
	}

	public void addSeparatorItem(final String item) {
		datalist.add(item);
		// The empty title keeps recipe_title the same length as datalist. The new separator's
		// index is size - 1, so the third row added is recorded as 2.
		recipe_title.add("");
		mSeparatorsSet.add(datalist.size() - 1);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types the list only hands getView a convertView of the same type, so the
		// holder taken from its tag matches the layout.
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
				case TYPE_ITEM:
					convertView = mInflater.inflate(R.layout.kindergarten_recipe_fragment_item2, null);
					holder.photo = (ImageView) convertView.findViewById(R.id.recipe_photo);
					holder.title = (TextView) convertView.findViewById(R.id.recipe_title);
					holder.content = (TextView) convertView.findViewById(R.id.recipe_content);
					holder.driver = convertView.findViewById(R.id.recipe_driver);
					break;
				case TYPE_SEPARATOR:
					convertView = mInflater.inflate(R.layout.kindergarten_recipe_fragment_item1, null);
					holder.title = (TextView) convertView.findViewById(R.id.recipe_title);
					break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == TYPE_SEPARATOR) {
			holder.title.setText(datalist.get(position));
		} else if (type == TYPE_ITEM) {
			holder.title.setText(recipe_title.get(position));
			holder.content.setText(datalist.get(position));
			// Each of four fixed meal titles picks the drawable at the same index in image.
			if (recipe_title.get(position).equals("早餐")) holder.photo.setImageResource(image[0]);
			else if (recipe_title.get(position).equals("水果餐")) holder.photo.setImageResource(image[1]);
			else if (recipe_title.get(position).equals("午餐")) holder.photo.setImageResource(image[2]);
			else if (recipe_title.get(position).equals("午加餐")) holder.photo.setImageResource(image[3]);
			// The divider is hidden on an item directly followed by a header. For example, with a
			// header at 3, the item at 2 loses its divider, while the last row keeps it.
			if (mSeparatorsSet.contains(position + 1)) holder.driver.setVisibility(View.GONE);
			else holder.driver.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView	photo;
		TextView	title;
		TextView	content;
		View		driver;
	}

}
