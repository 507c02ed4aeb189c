/*
 * Binds task comments into RecyclerView rows: sender avatar, a name line, the formatted time and
 * the text. The avatar path comes from ContactDataManager, looked up by the sender id, and Glide
 * loads it circle-cropped. Row clicks go through the holder to the listener given to
 * setMyOnItemClickListener, which is read at click time, so it may be set after rows exist.
 */
package com.brivalio.hdsec.train.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivalio.hdsec.bean.TrainMfrsShareBean;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;

import com.brivalio.hdsec.R;

import java.util.List;

public class TaskCommentAdapter extends RecyclerView.Adapter<TaskCommentAdapter.CommentViewHolder> {
    private List<TrainMfrsShareBean.TaskCommentListBean> comments;
    private CommentClickListener listener;

    public TaskCommentAdapter(List<TrainMfrsShareBean.TaskCommentListBean> comments) {
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public void setMyOnItemClickListener(CommentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        TrainMfrsShareBean.TaskCommentListBean item = comments.get(position);
        // An unknown sender gives an empty path. ic_noface is the image Glide shows when the load
        // fails.
        User user = ContactDataManager.getInstance().getUserById(item.fromUserId);
        String avatar = user != null ? user.getImgpath() : "";
        Glide.with(holder.itemView.getContext())
                .load(CommonUtils.prependServerUrl(avatar))
                .apply(RequestOptions.circleCropTransform())
                .error(R.mipmap.ic_noface)
                .into(holder.avatarView);

        // A reply needs a target id or name; otherwise only the sender is shown. Each side falls
        // back from name to id: an empty sender name with id "u1" and toUserName "u2" gives
        // "u1回复u2", with the middle word in dark grey.
        if (CommonUtils.isEmptyOrNull(item.toUserId) && CommonUtils.isEmptyOrNull(item.toUserName)) {
            holder.nameView.setText(CommonUtils.isEmptyOrNull(item.fromUserName) ? item.fromUserId : item.fromUserName);
        } else {
            holder.nameView.setText(Html.fromHtml(String.format("%s<font color='#333'>回复</font>%s",
                    CommonUtils.isEmptyOrNull(item.fromUserName) ? item.fromUserId : item.fromUserName,
                    CommonUtils.isEmptyOrNull(item.toUserName) ? item.toUserId : item.toUserName)));
        }
        holder.timeView.setText(item.commentTimeFmt);
        holder.contentView.setText(item.content);

    }


    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        // Inflating without a parent drops the root's layout_ parameters from the item XML.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_task_comment, null);
        return new CommentViewHolder(view);
    }

    public interface CommentClickListener {
        void onClick(int pos);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView contentView;

        public CommentViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.date);
            contentView = itemView.findViewById(R.id.tv_content);
            itemView.setOnClickListener(v -> {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row's item is
                // gone or pending layout, and that value is passed on unchanged.
                if (listener != null)
                    listener.onClick(getAdapterPosition());
            });
        }
    }
}
