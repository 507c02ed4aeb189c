/*
 * Fills a ListView with commission payout records: each row shows a record's creation time and its
 * daily commission amount in yuan, reusing recycled rows through a ViewHolder kept in the view's
 * tag.
 */
package com.brivalio.hdsec.breach.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BreachMyResultCommissionBean;

import java.util.List;

/**
 * 提成发放记录：每行一条已发放的提成，发放日期和金额（元）
 */
public class BreachBonusRecordAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to the list appear after
     * notifyDataSetChanged.
     */
    private List<BreachMyResultCommissionBean.Data> records;

    public BreachBonusRecordAdapter(List<BreachMyResultCommissionBean.Data> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives no rows.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            // Only a freshly inflated row gets a new holder; a recycled view already carries one
            // in its tag.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_breach_bonus_record_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        BreachMyResultCommissionBean.Data item = records.get(i);
        viewHolder.tvTime.setText(item.getCreateTime());
        // The amount is shown as returned with 元 appended, e.g. "35.00" becomes "35.00元".
        viewHolder.tvMoney.setText(String.format("%s元", item.getCommissionDayMoneyYuan()));
        return view;
    }

    static class ViewHolder {
        //发放时间
        TextView tvTime;
        //发放金额
        TextView tvMoney;

        ViewHolder(View view) {
            tvTime = view.findViewById(R.id.tv_time);
            tvMoney = view.findViewById(R.id.tv_money);
        }
    }
}
