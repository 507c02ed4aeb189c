/*
 * Legend rows for a custom report chart: each name appears beside a swatch in the color at the
 * same index.
 */
package com.brivalio.hdsec.report.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.R;

import java.util.List;

/**
 * 自定义报表-图例：每个名称配它在图表中的颜色（没有颜色的字段画黑色）。
 */
public class CustomReportLegendAdapter extends BaseAdapter {

    private final List<String> names;
    /**
     * May be shorter than names; both lists are kept by reference.
     */
    private final List<Integer> colors;

    public CustomReportLegendAdapter(List<String> names, List<Integer> colors) {
        this.names = names;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_report_legend, parent, false);
        }
        // A position beyond the color list, or a null entry, paints black: with three names and
        // two colors, the third swatch is black.
        Integer color = colors.size() > position ? colors.get(position) : null;
        convertView.findViewById(R.id.view_color).setBackgroundColor(color == null ? Color.BLACK : color);
        ((TextView) convertView.findViewById(R.id.tv)).setText(names.get(position));
        return convertView;
    }
}
