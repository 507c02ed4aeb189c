/*
 * Shows users in rows that can be swiped to reveal a red delete action, built on the SwipeAdapter
 * base class. Taps on a row's name or avatar are handled by the adapter itself. It finds the row's
 * child view in recyclerView and reports its position. A swipe in direction -1 reports the
 * position as a delete. ItemListener decides what both events do; the users list is only read
 * here.
 */
package com.brivalio.hdsec.inform.adapter;

import com.brivalio.hdsec.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.tr4android.recyclerviewslideitem.SwipeAdapter;
import com.tr4android.recyclerviewslideitem.SwipeConfiguration;

import java.util.List;

public class SwipeUserAdapter extends SwipeAdapter implements View.OnClickListener{

    private ItemListener listener;
    /**
     * Used only to turn a clicked view back into an adapter position.
     */
    private RecyclerView recyclerView;

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    private List<User> users;

    public SwipeUserAdapter(RecyclerView recyclerView, List<User> users){
        this.recyclerView = recyclerView;
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onClick(View v) {
        // Walks up two parents from the name or avatar view to the RecyclerView child, so the two
        // views must sit exactly two levels below it. getChildAdapterPosition returns NO_POSITION
        // (-1) if that view is not a current child.
        ViewParent swipeLayout = v.getParent();
        int index = recyclerView.getChildAdapterPosition((View) swipeLayout.getParent());
        if (listener != null) {
            listener.onClick(index);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateSwipeViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_swipe_user_item, parent, true);
        return new SwipeUserViewHolder(rootView);
    }

    @Override
    public void onBindSwipeViewHolder(RecyclerView.ViewHolder holder, int position) {
        SwipeUserViewHolder viewHolder = (SwipeUserViewHolder)holder;

        User user = this.users.get(position);
        if(!CommonUtils.isEmptyOrNull(user.getImgpath())){
            LogUtil.logInfo(SwipeUserAdapter.class, user.getUserName()+":"+user.getImgpath());
        }
        viewHolder.nameText.setText(user.getUserName());
        // Sex "1" picks the contact drawable, and any other value, including null, picks
        // contact_female. That drawable is Glide's placeholder while the avatar loads.
        int defaultIconResId = "1".equals(user.getSex())?R.drawable.contact:R.drawable.contact_female;
        Glide.with(viewHolder.itemView.getContext()).load(CommonUtils.prependServerUrl(user.getImgpath())).placeholder(defaultIconResId).into(viewHolder.avatar);
    }

    @Override
    public SwipeConfiguration onCreateSwipeConfiguration(Context context, int swipePosition) {
        SwipeConfiguration.Builder builder = new SwipeConfiguration.Builder(context);
        builder.setBackgroundColor(0xFFFF1744);
        builder.setDrawableResource(R.mipmap.ic_delete_white_24dp);
        builder.setDescription("删除");
        builder.setDescriptionTextColorResource(android.R.color.white);
        builder.setLeftSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NORMAL_SWIPE);
        builder.setRightSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NO_SWIPE);
        return builder.build();
    }

    @Override
    public void onSwipe(int swipePosition, int direction) {
        // Only direction -1 reports a delete. Any other direction is ignored, as is a swipe when
        // no listener is set.
        if (direction == -1) {
            if (listener != null) {
                listener.onDelete(swipePosition);
            }
        }
    }

    public class SwipeUserViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView nameText;
        private ImageView avatar;

        public SwipeUserViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = this.itemView.findViewById(R.id.tv_name);
            avatar = this.itemView.findViewById(R.id.iv_face);
            // Both views send clicks to the adapter's onClick, which finds the position from the
            // view hierarchy rather than from the holder.
            nameText.setOnClickListener(SwipeUserAdapter.this);
            avatar.setOnClickListener(SwipeUserAdapter.this);
        }

    }

    public interface ItemListener {
        void onClick(int position);
        void onDelete(int position);
    }
}
