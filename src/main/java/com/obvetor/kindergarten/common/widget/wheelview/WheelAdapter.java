package com.obvetor.kindergarten.common.widget.wheelview;

/**
 *@描述 Interface for wheel adapters.
 */
public interface WheelAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 * 获取元素的个数
	 */
	int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 *
	 * @param index the item index
	 * @return the wheel item text or null
	 * 获取条目索引
	 */
	String getItem(int index);
	
	/**
	 * Gets maximum item length. It is used to determine the wheel width.
	 * If -1 is returned there will be used the default wheel width.
	 *
	 * @return the maximum item length or -1
	 * 返回条目的最大长度，
	 */
	int getMaximumLength();
}
