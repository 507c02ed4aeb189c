/*
 * Shows group names as rows with an icon chosen by position, followed by one extra row for adding
 * a group. Taps report the adapter position to a GroupItemListener, and long presses hand the
 * row's edit field and label to it so a group can be renamed in place. Each holder copies the
 * listener when it is created, so setOnItemClickListener must be called before rows are created.
 */
package com.brivalio.hdsec.contacts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

    private List<String> groups;
    private GroupItemListener listener;

    public GroupAdapter(List<String> list) {
        groups = list;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        // Any position past the last group is the trailing add row, since getItemCount is one more
        // than the group count; with no groups it is the only row.
        if (position < groups.size()) {
            // Icons are fixed by position: the first four rows get distinct icons, and every row
            // from position 4 on shares the customer icon.
            if (position == 0) {
                holder.icon.setImageResource(R.mipmap.ic_contact_group_recent);
            } else if (position == 1) {
                holder.icon.setImageResource(R.mipmap.ic_contact_group_collect);
            } else if (position == 2) {
                holder.icon.setImageResource(R.mipmap.ic_contact_group_store);
            } else if (position == 3) {
                holder.icon.setImageResource(R.mipmap.ic_contact_group_position);
            } else {
                holder.icon.setImageResource(R.mipmap.ic_contact_group_customer);
            }
            // The edit field and the label both hold the name, so a rename can start from the
            // current text.
            holder.nameEdit.setText(groups.get(position));
            holder.nameText.setText(groups.get(position));
        } else {
            holder.icon.setImageResource(R.mipmap.ic_contact_group_add);
            // The label reads "add group".
            holder.nameText.setText("添加分组");
        }
    }

    @Override
    public int getItemCount() { // to add a new group
        // The extra count is the trailing add row; an empty list still yields 1.
        return groups.size() + 1;
    }

    public void setOnItemClickListener(GroupItemListener listener) {
        this.listener = listener;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_contact_group_item, parent, false);
        return new GroupViewHolder(viewRoot, listener);
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        private ImageView icon;
        private EditText nameEdit;
        private TextView nameText;
        private View itemView;
        private GroupItemListener listener;

        public GroupViewHolder(View view, GroupItemListener listener) {
            super(view);
            this.listener = listener;
            itemView = view;
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
            icon = this.itemView.findViewById(R.id.img_group);
            nameEdit = this.itemView.findViewById(R.id.edit_group);
            nameText = this.itemView.findViewById(R.id.txt_item);
            // Rows start in display mode with the edit field hidden; showing it is left to the
            // listener's onItemEdit.
            nameEdit.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition returns groups.size() for the add row and can be NO_POSITION
                // (-1) while a row is being removed.
                listener.onClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemEdit(getAdapterPosition(),
                        (EditText) v.findViewById(R.id.edit_group),
                        (TextView) v.findViewById(R.id.txt_item));
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
            return false;
        }
    }

    public interface GroupItemListener {
        void onClick(int position);

        void onItemEdit(int position, EditText editText, TextView textView);
    }
}
