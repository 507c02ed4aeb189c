/*
 * Lets a user view and edit sales targets (sales, gross profit and passenger flow) for a year, a
 * month of the current year or a single day, stored on a server. On creation getData posts the
 * company plus either store or group parameters, sorts the returned entries into maps keyed by
 * period, then repaints the year buttons, month grid and calendar marks from them. Picking a year
 * button, grid cell or calendar day sets periodType, clears the other two kinds of selection,
 * prefills the three fields from the matching map and opens the input panel through
 * showInputPanel, which also sets selectedDate. Submitting posts the fields for that periodType
 * and selectedDate and, on success, mirrors the change into the maps, where an all-zero entry
 * means no target.
 */
package com.brivalio.hdsec.report;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.StoreManagerReportSaleTagertBean;
import com.brivalio.hdsec.report.adapter.MonthAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreManagerReportEditActivity extends BaseActivity {
    @BindView(R.id.datepicker)
    DatePicker datepicker;
    @BindView(R.id.gv)
    GridView gv;
    @BindView(R.id.tv_year1)
    TextView tvYear1;
    @BindView(R.id.tv_year2)
    TextView tvYear2;
    @BindView(R.id.tv_year3)
    TextView tvYear3;

    @BindView(R.id.llyt_input)
    LinearLayout llytInput;
    @BindView(R.id.tv_xse_label)
    TextView tvXseLabel;
    @BindView(R.id.et_xse)
    EditText etXse;
    @BindView(R.id.tv_mle_label)
    TextView tvMleLabel;
    @BindView(R.id.et_mle)
    EditText etMle;
    @BindView(R.id.tv_kll_label)
    TextView tvKllLabel;
    @BindView(R.id.et_kll)
    EditText etKll;

    @BindView(R.id.tv_input_date)
    TextView tvInputDate;
    @BindView(R.id.tv_xse_suffix)
    TextView tvXseSuffix;
    @BindView(R.id.tv_mle_suffix)
    TextView tvMleSuffix;
    @BindView(R.id.tv_kll_suffix)
    TextView tvKllSuffix;

    //intent中的type：0、1 按门店参数(busno、reportId)请求，其他按分组(groupId)请求
    private int reportType;
    /**
     * Store number from the intent's busno extra; it is sent only when reportType is 0, and type 1
     * sends busno empty.
     */
    private String busNo;
    //-1:无，0：年，1：月，2：日
    private int periodType = -1;
    /**
     * Period key built by showInputPanel as yyyy, yyyy-MM or yyyy-MM-dd with zero-padded month and
     * day; it is sent as targetVal on submit and is the key used to update the maps on success.
     */
    private String selectedDate = "";
    //-1无 0:年1 1:年2 2:年3
    private int selectedYearIndex = -1;
    /**
     * Year targets keyed by the server's targetVal and looked up with String.valueOf(year); every
     * value array in these maps holds sales, gross profit and passenger flow in that order.
     */
    private Map<String, double[]> yearTargets = new HashMap<>();
    /**
     * Keyed by the month number without padding ("1" to "12"); it holds the current year's months
     * only, the ones the month grid shows.
     */
    private Map<String, double[]> monthTargets = new HashMap<>();
    /**
     * Day targets keyed by targetVal; the calendar listener looks them up in yyyy-MM-dd form, so
     * keys in any other form are never found.
     */
    private Map<String, double[]> dayTargets = new HashMap<>();
    /**
     * Day keys handed to the calendar as marks; kept in step with dayTargets on load and after
     * each save.
     */
    private List<String> markedDates = new ArrayList<>();

    private MonthAdapter gridAdapter;
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        setContentView(R.layout.activity_store_manager_report_edit);
        setTitleText("编辑指标");
        // Any type other than 0 or 1 switches both requests to the group id stored in preferences.
        reportType = getIntent().getIntExtra("type", 0);
        busNo = getIntent().getStringExtra("busno");

        // The adapter is built over this same monthTargets instance, so changes made by getData
        // and submit appear once refreshYearButtons calls notifyDataSetChanged.
        gridAdapter = new MonthAdapter(monthTargets);
        gv.setAdapter(gridAdapter);

        Calendar calendar = Calendar.getInstance();
        // The three buttons always stand for last, this and next year, matching the year lookups
        // in resetYearButtons, refreshYearButtons and clickYear.
        tvYear1.setText(String.format("%s年", calendar.get(Calendar.YEAR) - 1));
        tvYear2.setText(String.format("%s年", calendar.get(Calendar.YEAR)));
        tvYear3.setText(String.format("%s年", calendar.get(Calendar.YEAR) + 1));
        // Calendar months are zero-based, so one is added for the picker.
        datepicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        datepicker.setMode(DPMode.SINGLE);
        datepicker.setFestivalDisplay(false);
        setListener();
        // getData fills the maps asynchronously; until its callback runs, the buttons, grid and
        // marks show no targets.
        getData();
    }

    /**
     * Gives the shortest plain text of a double for the edit fields: String.valueOf(12.5) stays
     * 12.5, while 12.0 first loses its trailing zero and then its dot, giving 12.
     */
    private String formatNumber(double n) {
        String ns = String.valueOf(n);
        // The dot check keeps zeros in front of the decimal point from being stripped.
        if (ns.indexOf(".") > 0) {
            ns = ns.replaceAll("0+?$", "");//去掉多余的0
            ns = ns.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return ns;
    }

    /**
     * Only the view's window token is used, so any attached view in this window works.
     */
    private void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The work is posted with a 100 ms delay so it runs after the current pass that made the panel
     * visible; SHOW_FORCED opens the keyboard without a tap on the field.
     */
    private void showKeyboard(final View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    /**
     * Drops the year selection: the previously selected button goes back to the grey style, then
     * every year with a target is painted solid blue, so a selected year that has a target ends
     * blue rather than grey.
     */
    private void resetYearButtons() {
        switch (selectedYearIndex) {
            case 0:
                tvYear1.setTextColor(0xff333333);
                tvYear1.setBackgroundColor(0xfff5f8fa);
                break;
            case 1:
                tvYear2.setTextColor(0xff333333);
                tvYear2.setBackgroundColor(0xfff5f8fa);
                break;
            case 2:
                tvYear3.setTextColor(0xff333333);
                tvYear3.setBackgroundColor(0xfff5f8fa);
                break;
        }
        // With the index at -1, a later clickYear on the same button is no longer treated as a
        // repeat and highlights it again.
        selectedYearIndex = -1;

        Calendar calendar = Calendar.getInstance();
        if (yearTargets.get(String.valueOf(calendar.get(Calendar.YEAR) - 1)) != null) {
            tvYear1.setTextColor(0xffffffff);
            tvYear1.setBackgroundColor(0xff36b1e8);
        }
        if (yearTargets.get(String.valueOf(calendar.get(Calendar.YEAR))) != null) {
            tvYear2.setTextColor(0xffffffff);
            tvYear2.setBackgroundColor(0xff36b1e8);
        }
        if (yearTargets.get(String.valueOf(calendar.get(Calendar.YEAR) + 1)) != null) {
            tvYear3.setTextColor(0xffffffff);
            tvYear3.setBackgroundColor(0xff36b1e8);
        }
    }

    /**
     * Repaints each year button from yearTargets alone, overwriting any selected-year drawable,
     * then redraws the month grid and the calendar marks; it is the shared refresh after loading
     * and after each save.
     */
    private void refreshYearButtons() {
        Calendar calendar = Calendar.getInstance();
        if (yearTargets.get(String.valueOf(calendar.get(Calendar.YEAR) - 1)) != null) {
            tvYear1.setTextColor(0xffffffff);
            tvYear1.setBackgroundColor(0xff36b1e8);
        } else {
            tvYear1.setTextColor(0xff333333);
            tvYear1.setBackgroundColor(0xfff5f8fa);
        }
        if (yearTargets.get(String.valueOf(calendar.get(Calendar.YEAR))) != null) {
            tvYear2.setTextColor(0xffffffff);
            tvYear2.setBackgroundColor(0xff36b1e8);
        } else {
            tvYear2.setTextColor(0xff333333);
            tvYear2.setBackgroundColor(0xfff5f8fa);
        }
        if (yearTargets.get(String.valueOf(calendar.get(Calendar.YEAR) + 1)) != null) {
            tvYear3.setTextColor(0xffffffff);
            tvYear3.setBackgroundColor(0xff36b1e8);
        } else {
            tvYear3.setTextColor(0xff333333);
            tvYear3.setBackgroundColor(0xfff5f8fa);
        }
        gridAdapter.notifyDataSetChanged();
        datepicker.setMarkDate(markedDates);
    }

    /**
     * periodType must be set before the call because it picks the labels and units; a month or
     * date of 0 leaves that part out, which is how year and month picks are expressed.
     */
    private void showInputPanel(int year, int month, int date) {
        switch (periodType) {
            case 0:
                //年
                tvXseLabel.setText("年销售额");
                tvMleLabel.setText("年毛利额");
                tvKllLabel.setText("年客流量");
                tvXseSuffix.setText("万元");
                tvMleSuffix.setText("万元");
                tvKllSuffix.setText("千人次");
                break;
            case 1:
                //月
                tvXseLabel.setText("月销售额");
                tvMleLabel.setText("月毛利额");
                tvKllLabel.setText("月客流量");
                tvXseSuffix.setText("万元");
                tvMleSuffix.setText("万元");
                tvKllSuffix.setText("千人次");
                break;
            case 2:
                //日
                tvXseLabel.setText("日销售额");
                tvMleLabel.setText("日毛利额");
                tvKllLabel.setText("日客流量");
                tvXseSuffix.setText("元");
                tvMleSuffix.setText("元");
                tvKllSuffix.setText("人次");
                break;
        }

        // The heading shows unpadded numbers, while selectedDate pads them to two digits.
        StringBuffer sb = new StringBuffer("");
        selectedDate = String.valueOf(year);
        sb.append(year).append("年");
        if (month > 0) {
            // Example: year Y, month 3 and date 7 give selectedDate Y-03-07 and the heading
            // Y年3月7日; month 11 is appended as 11.
            selectedDate = selectedDate + "-" + (month < 10 ? ("0" + month) : month);
            sb.append(month).append("月");
        }
        if (date > 0) {
            selectedDate = selectedDate + "-" + (date < 10 ? ("0" + date) : date);
            sb.append(date).append("日");
        }
        tvInputDate.setText(sb.toString());
        llytInput.setVisibility(View.VISIBLE);
        // Focus is requested here and again in showKeyboard's delayed task, which also opens the
        // keyboard.
        etXse.requestFocus();
        showKeyboard(etXse);
    }

    /**
     * Loads all saved targets for the current store or group and rebuilds the local maps from
     * them.
     */
    private void getData() {
        showLoading();
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("companyId", PrefStore.getInstance().get("key_customerid"));
        // Types 0 and 1 both send busno and reportId: type 0 sends the store number with report
        // 31, type 1 sends an empty busno with report 8.
        if (reportType == 0 || reportType == 1) {
            params.put("busno", reportType == 0 ? busNo : "");
            params.put("reportId", reportType == 0 ? "31" : "8");
        } else {
            params.put("groupId", PrefStore.getInstance().get("key_mdse_query_busno_group_id"));
        }

        new ApiClient<StoreManagerReportSaleTagertBean>().postWithCallback(
                "http://reports.example:8080/hdsec/singleItem/getSaleTargetsDisplay", params,
                new ApiClient.ResultCallback<StoreManagerReportSaleTagertBean>() {
                    @Override
                    public void onSuccess(StoreManagerReportSaleTagertBean response) {
                        // The year and month maps and the marks are rebuilt from scratch, so their
                        // entries missing from the response disappear.
                        yearTargets.clear();
                        monthTargets.clear();
                        markedDates.clear();
                        if (response.data != null) {
                            for (int i = 0; i < response.data.size(); i++) {
                                StoreManagerReportSaleTagertBean.DataBean item = response.data.get(i);
                                // Entries without a targetVal cannot be keyed and are skipped.
                                if (CommonUtils.isEmptyOrNull(item.targetVal)) {
                                    continue;
                                }
                                double[] values = {item.sales, item.grossProfit, item.passengerFlows};
                                // An all-zero entry counts as no target, the same rule submit uses
                                // to remove an entry, so zeroed periods stay unmarked.
                                if (values[0] == 0 && values[1] == 0 && values[2] == 0) {
                                    continue;
                                }
                                // targetType values other than year, month and day match no case
                                // and are dropped.
                                switch (item.targetType) {
                                    case "year":
                                        yearTargets.put(item.targetVal, values);
                                        break;
                                    case "month":
                                        //targetVal格式为yyyy-MM
                                        try {
                                            // Month keys keep only the month number, so only the
                                            // current year's months are kept. A value that cannot
                                            // be parsed is silently ignored.
                                            SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyy-MM");
                                            Calendar cal = Calendar.getInstance();
                                            int thisYear = cal.get(Calendar.YEAR);
                                            // Only the month part becomes the key, so Y-03 is
                                            // stored under key 3 when Y is the current year.
                                            cal.setTimeInMillis(birthdayFormat.parse(item.targetVal).getTime());
                                            if (cal.get(Calendar.YEAR) == thisYear)
                                                monthTargets.put(String.valueOf(cal.get(Calendar.MONTH) + 1), values);
                                        } catch (ParseException e) {}
                                        break;
                                    case "day":
                                        // Day keys are stored as sent and feed both the calendar
                                        // marks and the day lookup.
                                        markedDates.add(item.targetVal);
                                        dayTargets.put(item.targetVal, values);
                                        break;
                                }
                            }
                        }
                        // The views are repainted from the new maps before the loading indicator
                        // is dismissed.
                        refreshYearButtons();
                        dismissLoading();
                    }

                    @Override
                    public void onError(String reCode, String msg) {
                        // On failure the maps keep their previous contents.
                        dismissLoading();
                        alert(getString(R.string.alert_service_handling));
                    }
                }, StoreManagerReportSaleTagertBean.class);
    }

    private void setListener() {
        gv.setOnItemClickListener((parent, view, position, id) -> {
            // Switching into month mode clears the year and day selections; staying in month mode
            // only moves the grid selection.
            if (periodType != 1) {
                resetYearButtons();
                datepicker.clearSelection();
                periodType = 1;
            }
            gridAdapter.setSelectedPosition(position);

            // Grid position 0 is January, so position 4 reads key 5.
            double[] targets = monthTargets.get(String.valueOf(position + 1));
            if (targets != null) {
                etXse.setText(formatNumber(targets[0]));
                etMle.setText(formatNumber(targets[1]));
                etKll.setText(formatNumber(targets[2]));
                // Cursors are placed at the end of each prefilled value.
                etXse.setSelection(etXse.getText().length());
                etMle.setSelection(etMle.getText().length());
                etKll.setSelection(etKll.getText().length());
            } else {
                etXse.setText("");
                etMle.setText("");
                etKll.setText("");
            }
            Calendar cal = Calendar.getInstance();
            // Grid months always belong to the current year, matching the current-year-only
            // monthTargets.
            showInputPanel(cal.get(Calendar.YEAR), position + 1, 0);
        });

        datepicker.setOnDatePickedListener(date -> {
            // Switching into day mode clears the year and month selections.
            if (periodType != 2) {
                resetYearButtons();
                gridAdapter.clearSelection();
                periodType = 2;
            }
            double[] targets = null;
            try {
                // The picker's value has unpadded parts; parsing with yyyy-M-d and formatting with
                // yyyy-MM-dd turns Y-3-7 into Y-03-07, the form dayTargets is looked up with. A
                // parse failure leaves targets null, so the fields open empty.
                SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-M-d");
                targets = dayTargets.get(birthdayFormat.format(dateTimeFormat.parse(date)));
            } catch (ParseException e) {}

            if (targets != null) {
                etXse.setText(formatNumber(targets[0]));
                etMle.setText(formatNumber(targets[1]));
                etKll.setText(formatNumber(targets[2]));
                etXse.setSelection(etXse.getText().length());
                etMle.setSelection(etMle.getText().length());
                etKll.setSelection(etKll.getText().length());
            } else {
                etXse.setText("");
                etMle.setText("");
                etKll.setText("");
            }
            // The numeric parts come from splitting on the dash, in year, month, day order.
            String[] sa = date.split("\\-");
            showInputPanel(Integer.parseInt(sa[0]), Integer.parseInt(sa[1]), Integer.parseInt(sa[2]));
        });
    }

    /**
     * Validates the three fields and posts them for the current periodType and selectedDate.
     */
    private void submit() {
        String xse = etXse.getText().toString();
        String mle = etMle.getText().toString();
        String kll = etKll.getText().toString();
        // A blank field is sent as 0, so clearing all three fields submits an all-zero target,
        // which the success branch treats as removal.
        xse = CommonUtils.isEmptyOrNull(xse) ? "0" : xse;
        mle = CommonUtils.isEmptyOrNull(mle) ? "0" : mle;
        kll = CommonUtils.isEmptyOrNull(kll) ? "0" : kll;
        //检测金额格式
        if (!CommonUtils.isDecimal(xse)) {
            alert("请输入正确的销售额");
            return;
        }
        if (!CommonUtils.isDecimal(mle)) {
            alert("请输入正确的毛利额");
            return;
        }
        if (!CommonUtils.isDecimal(kll)) {
            alert("请输入正确的客流量");
            return;
        }

        // Parsed as double for the local maps. The server receives the original strings.
        final double[] values = {Double.parseDouble(xse), Double.parseDouble(mle), Double.parseDouble(kll)};
        // The keyboard is hidden before the loading indicator appears.
        hideKeyboard(etXse);
        showLoading();
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("companyId", PrefStore.getInstance().get("key_customerid"));
        // Unlike getData, the group branch also sends reportId qysb.
        if (reportType == 0 || reportType == 1) {
            params.put("busno", reportType == 0 ? busNo : "");
            params.put("reportId", reportType == 0 ? "31" : "8");
        } else {
            params.put("reportId", "qysb");
            params.put("groupId", PrefStore.getInstance().get("key_mdse_query_busno_group_id"));
        }
        // busName is read from preferences for store type 0 only; other types send it empty.
        params.put("busName", reportType == 0 ? PrefStore.getInstance().get("key_mdse_query_busname") : "");
        // A periodType of -1 sends no targetType; every pick sets 0, 1 or 2 before the panel
        // opens.
        if (periodType == 0) {
            params.put("targetType", "year");
        } else if (periodType == 1) {
            params.put("targetType", "month");
        } else if (periodType == 2) {
            params.put("targetType", "day");
        }
        params.put("targetVal", selectedDate);
        params.put("sales", xse);
        params.put("grossProfit", mle);
        params.put("passengerFlows", kll);

        new ApiClient<BaseResult2>().postWithCallback("http://reports.example:8080/hdsec/singleItem/addSaleTarget",
                params,
                new ApiClient.ResultCallback<BaseResult2>() {
                    @Override
                    public void onSuccess(BaseResult2 response) {
                        etXse.setText("");
                        etMle.setText("");
                        etKll.setText("");
                        llytInput.setVisibility(View.GONE);
                        // All-zero values delete the local entry, matching getData's skip of
                        // all-zero entries.
                        if (values[0] == 0 && values[1] == 0 && values[2] == 0) {
                            switch (periodType) {
                                case 0:
                                    yearTargets.remove(selectedDate);
                                    break;
                                case 1:
                                    //selectedDate格式为yyyy-MM
                                    try {
                                        // Only the month part of selectedDate is kept as the key,
                                        // so Y-03 removes key 3.
                                        SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyy-MM");
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTimeInMillis(birthdayFormat.parse(selectedDate).getTime());
                                        monthTargets.remove(String.valueOf(cal.get(Calendar.MONTH) + 1));
                                    } catch (ParseException e) {}
                                    break;
                                case 2:
                                    // Both day structures are updated together so the marks and
                                    // the lookups agree.
                                    markedDates.remove(selectedDate);
                                    dayTargets.remove(selectedDate);
                                    break;
                            }
                        } else {
                            switch (periodType) {
                                case 0:
                                    yearTargets.put(selectedDate, values);
                                    break;
                                case 1:
                                    //selectedDate格式为yyyy-MM
                                    try {
                                        SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyy-MM");
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTimeInMillis(birthdayFormat.parse(selectedDate).getTime());
                                        // Same month-only key as on load, so the grid cell for
                                        // that month shows the new values.
                                        monthTargets.put(String.valueOf(cal.get(Calendar.MONTH) + 1), values);
                                    } catch (ParseException e) {}
                                    break;
                                case 2:
                                    // A re-saved day is marked only once.
                                    if (!markedDates.contains(selectedDate)) {
                                        markedDates.add(selectedDate);
                                    }
                                    dayTargets.put(selectedDate, values);
                                    break;
                            }
                        }
                        // refreshYearButtons sets the marks again along with the year colours and
                        // the grid.
                        datepicker.setMarkDate(markedDates);
                        refreshYearButtons();
                        dismissLoading();
                    }

                    @Override
                    public void onError(String reCode, String msg) {
                        dismissLoading();
                        alert("编辑失败，请重试");
                    }
                }, BaseResult2.class);
    }

    @OnClick({R.id.tv_year1, R.id.tv_year2, R.id.tv_year3})
    public void clickYear(View view) {
        // Switching into year mode clears the day and month selections.
        if (periodType != 0) {
            datepicker.clearSelection();
            gridAdapter.clearSelection();
            periodType = 0;
        }
        int index = 0;
        switch (view.getId()) {
            case R.id.tv_year1:
                index = 0;
                break;
            case R.id.tv_year2:
                index = 1;
                break;
            case R.id.tv_year3:
                index = 2;
                break;
        }
        // Clicking the already selected year does nothing, leaving the fields as they are.
        if (selectedYearIndex == index) {
            return;
        }
        // resetYearButtons restores the old selection and recolours years that have targets; the
        // chosen button is then drawn with the rounded drawable on top.
        resetYearButtons();
        Calendar cal = Calendar.getInstance();
        int year = 0;
        switch (index) {
            case 0:
                tvYear1.setTextColor(0xffffffff);
                tvYear1.setBackgroundResource(R.drawable.corner_solid_blue);
                year = cal.get(Calendar.YEAR) - 1;
                break;
            case 1:
                tvYear2.setTextColor(0xffffffff);
                tvYear2.setBackgroundResource(R.drawable.corner_solid_blue);
                year = cal.get(Calendar.YEAR);
                break;
            case 2:
                tvYear3.setTextColor(0xffffffff);
                tvYear3.setBackgroundResource(R.drawable.corner_solid_blue);
                year = cal.get(Calendar.YEAR) + 1;
                break;
        }
        selectedYearIndex = index;
        double[] targets = yearTargets.get(String.valueOf(year));
        if (targets != null) {
            etXse.setText(formatNumber(targets[0]));
            etMle.setText(formatNumber(targets[1]));
            etKll.setText(formatNumber(targets[2]));
            etXse.setSelection(etXse.getText().length());
            etMle.setSelection(etMle.getText().length());
            etKll.setSelection(etKll.getText().length());
        } else {
            etXse.setText("");
            etMle.setText("");
            etKll.setText("");
        }
        // Month and date 0 make selectedDate just the year; for the third button that is the
        // current year plus one.
        showInputPanel(year, 0, 0);
    }

    /**
     * The empty handler makes the panel clickable, so taps on its background are consumed instead
     * of reaching views beneath it.
     */
    @OnClick(R.id.llyt_input)
    public void onInputClick(){}

    /**
     * Both buttons clear every selection first; periodType and selectedDate remain, which submit's
     * request and callback need.
     */
    @OnClick({R.id.bt_cancel, R.id.bt_submit})
    public void onClick(View view) {
        resetYearButtons();
        gridAdapter.clearSelection();
        datepicker.clearSelection();
        switch (view.getId()) {
            case R.id.bt_cancel:
                hideKeyboard(etXse);
                // Cancelling only hides the panel; the typed values stay in the fields until the
                // next pick overwrites them.
                llytInput.setVisibility(View.GONE);
                break;
            default:
                // When a check in submit fails it returns early, so the panel stays open with the
                // typed values.
                submit();
                break;
        }
    }
}
