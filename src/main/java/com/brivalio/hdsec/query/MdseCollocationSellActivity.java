package com.brivalio.hdsec.query;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collocation sales (搭配联销) of one product in the current store or store group: the goods most
 * often sold together with it, from the same SQL action and columns as the detail screen's match
 * ranking (column 1 the name, column 5 the count).
 */
public class MdseCollocationSellActivity extends BaseActivity {

    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdse_collocation_sell);
        setTitleText("搭配联销");
        ListView lv = findViewById(R.id.lv_collocation);
        adapter = new SimpleAdapter(this, rows, R.layout.match_rank_item, new String[]{"title", "total"},
                new int[]{R.id.tv_title, R.id.tv_compare});
        lv.setAdapter(adapter);
        loadData(getIntent().getStringExtra("busno"), getIntent().getStringExtra("wareid"));
    }

    private void loadData(String busno, String wareid) {
        showLoading();
        rx.Observable.create((rx.Observable.OnSubscribe<String[][]>) emitter -> {
            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
            if ("H2".equals(PrefStore.getInstance().get("isH2"))) {
                params.put("busno", CommonUtils.extractValues(busno, 0));
            } else {
                params.put("busnoList", CommonUtils.extractValues(busno, 1));
            }
            params.put("wareid", wareid);
            String[][] rs = new ApiClient<>().queryTable("mdseMatchRank", params);
            if (CommonUtils.isEmptyArray(rs)) {
                emitter.onError(new Throwable(""));
            } else {
                emitter.onNext(rs);
                emitter.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<String[][]>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        findViewById(R.id.tv_no_collocation).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(String[][] value) {
                        rows.clear();
                        for (String[] r : value) {
                            Map<String, String> row = new HashMap<>();
                            row.put("title", r[1]);
                            row.put("total", r[5] + "次");
                            rows.add(row);
                        }
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.tv_no_collocation).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
