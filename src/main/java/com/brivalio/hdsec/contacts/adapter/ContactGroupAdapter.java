/*
 * Shows the contact group list with one extra last row for adding a group. The first four rows get
 * fixed icons and later rows share one. Clicks and long clicks go to a GroupItemListener together
 * with the adapter position. The long click also passes the row's edit field and name text so the
 * listener can handle renaming in place.
 */
package com.brivalio.hdsec.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.R;

import java.util.List;

public class ContactGroupAdapter extends RecyclerView.Adapter {
    private GroupItemListener listener;
    private List<String> groupNames;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Each holder keeps the listener it was created with, so setOnItemClickListener must run
     * before holders are created; holders made earlier keep the old value, which may be null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private View rootView;
        private ImageView iconView;
        private EditText nameEdit;
        private TextView nameText;
        private GroupItemListener listener;

        public ViewHolder(View itemView, GroupItemListener listener) {
            super(itemView);
            this.listener = listener;
            this.rootView = itemView;
            this.rootView.setOnClickListener(this);
            this.rootView.setOnLongClickListener(this);
            iconView = (ImageView) this.rootView.findViewById(R.id.img);
            nameEdit = (EditText) this.rootView.findViewById(R.id.et_name);
            nameText = (TextView) this.rootView.findViewById(R.id.tv_name);
            // Rows start in display mode with the edit field hidden; only a long-click listener
            // acting on the passed views changes that.
            nameEdit.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition is read at click time so the position stays correct after
                // rows move.
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                // The edit field and text view are looked up from the clicked view, which is this
                // row's root.
                listener.onItemLongClick(getAdapterPosition(),
                        (EditText) v.findViewById(R.id.et_name),
                        (TextView) v.findViewById(R.id.tv_name));
                // The long click is consumed only when a listener exists; otherwise returning
                // false lets the system treat it as unhandled.
                return true;
            }
            return false;
        }
    }

    public ContactGroupAdapter(List<String> groupNames) {
        this.groupNames = groupNames;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view; the holder takes the listener as it is at this moment.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_group_item, null);
        ViewHolder holder = new ViewHolder(view, listener);
        return holder;
    }

    public void bindItem(ViewHolder holder, int position) {
        // Positions up to groupNames.size() - 1 are real groups; the one position past the end is
        // the add row.
        if (position < groupNames.size()) {
            // Icons follow fixed slots: 0 recent, 1 collect, 2 store, 3 position; every position
            // from 4 up uses the customer icon.
            if (position == 0) {
                holder.iconView.setImageResource(R.mipmap.ic_contact_group_recent);
            } else if (position == 1) {
                holder.iconView.setImageResource(R.mipmap.ic_contact_group_collect);
            } else if (position == 2) {
                holder.iconView.setImageResource(R.mipmap.ic_contact_group_store);
            } else if (position == 3) {
                holder.iconView.setImageResource(R.mipmap.ic_contact_group_position);
            } else {
                holder.iconView.setImageResource(R.mipmap.ic_contact_group_customer);
            }
            // Both views get the name, so the edit field already holds the current name when
            // editing starts.
            holder.nameEdit.setText(groupNames.get(position));
            holder.nameText.setText(groupNames.get(position));
        } else {
            // The add row sets only the icon and the label text; the edit field keeps whatever a
            // recycled holder held.
            holder.iconView.setImageResource(R.mipmap.ic_contact_group_add);
            holder.nameText.setText("添加分组");
        }
    }

    @Override
    public int getItemCount() {
        // One more than the group count, for the add row; an empty list still shows that row.
        return groupNames.size() + 1;
    }

    public void setOnItemClickListener(GroupItemListener listener) {
        this.listener = listener;
    }

    public interface GroupItemListener {
        public void onItemClick(int position);

        public void onItemLongClick(int position, EditText nameEdit, TextView nameText);
    }
}
