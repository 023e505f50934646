/*
 * A ViewFlipper that passes every touch event to a GestureDetector supplied from outside and
 * shares drags with its parent. Moves that are mostly horizontal stop the parent from
 * intercepting, and moves that are mostly vertical let it intercept. setmGestureDetector must be
 * called before any touch arrives, because dispatchTouchEvent uses the detector without a null
 * check.
 */
package com.obvetor.kindergarten.common.widget.viewflipper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

public class MyViewFlipper extends ViewFlipper {
	private GestureDetector mGestureDetector;
	float startX = 0.0f;
	float startY = 0.0f;

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewFlipper(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = ev.getX();
			float moveY = ev.getY();
			float changeX = Math.abs(moveX - startX);
			float changeY = Math.abs(moveY - startY);
			if (changeX > changeY) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			// The anchor moves on every step, so direction is judged per move rather than from the
			// down point, and the decision can flip during a gesture.
			startX = moveX;
			startY = moveY;
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false means the flipper consumes no touches itself, so gestures act only
		// through the detector.
		return false;
	}

	public void setmGestureDetector(GestureDetector mGestureDetector) {
		this.mGestureDetector = mGestureDetector;
	}
}
