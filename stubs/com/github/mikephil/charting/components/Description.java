// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (not served).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
