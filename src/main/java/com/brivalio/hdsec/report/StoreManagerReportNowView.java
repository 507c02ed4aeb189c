/*
 * Shows the selected store's figures for today: sales, gross profit and its rate, customer flow,
 * the out-of-stock count and per-category shares. The constructor binds the views and starts the
 * gross-profit role check, which admins skip; the check's callback receives this view. setbus must
 * be called before onResume, which runs the three salesReportOfShopowner queries on an IO thread
 * with that busno and fills the views on the main thread. Tapping the out-of-stock line opens the
 * detail screen for the same store.
 */
package com.brivalio.hdsec.report;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.report.adapter.StoreManagerReportNowCategoryAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.view.BaseView;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 店长速报-实时：所选门店今天到此刻的销售额、毛利额与毛利率（有毛利权限才显示）、客流量，缺货品数（点开看缺货明细），
 * 近30天各品类的销售占比。
 */
public class StoreManagerReportNowView extends BaseView {

    /**
     * Unlike the other views, the four gross-profit views are package-visible, and
     * StoreManagerReportNowCallback receives them through this view.
     */
    TextView grossProfitLabel;
    TextView grossProfitValue;
    TextView grossProfitRateLabel;
    TextView grossProfitRateValue;
    private final TextView tvSales;
    private final TextView tvFlow;
    private final TextView tvOos;
    private final StoreManagerReportNowCategoryAdapter categoryAdapter = new StoreManagerReportNowCategoryAdapter(new ArrayList<>());
    private String busNo;

    public StoreManagerReportNowView(Context context) {
        super(context, R.layout.view_store_manager_report_now);
        grossProfitLabel = findViewById(R.id.tv_now_profit_label);
        grossProfitValue = findViewById(R.id.tv_now_profit);
        grossProfitRateLabel = findViewById(R.id.tv_now_profit_rate_label);
        grossProfitRateValue = findViewById(R.id.tv_now_profit_rate);
        tvSales = findViewById(R.id.tv_now_sales);
        tvFlow = findViewById(R.id.tv_now_flow);
        tvOos = findViewById(R.id.tv_now_oos);
        ((ListView) findViewById(R.id.lv_now_category)).setAdapter(categoryAdapter);
        // busNo is read at tap time, so the detail screen gets the store from the latest setbus
        // call.
        tvOos.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), StoreManagerReportOOSDetailActivity.class)
                .putExtra("busno", busNo).putExtra("busname", PrefStore.getInstance().get("key_mdse_query_busname"))));
        // 毛利只给有毛利权限的人看，同期间报表页
        CommonUtils.checkAdminStatus(isAdmin -> {
            if (isAdmin) {
                // Admins skip the role request, and the callback runs directly with a null result.
                new StoreManagerReportNowCallback(this).onSuccess(null);
            } else {
                new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec//singleItem/getuserrole", grossProfitRoleParams(),
                        new StoreManagerReportNowCallback(this), BaseResult.class);
            }
        });
    }

    /** The role check of seeing gross profit (as the period pages ask it). */
    static AjaxParams grossProfitRoleParams() {
        // Built fresh on each call from the stored user, customer and group ids, plus fixed
        // source, code and version fields; SaleDetailReportActivity sends the same parameters.
        AjaxParams params = new AjaxParams();
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
        params.put("sourceType", "ml");
        params.put("sourceId", "ml");
        params.put("code", "ckml");
        params.put("version", "1971");
        return params;
    }

    public void setbus(String busNo) {
        this.busNo = busNo;
    }

    @Override
    public void onResume(int value) {
        showLoading();
        Observable.create((Observable.OnSubscribe<List<List<List<String>>>>) subscriber -> {
            List<List<List<String>>> answers = new ArrayList<>();
            // 今日数字 [销售额, 毛利额, 客流量]、品类占比 [品类, %]、缺货商品
            for (String action : new String[]{"salesReportOfShopowner1", "salesReportOfShopowner2", "salesReportOfShopowner3"}) {
                // The three queries run one after another in this order, and answers keeps that
                // order: index 0 holds today's figures, 1 the category rows and 2 the out-of-stock
                // rows.
                List<List<String>> rows = new ApiClient<String>().queryRows(action, new AjaxParams("busno", busNo));
                // A null or empty answer becomes an empty list, so every index read below exists.
                answers.add(rows == null || CommonUtils.isEmptyNestedList(rows) ? new ArrayList<>() : rows);
            }
            subscriber.onNext(answers);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(answers -> {
            dismissLoading();
            // Only the first row of today's answer is read; without one, every figure shows as
            // zero.
            List<String> today = answers.get(0).isEmpty() ? null : answers.get(0).get(0);
            double sales = today == null ? 0 : Double.parseDouble(today.get(0));
            double profit = today == null ? 0 : Double.parseDouble(today.get(1));
            tvSales.setText(String.format("%.2f元", sales));
            grossProfitValue.setText(String.format("%.2f元", profit));
            // The rate is profit over sales as a percentage, e.g. 500 over 2000 gives "25.00%";
            // zero sales show "0%" instead of dividing by zero.
            grossProfitRateValue.setText(sales == 0 ? "0%" : String.format("%.2f%%", profit / sales * 100));
            tvFlow.setText(String.format("%s人次", today == null ? "0" : today.get(2)));
            categoryAdapter.setRows(answers.get(1));
            // The count is the number of out-of-stock rows, e.g. 3 rows give "缺货3品，点击查看".
            tvOos.setText(String.format("缺货%d品，点击查看", answers.get(2).size()));
        }, e -> {
            dismissLoading();
            alert(getResources().getString(R.string.load_data_failed));
        });
    }
}
