package com.obvetor.kindergarten.common.support.draggrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可拖动排序的 GridView（首页功能格子）。长按一格开始拖动：该格的图像跟随手指，原位置由适配器隐藏；
 * 手指经过另一格时调用 reorderItems 并把隐藏位置移过去；松手时 setHideItem(-1)。
 * 普通点击不受影响，仍交给 OnItemClickListener。适配器必须实现 {@link DragGridBaseAdapter}。
 */
public class DragGridView extends GridView {

	/** Image of the dragged cell, drawn over the grid; null while nothing is dragged. */
	private Bitmap mDragBitmap;
	private final Paint mDragPaint = new Paint();
	private int mDragPosition = INVALID_POSITION;
	/** Last touch point, in this view's coordinates. */
	private float mTouchX;
	private float mTouchY;
	/** Where the finger held the cell, relative to the cell's top-left corner. */
	private float mOffsetX;
	private float mOffsetY;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragPaint.setAlpha(200);
		// The grid's own long-press detection starts the drag; a handled long press keeps the tap
		// from being reported as an item click.
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mTouchX = ev.getX();
		mTouchY = ev.getY();
		if (mDragBitmap == null) {
			return super.dispatchTouchEvent(ev);
		}
		// While dragging, every event of the gesture is handled here.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			onDragMove();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag(ev);
			break;
		default:
			break;
		}
		return true;
	}

	private void startDrag(View view, int position) {
		mDragPosition = position;
		mOffsetX = mTouchX - view.getLeft();
		mOffsetY = mTouchY - view.getTop();
		mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(mDragBitmap));
		// A scrolling parent must not take the gesture away while the cell is moved.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		getDragAdapter().setHideItem(position);
		invalidate();
	}

	/**
	 * Crossing into another cell moves the dragged item there, e.g. dragging 0 over 2 in
	 * [A,B,C,D] makes the adapter hold [B,C,A,D] with cell 2 hidden.
	 */
	private void onDragMove() {
		int position = pointToPosition((int) mTouchX, (int) mTouchY);
		if (position != INVALID_POSITION && position != mDragPosition) {
			DragGridBaseAdapter adapter = getDragAdapter();
			adapter.reorderItems(mDragPosition, position);
			adapter.setHideItem(position);
			mDragPosition = position;
		}
		invalidate();
	}

	private void stopDrag(MotionEvent ev) {
		mDragBitmap.recycle();
		mDragBitmap = null;
		mDragPosition = INVALID_POSITION;
		getDragAdapter().setHideItem(-1);
		// The list's own touch handling still waits for the end of the gesture; a cancel closes
		// it without firing a click.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		invalidate();
	}

	private DragGridBaseAdapter getDragAdapter() {
		return (DragGridBaseAdapter) getAdapter();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, mDragPaint);
		}
	}
}
