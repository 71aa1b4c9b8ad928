// Stands in for MPAndroidChart's PieChart: a View that keeps its PieData and draws plain slices, hole, centre text and labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * This stub extends View directly, so the chart classes the library's PieChart inherits from, and
 * members of theirs such as getLegend or setTouchEnabled, are missing here.
 */
public class PieChart extends View {
    public static final int PAINT_HOLE = 13;
    public static final int PAINT_CENTER_TEXT = 14;

    private PieData data;
    private String centerText, description = "";
    private ValueFormatter valueFormatter;
    private float holeRadius = 50f, rotation = 270f, lastAngle;
    private boolean drawYValues = true, drawXValues = true, drawHole = true, drawCenterText = true;
    private boolean rotationEnabled = true, usePercentValues, drawLegend = true;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        holePaint.setColor(Color.WHITE);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(sp(12));
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(sp(13));
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    public void setData(PieData data) { this.data = data; invalidate(); }

    public PieData getData() { return data; }

    public void setCenterText(String text) { centerText = text; invalidate(); }

    public String getCenterText() { return centerText; }

    public void setCenterTextSize(float size) { centerTextPaint.setTextSize(sp(size)); }

    public void setValueTextColor(int color) { valuePaint.setColor(color); }

    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setDrawYValues(boolean b) { drawYValues = b; }

    public void setDrawXValues(boolean b) { drawXValues = b; }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    public void setDescription(String d) { description = d; }

    public void setRotationEnabled(boolean b) { rotationEnabled = b; }

    public void setDrawCenterText(boolean b) { drawCenterText = b; }

    public void setDrawHoleEnabled(boolean b) { drawHole = b; }

    public void setUsePercentValues(boolean b) { usePercentValues = b; }

    public void setDrawLegend(boolean b) { drawLegend = b; }

    /** Drawn at once: the stand-in does not animate. */
    public void animateXY(int durationX, int durationY) { invalidate(); }

    /** Only the hole and centre-text paints can be replaced. */
    public void setPaint(Paint p, int which) {
        if (which == PAINT_HOLE) holePaint = p;
        else if (which == PAINT_CENTER_TEXT) centerTextPaint = p;
    }

    private String valueText(Entry e, float sum) {
        float v = usePercentValues ? e.getVal() / sum * 100f : e.getVal();
        if (valueFormatter != null) return valueFormatter.getFormattedValue(v);
        return new DecimalFormat("###,##0.0").format(v) + (usePercentValues ? " %" : "");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float legendH = drawLegend && data != null ? valuePaint.getTextSize() * 1.5f : 0;
        float cx = getWidth() / 2f, cy = (getHeight() - legendH) / 2f;
        float r = Math.min(cx, cy) * 0.9f;
        if (data != null && r > 0) {
            PieDataSet set = data.getDataSet();
            List<Entry> entries = set.getYVals();
            float sum = set.getYValueSum(), angle = rotation, holeR = drawHole ? r * holeRadius / 100f : 0;
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            for (int i = 0; i < entries.size() && sum > 0; i++) {
                float sweep = Math.abs(entries.get(i).getVal()) / sum * 360f;
                float space = entries.size() > 1 && sweep > set.getSliceSpace() ? set.getSliceSpace() : 0;
                slicePaint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + space / 2, sweep - space, true, slicePaint);
                angle += sweep;
            }
            if (drawHole) canvas.drawCircle(cx, cy, holeR, holePaint);
            angle = rotation;
            for (int i = 0; i < entries.size() && sum > 0 && (drawYValues || drawXValues); i++) {
                Entry e = entries.get(i);
                float sweep = Math.abs(e.getVal()) / sum * 360f;
                double mid = Math.toRadians(angle + sweep / 2);
                float lr = drawHole ? (r + holeR) / 2 : r * 0.6f;
                float x = cx + (float) Math.cos(mid) * lr, y = cy + (float) Math.sin(mid) * lr;
                String xLabel = e.getXIndex() < data.getXVals().size() ? data.getXVals().get(e.getXIndex()) : "";
                String text = drawYValues ? valueText(e, sum) + (drawXValues ? " " + xLabel : "") : xLabel;
                canvas.drawText(text, x, y, valuePaint);
                angle += sweep;
            }
            for (int i = 0; i < data.getXVals().size() && legendH > 0; i++) {
                float lx = i * getWidth() / (float) data.getXVals().size() + 4, ly = getHeight() - legendH / 4;
                slicePaint.setColor(set.getColor(i));
                canvas.drawRect(lx, ly - legendH / 2, lx + legendH / 2, ly, slicePaint);
                Paint.Align a = valuePaint.getTextAlign();
                valuePaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(data.getXVals().get(i), lx + legendH * 0.7f, ly, valuePaint);
                valuePaint.setTextAlign(a);
            }
        }
        if (drawCenterText && centerText != null) {
            String[] lines = centerText.split("\n");
            float lh = centerTextPaint.getFontSpacing(), y = cy - lh * (lines.length - 1) / 2f + centerTextPaint.getTextSize() / 3f;
            for (String line : lines) {
                canvas.drawText(line, centerTextPaint.getTextAlign() == Paint.Align.CENTER ? cx : cx - r / 2, y, centerTextPaint);
                y += lh;
            }
        }
        if (description != null && description.length() > 0) {
            valuePaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - 4, getHeight() - 4, valuePaint);
            valuePaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    /** Dragging around the centre turns the pie when rotation is enabled. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touch only turns the pie in this stub; the library's PieChart also highlights a slice
        // that is tapped, which never happens here.
        if (!rotationEnabled || data == null) return super.onTouchEvent(ev);
        float a = (float) Math.toDegrees(Math.atan2(ev.getY() - getHeight() / 2f, ev.getX() - getWidth() / 2f));
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            rotation = (rotation + a - lastAngle) % 360f;
            invalidate();
        }
        lastAngle = a;
        return true;
    }
}
