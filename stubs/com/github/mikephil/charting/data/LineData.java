// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData (not served).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData extends ChartData<LineDataSet> {
    public LineData(List<ILineDataSet> dataSets) {
        super(toSets(dataSets));
    }

    private static List<LineDataSet> toSets(List<ILineDataSet> dataSets) {
        List<LineDataSet> sets = new ArrayList<>();
        for (ILineDataSet set : dataSets) {
            sets.add((LineDataSet) set);
        }
        return sets;
    }
}
