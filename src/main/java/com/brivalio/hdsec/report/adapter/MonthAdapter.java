/*
 * Shows a fixed grid of twelve month cells, where position i is labelled as month i + 1. Each cell
 * is coloured by whether monthData holds an entry for that month, and one selected position is
 * drawn with a highlight background instead. setSelectedPosition and clearSelection change which
 * cell is highlighted, and both trigger a full redraw.
 */
package com.brivalio.hdsec.report.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.R;

import java.util.Map;

public class MonthAdapter extends BaseAdapter {
    /**
     * Keys are unpadded month numbers as strings, "1" to "12". getView checks only whether a key
     * is present and never reads the double arrays.
     */
    private Map<String, double[]> monthData;
    /**
     * -1 means no month is selected, because no position from 0 to 11 can equal it.
     */
    private int selectedPosition = -1;

    public MonthAdapter(Map<String, double[]> monthData) {
        this.monthData = monthData;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There are always twelve cells, however many months monthData holds.
        return 12;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        TextView tvMonth;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month, null);
            tvMonth = convertView.findViewById(R.id.tv_value);
            // The tag caches the TextView so that a recycled cell skips findViewById.
            convertView.setTag(tvMonth);
        } else {
            tvMonth = (TextView) convertView.getTag();
        }

        // Positions start at zero, so position 0 becomes month 1 and looks up key "1".
        int month = i + 1;
        tvMonth.setText(month + "月");
        // Selection overrides the data colouring, so a selected month without data still gets the
        // selected background.
        if (selectedPosition == i) {
            tvMonth.setTextColor(-1);
            tvMonth.setBackgroundResource(R.mipmap.bg_store_manager_report_time_selected);
        } else {
            if (monthData.get(String.valueOf(month)) != null) {
                tvMonth.setTextColor(-1);
                tvMonth.setBackgroundColor(-13192728);
            } else {
                tvMonth.setTextColor(-13421773);
                tvMonth.setBackgroundColor(-657158);
            }
        }

        return convertView;
    }

    public void clearSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }
}
