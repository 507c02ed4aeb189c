// Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.IBarDataSet (not
// served): a bar chart's data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
