// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (not served).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private float minWidth = 0f;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    /**
     * Kept only; the library widens the axis range by these percents.
     */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }
}
