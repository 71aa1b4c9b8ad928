// Stands in for SwipeListView's BaseSwipeListViewListener: callbacks of a SwipeListView, each a no-op unless overridden.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {
    public void onOpened(int position, boolean toRight) {
    }

    public void onClosed(int position, boolean fromRight) {
    }

    public void onClickFrontView(int position) {
    }

    public boolean isViewSwipeAllowed(int position) {
        return true;
    }

    /** How much of the front view stays in sight when the row is open, in pixels. */
    public float getOffsetLeft(int position) {
        return 0;
    }
}
