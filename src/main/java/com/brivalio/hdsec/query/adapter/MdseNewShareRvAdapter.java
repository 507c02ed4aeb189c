/*
 * Shows share entries as list items with a source title, an author line and the content text. Taps
 * are reported by adapter position to an optional listener set through setMyOnItemClickListener.
 */
package com.brivalio.hdsec.query.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BreachShareBean;

import java.util.List;

public class MdseNewShareRvAdapter extends RecyclerView.Adapter<MdseNewShareRvAdapter.ViewHolder> {
    private List<BreachShareBean.DataBean> beans;
    private OnItemClickListener onItemClickListener;

    public MdseNewShareRvAdapter(List<BreachShareBean.DataBean> beans) {
        this.beans = beans;
    }

    @Override
    public MdseNewShareRvAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public MdseNewShareRvAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mdse_share_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MdseNewShareRvAdapter.ViewHolder holder, int position) {
        bindBean(holder, position);
    }

    public void bindBean(ViewHolder holder, int i) {
        final BreachShareBean.DataBean breachShare = beans.get(i);
        holder.titleView.setText(breachShare.sourceName);
        // The prefix and user name are parsed as HTML, so markup inside the user name is rendered
        // as styled text rather than shown literally, and entities in it are decoded.
        holder.userNameView.setText(Html.fromHtml("来自：" + breachShare.userName));
        holder.contentView.setText(breachShare.content);
    }

    @Override
    public int getItemCount() {
        // There is one item per bean, and the list is held by reference, so changes made to it by
        // callers show only after the adapter is notified.
        return beans.size();
    }

    public void setMyOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, userNameView, contentView;

        public ViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tv_title);
            this.userNameView = view.findViewById(R.id.tv_username);
            this.contentView = view.findViewById(R.id.tv_content);

            // The listener is read at click time, so it can be set or replaced after holders
            // exist; clicks made before that do nothing.
            view.setOnClickListener(v -> {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(getAdapterPosition());
            });
        }
    }
}
