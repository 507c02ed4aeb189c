/*
 * Binds training task entries into RecyclerView rows: status icons and badge, title, reward,
 * customer, participation counts, a start-to-end time range and a cover image. The time fields are
 * strings of epoch milliseconds, parsed and formatted on each bind. Each holder registers itself
 * as its row's click handler and forwards the adapter position to the TaskClickListener it
 * received when onCreateViewHolder built it.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.bean.TrainMfrsBean;
import com.brivalio.hdsec.util.CommonUtils;

import com.brivalio.hdsec.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TrainTaskAdapter extends RecyclerView.Adapter<TrainTaskAdapter.TaskViewHolder> {
    private List<TrainMfrsBean.TrainTasksBean> tasks;

    public class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView statusIconLeft;
        private ImageView statusIconRight;
        private TextView dateView;
        private ImageView coverView;
        private TextView titleView;
        private TextView rewardView;
        private TextView customerView;
        private TextView countView;
        private ImageView statusBadge;
        private TaskClickListener listener;
        private View rootView;

        public TaskViewHolder(View view, TaskClickListener listener) {
            super(view);
            this.listener = listener;
            rootView = view;
            rootView.setOnClickListener(this);
            statusIconLeft = rootView.findViewById(R.id.left_icon);
            statusIconRight = rootView.findViewById(R.id.right_icon);
            dateView = rootView.findViewById(R.id.date);
            coverView = rootView.findViewById(R.id.cover);
            titleView = rootView.findViewById(R.id.tv_title);
            rewardView = rootView.findViewById(R.id.reward_money);
            customerView = rootView.findViewById(R.id.customer);
            countView = rootView.findViewById(R.id.join_count);
            statusBadge = rootView.findViewById(R.id.status_badge);
        }

        @Override
        public void onClick(View v) {
            // Passes getAdapterPosition, which is NO_POSITION (-1) if the item is gone or pending
            // layout.
            if (listener != null)
                listener.onClick(getAdapterPosition());
        }
    }


    public TrainTaskAdapter(List<TrainMfrsBean.TrainTasksBean> tasks) {
        this.tasks = tasks;
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int pos) {
        TrainMfrsBean.TrainTasksBean task = tasks.get(pos);

        // Only status "4" gets the plain icons. Every other value gets the red pair, including
        // null, because equals returns false for it.
        if (!"4".equals(task.status)) {
            holder.statusIconLeft.setImageResource(R.mipmap.ic_train_mfrs_pnum_red);
            holder.statusIconRight.setImageResource(R.mipmap.ic_train_mfrs_time_red);
        } else {
            holder.statusIconLeft.setImageResource(R.mipmap.ic_train_mfrs_pnum);
            holder.statusIconRight.setImageResource(R.mipmap.ic_train_mfrs_time);
        }

        holder.titleView.setText(task.title);
        holder.rewardView.setText("赏金：" + task.moneyReward);
        holder.customerView.setText(task.customerName);
        // %s accepts any type: customerCount 3 and userCount 20 give "3家连锁/20人参加".
        holder.countView.setText(String.format("%s家连锁/%s人参加", task.customerCount, task.userCount));

        // A new formatter is built on each bind. The single H prints hours without padding, so
        // nine past five in the morning reads 9:05.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd H:mm");
        // Long.parseLong throws NumberFormatException for null or non-numeric text, so startTime
        // and endTime must be millisecond strings.
        String start = sdf.format(new Date(Long.parseLong(task.startTime)));
        String end = sdf.format(new Date(Long.parseLong(task.endTime)));
        holder.dateView.setText(start + " -- " + end);

        // A null status is treated as empty. Other statuses clear the recycled holder's
        // badge.
        switch (task.status == null ? "" : task.status) {
            case "4":
                holder.statusBadge.setImageResource(R.mipmap.ic_train_mfrs_item_yjs);
                break;
            case "5":
                holder.statusBadge.setImageResource(R.mipmap.ic_train_mfrs_item_ycj);
                break;
            case "6":
                holder.statusBadge.setImageResource(R.mipmap.ic_train_mfrs_item_wcj);
                break;
            default:
                holder.statusBadge.setImageDrawable(null);
                break;
        }

        // The fixed query suffix is appended to imgUrl before the server prefix is added. If
        // loading fails, img_train_mfrs_default is shown.
        Glide.with(holder.rootView.getContext())
                .load(CommonUtils.prependServerUrl((task.imgUrl + "?imageView2/2/w/400")))
                .error(R.mipmap.img_train_mfrs_default)
                .into(holder.coverView);

    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_train_task, parent, false);
        // Passes the adapter's current listener, which the holder keeps for its lifetime, so later
        // setOnItemClickListener calls only reach holders created afterwards.
        TaskViewHolder holder = new TaskViewHolder(itemView, listener);
        return holder;
    }

    private TaskClickListener listener;

    public void setOnItemClickListener(TaskClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface TaskClickListener {
        void onClick(int pos);
    }
}
