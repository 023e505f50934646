package com.obvetor.kindergarten.common.util.helper.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvetor.kindergarten.application.ConstantValue;

import java.io.File;

/**
 * Reads the daily-status pictures that DownloadImageUtils.saveImage cached under their ITEMID.
 */
public class StatusCacheUtils {

	/**
	 * The cached picture of itemId, or null when none is cached or it does not decode, in which
	 * case the caller loads it from the network.
	 */
	public static Bitmap getStatusImageCache(Context context, String itemId) {
		File file = new File(context.getCacheDir().getPath() + ConstantValue.IMAGE_DIRECTORY + itemId);
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
