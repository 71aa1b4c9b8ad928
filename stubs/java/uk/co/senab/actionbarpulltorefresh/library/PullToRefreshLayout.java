// Stands in for ActionBar-PullToRefresh's PullToRefreshLayout: a FrameLayout whose children start a refresh when pulled down from their top.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/**
 * Takes over a touch stream once it moves down past the touch slop, more down than sideways, from
 * a child found at its top. It then tracks the pull and draws a 48dp white bar with the pull,
 * release or refreshing text over its own top edge, whereas the library shows its header over the
 * activity's action bar.
 */
public class PullToRefreshLayout extends FrameLayout {
    private ViewDelegate delegate;
    private Options options = new Options();
    private OnRefreshListener listener;
    private boolean refreshing, pulling;
    private float downX, downY, pulled;
    private View pulledChild;
    private final Paint barPaint = new Paint(), textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        barPaint.setColor(0xeeffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(barHeight / 3);
    }

    void setup(ViewDelegate delegate, Options options, OnRefreshListener listener) {
        this.delegate = delegate;
        this.options = options;
        this.listener = listener;
        try {
            textPaint.setColor(getResources().getColor(options.titleTextColor));
        } catch (Resources.NotFoundException e) {
            textPaint.setColor(options.titleTextColor);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    /**
     * What a released pull does: when no refresh runs and the delegate finds the first child at its top,
     * shows the refreshing header and calls onRefreshStarted. Returns whether it started.
     */
    public boolean startRefresh() {
        return getChildCount() > 0 && startRefresh(getChildAt(0), 0, 0);
    }

    private boolean startRefresh(View child, float x, float y) {
        if (refreshing || !ready(child, x, y)) return false;
        setRefreshing(true);
        if (listener != null) listener.onRefreshStarted(child);
        return true;
    }

    private boolean ready(View child, float x, float y) {
        return delegate != null ? delegate.isReadyForPull(child, x, y) : !child.canScrollVertically(-1);
    }

    private View childAt(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            if (c.getVisibility() == VISIBLE && x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) return c;
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    /** True once a downward drag starts on a child that its delegate finds at its top. */
    private boolean track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling && !refreshing) {
            float dy = ev.getY() - downY;
            pulledChild = childAt(downX, downY);
            pulling = dy > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dy > Math.abs(ev.getX() - downX)
                    && pulledChild != null && ready(pulledChild, downX, downY);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!track(ev)) return true;
        pulled = Math.max(0, ev.getY() - downY);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            // A refresh starts only on release past 1.5 bar heights, a fixed 72dp. By default the
            // library measures the pull against half the view's height and starts as soon as that
            // is passed.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled > barHeight * 1.5f) startRefresh(pulledChild, downX, downY);
        }
        invalidate();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        String text = refreshing ? options.refreshingText : pulling ? (pulled > barHeight * 1.5f ? options.releaseText : options.pullText) : null;
        if (text == null) return;
        canvas.drawRect(0, 0, getWidth(), barHeight, barPaint);
        canvas.drawText(text, getWidth() / 2f, barHeight / 2 + textPaint.getTextSize() / 3, textPaint);
    }
}
