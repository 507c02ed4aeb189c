/*
 * Shows a ranked list in which each row is a list of strings read by fixed index: the name at 1,
 * the target percent at 3, two sales figures at 5 and 6, stock at 7, and two ranks at 8 and 9.
 * saleType picks which rank and figure pair is used and which label goes with it. Ranks 1 to 3 get
 * a medal image and a highlighted figure, and every other rank gets a plain number. mode 1 hides
 * the target progress section, and row taps send the row's current position to an
 * OnItemClickListener.
 */
package com.brivalio.hdsec.breach.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

public class BreachSkuRankAdapter extends RecyclerView.Adapter<BreachSkuRankAdapter.ViewHolder>
{
    private List<List<String>> dataList;
    private OnItemClickListener listener;
    /**
     * mode and showRight are read only in populateItem, so changing them through their setters
     * only affects rows bound afterwards.
     */
    private int mode;
    private int saleType = 0; //0 销量   1 销售额
    private boolean showRight;

    public BreachSkuRankAdapter(int mode, List<List<String>> dataList, int saleType)
    {
        this.mode = mode;
        this.dataList = dataList;
        this.saleType = saleType;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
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
                R.layout.layout_breach_sku_rank_item, null);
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
        holder.ivRight.setVisibility(showRight?View.VISIBLE:View.GONE);

        List<String> strings = dataList.get(position);
        int rank;

        String salestr, numstr;

        // saleType 0 reads the rank at index 9 and the figure at 6. Any other value reads the rank
        // at 8 and the figure at 5. Integer.parseInt throws if the rank string is not a plain
        // integer.
        if (saleType == 0)
        {
            rank = Integer.parseInt(strings.get(9));
            salestr = "销售量";
            numstr = CommonUtils.formatDecimal(strings.get(6), "#.##");
        }
        else
        {
            rank = Integer.parseInt(strings.get(8));
            salestr = "销售额";
            numstr = CommonUtils.formatDecimal(strings.get(5), "#.##");
        }


        // For the top three, the figure is wrapped in a font color tag and rendered through
        // Html.fromHtml. Lower ranks get plain label and figure text.
        if (rank > 3)
        {
            holder.ivRank.setVisibility(View.GONE);
            holder.tvRank.setVisibility(View.VISIBLE);

            holder.tvSaleNum.setText(String.format("%s：%s", salestr, numstr));
        }
        else
        {
            holder.ivRank.setVisibility(View.VISIBLE);
            holder.tvRank.setVisibility(View.GONE);

            holder.tvSaleNum.setText(Html.fromHtml(String.format(
                    "%s：<font color='#fc715b'>%s</font>", salestr, numstr)));
        }

        holder.tvName.setText(strings.get(1));
        holder.tvStock.setText("库存：" + strings.get(7));

        // mode 1 hides the whole target block. Any other mode fills it from index 3.
        if (mode == 1)
            holder.llytTarget.setVisibility(View.GONE);
        else
        {
            holder.tvTargetPercent.setText(strings.get(3) + "%");
            // Parsing as float and casting truncates, so "87.6" gives progress 87 while the text
            // still reads 87.6%.
            holder.pbTargetPercent.setProgress((int) Float.parseFloat(strings.get(3)));
            holder.llytTarget.setVisibility(View.VISIBLE);
        }

        // Fills only the view made visible above: a medal for ranks 1 to 3, otherwise the rank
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
    }

    @Override
    public int getItemCount()
    {
        return dataList.size();
    }

    public void setMyOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Holds the row's views and registers itself as the row's click handler.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ImageView ivRank;
        private TextView tvRank, tvSaleNum;
        private LinearLayout llytTarget;
        private TextView tvName, tvStock, tvTargetPercent;
        private ProgressBar pbTargetPercent;
        private ImageView ivRight;

        public ViewHolder(View view)
        {
            super(view);
            view.setOnClickListener(this);
            ivRank = view.findViewById(R.id.iv_rank);
            tvRank = view.findViewById(R.id.tv_rank);
            tvSaleNum = view.findViewById(R.id.tv_sale_num);
            llytTarget = view.findViewById(R.id.llyt_zbjd);
            tvName = view.findViewById(R.id.tv_name);
            tvStock = view.findViewById(R.id.tv_stock);
            tvTargetPercent = view.findViewById(R.id.tv_target_percent);
            pbTargetPercent = view.findViewById(R.id.pb_target_percent);
            ivRight = view.findViewById(R.id.iv_right);
        }

        @Override
        public void onClick(View v)
        {
            // getAdapterPosition is read at click time, so the reported index follows later
            // inserts or moves rather than the bind-time position.
            if (listener != null)
            {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }


    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }


    /**
     * Controls the trailing indicator icon on rows bound after this call.
     */
    public void setShowRight(boolean b)
    {
        this.showRight = b;
    }
}
