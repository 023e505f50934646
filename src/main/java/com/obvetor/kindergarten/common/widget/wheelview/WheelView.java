package com.obvetor.kindergarten.common.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.obvetor.kindergarten.common.widget.wheelview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列 {@link WheelViewAdapter} 给出的条目，中间一行为当前选中项。
 * Dragging scrolls the items, a fling keeps them going, and on release the wheel settles on the
 * nearest item; tapping an item scrolls it to the middle and reports the click. Listeners hear
 * of changes of the current item, of scrolling start and end, and of clicks.
 */
public class WheelView extends View {
	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 400;
	private static final int LINE_COLOR = 0xFFDDDDDD;
	private static final int[] SHADOWS_COLORS = new int[] { 0xEEFFFFFF, 0x00FFFFFF };

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int itemHeight = 0;

	/** Item views around the current item; drawn by this view, never attached. */
	private LinearLayout itemsLayout;
	private int firstItem;
	private boolean itemsDirty = true;
	private List<View> recycledItems = new LinkedList<View>();
	private List<View> recycledEmptyItems = new LinkedList<View>();

	/** How far (px) the items sit below the current item's rest place. */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private Scroller scroller;
	private int lastScrollY;
	private GestureDetector gestureDetector;

	private Paint linePaint;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	/** Moves the items along while the scroller runs, then settles. */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollY);
				lastScrollY = y;
				if (!scroller.isFinished()) {
					postOnAnimation(this);
					return;
				}
			}
			justify();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling or settle where it is.
				if (!scroller.isFinished()) {
					scroller.forceFinished(true);
					removeCallbacks(scrollStep);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postOnAnimation(scrollStep);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (itemHeight == 0) {
					return false;
				}
				int distance = (int) e.getY() - getHeight() / 2;
				int items = (distance > 0 ? distance + itemHeight / 2 : distance - itemHeight / 2) / itemHeight;
				int item = currentItem + items;
				if (item >= 0 && item < viewAdapter.getItemsCount()) {
					notifyClickListenersAboutClick(item);
					if (items != 0) {
						scroll(items);
					}
				}
				return true;
			}
		});
		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
	}

	/**
	 * 设置适配器
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		recycledItems.clear();
		recycledEmptyItems.clear();
		itemsLayout.removeAllViews();
		invalidateWheel();
	}

	/**
	 * 设置可见条目数
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidateWheel();
	}

	/**
	 * 当前选中项的索引（从0开始）
	 */
	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中索引为 index 的条目（超出范围时取最近的一端），不带动画
	 */
	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 选中索引为 index 的条目，animated 为 true 时滚动过去
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
		if (index == currentItem && scrollingOffset == 0) {
			return;
		}
		if (animated) {
			scroll(index - currentItem);
		} else {
			scrollingOffset = 0;
			changeCurrentItem(index);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		itemsDirty = true;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	private void notifyClickListenersAboutClick(int item) {
		for (OnWheelClickedListener listener : clickingListeners) {
			listener.onItemClicked(this, item);
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	private void invalidateWheel() {
		itemsDirty = true;
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0
				&& currentItem >= viewAdapter.getItemsCount()) {
			currentItem = viewAdapter.getItemsCount() - 1;
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Moves the items by delta px; whole items passed become the new current item. The wheel
	 * stops at its first and last items.
	 */
	private void doScroll(int delta) {
		if (itemHeight == 0 || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		scrollingOffset += delta;
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = viewAdapter.getItemsCount();
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemsCount) {
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			changeCurrentItem(pos);
		}
		scrollingOffset = offset - count * itemHeight;
		if ((pos == 0 && scrollingOffset > 0) || (pos == itemsCount - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
			}
		}
		invalidate();
	}

	/** Scrolls by a number of items, ending exactly on an item. */
	private void scroll(int items) {
		startScrolling();
		startScroller(-items * itemHeight - scrollingOffset);
	}

	/** Settles on the item nearest the middle, or ends the scrolling if already there. */
	private void justify() {
		int target = 0;
		if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			target = itemHeight;
		} else if (scrollingOffset < -itemHeight / 2
				&& currentItem < viewAdapter.getItemsCount() - 1) {
			target = -itemHeight;
		}
		int distance = target - scrollingOffset;
		if (distance != 0) {
			startScroller(distance);
		} else {
			finishScrolling();
		}
	}

	private void startScroller(int distance) {
		removeCallbacks(scrollStep);
		scroller.forceFinished(true);
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
		postOnAnimation(scrollStep);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// The wheel keeps the gesture; an enclosing scroll view must not take it.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		gestureDetector.onTouchEvent(event);
		// Neither a fling nor a tap started a scroll: settle right away.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/** Fills itemsLayout with the items around the current one and lays them out. */
	private void buildItems(int width) {
		if (!itemsDirty && firstItem == currentItem - (visibleItems / 2 + 1)) {
			return;
		}
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			if (Boolean.TRUE.equals(child.getTag())) {
				recycledEmptyItems.add(child);
			} else {
				recycledItems.add(child);
			}
		}
		itemsLayout.removeAllViews();
		int half = visibleItems / 2 + 1;
		firstItem = currentItem - half;
		int count = viewAdapter.getItemsCount();
		for (int i = firstItem; i <= currentItem + half; i++) {
			View view;
			if (i >= 0 && i < count) {
				view = viewAdapter.getItem(i, take(recycledItems), itemsLayout);
				view.setTag(Boolean.FALSE);
			} else {
				view = viewAdapter.getEmptyItem(take(recycledEmptyItems), itemsLayout);
				view.setTag(Boolean.TRUE);
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		layoutItems(width);
		itemsDirty = false;
	}

	private View take(List<View> recycled) {
		return recycled.isEmpty() ? null : recycled.remove(0);
	}

	private void layoutItems(int width) {
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		if (itemsLayout.getChildCount() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthSize;
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			itemsDirty = true;
			if (widthMode != MeasureSpec.EXACTLY) {
				// As wide as the widest item shown.
				buildItems(0);
				itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
				if (widthMode == MeasureSpec.AT_MOST) {
					width = Math.min(width, widthSize);
				}
			}
			itemsDirty = true;
			buildItems(width);
		}

		int height = heightSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		buildItems(width);
		if (itemHeight == 0) {
			return;
		}
		int centerTop = (height - itemHeight) / 2;

		canvas.save();
		canvas.clipRect(0, 0, width, height);
		canvas.translate(0, centerTop - (currentItem - firstItem) * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();

		// Lines above and below the selected row, and fading edges.
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, linePaint);
		topShadow.setBounds(0, 0, width, centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, centerTop + itemHeight, width, height);
		bottomShadow.draw(canvas);
	}
}
