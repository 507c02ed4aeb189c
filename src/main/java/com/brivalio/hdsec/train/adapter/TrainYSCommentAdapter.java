/*
 * Shows a list of comment rows in a RecyclerView, each filled from a DataEntity in the list passed
 * to the constructor, and reports taps on a row's delete icon through OnDeleteListener.
 * onCreateViewHolder and onBindViewHolder only hand off to createItemView and bindItemView. Each
 * ViewHolder gets a copy of the adapter's listener reference when it is created. So setListener
 * must be called before rows are first created, or existing holders keep the earlier value.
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
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.bean.TrainYSCommentBean;
import com.brivalio.hdsec.view.CircleTransformation;

import java.util.List;

public class TrainYSCommentAdapter extends RecyclerView.Adapter {
    private TrainYSCommentAdapter.OnDeleteListener clickListener;
    /**
     * Held by reference and read for every bind, so the row count follows its size; changes need a
     * notify call on the adapter for the list to update.
     */
    private List<TrainYSCommentBean.DataEntity> comments;

    public TrainYSCommentAdapter(List<TrainYSCommentBean.DataEntity> comments) {
        this.comments = comments;
    }

    public TrainYSCommentAdapter.ViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ys_write_message_item, parent, false);
        return new TrainYSCommentAdapter.ViewHolder(view,clickListener);
    }


    public void bindItemView(TrainYSCommentAdapter.ViewHolder holder, int position) {
        TrainYSCommentBean.DataEntity bean = comments.get(position);

        // The avatar comes from a fixed photo URL prefix plus the current user's id, and the name
        // from the stored username, not from the bean, so every row shows the same avatar and
        // name; a failed load falls back to ic_noface.
        Glide.with(holder.rootView.getContext()).load("http://photo.example:8080/hdsec/" + CommonUtils.getCurrentUserId())
                .error(R.mipmap.ic_noface)
                .transform(new CircleTransformation(holder.rootView.getContext()))
                .into(holder.avatarImage);
        holder.nameText.setText(PrefStore.getInstance().get("key_username"));
        // Keeps the first 16 characters of create_time; a shorter string throws
        // StringIndexOutOfBoundsException and a null one throws NullPointerException.
        holder.dateText.setText(bean.create_time.substring(0, 16));
        holder.contentText.setText(bean.content);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public void setListener(TrainYSCommentAdapter.OnDeleteListener listener) {
        this.clickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;
        private TextView nameText;
        private TextView dateText;
        private TextView contentText;
        private ImageView avatarImage;
        private TrainYSCommentAdapter.OnDeleteListener listener;

        public ViewHolder(View rootView, TrainYSCommentAdapter.OnDeleteListener listener) {
            super(rootView);
            this.listener = listener;
            this.rootView = rootView;
            // Only the delete icon is clickable; a tap reports this holder's position to the
            // listener captured above.
            this.rootView.findViewById(R.id.iv_delete).setOnClickListener(this);
            nameText = this.rootView.findViewById(R.id.tv_name);
            dateText = this.rootView.findViewById(R.id.tv_date);
            contentText = this.rootView.findViewById(R.id.tv_content);
            avatarImage = this.rootView.findViewById(R.id.iv_img);
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onDeleteClick(getPosition());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public interface OnDeleteListener {
        void onDeleteClick(int position);
    }
}
