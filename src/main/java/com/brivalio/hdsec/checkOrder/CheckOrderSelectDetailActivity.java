/*
 * Lists pending-pay bills (type 0) or bill details (type 1) for a customer and sub-account, lets
 * the user check rows, and shows the checked count and total amount. getData runs the query on an
 * IO thread with filters from the intent. In detail mode it drops rows already in the shared
 * "checkOrderDetailData" cache. On submit, bill mode fetches the details of the checked bills,
 * while detail mode uses the checked rows directly. Either way the rows are appended to that
 * cache, and then CheckOrderDetailQueryActivity and this screen close. The cache entry must
 * already hold a list, since getData and cacheCheckedDetails call size on it.
 */
package com.brivalio.hdsec.checkOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.checkOrder.adapter.CheckOrderSelectDetailAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.PrefStore;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class CheckOrderSelectDetailActivity extends BaseActivity {

    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.iv_cb)
    ImageView ivCb;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.rlyt_nodata)
    RelativeLayout rlytNoData;
    @BindView(R.id.tv_price)
    TextView tvPrice;

    private CheckOrderSelectDetailAdapter adapter;

    private boolean allSelected = false;
    private List<List<String>> rows = new ArrayList<>();
    /**
     * 0 selects bill mode and 1 selects detail mode; the value changes the query, the price
     * column, the dedupe step and the submit path.
     */
    private int selectType = 0;

    private String startTime, endTime, customId, secondAccountId;
    private String billNo, wareId;

    /**
     * Sums the amount column of each checked row: column 9 in bill mode, column 18 in detail mode.
     * Parsing goes through parseDoubleSafe and addition through addDecimals. For example, checked
     * rows holding 1.10 and 2.20 give 3.3.
     */
    private void updatePrice() {
        double sellAmt = 0;
        for (int i = 0; i < adapter.getCheckedPositions().size(); i++) {
            List<String> row = rows.get(adapter.getCheckedPositions().get(i));
            if (selectType == 0) {
                sellAmt = CommonUtils.addDecimals(sellAmt, CommonUtils.parseDoubleSafe(row.get(9)));
            } else {
                sellAmt = CommonUtils.addDecimals(sellAmt, CommonUtils.parseDoubleSafe(row.get(18)));
            }
        }
        tvPrice.setText(String.valueOf(sellAmt));
    }

    private void getData() {

        showLoading();
        rows.clear();

        rx.Observable.create((rx.Observable.OnSubscribe<List<List<String>>>) emitter -> {

            // The placeholder for blank filters is the two-character "''" when the isH2 preference
            // equals "H2", and a single space otherwise.
            String validStart = "H2".equals(PrefStore.getInstance().get("isH2")) ? "''" : " ";

            net.tsz.afinal.http.AjaxParams rp = new net.tsz.afinal.http.AjaxParams();
            rp.put("customid", customId);
            rp.put("subitemid", secondAccountId);
            rp.put("starttime", CommonUtils.isEmptyOrNull(startTime) ? validStart : startTime);
            rp.put("endtime", CommonUtils.isEmptyOrNull(endTime) ? validStart : endTime);
            rp.put("billno", CommonUtils.isEmptyOrNull(billNo) ? validStart : billNo);
            rp.put("wareid", CommonUtils.isEmptyOrNull(wareId) ? validStart : wareId);
            // payno falls back to "''" whatever the H2 setting is, unlike the other filters.
            rp.put("payno", CommonUtils.isEmptyOrNull(getIntent().getStringExtra("payno")) ? "''" : getIntent().getStringExtra("payno"));
            String hookSheet_pendingPay_bill = selectType == 0 ? "hookSheet_pendingPay_bill" : "hookSheet_pendingPay_detail";

            List<List<String>> rows = new ApiClient().queryRows(hookSheet_pendingPay_bill, rp);

            List<List<String>> checkedDetails = (List<List<String>>) DataCache.getInstance().get("checkOrderDetailData");

            // In detail mode, drop rows that are already in the cached selection
            for (int i = 0; i < checkedDetails.size(); i++) {
                List<String> checkedRow = checkedDetails.get(i);
                for (int j = 0; j < rows.size(); j++) {
                    List<String> row = rows.get(j);
                    // Column 27 of a cached row holds what cacheCheckedDetails copied from column
                    // 25, so equal values mean the same detail. The break removes at most one
                    // fresh row per cached row.
                    if (selectType == 1 && checkedRow.get(27).equals(row.get(25))) {
                        rows.remove(j);
                        break;
                    }
                }
            }

            // An empty result, including one emptied by the dedupe, goes to onError and shows the
            // no-data panel.
            if (CommonUtils.isEmptyNestedList(rows)) {

                emitter.onError(new Throwable(""));

            } else {

                emitter.onNext(rows);
                emitter.onCompleted();

            }

        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<List<String>>>() {
                    @Override
                    public void onError(Throwable e) {
                        rlytNoData.setVisibility(View.VISIBLE);
                        dismissLoading();
                        toast("暂无数据");
                    }


                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(List<List<String>> rows) {
                        // The panel is hidden again here because an earlier empty load may have
                        // shown it.
                        rlytNoData.setVisibility(View.GONE);
                        CheckOrderSelectDetailActivity.this.rows.addAll(rows);
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    @OnClick(R.id.iv_cb)
    public void selectAll() {

        // Toggles the select-all state. Selecting shows the full row count on the button.
        // Deselecting resets the count and price labels, and updatePrice then recomputes from the
        // adapter's checked positions.
        allSelected = !allSelected;

        if (allSelected) {
            ivCb.setImageResource(R.drawable.mx_ystz);
            tvSubmit.setText(String.format("确定(%s)", rows.size()));
        } else {
            ivCb.setImageResource(R.drawable.mx_ystz_no);
            tvSubmit.setText(String.format("确定(%s)", 0));
            tvPrice.setText("0");
        }

        adapter.selectAll(allSelected);

        updatePrice();
    }

    @OnClick(R.id.tv_submit)
    public void submit() {

        // Submitting needs at least one checked row; otherwise only a prompt is shown.
        if (adapter.getCheckedPositions().size() <= 0) {
            toast("请至少选择一个项目");
            return;
        }

        if (selectType == 0) {

            showLoading();

            rx.Observable.create((rx.Observable.OnSubscribe<List<List<String>>>) emitter -> {

                net.tsz.afinal.http.AjaxParams rp = new net.tsz.afinal.http.AjaxParams();
                String detailParam = "";

                for (int i = 0; i < adapter.getCheckedPositions().size(); i++) {
                    List<String> row = rows.get(adapter.getCheckedPositions().get(i));
                    // Each checked bill becomes a quoted triple of column 5, column 3 and the ware
                    // id, or a space if it is blank. For example, two bills give ["B1,C1,
                    // ","B2,C2, "] once bracketed below.
                    detailParam += String.format("\"%s,%s,%s\"", row.get(5), row.get(3), CommonUtils.isEmptyOrNull(wareId) ? " " : wareId);
                    if (i < adapter.getCheckedPositions().size() - 1) {
                        detailParam += ",";
                    }
                }

                rp.put("custom_pay_list", "[" + detailParam + "]");
                List<List<String>> rows = new ApiClient().queryRows("hookSheet_pendingPay_bill_detail", rp);

                if (CommonUtils.isEmptyNestedList(rows)) {
                    emitter.onError(new Throwable(""));
                } else {
                    // The cache is filled on the IO thread before onNext, so it is complete when
                    // the screens close.
                    cacheCheckedDetails(rows);
                    emitter.onNext(rows);
                    emitter.onCompleted();
                }

            }).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Observer<List<List<String>>>() {
                        @Override
                        public void onError(Throwable e) {
                            toast("选择的单据没有明细数据");
                            dismissLoading();
                        }

                        @Override
                        public void onCompleted() {
                            dismissLoading();
                        }

                        @Override
                        public void onNext(List<List<String>> rows) {
                            // Closing the query activity as well as this one lets the user land
                            // back past both screens after choosing.
                            CheckOrderDetailQueryActivity.closeActivity();
                            finish();
                        }
                    });

        } else {

            // The checked rows are copied into a new list because cacheCheckedDetails removes
            // duplicates from its argument, and this.rows must stay intact for the adapter.
            List<List<String>> rows = new ArrayList<>();
            for (int i = 0; i < adapter.getCheckedPositions().size(); i++) {
                rows.add(this.rows.get(adapter.getCheckedPositions().get(i)));
            }

            cacheCheckedDetails(rows);

            CheckOrderDetailQueryActivity.closeActivity();
            finish();
        }

    }

    // Appends the given rows to the cached detail list, skipping rows already cached
    private void cacheCheckedDetails(List<List<String>> rows) {

        // The cached list is updated in place and then stored again under the same key.
        List<List<String>> checkedDetails = (List<List<String>>) DataCache.getInstance().get("checkOrderDetailData");

        for (int i = 0; i < checkedDetails.size(); i++) {
            List<String> checkedRow = checkedDetails.get(i);
            for (int j = 0; j < rows.size(); j++) {
                List<String> row = rows.get(j);
                // Fresh rows are matched to cached ones by fresh column 25 against cached column
                // 27, and each cached row removes at most one duplicate.
                if (checkedRow.get(27).equals(row.get(25))) {
                    rows.remove(j);
                    break;
                }
            }
        }

        // Each remaining row is reshaped into a 28-column cache row. Fixed blanks, "0" flags, the
        // customer id and the user id at positions 20 and 22 are mixed with fresh columns. The
        // unique id lands at position 27.
        for (int j = 0; j < rows.size(); j++) {
            List<String> row = rows.get(j);
            List<String> newRow = new ArrayList<>();
            newRow.add(row.get(23));
            newRow.add("");
            newRow.add(customId);
            newRow.add("");
            newRow.add("");
            newRow.add(row.get(6));
            newRow.add(row.get(0));
            newRow.add(row.get(2));
            newRow.add(row.get(7));
            newRow.add(row.get(8));
            newRow.add(row.get(9));
            newRow.add(row.get(10));
            newRow.add(row.get(11));
            newRow.add(row.get(12));
            newRow.add(row.get(13));
            newRow.add(row.get(14));
            newRow.add("");
            newRow.add("0");
            // Position 18 is column 17 minus column 19; for example, 100 and 30 give "70.0".
            newRow.add(String.valueOf(CommonUtils.parseDoubleSafe(row.get(17)) - CommonUtils.parseDoubleSafe(row.get(19))));
            newRow.add("");
            newRow.add(PrefStore.getInstance().get("key_userid"));
            newRow.add("0");
            newRow.add(PrefStore.getInstance().get("key_userid"));
            newRow.add("");
            newRow.add(row.get(17));
            newRow.add(row.get(19));
            newRow.add(row.get(24));
            newRow.add(row.get(25));// 存储唯一id
            checkedDetails.add(newRow);
        }

        DataCache.getInstance().put("checkOrderDetailData", checkedDetails);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_order_select_detail);

        Intent dit = getIntent();
        selectType = dit.getIntExtra("type", 0);
        startTime = dit.getStringExtra("startTime");
        endTime = dit.getStringExtra("endTime");
        billNo = dit.getStringExtra("billno");
        wareId = dit.getStringExtra("wareId");
        customId = dit.getStringExtra("customid");
        secondAccountId = dit.getStringExtra("secondAccountId");

        setTitleText(selectType == 0 ? "选择单据" : "选择明细");

        // The adapter wraps the shared rows list before getData runs, so the query callback's
        // addAll and notify reach it.
        adapter = new CheckOrderSelectDetailAdapter(rows, selectType);
        lv.setAdapter(adapter);

        getData();

        adapter.setOnCheckListener(checkedPositions -> {

            // The select-all icon turns on only when every row is checked; for example, 3 of 3
            // checked turns it on, and 2 of 3 turns it off.
            if (checkedPositions.size() == rows.size()) {
                allSelected = true;
                ivCb.setImageResource(R.drawable.mx_ystz);
            } else {
                allSelected = false;
                ivCb.setImageResource(R.drawable.mx_ystz_no);
            }

            // The button label and the total are refreshed on every check change, so they always
            // match the adapter's checked positions.
            tvSubmit.setText(String.format("确定(%s)", checkedPositions.size()));

            updatePrice();

        });

    }

}
