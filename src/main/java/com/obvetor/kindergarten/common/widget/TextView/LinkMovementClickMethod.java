/*
 * Routes touches on a TextView with clickable spans: a press on a span selects it and posts a
 * long-press runnable, and lifting over the same span calls onClick unless that runnable has
 * already fired. onTouchEvent and the runnable share the press state in mPressedSpan, mLongPressed
 * and mWidget, and cancelLongPress runs before that state is replaced or cleared. Touches that do
 * not start on a span, and actions other than down, move, up and cancel, go to LinkMovementMethod.
 */
package com.obvetor.kindergarten.common.widget.TextView;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 评论列表 TextView 的点击处理：点击 span 调用 onClick（回复），长按 {@link MyClickableSpan}
 * 调用它的 onLongClick（删除评论）。长按之后松手不再触发点击。
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

	/**
	 * Created on the first getInstance call; the press state fields below are shared by every
	 * TextView given this instance.
	 */
	private static LinkMovementClickMethod sInstance;

	/** Span under the finger since ACTION_DOWN; null when the touch did not start on a span. */
	private ClickableSpan mPressedSpan;
	/**
	 * Set only by the long-press runnable; once true, the following ACTION_UP skips onClick. It is
	 * reset on each ACTION_DOWN that lands on a span.
	 */
	private boolean mLongPressed;
	/**
	 * The view the runnable was posted to, so cancelLongPress removes it from that same view; null
	 * when nothing is pending.
	 */
	private TextView mWidget;
	private final Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			// Only MyClickableSpan has a long-press action; other spans leave mLongPressed false
			// and still get their tap on ACTION_UP.
			if (mPressedSpan instanceof MyClickableSpan) {
				mLongPressed = true;
				((MyClickableSpan) mPressedSpan).onLongClick();
			}
		}
	};

	public static LinkMovementClickMethod getInstance() {
		if (sInstance == null) {
			sInstance = new LinkMovementClickMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			cancelLongPress();
			mPressedSpan = findSpan(widget, buffer, event);
			if (mPressedSpan == null) {
				Selection.removeSelection(buffer);
				return super.onTouchEvent(widget, buffer, event);
			}
			mLongPressed = false;
			mWidget = widget;
			// Selecting the span's text range marks it as pressed while the finger is down.
			Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan), buffer.getSpanEnd(mPressedSpan));
			// The runnable fires after the system long-press timeout unless ACTION_UP,
			// ACTION_CANCEL, a move off the span or a new ACTION_DOWN removes it first.
			widget.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
			// Returning true keeps the rest of this gesture in this method.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPressedSpan == null) {
				return super.onTouchEvent(widget, buffer, event);
			}
			// Leaving the span cancels both the tap and the pending long press.
			if (findSpan(widget, buffer, event) != mPressedSpan) {
				cancelLongPress();
				mPressedSpan = null;
				Selection.removeSelection(buffer);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPressedSpan == null) {
				return super.onTouchEvent(widget, buffer, event);
			}
			cancelLongPress();
			// Kept in a local because mPressedSpan is cleared before onClick runs.
			ClickableSpan span = mPressedSpan;
			mPressedSpan = null;
			Selection.removeSelection(buffer);
			// Lifting the finger outside the pressed span, or after a long press, does nothing.
			if (!mLongPressed && findSpan(widget, buffer, event) == span) {
				span.onClick(widget);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			cancelLongPress();
			mPressedSpan = null;
			Selection.removeSelection(buffer);
			return super.onTouchEvent(widget, buffer, event);
		default:
			return super.onTouchEvent(widget, buffer, event);
		}
	}

	/**
	 * Does nothing when no runnable is pending, because mWidget is null then.
	 */
	private void cancelLongPress() {
		if (mWidget != null) {
			mWidget.removeCallbacks(mLongPressRunnable);
			mWidget = null;
		}
	}

	/**
	 * The clickable span at the touch point, or null. A touch right of a line's last character
	 * does not count as a touch on that character.
	 */
	private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
		Layout layout = widget.getLayout();
		if (layout == null) {
			return null;
		}
		// Touch point in layout coordinates: padding removed and scroll added, so a padded or
		// scrolled view maps to the right line and character.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		int line = layout.getLineForVertical(y);
		// For example, if a line ends at x = 120, a touch at x = 150 gives null instead of the
		// span on the last character.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int offset = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
		// When several spans cover the offset, only the first one returned is used.
		return spans.length > 0 ? spans[0] : null;
	}
}
