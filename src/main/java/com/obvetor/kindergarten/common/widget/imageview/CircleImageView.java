/*
 * Draws the current image as a circle inscribed in the content box. A BitmapShader made from the
 * drawable fills the circle, and its matrix scales and centres the bitmap like a centre crop.
 * updateBitmap rebuilds the shader after init and after each setImage call, and onSizeChanged
 * recomputes the matrix. A non-bitmap drawable that invalidates itself is drawn into a bitmap
 * again on the next draw through mBitmapStale.
 */
package com.obvetor.kindergarten.common.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片居中裁剪后画成内切圆。每次设置新图片（setImageBitmap/Drawable/Resource）都会重画。
 */
public class CircleImageView extends ImageView {
	private Paint mBitmapPaint;
	private Matrix mShaderMatrix;
	private Bitmap mBitmap;
	private BitmapShader mBitmapShader;
	/**
	 * Set when the shown non-bitmap drawable reports a change, such as a running transition, so
	 * onDraw draws it into a bitmap again.
	 */
	private boolean mBitmapStale;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mShaderMatrix = new Matrix();
		// An android:src set in XML arrived during super's constructor, before the paint existed.
		updateBitmap();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		updateBitmap();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBitmap();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBitmap();
	}

	@Override
	public void invalidateDrawable(Drawable dr) {
		// Only the drawable on show counts; a BitmapDrawable's bitmap is read directly, so it
		// needs no new copy.
		if (dr == getDrawable() && !(dr instanceof BitmapDrawable)) {
			mBitmapStale = true;
		}
		super.invalidateDrawable(dr);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The shader matrix depends on the view size, which is zero before the first layout.
		updateShaderMatrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmapStale) {
			mBitmapStale = false;
			updateBitmap();
		}
		// Without an image this method draws nothing.
		if (mBitmapShader == null) {
			return;
		}
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: 100x80 content gives radius 40 around the centre, so the circle fits the
		// shorter side.
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		canvas.drawCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f,
				radius, mBitmapPaint);
	}

	private void updateBitmap() {
		// Reached from super's constructor through setImageDrawable before init has made the
		// paint, so that early call is skipped.
		if (mBitmapPaint == null) {
			return;
		}
		mBitmap = toBitmap(getDrawable());
		if (mBitmap == null) {
			mBitmapShader = null;
			mBitmapPaint.setShader(null);
		} else {
			mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mBitmapPaint.setShader(mBitmapShader);
			updateShaderMatrix();
		}
		invalidate();
	}

	/** Scales the bitmap to cover the content box (centre crop) and centres it. */
	private void updateShaderMatrix() {
		if (mBitmapShader == null) {
			return;
		}
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int bitmapWidth = mBitmap.getWidth();
		int bitmapHeight = mBitmap.getHeight();
		// The larger factor covers both sides. Example: a 200x100 bitmap in 80x80 content uses
		// max(0.4, 0.8) = 0.8, giving 160x80, so dx = (80 - 160) / 2 = -40 and equal parts are
		// cropped left and right.
		float scale = Math.max(contentWidth / bitmapWidth, contentHeight / bitmapHeight);
		float dx = (contentWidth - bitmapWidth * scale) / 2f + getPaddingLeft();
		float dy = (contentHeight - bitmapHeight * scale) / 2f + getPaddingTop();
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(dx, dy);
		mBitmapShader.setLocalMatrix(mShaderMatrix);
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// The drawable's own bitmap is used here.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Colours, shapes and transitions (e.g. a fade-in) are drawn into a bitmap first.
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
		// A drawable without an intrinsic size, such as a plain colour, takes the view's size, at
		// least 1x1, so createBitmap gets positive sizes. Each call creates a new bitmap.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
