/*
 * Shows strings of the form id-name#extra as list rows in one of two modes. In mode 0 each row
 * gets a delete icon, and one extra footer row for clearing recent history is added after the
 * data; other modes show the plain rows. Taps on a row and taps on its delete icon go to separate
 * callbacks of OnItemActionListener.
 */
package com.brivalio.hdsec.query.adapter;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.R;

import java.util.List;

public class MdseQueryAdapter extends RecyclerView.Adapter<MdseQueryAdapter.ViewHolder> {
    private List<String> items;
    private OnItemActionListener listener;
    private int mode = 0;

    public MdseQueryAdapter(List<String> items, int mode) {
        this.items = items;
        this.mode = mode;
    }

    /**
     * Replaces the rows and the mode together, since the row count and the footer depend on both,
     * then redraws everything.
     */
    public void updateData(List<String> items, int mode) {
        this.items = items;
        this.mode = mode;
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    @Override
    public MdseQueryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public MdseQueryAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mdse_sale_rank_item2, parent, false);
        // The listener is handed to each holder when the holder is created, so holders made before
        // setOnItemClickListener keep whatever listener was current then.
        return new ViewHolder(root, listener);
    }

    @Override
    public void onBindViewHolder(MdseQueryAdapter.ViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    public void bindItem(MdseQueryAdapter.ViewHolder holder, final int position) {
        // Position items.size() exists only in mode 0 with a non-empty list, where getItemCount
        // adds one row; that row becomes the centered grey clear-history footer.
        if (mode == 0 && position == items.size()) {
            holder.deleteView.setVisibility(View.GONE);
            holder.secondaryView.setTextColor(Color.parseColor("#8A8A8A"));
            holder.secondaryView.setText("清空最近浏览记录");
            holder.secondaryView.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.primaryView.setVisibility(View.GONE);
            holder.tertiaryView.setVisibility(View.GONE);
        } else {
            if (mode == 0)
                holder.deleteView.setVisibility(View.VISIBLE);
            else
                holder.deleteView.setVisibility(View.GONE);

            // Views the footer hid or restyled are restored here, because holders are recycled
            // between the footer and the data rows.
            holder.primaryView.setVisibility(View.VISIBLE);
            holder.secondaryView.setTextColor(Color.parseColor("#000000"));

            holder.secondaryView.setGravity(Gravity.LEFT);
            // Entry format: "<id>-<name>#<extra>"
            String pid = items.get(position).split("-")[0];
            // Only the leading pid and the dash after it are removed from the entry.
            String[] nameStr = items.get(position).substring(Math.min(pid.length() + 1, items.get(position).length())).split("#");
            // Example: "123-Apple#Red" gives pid "123" and the rest "Apple#Red", so the three
            // views read "ID123", "-Apple" and "-Red". An entry with no dash, such as "abc", makes
            // pid the whole string and the rest empty, which leaves only "-" in the second view.
            holder.primaryView.setText("ID" + pid);
            holder.secondaryView.setText("-" + nameStr[0]);
            if (nameStr.length > 1) {
                holder.tertiaryView.setText("-" + nameStr[1]);
                holder.tertiaryView.setVisibility(View.VISIBLE);
            } else
                holder.tertiaryView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. The footer is added only in mode 0 and only when there is
        // at least one entry, so an empty history shows nothing.
        if (items == null)
            return 0;
        else if (mode == 0 && items.size() > 0)
            return items.size() + 1;
        else
            return items.size();
    }

    public void setOnItemClickListener(OnItemActionListener l) {
        this.listener = l;
    }

    public interface OnItemActionListener {
        void onItemClick(View v, int pos);

        void onDeleteClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemActionListener listener;
        public TextView primaryView;
        public TextView secondaryView, tertiaryView;
        public ImageView deleteView;

        public ViewHolder(View itemView, OnItemActionListener l) {
            super(itemView);

            this.listener = l;
            this.primaryView = itemView.findViewById(R.id.tv_name);
            this.secondaryView = itemView.findViewById(R.id.tv_name2);
            this.tertiaryView = itemView.findViewById(R.id.tv_name3);
            this.deleteView = itemView.findViewById(R.id.iv_delete);
            itemView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Any view other than the delete icon, which here is the row itself, reports an
                // item click and passes that view along.
                if (view.getId() != R.id.iv_delete)
                    listener.onItemClick(view, getPosition());
                else
                    listener.onDeleteClick(getPosition());
            }
        }
    }
}
