/*
 * Lists User records with an avatar and a name, and reports row taps by position. onBindViewHolder
 * loads the avatar with Glide from the image path prefixed with the server URL, choosing a
 * drawable by sex. UserViewHolder hides the row layout's checkbox and forwards clicks to the
 * single listener set on the adapter.
 */
package com.brivalio.hdsec.mail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

// 用户列表适配器
public class UserListAdapter2 extends RecyclerView.Adapter<UserListAdapter2.UserViewHolder> {
    /**
     * Held by reference, and getItemCount reads it directly, so outside changes appear once the
     * adapter is notified.
     */
    private List<User> users;
    private OnItemClickListener listener;

    /**
     * 单击点击接口
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }


    public UserListAdapter2(List<User> users) {
        new ArrayList<>();
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    // 设置单击点击事件监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        User user = users.get(position);
        // Logs the name and path only when the user has an image path.
        if (!CommonUtils.isEmptyOrNull(user.getImgpath())) {
            String name = user.getUserName();
            String path = user.getImgpath();
            LogUtil.logInfo(UserListAdapter2.class, name+":"+path);
        }
        // Only sex "1" selects ry_male. Any other value, null included, selects ry_female.
        int res = "1".equals(user.getSex())?R.drawable.ry_male:R.drawable.ry_female;
        Glide.with(holder.rootView.getContext())
                .load(CommonUtils.prependServerUrl(user.getImgpath()))
                .b(res)
                .into(holder.ivAvatar);
        holder.tvName.setText(user.getUserName());
        // Every name is drawn in the same fixed ARGB colour, whatever the user's data.
        holder.tvName.setTextColor(0xff828282);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list_2, null));
    }


    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tvName;
        private ImageView ivAvatar;

        private View rootView;
        public UserViewHolder(View itemView) {
            super(itemView);
            rootView      = itemView;
            tvName        = (TextView)     rootView.findViewById(R.id.tv_name);
            ivAvatar      = (ImageView)    rootView.findViewById(R.id.iv_avatar);
            // The shared row layout contains a checkbox that this list never uses, so each holder
            // hides it once.
            rootView.findViewById(R.id.cb).setVisibility(View.GONE);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored when no listener is set. The position is read at tap time, so it
            // follows later inserts or removals.
            if (listener != null) {
                listener.onClick(getAdapterPosition());
            }
        }
    }

}
