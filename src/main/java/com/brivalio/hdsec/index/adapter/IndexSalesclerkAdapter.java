/*
 * Shows a home-screen menu list whose first row is a fixed shortcut row and whose other rows come
 * from a list of strings, each read as a key before its first '|'. getItemCount adds one row for
 * the shortcut, so adapter position n maps to list index n-1 in both binding and clicking. Each
 * holder gets the adapter's click listener when it is created. It reports a fixed shortcut key
 * from row 0, or the row's key from any other row. Every row also offers a one-entry context menu
 * whose group id is the row position.
 */
package com.brivalio.hdsec.index.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivalio.hdsec.R;

import java.util.List;

/**
 * 首页-导购菜单适配器
 */

public class IndexSalesclerkAdapter extends RecyclerView.Adapter<IndexSalesclerkAdapter.ViewHolder> {

    /**
     * Entries look like "key|rest" and only the part before the first '|' is read, e.g. "gryj|x"
     * gives the key "gryj". Row n shows entry n-1.
     */
    private List<String> items;
    private OnItemClickListener listener;

    public IndexSalesclerkAdapter(List<String> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(String item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {

        public View rootView;
        private ImageView icon;
        private TextView label;
        /**
         * A copy of the listener taken when the holder is built; it does not follow later
         * setOnItemClickListener calls.
         */
        private OnItemClickListener listener;
        private LinearLayout shortcutLayout;

        public ViewHolder(View rootView, OnItemClickListener listener) {
            super(rootView);
            this.listener = listener;
            this.rootView = rootView;
            rootView.setOnCreateContextMenuListener(this);
            rootView.setOnClickListener(this);
            // Both shortcut images go to the same onClick, which tells them apart by view id.
            rootView.findViewById(R.id.iv_zxpx).setOnClickListener(this);
            rootView.findViewById(R.id.iv_rcqd).setOnClickListener(this);
            this.icon = (ImageView) rootView.findViewById(R.id.iv_img);
            this.label = (TextView) rootView.findViewById(R.id.tv_text);
            this.shortcutLayout = (LinearLayout) rootView.findViewById(R.id.llyt_rc);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The position becomes the menu item's group id, so the row can be recovered from the
            // "隐藏" (hide) item.
            int position = getPosition();
            menu.add(position, v.getId(), 0, "隐藏");
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Row 0 reacts only to the two shortcut images; a click on its root view matches
                // neither case and sends nothing.
                if (getPosition() == 0) {
                    switch (v.getId()) {
                        case R.id.iv_zxpx:
                            listener.onItemClick("zxpx");
                            break;
                        case R.id.iv_rcqd:
                            listener.onItemClick("rcqd");
                            break;
                    }
                } else {
                    // Other rows send their key: at position 3 with items[2] = "spsc|a", the
                    // listener gets "spsc".
                    listener.onItemClick(items.get(getPosition() - 1).split("\\|")[0]);
                }
            }
        }

    }

    public IndexSalesclerkAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_salesclerk_item, parent, false);
        // The listener is handed over here, so it must be set before the list creates its holders
        // if it is to reach them.
        ViewHolder viewHolder = new ViewHolder(rootView, listener);
        return viewHolder;
    }

    public void bindItemViewHolder(IndexSalesclerkAdapter.ViewHolder holder, int position) {
        if (position == 0) {
            // Only the shortcut row shows this layout; data rows hide it.
            holder.shortcutLayout.setVisibility(View.VISIBLE);
        } else {
            holder.shortcutLayout.setVisibility(View.GONE);
            String itemMsg = items.get(position - 1);
            String[] item = itemMsg.split("\\|");
            // Only these four keys set an icon, colour and label; any other key leaves those views
            // as they were.
            if ("gryj".equals(item[0])) {
                holder.icon.setImageResource(R.mipmap.ic_index_salesclerk_gryj);
                holder.icon.setBackgroundColor(0xFF8FDD65);
                holder.label.setText("个人业绩");
            } else if ("spsc".equals(item[0])) {
                holder.icon.setImageResource(R.mipmap.ic_index_salesclerk_spsc);
                holder.icon.setBackgroundColor(0xFFF0C516);
                holder.label.setText("商品速查");
            } else if ("zxptz".equals(item[0])) {
                holder.icon.setImageResource(R.mipmap.ic_index_salesclerk_zxptz);
                holder.icon.setBackgroundColor(0xFFF16452);
                holder.label.setText("滞销品挑战");
            } else if ("dptp".equals(item[0])) {
                holder.icon.setImageResource(R.mipmap.ic_index_salesclerk_dptp);
                holder.icon.setBackgroundColor(0xFF37CE89);
                holder.label.setText("单品突破");
            }
        }
    }

    @Override
    public IndexSalesclerkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(IndexSalesclerkAdapter.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // One extra row for the shortcut header; a null list still yields 1, so row 0 is always
        // present.
        return (items == null ? 0 : items.size()) + 1;
    }
}
