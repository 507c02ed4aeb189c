/*
 * Backs a month calendar grid in which the first offset cells are blank padding and each later
 * cell shows a day number, tinted by that day's record. Day n sits at position n - 1 + offset and
 * reads record n - 1. The selected day is a 1-based number set through setSelectedIndex, which
 * redraws the grid, and taps report the 1-based day to the listener.
 */
package com.brivalio.hdsec.sign.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.StaffSignRecord;
import com.brivalio.hdsec.util.ViewFinder;

import java.util.List;

public class CalendarGridAdapter extends BaseAdapter {
    private int offset = 0;
    private int dayCount = 0;
    private int selectedIndex;

    private List<StaffSignRecord.DataBean> dataList;

    private OnDayClickListener listener;

    /**
     * dataBeans must hold at least dayCount entries, since getView reads indexes 0 to dayCount -
     * 1.
     */
    public CalendarGridAdapter(int offset, int dayCount, int columns, List<StaffSignRecord.DataBean> dataBeans) {
        this.offset = offset;
        this.dayCount = dayCount;
        this.dataList = dataBeans;
    }

    @Override
    public int getCount() {
        // Padding cells come first, then the days, so offset 3 and dayCount 30 give 33 cells.
        return dayCount + offset;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sign_calendar_list_item, null);
        }

        TextView dayLabel = ViewFinder.findCachedView(convertView, R.id.day_label);
        if (position >= offset) {
            // A day counts as having records only when its entry is non-null and has a non-empty
            // detailList. detailStatus then picks yellow or blue, and any other day falls to grey.
            if (dataList.get(position - offset) != null && dataList.get(position - offset).detailList != null && dataList.get(position - offset).detailList.size() > 0) {
                if (dataList.get(position - offset).detailStatus) {
                    // With offset 3, a selected day 5 matches position 5 + 3 - 1 = 7. The selected
                    // cell gets the non-solid drawable and white text.
                    if ((selectedIndex + offset - 1) == position) {
                        dayLabel.setBackgroundResource(R.drawable.wg_record_circle_yellow);
                        dayLabel.setTextColor(Color.WHITE);
                    } else {
                        dayLabel.setBackgroundResource(R.drawable.wg_record_circle_solid_yellow);
                        dayLabel.setTextColor(0xFFF25E5E);
                    }
                } else {
                    if ((selectedIndex + offset - 1) == position) {
                        dayLabel.setBackgroundResource(R.drawable.wg_record_circle_blue);
                        dayLabel.setTextColor(Color.WHITE);
                    } else {
                        dayLabel.setBackgroundResource(R.drawable.wg_record_circle_solid_blue);
                        dayLabel.setTextColor(0xFF53C4C0);
                    }
                }
            } else {
                if ((selectedIndex + offset - 1) == position) {
                    dayLabel.setBackgroundResource(R.drawable.wg_record_circle_grey);
                    dayLabel.setTextColor(Color.WHITE);
                } else {
                    dayLabel.setBackgroundResource(R.drawable.wg_record_circle_solid_grey);
                    dayLabel.setTextColor(0xFF727170);
                }
            }
            dayLabel.setText(String.valueOf(position - offset + 1));
        } else {
            // Recycled views may still carry a day's text and drawable, so padding cells reset
            // both.
            dayLabel.setText("");
            dayLabel.setBackgroundColor(0xFFFFFFFF);
        }

        // A listener is set on every bind because recycled views keep the previous position's
        // listener. Padding cells report a day of zero or less.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDayClick(position - offset + 1);
                }
            }
        });

        return convertView;
    }

    public void setListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the same 1-based day that onDayClick reports.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        this.notifyDataSetChanged();
    }

    public interface OnDayClickListener {
        void onDayClick(int day);
    }
}
