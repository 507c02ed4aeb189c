/*
 * A chart marker popup for MPAndroidChart. When a point is highlighted, refreshContent turns the
 * entry's value into text with a Chinese magnitude unit, and getOffset places the popup centred
 * above the point. Unit mode 0 uses the 元 names and any other mode uses 人次; the two-argument
 * constructor always takes mode 0. Both constructors set HALF_UP rounding and choose the unit
 * names the same way.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MyMarkerView extends MarkerView {
    private TextView valueText;
    private int unitMode = 0;
    private DecimalFormat bigFormat = new DecimalFormat("#,###,###.##");
    private DecimalFormat smallFormat = new DecimalFormat("0.##");
    /**
     * unitNames holds the scales from smallest to largest: index 0 is thousands, 1 ten-thousands,
     * 2 millions, 3 ten-millions and 4 hundred-millions.
     */
    String unitSuffix, unitNames[];

    public MyMarkerView(Context context, int layoutResource, int unit) {
        super(context, layoutResource);
        unitMode = unit;
        // Both formats are set to HALF_UP, as in the other constructor.
        smallFormat.setRoundingMode(RoundingMode.HALF_UP);
        bigFormat.setRoundingMode(RoundingMode.HALF_UP);
        valueText = findViewById(R.id.value_tv);
        TextView nameTv = findViewById(R.id.name_tv);
        // Any nonzero unit selects the 人次 names.
        if (unit == 0) {
            unitSuffix = "元";
            unitNames = new String[]{"千元", "万元", "百万元", "千万元", "亿元"};
        } else {
            unitSuffix = "人次";
            unitNames = new String[]{"千人次", "万人次", "百万人次", "千万人次", "亿人次"};
        }
    }

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        unitMode = 0;
        smallFormat.setRoundingMode(RoundingMode.HALF_UP);
        bigFormat.setRoundingMode(RoundingMode.HALF_UP);
        valueText = findViewById(R.id.value_tv);
        TextView nameTv = findViewById(R.id.name_tv);
        if (unitMode == 0) {
            unitSuffix = "元";
            unitNames = new String[]{"千元", "万元", "百万元", "千万元", "亿元"};
        } else {
            unitSuffix = "人次";
            unitNames = new String[]{"千人次", "万人次", "百万人次", "千万人次", "亿人次"};
        }
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String value;
        if (e instanceof CandleEntry) {
            CandleEntry entry = (CandleEntry) e;
            // Candle entries show their high value; all other entries their y value.
            value = formatValue(entry.getHigh());
        } else if (e instanceof BarEntry) {
            value = formatValue(e.getY());
        } else {
            value = formatValue(e.getY());
        }
        // When the entry carries a non-empty data text, its formatted text replaces the computed value.
        valueText.setText(!CommonUtils.isEmptyOrNull((String) e.getData()) ? CommonUtils.formatDecimal((String) e.getData(), "#,###,###.##") : value);
        // MarkerView's own refreshContent re-measures and lays out the popup so that it fits the
        // new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting by half the width left and the full height up centres the popup horizontally,
        // with its bottom edge on the highlighted point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    private String formatValue(float f) {
        float value = f;
        // This rounds to two decimals through BigDecimal and then returns to float; for example,
        // 1234.5678 becomes about 1234.57.
        value = (float) new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Scales are tested from largest to smallest and the first match wins, so 25,000,000 gives
        // 2.5千万元 and 350,000 gives 35万元; Math.abs makes negative values pick scales the same way.
        if (Math.abs(value / 100000000) >= 1)
            return smallFormat.format(value / 100000000) + unitNames[4];
        else if (Math.abs(value / 10000000) >= 1)
            return smallFormat.format(value / 10000000) + unitNames[3];
        else if (Math.abs(value / 1000000) >= 1)
            return smallFormat.format(value / 1000000) + unitNames[2];
        else if (Math.abs(value / 10000) >= 1)
            return smallFormat.format(value / 10000) + unitNames[1];
        else if (Math.abs(value / 1000) >= 1)
            return smallFormat.format(value / 1000) + unitNames[0];
        // Values below 1000 in magnitude keep only the base suffix, so 999.5 becomes 999.5元, or
        // 999.5人次 in the other mode.
        return smallFormat.format(value) + unitSuffix;
    }

}
