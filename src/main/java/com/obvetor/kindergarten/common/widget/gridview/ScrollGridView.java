package com.obvetor.kindergarten.common.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;

import com.obvetor.kindergarten.common.widget.mflistview.MyGridView;

/**
 * 不滚动、展开全部条目的GridView，放在可滚动的父视图（如列表头部）中使用: the same view as
 * {@link MyGridView}, under the name these screens use.
 */
public class ScrollGridView extends MyGridView {

	public ScrollGridView(Context context) {
		super(context);
	}

	public ScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
