/*
 * Lists position names, optionally with a checkbox on each row, and keeps the ticked names.
 * showCheckBox picks the item layout when holders are created. Selection is kept by name string,
 * so toggleSelection and selectAll refresh the whole list while setSelected leaves redrawing to
 * the caller. Row taps go to a PositionItemListener with the adapter position.
 */
package com.brivalio.hdsec.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;

import java.util.ArrayList;
import java.util.List;

public class ContactPositionAdapter extends RecyclerView.Adapter {
    private PositionItemListener listener;
    private List<String> positions;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View rootView;
        private TextView nameView;
        private CheckBox checkBox;
        private ImageView avatarView;
        private PositionItemListener listener;

        public ViewHolder(View itemView, PositionItemListener listener) {
            super(itemView);
            this.listener = listener;
            this.rootView = itemView;
            this.rootView.setOnClickListener(this);
            this.avatarView = (ImageView) this.rootView.findViewById(R.id.iv_face);
            this.nameView = (TextView) this.rootView.findViewById(R.id.tv_name);
            checkBox = (CheckBox) this.rootView.findViewById(R.id.cb);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    public ContactPositionAdapter(List<String> positions) {
        this.positions = positions;
        // This constructor never shows checkboxes, so bound rows skip the tick step.
        showCheckBox = false;
    }

    private boolean showCheckBox;
    /**
     * Field initialisers run before either constructor body, so selectedNames is ready even though
     * it is declared after the first constructor.
     */
    private List<String> selectedNames = new ArrayList<>();

    public ContactPositionAdapter(List<String> positions, boolean showCheckBox) {
        this.positions = positions;
        this.showCheckBox = showCheckBox;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Only the checkbox layout has a cb view; with the plain layout checkBox is null and
        // binding skips it.
        int res = showCheckBox ? R.layout.layout_contact_checkbox_item : R.layout.layout_contact_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(res, null);
        ViewHolder holder = new ViewHolder(view, listener);
        return holder;
    }

    public void bindItem(ViewHolder holder, int position) {
        holder.nameView.setText(positions.get(position));
        Glide.with(holder.rootView.getContext()).a(Integer.valueOf(R.mipmap.ic_contact_position)).c().a(holder.avatarView);
        if (holder.checkBox != null) {
            // Matching is by name, so two rows with the same position name always share one ticked
            // state.
            holder.checkBox.setChecked(selectedNames.contains(positions.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    /**
     * Holders copy the listener at creation, so set it before rows are created.
     */
    public void setOnItemClickListener(PositionItemListener listener) {
        this.listener = listener;
    }

    public interface PositionItemListener {
        public void onItemClick(int position);
    }

    /**
     * Flips the name in or out of the selection and redraws every row; the return value is the new
     * state.
     */
    public boolean toggleSelection(String name) {
        boolean selected = false;
        if (selectedNames.contains(name)) {
            selectedNames.remove(name);
            selected = false;
        } else {
            selectedNames.add(name);
            selected = true;
        }
        notifyDataSetChanged();
        return selected;
    }

    /**
     * Adding checks for the name first, so the selection never holds duplicates. No redraw happens
     * here; call notifyDataSetChanged afterwards to show the change.
     */
    public void setSelected(String name, boolean selected) {
        if (selected) {
            if (!selectedNames.contains(name)) {
                selectedNames.add(name);
            }
        } else {
            selectedNames.remove(name);
        }
    }

    public void selectAll(boolean all) {
        selectedNames.clear();
        if (all) {
            // Copies every name, so selecting all from the list of "A","B" gives exactly "A","B".
            selectedNames.addAll(positions);
        }
        notifyDataSetChanged();
    }

}
