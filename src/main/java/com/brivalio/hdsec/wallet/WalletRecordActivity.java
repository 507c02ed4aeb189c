/*
 * Shows the user's withdrawal records as a paged list, ten per request. Page one loads on create,
 * and the next page loads whenever the endless adapter reports that the end of the list is
 * reached. getData resets or advances the page counter and clears the list on a fresh load. Its
 * callbacks append the results and tell the endless adapter whether to keep offering more pages.
 */
package com.brivalio.hdsec.wallet;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.WalletRecordBean;
import com.brivalio.hdsec.net.ActivityApi;
import com.brivalio.hdsec.net.StatusCallback;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.view.SpaceItemDecoration;
import com.brivalio.hdsec.wallet.adapter.WalletRecordAdapter;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class WalletRecordActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView rv;

    private WalletRecordAdapter recordAdapter;

    private EndlessRecyclerViewAdapter endlessAdapter;

    /**
     * Shared with the records adapter and filled in place, so notifyDataSetChanged makes the new
     * items visible.
     */
    private List<WalletRecordBean.CDATA> records = new ArrayList<>();

    private int page = 1;

    /**
     * Guards the scroll callback so only one page request is pending at a time; both callbacks
     * clear it first.
     */
    private boolean loading = false;

    private void getData(boolean isAppend) {
        // An append advances the page by one; a fresh load restarts at page 1 and empties the list
        // before requesting.
        loading = true;
        if (isAppend) {
            page++;
        } else {
            page = 1;
        }
        if (!isAppend) {
            records.clear();
        }
        showLoading();
        ActivityApi.Companion.create().listMyWithdraws(String.valueOf(page),
                "10")
                .enqueue(new StatusCallback<WalletRecordBean>() {
                    @Override
                    public void onError(int i, String s) {
                        dismissLoading();
                        loading = false;

                        // A failed later page passes false to stop appending; a failed first page
                        // shows the server message, or a no-data fallback, and passes true.
                        if (page > 1)
                            endlessAdapter.onDataReady(false);
                        else {
                            toast(CommonUtils.isEmptyOrNull(s) ? "没有数据" : s);
                            endlessAdapter.onDataReady(true);
                        }
                    }

                    @Override
                    public void onSuccess(Call<WalletRecordBean> bVar, Response<WalletRecordBean> rVar) {
                        dismissLoading();
                        loading = false;

                        // A rejected or empty reply on a later page stops appending and returns
                        // before notifyDataSetChanged; on page one it shows a no-data toast and
                        // still refreshes the list, which was cleared before the request.
                        if (rVar.body() == null || !rVar.body().getResult()) {
                            if (page > 1) {
                                endlessAdapter.onDataReady(false);
                                return;
                            } else {
                                ToastUtil.getInstance().showToast(WalletRecordActivity.this,
                                        "没有数据");
                                endlessAdapter.onDataReady(true);
                            }
                        } else {
                            // The reply's list is appended after the existing records, and the
                            // adapter is refreshed below.
                            records.addAll(rVar.body().getData().getList());
                            endlessAdapter.onDataReady(true);
                        }

                        recordAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void init() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new SpaceItemDecoration(1));

        recordAdapter = new WalletRecordAdapter(records);
        // Runs when the list end is reached; the loading check skips the call while a request is
        // still pending.
        endlessAdapter = new EndlessRecyclerViewAdapter(this, recordAdapter, () -> {
            if (!loading) {
                getData(true);
            }
        });

        rv.setAdapter(endlessAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_collect);
        setTitleText("提现记录");

        init();
        getData(false);
    }
}
