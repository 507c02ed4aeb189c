/*
 * Shows one summary row per order in a list view, reading different string columns depending on a
 * mode fixed at construction. getView reuses row views through a holder stored in each view's tag.
 * It then fills name, account, time and bill number, and only in the non-zero mode also fills a
 * colored status label and an amount.
 */
package com.brivalio.hdsec.checkOrder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;

import java.util.List;

public class CheckOrderAdapter extends BaseAdapter {
    /**
     * Each inner list is one order whose fields are addressed by fixed column index. Every row
     * must reach index 6 in mode 0 and index 16 in the other mode, or get throws.
     */
    private List<List<String>> items;
    private int mode = 0;

    public CheckOrderAdapter(List<List<String>> items, int mode) {
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view already carries its holder in its tag, so inflation and field binding
        // happen only for new views.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkorder, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        List<String> item = items.get(position);
        // Mode 0 takes account from column 4 and time from column 6. The other mode swaps to
        // columns 5 and 4 and uses column 6 as the amount instead.
        if (mode == 0) {
            viewHolder.tvName.setText(item.get(2));
            viewHolder.tvAccount.setText(item.get(4));
            viewHolder.tvTime.setText(item.get(6));
        } else {
            viewHolder.tvName.setText(item.get(2));
            viewHolder.tvAccount.setText(item.get(5));
            viewHolder.tvTime.setText(item.get(4));
            // Column 16 holds a status code: "0" gets a red pending label, while "1" and "2" get
            // grey labels.
            if ("0".equals(item.get(16))) {
                viewHolder.tvType.setText("待审核");
                viewHolder.tvType.setTextColor(0xFFFF0000);
            } else if ("1".equals(item.get(16))) {
                viewHolder.tvType.setText("已审核");
                viewHolder.tvType.setTextColor(0xFF333333);
            }else if ("2".equals(item.get(16))) {
                viewHolder.tvType.setText("已作废");
                viewHolder.tvType.setTextColor(0xFF333333);
            }
            viewHolder.tvMoney.setText(item.get(6));
        }
        viewHolder.tvBillno.setText(item.get(0));

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_account)
        TextView tvAccount;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_money)
        TextView tvMoney;
        @BindView(R.id.tv_billno)
        TextView tvBillno;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
