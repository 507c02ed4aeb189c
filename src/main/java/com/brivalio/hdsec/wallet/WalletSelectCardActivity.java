/*
 * Shows the user's bank cards in a list and returns the chosen card to the caller. On every
 * resume, getData posts the user's ids and replaces the shared cards list, which the adapter
 * displays. Tapping a card stores it in selectedCard and closes the screen. Tapping the last row
 * opens the add-card screen instead. Deleting a row calls unbindCard, which reloads the list
 * afterwards. Every finish() returns selectedCard in the result intent, so the value that started
 * as the "lastUsefulBankCard" extra is what goes back unless a tap or an unbind changed it.
 */
package com.brivalio.hdsec.wallet;

import net.tsz.afinal.http.AjaxParams;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.WalletCardBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.view.SpaceItemDecoration;
import com.brivalio.hdsec.wallet.adapter.WalletCardAdapter;

import java.util.ArrayList;
import java.util.List;

public class WalletSelectCardActivity extends BaseActivity {
    @BindView(R.id.rv)
    RecyclerView rv;
    private WalletCardAdapter adapter;
    /**
     * The adapter is built on this same list instance, so the list must be changed in place and
     * never reassigned, or the adapter would keep drawing a stale list.
     */
    private List<WalletCardBean.DataBean> cards = new ArrayList<>();
    /**
     * Holds the value returned by finish(): the card passed in by the caller, the card tapped
     * here, or null once that card has been unbound.
     */
    private WalletCardBean.DataBean selectedCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_select_card);

        // When the caller passes no such extra this is null, and null is what gets returned unless
        // a card is tapped.
        selectedCard = (WalletCardBean.DataBean) getIntent().getSerializableExtra("lastUsefulBankCard");

        setTitleText("选择银行卡");

        init();
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only in onCreate, means a card added on the add-card
        // screen appears as soon as the user comes back.
        getData();
    }

    private void getData() {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        // Asking for page 1 with a page size of 1000 fetches the whole list in one request; no
        // further pages are ever requested.
        params.put("showCount", "1000");
        params.put("currentPage", "1");
        new ApiClient<WalletCardBean>().postWithCallback("http://wallet.example:8080/app/secWallet/listBankCards",
                params, new ApiClient.ResultCallback<WalletCardBean>() {
                    @Override
                    public void onSuccess(WalletCardBean result) {
                        dismissLoading();
                        // Clear-then-add keeps the list object the adapter holds;
                        // notifyDataSetChanged then redraws every row.
                        cards.clear();
                        cards.addAll(result.data);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String code, String msg) {
                        dismissLoading();
                        // On failure the list keeps its previous contents, so an earlier
                        // successful load stays on screen.
                        toast("加载银行卡失败");
                    }
                }, WalletCardBean.class);
    }

    private void init() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new SpaceItemDecoration(1));
        adapter = new WalletCardAdapter(cards);
        rv.setAdapter(adapter);
    }

    private void setListener() {
        adapter.setListener(new WalletCardAdapter.CardActionListener() {
            @Override
            public void onDelete(int position) {
                unbindCard(position);
            }

            @Override
            public void onClick(int position) {
                // the last item is the "add card" entry
                if (position == adapter.getItemCount() - 1) {
                    startActivity(new Intent(WalletSelectCardActivity.this, WalletAddCardActivity.class));
                } else {
                    // Only positions before the last row reach here, and each of them indexes
                    // cards directly.
                    selectedCard = cards.get(position);
                    finish();
                }
            }
        });
    }

    private void unbindCard(int position) {
        showLoading();
        // The card is read before the request because the list may be reloaded while it runs,
        // after which the position can point at a different card.
        final WalletCardBean.DataBean card = cards.get(position);
        AjaxParams params = new AjaxParams();
        params.put("id", card.id);
        new ApiClient<BaseResult2>().postWithCallback("http://wallet.example:8080/app/secWallet/unbindBankCard", params, new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onSuccess(BaseResult2 result) {
                dismissLoading();
                // The reload starts before the selection check, but it only completes later in its
                // own callback, so selectedCard is already cleared by the time the new list
                // arrives.
                getData();

                // The cards are compared by id, not by reference, because the selected card may be
                // the object passed in through the intent rather than a row of this list; clearing
                // it stops finish() from returning a card that was just unbound.
                if (selectedCard != null
                        && card.id.equals(selectedCard.id)) {
                    selectedCard = null;
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissLoading();
                toast("删除失败");
                // The list is reloaded on failure too, so the rows match the server again after a
                // partial or unknown outcome.
                getData();
            }
        }, BaseResult2.class);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("lastUsefulBankCard", selectedCard);
        // Result code 1 is sent on every exit, with an extra that may be null, so the caller must
        // check the card and not the code.
        setResult(1, intent);
        super.finish();
    }
}
