/*
 * Flattens every query field's condition list into one ListView row per condition. Each row is
 * rendered by the field's data type: a date text for date fields, an autocomplete box for numeric
 * or varchar fields that have a dropdown query and options, and a plain edit box otherwise. Edits,
 * operator taps, and/or toggles and icon taps go back to the OnOperateClickListener by flat
 * position. The adapter never writes to the beans, so stored values change only if the listener
 * updates them. getCount and getOperateAt walk the same nested order, so flat position n is the
 * n-th condition counted across fields, skipping fields whose list is null.
 */
package com.brivalio.hdsec.report.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.CustomReportQueryBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.view.ExtendedAutoCompleteTextView;
import com.brivalio.hdsec.view.ExtendedEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomReportQueryAdapter extends BaseAdapter {

    /**
     * Built once per inflated row and kept in the row view's tag, so a recycled view reuses its
     * bindings instead of looking them up again.
     */
    static class ViewHolder {

        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.actv)
        ExtendedAutoCompleteTextView actv;
        @BindView(R.id.et_text)
        ExtendedEditText etText;
        @BindView(R.id.tv_operator)
        TextView tvOperator;
        @BindView(R.id.tv_or_and)
        TextView tvOrAnd;
        @BindView(R.id.iv_operate)
        ImageView ivOperate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Every callback receives the flat row position, which the listener can resolve with
     * getOperateAt.
     */
    public interface OnOperateClickListener {

        void onIconClick(int position);

        /**
         * currentOperator is the condition's operator as it was when the row was bound.
         */
        void onOperatorClick(View view, String currentOperator, int position);

        void onTextChanged(String text, int position);

        void onAndOrClick(int position);
    }

    private OnOperateClickListener listener;
    private List<CustomReportQueryBean.DataBean.ReportsDefinedSelectsBean> reports;
    /**
     * The cache of autocomplete adapters is keyed by flat position. An entry is reused by whatever
     * condition later sits at that position, and no entry is ever removed.
     */
    private Map<Integer, CustomReportQueryAutoCompleteAdapter> adapters = new HashMap<>();
    /**
     * Today's date is captured once at construction and used as the picker's starting date when a
     * row has no date yet.
     */
    private int year;
    private int month;
    private int day;
    private DatePickerDialog datePicker;

    public CustomReportQueryAdapter(List<CustomReportQueryBean.DataBean.ReportsDefinedSelectsBean> reports) {
        this.reports = reports;
        init();
        Calendar instance = Calendar.getInstance();
        year = instance.get(Calendar.YEAR);
        month = instance.get(Calendar.MONTH);
        day = instance.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getCount() {
        // Fields with 2, null and 3 conditions give 5 rows, because a field with null operateData
        // adds nothing.
        int count = 0;
        for (int i = 0; i < reports.size(); i++) {
            if (reports.get(i).operateData != null) count += reports.get(i).operateData.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Rows are resolved through getOperateAt instead, so this returns null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * These hold the date row that last opened the shared picker and its flat position, and
     * dateSetListener writes its result to them.
     */
    private View currentView;
    private int currentPosition;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context context = parent.getContext();
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_report_query, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This runs before the setText calls and before this row's watchers are attached. That
        // way, text loaded for this row does not reach watchers left over from the row this view
        // showed before.
        viewHolder.actv.clearTextWatchers();
        viewHolder.etText.clearTextWatchers();

        final ViewHolder viewHolder1 = viewHolder;
        final int position1 = position;
        // infos[0] is the field and infos[1] is the condition. For a position at or beyond
        // getCount, both are null and the dereferences below throw.
        Object[] infos = getOperateAt(position);
        final CustomReportQueryBean.DataBean.ReportsDefinedSelectsBean bean = (CustomReportQueryBean.DataBean.ReportsDefinedSelectsBean) infos[0];
        final CustomReportQueryBean.OperateBean operateData = (CustomReportQueryBean.OperateBean) infos[1];

        // For a data type other than numeric, varchar or date, the visibility of the three inputs
        // is left as it was, so they keep the recycled view's previous state.
        if ("numeric".equals(bean.dataType) || "varchar".equals(bean.dataType)) {
            viewHolder.tvDate.setVisibility(View.GONE);

            // The dropdown test requires downStatement and downData, but the suggestions
            // themselves come from showDownData.
            if (!CommonUtils.isEmptyOrNull(bean.downStatement) && bean.downData != null && bean.downData.size() > 0) {

                CustomReportQueryAutoCompleteAdapter adapter = adapters.get(position);
                if (adapter == null) {
                    adapter = new CustomReportQueryAutoCompleteAdapter(bean.showDownData);
                    adapters.put(position, adapter);
                }
                // The cache is keyed by position, not by field, so a reused adapter is refreshed
                // with the current field's items.
                adapter.setItems(bean.showDownData);
                viewHolder.actv.setAdapter(adapter);
                viewHolder.etText.setVisibility(View.GONE);
                viewHolder.actv.setVisibility(View.VISIBLE);
                viewHolder.actv.setHint(bean.chinese);
                // This setText runs before this row's text watchers are attached, so loading the
                // stored value is not reported as an edit.
                viewHolder.actv.setText(CommonUtils.isEmptyOrNull(operateData.value) ? "" : operateData.value);

            } else {
                viewHolder.etText.setVisibility(View.VISIBLE);
                viewHolder.actv.setVisibility(View.GONE);
                viewHolder.etText.setHint(bean.chinese);
                viewHolder.etText.setText(CommonUtils.isEmptyOrNull(operateData.value) ? "" : operateData.value);

            }

        } else if ("date".equals(bean.dataType)) {

            viewHolder.tvDate.setVisibility(View.VISIBLE);
            viewHolder.actv.setVisibility(View.GONE);
            viewHolder.etText.setVisibility(View.GONE);
            viewHolder.tvDate.setHint(bean.chinese);
            viewHolder.tvDate.setText(CommonUtils.isEmptyOrNull(operateData.value) ? "" : operateData.value);

        }

        // Both icons report through onIconClick, so the listener tells add from delete only by the
        // condition at that position.
        viewHolder.ivOperate.setImageResource(operateData.isLast ? R.mipmap.ic_custom_report_query_add : R.mipmap.ic_custom_report_query_delete);
        viewHolder.tvOrAnd.setText(operateData.isOr ? "或者" : "并且");
        viewHolder.tvOperator.setText(operateData.operator);

        final ViewHolder viewHolder2 = viewHolder;
        viewHolder.tvDate.setOnClickListener(v -> {

            currentView = viewHolder2.tvDate;
            currentPosition = position1;
            // One dialog is created lazily, from the first row's context and today's date, and
            // then shared by every row. Its listener reads currentView, so the two fields above
            // must be set before show.
            if (datePicker == null) {
                datePicker = new DatePickerDialog(parent.getContext(), dateSetListener, year, month, day);
            }

            String dateStr = viewHolder1.tvDate.getText().toString();
            // Non-empty text is parsed with dateFormat and the picker is moved to that date. Text
            // that fails to parse is only logged, and the picker keeps the date it showed last.
            // Empty text resets the picker to today.
            if (!CommonUtils.isEmptyOrNull(dateStr)) {

                try {
                    Date date = dateFormat.parse(viewHolder2.tvDate.getText().toString());
                    Calendar instance = Calendar.getInstance();
                    instance.setTimeInMillis(date.getTime());
                    datePicker.updateDate(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
                } catch (ParseException e) {
                    LogUtil.logInfo(CustomReportQueryAdapter.class, e.getMessage());
                }

            } else {
                datePicker.updateDate(year, month, day);
            }

            datePicker.show();


        });

        // A single space makes the field non-empty; it is also reported through onTextChanged and
        // is not trimmed here.
        viewHolder.actv.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (CommonUtils.isEmptyOrNull(viewHolder2.actv.getText().toString())) {
                    viewHolder2.actv.setText(" ");
                }
            }
        });

        // This watcher is attached on every row whatever its type. Unlike the edit-box watcher, it
        // does not compare against the stored value, so every change is reported, including the
        // space set on focus.
        viewHolder.actv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box puts the single space back. The setText call re-enters this
                // method, which reports the space, and then the outer call reports it again, so
                // one deletion reports the space twice.
                if (viewHolder2.actv.getText().length() <= 0) {
                    viewHolder2.actv.setText(" ");
                }
                if (listener != null) listener.onTextChanged(viewHolder2.actv.getText().toString(), position1);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // The plain text rows (the negation of the dropdown test above) keep what is typed.
        if (("numeric".equals(bean.dataType) || "varchar".equals(bean.dataType))
                && (CommonUtils.isEmptyOrNull(bean.downStatement) || bean.downData == null || bean.downData.size() <= 0)) {

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // The flat position is walked again in getOperateAt's order to find the stored
                    // value. Equal text returns early, so a setText that only restores the stored
                    // value is not reported.
                    String text = viewHolder2.etText.getText().toString();
                    int index = 0;
                    for (int i = 0; i < reports.size(); i++) {
                        if (reports.get(i).operateData == null) continue;
                        for (int j = 0; j < reports.get(i).operateData.size(); j++) {
                            if (index == position1) {
                                // A null stored value never equals the text, so the first edit of
                                // an unset condition is always reported.
                                if (text.equals(reports.get(i).operateData.get(j).value)) return;
                            }
                            index++;
                        }

                    }

                    if (listener != null) {
                        listener.onTextChanged(text, position1);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            // Both branches attach the same watcher, and the outer test already limits the data
            // type to these two.
            if ("varchar".equals(bean.dataType)) {
                viewHolder.etText.addTextChangedListener(textWatcher);
            }else if("numeric".equals(bean.dataType)){
                viewHolder.etText.addTextChangedListener(textWatcher);
            }

        }

        viewHolder.tvOperator.setOnClickListener(v -> {

            if (listener != null) {

                int[] location = new int[2];
                v.getLocationOnScreen(location);

                // The operator passed on comes from the condition captured at bind time, not from
                // the text view.
                listener.onOperatorClick(v, operateData.operator, position1);
            }

        });

        viewHolder.ivOperate.setOnClickListener(v -> {
            // Add and delete taps both arrive here; only the icon shown differs.
            if (listener != null) listener.onIconClick(position1);
        });

        viewHolder.tvOrAnd.setOnClickListener(v -> {
            if (listener != null) listener.onAndOrClick(position1);
        });

        return convertView;
    }

    public void setMyOnClickListener(OnOperateClickListener listener) {
        this.listener = listener;
    }

    /**
     * 通过坐标获取数据
     */
    public Object[] getOperateAt(int position) {

        // For fields holding 2 and 3 conditions, position 3 stops at the second condition of the
        // second field, since the count runs 0 and 1 for the first field and then 2, 3. A position
        // past the end leaves both slots null.
        int count = 0;
        Object[] objects = new Object[2];
        for (int i = 0; i < reports.size(); i++) {

            if (reports.get(i).operateData == null) continue;

            for (int j = 0; j < reports.get(i).operateData.size(); j++) {

                if (count == position) {
                    objects[0] = reports.get(i);
                    objects[1] = reports.get(i).operateData.get(j);
                    return objects;
                }

                count++;

            }
        }

        return objects;
    }

    /**
     * The click handler parses row dates with this format, and it matches the text dateSetListener
     * builds, so a picked date parses back to the same day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The lambda's year, month and day parameters hide the fields of the same names, so picking a
     * date never changes the today's-date defaults.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = (datePicker1, year, month, day) -> {

        // The picker's month is zero-based. Each part is then zero-padded, so month index 2 and
        // day 5 become 03 and 05.
        month += 1;
        if (currentView != null) {
            String monthStr = month > 9 ? month + "" : "0" + month;
            String dayStr = day > 9 ? day + "" : "0" + day;
            String dateStr = year + "-" + monthStr + "-" + dayStr;

            ((TextView) currentView).setText(dateStr);

            // Only the text view is set here. Unless the listener stores the value, a rebind shows
            // the condition's old value again.
            if (listener != null) listener.onTextChanged(dateStr, currentPosition);

        }
    };

    private void init() {
    }

}
