package com.obvetor.kindergarten.common.util.helper.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts that can be shown from any thread and any Context (the application context is used).
 * Like AbsBaseActivity.showToast, one Toast is shown at a time: a new message replaces the
 * visible one instead of queueing behind it.
 */
public class ToastHelper {

	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	private static Toast mToast;

	/**
	 * Shows msg in the shared Toast, for LENGTH_LONG when isLong is true (used for long,
	 * multi-line error texts) and LENGTH_SHORT otherwise.
	 */
	public static void showToast(final Context context, final String msg, final boolean isLong) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				int duration = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
				if (mToast == null) {
					mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
				} else {
					mToast.setDuration(duration);
					mToast.setText(msg);
				}
				mToast.show();
			}
		});
	}

	/**
	 * Cancels the visible Toast, if any, and shows msg in a newly made short Toast.
	 */
	public static void showNewToast(final Context context, final String msg) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (mToast != null) {
					mToast.cancel();
				}
				mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}

	/**
	 * Runs at once on the main thread, otherwise posts to it, as Activity.runOnUiThread does.
	 */
	private static void runOnMainThread(Runnable action) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			action.run();
		} else {
			mHandler.post(action);
		}
	}
}
