/*
 * Renders a report as a list of rows whose type field picks one of three sections in a shared item
 * layout. Types 0 and 1 show a header with a fixed title, type 2 shows a spacer, and type 3 shows
 * a name/value pair styled with the item's own colours. An empty list still produces a single row,
 * which is bound with blank texts.
 */
package com.brivalio.hdsec.report.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.CustomReportRVBean;

import java.util.List;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.ItemViewHolder> {
    /**
     * The constructor stores the caller's list reference, so the list's current size drives
     * getItemCount.
     */
    private List<CustomReportRVBean.BaseRVBean> items;

    public OrderStatusAdapter(List<CustomReportRVBean.BaseRVBean> item) {
        this.items = item;
    }

    @Override
    public OrderStatusAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_status, null);
        ItemViewHolder itemViewHolder = new ItemViewHolder(rootView);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // getItemCount reports one row for an empty list, so position 0 arrives here and has its
        // three texts blanked instead of indexing into the list.
        if (items.size() <= 0) {
            holder.titleText.setText("");
            holder.nameText.setText("");
            holder.valueText.setText("");
        } else {
            // Each known type sets the visibility of all three sections, so a recycled holder
            // never keeps a section from its previous row. A type value outside 0 to 3 leaves the
            // views unchanged.
            switch (items.get(position).type) {
                case 0:
                    holder.headerLayout.setVisibility(View.VISIBLE);
                    holder.placeholderView.setVisibility(View.GONE);
                    holder.dataLayout.setVisibility(View.GONE);
                    holder.titleText.setText("订单状态查询 - 单头");
                    break;
                case 1:
                    holder.headerLayout.setVisibility(View.VISIBLE);
                    holder.placeholderView.setVisibility(View.GONE);
                    holder.dataLayout.setVisibility(View.GONE);
                    holder.titleText.setText("订单状态查询 - 明细");
                    break;
                case 2:
                    holder.headerLayout.setVisibility(View.GONE);
                    holder.placeholderView.setVisibility(View.VISIBLE);
                    holder.dataLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.headerLayout.setVisibility(View.GONE);
                    holder.placeholderView.setVisibility(View.GONE);
                    holder.dataLayout.setVisibility(View.VISIBLE);

                    // The cast relies on every item of type 3 being a Data instance.
                    CustomReportRVBean.Data data = (CustomReportRVBean.Data) items.get(position);
                    // The background colour and both text colours come from the item as colour
                    // ints, so each data row can be styled on its own.
                    holder.dataLayout.setBackgroundColor(data.bgColor);
                    holder.nameText.setText(data.name);
                    holder.nameText.setTextColor(data.tvColor);
                    holder.valueText.setText(data.data);
                    holder.valueText.setTextColor(data.tvColor);
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so that the blank row still appears. For example, sizes 0, 1
        // and 5 give counts 1, 1 and 5.
        return items.size() > 0 ? items.size() : 1;
    }

    /**
     * Looks up the six child views once when the holder is created. Which of them are shown is
     * decided on each bind by the row type.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout headerLayout;
        private TextView titleText;
        private View placeholderView;
        private RelativeLayout dataLayout;
        private TextView nameText;
        private TextView valueText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.layout_title);
            titleText = itemView.findViewById(R.id.tv_title);
            placeholderView = itemView.findViewById(R.id.placeholder_view);
            dataLayout = itemView.findViewById(R.id.layout_result);
            nameText = itemView.findViewById(R.id.tv_name);
            valueText = itemView.findViewById(R.id.tv_value);
        }
    }


}
