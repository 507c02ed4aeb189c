/*
 * Binds a string table, one String[] per row, into ranking list items and formats each row by an
 * integer display mode fixed at construction. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which hand off to createHolder and fillHolder; setData replaces the whole
 * table and triggers a full rebind. Clicks and long clicks go from each ViewHolder to the
 * ItemClickListener it was given when created, along with the item position. setListener must
 * therefore run before holders are created, because existing holders keep the listener they
 * received.
 */
package com.brivalio.hdsec.query.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

/**
 * 功能：商品排行 RecyclerView适配器
 */

public class MdseRankAdapter extends RecyclerView.Adapter<MdseRankAdapter.ViewHolder>  {
    private ItemClickListener listener; //监听事件
    /**
     * Rows are read by column index: column 1 gives the trailing name text, column 2 the
     * right-hand figure or day count, column 4 the text in parentheses, and column 3 either the
     * percent (mode 0) or the leading prefix (mode 2).
     */
    private String[][] data; //数据集
    /**
     * Mode 2 renders dated entries, mode 0 adds a percent column, and any other value shows rank
     * and sale number only.
     */
    private int mode; // 显示模式

    public interface  ItemClickListener{
        void onItemLongClick(View view, int position); //长按事件
        void onItemClick(View view, int position);
    }

    /**
     * 构造函数
     * @param data 传入数据集
     * @param mode 显示模式
     */
    public MdseRankAdapter(String[][] data, int mode){
        this.data = data;
        this.mode = mode;
    }

    /**
     * 设置数据
     * 通过setData方法改变数据，更新列表界面
     * @param data 新数据集
     */
    public void setData(String[][] data){
        this.data = data;
        notifyDataSetChanged();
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
        fillHolder(holder, position);
    }

    /**
     * 创建ViewHolder对象
     * @param parent 父视图
     * @param viewType viewholder类型
     * @return vh对象
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View inflate = inflater.inflate(R.layout.layout_mdse_sale_rank_item, parent, false);
        // The holder gets the listener held at this moment, so a later setListener does not reach
        // holders already created.
        return new ViewHolder(inflate, listener);
    }

    /**
     * 绑定数据和ViewHolder
     * @param holder 已绑定上控件的ViewHolder
     * @param position 当前元素在列表中的位置
     */
    public void fillHolder(ViewHolder holder, int position){
        // Recycled holders may still have mode-0 visibility and centred gravity from an earlier
        // bind, so both are reset before each row is filled.
        holder.salePercentView.setVisibility(View.GONE);
        holder.saleNumView.setGravity(Gravity.RIGHT);
        if(mode == 2) {
            // Mode 2 splits rows by column 2. A non-empty value marks a dated entry; an empty or
            // null one gives a plain title row in black on a transparent background with no
            // right-hand text. Dated rows read columns 1 to 4 without a length check, so they need
            // at least five columns.
            if (!CommonUtils.isEmptyOrNull(data[position][2])){
                holder.nameView.setText(String.format("%s.（%s）%s", data[position][3].trim(),
                        data[position][4].trim(), data[position][1].trim()));
                holder.nameView.setTextColor(0xFF29A5DF);
                // Column 2 is a day count: "0" shows "1天内", and "3" shows "3天前".
                holder.saleNumView.setText("0".equals(data[position][2]) ? "1天内" : data[position][2]+"天前");
                holder.rootView.setBackgroundColor(0xFFFFFFFF);
            } else {
                holder.nameView.setText(data[position][1].trim());
                holder.saleNumView.setText("");
                holder.nameView.setTextColor(0xFF000000);
                holder.rootView.setBackgroundColor(0x00000000);
            }
        } else {
            holder.nameView.setTextColor(0xFF29A5DF);
            if(mode == 0){
                holder.salePercentView.setVisibility(View.VISIBLE);
                holder.saleNumView.setGravity(Gravity.CENTER_HORIZONTAL);
                if(data[position].length > 3)
                    holder.salePercentView.setText(data[position][3]);
                else holder.salePercentView.setText("");
            }
            // The name reads column 4, so it is shown only for rows with at least five columns.
            if(data[position].length > 4){
                // The rank prefix is position+1. Row 0 {"x","Apple","12","5%","A01"} shows
                // "1.（A01）Apple" with sale text "12" and, in mode 0, percent "5%".
                holder.nameView.setText(String.format("%s.（%s）%s", position+1, data[position][4].trim(),
                        data[position][1].trim()));
            }else holder.nameView.setText("");
            if(data[position].length > 2)
                holder.saleNumView.setText(data[position][2]);
            else holder.saleNumView.setText("");
        }
    }

    /**
     * 设置Adapter监听器
     * @param listener 监听器
     */
    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    /**
     * 返回列表项数目
     * @return int 数据集长度
     */
    @Override
    public int getItemCount() {
        // A null table yields an empty list instead of an exception.
        if(data == null) return 0;
        return data.length;
    }

    /**
     * 列表项ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener{
        private ItemClickListener listener;
        public View rootView;
        public TextView nameView, saleNumView, salePercentView;

        public ViewHolder(View itemView, ItemClickListener listener){
            super(itemView);
            this.listener = listener;
            this.rootView = itemView;
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.saleNumView = itemView.findViewById(R.id.tv_sale_num);
            this.salePercentView = itemView.findViewById(R.id.tv_sale_percent);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if(listener != null)
                listener.onItemClick(v, getPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if(listener != null)
                listener.onItemLongClick(v, getPosition());
            // Returning true consumes the long press, so onItemClick is not also delivered for the
            // same touch.
            return true;
        }
    }
}
