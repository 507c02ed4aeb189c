package com.brivalio.hdsec.checkOrder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.R;

import java.util.List;

/**
 * List adapter for the picker rows of CheckOrderSelectActivity: column 0 is the id and column 1
 * the name, the same two columns the screen returns on a tap.
 */
public class CheckOrderSelectAdapter extends BaseAdapter {
    private List<List<String>> items;

    public CheckOrderSelectAdapter(List<List<String>> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkorder_select, parent, false);
        }
        List<String> item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.get(1));
        ((TextView) convertView.findViewById(R.id.tv_id)).setText(item.get(0));
        return convertView;
    }
}
