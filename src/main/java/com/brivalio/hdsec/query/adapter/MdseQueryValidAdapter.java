/*
 * Shows rows of strings as numbered list entries with a name, a number, a date and a count. Taps,
 * long presses and taps on the count are forwarded by adapter position to OnRowActionListener.
 * Dates in dashed or slashed form are shortened to year-month-day, and counts are rounded to at
 * most two decimals.
 */
package com.brivalio.hdsec.query.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class MdseQueryValidAdapter extends RecyclerView.Adapter<MdseQueryValidAdapter.ViewHolder> {
    private List<List<String>> rows;
    private OnRowActionListener onItemClickListener;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The single M, d and H in these patterns let months, days and hours parse with or without a
     * leading zero.
     */
    private SimpleDateFormat slashDateTimeFormat = new SimpleDateFormat("yyyy/M/d H:mm:ss");
    private SimpleDateFormat dashDateTimeFormat = new SimpleDateFormat("yyyy-M-d H:mm:ss");

    public MdseQueryValidAdapter(List<List<String>> rows) {
        this.rows = rows;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_query_xqpz_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindRow(holder, position);
    }

    public void bindRow(ViewHolder holder, int i) {
        List<String> row = rows.get(i);

        // Columns used are 1 and 7 in the name line, 2 as the number, 3 as the date and 4 as the
        // count. For example, position 0 with column 7 "A" and column 1 "B" reads "1.（A）B".
        holder.nameView.setText(String.format("%s.（%s）%s", (i + 1), row.get(7), row.get(1)));
        holder.numView.setText(row.get(2));
        try {
            // A dash picks the dashed pattern and anything else the slashed one. The time part
            // must be present for the parse to succeed, and text that fails to parse is shown
            // unchanged.
            if (row.get(3).contains("-"))
                holder.timeView.setText(dateFormat.format(dashDateTimeFormat.parse(row.get(3))));
            else
                holder.timeView.setText(dateFormat.format(slashDateTimeFormat.parse(row.get(3))));
        } catch (ParseException e) {
            holder.timeView.setText(row.get(3));
        }
        if (CommonUtils.isEmptyOrNull(row.get(4))){
           holder.countView.setText("");
        }else {
            // Rounding is half-up to two decimals with trailing zeros dropped, e.g. "12.345"
            // becomes "12.35" and "3.0" becomes "3".
            Float  fprice = Float.parseFloat(row.get(4));
            DecimalFormat df =   new   DecimalFormat("#.##");
            df.setRoundingMode(RoundingMode.HALF_UP);
            holder.countView.setText(df.format(fprice));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public void setOnItemClickListener(OnRowActionListener l) {
        this.onItemClickListener = l;
    }

    public interface OnRowActionListener {
        void onItemClick(int pos);

        void onItemLongClick(int pos);

        void onCountClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private View itemRoot;
        private TextView nameView, numView, timeView, countView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemRoot = itemView;
            this.nameView = this.itemRoot.findViewById(R.id.tv_name);
            this.numView = this.itemRoot.findViewById(R.id.tv_num);
            this.timeView = this.itemRoot.findViewById(R.id.tv_time);
            this.countView = this.itemRoot.findViewById(R.id.tv_count);
            countView.setOnClickListener(this);
            this.itemRoot.setOnClickListener(this);
            this.itemRoot.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The count view has its own click listener, so tapping it reports onCountClick
                // instead of onItemClick.
                if (view.getId() == R.id.tv_count)
                    onItemClickListener.onCountClick(getAdapterPosition());
                else
                    onItemClickListener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (onItemClickListener != null)
                onItemClickListener.onItemLongClick(getAdapterPosition());
            // Returning true consumes the long press, so a plain click is not also delivered for
            // it.
            return true;
        }
    }
}
