/*
 * Query form for pending receipts that opens CheckOrderSelectDetailActivity with the chosen
 * filters. Both date buttons share one DatePickerDialog, and dateType records which field the next
 * pick fills. search rejects a start later than the end, then forwards the filters along with
 * type, customid, secondAccountId and payno received in this activity's own intent. onCreate must
 * run initDatePicker before showDatePicker can use the dialog. A static instance lets
 * closeActivity finish the open screen.
 */
package com.brivalio.hdsec.checkOrder;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 待结账订单查询
 */

public class CheckOrderDetailQueryActivity extends BaseActivity {
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_time2)
    TextView tvTime2;
    @BindView(R.id.et_billno)
    EditText etBillno;
    @BindView(R.id.et_wareid)
    EditText etWareid;

    private String startTime = "";
    private String endTime = "";


    private DatePickerDialog datePickerDialog;
    /**
     * Set by showDatePicker and read by the dialog callback, so it must be set before the dialog
     * is shown.
     */
    private int dateType = 0;//0-开始时间，1-结束时间
    /**
     * Parses the "year-MM-dd" strings built by the date callback.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd");
    /**
     * Read from the intent in onCreate, passed on to the next screen, and used to pick the title.
     */
    private int type = 0;//0-待收款单据，1-待收款明细
    private String customId;
    private String secondAccountId;

    @OnClick({R.id.llytBtnStart, R.id.llytBtnEnd, R.id.llyt_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llytBtnStart:
                showDatePicker(0);
                break;
            case R.id.llytBtnEnd:
                showDatePicker(1);
                break;
            case R.id.llyt_search:
                search();
                break;
        }
    }

    /**
     * Opens the picker at the chosen field's saved date, or at today when that field is empty. If
     * parsing fails, updateDate is skipped and the dialog keeps its last date.
     */
    private void showDatePicker(int type) {
        dateType = type;
        try {
            Calendar calendar = Calendar.getInstance();
            if ((dateType == 0 && !CommonUtils.isEmptyOrNull(startTime)) ||
                    (dateType == 1 && !CommonUtils.isEmptyOrNull(endTime))) {
                Date date = dateFormat.parse(dateType == 0 ? startTime : endTime);
                calendar.setTimeInMillis(date.getTime());
            } else {
                calendar.setTimeInMillis(System.currentTimeMillis());
            }
            datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        } catch (ParseException e) {
        }
        datePickerDialog.show();
    }

    /**
     * Static handle used by closeActivity; it holds the latest instance until that instance is
     * destroyed, and closeActivity does nothing while none is held.
     */
    private static CheckOrderDetailQueryActivity instance;

    public static void closeActivity() {
        if (instance != null) {
            instance.finish();
        }
    }

    private void initDatePicker() {
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            // The month is zero-based, so 1 is added; months and days below 10 are zero-padded, so
            // month 2 and day 5 become "-03-05".
            String time = year + "-" + (month + 1 > 9 ? month + 1 : "0" + (month + 1)) + "-" + (dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth);
            if (dateType == 0) {
                startTime = time;
                tvTime.setText(startTime);
            } else {
                endTime = time;
                tvTime2.setText(endTime);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    private void search() {
        try {
            // The order check runs only when both dates are set; equal dates pass, and unparseable
            // dates skip the check so the search still proceeds.
            if (!CommonUtils.isEmptyOrNull(startTime) && !CommonUtils.isEmptyOrNull(endTime)) {
                Date date1 = dateFormat.parse(startTime);
                Date date2 = dateFormat.parse(endTime);
                if (date1.getTime() > date2.getTime()) {
                    toast("结束时间不能小于开始时间");
                    return;
                }
            }
        } catch (ParseException e) {
        }

        Intent intent = new Intent(this, CheckOrderSelectDetailActivity.class);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("billno", etBillno.getText().toString());
        intent.putExtra("wareId", etWareid.getText().toString());
        intent.putExtra("type", type);
        intent.putExtra("customid", customId);
        intent.putExtra("secondAccountId", secondAccountId);
        // payno is not stored in a field; it is read from this activity's launch intent at search
        // time.
        intent.putExtra("payno", getIntent().getStringExtra("payno"));

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_order_detail_query);
        type = getIntent().getIntExtra("type", 0);
        customId = getIntent().getStringExtra("customid");
        secondAccountId = getIntent().getStringExtra("secondAccountId");
        setTitleText(type == 0 ? "待收款单据" : "待收款明细");
        // Registers this screen for closeActivity before the date picker is built.
        instance = this;
        initDatePicker();

    }

    @Override
    protected void onDestroy() {
        // Clears the handle only if it still points here, so destroying an older instance does not
        // drop a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
