/*
 * GridView measured with an effectively unbounded AT_MOST height, so it grows to show every item
 * instead of scrolling. It then draws 1px grey divider lines over the laid-out child cells.
 */
package com.obvetor.kindergarten.common.widget.gridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 不滚动、展开全部条目的GridView，并在格子之间画分隔线（每格的右边和下边，最后一列不画右线，
 * 最后一行不画下线）。
 */
public class ScrollLinsGridView extends GridView {
	private Paint mLinePaint;

	public ScrollLinsGridView(Context context) {
		super(context);
		init();
	}

	public ScrollLinsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollLinsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mLinePaint = new Paint();
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setColor(0xFFE0E0E0);
		mLinePaint.setStrokeWidth(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限，展开显示全部条目
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds, because its top two bits
		// carry the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int childCount = getChildCount();
		int columns = getNumColumns();
		// Nothing is drawn without children or a known column count, which also keeps the division
		// below from using zero.
		if (childCount == 0 || columns <= 0) {
			return;
		}
		// Ceiling division: 7 items in 3 columns give 3 rows, so item 6 is in the last row and
		// gets no bottom line.
		int rows = (childCount + columns - 1) / columns;
		for (int i = 0; i < childCount; i++) {
			View cell = getChildAt(i);
			int column = i % columns;
			int row = i / columns;
			if (column < columns - 1) {
				// Drawn after super.dispatchDraw, so the lines lie over the cells' content.
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), mLinePaint);
			}
			if (row < rows - 1) {
				canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), mLinePaint);
			}
		}
	}
}
