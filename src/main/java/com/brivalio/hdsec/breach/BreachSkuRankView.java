/*
 * Shows one page of item rankings in a RecyclerView and, on tap, opens BreachSkuStaffRankActivity
 * for the chosen row. The view keeps its own copy of the rows in data, which the adapter reads.
 * setData replaces that copy and refreshes the list, while setMyClickable, setIsSummary and
 * setShowType change behaviour after construction. The host context must be an Activity, because a
 * tap reads targetType, startTime and endTime from its intent.
 */
package com.brivalio.hdsec.breach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.breach.adapter.ProductSalesAdapter;
import com.brivalio.hdsec.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class BreachSkuRankView extends BaseView {
    @BindView(R.id.rv)
    RecyclerView rv;

    ProductSalesAdapter adapter;
    /**
     * Handed to the adapter directly, so setData clears and refills this same list instead of
     * replacing it.
     */
    private List<List<String>> data = new ArrayList<>();
    private boolean clickable = true,isSummary = false;

    public BreachSkuRankView(Context context, final int salesType, final int showType,final int parentType, final boolean isGroup) {
        super(context, R.layout.view_product_rank);
        ButterKnife.bind(this);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ProductSalesAdapter(showType, data, salesType);
        rv.setAdapter(adapter);
        adapter.setMyOnItemClickListener(position -> {
            // Taps do nothing while clickable is false; BreachSkuRankActivity turns this off for
            // personal rankings.
            if (!clickable) {
                return;
            }
            Intent intent = new Intent(getContext(), BreachSkuStaffRankActivity.class);
            // Sends the showType given to the constructor, not later values passed to setShowType.
            intent.putExtra("showType", showType);
            // Reads columns 0, 11, 1, 2 and 10 of the tapped row, so each row needs at least
            // twelve entries or get throws.
            intent.putExtra("productId", data.get(position).get(0));
            intent.putExtra("showProductId", data.get(position).get(11));
            intent.putExtra("productName", data.get(position).get(1));
            intent.putExtra("productGG", data.get(position).get(2));
            intent.putExtra("productCJ", data.get(position).get(10));
            intent.putExtra("targetType", ((Activity) getContext()).getIntent().getStringExtra("targetType"));
            intent.putExtra("startTime", ((Activity) getContext()).getIntent().getStringExtra("startTime"));
            intent.putExtra("endTime", ((Activity) getContext()).getIntent().getStringExtra("endTime"));
            intent.putExtra("isSummary", isSummary);
            intent.putExtra("parentType", parentType);
            intent.putExtra("isGroup", isGroup);
            getContext().startActivity(intent);
        });
    }

    public void setData(List<List<String>> list) {
        data.clear();
        data.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setIsSummary(boolean isSummary) {
        this.isSummary = isSummary;
    }

    public void setMyClickable(boolean clickable) {
        this.clickable = clickable;
        // The same flag is also passed to the adapter through setShowCheck.
        adapter.setShowCheck(clickable);
    }

    public void setShowType(int showType) {
        adapter.setMode(showType);
    }
}
