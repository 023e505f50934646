/*
 * Shows one pager page by loading a single image into its ImageView through Universal Image
 * Loader, with the progress bar visible while the load runs. getInstance stores the url in the
 * fragment arguments and onCreate reads it back. onCreateView finds the two views, and
 * onActivityCreated then starts the load. The loader callbacks hide the progress bar again after
 * completion, failure or cancel, and toUri turns bare local paths into file URIs first.
 */
package com.obvetor.kindergarten.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;

/**
 * 图片浏览的一页：全屏显示一张图片（http 地址或本地路径），加载时显示进度圈。
 */
public class PictureDetailFragment extends Fragment {

	/**
	 * Bundle key for the image location; getInstance writes it and onCreate reads it back.
	 */
	private static final String ARG_URL = "url";

	private String mUrl;
	private ImageView mImageView;
	private ProgressBar mProgressBar;

	/**
	 * The url goes into the arguments, so the page survives being recreated by the pager. The
	 * context is not kept.
	 */
	public static PictureDetailFragment getInstance(String url, Context context) {
		PictureDetailFragment fragment = new PictureDetailFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are restored with the fragment, so the url comes back after the pager or the
		// system recreates the page; no arguments leaves it null.
		mUrl = getArguments() != null ? getArguments().getString(ARG_URL) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.picture_detail_fragment, container, false);
		mImageView = (ImageView) view.findViewById(R.id.picture_detail_image);
		mProgressBar = (ProgressBar) view.findViewById(R.id.picture_detail_progress);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Caching in memory and on disk lets a page that is swiped back into view load without
		// fetching again. EXACTLY scales the decode to the view size, RGB_565 uses two bytes per
		// pixel instead of four, and considerExifParams turns photos by their EXIF orientation.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Runs after onCreateView, so mImageView and mProgressBar are both set when the load and
		// its callbacks start.
		ImageLoader.getInstance().displayImage(toUri(mUrl), mImageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * A bare local path becomes a file:// URI for the image loader; URIs with a scheme are used
	 * as they are.
	 */
	private static String toUri(String url) {
		if (url == null || url.contains("://")) {
			return url;
		}
		return "file://" + url;
	}
}
