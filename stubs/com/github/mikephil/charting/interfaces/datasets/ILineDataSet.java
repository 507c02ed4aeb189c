// Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.ILineDataSet (not
// served): a line chart's data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
