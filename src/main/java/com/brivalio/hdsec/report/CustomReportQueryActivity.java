package com.brivalio.hdsec.report;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.CustomReportQueryBean;
import com.brivalio.hdsec.bean.CustomReportQueryParamsBean;
import com.brivalio.hdsec.report.adapter.CustomReportQueryAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.PrefStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 自定义报表-查询条件：报表的查询字段（下拉、文本、日期），每个字段可加多个条件（并且/或者），
 * 查询后条件交给详情页（DataCache "queryParams"），并按报表记住，下次打开详情页仍按此查询。
 */
public class CustomReportQueryActivity extends BaseActivity {

    /** 详情页以此作请求码，查询后以此作结果码返回。 */
    public static final int resultCode = 1001;
    private static final String[] OPERATORS = {"=", "<>", ">", ">=", "<", "<=", "包含"};

    private final List<CustomReportQueryBean.DataBean.ReportsDefinedSelectsBean> selects = new ArrayList<>();
    private CustomReportQueryAdapter adapter;
    private String reportsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_report_query);
        setTitleText("查询条件");
        reportsId = getIntent().getStringExtra("reportsId");
        adapter = new CustomReportQueryAdapter(selects);
        adapter.setMyOnClickListener(new CustomReportQueryAdapter.OnOperateClickListener() {
            @Override
            public void onIconClick(int position) {
                Object[] at = adapter.getOperateAt(position);
                CustomReportQueryBean.DataBean.ReportsDefinedSelectsBean select = (CustomReportQueryBean.DataBean.ReportsDefinedSelectsBean) at[0];
                CustomReportQueryBean.OperateBean operate = (CustomReportQueryBean.OperateBean) at[1];
                if (operate.isLast) {
                    operate.isLast = false;
                    select.operateData.add(newOperate(select));
                } else {
                    select.operateData.remove(operate);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onOperatorClick(View view, String currentOperator, int position) {
                CustomReportQueryBean.OperateBean operate = (CustomReportQueryBean.OperateBean) adapter.getOperateAt(position)[1];
                new AlertDialog.Builder(CustomReportQueryActivity.this).setItems(OPERATORS, (dialog, which) -> {
                    operate.operator = OPERATORS[which];
                    adapter.notifyDataSetChanged();
                }).show();
            }

            @Override
            public void onTextChanged(String text, int position) {
                ((CustomReportQueryBean.OperateBean) adapter.getOperateAt(position)[1]).value = text;
            }

            @Override
            public void onAndOrClick(int position) {
                CustomReportQueryBean.OperateBean operate = (CustomReportQueryBean.OperateBean) adapter.getOperateAt(position)[1];
                operate.isOr = !operate.isOr;
                adapter.notifyDataSetChanged();
            }
        });
        ((ListView) findViewById(R.id.lv)).setAdapter(adapter);
        findViewById(R.id.btn_query).setOnClickListener(v -> query());

        String saved = PrefStore.getInstance().getUserValue("key_custom_report_query_data_" + reportsId);
        if (!CommonUtils.isEmptyOrNull(saved)) {
            selects.addAll(new Gson().fromJson(saved,
                    new TypeToken<List<CustomReportQueryBean.DataBean.ReportsDefinedSelectsBean>>() {}.getType()));
            adapter.notifyDataSetChanged();
        } else {
            loadSelects();
        }
    }

    private static CustomReportQueryBean.OperateBean newOperate(CustomReportQueryBean.DataBean.ReportsDefinedSelectsBean select) {
        CustomReportQueryBean.OperateBean operate = new CustomReportQueryBean.OperateBean();
        operate.operator = CommonUtils.isEmptyOrNull(select.operator) ? "=" : select.operator;
        operate.isLast = true;
        return operate;
    }

    /** 报表的查询字段；有下拉语句的字段先查出下拉项（每行：值、显示名）。 */
    private void loadSelects() {
        showLoading();
        Observable.create((Observable.OnSubscribe<List<CustomReportQueryBean.DataBean.ReportsDefinedSelectsBean>>) subscriber -> {
            Map<String, String> params = new HashMap<>();
            params.put("reportsId", reportsId);
            params.put("userId", PrefStore.getInstance().get("key_userid"));
            CustomReportQueryBean bean = new ApiClient<CustomReportQueryBean>().getPublic(
                    "http://server.example:8080/app/report/listReportsDefinedSelects", params, CustomReportQueryBean.class);
            if (bean == null || bean.data == null || bean.data.reportsDefinedSelects == null) {
                subscriber.onError(new Throwable(getString(R.string.alert_toast_load_data_fail)));
                return;
            }
            for (CustomReportQueryBean.DataBean.ReportsDefinedSelectsBean select : bean.data.reportsDefinedSelects) {
                select.operateData = new ArrayList<>();
                CustomReportQueryBean.OperateBean operate = newOperate(select);
                operate.value = select.defaultValue;
                select.operateData.add(operate);
                select.showDownData = new ArrayList<>();
                if (!CommonUtils.isEmptyOrNull(select.downStatement)) {
                    List<List<String>> rows = new ApiClient<>().querySql(select.downStatement);
                    select.downData = rows == null || CommonUtils.isEmptyNestedList(rows) ? new ArrayList<>() : rows;
                    for (List<String> row : select.downData) {
                        select.showDownData.add(row.get(row.size() > 1 ? 1 : 0));
                    }
                }
            }
            subscriber.onNext(bean.data.reportsDefinedSelects);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
            dismissLoading();
            selects.addAll(list);
            adapter.notifyDataSetChanged();
        }, e -> {
            dismissLoading();
            alert(e.getMessage());
        });
    }

    /** 有值的条件（下拉项的显示名换成它的值）交给详情页，并按报表记住条件与表单。 */
    private void query() {
        List<CustomReportQueryParamsBean> params = new ArrayList<>();
        for (CustomReportQueryBean.DataBean.ReportsDefinedSelectsBean select : selects) {
            if (select.operateData == null) continue;
            for (CustomReportQueryBean.OperateBean operate : select.operateData) {
                String value = operate.value == null ? "" : operate.value.trim();
                if (value.isEmpty()) continue;
                if (select.downData != null) {
                    for (List<String> row : select.downData) {
                        if (value.equals(row.get(row.size() > 1 ? 1 : 0))) value = row.get(0);
                    }
                }
                CustomReportQueryParamsBean param = new CustomReportQueryParamsBean();
                param.labelName = select.labelName;
                param.tableName = select.tableName;
                param.dataType = select.dataType;
                param.isMissing = String.valueOf(select.isMissing);
                param.value = value;
                param.isStoredProcedure = select.isStoredProcedure;
                param.lineName = select.lineName;
                param.operator = operate.operator;
                // how this condition joins the field's earlier ones: the bean has no other place for it
                param.wildcard = operate.isOr ? "or" : "and";
                param.defaultValue = select.defaultValue;
                param.chinese = select.chinese;
                params.add(param);
            }
        }
        String json = new Gson().toJson(params);
        PrefStore.getInstance().putUserValue("key_custom_report_query_params_" + reportsId, json);
        PrefStore.getInstance().putUserValue("key_custom_report_query_data_" + reportsId, new Gson().toJson(selects));
        DataCache.getInstance().put("queryParams", json);
        setResult(resultCode);
        finish();
    }
}
