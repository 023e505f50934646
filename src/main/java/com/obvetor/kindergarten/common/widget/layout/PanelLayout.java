package com.obvetor.kindergarten.common.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 表情/工具面板的容器，放在 {@link CustomRootLayout} 里，与软键盘互斥：键盘弹出时自动隐藏。
 * Once a keyboard has shown, the panel takes the keyboard's height, so switching between the
 * keyboard and the panel does not move the rest of the page.
 */
public class PanelLayout extends LinearLayout {
	private int mKeyboardHeight = 0;

	public PanelLayout(Context context) {
		super(context);
	}

	public PanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Called by CustomRootLayout when the keyboard comes up. */
	void onKeyboardShowing(int keyboardHeight) {
		if (keyboardHeight != mKeyboardHeight) {
			mKeyboardHeight = keyboardHeight;
			requestLayout();
		}
		setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mKeyboardHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mKeyboardHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
