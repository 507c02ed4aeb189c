/*
 * Shows a list of string rows in a RecyclerView, one text view per row inflated from a shared item
 * layout, and passes row taps to an optional callback by position. The backing list is held by
 * reference, so edits to it show up once the caller notifies the adapter.
 */
package com.brivalio.hdsec.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;

import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {

    /**
     * Each inner list is one row, and only index 1 is shown, so every row needs at least two
     * entries.
     */
    private List<List<String>> items;
    private OnItemClickListener itemClickListener;

    public ItemListAdapter(List<List<String>> data) {
        items = data;
    }

    // an empty list still shows one blank row
    @Override
    public int getItemCount() {
        return items.size() == 0 ? 1 : items.size();
    }

    public void setMyOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // This matches the blank row counted in getItemCount: at position 0 with no data, the text
        // is cleared instead of reading items.
        if (items.size() <= 0) {
            holder.titleView.setText("");
        } else {
            holder.titleView.setText(items.get(position).get(1));
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company_list, parent, false));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv);
            view.setOnClickListener(this);
        }

        /**
         * The callback gets the current adapter position, which is also 0 for the blank
         * placeholder row, so a handler that indexes the data should first check that the data is
         * non-empty.
         */
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onClick(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(int pos);
    }
}
