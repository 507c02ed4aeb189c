/*
 * Base adapter that holds a list of string maps as its rows and gives them stable ids, for
 * subclasses that supply the views.
 */
package com.brivalio.hdsec.query.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class AnimalsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private ArrayList<Map<String,String>> items = new ArrayList<>();

    public AnimalsAdapter() {
        setHasStableIds(true);

    }

    /**
     * A null argument leaves the current rows untouched. Otherwise the rows are replaced by a copy
     * of the given entries and the whole list is redrawn.
     */
    public void setItems(Collection<? extends Map<String,String>> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public Map<String,String> getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the held list itself, so edits made through it are not announced to the view.
     */
    public List<Map<String,String>> getItems() {
        return items;
    }

    /**
     * The id is the item's position, so every row has its own id even when two items have equal
     * contents.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
