package com.obvetor.kindergarten.common.widget.wheelview;

/**
 *@描述 滚轮滚动监事件听
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 *
	 * @param wheel the wheel view whose state has changed.
	 *      滚动开始时
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 *
	 * @param wheel the wheel view whose state has changed.
	 *      滚动结束后
	 */
	void onScrollingFinished(WheelView wheel);
	
}
