/*
 * Shows up to nine pictures as square cells in a ViewGroup. setImagesData fixes the column and row
 * counts, reuses or adds child ImageViews, binds one click per cell and starts loading through
 * Universal Image Loader. onMeasure and onLayout then read mColumns, mRows and mGap, while the
 * cell size always comes from a three-column split of the width.
 */
package com.obvetor.kindergarten.common.widget.gridview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvetor.kindergarten.application.ConstantValue;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：2到9张缩略图排成方格（4张时2x2，其余每行3张），点击第i张打开图片浏览
 * （PictureBrowerAcitivty，Pic_List为全部图片，Pic_Position为i）。
 * Remote pictures load as Qiniu 200x200 thumbnails; local paths load from the file.
 */
public class NineGridlayout extends ViewGroup {
	/** Gap between cells, in dp. */
	private static final int GAP_DP = 4;

	/**
	 * Pixels, truncated: 4dp at density 2.0 gives 8px.
	 */
	private int mGap;
	/**
	 * 2 only when exactly four pictures are set, otherwise 3.
	 */
	private int mColumns = 3;
	private int mRows;
	/**
	 * The grid's own list of at most nine entries, also passed to the picture browser, so browser
	 * positions match cell indexes.
	 */
	private ArrayList<String> mUrls = new ArrayList<String>();
	private DisplayImageOptions mOptions;

	public NineGridlayout(Context context) {
		this(context, null);
	}

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGap = (int) (GAP_DP * context.getResources().getDisplayMetrics().density);
		// The same light grey shows while loading, for an empty uri and on failure.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(0xFFE5E5E5))
				.showImageForEmptyUri(new ColorDrawable(0xFFE5E5E5))
				.showImageOnFail(new ColorDrawable(0xFFE5E5E5))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	/**
	 * 设置要显示的图片（网络地址或本地路径），最多显示9张
	 */
	public void setImagesData(List<String> urls) {
		// Copied, so later changes to the caller's list do not reach the grid; 12 urls keep the
		// first 9.
		mUrls = new ArrayList<String>(urls.size() > 9 ? urls.subList(0, 9) : urls);
		int count = mUrls.size();
		mColumns = count == 4 ? 2 : 3;
		// Ceiling division: 5 pictures in 3 columns give (5 + 2) / 3 = 2 rows, 4 in 2 columns give
		// 2, and 0 gives 0.
		mRows = (count + mColumns - 1) / mColumns;

		// Cells are kept and reused: only the surplus is removed or the shortfall added.
		if (getChildCount() > count) {
			removeViews(count, getChildCount() - count);
		}
		while (getChildCount() < count) {
			ImageView cell = new ImageView(getContext());
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(cell);
		}
		for (int i = 0; i < count; i++) {
			final ImageView cell = (ImageView) getChildAt(i);
			final int position = i;
			// The listener is replaced on every call, so a reused cell opens the index it shows
			// now.
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openBrowser(position);
				}
			});
			ImageLoader.getInstance().displayImage(toUri(mUrls.get(i)), cell, mOptions);
		}
		// The row count can change even when the number of children does not.
		requestLayout();
	}

	private String toUri(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url + ConstantValue.ADJUST_PORTRAIT;
		}
		if (url.startsWith("file://")) {
			return url;
		}
		return "file://" + url;
	}

	private void openBrowser(int position) {
		Intent intent = new Intent(getContext(), PictureBrowerAcitivty.class);
		// The whole list goes to the browser, with the tapped index as the starting position.
		intent.putStringArrayListExtra(ConstantValue.DYNAMIC_PICTURE_URL_LIST, mUrls);
		intent.putExtra(ConstantValue.DYNAMIC_PICTURE_POSITION, position);
		getContext().startActivity(intent);
	}

	/** Side of a square cell: three cells and two gaps fill the width. */
	private int cellSize(int width) {
		// Divides by three even with two columns, so four pictures form a 2x2 block of the same
		// cell size. Example: width 320, no padding, gap 8 gives (320 - 16) / 3 = 101.
		return (width - getPaddingLeft() - getPaddingRight() - 2 * mGap) / 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Clamped at zero when the width is smaller than the padding plus both gaps.
		int size = Math.max(0, cellSize(width));
		int cellSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		int height = getPaddingTop() + getPaddingBottom();
		if (mRows > 0) {
			// Example: 2 rows of 101 with a gap of 8 give 210, plus vertical padding.
			height += mRows * size + (mRows - 1) * mGap;
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Recomputed from the final width, so cells follow the width the parent actually gave.
		int size = Math.max(0, cellSize(r - l));
		for (int i = 0; i < getChildCount(); i++) {
			// With four pictures and two columns, index 2 goes to row 1, column 0.
			int row = i / mColumns;
			int column = i % mColumns;
			int left = getPaddingLeft() + column * (size + mGap);
			int top = getPaddingTop() + row * (size + mGap);
			getChildAt(i).layout(left, top, left + size, top + size);
		}
	}
}
