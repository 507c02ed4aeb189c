// Stand-in for the DatePicker library's (cn.aigestudio.datepicker, not served by the registry) month view:
// the month's title and one cell a day; in SINGLE mode a tapped day is selected and handed to the
// listener as "yyyy-M-d"; marked days ("yyyy-MM-dd") show in their own colour. Called members only.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DatePicker extends LinearLayout {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private final TextView title;
    private final GridLayout days;
    private DPMode mode = DPMode.NONE;
    private OnDatePickedListener listener;
    private List<String> marked = new ArrayList<>();
    private int year;
    private int month;
    private int selectedDay;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title);
        days = new GridLayout(context);
        days.setColumnCount(7);
        addView(days);
    }

    /** Shows the month (1-12) of the year. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        selectedDay = 0;
        build();
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    /** Whether festival names show under the days; this stand-in shows none either way. */
    public void setFestivalDisplay(boolean display) {
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    public void setMarkDate(List<String> dates) {
        marked = new ArrayList<>(dates);
        build();
    }

    /** Drops the picked day. */
    public void clearSelection() {
        selectedDay = 0;
        build();
    }

    private void build() {
        if (year == 0) {
            return;
        }
        title.setText(String.format(Locale.CHINA, "%d年%d月", year, month));
        days.removeAllViews();
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        for (int day = 1; day <= c.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            final int d = day;
            TextView cell = new TextView(getContext());
            cell.setText(String.valueOf(day));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(12, 12, 12, 12);
            boolean isMarked = marked.contains(String.format(Locale.CHINA, "%d-%02d-%02d", year, month, day));
            cell.setTextColor(d == selectedDay ? Color.WHITE : Color.rgb(51, 51, 51));
            cell.setBackgroundColor(d == selectedDay ? Color.rgb(54, 177, 232) : isMarked ? Color.rgb(255, 224, 130) : Color.TRANSPARENT);
            cell.setOnClickListener(v -> {
                if (mode != DPMode.SINGLE) {
                    return;
                }
                selectedDay = d;
                build();
                if (listener != null) {
                    listener.onDatePicked(year + "-" + month + "-" + d);
                }
            });
            days.addView(cell);
        }
    }
}
