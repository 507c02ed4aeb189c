/*
 * Binds a list of User objects to rows that show the user name and an avatar loaded from the
 * server path, with a placeholder chosen by sex. A row tap sends its adapter position to a
 * UserClickListener, which each holder captures when it is created, so the listener must be set
 * before rows exist. The list is held by reference, so a caller that changes it must notify the
 * adapter itself.
 */
package com.brivalio.hdsec.contacts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

public class UserListAdapter2 extends RecyclerView.Adapter<UserListAdapter2.UserViewHolder> {

    private UserClickListener listener;
    private List<User> items;

    public UserListAdapter2(List<User> list) {
        items = list;
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        User user = items.get(position);
        holder.nameText.setText(user.getUserName());

        int resId = R.drawable.contact;
        // Only sex "1" keeps the male placeholder; anything else, null included, uses the female
        // one.
        if (!"1".equals(user.getSex())) {
            resId = R.drawable.contact_female;
        }
        // The server URL is prepended to the stored image path, and the placeholder shows while
        // Glide loads it.
        Glide.with(holder.itemView.getContext())
                .load(CommonUtils.prependServerUrl(user.getImgpath()))
                .placeholder(resId)
                .into(holder.avatar);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(UserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_contact_item, parent, false);
        return new UserViewHolder(viewRoot, listener);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView avatar;
        private TextView nameText;
        private View itemView;
        private UserClickListener listener;

        public UserViewHolder(View view, UserClickListener listener) {
            super(view);
            this.listener = listener;
            this.itemView = view;
            this.itemView.setOnClickListener(this);
            this.avatar = this.itemView.findViewById(R.id.img_contact);
            this.nameText = this.itemView.findViewById(R.id.txt_item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position can be NO_POSITION (-1) while the row is being removed, so
                // listeners should check it before indexing items.
                listener.onClick(getAdapterPosition());
            }
        }
    }

    public interface UserClickListener {
        void onClick(int position);
    }
}
