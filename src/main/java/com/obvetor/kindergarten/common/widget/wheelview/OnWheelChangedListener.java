package com.obvetor.kindergarten.common.widget.wheelview;

/**
 *@描述 滚轮滚动监听
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * 滑动后调用监听，返回给调用者当前选择的索引
	 * @param wheel the wheel view whose state has changed
	 *              被改变的滚轮对象
	 * @param oldValue the old value of current item
	 *                 之前的索引值
	 * @param newValue the new value of current item
	 *                 当前的索引值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
