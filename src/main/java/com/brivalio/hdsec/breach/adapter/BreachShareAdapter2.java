/*
 * Binds shared posts to RecyclerView rows. Each row shows a masked poster name, an avatar, an
 * optional star rating, a store name, text, time, an image grid and a comment list. The like count
 * and the highlighted like icon come from the likeUsers map, looked up by post id and checked
 * against the current user id held in AppDataStore. Each bind reuses or creates a grid adapter and
 * a comment adapter for that position and refills them from the post. Like, comment and
 * comment-item taps go to one OnShareClickListener, while image taps open a preview dialog
 * directly.
 */
package com.brivalio.hdsec.breach.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.AppDataStore;
import com.brivalio.hdsec.util.ImagePreviewDialog;
import com.brivalio.hdsec.util.StringUtils;
import com.brivalio.hdsec.bean.BreachShareBean;
import com.brivalio.hdsec.contacts.ContactManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.view.CircleTransformation;
import com.brivalio.hdsec.view.SimpleRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BreachShareAdapter2 extends RecyclerView.Adapter<BreachShareAdapter2.ViewHolder>
{
    private List<BreachShareBean.DataBean> dataList;
    /**
     * Child adapters cached by row position. A rebind at the same position reuses the same
     * instance and only replaces its data, so entries are never removed and the map grows with the
     * number of distinct positions bound.
     */
    private Map<Integer, ImageGridAdapter> imageAdapters = new HashMap<>();
    private Map<Integer, CommentAdapter> commentAdapters = new HashMap<>();
    /**
     * Receives like, comment and comment-item taps. It stays null until setMyOnItemClickListener
     * is called, and those taps do nothing until then.
     */
    private OnShareClickListener listener;
    /**
     * Maps a post id to the ids of users who liked it. populateItem needs an entry for every post
     * id it shows, because it calls size() on the result with no null check.
     */
    private Map<String, List<String>> likeUsers;

    public BreachShareAdapter2(List<BreachShareBean.DataBean> dataList, Map<String, List<String>> likeUsers)
    {
        this.dataList = dataList;
        this.likeUsers = likeUsers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewHolder holer = inflateItem(parent, viewType);
        return holer;
    }

    public ViewHolder inflateItem(ViewGroup parent, int viewType)
    {
        // 1.获得view对象
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_breach_share_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        populateItem(holder, position);

    }


    public void populateItem(final ViewHolder holder, final int position)
    {
        // A post id missing from likeUsers gives null here, and the size() call on the next line
        // then throws.
        BreachShareBean.DataBean bean = dataList.get(position);
        List<String> likes = likeUsers.get(bean.id);
        holder.tvLikeNum.setText(String.valueOf(likes.size()));

        // The icon turns blue only when the stored current user id appears among this post's
        // likers.
        if (likes.contains(AppDataStore.getInstance().getValue("key_userid")))
        {
            holder.ivLike.setImageResource(R.mipmap.ic_train_mfrs_dz_blue);
        }
        else
        {
            holder.ivLike.setImageResource(R.mipmap.ic_train_mfrs_dz);
        }

        // The avatar path stays empty when the contact lookup finds no user, and the request URL
        // below then ends at its base path.
        String imgpath = "";
        User user = ContactManager.getInstance().getUser(bean.userId);
        if (user != null)
        {
            imgpath = user.getImgpath();
        }

        // Only the first character of the poster name is kept, so a name starting with K shows as
        // K**. A null or empty name shows ***.
        if (!StringUtils.isEmpty(bean.userName))
            holder.tvName.setText(bean.userName.toCharArray()[0] + "**");
        else
            holder.tvName.setText("***");

        int rating = StringUtils.toInt(bean.starRating);
        // A rating of zero or less hides the bar instead of showing empty stars.
        if (rating > 0)
        {
            holder.ratingBar.setRating(rating);
            holder.ratingBar.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.ratingBar.setVisibility(View.GONE);
        }

        // Falls back to the store number when the store name is empty.
        holder.tvStoreName.setText(StringUtils.isEmpty(bean.busName) ? bean.busno : bean.busName);

        Glide.b(holder.itemView.getContext())
                .a("http://server.example:8080/app/" + imgpath)
                .a()
                .a(R.mipmap.ic_noface)
                .c()
                .a(new CircleTransformation(holder.itemView.getContext()))
                .a(holder.ivFace);

        holder.tvContent.setText(bean.content);
        holder.tvTime.setText(bean.shareTimeFmt);

        // A recycled holder bound to a new position gets that position's cached adapters, not the
        // ones it showed before.
        ImageGridAdapter imageAdapter = imageAdapters.get(position);
        CommentAdapter commentAdapter = commentAdapters.get(position);

        if (imageAdapter == null)
        {
            imageAdapter = new ImageGridAdapter();
            imageAdapters.put(position, imageAdapter);
        }

        if (commentAdapter == null)
        {
            commentAdapter = new CommentAdapter();
            commentAdapters.put(position, commentAdapter);
        }

        // Data is set on every bind, so a cached adapter always reflects the post currently at
        // this position.
        imageAdapter.setData(bean.shareImgs);
        commentAdapter.setData(bean.comments, "0");

        holder.gridImages.setAdapter(imageAdapter);
        holder.listComments.setAdapter(commentAdapter);

        // The listener captures position at bind time, so callbacks report the index this row had
        // when it was last bound. Comparing view ids decides which callback runs.
        View.OnClickListener itemClickListener = v -> {
            if (listener != null)
            {
                if (v.getId() == holder.ivLike.getId())
                    listener.onLikeClick(position);
                else if (v.getId() == holder.ivComment.getId())
                    listener.onCommentClick(position);
            }
        };

        holder.ivLike.setOnClickListener(itemClickListener);
        holder.ivComment.setOnClickListener(itemClickListener);

        // Reports the post row together with the tapped comment's index inside that row's list.
        holder.listComments.setOnItemClickListener((parent, view, commentPosition, id) -> {
            if (listener != null)
                listener.onCommentItemClick(position, commentPosition);
        });


        // Rebuilds the link list on each tap from the post's current images and opens the preview
        // at the tapped index. This path skips the listener completely.
        holder.gridImages.setOnItemClickListener((parent, view, imagePosition, id) -> {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < bean.shareImgs.size(); i++)
            {
                list.add(bean.shareImgs.get(i).imgLink);
            }

            new ImagePreviewDialog(view.getContext(), R.style.mydialog).showImages(list, imagePosition, false);
        });
    }

    @Override
    public int getItemCount()
    {
        return dataList.size();
    }

    public void setMyOnItemClickListener(OnShareClickListener listener)
    {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        public TextView tvName;
        public TextView tvStoreName;
        public GridView gridImages;
        public ListView listComments;
        public ImageView ivLike, ivComment, ivFace;
        public TextView tvContent, tvTime, tvLikeNum;
        public SimpleRatingBar ratingBar;

        public ViewHolder(View view)
        {
            super(view);

            gridImages = (GridView) view.findViewById(R.id.gv);
            listComments = (ListView) view.findViewById(R.id.lv);
            ivLike = (ImageView) view.findViewById(R.id.iv_like);
            ivComment = (ImageView) view.findViewById(R.id.iv_comment);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvStoreName = (TextView) view.findViewById(R.id.tv_store_name);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            ivFace = (ImageView) view.findViewById(R.id.iv_face);
            tvLikeNum = (TextView) view.findViewById(R.id.tv_like_num);
            ratingBar = (SimpleRatingBar) view.findViewById(R.id.ratingbar);
        }
    }

    /**
     * Callbacks for post interactions. In onCommentItemClick, position1 is the post row and
     * position2 is the comment's index inside that post.
     */
    public interface OnShareClickListener
    {
        void onLikeClick(int position);

        void onCommentItemClick(int position1, int position2);

        void onCommentClick(int position);
    }
}
