/*
 * Lists plain strings, each with the same position icon and an optional checkbox, and keeps the
 * selected strings in its own list. The item text doubles as the selection key, so rows with equal
 * text check and uncheck together. compact is fixed by the constructor and picks the layout when
 * rows are created. Taps report the position to an ItemClickListener that each holder captures
 * when it is made, so register it before the list is shown.
 */
package com.brivalio.hdsec.contacts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;

import java.util.ArrayList;
import java.util.List;

public class SelectableListAdapter extends RecyclerView.Adapter<SelectableListAdapter.SelectableViewHolder> {

    private List<String> items;
    /**
     * Never holds a string twice, because every add checks contains first.
     */
    private List<String> selected = new ArrayList<>();
    private boolean compact;
    private ItemClickListener listener;

    public SelectableListAdapter(List<String> list) {
        items = list;
        compact = false;
    }

    @Override
    public void onBindViewHolder(SelectableViewHolder holder, int position) {
        holder.nameText.setText(items.get(position));
        Glide.with(holder.itemView.getContext())
                .load(R.mipmap.ic_contact_position)
                .into(holder.icon);
        // checkBox is null when the inflated layout lacks R.id.checkbox.
        if (holder.checkBox != null) {
            holder.checkBox.setChecked(selected.contains(items.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // compact true picks the checkable layout; false picks the plain item layout.
        int layoutId = compact ? R.layout.layout_contact_checkable_item : R.layout.layout_contact_item;
        View viewRoot = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new SelectableViewHolder(viewRoot, listener);
    }

    public class SelectableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View itemView;
        private ImageView icon;
        private TextView nameText;
        private CheckBox checkBox;
        private ItemClickListener listener;

        public SelectableViewHolder(View view, ItemClickListener listener) {
            super(view);
            this.listener = listener;
            this.itemView = view;
            this.itemView.setOnClickListener(this);
            this.icon = this.itemView.findViewById(R.id.img_contact);
            this.nameText = this.itemView.findViewById(R.id.txt_item);
            this.checkBox = this.itemView.findViewById(R.id.checkbox);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(getAdapterPosition());
            }
        }
    }

    public interface ItemClickListener {
        void onClick(int position);
    }

    public SelectableListAdapter(List<String> list, boolean compact) {
        items = list;
        this.compact = compact;
    }

    /**
     * Returns true if the string is selected after the call and false if it was removed.
     */
    public boolean toggleSelection(String userId) {
        boolean result = true;
        if (selected.contains(userId)) {
            selected.remove(userId);
            result = false;
        } else {
            selected.add(userId);
        }
        notifyDataSetChanged();
        return result;
    }

    public void setItemSelected(String userId, boolean showDialog) {
        // showDialog is taken as the wanted state: true selects userId if absent, false removes
        // it. Unlike toggleSelection it does not notify the adapter, so checkboxes change only at
        // the next rebind.
        if (showDialog) {
            if (!selected.contains(userId)) {
                selected.add(userId);
            }
        } else {
            selected.remove(userId);
        }
    }

    public void selectAll(boolean enable) {
        // With enable true the result is every distinct item in list order; duplicate strings in
        // items are added once.
        selected.clear();
        if (enable) {
            // Every item string is selected once.
            for (String item : items) {
                if (!selected.contains(item)) {
                    selected.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
}
