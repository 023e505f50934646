/*
 * Static wrapper around View.postOnAnimation, annotated for API 16 (Jelly Bean), where that method
 * exists.
 */
package com.obvetor.kindergarten.common.widget.viewpager;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 封装 API 16 的 View.postOnAnimation 调用
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
