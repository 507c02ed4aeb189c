/*
 * A single ranking page: a RecyclerView over string rows, shown in the sales-volume or
 * sales-amount mode passed in. The adapter keeps a reference to rows, so setData refills that list
 * in place and notifies the adapter.
 */
package com.brivalio.hdsec.breach;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.breach.adapter.BreachSkuStaffRankAdapter;
import com.brivalio.hdsec.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class BreachSkuStaffRankView extends BaseView {
    public static final int MODE_SALER_NUM = 0;//按销售量模式
    public static final int MODE_SALER_MONEY = 1;//按销售金额模式
    @BindView(R.id.rv)
    RecyclerView rv;

    BreachSkuStaffRankAdapter rankAdapter;
    private List<List<String>> rows = new ArrayList<>();

    public BreachSkuStaffRankView(Context context, int mode) {
        super(context, R.layout.v_breach_sku_staff_rank);
        // Must run before rv is touched, because rv stays null until binding.
        ButterKnife.bind(this);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rankAdapter = new BreachSkuStaffRankAdapter(rows, mode);
        rv.setAdapter(rankAdapter);
    }

    public void setData(List<List<String>> data) {
        rows.clear();
        // Copies the elements, so later changes to the caller's list, such as re-sorting it for
        // another page, do not change what this page shows.
        rows.addAll(data);
        rankAdapter.notifyDataSetChanged();
    }

    /**
     * Forwards straight to the adapter; the activity calls it on the volume page when that page is
     * the only one shown.
     */
    public void setOnlySaleMoney(boolean onlySaleMoney) {
        rankAdapter.setShowSaleLabel(onlySaleMoney);
    }
}
