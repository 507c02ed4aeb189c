/*
 * Lists recently contacted users with a name and an avatar image, and reports row taps to a
 * RecentItemListener with the adapter position. The users list passed in is used directly for both
 * the count and the binding.
 */
package com.brivalio.hdsec.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.daogen.User;

import java.util.List;

public class ContactRecentAdapter extends RecyclerView.Adapter {
    private RecentItemListener listener;
    private List<User> users;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View rootView;
        private TextView nameView;
        private ImageView avatarView;
        private RecentItemListener listener;

        public ViewHolder(View itemView, RecentItemListener listener) {
            super(itemView);
            this.listener = listener;
            this.rootView = itemView;
            // The whole row is the click target, unlike the group detail rows, which listen only
            // on their content view.
            this.rootView.setOnClickListener(this);
            this.avatarView = (ImageView) this.rootView.findViewById(R.id.iv_face);
            this.nameView = (TextView) this.rootView.findViewById(R.id.tv_name);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    public ContactRecentAdapter(List<User> users) {
        this.users = users;
    }

    /**
     * Inflated without a parent; the holder keeps the listener as it is at this moment, so
     * setOnItemClickListener must come first.
     */
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_item, null);
        ViewHolder holder = new ViewHolder(view, listener);
        return holder;
    }

    public void bindItem(ViewHolder holder, int position) {
        User user = users.get(position);
        holder.nameView.setText(user.getUserName());
        // Only sex "1" picks the contact drawable; any other value, null included, picks the
        // female one.
        int res = "1".equals(user.getSex()) ? R.drawable.contact : R.drawable.contact_female;
        Glide.with(holder.rootView.getContext())
                .a("http://contacts.example:8080/app/" + user.getImgpath())
                .a(res)
                .c()
                .a(holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Only holders created after this call use the new listener.
     */
    public void setOnItemClickListener(RecentItemListener listener) {
        this.listener = listener;
    }

    public interface RecentItemListener {
        public void onItemClick(int position);
    }
}
