/*
 * Binds staff sign-in records into rows showing the date, start and end times and the time worked,
 * with backgrounds alternating by row parity. Time worked arrives as a string holding minutes and
 * is shown as hours and minutes.
 */
package com.brivalio.hdsec.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.StaffSignRecord;
import com.brivalio.hdsec.util.ViewFinder;

import java.util.List;

public class StaffSignRecordAdapter extends BaseAdapter {
    private List<StaffSignRecord.StaffSignRecordInfo> data;
    private Context context;

    public StaffSignRecordAdapter(List<StaffSignRecord.StaffSignRecordInfo> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_staff_sign_record_item, null);
        }
        // Even positions get one background and odd positions the other; both branches set it so a
        // recycled view doesn't keep the previous stripe.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(0xfff8f8f8);
        } else {
            convertView.setBackgroundColor(0xffffffff);
        }
        StaffSignRecord.StaffSignRecordInfo mInfo = data.get(position);
        ((TextView) (ViewFinder.findCachedView(convertView, R.id.tv_date))).setText(mInfo.checkInDate);
        ((TextView) (ViewFinder.findCachedView(convertView, R.id.tv_start_work_time))).setText(mInfo.goToWorkTime);
        ((TextView) (ViewFinder.findCachedView(convertView, R.id.tv_off_work_time))).setText(mInfo.goOffWorkTime);
        // workHours is parsed as a whole number of minutes: 545 gives 9 and 5, shown as 9 hours 5
        // minutes; 30 gives 0 hours, so only the minute part is shown.
        int time1 = Integer.parseInt(mInfo.workHours) / 60;
        int time2 = Integer.parseInt(mInfo.workHours) % 60;
        String s = time1 == 0 ? "" : time1 + "小时";
        ((TextView) (ViewFinder.findCachedView(convertView, R.id.tv_work_time))).setText(s + time2 + "分钟");
        return convertView;
    }
}
