/*
 * Shows the user's other companies and switches the current company when a row is picked. onCreate
 * reads the current company from PrefStore, connects the adapter to the shared companies list,
 * then calls getData. getData queries rows on an io thread and fills that list on the main thread.
 * Picking a row with a different code stores the new code and name, updates the app's login info
 * and clears the contact session cache; the screen then closes.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.me.adapter.ItemListAdapter;
import com.brivalio.hdsec.view.RecyclerViewHeader;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 切换公司
 */

public class ChangeCompanyActivity extends BaseActivity {
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.header)
    RecyclerViewHeader header;
    @BindView(R.id.tv_companyname)
    TextView tvCompanyname;
    private ItemListAdapter adapter;

    /**
     * Shared with ItemListAdapter. Each row holds a company code in column 0 and a name in column
     * 1.
     */
    private List<List<String>> companies = new ArrayList<>();
    private String currentCode;

    private void getData() {
        showLoading();
        // The query runs on Schedulers.io, and results arrive on the main thread, where the list
        // and adapter may be changed.
        Observable.<List<List<String>>>create(subscriber -> {
            AjaxParams params = new AjaxParams();
            params.put("userId", PrefStore.getInstance().get("key_userid"));
            ApiClient client = new ApiClient();
            List<List<String>> l = client.queryRows("loginForgetCompanyListH2", params);
            //去除当前企业
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i).get(0).equals(currentCode)) {
                    l.remove(i);
                    break;
                }
            }

            // An empty result is reported as an error, which only hides the loading indicator and
            // leaves the list empty.
            if (CommonUtils.isEmptyNestedList(l)) {
                subscriber.onError(new Throwable(""));
            } else {
                subscriber.onNext(l);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<List<String>>>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
            }

            @Override
            public void onNext(List<List<String>> lists) {
                companies.clear();
                companies.addAll(lists);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }
        });
    }

    private void setListener() {
        adapter.setMyOnItemClickListener(position -> {

            // Guards against a tap that comes before any data has arrived.
            if (null != companies && companies.size() > 0) {
                String id = companies.get(position).get(0);
                String name = companies.get(position).get(1);

                // Choosing the current company changes nothing, but the screen still closes.
                if (!id.equals(PrefStore.getInstance().get("key_companycode"))) {
                    App.getInstance().loginInfo.companyCode = id;
                    PrefStore.getInstance().putValue("key_companycode", id);
                    PrefStore.getInstance().putValue("key_companyname", name);
                    ContactDataManager.getInstance().clearSessionCache();
                }
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_company);
        tvCompanyname.setText(PrefStore.getInstance().get("key_companyname"));
        // Read before getData so the query can leave out this company.
        currentCode = PrefStore.getInstance().get("key_companycode");


        adapter = new ItemListAdapter(companies);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        header.attachTo(rv);
        getData();
        setListener();

    }
}
