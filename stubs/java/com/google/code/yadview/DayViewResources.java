// Stands in for yadview's DayViewResources: the sizes and colours a day view is drawn with.
package com.google.code.yadview;

import android.content.Context;
import android.util.TypedValue;

public class DayViewResources {
    private final float density, textSize;

    public DayViewResources(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
    }

    /** Pixels between two hour rows. */
    public int getHourGap() { return 1; }

    public int getHourHeight() { return (int) (48 * density); }

    /** Width of the hour labels' column. */
    public int getHoursWidth() { return (int) (52 * density); }

    public float getTextSize() { return textSize; }

    public int getGridLineColor() { return 0xffbdbdbd; }

    public int getHourLabelColor() { return 0xff757575; }
}
