// Stands in for SwipeListView: a ListView whose rows open by a left swipe (front view slides off to show the back view) and whose clicks go to its listener.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows mark their sliding part with android:id="@id/swipelistview_frontview" (and the part below it with
 * "@id/swipelistview_backview"). Positions given to the listener and taken by the methods are adapter
 * positions, without header rows.
 */
public class SwipeListView extends ListView {
    private BaseSwipeListViewListener listener = new BaseSwipeListViewListener();
    private final List<Integer> opened = new ArrayList<Integer>();
    private final int frontId, slop;
    private float downX, downY;
    private int downPosition = -1;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontId = getResources().getIdentifier("swipelistview_frontview", "id", context.getPackageName());
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener l) {
        listener = l;
    }

    private int dataCount() {
        return getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    /** The shown row of an adapter position, or null when it is off screen. */
    public View getListItemView(int position) {
        return getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
    }

    public void openItemAtPosition(int position) {
        if (position < 0 || position >= dataCount() || opened.contains(position) || !listener.isViewSwipeAllowed(position)) return;
        opened.add(position);
        // The front view jumps to its open place at once; the SwipeListView library animates it
        // there.
        placeFront(position);
        listener.onOpened(position, false);
    }

    public void closeItemAtPosition(int position) {
        if (!opened.remove(Integer.valueOf(position))) return;
        // The row also closes without animation here, whereas the library slides the front view
        // back.
        placeFront(position);
        listener.onClosed(position, false);
    }

    public void closeItemsExceptAtPostion(int position) {
        for (Integer p : new ArrayList<Integer>(opened)) {
            if (p != position) closeItemAtPosition(p);
        }
    }

    public void closeOpenedItems() {
        closeItemsExceptAtPostion(-1);
    }

    private void placeFront(int position) {
        View row = getListItemView(position);
        View front = row == null ? null : row.findViewById(frontId);
        if (front != null) {
            front.setTranslationX(opened.contains(position) ? -(row.getWidth() - listener.getOffsetLeft(position)) : 0);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            placeFront(getFirstVisiblePosition() + i - getHeaderViewsCount());
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        int p = position - getHeaderViewsCount();
        if (p >= 0 && p < dataCount()) listener.onClickFrontView(p);
        return super.performItemClick(view, position, id);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return track(ev) || super.onTouchEvent(ev);
    }

    /** True while a sideways swipe owns the touch; its release opens (leftwards) or closes the row. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && downPosition >= 0 && downPosition < dataCount()) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) return false;
                swiping = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (ev.getX() < downX) openItemAtPosition(downPosition);
                    else closeItemAtPosition(downPosition);
                }
                return true;
        }
        return false;
    }
}
