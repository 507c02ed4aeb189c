/*
 * Shows a staff sales ranking in which each row is a list of strings: user id at 0, store number
 * at 1, figures at 2 and 3, and ranks at 4 and 5. rankType 0 selects the rank at 5 and the figure
 * at 3, and any other value selects the rank at 4 and the figure at 2. The top three ranks get a
 * medal and a color-highlighted figure. Names come from ContactDataManager lookups and fall back
 * to the raw user id or store number when no match is found.
 */
package com.brivalio.hdsec.breach.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.daogen.User;

import java.util.List;

public class BreachSkuStaffRankAdapter extends RecyclerView.Adapter<BreachSkuStaffRankAdapter.ViewHolder>
{
    private List<List<String>> dataList;
    private int rankType;
    /**
     * When true, the figure gets the sales-volume label in front of it. It is read at bind time.
     */
    private boolean showSaleLabel = false;

    public BreachSkuStaffRankAdapter(List<List<String>> dataList, int rankType)
    {
        this.dataList = dataList;
        this.rankType = rankType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewHolder holer = inflateItem(parent, viewType);
        return holer;
    }

    public ViewHolder inflateItem(ViewGroup parent, int viewType)
    {
        // 1.获得view对象
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_breach_sku_staff_rank_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        populateItem(holder, position);
    }

    public void populateItem(final ViewHolder holder, int position)
    {
        List<String> strings = dataList.get(position);
        int rank;
        String numstr;

        // Integer.parseInt throws if the chosen rank string is not a plain integer. The figure
        // uses the "#.##" pattern.
        if (rankType == 0)
        {
            rank = Integer.parseInt(strings.get(5));
            numstr = CommonUtils.formatDecimal(strings.get(3), "#.##");
        }
        else
        {
            rank = Integer.parseInt(strings.get(4));
            numstr = CommonUtils.formatDecimal(strings.get(2), "#.##");
        }

        // Ranks above three get plain text. The top three get their figure in a font color tag,
        // rendered through Html.fromHtml.
        if (rank > 3)
        {
            holder.ivRank.setVisibility(View.GONE);
            holder.tvRank.setVisibility(View.VISIBLE);

            if (showSaleLabel)
                holder.tvSaleNum.setText(String.format("销售量：%s", numstr));
            else
                holder.tvSaleNum.setText(String.format("%s", numstr));
        }
        else
        {
            holder.ivRank.setVisibility(View.VISIBLE);
            holder.tvRank.setVisibility(View.GONE);

            if (showSaleLabel)
                holder.tvSaleNum.setText(Html.fromHtml(String.format(
                        "销售量：<font color='#fc715b'>%s</font>", numstr)));
            else
                holder.tvSaleNum.setText(Html.fromHtml(String.format(
                        "<font color='#fc715b'>%s</font>", numstr)));
        }

        // Only the view made visible above is filled: a medal for ranks 1 to 3, otherwise the
        // number as text.
        switch (rank)
        {
            case 1:
                holder.ivRank.setImageResource(R.mipmap.ic_breach_rank_medal1);
                break;
            case 2:
                holder.ivRank.setImageResource(R.mipmap.ic_breach_rank_medal2);
                break;
            case 3:
                holder.ivRank.setImageResource(R.mipmap.ic_breach_rank_medal3);
                break;
            default:
                holder.tvRank.setText(String.valueOf(rank));
                break;
        }

        // Both lookups run on every bind. A null result means no match and triggers the raw-value
        // fallback below.
        User user = ContactDataManager.getInstance().getUserById(strings.get(0));
        OrgBusi orgBusi = ContactDataManager.getInstance().getOrgBusiByBusno(strings.get(1));

        // A known user is shown as their name followed by the id in full-width parentheses, and an
        // unknown user by the id alone.
        if (user == null)
            holder.tvName.setText(strings.get(0));
        else
            holder.tvName.setText(user.getUserName() + "（" + strings.get(0) + "）");

        if(orgBusi==null)
            holder.tvBusName.setText(strings.get(1));
        else
            holder.tvBusName.setText(orgBusi.getName());
    }

    @Override
    public int getItemCount()
    {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView ivRank;
        private TextView tvRank, tvSaleNum;
        private TextView tvName, tvBusName;

        public ViewHolder(View view)
        {
            super(view);
            ivRank = view.findViewById(R.id.iv_rank);
            tvRank = view.findViewById(R.id.tv_rank);
            tvSaleNum = view.findViewById(R.id.tv_sale_num);
            tvName = view.findViewById(R.id.tv_name);
            tvBusName = view.findViewById(R.id.tv_busname);
        }
    }

    /**
     * Takes effect only for rows bound after the call.
     */
    public void setShowSaleLabel(boolean showSaleLabel)
    {
        this.showSaleLabel = showSaleLabel;
    }
}
