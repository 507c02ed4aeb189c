/*
 * Lists prescriptions in a paged RecyclerView, either stored ones or audited history depending on
 * the isHistory extra, and puts a day header on the first record of each day. onResume reloads
 * from page one each time, and the endless adapter asks for further pages while the loading flag
 * guards against overlapping requests. Tapping an item of type 0 opens a dialog that collects an
 * order number and an order time, chosen with a date picker and then a time picker;
 * submitOrderInfo sends these and reloads the list. Other taps open the add screen for status "5"
 * and the detail screen otherwise.
 */
package com.brivalio.hdsec.prescription;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.PrescriptionDetailBean;
import com.brivalio.hdsec.bean.PrescriptionRecordBean;
import com.brivalio.hdsec.net.MedicalApi;
import com.brivalio.hdsec.net.StatusCallback;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.prescription.adapter.PrescriptionRecordAdapter;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

/**
 * 处方记录（存储处方列表）
 */
public class PrescriptionRecordActivity extends BaseActivity {

    @BindView(R.id.btn_camera)
    Button btnCamera;
    @BindView(R.id.btn_consult)
    Button btnConsult;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.llyt_bottom)
    LinearLayout llytBottom;
    @BindView(R.id.llyt_nodata)
    LinearLayout llytNodata;

    private View dialogView;
    private Dialog dialog;
    private DatePickerDialog datePicker;
    private TimePickerDialog timePicker;

    private PrescriptionRecordAdapter adapter;
    private EndlessRecyclerViewAdapter endlessAdapter;

    /**
     * Day labels already given to a record, so only the first record of each day gets a
     * headerTime. The set persists across load-more pages, so a day that spans two pages gets only
     * one header.
     */
    private List<String> headerTimes = new ArrayList<>();//用于记录已显示的header时间
    private int pageNum = 1;
    /**
     * Index into records saved when the order dialog opens; the dialog's submit button uses it to
     * pick the presId.
     */
    private int selectedPosition;// 当前选中的处方位置
    private List<PrescriptionRecordBean.ListBean> records = new ArrayList<>();//处方列表
    /**
     * Set at the start of getData and cleared in both callbacks; the endless adapter's load-more
     * callback does nothing while it is true.
     */
    private boolean loading = false;// 标记是否正在加载数据
    private boolean isHistory = false;//是否为历史记录

    @OnClick({R.id.btn_camera, R.id.btn_consult})
    public void onClick(View view) {
        //根据按钮id判断是否为医生咨询
        Intent intent = new Intent(PrescriptionRecordActivity.this, PrescriptionAddActivity.class);
        // The camera and consult buttons open the same add screen and differ only in the isConsult
        // extra.
        intent.putExtra("isConsult", view.getId() == R.id.btn_consult);
        startActivity(intent);
    }

    /*
    获取处方列表
     */
    private void getData(boolean loadMore) {

        loading = true;

        // Load-more keeps the existing rows and headers and asks for the next page. A fresh load
        // empties records and headerTimes first and notifies the adapter, so the list is cleared
        // before the request returns.
        if (loadMore) {
            pageNum++;
        } else {
            records.clear();
            headerTimes.clear();
            pageNum = 1;
            adapter.notifyDataSetChanged();
        }

        showLoading();

        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        // Pages hold 50 records; pageNum advances on load-more and a fresh load starts again at 1.
        map.put("pageSize", "50");

        (isHistory ? MedicalApi.Companion.create().getAuditedPrescriptions(map) : MedicalApi.Companion.create().storePrescription(map))
                .enqueue(new StatusCallback<PrescriptionRecordBean>() {
            @Override
            public void onSuccess(Call<PrescriptionRecordBean> call, Response<PrescriptionRecordBean> response) {
                PrescriptionRecordBean bean = response.body();

                if (bean != null && bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                    int size = bean.data.list.size();
                    for (int i = 0; i < size; i++) {
                        PrescriptionRecordBean.ListBean listBean = bean.data.list.get(i);
                        // Example: records created today at 10:00, today at 09:00 and yesterday
                        // get 今天, no header and 昨天. An unparseable createTime gets the label "",
                        // which is also shown only once.
                        String headerTime = formatHeaderTime(listBean.createTime);
                        if (!headerTimes.contains(headerTime)) {
                            listBean.headerTime = headerTime;
                            bean.data.list.set(i, listBean);
                            headerTimes.add(headerTime);
                        }
                    }
                    records.addAll(bean.data.list);
                }

                // The no-data view depends on the accumulated records, not on this page, so an
                // empty later page leaves earlier rows visible.
                if (records.size() <= 0) {
                    llytNodata.setVisibility(View.VISIBLE);
                } else {
                    llytNodata.setVisibility(View.GONE);
                }

                // More pages are offered only while fewer records than total are held. Example:
                // with total 120, after page one (50 records) it is true; after page three (120
                // records) it is false.
                if (records.size() > 0 && bean != null && bean.data != null && records.size() < bean.data.total) {
                    endlessAdapter.onDataReady(true);
                } else {
                    endlessAdapter.onDataReady(false);
                }
                adapter.notifyDataSetChanged();
                loading = false;
                dismissLoading();
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoading();

                if (records.size() <= 0) {
                    llytNodata.setVisibility(View.VISIBLE);
                }

                // On failure load-more is switched off, and either alert closes the screen when
                // confirmed.
                endlessAdapter.onDataReady(false);
                dismissLoading();
                loading = false;
                // For a message starting with stop, only the text between the first and second
                // dash is shown, e.g. "stop-维护中" shows "维护中".
                if (msg.startsWith("stop")) {
                    alert(msg.split("-", -1)[1], okClicked -> finish());
                } else {
                    alert(CommonUtils.isEmptyOrNull(msg) ? "请求失败" : msg, okClicked -> finish());
                }
            }
        });
    }

    private void init() {
        adapter = new PrescriptionRecordAdapter(records, isHistory);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The endless wrapper supplies the load-more footer and callback around the real adapter,
        // and the RecyclerView is given the wrapper, not the inner adapter.
        endlessAdapter = new EndlessRecyclerViewAdapter(PrescriptionRecordActivity.this, adapter, () -> {
            if (!loading) getData(true);
        });
        rv.setAdapter(endlessAdapter);

        adapter.setListener((type, position) -> {
            // Type 0 opens the order-info dialog after clearing the bill number and time left from
            // an earlier use.
            if (type == 0) {
                selectedPosition = position;
                ((EditText) dialogView.findViewById(R.id.et_billno)).setText("");
                ((TextView) dialogView.findViewById(R.id.tvOrderTime)).setText("");
                dialog.show();
            } else {
                // Status "5" opens the add screen in type 1 mode and passes the record through
                // DataCache under prescriptionData instead of as an intent extra.
                if ("5".equals(records.get(position).status)) {
                    Intent intent = new Intent(PrescriptionRecordActivity.this, PrescriptionAddActivity.class);
                    intent.putExtra("type", 1);
                    DataCache.getInstance().put("prescriptionData", records.get(position));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PrescriptionRecordActivity.this, PrescriptionDetailActivity.class);
                    // Both fromAuditing and isHistory are set from isHistory. The chat is shown
                    // only for status "0".
                    intent.putExtra("fromAuditing", isHistory);
                    intent.putExtra("isHistory", isHistory);
                    intent.putExtra("id",records.get(position).presId);
                    intent.putExtra("showChat", "0".equals(records.get(position).status));
                    intent.putExtra("applyType", records.get(position).type);
                    intent.putExtra("source", records.get(position).source);
                    intent.putExtra("cfNo", records.get(position).cfNo);
                    startActivity(intent);
                }
            }
        });

        dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_order_time, null);
        dialogView.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Both the order number and the order time must be non-empty before anything is sent.
            if (CommonUtils.isEmptyOrNull(((EditText) dialogView.findViewById(R.id.et_billno)).getText().toString())
                    || CommonUtils.isEmptyOrNull(((TextView) dialogView.findViewById(R.id.tvOrderTime)).getText().toString())) {
                toast("请填写信息后再确定！");
                return;
            }

            submitOrderInfo(records.get(selectedPosition).presId, ((EditText) dialogView.findViewById(R.id.et_billno)).getText().toString(), ((TextView) dialogView.findViewById(R.id.tvOrderTime)).getText().toString());
        });

        // The date picker is reset to today on every open; choosing a date then opens the time
        // picker.
        dialogView.findViewById(R.id.tv_select_time).setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePicker.show();
        });

        dialog.setContentView(dialogView);

        // This Calendar is shared by both picker callbacks: the date callback sets year, month and
        // day, and the time callback adds hour and minute before formatting. The pickers are
        // assigned before any click can run these callbacks, so timePicker is set by the time the
        // date callback reads it.
        Calendar calendar = Calendar.getInstance();
        datePicker = new DatePickerDialog(this, (datePicker, i, i1, i2) -> {
            calendar.set(Calendar.YEAR, i);
            calendar.set(Calendar.MONTH, i1);
            calendar.set(Calendar.DAY_OF_MONTH, i2);
            timePicker.show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                calendar.set(Calendar.HOUR_OF_DAY, i);
                calendar.set(Calendar.MINUTE, i1);
                ((TextView) dialogView.findViewById(R.id.tvOrderTime)).setText(CommonUtils.formatDateWithPattern(calendar.getTime(), "yyyy-MM-dd HH:mm:00"));

            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_record);

        isHistory = getIntent().getBooleanExtra("isHistory", false);

        // The bottom bar with the camera and consult buttons is hidden in history mode.
        llytBottom.setVisibility(isHistory ? View.GONE : View.VISIBLE);

        setTitleText("处方记录");

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate means the list is rebuilt from page one each time
        // the screen comes back, for example after the add or detail screens.
        getData(false);
    }

    /**
     * Turns createTime into a day label: 今天 for today, 昨天 for yesterday, otherwise the date as
     * yyyy-MM-dd, and "" when the text does not parse as yyyy-MM-dd HH:mm:ss.
     */
    private String formatHeaderTime(String createTime) {
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Yesterday is computed with a calendar step, so the first day of a month or year
        // correctly matches the last day of the one before.
        yesterday.add(Calendar.DATE, -1);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(createTime);
        } catch (ParseException e) {
        }
        if (date == null) return "";

        Calendar createDate = Calendar.getInstance();
        createDate.setTime(date);

        // Year, month and day are compared separately, so the time of day does not affect the
        // label.
        if (createDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && createDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && createDate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            return "今天";
        } else if (createDate.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && createDate.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)
                && createDate.get(Calendar.DAY_OF_MONTH) == yesterday.get(Calendar.DAY_OF_MONTH)) {
            return "昨天";
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Sends the order number and time for one prescription from the io thread. On success the
     * dialog closes and the list reloads from page one, so the updated record is shown.
     */
    private void submitOrderInfo(String prescriptionId, String billOrderNo, String orderTime) {
        showLoading();

        Observable.create((Observable.OnSubscribe<String>) e -> {

            Map<String, String> map = new HashMap<>();
            map.put("presId", prescriptionId);
            map.put("orderNo", billOrderNo);
            map.put("orderTime", orderTime);

            ApiClient<PrescriptionDetailBean> apiClient = new ApiClient<>();
            // A synchronous call on the io thread; the three values go as a map to the store
            // updateOrderInfo endpoint.
            PrescriptionDetailBean resultBean = apiClient.getMap("v1/prescriptionApply/store/updateOrderInfo", map, PrescriptionDetailBean.class);

            if (resultBean.result) {
                e.onNext("");
            } else {
                // A status of 1000 or above shows the server's errors text; any other failure
                // shows the generic submit-failed text.
                if (CommonUtils.parseIntSafe(resultBean.status) >= 1000) {
                    e.onError(new Throwable(resultBean.errors));
                } else {
                    e.onError(new Throwable("提交失败！"));
                }
            }
            e.onCompleted();

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            // The loading indicator is dismissed in each callback that can run, so it is always
            // hidden whichever path is taken.
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.getInstance().showToast(e.getMessage());
            }

            @Override
            public void onNext(String str) {
                dismissLoading();
                // The dialog closes only on success; after a failure it stays open with the user's
                // input so they can retry.
                dialog.dismiss();
                getData(false);
                toast("提交成功");
            }
        });
    }
}
