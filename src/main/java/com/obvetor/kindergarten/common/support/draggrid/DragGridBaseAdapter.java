package com.obvetor.kindergarten.common.support.draggrid;

/**
 * Adapter contract for {@link DragGridView}: the grid calls these while an item is dragged.
 */
public interface DragGridBaseAdapter {

	/**
	 * 拖动经过另一格时调用：把 oldPosition 的数据移到 newPosition。
	 */
	void reorderItems(int oldPosition, int newPosition);

	/**
	 * 隐藏正在拖动的那一格；-1 表示不隐藏任何格。
	 */
	void setHideItem(int hidePosition);
}
