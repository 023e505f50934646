package com.obvetor.kindergarten.common.widget.mflistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 相册时间轴列表：下拉加载更新的一页（插在顶部），上拉加载更早的一页。
 * The pull moves the whole list (translationY); row 0 is the one header. The pulls stay off
 * until {@link #IsShow(boolean)} turns them on, i.e. until the first page is shown.
 */
public class Transparency extends PullTranslationListView {
	private OnRefreshListener mListener;

	public Transparency(Context context) {
		super(context);
	}

	public Transparency(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Transparency(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mListener = l;
	}

	/**
	 * 是否允许下拉刷新和上拉加载（有数据后才开启）
	 */
	public void IsShow(boolean show) {
		mPullEnabled = show;
	}

	@Override
	protected void onPullRefresh() {
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	@Override
	protected void onPullLoadMore() {
		if (mListener != null) {
			mListener.onLoadMore();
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
