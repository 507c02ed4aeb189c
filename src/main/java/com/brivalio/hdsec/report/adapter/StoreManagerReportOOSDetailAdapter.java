package com.brivalio.hdsec.report.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.R;

import java.util.List;

/**
 * Rows of the out-of-stock list (salesReportOfShopowner3): the row number, the first column as
 * the goods code, the second as its name and any further columns joined below. At most the first
 * 100 rows are shown, as the screen's count line says. It reads the caller's list directly.
 */
public class StoreManagerReportOOSDetailAdapter extends BaseAdapter {
    private static final int MAX_ROWS = 100;
    private List<List<String>> rows;

    public StoreManagerReportOOSDetailAdapter(List<List<String>> rows) {
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return Math.min(rows.size(), MAX_ROWS);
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_manager_report_oos, parent, false);
        }
        List<String> row = rows.get(position);
        ((TextView) convertView.findViewById(R.id.tv_index)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.tv_code)).setText(row.size() > 0 ? row.get(0) : "");
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(row.size() > 1 ? row.get(1) : "");
        TextView tvOther = convertView.findViewById(R.id.tv_other);
        if (row.size() > 2) {
            tvOther.setText(TextUtils.join("  ", row.subList(2, row.size())));
            tvOther.setVisibility(View.VISIBLE);
        } else {
            tvOther.setVisibility(View.GONE);
        }
        return convertView;
    }
}
