/*
 * Declares one callback that is handed a SwipeMenu instance.
 */
package com.obvetor.kindergarten.common.widget.swipelistview;

public interface SwipeMenuCreator {

	public abstract void create(SwipeMenu menu);

}
