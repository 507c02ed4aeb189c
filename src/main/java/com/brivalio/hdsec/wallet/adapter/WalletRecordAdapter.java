/*
 * Displays wallet records, one row each, showing the amount, the creation time and a status label
 * derived from the numeric getWxStatus code. Each row binds straight from the list by position,
 * and the adapter adds no placeholder or extra rows.
 */
package com.brivalio.hdsec.wallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.WalletRecordBean;

import java.util.List;

public class WalletRecordAdapter extends RecyclerView.Adapter<WalletRecordAdapter.RecordViewHolder> {

    private List<WalletRecordBean.CDATA> records;

    public WalletRecordAdapter(List<WalletRecordBean.CDATA> records) {
        this.records = records;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_rech_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        WalletRecordBean.CDATA cdata = records.get(position);
        // The amount gets a ￥ prefix and a 元 suffix. For example, a value printed as 8 shows as
        // ￥8元.
        holder.amountText.setText("￥" + cdata.getAmountYuan() + "元");
        holder.timeText.setText(cdata.getCreateTime());

        // Codes 0, 1 and 2 map to in-progress, success and failure labels. Any other code keeps
        // this empty default, so a code of 3 shows blank status text.
        String status = "";
        switch (cdata.getWxStatus()) {
            case 0:
                status = "处理中";
                break;
            case 1:
                status = "成功";
                break;
            case 2:
                status = "失败";
                break;
        }
        holder.statusText.setText(status);
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows, so nothing is shown.
        return records.size();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        private TextView timeText;
        private TextView amountText;
        private TextView statusText;

        public RecordViewHolder(View view) {
            super(view);
            amountText = view.findViewById(R.id.commission_amount_text);
            timeText = view.findViewById(R.id.commission_time_text);
            statusText = view.findViewById(R.id.record_status_text);
        }
    }

}
