package com.brivalio.hdsec.report.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.R;

import java.util.List;

/**
 * Rows of the total store ranking (salesBusnoRankReport_total): column 1 the store name, 2 the
 * score and 3 the rank, the same columns StoreRankAdapter reads, without its per-store animation.
 * It reads the caller's list directly.
 */
public class StoreRankAdapter2 extends BaseAdapter {
    private List<List<String>> rows;

    public StoreRankAdapter2(List<List<String>> rows) {
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public List<String> getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_rank2, parent, false);
        }
        List<String> row = rows.get(position);
        ((TextView) convertView.findViewById(R.id.tv_rank)).setText(row.get(3));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(row.get(1));
        ((TextView) convertView.findViewById(R.id.tv_score)).setText(String.format("得分：%s", row.get(2)));
        return convertView;
    }
}
