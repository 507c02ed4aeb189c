/*
 * Renders a list adapter's rows of daily staff sign records, where each row shows either a pair of
 * sign-in and sign-out panels or a leave or rest remark, chosen by the record's status. The caller
 * supplies the records through setDetails, which also triggers a redraw. getView reuses rows
 * through a ButterKnife-bound ViewHolder kept in the row's tag. Because rows are recycled, every
 * branch sets the visibility, and most branches set the text and colour, of the views it uses, so
 * no state from a previous record stays on screen.
 */
package com.brivalio.hdsec.sign.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.StaffSignRecord;
import com.brivalio.hdsec.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SignHistoryAdapter extends BaseAdapter {

    /**
     * Stores the list reference passed to setDetails; it stays null until then, and getCount
     * treats null as an empty list.
     */
    private List<StaffSignRecord.DetailListBean> details;

    /**
     * Keeps only the hour and minute of a full timestamp, so a value whose time part is 08:05:30
     * becomes 08:05; text that does not match the input pattern gives an empty string.
     */
    private String formatTime(String time) {
        try {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return new SimpleDateFormat("HH:mm").format(inputDateFormat.parse(time));
        } catch (ParseException e) {
            return "";
        }
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list lets the adapter be attached before any data arrives.
        return details == null ? 0 : details.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflates and binds views only for a new row; a recycled row gets its holder back from
        // the tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_staff_sign_history_row, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StaffSignRecord.DetailListBean detail = (StaffSignRecord.DetailListBean) getItem(position);

        // Status 0 and 4 use the two sign panels, with 4 shown as a day with no sign-in and no
        // sign-out; status 1 shows the leave remark and every other status shows the rest remark.
        if (detail.status == 0 || detail.status == 4) {

            holder.llytLeave.setVisibility(View.GONE);
            holder.llytRest.setVisibility(View.GONE);
            holder.llytSignOne.setVisibility(View.VISIBLE);
            holder.llytSignTwo.setVisibility(View.VISIBLE);

            // The error fields are comma-separated codes, for example "1,2" means both out of
            // range and late; an empty field splits to a single empty entry, which matches no
            // code.
            List<String> goErrorCode = new ArrayList<>();
            goErrorCode.addAll(Arrays.asList(detail.goWorkErro.split(",")));
            List<String> offErrorCode = new ArrayList<>();
            offErrorCode.addAll(Arrays.asList(detail.offWorkErro.split(",")));

            // Addresses are hidden for status 4 even when present, since that day has no sign to
            // locate.
            if (detail.status != 4 && !CommonUtils.isEmptyOrNull(detail.goToWorkAddress)) {
                holder.tvSignAddressOne.setText(detail.goToWorkAddress);
                holder.tvSignAddressOne.setVisibility(View.VISIBLE);
            } else {
                holder.tvSignAddressOne.setVisibility(View.GONE);
            }

            if (detail.status != 4 && !CommonUtils.isEmptyOrNull(detail.goOffWorkAddress)) {
                holder.tvSignAddressTwo.setText(detail.goOffWorkAddress);
                holder.tvSignAddressTwo.setVisibility(View.VISIBLE);
            } else {
                holder.tvSignAddressTwo.setVisibility(View.GONE);
            }

            holder.tvTimeOne.setText("上班" + detail.signInTime);
            holder.tvTimeTwo.setText("下班" + detail.signOutTime);

            // mutate() gives this row its own drawable state, so recolouring the badge does not
            // change other views that share the same background resource.
            GradientDrawable drawableOne = (GradientDrawable) holder.ivSignOne.getBackground().mutate();
            // Falls back to a fixed blue when the record has no colour; a colour string that
            // Color.parseColor cannot read throws here.
            drawableOne.setColor(Color.parseColor(CommonUtils.isEmptyOrNull(detail.classDetailColor) ? "#29a5df" : detail.classDetailColor));
            GradientDrawable drawableTwo = (GradientDrawable) holder.ivSignTwo.getBackground().mutate();
            drawableTwo.setColor(Color.parseColor(!CommonUtils.isEmptyOrNull(detail.classDetailColor) ? detail.classDetailColor : "#29a5df"));

            holder.tvSignOneLabel.setText(!CommonUtils.isEmptyOrNull(detail.classDetailAlias) ? detail.classDetailAlias : "上班");
            holder.tvSignTwoLabel.setText(!CommonUtils.isEmptyOrNull(detail.classDetailAlias) ? detail.classDetailAlias : "下班");

            if (detail.status == 4) {
                holder.tvSignTimeOne.setTextColor(0xfff2655a);
                holder.tvSignTimeOne.setText("未签到");
                holder.tvSignTimeTwo.setTextColor(0xfff2655a);
                holder.tvSignTimeTwo.setText("未签退");
            } else {
                // Code "1" marks an out-of-range sign and appends a suffix to the address text set
                // above, so the address must be set before this step.
                if (goErrorCode.contains("1")) {
                    holder.tvSignAddressOne.setTextColor(0xfff2655a);
                    holder.tvSignAddressOne.setText(holder.tvSignAddressOne.getText().toString() + "（范围外）");
                } else {
                    holder.tvSignAddressOne.setTextColor(0xff333333);
                }

                // Code "2" in the sign-in list marks a late arrival; otherwise the sign-in shows
                // as done.
                if (goErrorCode.contains("2")) {
                    holder.tvSignTimeOne.setTextColor(0xfff2655a);
                    holder.tvSignTimeOne.setText("迟到 " + formatTime(detail.goToWorkTimeFmt));
                } else {
                    holder.tvSignTimeOne.setTextColor(0xff58c4bf);
                    holder.tvSignTimeOne.setText("已签到 " + formatTime(detail.goToWorkTimeFmt));
                }

                if (offErrorCode.contains("1")) {
                    holder.tvSignAddressTwo.setTextColor(0xfff2655a);
                    holder.tvSignAddressTwo.setText(holder.tvSignAddressTwo.getText().toString() + "（范围外）");
                } else {
                    holder.tvSignAddressTwo.setTextColor(0xff333333);
                }

                // Code "3" in the sign-out list marks an early leave; otherwise the sign-out shows
                // as done.
                if (offErrorCode.contains("3")) {
                    holder.tvSignTimeTwo.setTextColor(0xfff2655a);
                    holder.tvSignTimeTwo.setText("早退 " + formatTime(detail.goOffWorkTimeFmt));
                } else {
                    holder.tvSignTimeTwo.setTextColor(0xff58c4bf);
                    holder.tvSignTimeTwo.setText("已签退 " + formatTime(detail.goOffWorkTimeFmt));
                }

                // Code "4" runs last and replaces whatever sign-out text the code "3" check set,
                // showing the sign-out as missing.
                if (offErrorCode.contains("4")) {
                    holder.tvSignTimeTwo.setTextColor(0xfff2655a);
                    holder.tvSignTimeTwo.setText("未签退");
                }
            }


        } else {

            // Hiding both sign panels here, and one of leave or rest below, keeps a recycled row
            // from showing panels left over from an earlier record.
            holder.llytSignOne.setVisibility(View.GONE);
            holder.llytSignTwo.setVisibility(View.GONE);

            if (detail.status == 1) {
                holder.llytLeave.setVisibility(View.VISIBLE);
                holder.llytRest.setVisibility(View.GONE);
                holder.tvLeave.setText(detail.remark);
            } else {
                holder.llytLeave.setVisibility(View.GONE);
                holder.llytRest.setVisibility(View.VISIBLE);
                holder.tvRest.setText(detail.remark);
            }
        }


        return convertView;
    }

    /**
     * Replaces the list reference and notifies the list view so that it queries getCount and
     * getView again.
     */
    public void setDetails(List<StaffSignRecord.DetailListBean> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views, which ButterKnife looks up once per inflated row, so that
     * getView does not search the row again on each bind.
     */
    static class ViewHolder {
        @BindView(R.id.llyt_leave)
        LinearLayout llytLeave;
        @BindView(R.id.tv_leave)
        TextView tvLeave;

        @BindView(R.id.llyt_rest)
        LinearLayout llytRest;
        @BindView(R.id.tv_rest)
        TextView tvRest;


        @BindView(R.id.llyt_sign_one)
        LinearLayout llytSignOne;
        @BindView(R.id.iv_sign_one)
        ImageView ivSignOne;
        @BindView(R.id.tv_time_one)
        TextView tvTimeOne;
        @BindView(R.id.tv_sign_time_one)
        TextView tvSignTimeOne;
        @BindView(R.id.tv_sign_address_one)
        TextView tvSignAddressOne;

        @BindView(R.id.llyt_sign_two)
        LinearLayout llytSignTwo;
        @BindView(R.id.iv_sign_two)
        ImageView ivSignTwo;
        @BindView(R.id.tv_time_two)
        TextView tvTimeTwo;
        @BindView(R.id.tv_sign_time_two)
        TextView tvSignTimeTwo;
        @BindView(R.id.tv_sign_address_two)
        TextView tvSignAddressTwo;

        @BindView(R.id.tv_sign_one_label)
        TextView tvSignOneLabel;
        @BindView(R.id.tv_sign_two_label)
        TextView tvSignTwoLabel;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
