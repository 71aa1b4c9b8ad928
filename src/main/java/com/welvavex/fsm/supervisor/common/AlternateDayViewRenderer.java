/*
 * Paints a dark fill and an optional dashed midline over the hour grid of a day view, and leaves
 * all other drawing to the library's default renderer. drawGridLines lets the parent draw its
 * lines first. It then fills each column between adjacent x-positions in gridLinePoints with 25
 * stacked bands, one per hour step. When a band is taller than 70 px, it also strokes a dashed
 * line through the middle of each band across the full grid width.
 */
package com.welvavex.fsm.supervisor.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.google.code.yadview.DayViewRenderer;
import com.google.code.yadview.DayViewResources;
import com.google.code.yadview.impl.DefaultDayViewRenderer;

public class AlternateDayViewRenderer extends DefaultDayViewRenderer implements DayViewRenderer {

		public AlternateDayViewRenderer(DayViewResources resources) {
			super(resources);
		}

		@Override
		public void drawGridLines(Canvas canvas, Paint gridPaint,
				int[] gridLinePoints, float startingYValue, float endingYValue,
				int hourHeight) {

			super.drawGridLines(canvas, gridPaint, gridLinePoints, startingYValue,
					endingYValue, hourHeight);

			int top = 0, left = 0, right = 0, bottom = 0;

			// Band height is one hour plus the gap between hours, e.g. 60 + 1 gives 61; each
			// bottom is truncated to int before it becomes the next top.
			float diff = hourHeight + mDayViewResources.getHourGap();

			int index = 0;

			// Filling color for every hour cell between adjacent grid lines
			for (index = 0; index < gridLinePoints.length - 1; index++) {

				left = gridLinePoints[index];
				right = gridLinePoints[index + 1];
				top = 0;

				for (int hour = 0; hour <= 24; hour++) {

					bottom = (int) (top + diff);

					if (hour <= 25) {
						Paint paint = new Paint();
						paint.setColor(Color.parseColor("#292929"));
						paint.setStyle(Paint.Style.FILL);
						canvas.drawRect(new Rect(left, top, right, bottom), paint);
					}
					top = bottom;
				}

			}
			
			// Drawing a dashed line through the middle of each hour cell
			if (diff > 70) { // Check only if hour cell height is more than 70
				// px

				left = gridLinePoints[0];
				right = gridLinePoints[gridLinePoints.length - 1];

				Paint paint = new Paint();
				paint.setColor(gridPaint.getColor());
				paint.setStyle(Paint.Style.STROKE);
				// Dashes are 10 px long with 20 px gaps and use the parent grid paint's colour.
				paint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));

				top = 0;
				for (int hour = 0; hour <= 24; hour++) {

					bottom = (int) (top + diff);

					float lineY = (top + bottom) / 2.0f;

					Path path = new Path();
					path.moveTo(left, lineY);
					path.lineTo(right, lineY);
					path.close();

					canvas.drawPath(path, paint);

					top = bottom;
				}
			}

		}

	}
