/*
 * Shows a searchable, paged list of outside check-in records loaded from a server, and opens the
 * sign screen for one record or for a new one. onResume resolves the admin flag and then loads the
 * first page. The search box, clear button and text watcher also reload from page one, while the
 * endless adapter's load-more callback asks for the next page. getData shares pageNum, isLoading
 * and requestSeq with its callbacks so that only the newest response changes dataList, which both
 * adapters render.
 */
package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.OutWorkerSign;
import com.brivalio.hdsec.sign.adapter.OutWorkerSignAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OutWorkSignListActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView rv;

    private List<OutWorkerSign.OutWorkerSignInfo> dataList = new ArrayList<>();
    private OutWorkerSignAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Wraps adapter to add load-more; onDataReady(false) marks that no further pages exist, true
     * keeps load-more active.
     */
    private com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter endlessAdapter;
    EditText searchEdit;
    ImageView clearButton;
    private String keywords = "";
    /**
     * Sent as the isAdmin parameter, set to "1" or "0" by the admin check in onResume.
     */
    private String isAdmin;

    private int pageNum = 1;
    // stays true until the first request has finished, so load-more is ignored before that
    private boolean isLoading = true;
    // identifies the latest request; responses from older requests are ignored
    private int requestSeq = 0;

    /**
     * isAdd true fetches the next page and appends it, false restarts at page 1 and replaces the
     * list; pages hold 10 rows, so after the first load pageNum is 1 and one load-more makes it 2.
     */
    private void getData(boolean isAdd) {
        isLoading = true;
        // Any later call increments requestSeq, so this request's callbacks see a mismatch and
        // return without touching the list.
        final int seq = ++requestSeq;

        if (isAdd) {
            pageNum++;
        } else {
            pageNum = 1;
        }
        showLoading();

        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("isAdmin", isAdmin);
        params.put("keywords", keywords);
        params.put("pageSize", "10");
        params.put("pageNum", pageNum + "");
        params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
        new ApiClient<OutWorkerSign>().postWithCallback("http://server.example:8080/app//checkIn/listCheckInOutside", params, new ApiClient.ResultCallback<OutWorkerSign>() {
            @Override
            public void onSuccess(OutWorkerSign result) {
                // Runs before the sequence check so the spinner from showLoading closes even for a
                // stale response.
                dismissLoading();
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                // Clearing happens only on success, so a failed refresh leaves the old rows
                // visible.
                if (!isAdd) {
                    dataList.clear();
                }
                if (result != null && result.data != null && result.data.size() > 0) {

                    dataList.addAll(result.data);
                    endlessAdapter.onDataReady(true);

                } else {
                    // An empty later page only stops load-more and returns, since the list did not
                    // change; an empty first page still falls through to notify because the list
                    // was just cleared.
                    if (pageNum > 1) {
                        endlessAdapter.onDataReady(false);
                        return;
                    } else {
                        ToastUtil.getInstance().showToast(OutWorkSignListActivity.this, "没有数据");
                    }
                    endlessAdapter.onDataReady(true);


                }

                adapter.notifyDataSetChanged();

                if (!isAdd) {
                    // After a refresh the view jumps back to the first row.
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            }

            @Override
            public void onError(String errcode, String errmsg) {
                dismissLoading();
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                // Mirrors the empty-result branch: a failed later page stops load-more, a failed
                // first page shows the empty-data toast.
                if (pageNum > 1) {
                    endlessAdapter.onDataReady(false);
                    return;
                } else {
                    ToastUtil.getInstance().showToast(OutWorkSignListActivity.this, "没有数据");
                }
                endlessAdapter.onDataReady(true);
            }
        }, OutWorkerSign.class);
    }

    private void setListener() {
        adapter.setListener(new OutWorkerSignAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(OutWorkSignListActivity.this, OutWorkSignActivity.class);
                // position indexes dataList directly, which is valid because the adapter was built
                // on this same list.
                intent.putExtra("id", dataList.get(position).id);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // Opens the sign screen without an id, unlike the item click.
        Intent intent = new Intent(OutWorkSignListActivity.this, OutWorkSignActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_out_work_list);

        showMenu(R.drawable.sign_form);
        showMenuText("签到");
        setTitleText("外勤记录");

        // The adapter keeps this dataList reference, so rows added in getData appear after
        // notifyDataSetChanged.
        adapter = new OutWorkerSignAdapter(dataList);

        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);

        rv.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dp2px(17.0F), 0));

        endlessAdapter = new com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter(this, adapter, () -> {
            // Drops load-more while any request is in flight.
            if (!isLoading) {
                getData(true);
            }
        });
        rv.setAdapter(endlessAdapter);

        searchEdit = findViewById(R.id.searchEdit);
        clearButton = findViewById(R.id.clearButton);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action applies the current text as the filter and reloads page 1.
                keywords = v.getText().toString();
                getData(false);
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText fires the text watcher while keywords is still set, which starts one
                // reload; the reload below then supersedes it through requestSeq.
                searchEdit.setText("");
                keywords = "";
                if (clearButton.getVisibility() == View.VISIBLE) {
                    clearButton.setVisibility(View.GONE);
                }
                getData(false);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearButton.setVisibility((CommonUtils.isEmptyOrNull(s.toString()) ? View.GONE : View.VISIBLE));
                String text = searchEdit.getText().toString();
                // Only reloads when a previously applied filter is emptied; typing without
                // submitting leaves keywords unchanged.
                if (!CommonUtils.isEmptyOrNull(keywords) && CommonUtils.isEmptyOrNull(text)) {
                    keywords = "";
                    getData(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // getData calls showLoading again once the admin check answers.
        showLoading();
        //检查权限
        CommonUtils.checkAdminStatus(new CommonUtils.AdminCheckCallback() {
            @Override
            public void onResult(boolean isAdmin) {
                // Each resume reloads page 1 with the refreshed admin flag.
                OutWorkSignListActivity.this.isAdmin = isAdmin ? "1" : "0";
                getData(false);
            }
        });


    }
}
