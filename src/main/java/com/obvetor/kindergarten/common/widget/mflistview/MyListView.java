/*
 * A list that measures tall enough to show every row at once, for use inside a scrolling parent.
 */
package com.obvetor.kindergarten.common.widget.mflistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动、展开全部条目的ListView，用在ScrollView或另一个列表的条目里。
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限，展开显示全部条目
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec beside its two
		// mode bits, and AT_MOST lets the list take the summed height of all its rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
