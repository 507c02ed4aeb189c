/*
 * Shows the goods of one drug order, whose bill number comes from the intent, and lets the user
 * save usage, dosage and frequency for each item. onCreate binds the adapter to the shared
 * products list and calls getData only when a bill number is present. getData fills that list on
 * the main thread and then calls loadRequiredFields, which stores the per-field rules and passes
 * them to the adapter; if those rules cannot be loaded, the screen closes. submit checks every
 * product against those rules and sends one batch, then closes the screen on success.
 */
package com.brivalio.hdsec.prescription;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.PrescriptionProductBean;
import com.brivalio.hdsec.bean.PrescriptionRequiredField;
import com.brivalio.hdsec.net.MedicalApi;
import com.brivalio.hdsec.net.StatusCallback;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.prescription.adapter.PrescriptionProductListAdapter;
import com.brivalio.hdsec.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

/**
 * 处方商品列表
 */
public class PrescriptionProductListActivity extends BaseActivity {

    @BindView(R.id.lv)
    NoScrollListView lv;//商品列表
    /**
     * Shown only when the screen was opened for auditing and not as history; see onCreate.
     */
    @BindView(R.id.btn_submit)
    Button btnSubmit;//提交按钮

    private PrescriptionProductListAdapter adapter;
    private String billNo;//药品订单号,用于查询药品列表
    /**
     * Defaults to true when the intent has no fromAuditing extra, so the submit button then
     * depends only on isHistory.
     */
    private boolean fromAuditing = true;

    private boolean isHistory = false;//是否为历史记录

    /**
     * The same list instance is handed to the adapter, so appending here and then notifying the
     * adapter refreshes the rows; submit reads usage, dosage and frequency back from these
     * objects.
     */
    private List<PrescriptionProductBean.DataBean> products = new ArrayList<>();

    /**
     * Null until loadRequiredFields succeeds; keyed by usageForm, dosage and frequency, each entry
     * holding a required flag, an optional regex and an error message.
     */
    private Map<String, PrescriptionRequiredField.Data> requiredFields;//药品录入要求字段

    @OnClick({R.id.btn_submit})
    public void submit() {
        // When the field requirements have not loaded yet, nothing can be validated, so submitting
        // before loadRequiredFields succeeds does nothing.
        if (requiredFields == null) {
            return;
        }
        // The regexes are read once before the loop; a null regex turns off the format check for
        // that field.
        String usageRegex = requiredFields.get("usageForm").getRegex();
        String dosageRegex = requiredFields.get("dosage").getRegex();
        String frequencyRegex = requiredFields.get("frequency").getRegex();

        // With an empty product list nothing is validated, no loading indicator appears and no
        // request is sent.
        if (products.size() > 0) {
            showLoading();
            JsonArray goods = new JsonArray();
            for (int i = 0; i < products.size(); i++) {
                PrescriptionProductBean.DataBean product = products.get(i);

                // Checks run per product in a fixed order: usage, then dosage, then frequency,
                // each as required-then-format. The first failure hides the loading indicator,
                // shows one toast and aborts the whole submit, so no partial batch is sent.
                if (requiredFields.get("usageForm").getRequired() && CommonUtils.isEmptyOrNull(product.usageForm)) {
                    dismissLoading();
                    toast("请输入药品用法");
                    return;
                }
                // The format check is skipped for an empty value, which only the required check
                // handles. The pattern is anchored as a whole-string match, e.g. regex \d+ becomes
                // ^\d+$, so "2" passes and "2片" fails.
                if (usageRegex != null && !CommonUtils.isEmptyOrNull(product.usageForm) && !product.usageForm.matches(String.format("^%s$", usageRegex))) {
                    dismissLoading();
                    toast(requiredFields.get("usageForm").getErrorMsg());
                    return;
                }

                if (requiredFields.get("dosage").getRequired() && CommonUtils.isEmptyOrNull(product.dosage)) {
                    dismissLoading();
                    toast("请输入药品用量");
                    return;
                }
                if (dosageRegex != null && !CommonUtils.isEmptyOrNull(product.dosage) && !product.dosage.matches(String.format("^%s$", dosageRegex))) {
                    dismissLoading();
                    toast(requiredFields.get("dosage").getErrorMsg());
                    return;
                }

                if (requiredFields.get("frequency").getRequired() && CommonUtils.isEmptyOrNull(product.frequency)) {
                    dismissLoading();
                    toast("请输入服用频次");
                    return;
                }
                if (frequencyRegex != null && !CommonUtils.isEmptyOrNull(product.frequency) && !product.frequency.matches(String.format("^%s$", frequencyRegex))) {
                    dismissLoading();
                    toast(requiredFields.get("frequency").getErrorMsg());
                    return;
                }

                // Only products that passed every check reach this point, and each one adds a
                // single entry with its goods id and three text fields.
                JsonObject data = new JsonObject();
                data.addProperty("goodsId", product.goodsId);
                data.addProperty("usageForm", product.usageForm);
                data.addProperty("dosage", product.dosage);
                data.addProperty("frequency", product.frequency);
                goods.add(data);
            }

            // All products go in one updateErpGoods call; the loading indicator stays up until
            // this call answers.
            MedicalApi.Companion.create().updateErpGoods(goods).enqueue(new StatusCallback<BaseResult2>() {
                @Override
                public void onSuccess(Call<BaseResult2> call, Response<BaseResult2> response) {
                    dismissLoading();
                    toast("保存成功");
                    finish();
                }

                @Override
                public void onError(int code, String msg) {
                    dismissLoading();
                    // A blank server message falls back to the generic failure text, and the
                    // screen stays open so the user can retry.
                    toast(CommonUtils.isEmptyOrNull(msg) ? "保存失败" : msg);
                }
            });
        }
    }

    /**
     * 获取用法、用量及使用频次录入要求
     */
    private void loadRequiredFields() {
        // Called only from getData's onNext, after the product list has arrived. It also dismisses
        // the loading indicator that getData showed, so the indicator covers both requests.
        MedicalApi.Companion.create().getRequiredFieldsPreDrug().enqueue(new StatusCallback<PrescriptionRequiredField>() {
            @Override
            public void onSuccess(Call<PrescriptionRequiredField> call, Response<PrescriptionRequiredField> response) {
                dismissLoading();
                // Missing body or data is handled like a network error: toast and close, because
                // submit cannot validate without the rules.
                if (response.body() != null && response.body().getData() != null) {
                    requiredFields = response.body().getData();
                    adapter.setRequiredFields(requiredFields);
                } else {
                    toast("数据获取失败，请重试");
                    finish();
                }
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoading();
                toast("数据获取失败，请重试");
                finish();
            }
        });
    }

    /**
     * Runs only when billNo is non-empty. It fetches the goods for billNo and, on success, chains
     * to loadRequiredFields.
     */
    private void getData() {
        showLoading();
        // The product list is fetched off the main thread; products is filled in the main-thread
        // callback before it calls notifyDataSetChanged.
        Observable.create((Observable.OnSubscribe<List<PrescriptionProductBean.DataBean>>) e -> {

            ApiClient<PrescriptionProductBean> apiClient = new ApiClient<>();
            // A synchronous GET on the io thread; the path is the erpGoods endpoint followed by
            // the bill number.
            PrescriptionProductBean resultBean = apiClient.getForm("v1/erpGoods/" + billNo, null, PrescriptionProductBean.class);
            if (resultBean.result) {
                // A successful reply with a null or empty list is reported as an error so the user
                // sees the no-data text.
                if (resultBean.data != null && resultBean.data.size() > 0) {
                    e.onNext(resultBean.data);
                    e.onCompleted();
                } else {
                    e.onError(new Throwable("暂无数据！"));
                }
            } else {
                // A status of 1000 or above shows the server's errors text. Any lower status sends
                // an empty message, which onError turns into the no-data toast.
                if (CommonUtils.parseIntSafe(resultBean.status) >= 1000) {
                    e.onError(new Throwable(resultBean.errors));
                } else {
                    e.onError(new Throwable(""));
                }
            }
            e.onCompleted();

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<PrescriptionProductBean.DataBean>>() {
            // Left empty because on success the loading indicator is dismissed by
            // loadRequiredFields, not here.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                if (CommonUtils.isEmptyOrNull(e.getMessage())) {
                    toast("暂无数据！");
                } else {
                    toast(e.getMessage());
                }
            }

            @Override
            public void onNext(List<PrescriptionProductBean.DataBean> list) {
                products.addAll(list);
                adapter.notifyDataSetChanged();
                //加载录入要求
                loadRequiredFields();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_product_list);

        // The bill number is read from the intent extra named billno.
        billNo = getIntent().getStringExtra("billno");
        fromAuditing = getIntent().getBooleanExtra("fromAuditing", true);
        isHistory = getIntent().getBooleanExtra("isHistory", false);

        // For example, fromAuditing true with isHistory false shows the button, and any history
        // view hides it.
        btnSubmit.setVisibility(fromAuditing && !isHistory ? View.VISIBLE : View.GONE);

        setTitleText("商品详情");
        // The adapter gets the same products list and both mode flags before any data is loaded.
        adapter = new PrescriptionProductListAdapter(products, fromAuditing, isHistory);
        lv.setAdapter(adapter);

        if (CommonUtils.isEmptyOrNull(billNo)) {
            toast("暂无数据");
        } else {
            getData();
        }

    }
}
