package com.obvetor.kindergarten.common.util.helper.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.obvetor.kindergarten.application.ConstantValue;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the daily-status pictures into the status cache, where StatusCacheUtils reads them
 * back: getCacheDir() + ConstantValue.IMAGE_DIRECTORY + ITEMID.
 */
public class DownloadImageUtils {

	/**
	 * Downloads url into the status cache under itemId, on the calling thread (callers run it on
	 * a worker thread). It never throws: an empty url, a failed request or a write error leaves
	 * no file behind, and the list falls back to loading the picture from the network.
	 */
	public static void saveImage(String url, String itemId, Context context) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(itemId)) {
			return;
		}
		File file = new File(context.getCacheDir().getPath() + ConstantValue.IMAGE_DIRECTORY + itemId);
		downloadToFile(url, file);
	}

	/**
	 * Downloads url to file through a ".tmp" file that is renamed when complete, so readers never
	 * see a partial file. Missing directories are created. Returns false on any failure.
	 */
	public static boolean downloadToFile(String url, File file) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		File temp = new File(file.getPath() + ".tmp");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		boolean done = false;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15 * 1000);
			connection.setReadTimeout(30 * 1000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = connection.getInputStream();
				out = new FileOutputStream(temp);
				byte[] buffer = new byte[8 * 1024];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.close();
				out = null;
				done = temp.renameTo(file);
			}
		} catch (Exception e) {
			done = false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (connection != null) {
				connection.disconnect();
			}
			if (!done) {
				temp.delete();
			}
		}
		return done;
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
