/*
 * Supplies auto-complete suggestions for a custom report query input. The full list of strings,
 * given through the constructor or setItems, is narrowed by QueryFilter into filteredItems, and
 * only filteredItems is counted and shown. Matching is case-insensitive and keeps any item that
 * contains the trimmed query; an empty query yields the whole list. filteredItems starts empty, so
 * no rows show until a filter pass has published results.
 */
package com.brivalio.hdsec.report.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义报表-输入值自动补全功能
 */
public class CustomReportQueryAutoCompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * Full candidate list; filtering reads it but never changes it.
     */
    private List<String> items;
    private List<String> filteredItems = new ArrayList<>();
    private QueryFilter filter;

    public CustomReportQueryAutoCompleteAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Counts only the filtered subset, not items, so the dropdown size follows the last
        // published filter result.
        return filteredItems == null ? 0 : filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        // Created lazily on the first call and reused, so every later call shares one filter
        // instance.
        if (filter == null) filter = new QueryFilter();
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_report_query_auto_complete, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        holder.tv.setText(filteredItems.get(position));
        return convertView;
    }

    /**
     * Replaces the source list but not filteredItems; the shown rows change only after the next
     * filter pass reads the new list.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    static
    class ViewHolder {
        @BindView(R.id.tv)
        TextView tv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private class QueryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Both sides are lowercased, so query " AB " becomes "ab" and matches "Abc" and "xab".
            // toString is called on constraint, so it must not be null here.
            String query = constraint.toString().trim().toLowerCase();
            if (CommonUtils.isEmptyOrNull(query)) {
                // An empty query publishes the items list itself, not a copy, so every candidate
                // is offered.
                filterResults.values = items;
                filterResults.count = items.size();
            } else {
                ArrayList<String> filters = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).toLowerCase().contains(query))
                        filters.add(items.get(i));
                }
                filterResults.values = filters;
                filterResults.count = filters.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Takes the published list as the new shown rows. Zero matches invalidate the data set
            // rather than just notifying a change.
            filteredItems = (List<String>) results.values;
            if (results.count > 0) notifyDataSetChanged();
            else notifyDataSetInvalidated();
        }
    }
}
