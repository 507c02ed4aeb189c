/*
 * Shows a list of share entries, each row with a title, a sender line and body text, and reports
 * row taps by position to an optional listener. The adapter keeps the caller's list by reference,
 * so the caller must call a notify method after changing it.
 */
package com.brivalio.hdsec.query.list;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.bean.BreachShareBean;

import com.brivalio.hdsec.R;

import java.util.List;

public class BreachShareAdapter extends RecyclerView.Adapter<BreachShareAdapter.ShareViewHolder> {
    private List<BreachShareBean.DataBean> items;

    private ShareClickListener clickListener;

    /**
     * items must not be null, since getItemCount reads its size directly.
     */
    public BreachShareAdapter(List<BreachShareBean.DataBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setMyOnItemClickListener(ShareClickListener clickListener){
        this.clickListener = clickListener;
    }

    public interface ShareClickListener {
        void onClick(int position);
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        BreachShareBean.DataBean data = items.get(position);
        holder.titleView.setText(data.sourceName);
        // The sender name is passed through Html.fromHtml, so any markup in it is rendered rather
        // than shown as text.
        holder.sourceView.setText(Html.fromHtml("来自："+data.userName));
        holder.contentView.setText(data.content);
    }

    @Override
    public BreachShareAdapter.ShareViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ShareViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_share_item, parent, false));
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView sourceView;

        public ShareViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            sourceView = itemView.findViewById(R.id.tv_share_source);
            contentView = itemView.findViewById(R.id.tv_content);

            // The listener is read from the adapter when the tap happens, so setting it after rows
            // exist still takes effect. getAdapterPosition can be NO_POSITION while an update is
            // pending.
            itemView.setOnClickListener((View v)->{
                    if (clickListener != null){
                        clickListener.onClick(getAdapterPosition());
                    }
            });
        }
    }
}
