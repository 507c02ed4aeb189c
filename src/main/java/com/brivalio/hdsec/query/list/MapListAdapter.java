package com.brivalio.hdsec.query.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Base adapter that keeps its own copy of a list of string maps; subclasses read rows through
 * getItem and get stable ids from each row's position.
 */
abstract public class MapListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private ArrayList<Map<String, String>> items;

    public MapListAdapter() {
        items = new ArrayList<Map<String, String>>();
        setHasStableIds(true);
    }
    //更新
    public void setItems(Collection<? extends Map<String, String>> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

    }

    public List<Map<String,String>> getItems(){
        return items;
    }

    public Map<String,String> getItem(int position){
        return items.get(position);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
