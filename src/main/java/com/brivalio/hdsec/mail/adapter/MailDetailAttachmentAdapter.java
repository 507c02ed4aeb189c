/*
 * Adapts a list of attachment file names to a ListView, showing each name in a recycled platform
 * single-text row.
 */
package com.brivalio.hdsec.mail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A mail's attachments, one file name a row.
 */
public class MailDetailAttachmentAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
     */
    private final List<String> names;

    public MailDetailAttachmentAdapter(List<String> names) {
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, since names carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's simple_list_item_1 has a TextView as its root, which is what lets the
            // cast below work.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(names.get(position));
        return convertView;
    }
}
