package com.obvetor.kindergarten.common.util.helper.android.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Static helpers around the PackageManager.
 */
public class PackageManagerHelper {

	/**
	 * True when this app holds the given permission, e.g.
	 * android.Manifest.permission.RECORD_AUDIO. On Android 6 and later this reflects whether the
	 * user granted it at run time.
	 */
	public static boolean Ispermission(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
}
