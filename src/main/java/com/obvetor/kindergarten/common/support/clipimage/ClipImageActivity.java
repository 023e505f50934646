package com.obvetor.kindergarten.common.support.clipimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.util.helper.android.phone.PhoneInformationHelper;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪（头像）：显示一张本地图片和一个正方形裁剪框，手指拖动、双指缩放图片，
 * 点"确定"把框内部分存成 JPEG，以 RESULT_OK 返回，extra "crop_image" 为文件的绝对路径。
 * 用 {@link #startActivity(Activity, String, int)} 打开。
 */
public class ClipImageActivity extends AbsBaseActivity implements View.OnClickListener {

	private static final String EXTRA_IMAGE_PATH = "image_path";
	/** Result extra: absolute path of the cropped image. */
	private static final String EXTRA_CROP_IMAGE = "crop_image";
	/** The saved crop is at most this many pixels wide and high. */
	private static final int MAX_OUTPUT_SIZE = 640;

	private ClipView mClipView;

	/**
	 * Opens the crop screen for a local image file; the result comes back to activity under
	 * requestCode.
	 */
	public static void startActivity(Activity activity, String imagePath, int requestCode) {
		Intent intent = new Intent(activity, ClipImageActivity.class);
		intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_image_activity);
		InitTile(this, "#dc5664");
		setTitleText("裁剪图片");
		setLeftVisiable(true);
		setRightVisiable(true, "确定", 0);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);

		Bitmap bitmap = loadBitmap(getIntent().getStringExtra(EXTRA_IMAGE_PATH));
		if (bitmap == null) {
			showToast("图片加载失败");
			finish();
			return;
		}
		mClipView = new ClipView(this, bitmap);
		FrameLayout container = (FrameLayout) findViewById(R.id.clip_image_container);
		container.addView(mClipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Decodes the file scaled down to about the screen size and turned upright as its EXIF
	 * orientation says (camera photos are often stored sideways). Null when it cannot be read.
	 */
	private Bitmap loadBitmap(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int[] screen = PhoneInformationHelper.getScreenSize(this);
		int reqSize = Math.max(screen[0], screen[1]);
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= reqSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int degrees = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degrees = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degrees = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degrees = 270;
			}
		} catch (IOException e) {
			// No EXIF data: keep the picture as stored.
		}
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kindergarten_leftbtn:
		case R.id.select_leftbtn:
			finish();
			break;
		case R.id.kindergarten_rightbtn:
		case R.id.kindergarten_rightbtn_image:
			saveAndFinish();
			break;
		default:
			break;
		}
	}

	/**
	 * Saves the framed square as crop.jpg in the cache directory; the name carries the extension
	 * the callers use for the upload key.
	 */
	private void saveAndFinish() {
		File file = new File(getCacheDir(), "crop.jpg");
		Bitmap clipped = mClipView.clip();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			showToast("图片保存失败");
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_CROP_IMAGE, file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Shows the picture under a dimmed mask with a square hole. One finger moves the picture, two
	 * fingers zoom it; the picture always covers the whole square.
	 */
	private static class ClipView extends View implements ScaleGestureDetector.OnScaleGestureListener {

		/** Zoom-in limit, relative to the smallest scale that still covers the square. */
		private static final float MAX_ZOOM = 4f;

		private final Bitmap mBitmap;
		private final Matrix mMatrix = new Matrix();
		private final RectF mClipRect = new RectF();
		private final Paint mMaskPaint = new Paint();
		private final Paint mBorderPaint = new Paint();
		private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final ScaleGestureDetector mScaleDetector;
		private final float mMargin;
		private float mMinScale;
		private float mLastX;
		private float mLastY;

		ClipView(Context context, Bitmap bitmap) {
			super(context);
			mBitmap = bitmap;
			float density = context.getResources().getDisplayMetrics().density;
			mMargin = 24 * density;
			mMaskPaint.setColor(0x99000000);
			mBorderPaint.setColor(Color.WHITE);
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(2 * density);
			mScaleDetector = new ScaleGestureDetector(context, this);
		}

		/**
		 * The square fills the smaller side less the margins; the picture starts centred and just
		 * large enough to cover it.
		 */
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			float side = Math.min(w, h) - 2 * mMargin;
			mClipRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
			mMinScale = Math.max(side / mBitmap.getWidth(), side / mBitmap.getHeight());
			mMatrix.reset();
			mMatrix.postScale(mMinScale, mMinScale);
			mMatrix.postTranslate(mClipRect.centerX() - mBitmap.getWidth() * mMinScale / 2,
					mClipRect.centerY() - mBitmap.getHeight() * mMinScale / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
			int w = getWidth();
			int h = getHeight();
			canvas.drawRect(0, 0, w, mClipRect.top, mMaskPaint);
			canvas.drawRect(0, mClipRect.bottom, w, h, mMaskPaint);
			canvas.drawRect(0, mClipRect.top, mClipRect.left, mClipRect.bottom, mMaskPaint);
			canvas.drawRect(mClipRect.right, mClipRect.top, w, mClipRect.bottom, mMaskPaint);
			canvas.drawRect(mClipRect, mBorderPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			mScaleDetector.onTouchEvent(event);
			int index = event.getActionIndex();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				mLastX = event.getX(index);
				mLastY = event.getY(index);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Continue the move with a finger that stays down, without a jump.
				int remaining = index == 0 ? 1 : 0;
				mLastX = event.getX(remaining);
				mLastY = event.getY(remaining);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					keepCovered();
					invalidate();
				}
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			default:
				break;
			}
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = currentScale();
			float factor = detector.getScaleFactor();
			float target = Math.max(mMinScale, Math.min(mMinScale * MAX_ZOOM, scale * factor));
			factor = target / scale;
			mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			keepCovered();
			invalidate();
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}

		private float currentScale() {
			float[] values = new float[9];
			mMatrix.getValues(values);
			return values[Matrix.MSCALE_X];
		}

		/**
		 * Moves the picture back so no part of the square is left uncovered.
		 */
		private void keepCovered() {
			RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mMatrix.mapRect(image);
			float dx = 0;
			float dy = 0;
			if (image.left > mClipRect.left) {
				dx = mClipRect.left - image.left;
			} else if (image.right < mClipRect.right) {
				dx = mClipRect.right - image.right;
			}
			if (image.top > mClipRect.top) {
				dy = mClipRect.top - image.top;
			} else if (image.bottom < mClipRect.bottom) {
				dy = mClipRect.bottom - image.bottom;
			}
			mMatrix.postTranslate(dx, dy);
		}

		/**
		 * The part of the picture inside the square, at most MAX_OUTPUT_SIZE pixels on a side.
		 */
		Bitmap clip() {
			Matrix inverse = new Matrix();
			mMatrix.invert(inverse);
			RectF source = new RectF(mClipRect);
			inverse.mapRect(source);
			Rect src = new Rect();
			source.round(src);
			if (!src.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())) {
				src.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			}
			int size = Math.max(1, Math.min(MAX_OUTPUT_SIZE, Math.min(src.width(), src.height())));
			Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			new Canvas(out).drawBitmap(mBitmap, src, new Rect(0, 0, size, size), mBitmapPaint);
			return out;
		}
	}
}
