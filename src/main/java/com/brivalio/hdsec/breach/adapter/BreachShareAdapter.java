/*
 * Binds shared posts in a RecyclerView, each with masked author name, star rating, store, avatar,
 * text, time, like count, an image grid and a comment list. Likes come from commentsById, a map
 * from post id to the ids of users who liked the post, and the like icon turns blue when the
 * current user's id is among them. Each position gets its own image and comment adapter, created
 * on first bind and kept in two maps so later binds of that position reuse them with fresh data.
 * Like, comment and comment-row taps go to an optional ShareActionListener with the post position;
 * image taps open a gallery.
 */
package com.brivalio.hdsec.breach.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivalio.hdsec.bean.BreachShareBean;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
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

    /**
     * Keyed by adapter position rather than by post, so a position keeps the same adapter even
     * when a different post is bound to it.
     */
    private Map<Integer, ShareImageAdapter> imageAdapters = new HashMap<>();

    private Map<Integer, CommentAdapter> commentAdapters = new HashMap<>();

    private List<BreachShareBean.DataBean> items;

    private Map<String, List<String>> commentsById;

    public BreachShareAdapter(List<BreachShareBean.DataBean> items, Map<String, List<String>> commentsById) {
        this.items = items;
        this.commentsById = commentsById;
    }

    @Override
    public void onBindViewHolder(final ShareViewHolder holder, final int position) {

        BreachShareBean.DataBean item = items.get(position);

        // Every post id must have an entry, or get returns null and the size call below throws.
        List<String> commentsBeanList = commentsById.get(item.id);

        // 点赞数
        holder.likeCount.setText(String.valueOf(commentsBeanList.size()));
        // 判断当前用户是否点赞
        if (commentsBeanList.contains(PrefStore.getInstance().get("key_userid"))) {
            holder.likeIcon.setImageResource(R.mipmap.ic_train_mfrs_dz_blue);
        } else {
            holder.likeIcon.setImageResource(R.mipmap.ic_train_mfrs_dz);
        }

        User u = ContactDataManager.getInstance().getUserById(item.userId);
        // Stays empty when the user id has no local record.
        String avatarUrl = "";
        if (u != null) {
            avatarUrl = u.getImgpath();
        }

        // 名字
        if (!CommonUtils.isEmptyOrNull(item.userName)) {
            // Only the first character is shown, followed by "**", so "abc" reads "a**"; an empty
            // or null name shows "***".
            holder.nameText.setText(item.userName.toCharArray()[0] + "**");
        } else {
            holder.nameText.setText("***");
        }
        // A rating of zero or less hides the bar instead of showing empty stars.
        int starRating = CommonUtils.parseIntSafe(item.starRating);
        if (starRating > 0) {
            // 星级评分
            holder.ratingBar.setRating(starRating);
            holder.ratingBar.setVisibility(View.VISIBLE);
        } else {
            holder.ratingBar.setVisibility(View.GONE);
        }

        // Falls back to the store number when the post has no store name.
        holder.shopText.setText(CommonUtils.isEmptyOrNull(item.busName) ? item.busno : item.busName);

        // 头像
        Glide.with(holder.itemView.getContext())
                .load(CommonUtils.prependServerUrl(avatarUrl))
                .apply(RequestOptions.I())
                .b(R.mipmap.ic_noface)
                .into(holder.avatar);

        // 描述内容
        holder.contentText.setText(item.content);
        // 添加时间
        holder.timeText.setText(item.shareTimeFmt);
        // 图片
        ShareImageAdapter imgAdapter = imageAdapters.get(position);
        // 评论列表
        CommentAdapter commentAdapter = commentAdapters.get(position);
        if (imgAdapter == null) {
            imgAdapter = new ShareImageAdapter();
            imageAdapters.put(position, imgAdapter);
        }

        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter();
            commentAdapters.put(position, commentAdapter);
        }

        // Data is set on every bind, because a reused adapter still holds the previous post's
        // images and comments.
        imgAdapter.setImages(item.shareImgs);
        commentAdapter.setComments(item.comments, "0");

        holder.imageGrid.setAdapter(imgAdapter);
        holder.commentList.setAdapter(commentAdapter);

        // 点赞及评论监听
        View.OnClickListener listen = v -> {

            if (listener != null) {

                if (v.getId() == holder.likeIcon.getId()) {
                    listener.onLikeClick(position);
                }
                // 评论图标
                else if (v.getId() == holder.commentIcon.getId()) {
                    listener.onCommentClick(position);
                }

            }
        };
        holder.likeIcon.setOnClickListener(listen);
        holder.commentIcon.setOnClickListener(listen);

        // Reports the post position together with the index of the tapped comment row.
        holder.commentList.setOnItemClickListener((parent, view, p, id) -> {
            if (listener != null) {
                listener.onCommentItemClick(position, p);
            }
        });
        // Collects every image link of the post, so the gallery opens at the tapped image and can
        // page through the rest.
        holder.imageGrid.setOnItemClickListener((g, v, p, id) -> {
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < item.shareImgs.size(); i++) {
                urls.add(item.shareImgs.get(i).imgLink);
            }
            HdsecDialog d = new HdsecDialog(v.getContext(), R.style.imgDialog);
            d.showImageGallery(urls, p, false);
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Null until setMyOnItemClickListener is called; like, comment and comment-row taps are
     * dropped until then.
     */
    private ShareActionListener listener;

    public void setMyOnItemClickListener(ShareActionListener listener) {
        this.listener = listener;
    }


    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_breach_share_item, null);
        return new ShareViewHolder(view);
    }

    /**
     * Callbacks receive the adapter position of a post and, for comment rows, the row index inside
     * that post's comment list.
     */
    public interface ShareActionListener {
        public void onLikeClick(int shareIndex);

        public void onCommentClick(int shareIndex);

        public void onCommentItemClick(int shareIndex, int commentItemIndex);
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder {
        public ImageView likeIcon, commentIcon, avatar;

        public TextView nameText, shopText, contentText, timeText;

        public GridView imageGrid;

        public ListView commentList;

        public TextView likeCount;

        public SimpleRatingBar ratingBar;

        public ShareViewHolder(View itemView) {
            super(itemView);

            imageGrid = (GridView) itemView.findViewById(R.id.gv);
            commentList = (ListView) itemView.findViewById(R.id.lv);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
            commentIcon = (ImageView) itemView.findViewById(R.id.iv_comment);

            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            shopText = (TextView) itemView.findViewById(R.id.tv_store_name);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);

            avatar = (ImageView) itemView.findViewById(R.id.iv_face);

            likeCount = (TextView) itemView.findViewById(R.id.tv_like_num);
            ratingBar = (SimpleRatingBar) itemView.findViewById(R.id.ratingbar);

        }

    }
}
