/*
 * Shows candidate rows with a selection mark, laying out the seven text fields from different
 * columns depending on type. Clicking a row adds or removes its position in checkedPositions,
 * redraws that row's mark and passes the list to SelectCheckListener. selectAll resets the list to
 * all positions or to none and redraws.
 */
package com.brivalio.hdsec.checkOrder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckOrderSelectDetailAdapter extends BaseAdapter {
    /**
     * Rows are string lists addressed by fixed column index. Type 0 reads up to index 10, and
     * other types read up to index 18.
     */
    List<List<String>> rows = new ArrayList<>();
    private int type = 0;
    private SelectCheckListener checkListener;

    List<Integer> checkedPositions = new ArrayList<>();//选择的items

    public CheckOrderSelectDetailAdapter(List<List<String>> rows, int type) {
        this.rows = rows;
        this.type = type;
    }

    @Override
    public int getCount() {
        return rows.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkorder_selectdetail, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        List<String> row = rows.get(position);//这个item的数据
        // Type 0 pairs captions with values, using column 4 as a caption before column 5 and a
        // fixed label before column 1. It blanks tv5 and fills tv7 with the initial amount from
        // column 8, whereas the other branch never writes tv7.
        if (type == 0) {
            viewHolder.tv1.setText(row.get(4) + "：");
            viewHolder.tv3.setText("往来单位：");
            viewHolder.tv2.setText(row.get(5));
            viewHolder.tv4.setText(row.get(1));

            viewHolder.tv5.setText("");
            viewHolder.tv6.setText("未结金额：" + row.get(9) + "  已结金额：" + row.get(10));
            viewHolder.tv7.setText("初始金额：" + CommonUtils.formatTwoDecimals(row.get(8)));
        } else {
            viewHolder.tv1.setText(row.get(8));
            viewHolder.tv2.setText("应收");
            viewHolder.tv3.setText(row.get(10));
            viewHolder.tv4.setText(row.get(11));

            viewHolder.tv5.setText(row.get(1));
            // Column 18 is passed through CommonUtils.formatTwoDecimals, suffixed with the yuan
            // sign and shown in red.
            viewHolder.tv6.setText(CommonUtils.formatTwoDecimals(row.get(18)) + "元");
            viewHolder.tv6.setTextColor(0XFFFF0000);
        }
        // The mark is redrawn from checkedPositions on every bind, so a reused view never keeps
        // the previous row's checked state.
        viewHolder.cb.setImageResource(checkedPositions.contains(position) ? R.mipmap.checkbox_press : R.mipmap.checkbox);

        convertView.setOnClickListener(v -> {
            if (!checkedPositions.contains(position)) {
                checkedPositions.add(position);
            } else {
                // Casting to Integer removes the value position, not the element at that index.
                // With [5, 2] checked, clicking row 2 leaves [5].
                checkedPositions.remove((Integer) position);
            }
            viewHolder.cb.setImageResource(checkedPositions.contains(position) ? R.mipmap.checkbox_press : R.mipmap.checkbox);
            if (checkListener != null) checkListener.onCheckedChanged(checkedPositions);
        });

        return convertView;
    }

    public void setOnCheckListener(SelectCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Hands out the live list, not a copy. The same object is passed to the listener on each click
     * and is cleared and refilled by selectAll.
     */
    public List<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    public void selectAll(boolean select) {
        checkedPositions.clear();
        if (select) {
            for (int i = 0; i < rows.size(); i++) {
                checkedPositions.add(i);
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @BindView(R.id.cb)
        ImageView cb;
        @BindView(R.id.tv1)
        TextView tv1;
        @BindView(R.id.tv2)
        TextView tv2;
        @BindView(R.id.tv3)
        TextView tv3;
        @BindView(R.id.tv4)
        TextView tv4;
        @BindView(R.id.tv5)
        TextView tv5;
        @BindView(R.id.tv6)
        TextView tv6;
        @BindView(R.id.tv7)
        TextView tv7;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface SelectCheckListener {
        void onCheckedChanged(List<Integer> checkedPositions);
    }
}
