package com.obvetor.kindergarten.common.widget.wheelview;

/**
 *@描述 滚轮点击事件监听
 */
public interface OnWheelClickedListener {

	/**
	 * Callback method to be invoked when current item clicked
	 * 滚轮item被点击的事件处理
	 * @param wheel the wheel view
	 *              被点击的wheel类型
	 * @param itemIndex the index of clicked item
	 *                  被点击的item的索引值
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
