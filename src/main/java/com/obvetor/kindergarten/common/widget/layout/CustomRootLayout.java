package com.obvetor.kindergarten.common.widget.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * 页面根布局：监听软键盘的弹出和收起。
 * After each layout it compares the window's visible frame with the root view: the part hidden
 * at the bottom, beyond what is hidden with no keyboard (e.g. a navigation bar), is the keyboard.
 * Only the bottom edge is used, so a translucent status bar does not disturb it. When the keyboard
 * shows, every {@link PanelLayout} inside hides itself and takes the keyboard's height; then the
 * listener is told.
 */
public class CustomRootLayout extends LinearLayout {
	private OnKeyboardShowingListener mOnKeyboardShowingListener;
	private boolean mKeyboardShowing = false;
	/** Smallest covered height seen: what the window hides when no keyboard shows. */
	private int mMinCovered = Integer.MAX_VALUE;
	private final Rect mVisibleFrame = new Rect();

	private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			checkKeyboard();
		}
	};

	public CustomRootLayout(Context context) {
		super(context);
	}

	public CustomRootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRootLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnKeyboardShowingListener(OnKeyboardShowingListener listener) {
		mOnKeyboardShowingListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
		super.onDetachedFromWindow();
	}

	private void checkKeyboard() {
		View root = getRootView();
		int rootHeight = root.getHeight();
		if (rootHeight == 0) {
			return;
		}
		getWindowVisibleDisplayFrame(mVisibleFrame);
		int covered = rootHeight - mVisibleFrame.bottom;
		if (covered < mMinCovered) {
			mMinCovered = covered;
		}
		int keyboardHeight = covered - mMinCovered;
		// Anything under a fifth of the screen is not a keyboard.
		boolean showing = keyboardHeight > rootHeight / 5;
		if (showing == mKeyboardShowing) {
			return;
		}
		mKeyboardShowing = showing;
		if (showing) {
			hidePanels(this, keyboardHeight);
		}
		if (mOnKeyboardShowingListener != null) {
			mOnKeyboardShowingListener.onKeyboardShowing(showing);
		}
	}

	private void hidePanels(ViewGroup group, int keyboardHeight) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof PanelLayout) {
				((PanelLayout) child).onKeyboardShowing(keyboardHeight);
			} else if (child instanceof ViewGroup) {
				hidePanels((ViewGroup) child, keyboardHeight);
			}
		}
	}

	/**
	 * 软键盘显示状态变化的回调
	 */
	public interface OnKeyboardShowingListener {
		void onKeyboardShowing(boolean isShowing);
	}
}
