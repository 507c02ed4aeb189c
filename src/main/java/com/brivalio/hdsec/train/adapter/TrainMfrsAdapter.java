/*
 * Binds manufacturer training tasks to RecyclerView rows showing title, reward, company,
 * participation counts, a start–end time range and a cover image. A task's status string picks the
 * colour variant of the count and time icons, and it also picks a separate status badge. Start and
 * end times arrive as epoch-millisecond strings and are formatted on every bind. Each ViewHolder
 * copies the click listener when it is created.
 */
package com.brivalio.hdsec.train.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.TrainMfrsBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TrainMfrsAdapter extends RecyclerView.Adapter<TrainMfrsAdapter.ViewHolder> {

    private List<TrainMfrsBean.TrainTasksBean> items;

    private OnItemClickListener listener;
    public TrainMfrsAdapter(List<TrainMfrsBean.TrainTasksBean> items) {
        this.items = items;
    }

    @Override
    public TrainMfrsAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_train_mfrs_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(root, listener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TrainMfrsBean.TrainTasksBean info = items.get(position);
        // Status "4" gets the plain icons; every other value, null included, gets the red
        // variants.
        if(!"4".equals(info.status)){
            holder.pnumIcon.setImageResource(R.mipmap.ic_train_mfrs_pnum_red);
            holder.timeIcon.setImageResource(R.mipmap.ic_train_mfrs_time_red);
        }else{
            holder.pnumIcon.setImageResource(R.mipmap.ic_train_mfrs_pnum);
            holder.timeIcon.setImageResource(R.mipmap.ic_train_mfrs_time);
        }
        holder.titleText.setText(info.title);
        holder.rewardText.setText("赏金："+info.moneyReward);
        holder.companyText.setText(info.customerName);
        // The two counts fill the %s slots in order, e.g. customerCount "3" and userCount "20" put
        // 3 before the first suffix and 20 before the second.
        holder.pnumText.setText(String.format("%s家连锁/%s人参加", info.customerCount, info.userCount));
        // Formats in the device's default time zone; H is the unpadded 0–23 hour, so 9 a.m. prints
        // as 9:00 and 9 p.m. as 21:00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd H:mm");
        // startTime and endTime must be decimal millisecond strings, e.g. "0" formats as
        // 1970.01.01 0:00 in UTC. Null or non-numeric text throws NumberFormatException.
        String startTime = sdf.format(new Date(Long.parseLong(info.startTime)));
        String endTime = sdf.format(new Date(Long.parseLong(info.endTime)));
        holder.timeText.setText(startTime+" -- "+endTime);
        // Only 4, 5 and 6 show an icon; any other status, including null, shows none.
        switch(info.status == null ? "" : info.status){
            case "4":
                holder.statusIcon.setImageResource(R.mipmap.ic_train_mfrs_item_yjs);
                break;
            case "5":
                holder.statusIcon.setImageResource(R.mipmap.ic_train_mfrs_item_ycj);
                break;
            case "6":
                holder.statusIcon.setImageResource(R.mipmap.ic_train_mfrs_item_wcj);
                break;
            default:
                // Clearing the badge is needed because a recycled holder may still show the
                // previous task's badge.
                holder.statusIcon.setImageDrawable(null);
                break;
        }
        // A fixed query suffix is appended to imgUrl before loading; the placeholder shows until
        // the image arrives.
        Glide.with(holder.root.getContext())
                .load(info.imgUrl+"?imageView2/2/w/400")
                .placeholder(R.mipmap.img_train_mfrs_default)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        // No placeholder row here: an empty list shows nothing.
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View root;
        private ImageView pnumIcon;
        private ImageView timeIcon;
        private TextView timeText;
        private ImageView image;
        private TextView titleText;
        private TextView rewardText;
        private TextView companyText;
        private TextView pnumText;
        private ImageView statusIcon;

        private OnItemClickListener listener;
        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            root = itemView;
            root.setOnClickListener(this);
            pnumIcon = root.findViewById(R.id.iv_pnum);
            timeIcon = root.findViewById(R.id.iv_time);
            timeText = root.findViewById(R.id.tv_time);
            image = root.findViewById(R.id.iv_img);
            titleText = root.findViewById(R.id.tv_title);
            rewardText = root.findViewById(R.id.tv_reward);
            companyText = root.findViewById(R.id.tv_companyname);
            pnumText = root.findViewById(R.id.tv_pnum);
            statusIcon = root.findViewById(R.id.iv_status);


        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Passes RecyclerView.NO_POSITION (-1) if the row is no longer bound when the
                // click is handled.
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
