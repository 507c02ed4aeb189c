/*
 * Shows prescription records in a RecyclerView, one row per record. Each row's labels, status text
 * and status color depend on the record's status and on the readOnly flag. The list given to the
 * constructor is kept by reference and read on every bind. The holder fields are filled through
 * ButterKnife when each holder is created. Clicks on a row or its audit button go to the single
 * OnActionListener set through setListener, with action 1 for the row and action 0 for the button.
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

/**
 * 处方列表
 */
public class PrescriptionRecordAdapter extends RecyclerView.Adapter<PrescriptionRecordAdapter.ViewHolder> {

    private OnActionListener listener;
    private List<PrescriptionRecordBean.ListBean> records;
    /**
     * When true, the audit button is never shown, and the apply-type label is shown even for
     * status "1".
     */
    private boolean readOnly;

    public PrescriptionRecordAdapter(List<PrescriptionRecordBean.ListBean> l, boolean readOnly) {
        this.records = l;
        this.readOnly = readOnly;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, which onBindViewHolder hides. For example, size 0
        // gives a count of 1, while size 3 gives 3.
        return records.size() > 0 ? records.size() : 1;
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This is only reached for the placeholder row of an empty list, where records.get(0)
        // would be out of range.
        if (records.size() <= 0) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Holders are recycled, so a holder hidden as the placeholder must be made visible again
        // once records exist.
        holder.itemView.setVisibility(View.VISIBLE);

        PrescriptionRecordBean.ListBean record = records.get(position);

        // The header strip appears only for records that carry a non-empty headerTime.
        if (CommonUtils.isEmptyOrNull(record.headerTime)) {
            holder.llytHeader.setVisibility(View.GONE);
        } else {
            holder.llytHeader.setVisibility(View.VISIBLE);
            holder.tvHeaderTime.setText(record.headerTime);
        }

        // For example, readOnly false with status "1" hides both tvCfno and tvApplyType. readOnly
        // true shows tvApplyType for every status, so the "5" branch is reached only when readOnly
        // is false.
        if (readOnly || "1".equals(record.status)) {
            holder.tvCfno.setVisibility(View.GONE);
            if (!readOnly && "1".equals(record.status)) {
                holder.tvApplyType.setVisibility(View.GONE);
            } else {
                holder.tvApplyType.setVisibility(View.VISIBLE);
                // An applyType of "1" gives 咨询单 (consultation form); any other value, null
                // included, gives 处方单 (prescription form).
                holder.tvApplyType.setText(!"1".equals(record.applyType) ? "处方单" : "咨询单");
            }
        } else if ("5".equals(record.status)) {
            holder.tvApplyType.setVisibility(View.GONE);
            holder.tvCfno.setVisibility(View.VISIBLE);
            // An empty cfNo leaves the label blank instead of showing the prefix on its own.
            String s = CommonUtils.isEmptyOrNull(record.cfNo) ? "" : "挂单号：" + record.cfNo;
            holder.tvCfno.setText(s);
        } else {
            holder.tvCfno.setVisibility(View.GONE);
            holder.tvApplyType.setVisibility(View.VISIBLE);
            String s = !"1".equals(record.applyType) ? "处方单" : "咨询单";
            holder.tvApplyType.setText(s);
        }

        holder.tvBillno.setText(CommonUtils.isEmptyOrNull(record.presNo) ? "" : record.presNo);
        holder.tvUsername.setText(CommonUtils.isEmptyOrNull(record.buyer) ? "" : record.buyer);

        String createTime = !CommonUtils.isEmptyOrNull(record.createTime) ? record.createTime : "";
        holder.tvTime.setText(createTime);

        // The button is hidden on every bind because a recycled holder may still show it from an
        // earlier status "1" row; only case "1" makes it visible again.
        holder.btnAuditing.setVisibility(View.GONE);
        String msg;
        // This default color is kept by status "2" and by the default branch; every other case
        // overrides it.
        int color = 0xFF52B446;
        // Any status other than "0", "1", "2", "3" or "5", such as "4", falls through to default
        // and shows 已完成.
        switch (record.status) {
            case "0":
                msg = "未审核";
                color = 0xFFFF0000;
                break;

            case "1":
                msg = "已审核";
                color = 0xFF088CE6;
                if (!readOnly) {
                    holder.btnAuditing.setVisibility(View.VISIBLE);
                }
                break;

            case "2":
                msg = "已确认";
                break;

            case "3":
                msg = "不通过";
                color = 0xFFCCCCCC;
                break;

            case "5":
                msg = "待提交";
                color = 0xFF3DA63C;
                break;

            default:
                msg = "已完成";
                break;
        }
        holder.tvStatus.setText(msg);
        holder.tvStatus.setTextColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the layout's params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_presciption_record, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * This is a non-static inner class, so the click lambdas read the adapter's listener at click
     * time, and a listener set after holders exist still receives clicks.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_header_time)
        TextView tvHeaderTime;
        @BindView(R.id.llyt_header)
        LinearLayout llytHeader;
        @BindView(R.id.tv_billno)
        TextView tvBillno;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_username)
        TextView tvUsername;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.llyt_content)
        LinearLayout llytContent;
        @BindView(R.id.btn_auditing)
        Button btnAuditing;
        @BindView(R.id.tv_cfno)
        TextView tvCfno;
        @BindView(R.id.tv_apply_type)
        TextView tvApplyType;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            btnAuditing.setOnClickListener(v -> {
                if (listener != null) {
                    // getAdapterPosition reports the row's position at click time, not at
                    // creation, since a holder is reused for different rows.
                    listener.onAction(0, getAdapterPosition());
                }
            });

            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAction(1, getAdapterPosition());
                }
            });
        }
    }


    /**
     * The parameter order here is (action, pos), the reverse of the apothecary adapter's (pos,
     * action).
     */
    public interface OnActionListener {
        /**
         * @param action 0:点击审方按钮
         *               1:点击条目
         * @param pos    item pos
         */
        void onAction(int action, int pos);

    }
}
