/*
 * Shows the current user's sales figures for one ware, whose ID arrives in the intent extra
 * "wareid". onCreate binds the text views, shows the loading spinner and calls getData. getData
 * queries getpersonalDetailsData on an IO thread with the user and ware IDs and delivers the table
 * on the main thread, where the first row fills the views. The subscription is kept so onDestroy
 * can unsubscribe and no result is delivered after the activity is gone. An empty or failed query
 * dismisses the spinner and shows an alert.
 */
package com.brivalio.hdsec.myResults;

import android.os.Bundle;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import net.tsz.afinal.http.AjaxParams;


public class MySaleSituationActivity extends BaseActivity
{
    private TextView tvUserName;
    private TextView tvWareCode;
    private TextView tvSpec;
    private TextView tvUnit;
    private TextView tvSaleQty;
    private TextView tvSaleAmount;
    private TextView tvSaleProfit;
    private TextView tvSaleTotalTitle;

    /**
     * Column 7 of the first row; it is appended to the quantity, amount and profit and shown in
     * the total title.
     */
    private String unit;

    private Subscription subscription;

    private void findView()
    {
        this.tvUserName = findViewById(R.id.tv_name);
        this.tvWareCode = findViewById(R.id.tv_ware_code);
        this.tvSpec = findViewById(R.id.tv_spec);
        this.tvUnit = findViewById(R.id.tv_unit);
        this.tvSaleQty = findViewById(R.id.tv_sale_qty);
        this.tvSaleAmount = findViewById(R.id.tv_sale_amount);
        this.tvSaleProfit = findViewById(R.id.tv_sale_profit);
        this.tvSaleTotalTitle = findViewById(R.id.tv_saleInfo_total);

    }

    private void getData()
    {

        // The table is emitted only when CommonUtils.isEmptyArray reports it non-empty; otherwise
        // onError shows the no-data alert.
        subscription = Observable.create((Observable.OnSubscribe<String[][]>) emitter -> {

            AjaxParams rpp = new AjaxParams();
            rpp.put("salerId", PrefStore.getInstance().get("key_userid"));
            rpp.put("wareId", getIntent().getStringExtra("wareid"));

            String[][] result = new ApiClient<>().queryTable("getpersonalDetailsData", rpp);

            if (!CommonUtils.isEmptyArray(result)) {
                emitter.onNext(result);
                emitter.onCompleted();
            } else {
                emitter.onError(new Throwable(""));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String[][]>() {

                    @Override
                    public void onCompleted() {

                        // Runs after onNext, so the spinner stays until the fields have been
                        // filled.
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        dismissLoading();
                        alert("没有查询到数据");
                    }

                    @Override
                    public void onNext(String[][] result) {
                        // Only the first row is read; it must hold at least eight columns, since
                        // index 7 is read.
                        if (result.length > 0 && result[0] != null && result[0].length != 0) {
                            unit = result[0][7];
                            tvUserName.setText(result[0][0] == null ? ""
                                    : result[0][0]);
                            tvWareCode.setText(result[0][1] == null ? ""
                                    : result[0][1]);
                            tvSpec.setText(result[0][2] == null ? ""
                                    : result[0][2]);
                            tvUnit.setText(result[0][3] == null ? ""
                                    : result[0][3]);

                            // Example: "12.00" with unit "kg" shows "12kg", while "12.50" stays
                            // "12.50kg".
                            if (CommonUtils.isEmptyOrNull(result[0][4])) {
                                tvSaleQty.setText("");
                            } else {
                                // replace drops a ".00" fraction, then the unit is appended; a
                                // null unit appends "null".
                                tvSaleQty.setText(result[0][4].replace(".00",
                                        "") + unit);
                            }
                            if (CommonUtils.isEmptyOrNull(result[0][5])) {
                                tvSaleAmount.setText("");
                            } else {
                                tvSaleAmount.setText(result[0][5].replace(".00",
                                        "") + unit);
                            }
                            if (CommonUtils.isEmptyOrNull(result[0][6])) {
                                tvSaleProfit.setText("");
                            } else {
                                tvSaleProfit.setText(result[0][6].replace(".00",
                                        "") + unit);
                            }
                            tvSaleTotalTitle.setText("个人销售量 ( " + unit + " )");
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sale_situation);

        setTitleText("个人销售情况");

        findView();

        // Dismissed by either onCompleted or onError in getData.
        showLoading();

        getData();
    }

    @Override
    protected void onDestroy()
    {
        // Unsubscribing stops delivery to the observer, so no views are updated after destruction.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
