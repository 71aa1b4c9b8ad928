/*
 * Horizontal scroll view that lets the view do its own scroll handling, then forwards each scroll
 * offset change to one optional listener set through setScrollViewListener.
 */
package com.welvavex.fsm.supervisor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.welvavex.fsm.supervisor.listener.ScrollViewListener;

/** Horizontal scroll view that reports its scroll changes to a ScrollViewListener. */
public class ObservableScrollView extends HorizontalScrollView {

    /**
     * Only one listener is held: setting a new one replaces the old, and null turns forwarding
     * off.
     */
    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The super call runs first, and the listener then gets the new and old offsets along with
        // this view.
        if (scrollViewListener != null) scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
    }
}
