/*
 * Binds each share entry to a card showing a masked author name, avatar, optional star rating,
 * text, time, like count and like state, an image grid and a comment list. Like data comes from
 * the likeUsers map keyed by share id. That map, the shares list and a userType string that
 * controls rating visibility are all passed to the constructor. Each position keeps its own nested
 * image and comment adapters for the life of this adapter. Like, comment and comment-row taps go
 * out through ShareActionListener, while image taps open a gallery directly.
 */
package com.brivalio.hdsec.comment.breachshare;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.bean.BreachShareBean;
import com.brivalio.hdsec.breach.adapter.CommentAdapter;
import com.brivalio.hdsec.breach.adapter.ShareImageAdapter;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.view.SimpleRatingBar;

import com.brivalio.hdsec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BreachShareAdapter extends RecyclerView.Adapter<BreachShareAdapter.ShareViewHolder> {
    private List<BreachShareBean.DataBean> shares;
    private String userType;
    /**
     * Nested adapters are cached by adapter position, not by share id. Their data is set again on
     * every bind, so a reused instance always shows the current bean's images and comments.
     */
    private Map<Integer, ShareImageAdapter> imageAdapters = new HashMap<>();
    private Map<Integer, CommentAdapter> commentAdapters = new HashMap<>();
    private ShareActionListener listener;

    /**
     * Maps a share id to the user ids that liked it. The list size is the like count, and whether
     * the current user is in it picks the icon.
     */
    private Map<String, List<String>> likeUsers;

    public BreachShareAdapter(List<BreachShareBean.DataBean> data, Map<String, List<String>> likeUsers, String userType) {
        super();
        this.shares = data;
        this.likeUsers = likeUsers;
        this.userType = userType;
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, final int position) {
        final BreachShareBean.DataBean bean = shares.get(position);
        List<String> likeuids = likeUsers.get(bean.id);

        holder.likeCount.setText(String.valueOf(likeuids.size()));
        // The icon turns blue only when the value stored under key_userid is in this share's like
        // list.
        if (likeuids.contains(PrefStore.getInstance().get("key_userid"))) {
            holder.likeIcon.setImageResource(R.mipmap.ic_train_mfrs_dz_blue);
        } else {
            holder.likeIcon.setImageResource(R.mipmap.ic_train_mfrs_dz);
        }
        // only the first character of the sharer's name is shown
        if (!CommonUtils.isEmptyOrNull(bean.userName)) {
            // For a name "Abc" this shows "A**"; an empty or null name becomes "***".
            String userName = bean.userName.toCharArray()[0] + "**";
            holder.userName.setText(userName);
        } else {
            holder.userName.setText("***");
        }
        int starRating = CommonUtils.parseIntSafe(bean.starRating);
        // The rating bar is hidden when userType is "3" or the parsed rating is zero or less. For
        // a rating of "4" with any other userType it shows four stars.
        if ("3".equals(userType) || starRating <= 0) {
            holder.ratingBar.setVisibility(View.GONE);
        } else {
            holder.ratingBar.setRating(starRating);
            holder.ratingBar.setVisibility(View.VISIBLE);
        }

        // The avatar path goes through CommonUtils.prependServerUrl and is circle-cropped by
        // Glide, with ic_noface shown until it loads.
        com.bumptech.glide.Glide.with(holder.itemView.getContext())
                .load(CommonUtils.prependServerUrl(bean.headImg))
                .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                .placeholder(R.mipmap.ic_noface)
                .into(holder.avatar);
        holder.content.setText(bean.content);
        holder.shareTime.setText(bean.shareTimeFmt);

        ShareImageAdapter isa = imageAdapters.get(position);
        CommentAdapter c = commentAdapters.get(position);

        if (isa == null) {
            isa = new ShareImageAdapter();
            imageAdapters.put(position, isa);
        }

        if (c == null) {
            c = new CommentAdapter();
            commentAdapters.put(position, c);
        }

        isa.setImages(bean.shareImgs);
        c.setComments(bean.comments, userType);
        holder.imageGrid.setAdapter(isa);
        holder.commentList.setAdapter(c);

        // One listener serves both icons and tells them apart by comparing the clicked view id.
        // The position it reports is the value captured at this bind.
        View.OnClickListener clickListener = v -> {
            if (listener != null) {
                if (v.getId() == holder.likeIcon.getId()) {
                    listener.onLikeClick(position);
                } else if (v.getId() == holder.commentIcon.getId()) {
                    listener.onCommentClick(position);
                }
            }
        };
        holder.likeIcon.setOnClickListener(clickListener);
        holder.commentIcon.setOnClickListener(clickListener);
        // Reports the share position together with the tapped comment row; taps are ignored while
        // no listener is set.
        holder.commentList.setOnItemClickListener((parent, view, commentPosition, id) -> {
            if (listener != null) {
                listener.onCommentItemClick(position, commentPosition);
            }
        });
        // The URL list is rebuilt from bean.shareImgs on each tap, and the gallery opens at the
        // tapped grid index.
        holder.imageGrid.setOnItemClickListener((parent, view, imagePosition, id) -> {
            List<String> imageUrls = new ArrayList<>();
            for (int i = 0;i < bean.shareImgs.size();i ++) {
                imageUrls.add(bean.shareImgs.get(i).imgLink);
            }
            HdsecDialog d = new HdsecDialog(view.getContext(), R.style.imgDialog);
            d.showImageGallery(imageUrls, imagePosition, false);
        });
    }

    @Override
    public int getItemCount() {
        return shares.size();
    }

    /**
     * The host registers here for like, comment and comment-row taps; with no listener set those
     * taps do nothing.
     */
    public void setMyOnItemClickListener(ShareActionListener listener) {
        this.listener = listener;
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the item view to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_breach_share_item, parent, false);
        return new ShareViewHolder(view);
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView userName;
        public TextView shareTime;
        public TextView content;
        public GridView imageGrid;
        public TextView likeCount;

        public ListView commentList;
        public ImageView commentIcon;
        public ImageView likeIcon;
        public SimpleRatingBar ratingBar;


        public ShareViewHolder(View view) {
            super(view);
            imageGrid = view.findViewById(R.id.gv);
            commentList = view.findViewById(R.id.lv);
            likeIcon = view.findViewById(R.id.iv_like);
            commentIcon = view.findViewById(R.id.iv_comment);
            userName = view.findViewById(R.id.tv_name);
            content = view.findViewById(R.id.tv_content);
            shareTime = view.findViewById(R.id.tv_time);
            avatar = view.findViewById(R.id.iv_face);
            likeCount = view.findViewById(R.id.tv_like_num);
            ratingBar = view.findViewById(R.id.ratingbar);
        }
    }

    /**
     * Callbacks out of the adapter. Positions are indexes into the shares list, and commentPos is
     * the row index within that share's comment list.
     */
    public interface ShareActionListener {
        void onLikeClick(int position);

        void onCommentClick(int position);

        void onCommentItemClick(int sharePos, int commentPos);
    }
}
