/*
 * Binds a list of prescription records to RecyclerView rows, each showing number, buyer, creation
 * time, an apply-type label and a colored status label. The adapter keeps a reference to the list
 * it is given, so the caller must notify it after changing that list. Row taps and the audit
 * button both go through a single OnItemClickListener, which may be set at any time or left null.
 */
package com.brivalio.hdsec.prescription.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.PrescriptionRecordBean;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

public class PrescriptionListAdapter extends RecyclerView.Adapter<PrescriptionListAdapter.ViewHolder> {

    private List<PrescriptionRecordBean.ListBean> items;
    private OnItemClickListener listener;

    public PrescriptionListAdapter(List<PrescriptionRecordBean.ListBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, so one row is created and bound, and
        // onBindViewHolder hides it with GONE. A list of three records reports 3.
        return items.size() <= 0 ? 1 : items.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Visibility is reset on every bind because a recycled holder may come from the hidden
        // empty-state row.
        if (items.size() <= 0) {
            holder.itemView.setVisibility(View.GONE);
            return;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        // The header block and bottom divider of the shared item layout are hidden on every row.
        holder.llytHeader.setVisibility(View.GONE);
        holder.viewButtom.setVisibility(View.GONE);

        PrescriptionRecordBean.ListBean bean = items.get(position);

        holder.tvBillno.setText(CommonUtils.isEmptyOrNull(bean.presNo) ? "" : bean.presNo);
        holder.tvUsername.setText(CommonUtils.isEmptyOrNull(bean.buyer) ? "" : bean.buyer);
        holder.tvTime.setText(CommonUtils.isEmptyOrNull(bean.createTime) ? "" : bean.createTime);

        holder.tvApplyType.setVisibility(View.VISIBLE);
        // Only applyType "1" gets the first label. Any other value, including null, gets the
        // second.
        holder.tvApplyType.setText("1".equals(bean.applyType) ? "咨询单" : "处方单");

        // These defaults stay when status matches no case: "4", for example, keeps this color and
        // label. Case "2" sets the same color but its own label.
        int color = 0xFF52B446;
        String text = "已完成";
        switch (bean.status) {
            case "0": color = 0xFFFF0000; text = "未审核"; break; //未审核
            case "1": color = 0xFF088CE6; text = "已审核"; break; //已审核
            case "2": color = 0xFF52B446; text = "已确认"; break; //已确认
            case "3": color = 0xFFCCCCCC; text = "不通过"; break; //不通过
            case "5": color = 0xFF3DA63C; text = "待提交"; break; //待提交
        }
        holder.tvStatus.setText(text);
        holder.tvStatus.setTextColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_rv_item_prescription_record, parent, false);
        return new ViewHolder(headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int id, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_header_time) TextView tvHeaderTime;
        @BindView(R.id.llyt_header) LinearLayout llytHeader;
        @BindView(R.id.tv_billno) TextView tvBillno;
        @BindView(R.id.tv_status) TextView tvStatus;
        @BindView(R.id.tv_username) TextView tvUsername;
        @BindView(R.id.tv_time) TextView tvTime;
        @BindView(R.id.llyt_content) LinearLayout llytContent;
        @BindView(R.id.btn_auditing) Button btnAuditing;
        @BindView(R.id.view_buttom) View viewButtom;
        @BindView(R.id.tv_apply_type) TextView tvApplyType;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // One listener serves both the row and the audit button, so both report id 1 and the
            // holder's current adapter position. Nothing happens while no listener is set.
            View.OnClickListener open = view -> {
                if (listener != null) listener.onItemClick(1, getAdapterPosition());
            };
            itemView.setOnClickListener(open);
            btnAuditing.setOnClickListener(open);
        }
    }
}
