// Stands in for yadview's DayView: one day's hours with its events as blocks, loaded through an EventLoader; drag to scroll.
package com.google.code.yadview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DayView extends View {
    private final EventLoader loader;
    private final DayViewRenderer renderer;
    private final DayViewResources res;
    private final Paint gridPaint = new Paint(), labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Event> events = new ArrayList<Event>();
    private int julianDay, circleRadius = 4, eventMargin = 2, eventRadius = 4;
    private float lastY;

    public DayView(Context context, EventLoader loader, DayViewRenderer renderer, DayViewResources res) {
        super(context);
        this.loader = loader;
        this.renderer = renderer;
        this.res = res;
        gridPaint.setColor(res.getGridLineColor());
        labelPaint.setColor(res.getHourLabelColor());
        labelPaint.setTextSize(res.getTextSize());
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        Time now = new Time();
        now.setToNow();
        setSelected(now, false, false);
    }

    /** Sets how events are drawn; the stand-in shows no other day, so the first flag has no effect. */
    public void switchViews(boolean trackBallSelection, int circleRadius, int eventMargin, int eventRadius) {
        this.circleRadius = circleRadius;
        this.eventMargin = eventMargin;
        this.eventRadius = eventRadius;
        invalidate();
    }

    public void setSelected(Time time, boolean ignoreTime, boolean animateToday) {
        julianDay = Time.getJulianDay(time.toMillis(true), time.gmtoff);
        invalidate();
    }

    public int getSelectedJulianDay() {
        return julianDay;
    }

    public void clearCachedEvents() {
        events = new ArrayList<Event>();
        invalidate();
    }

    public void reloadEvents() {
        final int day = julianDay;
        loader.loadEventsInBackground(day, 1, loaded -> {
            if (day != julianDay) return;
            events = loaded;
            int first = 24 * 60;
            for (Event e : loaded) first = Math.min(first, minute(e, true));
            scrollTo(0, clampScroll(first * rowHeight() / 60));
            invalidate();
        });
    }

    /** The events shown, as the EventResource gave them. */
    public List<Event> getEvents() {
        return events;
    }

    private int rowHeight() {
        return res.getHourHeight() + res.getHourGap();
    }

    private int contentHeight() {
        return 24 * rowHeight() + res.getHourGap();
    }

    private int clampScroll(int y) {
        return Math.max(0, Math.min(y, contentHeight() - getHeight()));
    }

    private int minute(Event e, boolean start) {
        if (start) return e.getStartDay() < julianDay ? 0 : e.getStartTime();
        return e.getEndDay() > julianDay ? 24 * 60 : e.getEndTime();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(contentHeight(), heightSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        scrollTo(0, clampScroll(getScrollY()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int row = rowHeight(), left = res.getHoursWidth();
        for (int hour = 0; hour < 24; hour++) {
            canvas.drawText(String.format("%02d:00", hour), left - 6, hour * row + res.getTextSize() + 2, labelPaint);
        }
        renderer.drawGridLines(canvas, gridPaint, new int[] {left, getWidth()}, 0, contentHeight(), res.getHourHeight());
        // Overlapping events share the width: each goes in the first column free at its start.
        List<Event> shown = new ArrayList<Event>();
        List<Integer> columnEnds = new ArrayList<Integer>(), columns = new ArrayList<Integer>();
        for (Event e : events) {
            if (e.isAllDay() || e.getStartDay() > julianDay || e.getEndDay() < julianDay) continue;
            int start = minute(e, true), end = Math.max(minute(e, false), start + 30), c = 0;
            while (c < columnEnds.size() && columnEnds.get(c) > start) c++;
            if (c == columnEnds.size()) columnEnds.add(end);
            else columnEnds.set(c, end);
            shown.add(e);
            columns.add(c);
        }
        float width = (getWidth() - left) / (float) Math.max(1, columnEnds.size());
        for (int i = 0; i < shown.size(); i++) {
            Event e = shown.get(i);
            int start = minute(e, true), end = Math.max(minute(e, false), start + 30);
            float x = left + columns.get(i) * width;
            RectF box = new RectF(x + eventMargin, start * row / 60f + eventMargin, x + width - eventMargin, end * row / 60f - eventMargin);
            renderer.drawEvent(canvas, e, box, circleRadius, eventRadius);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) scrollTo(0, clampScroll((int) (getScrollY() + lastY - ev.getY())));
        lastY = ev.getY();
        return true;
    }
}
