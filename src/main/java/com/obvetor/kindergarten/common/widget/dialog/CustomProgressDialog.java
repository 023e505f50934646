/*
 * Loading dialog with a looping frame animation above one line of text, reached through the
 * ProgressDialog interface. Text given before the dialog is created waits in mContent and is
 * applied in onCreate. The animation starts in onStart and stops in onStop, so it runs only while
 * the dialog is shown.
 */
package com.obvetor.kindergarten.common.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;

/**
 * 带帧动画的加载对话框：一张循环播放的动画图片（如 R.drawable.frame）下面一行提示文字。
 * 继承 ProgressDialog，所以能放进 ProgressDialog 类型的字段；setMessage 和 setContent 都改提示文字。
 */
public class CustomProgressDialog extends ProgressDialog {

	/**
	 * Latest text, kept so a setContent or setMessage call made before onCreate is still shown.
	 */
	private String mContent;
	private final int mAnimResId;
	/**
	 * Both views stay null until onCreate; onStart and onStop read mImageView, so they depend on
	 * onCreate having run first.
	 */
	private ImageView mImageView;
	private TextView mContentView;

	public CustomProgressDialog(Context context, String content, int animResId) {
		super(context, R.style.CustomProgressDialogStyle);
		this.mContent = content;
		this.mAnimResId = animResId;
		// A tap outside the dialog does not dismiss it.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces ProgressDialog's spinner layout with the animation and the text.
		setContentView(R.layout.custom_progress_dialog);
		mImageView = (ImageView) findViewById(R.id.custom_progress_image);
		mContentView = (TextView) findViewById(R.id.custom_progress_message);
		mImageView.setImageResource(mAnimResId);
		mContentView.setText(mContent);
	}

	@Override
	public void onStart() {
		super.onStart();
		Drawable drawable = mImageView.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Drawable drawable = mImageView.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
		}
	}

	/**
	 * 更新提示文字；对话框未创建时先保存，创建时显示。
	 */
	public void setContent(String content) {
		mContent = content;
		if (mContentView != null) {
			mContentView.setText(content);
		}
	}

	@Override
	public void setMessage(CharSequence message) {
		// Sends ProgressDialog's message calls to the custom text view; a null message becomes
		// null text.
		setContent(message == null ? null : message.toString());
	}
}
