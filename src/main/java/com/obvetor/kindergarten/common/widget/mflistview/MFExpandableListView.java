package com.obvetor.kindergarten.common.widget.mflistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 下拉刷新、上拉加载更多的ExpandableListView, with the same header, footer and public
 * members as {@link MFListView}.
 * It adds one header (the refresh header, row 0) in its constructor and a load-more footer with
 * the adapter (see {@link PullRefresh}). Pulling down at the top past the header's height and
 * releasing calls {@link MFListView.OnRefreshListener#onRefresh()}; pulling up at the bottom,
 * tapping the footer or scrolling to the end calls onLoadMore while loading is enabled. The caller
 * ends them with {@link #stopRefresh()} and {@link #stopLoadMore()}.
 */
public class MFExpandableListView extends ExpandableListView implements PullRefresh.Host {

	/** 下拉刷新头部 */
	public MFListViewHeader mHeaderView;
	/** 是否正在刷新；置为true后调用resetHeaderHeight可让头部停在刷新状态 */
	public boolean mPullRefreshing = false;

	private PullRefresh mPull;

	public MFExpandableListView(Context context) {
		super(context);
		initWithContext();
	}

	public MFExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext();
	}

	public MFExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext();
	}

	private void initWithContext() {
		mPull = new PullRefresh(this);
		mHeaderView = mPull.mHeaderView;
		// The list listens to its own scrolling; callers' listeners are forwarded.
		super.setOnScrollListener(mPull);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		mPull.addFooterOnce();
		super.setAdapter(adapter);
	}

	/**
	 * 开启或关闭下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mPull.setPullRefreshEnable(enable);
	}

	/**
	 * 开启或关闭加载更多；关闭时隐藏底部
	 */
	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable, "查看更多");
	}

	/**
	 * 结束刷新，头部收起
	 */
	public void stopRefresh() {
		mPull.stopRefresh();
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	public void setOnRefreshListener(MFListView.OnRefreshListener l) {
		mPull.setOnRefreshListener(l);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mPull.setOnScrollListener(l);
	}

	/**
	 * 头部回弹：正在刷新时停在头部内容高度，否则收起
	 */
	public void resetHeaderHeight() {
		mPull.resetHeaderHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mPull.onInterceptTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mPull.onTouchEvent(ev);
	}

	@Override
	public boolean isPullRefreshing() {
		return mPullRefreshing;
	}

	@Override
	public void setPullRefreshing(boolean refreshing) {
		mPullRefreshing = refreshing;
	}

	@Override
	public boolean superOnTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调, as {@link MFListView.OnRefreshListener}
	 */
	public interface OnRefreshListener extends MFListView.OnRefreshListener {
	}
}
