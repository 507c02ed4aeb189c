/*
 * Lists the names in a group with a swipe action on each row. The overridden a(...) methods create
 * and bind rows, build the swipe object and receive the finished swipe. A tap on a row's content
 * view reports onItemClick, and a swipe that arrives with orientation -1 reports onItemDelete,
 * both with the position.
 */
package com.brivalio.hdsec.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.tr4android.recyclerviewslideitem.SwipeAdapter;

import java.util.List;

public class ContactGroupDetailAdapter extends SwipeAdapter {
    private DetailItemListener listener;
    private List<String> names;

    public ContactGroupDetailAdapter(List<String> names) {
        this.names = names;
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int position) {
        // Row creation: inflates the contact item layout into the parent and builds a holder that
        // captures the current listener.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_item, parent, true), listener);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.nameView.setText(names.get(position));
        // Every row shows the same contact drawable as its avatar; only the name changes.
        Glide.with(viewHolder.rootView.getContext()).a(Integer.valueOf(R.drawable.contact)).c().a(viewHolder.avatarView);
    }

    @Override
    public com.tr4android.recyclerviewslideitem.a_2 a(Context context, int position) {
        // The object is built the same way for every position, from the delete icon and label; the
        // position argument is not used.
        com.tr4android.recyclerviewslideitem.a_2 rightSwipe = new com.tr4android.recyclerviewslideitem.a_2.a_3(context)
                .c(0xFFFF1744)
                .a(R.mipmap.ic_delete_white_24dp)
                .a("删除")
                .b(android.R.color.white)
                .a(com.tr4android.recyclerviewslideitem.a_2.b_2.a)
                .b(com.tr4android.recyclerviewslideitem.a_2.b_2.c)
                .a();
        return rightSwipe;
    }

    @Override
    public void a(int position, int orientation) {
        // Only orientation -1 is forwarded, and only when a listener is set; any other orientation
        // is ignored.
        if (orientation == -1 && listener != null) {
            listener.onItemDelete(position);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private DetailItemListener listener;
        private TextView nameView;
        private ImageView avatarView;
        private View contentView;
        private View rootView;

        public ViewHolder(View itemView, DetailItemListener listener) {
            super(itemView);
            this.listener = listener;
            this.rootView = itemView;
            this.avatarView = (ImageView) this.rootView.findViewById(R.id.iv_face);
            this.nameView = (TextView) this.rootView.findViewById(R.id.tv_name);
            // The click listener sits on the contentView child, not the row root, so taps are
            // caught only inside that view.
            contentView = itemView.findViewById(R.id.contentView);
            contentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    /**
     * Holders copy the listener when they are created, so set it before the list creates rows.
     */
    public void setOnItemClickListener(DetailItemListener listener) {
        this.listener = listener;
    }

    public interface DetailItemListener {
        public void onItemClick(int position);

        public void onItemDelete(int position);
    }
}
