package com.brivalio.hdsec.contacts.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Base adapter over a mixed Object list; subclasses cast each item to the type they expect.
 */
public abstract class BaseContactAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private List<Object> items;

    public BaseContactAdapter(List<Object> items) {
        this.items = items;
    }

    /**
     * This constructor leaves items null, so getItem and getItemCount would throw until items is
     * set.
     */
    public BaseContactAdapter() {
        setHasStableIds(true);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Stable ids come from the item's position, so equal items do not share an id.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
