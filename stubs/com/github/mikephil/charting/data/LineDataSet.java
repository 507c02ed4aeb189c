// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet (not served).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private int circleColor;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /**
     * Kept only; the library colours drawn circles.
     */
    public void setCircleColor(int color) {
        circleColor = color;
    }
}
