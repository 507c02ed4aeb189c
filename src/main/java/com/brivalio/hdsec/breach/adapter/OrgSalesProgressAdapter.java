/*
 * Binds each row of a string table to an organization ranking item that shows a name, a sales
 * target, actual sales, a completion percentage with a progress bar, and a rank marker. Columns
 * are read by fixed index: 0 is the organization code, 1 the target, 2 or 5 the actual sales, 3
 * the percentage and 4 the rank. The unit string fixed at construction picks which actual-sales
 * column is read and whether amounts get the 元 suffix. The adapter keeps the caller's list itself,
 * so later edits to it show once the adapter is notified.
 */
package com.brivalio.hdsec.breach.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.util.CommonUtils;

import java.text.DecimalFormat;
import java.util.List;

public class OrgSalesProgressAdapter extends RecyclerView.Adapter<OrgSalesProgressAdapter.OrgSalesProgressHolder> {

    /**
     * Each inner list is one row of strings indexed by column; a row needs at least five entries,
     * and six when unit is "1" because column 5 is then read.
     */
    private List<List<String>> rows;
    /**
     * "1" drops the 元 suffix and reads actual sales from column 5; any other value, null included,
     * appends 元 and reads column 2.
     */
    private String unit;

    public OrgSalesProgressAdapter(List<List<String>> rows, String unit){
        new DecimalFormat("#.##");
        this.rows = rows;
        this.unit = unit;
    }

    @Override
    public void onBindViewHolder(OrgSalesProgressHolder holder, int position) {
        List<String> list = rows.get(position);
        // The lookup by column 0 may return null, in which case the raw code is shown instead of a
        // name.
        OrgBusi orgBusi = ContactDataManager.getInstance().getOrgBusiByBusno(list.get(0));
        if(orgBusi != null) {
            holder.nameText.setText(orgBusi.getName());
        }else{
            holder.nameText.setText(list.get(0));
        }
        if("1".equals(unit)){
            holder.indicatorText.setText(String.format("销售指标：%s", CommonUtils.formatDecimal(list.get(1), "#.##")));
            holder.actualText.setText(String.format("实际销售：%s", CommonUtils.formatDecimal(list.get(5), "#.##")));
        } else {
            holder.indicatorText.setText(String.format("销售指标：%s元", CommonUtils.formatDecimal(list.get(1), "#.##")));
            holder.actualText.setText(String.format("实际销售：%s元", CommonUtils.formatDecimal(list.get(2), "#.##")));
        }
        // Column 3 is shown as text and truncated to an int for the bar, so "87.6" gives "87.6%"
        // and progress 87; a non-numeric value throws NumberFormatException.
        holder.percentText.setText(list.get(3) + "%");
        holder.progressBar.setProgress((int) Float.parseFloat(list.get(3)));

        // Both markers get their visibility set on every bind because holders are recycled and may
        // still carry the previous row's state.
        int rank = Integer.parseInt(list.get(4));
        if(rank > 3){
            holder.icon.setVisibility(View.GONE);
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.badge.setVisibility(View.GONE);
        }
        // Ranks 1 to 3 get medal images; higher ranks show column 4's raw text in the badge, so
        // "12" appears as "12".
        switch (rank){
            case 1: holder.icon.setImageResource(R.mipmap.ic_breach_rank_medal1); break;
            case 2: holder.icon.setImageResource(R.mipmap.ic_breach_rank_medal2); break;
            case 3: holder.icon.setImageResource(R.mipmap.ic_breach_rank_medal3); break;
            default: holder.badge.setText(list.get(4));
        }


    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public OrgSalesProgressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_breach_store_rank_item, parent, false);
        return new OrgSalesProgressHolder(itemView);
    }

    /**
     * Looks up the item's views once at creation so each bind only sets their contents.
     */
    public class OrgSalesProgressHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView badge;
        private TextView nameText;
        private TextView indicatorText;
        private TextView actualText;
        private TextView percentText;
        private ProgressBar progressBar;

        public OrgSalesProgressHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_rank);
            badge = itemView.findViewById(R.id.tv_rank);
            nameText = itemView.findViewById(R.id.tv_name);
            indicatorText = itemView.findViewById(R.id.tv_target);
            actualText = itemView.findViewById(R.id.tv_sale_num);
            percentText = itemView.findViewById(R.id.tv_target_percent);
            progressBar = itemView.findViewById(R.id.pb_target_percent);
        }
    }

}
