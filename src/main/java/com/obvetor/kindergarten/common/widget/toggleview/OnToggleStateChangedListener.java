/*
 * Callback that receives the new toggle state as a single open flag.
 */
package com.obvetor.kindergarten.common.widget.toggleview;

public interface OnToggleStateChangedListener {
	public void onToggleStateChanged(boolean isOpen);
}
