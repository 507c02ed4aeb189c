/*
 * Binds a list of custom report entries to RecyclerView rows, each showing an image and a name,
 * and forwards row taps as positions to one optional listener. The adapter keeps the caller's list
 * by reference, so later changes to it appear on the next count or bind once the caller notifies
 * the adapter. Each holder registers its click handler once, at creation. That handler reads the
 * listener field only when a tap happens, so a listener set after rows exist still receives
 * clicks.
 */
package com.brivalio.hdsec.report.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.CustomReportListBean;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

public class CustomReportAdapter extends RecyclerView.Adapter<CustomReportAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.tv)
        TextView tv;

        public ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(view1 -> {
                // While a row is being removed or is not yet laid out, getAdapterPosition can
                // return RecyclerView.NO_POSITION (-1), and that value is passed on unchanged.
                if (itemClickListener != null) itemClickListener.onClick(getAdapterPosition());
            });
        }

    }

    private List<CustomReportListBean.DataBean> dataList;
    private OnItemClickListener itemClickListener;

    public CustomReportAdapter(List<CustomReportListBean.DataBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        // A null list throws here, because the constructor stores it without checking.
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_report, null));
    }

    @Override
    public void onBindViewHolder(CustomReportAdapter.ViewHolder holder, int position) {

        // The position indexes the list directly, so it must be below the size the list had when
        // the adapter was last notified.
        CustomReportListBean.DataBean bean = dataList.get(position);

        // The image path goes through prependServerUrl before loading, and the resource id is
        // shown as Glide's placeholder.
        Glide.with(holder.iv.getContext())
                .load(CommonUtils.prependServerUrl(bean.headImg))
                .centerCrop()
                .placeholder(R.mipmap.ic_custom_report_loading)
                .into(holder.iv);
        holder.tv.setText(bean.name);

    }

    public void setMyOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        public void onClick(int position);
    }

}
