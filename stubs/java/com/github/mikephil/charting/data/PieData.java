// Stands in for MPAndroidChart's PieData: the slice names (x values) and the one data set.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieData {
    private final List<String> xVals;
    private final PieDataSet dataSet;

    public PieData(ArrayList<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() { return xVals; }

    public PieDataSet getDataSet() { return dataSet; }
}
