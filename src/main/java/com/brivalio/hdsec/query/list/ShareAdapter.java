/*
 * Binds each share to a list_share_item row showing its source name, its user name after "来自：" and
 * its content. The list passed in is kept by reference, so counts and rows follow the caller's
 * list once the caller calls notifyDataSetChanged.
 */
package com.brivalio.hdsec.query.list;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BreachShareBean;

import java.util.List;

/**
 * ListView adapter for the newest shares: the same row as BreachShareAdapter (title, "来自：" user,
 * content). It reads the caller's list directly, so the caller notifies after changing it.
 */
public class ShareAdapter extends BaseAdapter {
    private List<BreachShareBean.DataBean> items;

    public ShareAdapter(List<BreachShareBean.DataBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BreachShareBean.DataBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; all three texts are set on every bind, so no
            // stale text survives.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_share_item, parent, false);
        }
        // The user name goes through Html.fromHtml, so markup in it is rendered; a null name shows
        // as "来自：null" through string concatenation.
        BreachShareBean.DataBean data = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(data.sourceName);
        ((TextView) convertView.findViewById(R.id.tv_share_source)).setText(Html.fromHtml("来自：" + data.userName));
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(data.content);
        return convertView;
    }
}
