/*
 * Lists wallet records, showing each bean's dictName, reward amount and formatted create time, and
 * reports row taps through OnItemClickListener. When the list is empty, the adapter still reports
 * one item and bindItemView hides that placeholder row. Each holder captures the listener when it
 * is created, so setListener must be called before rows are built.
 */
package com.brivalio.hdsec.wallet.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.WalletListBean;

import java.util.List;

/**
 * 钱包Adapter
 */

public class WalletAdapter extends RecyclerView.Adapter {

    private OnItemClickListener listener;

    private List<WalletListBean.DataBean> beans;

    public WalletAdapter(List<WalletListBean.DataBean> beans) {
        this.beans = beans;
    }

    public ViewHoler createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wallet_item, null);
        return new ViewHoler(view, listener);
    }

    public void bindItemView(ViewHoler holder, int position) {
        // Matches the single placeholder row that getItemCount adds when beans is empty; returning
        // early avoids calling beans.get(0) on an empty list.
        if (beans.size() <= 0 && position == 0){
            holder.rootView.setVisibility(View.GONE);
            return;
        }
        // Holders are reused, so a row hidden as the placeholder must be made visible again when
        // it binds real data.
        holder.rootView.setVisibility(View.VISIBLE);

        final WalletListBean.DataBean bean = beans.get(position);
        holder.nameText.setText(bean.dictName);
        // The reward is shown after a yuan sign in its plain string form, with no number
        // formatting.
        holder.amountText.setText("￥" + bean.reward);
        holder.timeText.setText(bean.createTimeFmt);
    }

    @Override
    public int getItemCount() {
        return beans.size() > 0 ? beans.size() : 1;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ViewHoler) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public class ViewHoler extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View rootView;
        private OnItemClickListener listener;

        TextView nameText;
        TextView amountText;
        TextView timeText;

        public ViewHoler(View rootView, OnItemClickListener listener) {
            super(rootView);
            this.rootView = rootView;
            this.listener = listener;

            this.rootView.setOnClickListener(this);

            nameText = rootView.findViewById(R.id.tv_name);
            timeText = rootView.findViewById(R.id.tv_time);
            amountText = rootView.findViewById(R.id.tv_sum);
        }

        @Override
        public void onClick(View v) {
            if (listener != null){
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder's
                // position is unknown, so the listener may receive -1.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
