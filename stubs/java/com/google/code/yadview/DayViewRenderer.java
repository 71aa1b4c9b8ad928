// Stands in for yadview's DayViewRenderer: draws a day view's grid and event blocks.
package com.google.code.yadview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public interface DayViewRenderer {
    /** gridLinePoints are the x positions of the day columns' edges; hour rows start at y = 0. */
    void drawGridLines(Canvas canvas, Paint gridPaint, int[] gridLinePoints, float startingYValue, float endingYValue, int hourHeight);

    void drawEvent(Canvas canvas, Event event, RectF box, int circleRadius, int cornerRadius);
}
