package com.obvetor.kindergarten.common.util.helper.android.view;

import android.content.Context;

import com.obvetor.kindergarten.common.util.helper.android.phone.PhoneInformationHelper;

/**
 * Screen sizes in pixels (following the current orientation), dp conversion and the Qiniu
 * image-size suffix that matches the screen.
 */
public class WindowManagerHelper {

	/**
	 * Screen width in pixels.
	 */
	public static int getDisplayWidth(Context context) {
		return PhoneInformationHelper.getScreenSize(context)[0];
	}

	/**
	 * Screen height in pixels.
	 */
	public static int getDisplayHeight(Context context) {
		return PhoneInformationHelper.getScreenSize(context)[1];
	}

	/**
	 * Screen width in pixels; the same value as getDisplayWidth.
	 */
	public static int getPixelsWidth(Context context) {
		return getDisplayWidth(context);
	}

	/**
	 * Screen height in pixels; the same value as getDisplayHeight.
	 */
	public static int getPixelsHeight(Context context) {
		return getDisplayHeight(context);
	}

	/**
	 * dp converted to pixels with the screen density, rounded.
	 */
	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Qiniu imageView2 suffix for a remote picture URL that scales it down, without cropping, to
	 * fit the screen, e.g. "?imageView2/2/w/1080/h/1920" (the same style as
	 * ConstantValue.ADJUST_PORTRAIT).
	 */
	public static String WindowImageHW(Context context) {
		int[] size = PhoneInformationHelper.getScreenSize(context);
		return "?imageView2/2/w/" + size[0] + "/h/" + size[1];
	}
}
