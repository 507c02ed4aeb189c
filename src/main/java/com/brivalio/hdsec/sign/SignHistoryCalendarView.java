/*
 * One month's calendar page: a grid of leading blank cells and day cells, backed by a list holding
 * one record slot per day of the month. The grid adapter is given that same list, so setDayRecord
 * and clearRecords change it in place and then notify the adapter. Day clicks and
 * selectPreviousDay map day numbers to slot day - 1 and report the record together with this
 * page's month to the listener.
 */
package com.brivalio.hdsec.sign;

import android.content.Context;
import android.widget.GridView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.StaffSignRecord;
import com.brivalio.hdsec.sign.adapter.CalendarGridAdapter;
import com.brivalio.hdsec.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class SignHistoryCalendarView extends BaseView
{
    public interface OnDaySelectListener
    {
        void onDaySelected(StaffSignRecord.DataBean dayData, int month, int day);
    }

    private List<StaffSignRecord.DataBean> dayRecords = new ArrayList<>();
    private GridView gridView;
    private CalendarGridAdapter gridAdapter;
    private int year;
    private int month;
    private int currentDay;
    private int dayCount;
    private OnDaySelectListener listener;

    /**
     * dayRecords is filled with one null per day so that setDayRecord can use set(index) right
     * away; currentDay of -1 marks a month with no "today".
     */
    protected SignHistoryCalendarView(Context context, int year, int month, int currentDay, int dayCount, int blankCount)
    {
        super(context, R.layout.calendar_view);

        for (int i = 0; i < dayCount; i++)
        {
            dayRecords.add(null);
        }

        this.year = year;
        this.month = month;
        this.currentDay = currentDay;
        this.dayCount = dayCount;

        findViews();
        gridAdapter = new CalendarGridAdapter(blankCount, dayCount, currentDay, dayRecords);
        gridView.setAdapter(gridAdapter);

        bindGridListener();
    }

    private void bindGridListener()
    {
        gridAdapter.setListener(new CalendarGridAdapter.OnDayClickListener()
        {
            @Override
            public void onDayClick(int day)
            {
                // Only day numbers above zero reach the listener; day 1 maps to slot 0.
                if (listener != null && day > 0)
                {
                    listener.onDaySelected(dayRecords.get(day - 1), month, day);
                }
            }
        });
    }

    public String getDate()
    {
        return String.format("%d年%d月", year, month);
    }

    public String getDate2()
    {
        // Pads the month to two digits, so month 3 becomes "03"; the activity uses this value as
        // the summary cache key and request parameter.
        return String.format("%s-%s", year, month < 10 ? "0" + month : month);
    }

    public int getMonth()
    {
        return month;
    }

    public void setListener(OnDaySelectListener listener)
    {
        this.listener = listener;
    }

    public void setSelectedDay(int day)
    {
        gridAdapter.setSelectedIndex(day);
    }

    private void findViews()
    {
        gridView = findViewById(R.id.grid_view);
    }

    public void setDayRecord(StaffSignRecord.DataBean dayRecord, int index)
    {
        dayRecords.set(index, dayRecord);

        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Selects yesterday, and only when today is day 2 or later: with currentDay 15 it highlights
     * day 14 and reports the record in slot 13. On day 1 or with currentDay -1 nothing happens.
     */
    public void selectPreviousDay()
    {
        if (currentDay - 2 >= 0)
        {
            gridAdapter.setSelectedIndex(currentDay - 1);
            gridAdapter.notifyDataSetChanged();

            if (listener != null)
            {
                listener.onDaySelected(dayRecords.get(currentDay - 2), month, currentDay - 1);
            }
        }
    }

    /**
     * The list is refilled with nulls instead of just emptied, because setDayRecord needs all
     * dayCount slots to exist.
     */
    public void clearRecords()
    {
        dayRecords.clear();

        for (int i = 0; i < dayCount; i++)
        {
            dayRecords.add(null);
        }

        gridAdapter.notifyDataSetChanged();
    }
}
