/*
 * Shows a list of string rows, one text line per row taken from each row's second column, and
 * reports taps by adapter position to an optional listener. When the row list is empty it still
 * shows one blank row instead of an empty list.
 */
package com.brivalio.hdsec.me.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivalio.hdsec.R;

import java.util.List;

public class ChangeCompanyAdapter extends RecyclerView.Adapter<ChangeCompanyAdapter.ViewHolder> {
    private List<List<String>> rows;

    private OnItemClickListener onItemClickListener;

    public ChangeCompanyAdapter(List<List<String>> rows) {
        this.rows = rows;
    }

    @Override
    public ChangeCompanyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ChangeCompanyAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_change_company_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChangeCompanyAdapter.ViewHolder holder, int position) {
        bindRow(holder, position);
    }

    public void bindRow(ViewHolder holder, int position) {
        // With no rows, getItemCount still reports 1, so position 0 is bound here to empty text
        // rather than indexing into the empty list.
        if (rows.size() <= 0)
            holder.textView.setText("");
        else {
            holder.textView.setText(rows.get(position).get(1));
        }
    }

    @Override
    public int getItemCount() {
        // An empty list counts as one row so that a blank placeholder line is shown; otherwise
        // there is one view per row.
        return rows.size() == 0 ? 1 : rows.size();
    }

    public void setMyOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing until setMyOnItemClickListener supplies a listener, and the position
            // is read at click time.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(getAdapterPosition());
        }
    }
}
