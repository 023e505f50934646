/*
 * Builds the load-more footer from an inflated layout and drives its hint text, its progress
 * spinner and the bottom margin of its content. PullRefresh grows the margin while the finger
 * pulls up and animates it back to 0 on release. The margin and the shown or hidden state are both
 * kept in the content view's layout params, so every sizing method edits those params. Only one
 * animator is kept, so a direct margin change or a new animation cancels the one that is running.
 */
package com.obvetor.kindergarten.common.widget.mflistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvetor.kindergarten.R;

/**
 * 加载更多的底部：提示文字和进度圈。上拉时底部边距随手指增大。
 * States: 0 = more to see, 1 = release to load, 2 = loading.
 */
public class MFListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private static final int SCROLL_DURATION = 300;

	private View mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;
	private ValueAnimator mAnimator;
	private String mNormalHint = "查看更多";

	public MFListViewFooter(Context context) {
		super(context);
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.mflistview_footer, null);
		// The outer layout wraps the inflated content, so hide() collapses only the content while
		// the footer row stays in the list.
		addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = moreView.findViewById(R.id.mflistview_footer_content);
		mProgressBar = (ProgressBar) moreView.findViewById(R.id.mflistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.mflistview_footer_hint_textview);
	}

	/**
	 * 设置底部状态：0 查看更多，1 松开载入更多，2 正在加载
	 */
	public void setState(int state) {
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setText("正在加载...");
		} else {
			mProgressBar.setVisibility(View.GONE);
			// STATE_READY shows the release text; STATE_NORMAL and any other value that is not
			// loading show the configurable resting hint.
			mHintView.setText(state == STATE_READY ? "松开载入更多" : mNormalHint);
		}
	}

	/**
	 * 设置平时显示的提示文字（默认“查看更多”）
	 */
	public void setNormalHint(String hint) {
		// The new hint only appears on the next setState call that shows the resting text; text
		// already on screen is left as it is.
		mNormalHint = hint;
	}

	public void setBottomMargin(int height) {
		// Cancelling first stops a running spring-back from overwriting the margin the finger has
		// just set on its next frame.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		applyBottomMargin(height);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	/**
	 * 以动画把底部边距变到 height
	 */
	public void smoothBottomMargin(int height) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Starts from the current margin, so a release at 120px animates 120 down to 0 over 300
		// ms.
		mAnimator = ValueAnimator.ofInt(getBottomMargin(), height);
		mAnimator.setDuration(SCROLL_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyBottomMargin((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	/**
	 * 隐藏底部（高度为0）
	 */
	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		// GONE together with height 0 keeps the hidden footer from taking space or catching taps
		// on its content.
		mContentView.setVisibility(View.GONE);
	}

	/**
	 * 显示底部
	 */
	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.VISIBLE);
	}

	private void applyBottomMargin(int height) {
		// Negative values are clamped to 0, so pulling back past the resting point never gives a
		// negative margin.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}
}
