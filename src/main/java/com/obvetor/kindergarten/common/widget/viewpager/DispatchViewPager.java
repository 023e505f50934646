/*
 * A ViewPager that decides once per gesture whether a drag belongs to it or to a vertically
 * scrolling parent. Distances are raw screen offsets from the down point, compared against the
 * headlineGestureDetector dimension. Vertical travel is tested first, so a diagonal drag past the
 * threshold on both axes goes to the parent. startTouch holds the decision until the next down
 * resets it.
 */
package com.obvetor.kindergarten.common.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obvetor.kindergarten.R;

/**
 * @描述 解决与外层上下滑动事件的冲突 使用方法同原来ViewPager一样
 */
public class DispatchViewPager extends ViewPager {
	private boolean startTouch; // true代表已判定滑动方向
	private float lastX;
	private float lastY;

	public DispatchViewPager(Context context) {
		super(context);
	}

	public DispatchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean dispatchTouchEvent(android.view.MotionEvent event) {
		// Each event blocks the parent again, but a release on the vertical branch still takes
		// effect. The parent runs its intercept check on the next event before it dispatches down
		// to this view.
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(true);
			startTouch = false;
			break;
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			startTouch = false;
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// lastX and lastY change only on down, so travel builds up from the first touch until
			// the threshold is crossed.
			if (!startTouch) {
				if (lastY - event.getRawY() > getResources().getDimension(
						R.dimen.headlineGestureDetector)
						|| lastY - event.getRawY() < -getResources()
								.getDimension(R.dimen.headlineGestureDetector)) {
					getParent().requestDisallowInterceptTouchEvent(false);
					startTouch = true;
				} else if (lastX - event.getRawX() > getResources()
						.getDimension(R.dimen.headlineGestureDetector)
						|| lastX - event.getRawX() < -getResources()
								.getDimension(R.dimen.headlineGestureDetector)) {
					getParent().requestDisallowInterceptTouchEvent(true);
					startTouch = true;
				}
			}
			break;
		default:
			break;
		}

		return super.dispatchTouchEvent(event);
	};

}
