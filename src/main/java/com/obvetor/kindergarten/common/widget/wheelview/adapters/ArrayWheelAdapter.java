/*
 * Gives a wheel view one row per array element: each row is a single-line, centered TextView
 * showing the element's toString(), blank for a null element or an empty slot. A recycled TextView
 * keeps its style and only gets new text, so styling happens once in createTextView.
 */
package com.obvetor.kindergarten.common.widget.wheelview.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数组滚轮适配器：每一项是一行居中的文字（元素的 toString()）。
 *
 * @param <T> 元素类型
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	/** Text size in sp. */
	private static final int TEXT_SIZE = 18;
	/**
	 * Packed ARGB value with full alpha, handed straight to setTextColor.
	 */
	private static final int TEXT_COLOR = 0xFF333333;
	/** Space above and below the text, in dp. */
	private static final int PADDING = 10;

	private Context context;
	private T[] items;
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		// The array length is the row count, so items must not be null; a zero-length array gives
		// a wheel with no rows.
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
		// index must lie between 0 and items.length - 1, or this throws
		// ArrayIndexOutOfBoundsException.
		T item = items[index];
		view.setText(item == null ? "" : item.toString());
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Same style as an item, so empty rows are as tall as filled ones.
		TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
		view.setText("");
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	private TextView createTextView() {
		TextView view = new TextView(context);
		// Converts dp to pixels and truncates: 10 dp at density 1.5 gives 15 px, at 2.0 gives 20
		// px.
		int padding = (int) (PADDING * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, padding, 0, padding);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine();
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		view.setTextColor(TEXT_COLOR);
		return view;
	}
}
