/*
 * Binds a list of per-store sales rows to ranking cards in a RecyclerView. Each row is a list of
 * strings read by index: 0 is a business number, 1 is the target, 2 or 5 is the actual sales
 * depending on the stat type, 3 is the completion percent and 4 is the rank. The constructor
 * stores the list and the type. onCreateViewHolder inflates a card whose views the ViewHolder
 * finds once, and onBindViewHolder fills that card through bindItem.
 */
package com.brivalio.hdsec.breach.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.OrgBusi;

import java.text.DecimalFormat;
import java.util.List;

public class BreachStoreRankAdapter extends RecyclerView.Adapter<BreachStoreRankAdapter.ViewHolder> {

    /**
     * Rows are held by reference, so changes the caller makes to this list appear only after the
     * adapter is notified.
     */
    private List<List<String>> rankList;
    private DecimalFormat decimalFormat;
    /**
     * bindItem compares this with "1" to choose which column holds actual sales and whether
     * amounts get a unit; any other value, null included, takes the second branch.
     */
    private String statType;

    public BreachStoreRankAdapter(List<List<String>> rankList, String statType) {
        this.rankList = rankList;
        this.statType = statType;
        // Built here but never read; amounts go through CommonUtils.formatDecimal instead.
        decimalFormat = new DecimalFormat("#.##");
    }

    @Override
    public BreachStoreRankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Inflates with attachToRoot false so that RecyclerView can add the view itself.
     */
    public BreachStoreRankAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_breach_store_rank_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BreachStoreRankAdapter.ViewHolder holder, int position) {
        bindItem(holder,position);
    }

    public void bindItem(BreachStoreRankAdapter.ViewHolder holder, int position) {

        // Each row needs at least six entries when statType is "1", because index 5 is read, and
        // at least five otherwise.
        List<String> item = rankList.get(position);

        // Looks the business number up in the contact data; when no org is found, the raw number
        // is shown as the name.
        OrgBusi usi = ContactDataManager.getInstance().getOrgBusiByBusno(item.get(0));
        if (usi != null) {
            holder.nameText.setText(usi.getName());
        } else {
            holder.nameText.setText(item.get(0));
        }
        // Type "1" shows plain amounts without the currency unit
        if ("1".equals(statType)) {
            holder.targetText.setText(String.format("销售指标：%s",
                    CommonUtils.formatDecimal(item.get(1), "#.##")));
            holder.saleNumText.setText(String.format("实际销售：%s",
                    CommonUtils.formatDecimal(item.get(5), "#.##")));
        } else {

            holder.targetText.setText(String.format("销售指标：%s元",
                    CommonUtils.formatDecimal(item.get(1), "#.##")));
            holder.saleNumText.setText(String.format("实际销售：%s元",
                    CommonUtils.formatDecimal(item.get(2), "#.##")));
        }
        holder.targetPercentText.setText(item.get(3) + "%");
        // The bar takes the percent truncated toward zero, so "87.6" shows "87.6%" beside a bar at
        // 87; a non-numeric string throws NumberFormatException.
        holder.targetProgress.setProgress((int) Float.parseFloat(item.get(3)));
        // The rank must be a plain integer string, since parseInt rejects a value such as "2.0".
        int rank = Integer.parseInt(item.get(4));
        // Ranks 1 to 3 show a medal image and higher ranks show the number as text; for example,
        // rank 5 hides the image and displays "5".
        if (rank > 3) {
            holder.rankImage.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.VISIBLE);
        } else {
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankText.setVisibility(View.GONE);
        }

        switch (rank) {
            case 1:
                holder.rankImage.setImageResource(R.mipmap.ic_breach_rank_medal1);
                break;
            case 2:
                holder.rankImage.setImageResource(R.mipmap.ic_breach_rank_medal2);
                break;
            case 3:
                holder.rankImage.setImageResource(R.mipmap.ic_breach_rank_medal3);
                break;
            default:
                holder.rankText.setText(item.get(4));
                break;
        }

    }


    @Override
    public int getItemCount() {
        return rankList.size();
    }

    /**
     * Finds the card's views once per inflated card, so each rebind only sets their values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private ImageView rankImage;
        private TextView rankText;
        private TextView nameText;
        private TextView targetText;
        private TextView saleNumText;
        private TextView targetPercentText;
        private ProgressBar targetProgress;

        public ViewHolder(View itemView) {
            super(itemView);
            rankImage = itemView.findViewById(R.id.iv_rank);
            rankText = itemView.findViewById(R.id.tv_rank);
            nameText = itemView.findViewById(R.id.tv_name);
            targetText = itemView.findViewById(R.id.tv_target);
            saleNumText = itemView.findViewById(R.id.tv_sale_num);
            targetPercentText = itemView.findViewById(R.id.tv_target_percent);
            targetProgress = itemView.findViewById(R.id.pb_target_percent);
        }
    }


}
