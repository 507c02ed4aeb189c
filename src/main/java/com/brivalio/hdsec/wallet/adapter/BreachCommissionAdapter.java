/*
 * Shows breach commission records in a RecyclerView, one row per record with its amount and payoff
 * time. When the list is empty, the adapter still reports one item and hides that row, so the list
 * holds a single invisible row instead of none. Row clicks go through the holder to an optional
 * listener, which receives the row's adapter position.
 */
package com.brivalio.hdsec.wallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BreachCommissionBean;

import java.util.List;

/**
 * 违约提成
 */
public class BreachCommissionAdapter extends RecyclerView.Adapter<BreachCommissionAdapter.BreachRecordHolder> {

    private List<BreachCommissionBean.Record> records;

    /**
     * Each holder receives this listener when it is created. A listener set after holders exist
     * does not reach those holders.
     */
    private BreachItemListener listener; //条目点击

    public BreachCommissionAdapter(List<BreachCommissionBean.Record> records) {
        this.records = records;
    }

    @Override
    public BreachRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_breach_record, parent, false);
        return new BreachRecordHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(BreachRecordHolder holder, int position) {
        // With an empty list the only position is 0. That row is hidden, and the method returns
        // before records.get(0) is reached.
        if (records.size() <= 0) {
            if (position == 0) {
                holder.rootView.setVisibility(View.GONE);
                return;
            }
        }
        // A recycled holder may have been hidden as the placeholder, so every real row resets its
        // visibility here.
        holder.rootView.setVisibility(View.VISIBLE);
        BreachCommissionBean.Record record = records.get(position);
        // The amount gets a ￥ prefix and a 元 suffix. For example, a value printed as 12.5 shows as
        // ￥12.5元.
        holder.amountText.setText("￥" + record.getCommissionMoneyYuan() + "元");
        holder.payOffTimeText.setText(record.getCommissionPayOffTime());
    }

    @Override
    public int getItemCount() {
        // This never returns 0. An empty list gives 1 placeholder row, and 3 records give 3 rows.
        return records.size() > 0 ? records.size() : 1;
    }

    public void setListener(BreachItemListener listener) {
        this.listener = listener;
    }

    public class BreachRecordHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View rootView;
        private TextView payTypeText;
        TextView amountText;
        TextView payOffTimeText;
        private BreachItemListener listener;

        public BreachRecordHolder(View itemView, BreachItemListener listener) {
            super(itemView);
            this.rootView = itemView;

            this.listener = listener;

            rootView.setOnClickListener(this);

            payTypeText = itemView.findViewById(R.id.commission_type_text);
            payOffTimeText = itemView.findViewById(R.id.commission_time_text);
            amountText = itemView.findViewById(R.id.commission_amount_text);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onClick(getAdapterPosition());
            }
        }
    }

    public interface BreachItemListener {
        void onClick(int position);
    }
}
