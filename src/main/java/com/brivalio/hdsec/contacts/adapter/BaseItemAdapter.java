/*
 * Keeps the untyped row list shared by subclasses, which cast each item from getItem to their own
 * type; row count and ids both come straight from that list.
 */
package com.brivalio.hdsec.contacts.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base adapter with generic items list.
 */
public abstract class BaseItemAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private List<Object> items;

    public BaseItemAdapter(List<Object> objects) {
        items = objects;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        Object object = getItem(position);
        // The id is the item's hashCode, so equal items give the same id.
        return object.hashCode();
    }
}
