/*
 * Tracks a press on one view inside a map info window by hand. A down inside the view colours it,
 * and moving outside or a cancel restores the normal colour. An up while still pressed and inside
 * calls onClickConfirmed with the view and the marker given to setMarker, and subclasses supply
 * that click action.
 */
package com.welvavex.fsm.supervisor.listener;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a view inside a map info window: shows the pressed colour while pressed, and a
 * release inside the view confirms the click for the marker set last. A colour of 0 leaves the
 * background as it is.
 */
public abstract class OnInfoWindowItemTouchListener implements View.OnTouchListener {
    private final View view;
    private final int pressedColorRes;
    private final int normalColorRes;
    private Marker marker;
    private boolean pressed = false;

    public OnInfoWindowItemTouchListener(View view, int pressedColorRes, int normalColorRes) {
        this.view = view;
        this.pressedColorRes = pressedColorRes;
        this.normalColorRes = normalColorRes;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch coordinates are compared with the view's own size, and edges count as inside. On a
        // 100×40 view, x 100 and y 40 are inside, but x 101 is not.
        boolean inside = event.getX() >= 0 && event.getX() <= view.getWidth()
                && event.getY() >= 0 && event.getY() <= view.getHeight();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (!inside) {
                // Returning false for a down outside the view declines the whole gesture.
                return false;
            }
            pressed = true;
            setColor(pressedColorRes);
            return true;
        case MotionEvent.ACTION_UP:
            // A move outside earlier in the gesture has already cleared pressed, so sliding back
            // inside and lifting does not click.
            boolean click = pressed && inside;
            release();
            if (click) {
                onClickConfirmed(view, marker);
            }
            return click;
        case MotionEvent.ACTION_MOVE:
            if (!inside) {
                release();
            }
            // Keeps consuming the gesture while still pressed; once released, it returns false.
            return pressed;
        case MotionEvent.ACTION_CANCEL:
            release();
            return false;
        default:
            return false;
        }
    }

    private void release() {
        if (pressed) {
            pressed = false;
            setColor(normalColorRes);
        }
    }

    private void setColor(int colorRes) {
        if (colorRes != 0) {
            view.setBackgroundColor(view.getResources().getColor(colorRes));
        }
    }

    protected abstract void onClickConfirmed(View v, Marker marker);
}
