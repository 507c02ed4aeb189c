/*
 * Shows the rows of a check order read from DataCache under "checkOrderDetailData", lets the user
 * edit each row's received amount, delete checked rows in edit mode, and submit. onCreate builds
 * the amounts list alongside dataList and passes both to CheckOrderDetailAdapter. The adapter
 * reports checks and amount edits through OnCheckListener so the select-all box and total stay
 * current. submit checks every amount against its row's unsettled value (column 24 minus column
 * 25), writes the amounts into column 18 and puts the list back into DataCache before finishing.
 */
package com.brivalio.hdsec.checkOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.checkOrder.adapter.CheckOrderDetailAdapter;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 单据明细
 */

public class CheckOrderDetailActivity extends BaseActivity {

    /**
     * Rows from DataCache, one list of strings per row; column 24 is shown as the initial amount,
     * column 25 as the settled amount, and column 18 holds the received amount.
     */
    private List<List<String>> dataList;
    @BindView(R.id.lv)
    ListView lv;
    private CheckOrderDetailAdapter adapter;
    @BindView(R.id.llyt_bottom)
    LinearLayout llytBottom;

    private int type;
    private boolean editMode = false;

    @BindView(R.id.llyt_edit)
    LinearLayout llytEdit;
    @BindView(R.id.cb)
    ImageView cb;
    private boolean allSelected = false;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_money2)
    TextView tvMoney2;
    @BindView(R.id.tv_money3)
    TextView tvMoney3;

    /**
     * Parallel to dataList: entry i is row i's received amount as text, so both lists must be
     * reordered or shrunk together.
     */
    private List<String> amounts = new ArrayList<>();

    /**
     * Toggles edit mode: the adapter shows check boxes, and the bottom bar is swapped for the edit
     * bar holding select-all and delete.
     */
    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        editMode = !editMode;
        showMenuText(editMode ? "取消" : "编辑");
        adapter.setCheckMode(editMode);
        llytBottom.setVisibility(editMode ? View.GONE : View.VISIBLE);
        llytEdit.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Flips the select-all state; the listener set in onCreate recomputes it whenever individual
     * checks change.
     */
    @OnClick(R.id.cb)
    public void selectAll() {
        allSelected = !allSelected;
        cb.setImageResource(allSelected ? R.mipmap.cb_active : R.mipmap.cb);
        adapter.selectAll(allSelected);
    }

    /**
     * Rule per row: if unsettled (total - money) is negative the amount must be at least it,
     * otherwise at most it. For example, total 100 and settled 30 allow up to 70, so 120 is
     * rejected. Total 50 and settled 80 require at least -30. The first failing row stops submit
     * before any row is written.
     */
    @OnClick(R.id.tv_submit)
    public void submit() {
        for (int i = 0; i < dataList.size(); i++) {
            double total = CommonUtils.parseDoubleSafe(dataList.get(i).get(24));
            double money = CommonUtils.parseDoubleSafe(dataList.get(i).get(25));
            if (total - money < 0) {
                if (CommonUtils.parseDoubleSafe(amounts.get(i)) < (total - money)) {
                    toast("收款金额不能低于未结金额");
                    return;
                }
            } else {
                if (CommonUtils.parseDoubleSafe(amounts.get(i)) > (total - money)) {
                    toast("收款金额不能大于未结金额");
                    return;
                }
            }
        }
        // Column 18 is written only after every row has passed; an empty amount is stored as "0".
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).set(18, CommonUtils.isEmptyOrNull(amounts.get(i)) ? "0" : amounts.get(i));
        }
        // Stores the edited rows back under the same key onCreate read them from.
        DataCache.getInstance().put("checkOrderDetailData", dataList);
        finish();
    }

    @OnClick(R.id.tv_delete)
    public void delete() {
        // Collects the unchecked rows and their amounts in matching order so the two lists stay
        // aligned by index.
        List<List<String>> temp = new ArrayList<>();
        List<String> temp2 = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (!(adapter.getCheckedPositions().contains(i))) {
                temp.add(dataList.get(i));
                temp2.add(amounts.get(i));
            }
        }
        // Checked positions are cleared because the remaining rows shift to new indices.
        adapter.getCheckedPositions().clear();
        dataList.clear();
        dataList.addAll(temp);

        amounts.clear();
        amounts.addAll(temp2);
        adapter.notifyDataSetChanged();

        // All three totals are recomputed from the remaining rows; with every row deleted they
        // show 0.0.
        double money = 0;
        double money2 = 0;
        double money3 = 0;
        for (int i = 0; i < amounts.size(); i++) {
            money += CommonUtils.parseDoubleSafe(amounts.get(i));
            money2 = CommonUtils.addDecimals(money2, CommonUtils.parseDoubleSafe(dataList.get(i).get(24)));
            money3 = CommonUtils.addDecimals(money3, CommonUtils.parseDoubleSafe(dataList.get(i).get(25)));
        }
        tvMoney.setText(String.valueOf(money));
        tvMoney2.setText("初始金额：" + money2);
        tvMoney3.setText("已结金额：" + money3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_order_detail);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // Type 2 is the history view: submit is hidden and no "编辑" menu text is set.
        if (type == 2) {
            setTitleText("历史单据明细");
            findViewById(R.id.tv_submit).setVisibility(View.GONE);
        } else {
            setTitleText("单据明细");
            showMenuText("编辑");
        }
        dataList = (List<List<String>>) DataCache.getInstance().get("checkOrderDetailData");
        adapter = new CheckOrderDetailAdapter(dataList, amounts, type);
        lv.setAdapter(adapter);
        double totalMoney = 0;
        double totalMoney2 = 0;
        double totalMoney3 = 0;
        // A row whose column 18 parses to zero defaults its amount to its unsettled value; for
        // example, column 24 "100" and column 25 "30" give amount "70.0". Otherwise column 18 is
        // used as the amount. With no rows, tvMoney2 and tvMoney3 are never set here.
        for (int i = 0; i < dataList.size(); i++) {
            if (CommonUtils.parseDoubleSafe(dataList.get(i).get(18)) == 0) {
                totalMoney = CommonUtils.addDecimals(totalMoney,
                        CommonUtils.parseDoubleSafe(dataList.get(i).get(24)) - CommonUtils.parseDoubleSafe(dataList.get(i).get(25)));
                amounts.add(CommonUtils.parseDoubleSafe(dataList.get(i).get(24)) -
                        CommonUtils.parseDoubleSafe(dataList.get(i).get(25)) + "");
            } else {
                totalMoney = CommonUtils.addDecimals(totalMoney, CommonUtils.parseDoubleSafe(dataList.get(i).get(18)));
                amounts.add(CommonUtils.parseDoubleSafe(dataList.get(i).get(18)) + "");
            }
            totalMoney2 = CommonUtils.addDecimals(totalMoney2, CommonUtils.parseDoubleSafe(dataList.get(i).get(24)));
            totalMoney3 = CommonUtils.addDecimals(totalMoney3, CommonUtils.parseDoubleSafe(dataList.get(i).get(25)));
            tvMoney2.setText("初始金额：" + totalMoney2);
            tvMoney3.setText("已结金额：" + totalMoney3);
        }
        tvMoney.setText(String.valueOf(totalMoney));
        adapter.setOnCheckListener(new CheckOrderDetailAdapter.OnCheckListener() {
            @Override
            public void onCheckedChanged(List<Integer> checkedPositionList) {
                // The box shows selected only when every row is checked.
                allSelected = checkedPositionList.size() == dataList.size();
                cb.setImageResource(allSelected ? R.mipmap.cb_active : R.mipmap.cb);
            }

            @Override
            public void onMoneyChanged() {
                // Re-sums the whole amounts list, because the adapter only signals that some
                // amount changed.
                double money = 0;
                for (int i = 0; i < amounts.size(); i++) {
                    money = CommonUtils.addDecimals(money, CommonUtils.parseDoubleSafe(amounts.get(i)));
                }
                tvMoney.setText(String.valueOf(money));
            }
        });
    }
}
