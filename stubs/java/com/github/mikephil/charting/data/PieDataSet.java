// Stands in for MPAndroidChart's PieDataSet: the slices' values, label, colours and spacing.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> yVals;
    private final String label;
    /**
     * Starts empty in this stub, unlike MPAndroidChart, which gives a new data set one default
     * colour.
     */
    private List<Integer> colors = new ArrayList<Integer>();
    private float sliceSpace;

    public PieDataSet(ArrayList<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() { return yVals; }

    public String getLabel() { return label; }

    public void setColors(ArrayList<Integer> colors) { this.colors = colors; }

    public List<Integer> getColors() { return colors; }

    /** Colours repeat when there are fewer colours than slices. */
    public int getColor(int index) { return colors.isEmpty() ? 0xff808080 : colors.get(index % colors.size()); }

    public void setSliceSpace(float degrees) { sliceSpace = degrees; }

    public float getSliceSpace() { return sliceSpace; }

    public float getYValueSum() {
        float sum = 0;
        for (Entry e : yVals) sum += Math.abs(e.getVal());
        return sum;
    }
}
