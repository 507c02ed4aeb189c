/*
 * Shows records, each a list of strings read by column index, as a numbered title, a name, a
 * day-only date and a rounded number. Taps, taps on the number and long presses go to one optional
 * listener. Each row list needs at least eight entries, since column 7 is read.
 */
package com.brivalio.hdsec.query.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.RecordViewHolder> {
    public interface RecordActionListener {
        void onClick(int position);
        void onSecondaryClick(int position);
        void onItemLongClick(int position);
    }
    /**
     * The two parse patterns differ only in the date separator. Input is read with one of them and
     * shown with dateFormatDay, so times are dropped.
     */
    private SimpleDateFormat dateFormatSlash = new SimpleDateFormat("yyyy/M/d H:mm:ss");
    private SimpleDateFormat dateFormatDash = new SimpleDateFormat("yyyy-M-d H:mm:ss");
    private SimpleDateFormat dateFormatDay = new SimpleDateFormat("yyyy-MM-dd");
    private List<List<String>> items;

    private RecordActionListener clickListener;

    public RecordListAdapter(List<List<String>> items){
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(RecordActionListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        List<String> item = items.get(position);

        // For example, position 0 with column 7 "A" and column 1 "B" shows "1.（A）B".
        holder.idView.setText(String.format("%s.（%s）%s",position+1, item.get(7),item.get(1)));
        holder.nameView.setText(item.get(2));
        try {
            // A dash in column 3 picks the dash pattern and anything else picks the slash pattern.
            // Text that neither pattern parses is shown unchanged by the catch below.
            if (item.get(3).contains("-")){
                holder.dateView.setText(dateFormatDay.format(dateFormatDash.parse(item.get(3))));
            }else{
                holder.dateView.setText(dateFormatDay.format(dateFormatSlash.parse(item.get(3))));
            }
        } catch (ParseException e) {
            holder.dateView.setText(item.get(3));
        }

        // An empty or null column 4 leaves the field blank. Otherwise the value is parsed as a
        // float, and non-numeric text throws NumberFormatException, which is not caught here.
        if (CommonUtils.isEmptyOrNull(item.get(4))){
            holder.priceView.setText("");
        } else {
            Float price = Float.parseFloat(item.get(4));
            // Formats to at most two decimals with half-up rounding and no trailing zeros: "3.456"
            // shows "3.46" and "5.0" shows "5".
            DecimalFormat df = new DecimalFormat("#.##");
            df.setRoundingMode(RoundingMode.HALF_UP);
            holder.priceView.setText(df.format(price));
        }

    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_u_record_item, parent, false));
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        private View itemView;
        private TextView idView;
        private TextView nameView;
        private TextView dateView;
        private TextView priceView;


        public RecordViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            idView = this.itemView.findViewById(R.id.id_background);
            nameView = this.itemView.findViewById(R.id.tv_record_name);
            dateView = this.itemView.findViewById(R.id.tv_record_date);
            priceView = this.itemView.findViewById(R.id.tv_record_price);

            priceView.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is read from the adapter at tap time, so it can be set after rows
            // exist. A tap on the number view goes to onSecondaryClick, and a tap anywhere else on
            // the row goes to onClick.
            if (clickListener != null){
                if(v.getId() != R.id.tv_record_price){
                    clickListener.onClick(getAdapterPosition());
                } else {
                    clickListener.onSecondaryClick(getAdapterPosition());
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false when no listener is set leaves the long press unconsumed; otherwise
            // it is reported and consumed.
            if (clickListener == null) {
                return false;
            }
            clickListener.onItemLongClick(getAdapterPosition());
            return true;
        }
    }
}
