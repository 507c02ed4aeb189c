/*
 * Lists withdrawal bank cards for selection, followed by an add-card row, using a swipe library
 * adapter that gives each card a swipe-to-delete action. The row count is the card count plus one,
 * and the last position is treated as the add entry both when binding and when configuring swipes.
 * Taps on a row's content view and swipes on card rows are reported through OnCardActionListener
 * with the adapter position.
 */
package com.brivalio.hdsec.wallet.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.WalletCardBean;
import com.tr4android.recyclerviewslideitem.SwipeAdapter;
import com.tr4android.recyclerviewslideitem.SwipeConfiguration;

import java.util.List;

/**
 * 提现流程页面 选择银行卡Adapter
 */

public class WalletSelectCardAdapter extends SwipeAdapter<RecyclerView.ViewHolder> {

    private List<WalletCardBean.DataBean> cards;

    private OnCardActionListener listener;

    public WalletSelectCardAdapter(List<WalletCardBean.DataBean> cards) {
        this.cards = cards;
    }

    @Override
    public RecyclerView.ViewHolder onCreateSwipeViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wallet_select_card_item, parent, true);
        return new ViewHolder(view);
    }

    @Override
    public void onBindSwipeViewHolder(RecyclerView.ViewHolder holder, int position) {
        WalletSelectCardAdapter.ViewHolder viewHolder = (WalletSelectCardAdapter.ViewHolder) holder;
        // With two cards, getItemCount is 3, so position 2 shows the add-card text and positions 0
        // and 1 read cards.get.
        if (position == getItemCount() - 1){
            viewHolder.titleText.setText("添加银行卡");
        }else {
            WalletCardBean.DataBean bean = cards.get(position);
            viewHolder.titleText.setText(bean.bankName + "（" + bean.bankCard + "）");
        }
    }

    @Override
    public int getItemCount() {
        return cards.size() + 1;
    }

    @Override
    public SwipeConfiguration onCreateSwipeConfiguration(Context context, int position) {
        // The add row keeps the same swipe background, icon and label, but both swipe directions
        // are disabled.
        if (position == getItemCount() - 1){
            return new SwipeConfiguration.Builder(context)
                    .setBackgroundColor(0xFFFF1744)
                    .setDrawableResource(R.mipmap.ic_delete_white_24dp)
                    .setDescription("删除")
                    .setDescriptionTextColorResource(android.R.color.white)
                    .setLeftSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NO_SWIPE)
                    .setRightSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NO_SWIPE)
                    .build();
        }else {
            // Card rows allow a normal left swipe, while the right swipe stays disabled.
            return new SwipeConfiguration.Builder(context)
                    .setBackgroundColor(0xFFFF1744)
                    .setDrawableResource(R.mipmap.ic_delete_white_24dp)
                    .setDescription("删除")
                    .setDescriptionTextColorResource(android.R.color.white)
                    .setLeftSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NORMAL_SWIPE)
                    .setRightSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NO_SWIPE)
                    .build();
        }
    }

    @Override
    public void onSwipe(int adapterPosition, int direction) {
        // Only direction -1 reaches onCardDelete; because the add row cannot be swiped, the
        // position refers to a card row.
        if (direction == -1 && listener != null){
            listener.onCardDelete(adapterPosition);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        private View contentView;
        private TextView titleText;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            titleText = this.rootView.findViewById(R.id.tv);
            contentView = rootView.findViewById(R.id.contentView);

            // Clicks also come from the add row, so the listener receives cards.size() for it, and
            // NO_POSITION (-1) while the holder has no position.
            contentView.setOnClickListener(view -> {
                if (listener != null){
                    listener.onCardClick(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Holders read this field through the outer instance on every tap, so it can be set or
     * replaced after rows exist.
     */
    public void setListener(OnCardActionListener listener) {
        this.listener = listener;
    }

    public interface OnCardActionListener {
        void onCardClick(int position);
        void onCardDelete(int position);
    }
}
