/*
 * Shows the wallet screen: a balance fetched from the account endpoint and a paged list of
 * commission records below a header attached to the list. Each time the screen resumes, it
 * refreshes the balance and reloads the records from page one. Scrolling to the end of the list
 * asks for the next page through the endless adapter that wraps the records adapter. The records
 * list, page counter and loading flag are shared between the scroll callback and the network
 * callbacks. The menu action opens the withdrawal screen with three values held in this class.
 */
package com.brivalio.hdsec.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BreachCommissionBean;
import com.brivalio.hdsec.bean.WalletCardBean;
import com.brivalio.hdsec.bean.WechatBindBean;
import com.brivalio.hdsec.net.ActivityApi;
import com.brivalio.hdsec.net.StatusCallback;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.train.TrainMfrsActivity;
import com.brivalio.hdsec.train.TrainYSMianActivity;
import com.brivalio.hdsec.view.RecyclerViewHeader;
import com.brivalio.hdsec.view.SpaceItemDecoration;
import com.brivalio.hdsec.wallet.adapter.BreachCommissionAdapter;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class WalletActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.header)
    RecyclerViewHeader header;

    @BindView(R.id.tv_balance)
    TextView tvBalance;

    @BindView(R.id.tv_count)
    TextView tvCount;

    private BreachCommissionAdapter adapter;

    private EndlessRecyclerViewAdapter endlessAdapter;

    /**
     * Backing list owned by this activity and handed to the records adapter; it is cleared and
     * appended in place so the adapter keeps reading the same list object.
     */
    private List<BreachCommissionBean.Record> records = new ArrayList<>();

    /**
     * True while a records request is in flight; the scroll-to-end callback checks it so only one
     * page request runs at a time.
     */
    private boolean loading = false;

    /**
     * One-based page number sent with each request of 10 records; a refresh resets it to 1 and
     * each load-more adds 1 before the request goes out.
     */
    private int page = 1;

    private WalletCardBean.DataBean lastBankCard;

    private int withdrawCount;

    private String limitBalance;

    private void getData() {
        ActivityApi.Companion.create().getMyAccount().enqueue(new StatusCallback<WechatBindBean>() {
            @Override
            public void onError(int i, String s) {
                // On request failure the balance shows zero, while a reply that arrives with no
                // result or no data leaves the previous text in place.
                tvBalance.setText("￥0元");
            }

            @Override
            public void onSuccess(Call<WechatBindBean> bVar, Response<WechatBindBean> rVar) {

                if (rVar.body() == null || !rVar.body().getResult() || rVar.body().getData() == null) {
                    return;
                }
                // balanceYuan is parsed as a float, so it must be a numeric string, and is then
                // displayed through the pattern passed to formatFloat.
                float balance = Float.parseFloat(rVar.body().getData().getBalanceYuan());
                tvBalance.setText(CommonUtils.formatFloat(balance, "￥#.##元"));

            }
        });
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        Intent intent = new Intent(this, WalletWithdrawCashActivity.class);
        // Forwards the current withdraw count, last bank card and limit balance as extras under
        // these keys.
        intent.putExtra("withdrawCount", withdrawCount);
        intent.putExtra("lastUsefulBankCard", lastBankCard);
        intent.putExtra("limitBalance", limitBalance);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setTitleText("小蜜钱包");
        showMenuText("提现");

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new SpaceItemDecoration(1));

        adapter = new BreachCommissionAdapter(records);
        // Runs when the list is scrolled to its end; the loading check stops a second page from
        // being requested while one is still pending.
        endlessAdapter = new EndlessRecyclerViewAdapter(this, adapter, () -> {
            if (!loading) {
                loadRecords(true);
            }
        });

        rv.setAdapter(endlessAdapter);
        header.attachTo(rv);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, not only on create, so returning to this screen shows
        // a fresh balance and a list reloaded from page one.
        getData();
        loadRecords(false);
    }

    @OnClick(R.id.flo_train_mfrs)
    public void toCjpx() {
        startActivity(new Intent(this, TrainMfrsActivity.class));
    }

    @OnClick(R.id.flo_train_qynx)
    public void toQynx() {
        Intent intent = new Intent(this, TrainYSMianActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    private void loadRecords(boolean loadMore) {
        // Set before the request so the scroll callback cannot start another load; every callback
        // branch below clears it again.
        loading = true;
        if (loadMore) {
            page++;
        } else {
            page = 1;
            records.clear();
        }

        ActivityApi.Companion.create().getCommissions(String.valueOf(page),
                "10").enqueue(new StatusCallback<BreachCommissionBean>() {
            @Override
            public void onError(int i, String s) {
                dismissLoading();
                loading = false;
                // A failed later page passes false so the endless adapter stops appending; a
                // failed first page passes true and shows the server message, or a no-data
                // fallback when the message is empty.
                if (page > 1) {
                    endlessAdapter.onDataReady(false);
                } else {
                    endlessAdapter.onDataReady(true);
                    toast(CommonUtils.isEmptyOrNull(s) ? "没有数据" : s);
                }
            }

            @Override
            public void onSuccess(Call<BreachCommissionBean> bVar, Response<BreachCommissionBean> rVar) {
                dismissLoading();
                if (rVar.body() == null || !rVar.body().getResult()
                        || rVar.body().getData() == null) {
                    loading = false;
                    if (page > 1) {
                        endlessAdapter.onDataReady(false);
                    } else {
                        endlessAdapter.onDataReady(true);
                    }
                } else {
                    // 总金额
                    tvCount.setText(String.format("（累计￥%s元）", rVar.body().getData().getTotalMoneyYuan()));

                    // A missing or empty page on page 2 or later passes false to stop further
                    // loads; an empty first page passes true.
                    if (rVar.body().getData().getPage() == null
                            || rVar.body().getData().getPage().getRecords() == null
                            || rVar.body().getData().getPage().getRecords().size() <= 0) {
                        loading = false;
                        if (page > 1) {
                            endlessAdapter.onDataReady(false);
                        } else {
                            endlessAdapter.onDataReady(true);
                        }
                    } else {
                        // New records go after those already loaded; on a refresh the list was
                        // cleared before the request, so this leaves page one alone.
                        records.addAll(rVar.body().getData().getPage().getRecords());
                        adapter.notifyDataSetChanged();
                        loading = false;
                        endlessAdapter.onDataReady(true);
                    }
                }
            }
        });
    }
}
