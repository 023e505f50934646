package com.obvetor.kindergarten.common.widget.mflistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * It adds one header (the refresh header, row 0) in its constructor and a load-more footer with
 * the adapter. Pulling down at the top past the header's height and releasing calls
 * {@link OnRefreshListener#onRefresh()}; pulling up at the bottom, tapping the footer or scrolling
 * to the end calls {@link OnRefreshListener#onLoadMore()} while loading is enabled. The caller
 * ends them with {@link #stopRefresh()} and {@link #stopLoadMore()}.
 */
public class MFListView extends ListView implements AbsListView.OnScrollListener {
	/** Finger distance over header growth: the pull feels damped. */
	private final static float OFFSET_RADIO = 1.8f;
	/** Pull-up distance (dp) past which a release loads more. */
	private final static int PULL_LOAD_MORE_DELTA = 50;

	/** 下拉刷新头部 */
	public MFListViewHeader mHeaderView;
	/** 是否正在刷新；置为true后调用resetHeaderHeight可让头部停在刷新状态 */
	public boolean mPullRefreshing = false;

	private MFListViewFooter mFooterView;
	private OnRefreshListener mListViewListener;
	private OnScrollListener mScrollListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	private float mLastY = -1;
	private float mDownY;
	/** True while this gesture moves the header or footer instead of scrolling the list. */
	private boolean mPulling = false;
	private int mTouchSlop;
	private int mPullLoadDelta;

	public MFListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public MFListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public MFListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// The list listens to its own scrolling; callers' listeners are forwarded.
		super.setOnScrollListener(this);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);
		mHeaderView = new MFListViewHeader(context);
		// Not selectable, so a tap on it never reaches the item click listener.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new MFListViewFooter(context);
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any header the caller added, so it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 开启或关闭下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/**
	 * 开启或关闭加载更多；关闭时隐藏底部
	 */
	public void setPullLoadEnable(boolean enable) {
		setPullLoadEnable(enable, "查看更多");
	}

	/**
	 * 开启或关闭加载更多，hint 为底部平时显示的文字（如“更多课程”）
	 */
	public void setPullLoadEnable(boolean enable, String hint) {
		mFooterView.setNormalHint(hint);
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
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
	 * 结束刷新，头部收起
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setState(MFListViewHeader.STATE_NORMAL);
		resetHeaderHeight();
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(MFListViewFooter.STATE_NORMAL);
		}
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/**
	 * 头部回弹：正在刷新时停在头部内容高度，否则收起
	 */
	public void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header no taller than its content stays as it is.
		if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderView.getContentHeight() : 0;
		mHeaderView.smoothVisiableHeight(finalHeight);
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(MFListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(MFListViewHeader.STATE_NORMAL);
			}
		}
	}

	private void updateFooterHeight(float delta) {
		int oldMargin = mFooterView.getBottomMargin();
		int height = oldMargin + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > mPullLoadDelta) {
				mFooterView.setState(MFListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(MFListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
		// When the rows overflow the list, the row above the footer is placed so that the
		// growing footer's bottom stays on the list's bottom.
		int childCount = getChildCount();
		if (isContentScrolled() && childCount >= 2) {
			int footerHeight = mFooterView.getHeight() + mFooterView.getBottomMargin() - oldMargin;
			View lastRow = getChildAt(childCount - 2);
			setSelectionFromTop(getFirstVisiblePosition() + childCount - 2,
					getHeight() - getListPaddingBottom() - footerHeight - lastRow.getHeight());
		}
	}

	private void resetFooterHeight() {
		if (mFooterView.getBottomMargin() > 0) {
			mFooterView.smoothBottomMargin(0);
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(MFListViewHeader.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(MFListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0;
	}

	private boolean isAtBottom() {
		return mIsFooterReady && getLastVisiblePosition() == getCount() - 1;
	}

	/** True when the rows do not all fit, and the list is not showing its very top. */
	private boolean isContentScrolled() {
		return getFirstVisiblePosition() > 0
				|| (getChildCount() > 0 && getChildAt(0).getTop() < getListPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A row may take the down event, so it is recorded here as well.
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
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			boolean pullHeader = mEnablePullRefresh && isAtTop()
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0);
			boolean pullFooter = !pullHeader && mEnablePullLoad && isAtBottom()
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0);
			if ((pullHeader || pullFooter)
					&& (mPulling || Math.abs(ev.getRawY() - mDownY) > mTouchSlop)) {
				if (!mPulling) {
					mPulling = true;
					// The list stops tracking this gesture, so no tap or long press follows.
					sendToList(ev, MotionEvent.ACTION_CANCEL);
				}
				if (pullHeader) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				} else {
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				return true;
			}
			if (mPulling) {
				// The header or footer is back to rest: the rest of the gesture scrolls the list.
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
				if (mHeaderView.getVisiableHeight() > 0) {
					if (up && mEnablePullRefresh && !mPullRefreshing
							&& mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
						startRefresh();
					}
					resetHeaderHeight();
				}
				if (mFooterView.getBottomMargin() > 0) {
					if (up && mEnablePullLoad && mFooterView.getBottomMargin() > mPullLoadDelta) {
						startLoadMore();
					}
					resetFooterHeight();
				}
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
		if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading
				&& !mPullRefreshing && isAtBottom() && isContentScrolled()) {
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

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}
}
