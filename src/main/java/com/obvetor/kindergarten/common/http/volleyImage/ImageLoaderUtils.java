package com.obvetor.kindergarten.common.http.volleyImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Universal Image Loader set-up: the configuration the application initialises the loader with,
 * and the display of local files (pictures, and the first frame of .mp4 videos).
 */
public class ImageLoaderUtils {

	private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

	private static ImageLoaderUtils instance;

	/** Local files are already on the device, so they are cached in memory only. */
	private final DisplayImageOptions mSDCardOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public static synchronized ImageLoaderUtils getInstance() {
		if (instance == null) {
			instance = new ImageLoaderUtils();
		}
		return instance;
	}

	/**
	 * Loader configuration: remote images are cached in memory and on disk (50 MB, file names from
	 * the MD5 of the URL), decoded as RGB_565 with their EXIF rotation applied, and the most
	 * recently requested image loads first, which suits scrolling lists.
	 */
	public static ImageLoaderConfiguration getImageLoaderConfig(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(DISK_CACHE_SIZE)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(defaultOptions)
				.build();
	}

	/**
	 * Shows a file of the device in the view. path is an absolute path such as
	 * "/storage/.../a.jpg"; for a video ("....mp4") its thumbnail is shown.
	 */
	public void displayFromSDCard(String path, ImageView imageView) {
		String uri = path.startsWith("file://") ? path : "file://" + path;
		ImageLoader.getInstance().displayImage(uri, imageView, mSDCardOptions);
	}
}
