/*
 * Lists the user's bank cards as swipeable rows and adds one extra row after them, labelled for
 * adding a bank card. Because getItemCount is cards.size()+1, the last position is always that
 * extra row. Swipe configuration and binding both test position == getItemCount()-1 to tell it
 * apart from a card row. Swipe and delete-button events reach an optional CardActionListener by
 * position. The listener field is read when each event fires.
 */
package com.brivalio.hdsec.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.WalletCardBean;
import com.tr4android.recyclerviewslideitem.SwipeAdapter;
import com.tr4android.recyclerviewslideitem.SwipeConfiguration;

import java.util.List;

public class WalletCardAdapter extends SwipeAdapter<RecyclerView.ViewHolder> {

    private List<WalletCardBean.DataBean> cards;

    private CardActionListener listener;

    public WalletCardAdapter(List<WalletCardBean.DataBean> cards) {
        this.cards = cards;
    }

    /**
     * The extra last row and the card rows build the same color, icon, label and text color; only
     * the left swipe behaviour differs (NO_SWIPE for the last row, NORMAL_SWIPE for the others).
     */
    @Override
    public SwipeConfiguration onCreateSwipeConfiguration(Context context, int position) {
        SwipeConfiguration.Builder builder;
        // With 2 cards, positions 0 and 1 are card rows and position 2 is the extra row, since 2
        // == 3 - 1.
        if (position == getItemCount() - 1) {
            builder = new SwipeConfiguration.Builder(context);
            builder.setBackgroundColor(0xFFFF1744);
            builder.setDrawableResource(R.mipmap.ic_delete_white_24dp);
            builder.setDescription("删除");
            builder.setDescriptionTextColorResource(android.R.color.white);
            builder.setLeftSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NO_SWIPE);
            builder.setRightSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NO_SWIPE);
            return builder.build();
        } else {
            builder = new SwipeConfiguration.Builder(context);
            builder.setBackgroundColor(0xFFFF1744);
            builder.setDrawableResource(R.mipmap.ic_delete_white_24dp);
            builder.setDescription("删除");
            builder.setDescriptionTextColorResource(android.R.color.white);
            builder.setLeftSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NORMAL_SWIPE);
            builder.setRightSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NO_SWIPE);
            return builder.build();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateSwipeViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_add_cell, parent, true);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindSwipeViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateSwipeViewHolder only creates CardViewHolder instances.
        CardViewHolder cardHolder = (CardViewHolder) viewHolder;
        if (position == getItemCount() - 1) {
            cardHolder.labelText.setText("添加银行卡");
        } else {
            // Card positions run from 0 to cards.size()-1 and map straight to list indices. The
            // label is the bank name followed by the card number in full-width parentheses.
            WalletCardBean.DataBean data = cards.get(position);
            cardHolder.labelText.setText(data.bankName+"（"+data.bankCard+"）");
        }
    }

    @Override
    public void onSwipe(int position, int direction) {
        // Only direction -1 is passed on as a delete, and every other direction is ignored. The
        // position is a card row, because the extra row is configured with NO_SWIPE.
        if (direction == -1) {
            if (listener != null) {
                listener.onDelete(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The +1 reserves the extra last row, so an empty card list still shows one row, at
        // position 0.
        return cards.size() + 1;
    }

    public void setListener(CardActionListener listener) {
        this.listener = listener;
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {

        private TextView labelText; //银行卡
        private View deleteButton;
        private View rootView;

        public CardViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            labelText = this.rootView.findViewById(R.id.iteme_item_label);
            deleteButton = itemView.findViewById(R.id.itemc_delete_button);

            // The lambda reads the adapter's listener field at click time, so setListener also
            // takes effect for holders that already exist. It reports the holder's current adapter
            // position, not the position it was bound at.
            deleteButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(getAdapterPosition());
                }
            });
        }
    }


    /**
     * onDelete is fired from a qualifying swipe in onSwipe, and onClick from a row's delete
     * button. Both receive an adapter position.
     */
    public interface CardActionListener {
        void onDelete(int position);

        void onClick(int position);
    }
}
