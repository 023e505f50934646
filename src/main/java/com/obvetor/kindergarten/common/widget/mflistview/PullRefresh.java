package com.obvetor.kindergarten.common.widget.mflistview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多 for {@link MFListView} and {@link MFExpandableListView}: the refresh
 * header (row 0, added here), the load-more footer (added with the adapter), and the touch and
 * scroll handling that moves them. Pulling down at the top past the header's height and releasing
 * calls {@link MFListView.OnRefreshListener#onRefresh()}; pulling up at the bottom, tapping the
 * footer or scrolling to the end calls onLoadMore while loading is enabled. The list keeps the
 * public refreshing flag its callers set, and reads it through {@link Host}.
 */
class PullRefresh implements AbsListView.OnScrollListener {
	/** Finger distance over header growth: the pull feels damped. */
	private final static float OFFSET_RADIO = 1.8f;
	/** Pull-up distance (dp) past which a release loads more. */
	private final static int PULL_LOAD_MORE_DELTA = 50;

	/** The list this serves: its refreshing flag and its own touch handling. */
	interface Host {
		boolean isPullRefreshing();

		void setPullRefreshing(boolean refreshing);

		boolean superOnTouchEvent(MotionEvent ev);
	}

	final MFListViewHeader mHeaderView;
	private final ListView mList;
	private final Host mHost;
	private final MFListViewFooter mFooterView;
	private MFListView.OnRefreshListener mListViewListener;
	private AbsListView.OnScrollListener mScrollListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	private float mLastY = -1;
	private float mDownY;
	/** True while this gesture moves the header or footer instead of scrolling the list. */
	private boolean mPulling = false;
	private final int mTouchSlop;
	private final int mPullLoadDelta;

	<L extends ListView & Host> PullRefresh(L list) {
		mList = list;
		mHost = list;
		Context context = list.getContext();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);
		mHeaderView = new MFListViewHeader(context);
		// Not selectable, so a tap on it never reaches the item click listener.
		list.addHeaderView(mHeaderView, null, false);
		mFooterView = new MFListViewFooter(context);
		mFooterView.hide();
	}

	/** Called before the list takes its adapter. */
	void addFooterOnce() {
		// The footer goes in once, after any header the caller added, so it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			mList.addFooterView(mFooterView, null, false);
		}
	}

	void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** Turns loading more on or off; hint is the footer's resting text, and off hides it. */
	void setPullLoadEnable(boolean enable, String hint) {
		mFooterView.setNormalHint(hint);
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(MFListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	void stopRefresh() {
		mHost.setPullRefreshing(false);
		mHeaderView.setState(MFListViewHeader.STATE_NORMAL);
		resetHeaderHeight();
	}

	void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(MFListViewFooter.STATE_NORMAL);
		}
	}

	void setOnRefreshListener(MFListView.OnRefreshListener l) {
		mListViewListener = l;
	}

	void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	/** The header springs back: to its content's height while refreshing, else closed. */
	void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header no taller than its content stays as it is.
		boolean refreshing = mHost.isPullRefreshing();
		if (refreshing && height <= mHeaderView.getContentHeight()) {
			return;
		}
		int finalHeight = refreshing ? mHeaderView.getContentHeight() : 0;
		mHeaderView.smoothVisiableHeight(finalHeight);
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mHost.isPullRefreshing()) {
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
		int childCount = mList.getChildCount();
		if (isContentScrolled() && childCount >= 2) {
			int footerHeight = mFooterView.getHeight() + mFooterView.getBottomMargin() - oldMargin;
			View lastRow = mList.getChildAt(childCount - 2);
			mList.setSelectionFromTop(mList.getFirstVisiblePosition() + childCount - 2,
					mList.getHeight() - mList.getListPaddingBottom() - footerHeight - lastRow.getHeight());
		}
	}

	private void resetFooterHeight() {
		if (mFooterView.getBottomMargin() > 0) {
			mFooterView.smoothBottomMargin(0);
		}
	}

	private void startRefresh() {
		mHost.setPullRefreshing(true);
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
		return mList.getFirstVisiblePosition() == 0;
	}

	private boolean isAtBottom() {
		return mIsFooterReady && mList.getLastVisiblePosition() == mList.getCount() - 1;
	}

	/** True when the rows do not all fit, and the list is not showing its very top. */
	private boolean isContentScrolled() {
		return mList.getFirstVisiblePosition() > 0
				|| (mList.getChildCount() > 0 && mList.getChildAt(0).getTop() < mList.getListPaddingTop());
	}

	/** From the list's onInterceptTouchEvent: a row may take the down event, so it is recorded here. */
	void onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
			mDownY = ev.getRawY();
			mPulling = false;
		}
	}

	/** The list's onTouchEvent: moves the header or footer, else the list handles the event. */
	boolean onTouchEvent(MotionEvent ev) {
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
					if (up && mEnablePullRefresh && !mHost.isPullRefreshing()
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
		return mHost.superOnTouchEvent(ev);
	}

	private void sendToList(MotionEvent ev, int action) {
		MotionEvent copy = MotionEvent.obtain(ev);
		copy.setAction(action);
		mHost.superOnTouchEvent(copy);
		copy.recycle();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Scrolling to the end loads the next page, as if the footer were tapped.
		if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading
				&& !mHost.isPullRefreshing() && isAtBottom() && isContentScrolled()) {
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
