/*
 * Binds training news entries into RecyclerView rows with a colored type tag, title, date,
 * category, read count, cover image and, for videos, a play status. An empty list still yields one
 * row, whose video, title and action parts are hidden, so the list shows a blank placeholder
 * instead of nothing. Every visibility and style is set on each bind, because holders are reused
 * across entries of different kinds.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.bean.TrainNewInfo;
import com.brivalio.hdsec.util.CommonUtils;

import com.brivalio.hdsec.R;

import java.util.List;

public class TrainNewsAdapter extends RecyclerView.Adapter<TrainNewsAdapter.NewsViewHolder> {
    private List<TrainNewInfo.DataEntity> news;

    public TrainNewsAdapter(List<TrainNewInfo.DataEntity> news) {
        this.news = news;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int pos) {
        // This is the placeholder row for an empty list. Only the three containers are hidden;
        // other views are not touched.
        if (news.size() <= 0) {
            holder.videoContainer.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
            holder.actionContainer.setVisibility(View.GONE);
        } else {
            holder.videoContainer.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.actionContainer.setVisibility(View.VISIBLE);
            TrainNewInfo.DataEntity data = news.get(pos);
            // A switch on a String throws NullPointerException for null, so type must be set.
            // Unknown values take the default tag style.
            switch (data.type) {
                case "企业内训":
                    holder.typeView.setTextColor(ContextCompat.getColor(holder.typeView.getContext(), R.color.sale_rank_tab_text));
                    holder.typeView.setBackgroundResource(R.drawable.bg_tag_nx);
                    break;
                case "执业药师":
                    holder.typeView.setTextColor(0xFF68C962);
                    holder.typeView.setBackgroundResource(R.drawable.bg_tag_ys);
                    break;
                // These two types share the school tag style.
                case "海典学堂":
                case "知识竞赛":
                    holder.typeView.setTextColor(0xFF37AFE9);
                    holder.typeView.setBackgroundResource(R.drawable.bg_tag_school);
                    break;
                default:
                    holder.typeView.setTextColor(0xFF53C4C0);
                    holder.typeView.setBackgroundResource(R.drawable.bg_tag_default);
                    break;
            }

            holder.typeView.setText(data.type);
            holder.titleView.setText(data.name);
            // Keeps the first ten characters, so update_time must be at least that long or
            // substring throws.
            holder.dateView.setText(data.update_time.substring(0, 10));
            holder.categoryView.setText("类别：" + data.catName);
            holder.readCountView.setText("总浏览次数：" + data.readNum);

            // null is turned into an empty path before prependServerUrl. A failed load shows
            // img_train_default.
            String img = data.img_url == null ? "" : data.img_url;
            Glide.with(holder.rootView.getContext()).load(CommonUtils.prependServerUrl(img)).error(R.mipmap.img_train_default).into(holder.coverView);

            //视频
            if ("video".equals(data.s_type)) {
                holder.videoIcon.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.VISIBLE);
                // Any playflag other than "1", null included, shows the upcoming text.
                if ("1".equals(data.playflag)) {
                    holder.statusView.setTextColor(0xFFF9BA27);
                    holder.statusView.setText("已开课");
                } else {
                    holder.statusView.setTextColor(0xFF999999);
                    holder.statusView.setText("即将开始");
                }
            } else {
                holder.videoIcon.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
            }


        }

    }

    @Override
    public int getItemCount() {
        // Reports one row for an empty list so the placeholder branch in onBindViewHolder runs.
        // That row is clickable too and reports position 0.
        return news.size() > 0 ? news.size() : 1;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_train_news, parent, false);
        // The holder keeps the listener it gets here, so setOnItemClickListener only reaches
        // holders created afterwards.
        NewsViewHolder holder = new NewsViewHolder(itemView, onItemClickListener);

        return holder;
    }

    private NewsClickListener onItemClickListener;

    public void setOnItemClickListener(NewsClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface NewsClickListener {
        void onClick(int pos);
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView videoIcon;
        RelativeLayout videoContainer;
        TextView typeView;
        TextView titleView;
        TextView dateView;
        ImageView coverView;
        TextView categoryView;
        TextView readCountView;
        LinearLayout actionContainer;
        TextView statusView;
        private NewsClickListener listener;
        private View rootView;

        public NewsViewHolder(View view, NewsClickListener listener) {
            super(view);
            this.listener = listener;
            rootView = view;
            rootView.setOnClickListener(this);

            videoIcon = rootView.findViewById(R.id.video_icon);
            rootView.findViewById(R.id.date_icon);
            videoContainer = rootView.findViewById(R.id.video_container);
            typeView = rootView.findViewById(R.id.type);
            titleView = rootView.findViewById(R.id.tv_title);
            dateView = rootView.findViewById(R.id.date);
            coverView = rootView.findViewById(R.id.cover);
            categoryView = rootView.findViewById(R.id.category);
            readCountView = rootView.findViewById(R.id.read_count);
            actionContainer = rootView.findViewById(R.id.action_container);
            statusView = rootView.findViewById(R.id.tv_status);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition may return NO_POSITION (-1) while the item is being removed or
            // laid out.
            if (listener != null)
                listener.onClick(getAdapterPosition());
        }
    }
}
