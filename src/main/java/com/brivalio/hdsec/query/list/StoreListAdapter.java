/*
 * Shows a store list grouped under sticky headers by the first pinyin letter. Each row shows a
 * name, a kind label chosen from its type text, and a checked or unchecked box image. Rows come
 * from setItems in the base class, and the context is used only for colors and images.
 */
package com.brivalio.hdsec.query.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class StoreListAdapter extends MapListAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private Context context;
    public StoreListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with empty or missing pinyin get -1. Others get the char code of the first letter,
        // so "beijing" gives 98. No top row is reserved here.
        if (CommonUtils.isEmptyOrNull(getItem(position).get("pinyin"))) {
            return -1;
        }
        return (long) getItem(position).get("pinyin").charAt(0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        view.findViewById(R.id.name_view).setVisibility(View.VISIBLE);
        ((TextView)view.findViewById(R.id.store_name)).setText(getItem(position).get("name"));
        TextView textView= view.findViewById(R.id.text);
        ImageView checkbox = view.findViewById(R.id.checkbox);
        // The checks run in order, so a type containing both "直营" and "总部" gets "直营店", and a type
        // with neither gets "加盟店". Each row needs type and checked values, or NullPointerException
        // is thrown.
        if (getItem(position).get("type").contains("直营")) {
            textView .setText("直营店");
            textView.setBackgroundColor(context.getResources().getColor(R.color.blue));
        } else if (getItem(position).get("type").contains("总部")) {
            textView.setText("总部机构");
            textView.setBackgroundColor(context.getResources().getColor(R.color.orange));
        } else {
            textView .setText("加盟店");
            textView.setBackgroundColor(context.getResources().getColor(R.color.orange));
        }

        // Only the exact string "true" shows the checked image; any other value shows the
        // unchecked one.
        if (getItem(position).get("checked").equals("true")) {
            checkbox.setImageBitmap(CommonUtils.decodeRawBitmap(context, R.mipmap.icon_checkbox_on));
        } else {
            checkbox.setImageBitmap(CommonUtils.decodeRawBitmap(context, R.mipmap.icon_checkbox_off));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_name_view, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_button, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView indicator = (TextView) holder.itemView;
        // There is no empty check here, so this relies on being called only for rows whose pinyin
        // is non-empty.
        indicator.setText(String.valueOf(getItem(position).get("pinyin").charAt(0)));
    }
}
