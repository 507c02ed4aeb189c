/*
 * Lists shift sign-in and sign-out rows. Rows from beforeDetail come first and are shown under
 * yesterday's date; rows from classesDetails follow under today's date. getItem turns each row
 * into a ClassesDetailsBean marked with isBefore and its index within its own list. getView uses
 * that bean to place the date header, decide which buttons are enabled, and label recorded times
 * as late, early leave or normal. Button taps report the combined position and which side was
 * tapped. Rows appear only after setData supplies data.
 */
package com.brivalio.hdsec.sign.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.StaffSignListBean;
import com.brivalio.hdsec.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StaffSignListAdapter extends BaseAdapter {
    private StaffSignListBean data;
    /**
     * Used only in getView: when it is non-empty and the row has no checkInDetailId, both buttons
     * are disabled.
     */
    private String date;

    private OnSignClickListener listener;

    public interface OnSignClickListener {
        void onSignClick(int position, boolean signIn);
    }

    @Override
    public int getCount() {
        if (data != null && data.data != null) {
            // The count is both lists combined, so both must be non-null whenever data.data is.
            return data.data.classesDetails.size() + data.data.beforeDetail.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions 0 to beforeDetail.size() - 1 map to beforeDetail; e.g. with 2 before rows,
        // position 2 is classesDetails[0].
        if (position <= data.data.beforeDetail.size() - 1) {
            StaffSignListBean.BeforeDetailBean bStaffSignListBean = data.data.beforeDetail.get(position);
            // Each call builds a new bean from the before row and copies its formatted times into
            // goToWorkTime and goOffWorkTime.
            StaffSignListBean.ClassesDetailsBean classesDetailsBean = new StaffSignListBean.ClassesDetailsBean();

            classesDetailsBean.id = bStaffSignListBean.classDetailId;
            classesDetailsBean.signInTime = bStaffSignListBean.signInTime;
            classesDetailsBean.signOutTime = bStaffSignListBean.signOutTime;
            classesDetailsBean.type = bStaffSignListBean.type;
            classesDetailsBean.goToWorkAddress = bStaffSignListBean.goToWorkAddress;
            classesDetailsBean.goOffWorkAddress = bStaffSignListBean.goOffWorkAddress;
            classesDetailsBean.goToWorkTime = bStaffSignListBean.goToWorkTimeFmt;
            classesDetailsBean.goOffWorkTime = bStaffSignListBean.goOffWorkTimeFmt;
            classesDetailsBean.checkInDetailId = bStaffSignListBean.checkInDetailId;
            classesDetailsBean.isBefore = true;
            classesDetailsBean.position = position;

            return classesDetailsBean;
        } else {
            StaffSignListBean.ClassesDetailsBean bean = data.data.classesDetails.get(position - data.data.beforeDetail.size());
            // The bean in the list is changed in place.
            bean.isBefore = false;
            // This is the index within classesDetails, so the first row of each group has position
            // 0.
            bean.position = position - data.data.beforeDetail.size();

            return bean;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StaffSignViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the item root's layout params are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staff_sign_button, null);

            holder = new StaffSignViewHolder();
            holder.leftIndicator = convertView.findViewById(R.id.item_staff_sign_green_indicator);
            holder.leftButton = convertView.findViewById(R.id.item_staff_sign_sign_in_button);
            holder.leftStatus = convertView.findViewById(R.id.item_staff_sign_sign_in_status);
            holder.signInLabel = convertView.findViewById(R.id.item_staff_sign_sign_in_label);

            holder.rightIndicator = convertView.findViewById(R.id.item_staff_sign_yellow_indicator);
            holder.rightButton = convertView.findViewById(R.id.item_staff_sign_sign_out_button);
            holder.rightStatus = convertView.findViewById(R.id.item_staff_sign_sign_out_status);
            holder.signOutLabel = convertView.findViewById(R.id.item_staff_sign_sign_out_label);

            holder.signInTime = convertView.findViewById(R.id.item_staff_sign_sign_in_time);
            holder.signOutTime = convertView.findViewById(R.id.item_staff_sign_sign_out_time);

            holder.dateText = convertView.findViewById(R.id.item_staff_sign_date);

            convertView.setTag(holder);
        } else {
            holder = (StaffSignViewHolder) convertView.getTag();
        }

        final StaffSignListBean.ClassesDetailsBean bean = (StaffSignListBean.ClassesDetailsBean) getItem(position);
        // The first row of each group shows a date from the device clock: yesterday for the before
        // group, today for the current group.
        if (bean.position == 0) {
            Calendar calendar = Calendar.getInstance();
            if (bean.isBefore) {
                calendar.add(Calendar.DATE, -1);
            }
            String date = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
            holder.dateText.setText(date);
            holder.dateText.setVisibility(View.VISIBLE);
        } else {
            holder.dateText.setVisibility(View.GONE);
        }

        boolean inEnable = false;
        boolean outEnable = false;

        if (!CommonUtils.isEmptyOrNull(date) && CommonUtils.isEmptyOrNull(bean.checkInDetailId)) {
            inEnable = false;
            outEnable = false;
        } else {
            // Type 4 always enables sign-in.
            if (bean.type == 4) {
                inEnable = true;
            } else {
                // signOutTime must contain an hour and minute separated by a colon; otherwise the
                // split or parseInt throws.
                int hour = Integer.parseInt(bean.signOutTime.split(":")[0]);
                int minute = Integer.parseInt(bean.signOutTime.split(":")[1]);
                long serverTime = 0;
                try {
                    // If sysTime fails to parse, serverTime stays 0. That is earlier than any
                    // cutoff, so sign-in is enabled.
                    serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(data.data.sysTime).getTime();
                } catch (ParseException ignore) {
                }
                // The cutoff is today on the device clock, at the shift's sign-out hour and
                // minute, with the current seconds kept.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                // Sign-in stays enabled while server time is at or before the cutoff, e.g. with
                // sign-out at 18:00, sysTime 17:59 enables it and 18:01 does not.
                inEnable = serverTime <= calendar.getTimeInMillis();
            }

            // Sign-out becomes possible once a sign-in time is recorded.
            outEnable = !CommonUtils.isEmptyOrNull(bean.goToWorkTime);
        }

        holder.leftButton.setEnabled(inEnable);
        holder.rightButton.setEnabled(outEnable);

        SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat shortDateFormat = new SimpleDateFormat("HH:mm");

        if (!CommonUtils.isEmptyOrNull(bean.goToWorkTime)) {
            try {
                Calendar calendarWork = Calendar.getInstance();
                Calendar calendarRule = Calendar.getInstance();
                // Both the recorded sign-in and the rule are reduced to HH:mm, so both fall on the
                // same epoch day and only the time of day is compared.
                calendarWork.setTimeInMillis(shortDateFormat.parse(shortDateFormat.format(longDateFormat.parse(bean.goToWorkTime))).getTime());
                calendarRule.setTimeInMillis(shortDateFormat.parse(bean.signInTime).getTime());
                // The allowed lateness in minutes is added to the rule time.
                calendarRule.add(Calendar.MINUTE, data.data.allowDelayTime);

                // Type 5 rows always read as signed in, with no lateness check.
                if (bean.type != 5) {
                    // Late only when sign-in is strictly after rule plus grace, e.g. rule 09:00
                    // with grace 5: 09:05 is on time and 09:06 is late. The labels read "late" and
                    // "signed in".
                    if (calendarRule.before(calendarWork)) {
                        holder.leftStatus.setText("迟到 " + shortDateFormat.format(longDateFormat.parse(bean.goToWorkTime)));
                        holder.leftStatus.setTextColor(0xFFEF6458);
                    } else {
                        holder.leftStatus.setText("已签到 " + shortDateFormat.format(longDateFormat.parse(bean.goToWorkTime)));
                        holder.leftStatus.setTextColor(0xFF53C4BF);
                    }
                } else {
                    holder.leftStatus.setText("已签到 " + shortDateFormat.format(longDateFormat.parse(bean.goToWorkTime)));
                    holder.leftStatus.setTextColor(0xFF53C4BF);
                }

            } catch (ParseException ignore) {
            }

            // A recorded sign-in replaces the button with its status text.
            holder.leftStatus.setVisibility(View.VISIBLE);
            holder.leftButton.setVisibility(View.GONE);
        } else {
            holder.leftStatus.setVisibility(View.GONE);
            holder.leftButton.setVisibility(View.VISIBLE);
        }

        if (!CommonUtils.isEmptyOrNull(bean.goOffWorkTime)) {
            try {
                // Splits the recorded sign-out time and the rule into hour and minute.
                String[] goOffWorkTimeSegs = shortDateFormat.format(longDateFormat.parse(bean.goOffWorkTime)).split(":");
                String[] goOffRuleSegs = bean.signOutTime.split(":");

                if (bean.type != 5) {
                    // Type 4 rows in the current group always read as early leave, whatever the
                    // time.
                    if (bean.type == 4 && !bean.isBefore) {
                        holder.rightStatus.setText("早退 " + shortDateFormat.format(longDateFormat.parse(bean.goOffWorkTime)));
                        holder.rightStatus.setTextColor(0xFFEF6458);
                    } else {
                        // Early if the hour is earlier, or if the hour is the same and the minute
                        // earlier, e.g. with rule 18:00, 17:59 is early and 18:00 is not. The
                        // labels read "left early" and "signed out".
                        if (Integer.parseInt(goOffWorkTimeSegs[0]) < Integer.parseInt(goOffRuleSegs[0])) {
                            holder.rightStatus.setText("早退 " + shortDateFormat.format(longDateFormat.parse(bean.goOffWorkTime)));
                            holder.rightStatus.setTextColor(0xFFEF6458);
                        } else if ((Integer.parseInt(goOffWorkTimeSegs[0]) == Integer.parseInt(goOffRuleSegs[0])) && (Integer.parseInt(goOffWorkTimeSegs[1]) < Integer.parseInt(goOffRuleSegs[1]))) {
                            holder.rightStatus.setText("早退 " + shortDateFormat.format(longDateFormat.parse(bean.goOffWorkTime)));
                            holder.rightStatus.setTextColor(0xFFEF6458);
                        } else {
                            holder.rightStatus.setText("已签退 " + shortDateFormat.format(longDateFormat.parse(bean.goOffWorkTime)));
                            holder.rightStatus.setTextColor(0xFF53C4BF);
                        }
                    }
                } else {
                    holder.rightStatus.setText("已签退 " + shortDateFormat.format(longDateFormat.parse(bean.goOffWorkTime)));
                    holder.rightStatus.setTextColor(0xFF53C4BF);
                }
            } catch (ParseException ignore) {
            }
            holder.rightStatus.setVisibility(View.VISIBLE);
            holder.rightButton.setVisibility(View.GONE);
        } else {
            holder.rightStatus.setVisibility(View.GONE);
            holder.rightButton.setVisibility(View.VISIBLE);
        }

        // The prefixes read "on duty" and "off duty".
        holder.signInLabel.setText("上班" + bean.signInTime);
        holder.signOutLabel.setText("下班" + bean.signOutTime);

        // The indicator uses the row's colour, or a fixed default when it has none, if sign-in is
        // possible or done; otherwise it uses a fixed inactive colour. Color.parseColor throws on
        // a malformed colour string.
        if (inEnable || !CommonUtils.isEmptyOrNull(bean.goToWorkTime)) {
            ((GradientDrawable) holder.leftIndicator.getBackground()).setColor(Color.parseColor(CommonUtils.isEmptyOrNull(bean.color) ? "#29a5df" : bean.color));
        } else {
            ((GradientDrawable) holder.leftIndicator.getBackground()).setColor(Color.parseColor("#cccccc"));
        }

        if (outEnable || !CommonUtils.isEmptyOrNull(bean.goOffWorkTime)) {
            ((GradientDrawable) holder.rightIndicator.getBackground()).setColor(Color.parseColor(CommonUtils.isEmptyOrNull(bean.color) ? "#29a5df" : bean.color));
        } else {
            ((GradientDrawable) holder.rightIndicator.getBackground()).setColor(Color.parseColor("#cccccc"));
        }

        // A non-empty alias replaces both labels.
        holder.signInTime.setText(CommonUtils.isEmptyOrNull(bean.alias) ? "上班" : bean.alias);
        holder.signOutTime.setText(CommonUtils.isEmptyOrNull(bean.alias) ? "下班" : bean.alias);

        // A new listener is created per bind. It reports the combined adapter position, not
        // bean.position.
        View.OnClickListener clickListener = v -> {
            switch (v.getId()) {
                case R.id.item_staff_sign_sign_in_button:
                    if (listener != null) {
                        listener.onSignClick(position, true);
                    }
                    break;
                case R.id.item_staff_sign_sign_out_button:
                    if (listener != null) {
                        listener.onSignClick(position, false);
                    }
                    break;
            }
        };

        holder.leftButton.setOnClickListener(clickListener);
        holder.rightButton.setOnClickListener(clickListener);

        return convertView;
    }

    public void setOnItemClickListener(OnSignClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the data and date, then redraws. Null data gives zero rows.
     */
    public void setData(StaffSignListBean data, String date) {
        this.data = data;
        this.date = date;
        this.notifyDataSetChanged();
    }

    private class StaffSignViewHolder {
        public ImageView leftIndicator;
        public Button leftButton;
        public TextView leftStatus;

        public TextView signInLabel;


        public ImageView rightIndicator;
        public Button rightButton;
        public TextView rightStatus;

        public TextView signOutLabel;

        public TextView signInTime;
        public TextView signOutTime;

        public TextView dateText;
    }
}
