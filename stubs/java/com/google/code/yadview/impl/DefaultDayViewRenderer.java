// Stands in for yadview's DefaultDayViewRenderer: plain hour lines, and each event as a rounded block with a dot and its title.
package com.google.code.yadview.impl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.code.yadview.DayViewRenderer;
import com.google.code.yadview.DayViewResources;
import com.google.code.yadview.Event;

public class DefaultDayViewRenderer implements DayViewRenderer {
    protected DayViewResources mDayViewResources;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DefaultDayViewRenderer(DayViewResources resources) {
        mDayViewResources = resources;
    }

    @Override
    public void drawGridLines(Canvas canvas, Paint gridPaint, int[] gridLinePoints, float startingYValue, float endingYValue, int hourHeight) {
        float left = gridLinePoints[0], right = gridLinePoints[gridLinePoints.length - 1];
        for (int hour = 0; hour <= 24; hour++) {
            float y = hour * (hourHeight + mDayViewResources.getHourGap());
            canvas.drawLine(left, y, right, y, gridPaint);
        }
        for (int x : gridLinePoints) canvas.drawLine(x, startingYValue, x, endingYValue, gridPaint);
    }

    @Override
    public void drawEvent(Canvas canvas, Event event, RectF box, int circleRadius, int cornerRadius) {
        canvas.save();
        canvas.clipRect(box);
        paint.setColor(event.getColor());
        canvas.drawRoundRect(box, cornerRadius, cornerRadius, paint);
        int c = event.getColor();
        boolean light = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 > 150000;
        paint.setColor(light ? Color.BLACK : Color.WHITE);
        float textSize = mDayViewResources.getTextSize(), x = box.left + cornerRadius + 2 * circleRadius + 4;
        canvas.drawCircle(box.left + cornerRadius + circleRadius, box.top + textSize / 2 + 4, circleRadius / 2f, paint);
        paint.setTextSize(textSize);
        CharSequence title = event.getTitle() == null ? "" : event.getTitle();
        int n = paint.breakText(title, 0, title.length(), true, Math.max(0, box.right - x - 4), null);
        canvas.drawText(title, 0, n, x, box.top + textSize + 2, paint);
        canvas.restore();
    }
}
