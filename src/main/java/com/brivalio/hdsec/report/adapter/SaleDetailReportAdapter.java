/*
 * Shows a RecyclerView of report rows, each a list of strings with the name at index 0 and three
 * columns side by side. onBindViewHolder reads fixed indexes from each row: ranks at 3, 6 and 9 in
 * every mode, and plain figures at 2, 5 and 8 by default. When showPercent or showAllShops is set,
 * it reads amounts at 11, 13 and 15 with percent strings at 12, 14 and 16 instead. The flags are
 * plain fields, so a caller must refresh the adapter after changing them before rows already bound
 * will update.
 */
package com.brivalio.hdsec.report.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class SaleDetailReportAdapter extends RecyclerView.Adapter<SaleDetailReportAdapter.ViewHolder> {

    /**
     * Switches rows from plain figures to percent-plus-amount cells; setting either this or
     * showAllShops selects that mode.
     */
    private boolean showPercent = false;
    /** Every store loaded, with its targets and completion rates (SaleDetailReportView): the rates show. */
    private boolean showAllShops = false;
    /** What the rows' figures are: "1" sales, "2" gross profit, "3" customers. */
    private String dimension = "1";
    private List<String> periodLabels;
    /**
     * Each row needs at least 10 entries in the default mode and 17 in the percent mode, or get
     * throws while binding.
     */
    private List<List<String>> rows;

    public SaleDetailReportAdapter(List<List<String>> rows) {
        this.rows = rows;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        List<String> row = rows.get(position);
        holder.tvName.setText(row.get(0));

        // A rank that is not a decimal string shows as "-". The percent branch below may also
        // overwrite a rank with "-".
        holder.tvRankFirst.setText(CommonUtils.isDecimal(row.get(3)) ? row.get(3) : "-");
        holder.tvRankMiddle.setText(CommonUtils.isDecimal(row.get(6)) ? row.get(6) : "-");
        holder.tvRankLast.setText(CommonUtils.isDecimal(row.get(9)) ? row.get(9) : "-");
        if (showPercent || showAllShops) {
            // Each amount is read as a number. An amount of zero blanks both the figure and the
            // rank of its column.
            double percentCurrent = CommonUtils.parseDoubleSafe(row.get(11));
            double percentLast = CommonUtils.parseDoubleSafe(row.get(13));
            double percentPrevious = CommonUtils.parseDoubleSafe(row.get(15));
            String percentCurrentStr = row.get(12);
            String percentLastStr = row.get(14);
            String percentPreviousStr = row.get(16);

            if (percentCurrent == 0) {
                holder.tvSaleFirst.setText("- -");
                holder.tvRankFirst.setText("-");
            } else {
                // An amount of 10000 or more is divided by 10000 and formatted with the suffix 万,
                // so 25000 is passed to formatDouble as 2.5. The cell then reads the percent
                // string, a literal %, a line break and this amount.
                String saleMoneyCurrent = percentCurrent >= 10000 ? CommonUtils.formatDouble(percentCurrent / 10000, "0.##万") : CommonUtils.formatDouble(percentCurrent, "0.##");
                holder.tvSaleFirst.setText(String.format("%s%%\n%s", percentCurrentStr, saleMoneyCurrent));
            }

            if (percentLast == 0) {
                holder.tvSaleMiddle.setText("- -");
                holder.tvRankMiddle.setText("-");
            } else {
                String saleMoneyLast = percentLast >= 10000 ? CommonUtils.formatDouble(percentLast / 10000, "0.##万") : CommonUtils.formatDouble(percentLast, "0.##");
                holder.tvSaleMiddle.setText(String.format("%s%%\n%s", percentLastStr, saleMoneyLast));
            }

            if (percentPrevious == 0) {
                holder.tvSaleLast.setText("- -");
                holder.tvRankLast.setText("-");
            } else {
                String salePrevious = percentPrevious >= 10000 ? CommonUtils.formatDouble(percentPrevious / 10000, "0.##万") : CommonUtils.formatDouble(percentPrevious, "0.##");
                holder.tvSaleLast.setText(String.format("%s%%\n%s", percentPreviousStr, salePrevious));
            }
        } else {
            // Default mode: a non-decimal figure shows as "- -". A figure of 10000 or more is
            // scaled down by 10000 with a 万 suffix, so "15000" is passed as 1.5. Smaller figures
            // go through formatTwoDecimals.
            if (CommonUtils.isDecimal(row.get(2))) {
                holder.tvSaleFirst.setText(CommonUtils.parseDoubleSafe(row.get(2)) >= 10000 ? CommonUtils.formatDouble(CommonUtils.parseDoubleSafe(row.get(2)) / 10000, "0.##万") : CommonUtils.formatTwoDecimals(row.get(2)));
            } else holder.tvSaleFirst.setText("- -");
            if (CommonUtils.isDecimal(row.get(5))) {
                holder.tvSaleMiddle.setText(CommonUtils.parseDoubleSafe(row.get(5)) >= 10000 ? CommonUtils.formatDouble(CommonUtils.parseDoubleSafe(row.get(5)) / 10000, "0.##万") : CommonUtils.formatTwoDecimals(row.get(5)));
            } else holder.tvSaleMiddle.setText("- -");
            if (CommonUtils.isDecimal(row.get(8))) {
                holder.tvSaleLast.setText(CommonUtils.parseDoubleSafe(row.get(8)) >= 10000 ? CommonUtils.formatDouble(CommonUtils.parseDoubleSafe(row.get(8)) / 10000, "0.##万") : CommonUtils.formatTwoDecimals(row.get(8)));
            } else holder.tvSaleLast.setText("- -");
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent leaves the item root's layout attributes unapplied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sale_detail_report, null);
        return new ViewHolder(view);
    }

    /**
     * Affects only rows bound after the change; no notify is sent here.
     */
    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
    }

    public void setShowAllShops(boolean showAllShops) {
        this.showAllShops = showAllShops;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    /** The three periods' labels, latest first. */
    public void setPeriodLabels(List<String> periodLabels) {
        this.periodLabels = periodLabels;
    }

    public void setKeyword(String keyword) {
    }

    public void setRows(List<String> rows) {
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. ButterKnife.bind
     * fills its fields by the ids in the annotations.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_rank_first)
        AutofitTextView tvRankFirst;
        @BindView(R.id.tv_sale_first)
        TextView tvSaleFirst;
        @BindView(R.id.tv_rank_middle)
        AutofitTextView tvRankMiddle;
        @BindView(R.id.tv_sale_middle)
        TextView tvSaleMiddle;
        @BindView(R.id.tv_rank_last)
        AutofitTextView tvRankLast;
        @BindView(R.id.tv_sale_last)
        TextView tvSaleLast;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
