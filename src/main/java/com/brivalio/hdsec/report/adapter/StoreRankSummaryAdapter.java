/*
 * Fills a summary table where each position pairs a fixed label from titles with a row of strings
 * from rows. The row strings supply a formatted value, a rank, a rank change and a score. While
 * locked, the value at position 1 is replaced by a lock icon, and setLocked toggles this and
 * redraws. Rank change is coloured by its sign, and rows alternate background colours.
 */
package com.brivalio.hdsec.report.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;
import com.google.common.collect.Lists;

import java.util.List;

public class StoreRankSummaryAdapter extends BaseAdapter {
    /**
     * getView reads titles.get(position), so rows must have no more entries than these six labels.
     */
    private List<String> titles = Lists.newArrayList(new String[]{"销售额", "毛利额", "客流量","客单价","平均客品次","会员销售占比"});
    /**
     * Each inner list is read at indexes 0 to 3, holding the value, rank, rank change and score in
     * that order.
     */
    private List<List<String>> rows;
    /**
     * Starts true, so position 1 shows the lock icon instead of its value until setLocked(false)
     * is called.
     */
    private boolean locked=true;

    public StoreRankSummaryAdapter(List<List<String>> rows){
        this.rows=rows;
    }

    /**
     * Passing true hides the value of position 1 behind the lock icon, and the list redraws at
     * once.
     */
    public void setLocked(boolean hidden) {
        this.locked = hidden;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(convertView==null){
            convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_rank_summary,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        viewHolder.tvTarget.setText(titles.get(position));
        List<String> rvt=rows.get(position);
        // Only position 1 can be locked. Its rank, change and score below are still filled in.
        if(locked && position==1) {
            viewHolder.ivLock.setVisibility(View.VISIBLE);
            viewHolder.tvSale.setVisibility(View.GONE);
        }else{
            viewHolder.ivLock.setVisibility(View.GONE);
            viewHolder.tvSale.setVisibility(View.VISIBLE);
            // Positions 0 and 1 get a unit suffix after two-decimal formatting, position 5 gets a
            // percent sign, and the rest show the bare number. Each raw string is trimmed before
            // formatting.
            if(position==0||position==1){
                viewHolder.tvSale.setText(CommonUtils.formatTwoDecimals(rvt.get(0).trim())+"万");
            } else if (position==5){
                viewHolder.tvSale.setText(CommonUtils.formatTwoDecimals(rvt.get(0).trim())+"%");
            } else{
                viewHolder.tvSale.setText(CommonUtils.formatTwoDecimals(rvt.get(0).trim()));

            }
        }
        viewHolder.tvRank.setText(rvt.get(1).trim());
        // The sign of the parsed change picks the text and colour. A change of 3 shows "+3", -2
        // shows "-2" as given, and 0 shows a dash.
        int vary= CommonUtils.parseIntSafe(rvt.get(2).trim());
        if(vary>0){
            viewHolder.tvRankVary.setTextColor(-237011);
            viewHolder.tvRankVary.setText("+"+rvt.get(2).trim());
        }else if(vary<0){
            viewHolder.tvRankVary.setTextColor(-12289196);
            viewHolder.tvRankVary.setText(rvt.get(2).trim());
        }else{
            viewHolder.tvRankVary.setTextColor(-13421773);
            viewHolder.tvRankVary.setText("-");
        }
        viewHolder.tvScore.setText(CommonUtils.formatTwoDecimals(rvt.get(3).trim()));
        //单双行颜色
        if(position%2==0){
            // The background is set in both branches on every bind so that a recycled view does
            // not keep the colour of its previous position.
            convertView.setBackgroundColor(-1);
        }else{
            convertView.setBackgroundColor(-855310);
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_target)
        TextView tvTarget;
        @BindView(R.id.tv_sale)
        TextView tvSale;
        @BindView(R.id.tv_rank)
        TextView tvRank;
        @BindView(R.id.tv_rank_vary)
        TextView tvRankVary;
        @BindView(R.id.tv_score)
        TextView tvScore;
        @BindView(R.id.iv_lock)
        ImageView ivLock;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
