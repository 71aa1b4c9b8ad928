package com.welvavex.fsm.supervisor.listener;

import com.welvavex.fsm.supervisor.common.ObservableScrollView;

/**
 * The listener interface for receiving scroll change events
 * from an ObservableScrollView.
 *
 */
public interface ScrollViewListener {

	
	/**
	 * On scroll changed.
	 *
	 * @param scrollView the scroll view
	 * @param x the x
	 * @param y the y
	 * @param oldx the oldx
	 * @param oldy the oldy
	 */
	void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy);

}
