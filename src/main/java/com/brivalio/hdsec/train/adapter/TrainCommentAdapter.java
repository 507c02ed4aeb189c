/*
 * Shows comments in a RecyclerView using item_comment_details rows; a delete control reports the
 * clicked holder's position to a CommentItemListener. onCreateViewHolder gives each new holder the
 * listener held at that moment. setListener must therefore run before the RecyclerView creates
 * holders, since holders made earlier keep a null listener and ignore clicks.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivalio.hdsec.bean.TrainYSCommentBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import com.brivalio.hdsec.R;

import java.util.List;

public class TrainCommentAdapter extends RecyclerView.Adapter<TrainCommentAdapter.CommentViewHolder> {

    private List<TrainYSCommentBean.DataEntity> items;

    public TrainCommentAdapter(List<TrainYSCommentBean.DataEntity> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        TrainYSCommentBean.DataEntity entity = items.get(position);
        // The avatar URL and the name come from the current user's id and the stored
        // "key_username" preference, not from the entity. Every row shows the same avatar and
        // name, and only time and content vary per comment.
        Glide.with(holder.itemView.getContext()).load(CommonUtils.prependServerUrl(CommonUtils.getCurrentUserId()))
                .apply(RequestOptions.circleCropTransform()).error(R.mipmap.ic_noface)
                .into(holder.avatarImage);
        holder.nameText.setText(PrefStore.getInstance().get("key_username"));
        // Keeps the first 16 characters of create_time. It throws StringIndexOutOfBoundsException
        // if the value is shorter, and NullPointerException if it is null.
        holder.timeText.setText(entity.create_time.substring(0, 16));
        holder.contentText.setText(entity.content);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public interface CommentItemListener {
        void onItemClick(int position);
    }

    private CommentItemListener listener;

    public void setListener(CommentItemListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the listener passed at creation, not the adapter's field, so a later setListener does
     * not reach existing holders.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        private TextView nameText, timeText, contentText;
        private ImageView avatarImage;
        private CommentItemListener listener;

        public CommentViewHolder(View itemView, CommentItemListener listener) {
            super(itemView);
            this.listener = listener;
            this.itemView = itemView;
            // Only the delete view gets this click handler; taps elsewhere on the row are not
            // reported.
            this.itemView.findViewById(R.id.item_comment_details_delete).setOnClickListener(this);
            this.nameText = itemView.findViewById(R.id.item_comment_details_name);
            this.timeText = itemView.findViewById(R.id.item_comment_details_time);
            this.contentText = itemView.findViewById(R.id.tv_content);
            this.avatarImage = itemView.findViewById(R.id.item_comment_details_avatar);
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClick(getPosition());
        }
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_details, parent, false);
        return new CommentViewHolder(item, listener);
    }
}
