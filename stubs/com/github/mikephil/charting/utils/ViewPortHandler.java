// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ViewPortHandler (not served): the
// chart's drawing area, handed to value formatters.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
