/*
 * Lists recent browse entries, each a string of the form id-title#subtitle, and in mode 0 adds a
 * final row that asks to clear the history. Mode 0 also shows a delete icon on each entry, and any
 * other mode hides it. Taps on a row or its icon go to a listener that each holder copies when it
 * is created. The caller tells the clear row apart by its position, which equals the entry count.
 */
package com.brivalio.hdsec.query.list;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;

import java.util.List;

public class BrowseHistoryAdapter extends RecyclerView.Adapter<BrowseHistoryAdapter.HistoryViewHolder>{

    public interface HistoryClickListener {
        void onItemClick(View itemView, int position);
        void onDeleteClick(int position);
    }

    private List<String> items;
    private int mode = 0;

    public BrowseHistoryAdapter(List<String> items, int mode){
        this.items = items;
        this.mode = mode;
    }
    /**
     * Replaces both the list and the mode and redraws every row, since a change of mode alters the
     * row count.
     */
    public void updateItems(List<String> items, int mode){
        this.items = items;
        this.mode = mode;
        notifyDataSetChanged();
    }
    public int getMode(){
        return mode;
    }
    private HistoryClickListener clickListener;

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        // in mode 0 an extra last row clears the history
        if (mode == 0 && items.size() >0) {
            return items.size()+1;
        }
        return  items.size();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_query_history_item, parent, false);
        return new HistoryViewHolder(itemView,clickListener);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // This is the extra row counted in getItemCount, present only in mode 0 with at least one
        // entry. Every property it changes is set back in the other branch, because the same
        // holder may later be reused for an entry.
        if (mode == 0 && position == items.size()) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.primaryView.setTextColor(0xff8a8a8a);
            holder.primaryView.setText("清空最近浏览记录");
            holder.primaryView.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.idView.setVisibility(View.GONE);holder.secondaryView.setVisibility(View.GONE);
        } else {
            if (mode == 0){
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            holder.idView.setVisibility(View.VISIBLE);
            holder.primaryView.setTextColor(0xff000000);
            holder.primaryView.setGravity(Gravity.LEFT);

            // For example "7-Home#Top" gives id "7", then "-Home#Top" splits into ["-Home",
            // "Top"], so the row reads "ID7", "-Home" and "-Top". Text without a dash becomes the
            // whole id and leaves an empty title.
            String id = items.get(position).split("-")[0];
            String items_sub[] = items.get(position).substring(id.length()).split("#");
            holder.idView.setText( "ID" + id);
            holder.primaryView.setText(items_sub[0]);

            if (items_sub.length > 1){
                holder.secondaryView.setText("-" + items_sub[1]);
                holder.secondaryView.setVisibility(View.VISIBLE);
            }else{
                holder.secondaryView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Holders take this listener in onCreateViewHolder, so it has to be set before the first rows
     * are created; holders made earlier keep the old value.
     */
    public void setClickListener(HistoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView idView;
        public TextView primaryView;
        public TextView secondaryView;
        public ImageView deleteButton;
        private HistoryClickListener listener;
        public HistoryViewHolder(View itemView, HistoryClickListener clickListener) {
            super(itemView);
            this.listener = clickListener;
            idView = itemView.findViewById(R.id.id_background);
            primaryView = itemView.findViewById(R.id.id_title);
            secondaryView = itemView.findViewById(R.id.id_subtitle);
            deleteButton = itemView.findViewById(R.id.id_delete);
            itemView.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null){
                // A tap on the delete icon is recognized by its view id. A tap anywhere else in
                // the row, including on the clear row, goes to onItemClick.
                if (v.getId() != R.id.id_delete) {
                    listener.onItemClick(v, getPosition());
                } else {
                    listener.onDeleteClick(getPosition());
                }
            }
        }

    }
}
