/*
 * Shows a feed of shared posts, each with a masked author name, an optional star rating, an
 * avatar, text, a time, a grid of images and a nested list of comments. Like counts, and whether
 * the current user has liked a post, come from a map keyed by post id and checked against the user
 * id stored under "key_userid". Each position gets its own image-grid adapter and comment adapter,
 * made on first bind and refilled on later binds. Taps on like, comment or a comment row go to the
 * registered OnCommentActionListener, while a tap on an image opens a preview dialog.
 */
package com.brivalio.hdsec.comment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.AppDataStore;
import com.brivalio.hdsec.util.ImagePreviewDialog;
import com.brivalio.hdsec.util.StringUtils;
import com.brivalio.hdsec.bean.BreachShareBean;
import com.brivalio.hdsec.breach.adapter.ImageGridAdapter;
import com.brivalio.hdsec.breach.adapter.ShareCommentAdapter;
import com.brivalio.hdsec.view.CircleTransformation;
import com.brivalio.hdsec.view.SimpleRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {


    /**
     * Null until setMyOnItemClickListener is called. The click handlers read this field at click
     * time, so a listener set later still receives clicks from rows that are already bound.
     */
    private OnCommentActionListener listener;
    private List<BreachShareBean.DataBean> data;
    /**
     * Must hold a list for every post id in data, because bindItem calls size() on the looked-up
     * list without a null check.
     */
    private Map<String, List<String>> likesByShareId;
    /**
     * Passed to each comment adapter; the value "3" also hides the star rating.
     */
    private String shareType;
    // Inner adapters are cached per item position
    private Map<Integer,ImageGridAdapter> gridAdapters = new HashMap<>() ;
    private Map<Integer,ShareCommentAdapter> listAdapters = new HashMap<>() ;

    public CommentAdapter(List<BreachShareBean.DataBean> data, Map<String, List<String>> likesByShareId, String shareType) {
        this.data = data;
        this.likesByShareId = likesByShareId;
        this.shareType = shareType;

    }

    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CommentAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_breach_share_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(CommentAdapter.ViewHolder holder, int position) {
        BreachShareBean.DataBean item = data.get(position);
        List<String> likeList = likesByShareId.get(item.id);
        holder.likeNumText.setText(String.valueOf(likeList.size()));
        // The like icon turns blue when the stored user id appears in the post's like list.
        if (likeList.contains(AppDataStore.getInstance().getValue("key_userid"))) {
            holder.likeIcon.setImageResource(R.mipmap.ic_train_mfrs_dz_blue);
        } else {
            holder.likeIcon.setImageResource(R.mipmap.ic_train_mfrs_dz);
        }
        // Mask the user name, keeping only its first character
        if (!StringUtils.isEmpty(item.userName)) {
            char[] chars = item.userName.toCharArray();
            // For example, a name starting with 'Z' is shown as "Z**", and an empty name shows
            // "***".
            String name = chars[0] + "**";
            holder.nameText.setText(name);
        } else {
            holder.nameText.setText("***");
        }
        // The rating bar is hidden for share type "3" or when the rating is zero or below; for
        // example, "4" shows four stars for any other type.
        int xjLevel = StringUtils.toInt(item.starRating);
        if ("3".equals(shareType) || xjLevel <= 0) {
            holder.ratingBar.setVisibility(View.GONE);
        } else {
            holder.ratingBar.setRating(xjLevel);
            holder.ratingBar.setVisibility(View.VISIBLE);
        }
        Glide.with(holder.itemView.getContext()).load(item.headImg).a().a(R.mipmap.ic_noface).c()
                .a(new Transformation[]{new CircleTransformation(holder.itemView.getContext())}).into(holder.faceImage);
        holder.contentText.setText(item.content);
        holder.timeText.setText(item.shareTimeFmt);


        // Because an adapter is reused for a position, only its data changes on rebind; the maps
        // gain one entry per distinct position bound and are not cleared in this class.
        ImageGridAdapter imageGridAdapter = gridAdapters.get(position);
        ShareCommentAdapter listAdapter = listAdapters.get(position);
        if (imageGridAdapter == null) {
            imageGridAdapter = new ImageGridAdapter();
            gridAdapters.put(position, imageGridAdapter);
        }
        if (listAdapter == null) {
            listAdapter = new ShareCommentAdapter();
            listAdapters.put(position, listAdapter);
        }
        imageGridAdapter.setData(item.shareImgs);
        listAdapter.setData(item.comments, shareType);


        holder.imageGrid.setAdapter(imageGridAdapter);
        holder.commentList.setAdapter(listAdapter);
        // One listener serves both icons and tells them apart by view id; the position it reports
        // is the one captured at bind time.
        View.OnClickListener onClickListener = v->{
            if (listener != null) {
                if (v.getId() == holder.likeIcon.getId()) {
                    listener.onLikeClick(position);
                } else if (v.getId() == holder.commentIcon.getId()) {
                    listener.onCommentClick(position);
                }
            }
        };
        holder.likeIcon.setOnClickListener(onClickListener);
        holder.commentIcon.setOnClickListener(onClickListener);

        // position1 is the row within the nested comment list and is passed on together with the
        // post's position.
        holder.commentList.setOnItemClickListener((parent, view, position1, id) -> {
            if (listener != null) listener.onCommentItemClick(position,position1);
        });
        // Collects every image link of the post so the preview can page through all of them,
        // starting at the tapped index.
        holder.imageGrid.setOnItemClickListener((parent, view, position1, id)->{
            List<String> imgList = new ArrayList<>();
            for (int i = 0; i < item.shareImgs.size(); i++) {
                imgList.add(item.shareImgs.get(i).imgLink);
            }
            ImagePreviewDialog imgDialog = new ImagePreviewDialog(view.getContext(), R.style.mydialog);
            imgDialog.show(imgList, position1, false);
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setMyOnItemClickListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * The positions passed to these callbacks are adapter positions captured when the row was
     * bound.
     */
    public interface OnCommentActionListener {
        void onLikeClick(int position);
        void onCommentItemClick(int position, int positionInner);
        void onCommentClick(int position);
    }

    /**
     * Finds the post card's views once per inflated card, so each rebind only sets their contents
     * and adapters.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public GridView imageGrid;
        public ListView commentList;
        public ImageView likeIcon;
        public ImageView commentIcon;
        public TextView nameText;
        public TextView contentText;
        public TextView timeText;
        public ImageView faceImage;
        public TextView likeNumText;
        public SimpleRatingBar ratingBar;



        public ViewHolder(View itemView) {
            super(itemView);
            imageGrid = itemView.findViewById(R.id.gv);
            commentList = itemView.findViewById(R.id.lv);
            likeIcon = itemView.findViewById(R.id.iv_like);
            commentIcon = itemView.findViewById(R.id.iv_comment);
            nameText = itemView.findViewById(R.id.tv_name);
            contentText = itemView.findViewById(R.id.tv_content);
            timeText = itemView.findViewById(R.id.tv_time);
            faceImage = itemView.findViewById(R.id.iv_face);
            likeNumText = itemView.findViewById(R.id.tv_like_num);
            ratingBar = itemView.findViewById(R.id.ratingbar);
        }
    }

}
