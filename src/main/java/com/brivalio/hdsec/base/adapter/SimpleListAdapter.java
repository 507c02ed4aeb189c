package com.brivalio.hdsec.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list/grid adapter over a list the caller owns: each row is inflated from one layout and
 * filled by {@link #convert}. Changes to the list show after notifyDataSetChanged().
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;
    protected final int layoutId;

    public SimpleListAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(CommonViewHolder holder, T item, int position);
}
