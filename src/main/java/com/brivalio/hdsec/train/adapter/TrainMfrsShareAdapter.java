/*
 * Binds task comments to rows showing the commenter's avatar, a name line, the formatted time and
 * the comment text. The avatar path comes from a local contact lookup by fromUserId and is
 * appended to a fixed server base before Glide loads it with a circular transformation. Each
 * holder's click lambda reads the adapter's listener field at click time. A listener set with
 * setMyOnItemClickListener therefore also applies to rows already on screen.
 */
package com.brivalio.hdsec.train.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.bean.TrainMfrsShareBean;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.view.CircleTransformation;

import java.util.List;

public class TrainMfrsShareAdapter extends RecyclerView.Adapter<TrainMfrsShareAdapter.ViewHolder> {
    private List<TrainMfrsShareBean.TaskCommentListBean> items;
    private TrainMfrsShareAdapter.OnItemClickListener listener;
    public TrainMfrsShareAdapter(List<TrainMfrsShareBean.TaskCommentListBean> items) {
        this.items = items;
    }
    @Override
    public TrainMfrsShareAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_train_mfrs_share_item, null));
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TrainMfrsShareBean.TaskCommentListBean info = items.get(position);
        User user = ContactDataManager.getInstance().getUserById(info.fromUserId);
        // With no matching contact the path stays empty, so the request uses the base URL alone.
        String avatarPath = "";
        if(user != null){
            avatarPath = user.getImgpath();
        }
        Glide.with(holder.itemView.getContext()).load("http://app-server.example:8080/hdsec/" + avatarPath).centerCrop().placeholder(R.mipmap.ic_noface).transition(DrawableTransitionOptions.withCrossFade()).transform(new CircleTransformation(holder.itemView.getContext())).into(holder.avatar);
        // A plain name is shown when the comment has no recipient, meaning both the recipient id
        // and name are empty or null; otherwise a reply line is shown. In both forms each name
        // falls back to the user's id when the display name is empty.
        if(CommonUtils.isEmptyOrNull(info.toUserId) && CommonUtils.isEmptyOrNull(info.toUserName)){
            holder.nameText.setText(CommonUtils.isEmptyOrNull(info.fromUserName) ? info.fromUserId : info.fromUserName);
        }else{
            // Html.fromHtml renders the fixed connector text in colour #333 between the sender and
            // recipient names.
            holder.nameText.setText(Html.fromHtml(String.format("%s<font color='#333'>回复</font>%s",  CommonUtils.isEmptyOrNull(info.fromUserName) ? info.fromUserId : info.fromUserName, CommonUtils.isEmptyOrNull(info.toUserName) ? info.toUserId : info.toUserName)));
        }
        holder.timeText.setText(info.commentTimeFmt);
        holder.contentText.setText(info.content);
    }
    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return items.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_face);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_content);
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // Receives -1 (NO_POSITION) if the row was removed before the click is
                    // handled.
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
    public void setMyOnItemClickListener(TrainMfrsShareAdapter.OnItemClickListener listener){
        this.listener = listener;
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
