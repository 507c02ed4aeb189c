/*
 * Binds product ranking rows to list items that show a product name, its stock, a labelled sales
 * figure with a rank marker, and optionally a completion bar and a check icon. The salesType
 * chosen at construction selects which value and rank columns are read and which label is used.
 * mode and showCheck can be changed later through setters and take effect on the next bind,
 * because the setters do not notify the adapter. Item taps go through the holder to the registered
 * OnItemClickListener along with the adapter position.
 */
package com.brivalio.hdsec.breach.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

public class ProductSalesAdapter extends RecyclerView.Adapter<ProductSalesAdapter.ProductSalesHolder> {

    /**
     * 1 hides the progress row; any other value shows column 3 as a percentage and on the bar.
     */
    private int mode;
    private List<List<String>> rows;
    /**
     * 0 reads the rank from column 9 and the value from column 6 under the 销售量 label; any other
     * value reads columns 8 and 5 under 销售额.
     */
    private int salesType;

    /**
     * Controls the trailing check icon for every item at once.
     */
    private boolean showCheck;

    private OnItemClickListener listener;

    public ProductSalesAdapter(int mode, List<List<String>> rows, int salesType){
        this.mode = mode;
        this.rows = rows;
        this.salesType = salesType;
    }

    /**
     * Does not call notifyDataSetChanged, so items already bound keep the old mode until they are
     * rebound.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public void setMyOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ProductSalesHolder holder, int position) {
        // Applied on every bind so that recycled holders don't keep a stale visibility.
        holder.checkIcon.setVisibility(showCheck? View.VISIBLE:View.GONE);
        List<String> list = rows.get(position);
        int rank;
        String value;
        String prefix;
        if(salesType == 0){
            rank = Integer.parseInt(list.get(9));
            value = CommonUtils.formatDecimal(list.get(6), "#.##");
            prefix = "销售量";
        } else {
            rank = Integer.parseInt(list.get(8));
            value = CommonUtils.formatDecimal(list.get(5), "#.##");
            prefix = "销售额";
        }

        // Ranks above 3 get plain text; the top three get the value wrapped in a font tag colored
        // #fc715b and parsed by Html.fromHtml, so only the number is highlighted.
        if(rank > 3){
            holder.icon.setVisibility(View.GONE);
            holder.badge.setVisibility(View.VISIBLE);
            holder.valueText.setText(String.format("%s：%s", prefix, value));
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.badge.setVisibility(View.GONE);
            holder.valueText.setText(Html.fromHtml(String.format("%s：<font color='#fc715b'>%s</font>", prefix, value)));
        }

        // Column 1 is the name and column 7 the stock, both shown exactly as given.
        holder.nameText.setText(list.get(1));
        holder.stockText.setText("库存：" + list.get(7));
        if(mode == 1){
            holder.progressRow.setVisibility(View.GONE);
        } else {
            holder.percentText.setText(list.get(3) + "%");
            // The cast truncates toward zero, so "99.9" sets progress 99.
            holder.progressBar.setProgress((int) Float.parseFloat(list.get(3)));

            holder.progressRow.setVisibility(View.VISIBLE);
        }
        switch (rank){
            case 1: holder.icon.setImageResource(R.mipmap.ic_breach_rank_medal1); break;
            case 2: holder.icon.setImageResource(R.mipmap.ic_breach_rank_medal2); break;
            case 3: holder.icon.setImageResource(R.mipmap.ic_breach_rank_medal3); break;
            // Unlike in the organization adapter, the badge shows the parsed rank, so "007"
            // appears as "7".
            default: holder.badge.setText(String.valueOf(rank));
        }
    }

    @Override
    public ProductSalesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_breach_sku_rank_item, parent, false);
        return new ProductSalesHolder(itemView);
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public class ProductSalesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView badge;
        private TextView valueText;
        private TextView nameText;
        private TextView stockText;
        private LinearLayout progressRow;
        private TextView percentText;
        private ProgressBar progressBar;
        private ImageView checkIcon;

        public ProductSalesHolder(View itemView) {
            super(itemView);
            // The holder is its own click handler, and the listener field is read only at click
            // time, so a listener set after the holders exist still receives taps.
            itemView.setOnClickListener(this);

            icon = itemView.findViewById(R.id.iv_rank);
            badge = itemView.findViewById(R.id.tv_rank);
            valueText = itemView.findViewById(R.id.tv_sale_num);
            progressRow = itemView.findViewById(R.id.llyt_zbjd);
            nameText = itemView.findViewById(R.id.tv_name);
            stockText = itemView.findViewById(R.id.tv_stock);
            percentText = itemView.findViewById(R.id.tv_target_percent);
            progressBar = itemView.findViewById(R.id.pb_target_percent);

            checkIcon = itemView.findViewById(R.id.iv_right);
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                // getAdapterPosition can be RecyclerView.NO_POSITION while an item is being
                // removed or before a pending layout, and that value is passed to the listener
                // unchanged.
                listener.onClick(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

}
