/*
 * Sizes the video view to exactly the space its parent offers and ignores the video's own aspect
 * ratio.
 */
package com.obvetor.kindergarten.common.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 视频预览控件：与系统VideoView相同，但不按视频宽高比缩小，而是填满父布局给的格子。
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a suggested size of 0, getDefaultSize returns the spec's size for EXACTLY and
		// AT_MOST, so a 320px spec gives 320, and returns 0 for UNSPECIFIED.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
