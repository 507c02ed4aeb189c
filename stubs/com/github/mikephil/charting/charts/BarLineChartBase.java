// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarLineChartBase (not served):
// a chart with a left and a right y axis that can be zoomed.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean scaleEnabled = true;
    private float scaleX = 1f;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /**
     * Only scaleX is kept; scaleY and the point are ignored, whereas the library zooms both axes
     * about (x, y).
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        this.scaleX *= scaleX;
    }
}
