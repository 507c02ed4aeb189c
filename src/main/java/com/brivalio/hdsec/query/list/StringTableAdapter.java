/*
 * Shows rows of a string table as a numbered title and a subtitle, laid out by a mode fixed at
 * construction. Taps and long presses go to a listener that is copied into each holder when it is
 * created. Mode 2 treats column 2 as a day count and shows plain title rows where it is empty.
 * Mode 0 adds a tag from column 3, and other modes show only the title and subtitle.
 */
package com.brivalio.hdsec.query.list;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

public class StringTableAdapter extends RecyclerView.Adapter<StringTableAdapter.RowViewHolder> {
    public interface RowClickListener {
        void onItemClick(View itemView, int position);

        void onItemLongClick(View itemView, int position);
    }

    private String[][] rows;
    private int mode;
    private RowClickListener clickListener;

    public StringTableAdapter(String[][] rows, int mode) {
        this.rows = rows;
        this.mode = mode;
    }
    /**
     * Only the rows change; the mode stays as constructed.
     */
    public void setRows(String[][] rows){
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (rows == null) return 0;
        return rows.length;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_u_item, parent, false);
        return new RowViewHolder(itemView, clickListener);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // These are the defaults for every mode; mode 0 below turns the tag on and centers the
        // subtitle.
        holder.tagView.setVisibility(View.GONE);
        holder.subtitleView.setGravity(Gravity.RIGHT);
        if (mode == 2) {
            // In mode 2 every row needs at least three columns, and five when column 2 is
            // non-empty, since columns 3 and 4 are read without a length check.
            if (!CommonUtils.isEmptyOrNull(rows[position][2])) {
                String date = rows[position][3].trim();
                holder.indexView.setText( String.format("%s.（%s）%s",date,rows[position][4].trim(),rows[position][1].trim()));
                holder.indexView.setTextColor(0xff29a5df);
                // A column 2 of "0" shows "1天内", and "3" shows "3天前". For example, columns 3, 4
                // and 1 holding "a", "b" and "c" give the title "a.（b）c".
                holder.subtitleView.setText("0".equals(rows[position][2])?"1天内":rows[position][2] + "天前");
                holder.itemView.setBackgroundColor(0xffffffff);
            } else {

                holder.indexView.setText(rows[position][1].trim());
                holder.subtitleView.setText("");
                holder.indexView.setTextColor(0xff000000);
                // 0 is a fully transparent color, so title-only rows lose the white background set
                // on day-count rows.
                holder.itemView.setBackgroundColor(0);
            }

        } else {
            holder.indexView.setTextColor(0xff29a5df);
            if (mode == 0) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
                if (rows[position].length > 3) {
                    holder.tagView.setText(rows[position][3]);
                } else {
                    holder.tagView.setText( "");
                }
            }
            // The length check covers column 1; column 4 is shown only when the row has it, and is
            // left blank otherwise.
            if (rows[position].length > 1){
                // For example, {"x", "Name", "Sub"} at position 2 shows "3.（）Name" with the
                // subtitle "Sub".
                holder.indexView.setText(String.format("%s.（%s）%s",position + 1,rows[position].length > 4 ? rows[position][4].trim() : "",rows[position][1].trim()));
            }else{
                holder.indexView.setText("");
            }
            if (rows[position].length > 2) {
                holder.subtitleView.setText(rows[position][2]);
            } else {
                holder.subtitleView.setText("");
            }

        }

    }
    /**
     * Holders copy the listener in onCreateViewHolder, so this must be called before rows are
     * first created for them to get it.
     */
    public void setClickListener(RowClickListener listener) {
        this.clickListener = listener;
    }

    public class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        public TextView indexView;
        public TextView subtitleView;
        public TextView tagView;
        public View itemView;
        private RowClickListener listener;
        public RowViewHolder(View itemView, RowClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.itemView = itemView;
            indexView = itemView.findViewById(R.id.id_background);
            subtitleView = itemView.findViewById(R.id.id_sub_text);
            tagView = itemView.findViewById(R.id.id_tag);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null){
                listener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null){
                listener.onItemLongClick(v, getPosition());
            }
            // The long press is consumed even when no listener is set.
            return true;
        }
    }
    }
