package com.obvetor.kindergarten.common.widget.mflistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天记录列表：在顶部下拉加载更早的消息。
 * The pull moves the whole list (translationY); row 0 is the one header. After
 * {@link #stopRefresh()} getTranslationY() still tells how far the rows sit below the top, so the
 * caller can prepend the older messages and keep the old first row in place.
 */
public class MChatListView extends PullTranslationListView {
	private OnRefreshListener mListener;

	public MChatListView(Context context) {
		super(context);
	}

	public MChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MChatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mListener = l;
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
