/*
 * Lists per-store totals in a RecyclerView. Each row shows a name and store number, plus the
 * store's name when ContactDataManager knows it, and two formatted numbers. A tap reports the
 * row's adapter position to the OnPositionClickListener. With no rows, one blank placeholder row
 * is still shown.
 */
package com.brivalio.hdsec.unsalableChallenge.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

public class UCMainAdapter2 extends RecyclerView.Adapter<UCMainAdapter2.ViewHolder> {

    private OnPositionClickListener clickListener;

    private List<List<String>> rows;

    public UCMainAdapter2(List<List<String>> rows) {
        this.rows = rows;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_uc_main2, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Placeholder path for the single item that getItemCount reports on empty data: texts are
        // cleared and nothing is read from rows.
        if (rows.size() <= 0) {
            viewHolder.tvBusname.setText("");
            viewHolder.tvCount.setText("");
            viewHolder.tvSum.setText("");
            return;
        } else {
            viewHolder.tvBusname.setTextColor(0xFF29A5DF);
        }

        List<String> row = rows.get(i);
        // Column 2 is trimmed before the lookup so surrounding spaces do not block a match; the
        // last column is the display name.
        String userId = row.get(2).trim();
        OrgBusi orgBusi = ContactDataManager.getInstance().getOrgBusiByBusno(userId);
        String name = row.get(row.size() - 1);
        if (orgBusi == null) {
            // With name "A", number "1001" and no matching store, this shows "A、1001".
            viewHolder.tvBusname.setText(String.format("%s、%s", name, userId));
        } else {
            viewHolder.tvBusname.setText(String.format("%s、（%s）%s", name, userId, orgBusi.getName()));
        }
        // Columns 0 and 1 hold the count and the sum, both passed through formatTwoDecimals.
        viewHolder.tvCount.setText(CommonUtils.formatTwoDecimals(row.get(0)));
        viewHolder.tvSum.setText(CommonUtils.formatTwoDecimals(row.get(1)));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_busname)
        TextView tvBusname;
        @BindView(R.id.tv_count)
        TextView tvCount;
        @BindView(R.id.tv_sum)
        TextView tvSum;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Set once per holder, and getAdapterPosition is read at click time, so the current
            // position is reported even after rebinding. The value is RecyclerView.NO_POSITION
            // while the holder has no position.
            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onClick(getAdapterPosition());
                }
            });
        }
    }

    /**
     * 无数据时仍返回一行占位
     */
    @Override
    public int getItemCount() {
        return rows.size() <= 0 ? 1 : rows.size();
    }

    public void setMyOnItemClickListener(OnPositionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnPositionClickListener {
        void onClick(int position);
    }

}
