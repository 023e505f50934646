package com.obvetor.kindergarten.common.http.volleyImage;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley image loading. Holds the listener type that screens extend to receive a loaded bitmap.
 */
public class ImageCacheManager {

	/**
	 * Volley ImageListener that hands a loaded bitmap to onSuccessResponse. Volley first answers
	 * with an empty container while the image is fetched; that answer is skipped. A failed load is
	 * logged and the view keeps what it shows.
	 */
	public static abstract class ImageResponseListener implements ImageLoader.ImageListener {

		private static final String TAG = ImageResponseListener.class.getSimpleName();

		public abstract void onSuccessResponse(Bitmap bitmap);

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			if (response.getBitmap() != null) {
				onSuccessResponse(response.getBitmap());
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.w(TAG, "image load failed", error);
		}
	}
}
