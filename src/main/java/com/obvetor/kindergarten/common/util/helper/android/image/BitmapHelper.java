package com.obvetor.kindergarten.common.util.helper.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Static helpers to decode a picture file at a reduced size and to write a bitmap to a file.
 */
public class BitmapHelper {

	/**
	 * Writes bitmap to absPath, creating the missing directories, as PNG when the path ends in
	 * ".png" and as JPEG otherwise. Returns absPath, or "" (never null) when there is no bitmap
	 * or the file cannot be written.
	 */
	public static String saveBitmapToFile(Context context, Bitmap bitmap, String absPath) {
		if (bitmap == null) {
			return "";
		}
		File file = new File(absPath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		Bitmap.CompressFormat format = absPath.toLowerCase(Locale.US).endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		boolean written = false;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			written = bitmap.compress(format, 90, out);
			out.flush();
		} catch (IOException e) {
			written = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					written = false;
				}
			}
		}
		if (!written) {
			file.delete();
			return "";
		}
		return file.getAbsolutePath();
	}

	/**
	 * Decodes the file at path, shrunk by the largest power-of-two sample size that still keeps
	 * it at least reqWidth x reqHeight. Returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
