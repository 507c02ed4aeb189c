/*
 * Lists stores with their total composite ranking and filters them by a keyword. On an IO thread,
 * getData collects the trimmed store codes returned by "getBus2". It keeps only the
 * "salesBusnoRankReport_total" rows whose trimmed first column is among those codes. On the main
 * thread these rows fill allRows, and search copies the matching ones into shownRows, the list the
 * adapter reads. Tapping a row stores its code and name in PrefStore and opens StoreRankActivity.
 */
package com.brivalio.hdsec.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.report.adapter.StoreRankAdapter2;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

/**门店综合排名2*/
public class StoreRankActivity2 extends BaseActivity {

    private StoreRankAdapter2 adapter;

    /**
     * allRows holds every loaded store, and shownRows is its filtered subset, which is what list
     * positions refer to.
     */
    private List<List<String>> allRows = new ArrayList<>();
    private List<List<String>> shownRows = new ArrayList<>();

    //上次搜索关键字
    private String lastKeyword;

    /**
     * Kept so that onDestroy can cancel a pending load and no callback reaches the views
     * afterwards.
     */
    private rx.Subscription subscription;

    @BindView(R.id.lv)
    ListView lv;

    @BindView(R.id.et_search)
    EditText etSearch;

    @BindView(R.id.btn_search)
    Button btnSearch;

    @BindView(R.id.tv_nodata)
    TextView tvNoData;

    private void getData() {
        shownRows.clear();
        allRows.clear();
        showLoading();
        subscription = rx.Observable.create((rx.Observable.OnSubscribe<List<List<String>>>) emitter -> {

            List list = new ApiClient<>().queryRows("getBus2", new net.tsz.afinal.http.AjaxParams("is_dis", "2"));

            List<String> keys = new ArrayList<>();

            // If getBus2 returns nothing, keys stays empty, no total row matches, and the load
            // ends as an error.
            if (!CommonUtils.isEmptyNestedList(list)) {
                for (int i = 0; i < list.size(); i++) {
                    keys.add(((String) ((List) list.get(i)).get(0)).trim()); //门店编码
                }
            }

            List<List<String>> list2 = new ApiClient<>().queryRows("salesBusnoRankReport_total", null);
            List<List<String>> newList = new ArrayList<>();
            for (int i = 0; i < list2.size(); i++) {
                // Both sides are trimmed, so a code padded with spaces in one response still
                // matches the bare code in the other.
                if (keys.contains(((String) ((List) list2.get(i)).get(0)).trim())) {
                    newList.add(list2.get(i));
                }
            }

            if (CommonUtils.isEmptyNestedList(newList)) {
                emitter.onError(new Throwable(""));
                return;
            }
            emitter.onNext(newList);
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<List<String>>>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        tvNoData.setText("暂无数据");
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(List<List<String>> data) {
                        tvNoData.setVisibility(View.GONE);
                        allRows.addAll(data);
                        adapter.notifyDataSetChanged();

                        // Reapplies whatever keyword is in the search box, so shownRows reflects
                        // it as soon as the data arrives.
                        search();
                    }
                });
    }

    private void setListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //上一次搜索了关键词，并且此刻输入框为空，则执行搜索
                if (!CommonUtils.isEmptyOrNull(lastKeyword) && CommonUtils.isEmptyOrNull(etSearch.getText().toString())) {
                    // With the field empty, search copies all rows back, which restores the full
                    // list.
                    search();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //输入内容与上次搜索的关键字不同时才执行
                if (!etSearch.getText().toString().equals(lastKeyword)) {
                    search();
                }
                // Returning true consumes the search action even when no new search runs.
                return true;
            }
            return false;
        });

        lv.setOnItemClickListener((parent, view, position, id) -> {
            // Positions index shownRows, not allRows, because the list shows the filtered rows.
            // Column 0 is the store code and column 1 is its name.
            PrefStore.getInstance().putValue("key_mdse_query_busno", shownRows.get(position).get(0));
            PrefStore.getInstance().putValue("key_mdse_query_busname", shownRows.get(position).get(1));
            startActivity(new Intent(this, StoreRankActivity.class));
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_rank2);
        setTitleText("门店综合排名");

        showIssue("039");

        // The results reach onNext through the main-thread scheduler after onCreate returns, so
        // the adapter is set by then.
        getData();

        setListener();

        adapter = new StoreRankAdapter2(shownRows);
        lv.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick(R.id.btn_search)
    public void search() {
        // The keyboard is hidden by a posted task that runs 100 ms later, not within this call.
        etSearch.postDelayed(() -> ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etSearch.getWindowToken(), 0), 100);
        lastKeyword = etSearch.getText().toString();
        shownRows.clear();
        // An empty keyword shows every row. Otherwise a row matches when its code or name contains
        // the keyword, ignoring case, so "ab" matches "Abc".
        if (CommonUtils.isEmptyOrNull(lastKeyword)) {
            shownRows.addAll(allRows);
        } else {
            for (int i = 0; i < allRows.size(); i++) {
                if (allRows.get(i).get(0).toLowerCase().contains(lastKeyword.toLowerCase())
                        || allRows.get(i).get(1).toLowerCase().contains(lastKeyword.toLowerCase())) {
                    shownRows.add(allRows.get(i));
                }
            }
        }
        // When no row matches, the no-results text is shown in place of the list.
        if (shownRows.size() <= 0) {
            tvNoData.setText("搜索无结果");
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
}
