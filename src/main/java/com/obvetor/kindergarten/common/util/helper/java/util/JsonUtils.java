package com.obvetor.kindergarten.common.util.helper.java.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores JSON text in files.
 */
public class JsonUtils {

	private static final String TAG = JsonUtils.class.getSimpleName();

	/**
	 * Writes json as UTF-8 to dirPath/fileName, creating dirPath when missing and replacing an
	 * older file. A failed write is logged and leaves the caller's work going.
	 */
	public static void writeJson(Context context, String dirPath, String json, String fileName) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			out.write(json.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e(TAG, "writeJson " + fileName, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "writeJson " + fileName, e);
				}
			}
		}
	}
}
