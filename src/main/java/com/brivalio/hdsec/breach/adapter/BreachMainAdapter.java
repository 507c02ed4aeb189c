/*
 * Binds activity cards in a RecyclerView, each with a cover image, status flag, title, description
 * and date range. The status code picks both the flag and the time icon. A tap on a card is
 * forwarded as its adapter position to an optional ItemClickListener.
 */
package com.brivalio.hdsec.breach.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.bean.BreachMainBean;
import com.brivalio.hdsec.util.CommonUtils;

import com.brivalio.hdsec.R;

import java.util.List;

public class BreachMainAdapter extends RecyclerView.Adapter<BreachMainAdapter.MainViewHolder> {
    private List<BreachMainBean.DataBean> items;

    private ItemClickListener listener;

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return items.size();
    }


    public BreachMainAdapter(List<BreachMainBean.DataBean> i) {
        // The caller's list is kept as is, so the caller must call the notify methods after
        // changing it.
        items = i;
    }

    public void setMyOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {

        BreachMainBean.DataBean classifyEntity = items.get(position);
        // 加载图片
        Glide.with(holder.rootView.getContext())
                .load(CommonUtils.prependServerUrl(classifyEntity.picDescPath))
                .placeholder(R.color.breach_image_placeholder)
                .dontAnimate().into(holder.coverImage);
        // 根据活动状态显示状态图标
        switch (classifyEntity.status) {
            case "2":
                holder.statusIcon.setImageResource(R.mipmap.ic_breach_main_flag_new);
                holder.arrowIcon.setImageResource(R.mipmap.ic_train_mfrs_time2);
                break;
            case "3":
                holder.statusIcon.setImageResource(R.mipmap.ic_breach_main_flag_active);
                holder.arrowIcon.setImageResource(R.mipmap.ic_train_mfrs_time2);
                break;
            case "4":
                holder.statusIcon.setImageResource(R.mipmap.ic_breach_main_flag_notstarted);
                holder.arrowIcon.setImageResource(R.mipmap.ic_train_mfrs_time);
                break;
            case "5":
                holder.statusIcon.setImageResource(R.mipmap.ic_breach_main_flag_finished);
                holder.arrowIcon.setImageResource(R.mipmap.ic_train_mfrs_time);
                break;
            default:
                holder.statusIcon.setImageResource(R.mipmap.ic_breach_main_flag_unpublished);
                holder.arrowIcon.setImageResource(R.mipmap.ic_train_mfrs_time);
                break;
        }

        // nullToEmpty keeps a missing title or description from being set as null text.
        holder.titleText.setText(CommonUtils.nullToEmpty(classifyEntity.title));
        holder.descText.setText(CommonUtils.nullToEmpty(classifyEntity.txtDesc));
        // Only the first ten characters of each time are shown, so startTime and endTime must be
        // at least ten characters long or substring throws.
        String startDate = classifyEntity.startTime.substring(0, 10);
        String endDate = classifyEntity.endTime.substring(0, 10);
        holder.timeText.setText(startDate + " -- " + endDate);

    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_breach_main_item, parent, false);
        return new MainViewHolder(view);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleText, descText, timeText;

        private ImageView coverImage, statusIcon, arrowIcon;

        private View rootView;

        public MainViewHolder(View itemView) {
            super(itemView);

            // The holder is its own click listener, so the listener is set once per view and reads
            // the current position on each tap.
            itemView.setOnClickListener(this);
            rootView = itemView;
            titleText = itemView.findViewById(R.id.tv_name);
            descText = itemView.findViewById(R.id.tv_content);
            timeText = itemView.findViewById(R.id.tv_time);
            coverImage = itemView.findViewById(R.id.iv_img);
            statusIcon = itemView.findViewById(R.id.iv_status);
            arrowIcon = itemView.findViewById(R.id.iv_time);

        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until setMyOnItemClickListener is called; getAdapterPosition can be
            // NO_POSITION (-1) if the item was removed before the tap.
            if (listener != null) {
                listener.onClick(getAdapterPosition());
            }
        }
    }

    public interface ItemClickListener {
        public void onClick(int position);
    }

}
