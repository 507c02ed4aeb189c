/*
 * Shows strings with a generic contact icon inside the swipe library's sliding rows, with swiping
 * configured to the left only. The library asks this class for each row's holder, binding and
 * swipe configuration, and reports swipes through onSwipe, which forwards them to a
 * SwipeItemListener as onDelete. A tap on the row's delete button reaches the same listener as
 * onClick. Each holder captures the listener at creation, so set it before rows are made.
 */
package com.brivalio.hdsec.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.tr4android.recyclerviewslideitem.SwipeAdapter;
import com.tr4android.recyclerviewslideitem.SwipeConfiguration;

import java.util.List;

public class SwipeDeleteAdapter extends SwipeAdapter {

    private List<String> items;
    private SwipeItemListener listener;

    public SwipeDeleteAdapter(List<String> list) {
        items = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateSwipeViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_contact_item, parent, true);
        return new SwipeViewHolder(viewRoot, listener);
    }

    @Override
    public void onBindSwipeViewHolder(RecyclerView.ViewHolder holder, int position) {
        SwipeViewHolder viewHolder = (SwipeViewHolder) holder;
        viewHolder.nameText.setText(items.get(position));
        Glide.with(viewHolder.itemView.getContext())
                .load(R.drawable.contact)
                .into(viewHolder.icon);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(SwipeItemListener listener) {
        this.listener = listener;
    }

    @Override
    public SwipeConfiguration onCreateSwipeConfiguration(Context context, int position) {
        // Every row gets the same configuration whatever its position: an opaque ARGB background,
        // a white delete icon, the label "delete", and swiping to the left only.
        SwipeConfiguration.Builder builder = new SwipeConfiguration.Builder(context);
        builder.setBackgroundColor(0xFFFF1744);
        builder.setDrawableResource(R.mipmap.ic_delete_white_24dp);
        builder.setDescription("删除");
        builder.setDescriptionTextColorResource(android.R.color.white);
        builder.setLeftSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NORMAL_SWIPE);
        builder.setRightSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NO_SWIPE);
        SwipeConfiguration menu = builder.build();
        return menu;
    }

    @Override
    public void onSwipe(int position, int menuType) {
        // Only menuType -1 leads to onDelete; other values are ignored, as is any swipe while no
        // listener is set.
        if (menuType == -1) {
            if (listener != null) {
                listener.onDelete(position);
            }
        }
    }

    public class SwipeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private TextView nameText;
        private View deleteButton;
        private View itemView;
        private SwipeItemListener listener;

        public SwipeViewHolder(View view, SwipeItemListener listener) {
            super(view);
            this.listener = listener;
            this.itemView = view;
            this.icon = this.itemView.findViewById(R.id.img_contact);
            this.nameText = this.itemView.findViewById(R.id.txt_item);
            this.deleteButton = this.itemView.findViewById(R.id.btn_delete);
            // Only the delete button listens for taps, not the whole row; the layout must contain
            // R.id.btn_delete, or this call throws.
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position can be NO_POSITION (-1) if the row is being removed.
                listener.onClick(getAdapterPosition());
            }
        }
    }

    public interface SwipeItemListener {
        void onDelete(int position);

        void onClick(int position);
    }
}
