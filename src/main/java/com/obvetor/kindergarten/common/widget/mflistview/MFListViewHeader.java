/*
 * Builds the pull-to-refresh header as a container whose height is the visible part of the header,
 * with the arrow, spinner and hint inside it. PullRefresh sets that height directly while the
 * finger moves and animates it back on release. setState switches the indicators, and mState lets
 * repeated calls with the same state do nothing. Only one animator is kept, so a direct height
 * change or a new animation cancels the one that is running.
 */
package com.obvetor.kindergarten.common.widget.mflistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvetor.kindergarten.R;

/**
 * 下拉刷新的头部：箭头、进度圈和提示文字。可见高度随手指变化，内容贴底显示。
 * States: 0 = pull down to refresh, 1 = release to refresh, 2 = refreshing.
 */
public class MFListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private static final int SCROLL_DURATION = 300;

	private LinearLayout mContainer;
	private View mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private int mState = STATE_NORMAL;
	private ValueAnimator mAnimator;

	public MFListViewHeader(Context context) {
		super(context);
		// The container starts at height 0, so the header takes no room until it is pulled.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.mflistview_header, null);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Bottom gravity aligns the growing container to the header's bottom edge, next to the
		// first row.
		setGravity(Gravity.BOTTOM);

		mContent = mContainer.findViewById(R.id.mflistview_header_content);
		mArrowImageView = (ImageView) mContainer.findViewById(R.id.mflistview_header_arrow);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.mflistview_header_progressbar);
		mHintTextView = (TextView) mContainer.findViewById(R.id.mflistview_header_hint_textview);
	}

	/**
	 * 设置头部状态：0 下拉刷新，1 松开刷新，2 正在刷新
	 */
	public void setState(int state) {
		// PullRefresh calls this on every move event, so this check keeps the text and arrow
		// rotation from being reset each time.
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			// INVISIBLE rather than GONE keeps the arrow's space, so the hint does not shift when
			// the spinner replaces it.
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText("正在加载...");
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			// The arrow points down while pulling and up once a release would refresh.
			mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
			mHintTextView.setText(state == STATE_READY ? "松开刷新数据" : "下拉刷新");
		}
		mState = state;
	}

	public int getState() {
		return mState;
	}

	/**
	 * 设置头部可见高度（像素），小于0按0处理；会中止正在进行的回弹动画
	 */
	public void setVisiableHeight(int height) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		applyHeight(height);
	}

	public int getVisiableHeight() {
		// This reads the layout param rather than the measured height, so the value just set is
		// returned at once, even before a layout pass.
		return mContainer.getLayoutParams().height;
	}

	/**
	 * Height at which the whole hint shows; pulling past it arms the refresh.
	 */
	public int getContentHeight() {
		// This is the content's layout-param height, not its measured height.
		return mContent.getLayoutParams().height;
	}

	/**
	 * 以动画把可见高度变到 height
	 */
	public void smoothVisiableHeight(int height) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Starts from the current height; for example, a release at 180px while refreshing with a
		// 60px content height animates from 180 to 60 over 300 ms.
		mAnimator = ValueAnimator.ofInt(getVisiableHeight(), height);
		mAnimator.setDuration(SCROLL_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyHeight((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void applyHeight(int height) {
		// Negative heights are clamped to 0, so pushing the header back up past closed leaves it
		// at 0 instead of failing.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
}
