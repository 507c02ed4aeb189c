/*
 * Renders a mixed list of report rows in which each BaseRVBean's type picks one of three sections
 * of the same item layout: a header, a separator line or a label/value data row.
 * onCreateViewHolder and onBindViewHolder delegate to createHolder and bindHolder. For types 0 to
 * 3, bindHolder shows exactly one section by toggling visibility. When the list is empty,
 * getItemCount still reports one row, and bindHolder blanks that row's texts. The list passed to
 * the constructor is read directly on every count and bind.
 */
package com.brivalio.hdsec.report.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.CustomReportRVBean;

import java.util.List;

/**
 * 功能：自定义报表 RecyclerView适配器
 */

public class CustomReportDeatilAdapter extends RecyclerView.Adapter<CustomReportDeatilAdapter.ViewHolder>  {
    /**
     * Must be non-null, since getItemCount and bindHolder call size on it directly.
     */
    private List<CustomReportRVBean.BaseRVBean> items;

    /**
     * 构造函数
     * @param items 传入数据集
     */
    public CustomReportDeatilAdapter(List<CustomReportRVBean.BaseRVBean> items){
        this.items = items;
    }

    /**
     * 创建列表项View
     * @param parent 父视图
     * @param viewType 列表项布局类型
     * @return ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 绑定数据 + 事件
     * @param holder 待绑定数据的ViewHolder
     * @param position 当前列表项在列表中的位置
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * 创建ViewHolder对象
     * @param parent 父视图
     * @param viewType viewholder类型
     * @return vh对象
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View inflate = inflater.inflate(R.layout.layout_custom_report_rv_item, null);
        return new ViewHolder(inflate);
    }

    /**
     * 绑定数据和ViewHolder
     * @param holder 已绑定上控件的ViewHolder
     * @param position 当前元素在列表中的位置
     */
    public void bindHolder(ViewHolder holder, int position){
        // With no items, the single placeholder row from getItemCount arrives here as position 0.
        // Returning early avoids items.get on an empty list.
        if(items.size() <= 0){
            holder.headText.setText("");
            holder.labelText.setText("");
            holder.valueText.setText("");
            return;
        }
        // Each case sets all three section visibilities, because a recycled holder may still show
        // the section of its previous row.
        switch (items.get(position).type){
            case 0: // 单头标题
                holder.headLayout.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.GONE);
                holder.dataLayout.setVisibility(View.GONE);
                // Both title types use fixed header text; only data rows take their text from the
                // bean.
                holder.headText.setText("订单状态查询 - 单头");
                break;
            case 1: // 明细标题
                holder.headLayout.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.GONE);
                holder.dataLayout.setVisibility(View.GONE);
                holder.headText.setText("订单状态查询 - 明细");
                break;
            case 2: // 分隔线
                holder.headLayout.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.VISIBLE);
                holder.dataLayout.setVisibility(View.GONE);
                break;
            case 3: // 数据行
                holder.headLayout.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                holder.dataLayout.setVisibility(View.VISIBLE);
                // Type 3 items must be CustomReportRVBean.Data instances or this cast fails. The
                // bean's text colour is applied to both the label and the value.
                CustomReportRVBean.Data data = (CustomReportRVBean.Data) items.get(position);
                holder.dataLayout.setBackgroundColor(data.bgColor);
                holder.labelText.setText(data.name);
                holder.labelText.setTextColor(data.tvColor);
                holder.valueText.setText(data.data);
                holder.valueText.setTextColor(data.tvColor);
                break;
        }
    }

    /**
     * 返回列表项数目
     * @return int 数据集长度
     */
    @Override
    public int getItemCount() {
        // Reports one row for an empty list: size 0 gives 1 and size 5 gives 5. The extra row is
        // the blank placeholder that bindHolder clears.
        return items.size() > 0 ? items.size() : 1;
    }

    /**
     * 列表项ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout headLayout;
        private View lineView;
        private RelativeLayout dataLayout;
        /**
         * valueText is bound to R.id.tv in the item layout, not to an id named after the value.
         */
        private TextView headText, labelText, valueText;

        public ViewHolder(View itemView){
            super(itemView);
            this.headLayout = itemView.findViewById(R.id.llyt_head);
            this.headText = itemView.findViewById(R.id.tv_head);
            this.lineView = itemView.findViewById(R.id.view_line);
            this.dataLayout = itemView.findViewById(R.id.rlyt_data);
            this.labelText = itemView.findViewById(R.id.tv_label);
            this.valueText = itemView.findViewById(R.id.tv);
        }
    }
}
