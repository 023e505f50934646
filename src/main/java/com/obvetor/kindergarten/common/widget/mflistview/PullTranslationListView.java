package com.obvetor.kindergarten.common.widget.mflistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Base of {@link MChatListView} and {@link Transparency}: a ListView pulled by moving the whole
 * list (translationY). Pulling down at the top past the header's height and releasing starts a
 * refresh; the header (row 0, the only header) then shows the spinner while the list slides
 * back. {@link #stopRefresh()} folds the header away again and hands its height back to the
 * translation, so a caller that prepends rows can read getTranslationY(), reset it to 0 and pin
 * the old first row there with setSelectionFromTop; if it does not, the list slides back itself.
 * Pulling up at the bottom, tapping the footer or scrolling to the end loads more while enabled.
 */
abstract class PullTranslationListView extends ListView implements AbsListView.OnScrollListener {
	/** Finger distance over list movement: the pull feels damped. */
	private final static float OFFSET_RADIO = 1.8f;
	/** Pull-up distance (dp) past which a release loads more. */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	private final static int SCROLL_DURATION = 300;

	private MFListViewHeader mHeaderView;
	private MFListViewFooter mFooterView;
	private OnScrollListener mScrollListener;
	/** Both pulls are off while false. */
	protected boolean mPullEnabled = true;
	private boolean mEnablePullLoad = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private boolean mIsFooterReady = false;

	private float mLastY = -1;
	private float mDownY;
	private boolean mPulling = false;
	private int mTouchSlop;
	private int mPullLoadDelta;
	private ValueAnimator mAnimator;

	/** Slides the list back to rest unless the caller already did. */
	private final Runnable mSettleRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mPulling && getTranslationY() != 0) {
				smoothTranslation(0);
			}
		}
	};

	PullTranslationListView(Context context) {
		super(context);
		initWithContext(context);
	}

	PullTranslationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	PullTranslationListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		super.setOnScrollListener(this);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);
		mHeaderView = new MFListViewHeader(context);
		mHeaderView.setState(MFListViewHeader.STATE_REFRESHING);
		addHeaderView(mHeaderView, null, false);
		mFooterView = new MFListViewFooter(context);
		mFooterView.hide();
	}

	/** Called when a pull down is released far enough. */
	protected abstract void onPullRefresh();

	/** Called when more rows are wanted at the bottom. */
	protected abstract void onPullLoadMore();

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/**
	 * 开启或关闭加载更多；关闭时隐藏底部
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			mLoading = false;
			mFooterView.show();
			mFooterView.setState(MFListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 结束刷新：收起头部，列表保持原位后回弹
	 */
	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			int height = mHeaderView.getVisiableHeight();
			mHeaderView.setVisiableHeight(0);
			// While the header is on screen, its room moves into the translation so the rows
			// do not jump when it folds away.
			if (getFirstVisiblePosition() == 0) {
				setTranslationY(getTranslationY() + height);
			}
		}
		removeCallbacks(mSettleRunnable);
		post(mSettleRunnable);
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterView.setState(MFListViewFooter.STATE_NORMAL);
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		// The header takes over the pulled room, so the rows stay where they are.
		int height = mHeaderView.getContentHeight();
		mHeaderView.setVisiableHeight(height);
		setTranslationY(getTranslationY() - height);
		onPullRefresh();
	}

	private void startLoadMore() {
		if (mLoading) {
			return;
		}
		mLoading = true;
		mFooterView.setState(MFListViewFooter.STATE_LOADING);
		onPullLoadMore();
	}

	private void smoothTranslation(float to) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(getTranslationY(), to);
		mAnimator.setDuration(SCROLL_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setTranslationY((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	private boolean isAtBottom() {
		return mIsFooterReady && getLastVisiblePosition() == getCount() - 1;
	}

	private boolean isContentScrolled() {
		return getFirstVisiblePosition() > 0
				|| (getChildCount() > 0 && getChildAt(0).getTop() < getListPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
			mDownY = ev.getRawY();
			mPulling = false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
			mDownY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = ev.getRawY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw coordinates: the list itself moves under the finger.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			float translation = getTranslationY();
			boolean pullDown = mPullEnabled && isAtTop() && (translation > 0 || deltaY > 0);
			boolean pullUp = !pullDown && mPullEnabled && mEnablePullLoad && isAtBottom()
					&& (translation < 0 || deltaY < 0);
			if ((pullDown || pullUp)
					&& (mPulling || Math.abs(ev.getRawY() - mDownY) > mTouchSlop)) {
				if (!mPulling) {
					mPulling = true;
					removeCallbacks(mSettleRunnable);
					if (mAnimator != null) {
						mAnimator.cancel();
					}
					sendToList(ev, MotionEvent.ACTION_CANCEL);
				}
				float next = translation + deltaY / OFFSET_RADIO;
				setTranslationY(pullDown ? Math.max(0, next) : Math.min(0, next));
				return true;
			}
			if (mPulling) {
				mPulling = false;
				sendToList(ev, MotionEvent.ACTION_DOWN);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mPulling) {
				mPulling = false;
				boolean up = ev.getAction() == MotionEvent.ACTION_UP;
				float moved = getTranslationY();
				if (up && moved > mHeaderView.getContentHeight() && !mRefreshing) {
					startRefresh();
				} else if (up && -moved > mPullLoadDelta && mEnablePullLoad) {
					startLoadMore();
				}
				smoothTranslation(0);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void sendToList(MotionEvent ev, int action) {
		MotionEvent copy = MotionEvent.obtain(ev);
		copy.setAction(action);
		super.onTouchEvent(copy);
		copy.recycle();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Scrolling to the end loads the next page, as if the footer were tapped.
		if (scrollState == SCROLL_STATE_IDLE && mPullEnabled && mEnablePullLoad && !mLoading
				&& !mRefreshing && isAtBottom() && isContentScrolled()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
