/*
 * Binds a list of training news entries to RecyclerView rows, each with a coloured type badge,
 * title, date, category, read count and a Glide-loaded cover image. Video entries also get a play
 * overlay. The adapter reports at least one row, so an empty list still binds one row, and that
 * row's views are hidden before items.get is reached. Each ViewHolder copies the click listener
 * when it is created, so holders created before setOnItemClickListener keep the earlier value,
 * which may be null.
 */
package com.brivalio.hdsec.train.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.TrainNewInfo;

import java.util.List;

public class TrainMainRVAdapter extends RecyclerView.Adapter<TrainMainRVAdapter.ViewHolder> {

    /**
     * Held by reference; each entry needs a non-null type and an update_time of at least ten
     * characters for binding to succeed.
     */
    private List<TrainNewInfo.DataEntity> items;

    private OnItemClickListener listener;
    public TrainMainRVAdapter(List<TrainNewInfo.DataEntity> items) {
        this.items = items;
    }

    @Override
    public TrainMainRVAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_train_main_item,null);
        ViewHolder viewHolder = new ViewHolder(root, listener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Placeholder row: getItemCount returns 1 for an empty list, so position 0 lands here and
        // returns before items.get(0) would throw.
        if (items.size() <= 0){
            holder.rootLayout.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.GONE);
            return;
        }
        // Holders are recycled, so a holder hidden as the placeholder must be shown again once
        // data exists.
        holder.rootLayout.setVisibility(View.VISIBLE);
        holder.titleText.setVisibility(View.VISIBLE);
        holder.titleLayout.setVisibility(View.VISIBLE);

        TrainNewInfo.DataEntity info = items.get(position);
        //显示隐藏播放图标
        if("video".equals(info.s_type)){
            holder.playShade.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.VISIBLE);
        }else{
            holder.playShade.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
        }
        //设置不同颜色标题的背景色
        switch (info.type){
            case "执业药师":
                holder.typeView.setBackgroundColor(0x99f25e5e);
                break;
            case "企业内训":
                holder.typeView.setBackgroundColor(0x9953c4c0);
                break;
            case "知识竞赛":
            case "海典学堂":
                holder.typeView.setBackgroundColor(0x9937afe9);
                break;
            default:
                holder.typeView.setBackgroundColor(0x9953c4c0);
        }
        holder.typeText.setText(info.type);
        holder.titleText.setText(info.name);
        // Keeps the first ten characters, so a value shaped like yyyy-MM-dd HH:mm:ss shows only
        // yyyy-MM-dd; a shorter string throws StringIndexOutOfBoundsException.
        holder.timeText.setText(info.update_time.substring(0,10));
        holder.classifyText.setText("类别："+info.catName);
        holder.readCountText.setText("总浏览人次："+(info.readNum));
        //加载图片
        String url = info.img_url != null ? info.img_url : "";
        Glide.with(holder.root.getContext())
                .load(url)
                .placeholder(R.mipmap.img_train_default)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        // Example: 0 items returns 1, the hidden placeholder row; 3 items returns 3.
        return items.size() > 0 ? items.size() : 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View root;
        ImageView playShade;
        ImageView playIcon;
        View typeView;
        RelativeLayout rootLayout;
        TextView titleText;
        TextView typeText;
        TextView timeText;
        ImageView image;
        TextView classifyText;
        TextView readCountText;
        LinearLayout titleLayout;

        private OnItemClickListener listener;
        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            root = itemView;
            root.setOnClickListener(this);
            playShade = root.findViewById(R.id.iv_play_shade);
            playIcon = root.findViewById(R.id.iv_play);
            typeView = root.findViewById(R.id.view_type);
            rootLayout = root.findViewById(R.id.rlyt_root);
            titleText = root.findViewById(R.id.tv_title);
            typeText = root.findViewById(R.id.tv_type);
            timeText = root.findViewById(R.id.tv_time);
            image = root.findViewById(R.id.iv_img);
            classifyText = root.findViewById(R.id.tv_classify);
            readCountText = root.findViewById(R.id.tv_read_count);
            titleLayout = root.findViewById(R.id.llyt_title);

        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // For the placeholder row this reports position 0 even though items is empty; a
                // row that is no longer bound reports RecyclerView.NO_POSITION (-1).
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Only holders created after this call receive the listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
