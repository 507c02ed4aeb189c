/*
 * Shows a list of users as rows with a round face image and a grey name, loading each face from a
 * server path built from the user's image path and falling back to a male or female contact
 * drawable chosen by the sex field. The adapter reads the caller's user list directly, so its size
 * and order decide the rows. Each row's checkbox is hidden, and a tap on a row is reported to the
 * single registered listener with the holder's adapter position.
 */
package com.brivalio.hdsec.mail.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.LogUtils;
import com.brivalio.hdsec.util.StringUtils;
import com.brivalio.hdsec.daogen.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Row taps go through ViewHolder.onClick to the optional listener, which may be set or replaced at
 * any time because it is read on each click.
 */
public class MailFeedbackAdapter extends RecyclerView.Adapter<MailFeedbackAdapter.ViewHolder> {
    private ArrayList<String> names = new ArrayList<>();
    private List<User> users;
    private OnItemClickListener onItemClickListener;

    public MailFeedbackAdapter(List<User> users) {
        this.users = users;
    }

    @Override
    public MailFeedbackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public MailFeedbackAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_checkbox_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MailFeedbackAdapter.ViewHolder holder, final int position) {
        bindUser(holder, position);
    }

    /**
     * Reads the user at the given position, so the position must be inside the backing list or get
     * throws.
     */
    public void bindUser(MailFeedbackAdapter.ViewHolder holder, int position) {
        User user = users.get(position);
        // The name and image path are only logged when the image path is non-empty.
        if (!StringUtils.isEmpty(user.getImgpath()))
            LogUtils.log(getClass(), user.getUserName() + ":" + user.getImgpath());

        // A sex value of exactly "1" picks the contact drawable; any other value, including null,
        // picks the female drawable.
        int errImg = "1".equals(user.getSex()) ? R.drawable.contact : R.drawable.contact_female;
        // The image path is appended to a fixed server base URL, and the sex-based drawable is
        // handed to the chained call a before the image is loaded into the face view.
        Glide.with(holder.root.getContext())
                .load("http://api.example:8080/app/" + user.getImgpath())
                .a(errImg).c().into(holder.faceView);

        holder.nameView.setText(user.getUserName());
        holder.nameView.setTextColor(Color.parseColor("#828282"));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView faceView;
        private TextView nameView;
        private View root;

        public ViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.nameView = (TextView) this.root.findViewById(R.id.tv_name);
            this.faceView = (ImageView) this.root.findViewById(R.id.iv_face);
            // The shared row layout has a checkbox that this list never uses, so it is hidden when
            // each holder is created.
            this.root.findViewById(R.id.cb).setVisibility(View.GONE);
            this.root.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(getAdapterPosition());
        }
    }
}
