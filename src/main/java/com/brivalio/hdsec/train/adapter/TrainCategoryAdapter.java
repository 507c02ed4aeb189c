/*
 * Lists category names behind a leading "所有分类" row and highlights one selected row. Adapter rows
 * are shifted by one against the list: row 0 is the all-categories row, and row n shows items[n -
 * 1].
 */
package com.brivalio.hdsec.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.util.ViewFinder;

import com.brivalio.hdsec.R;

import java.util.List;

public class TrainCategoryAdapter extends BaseAdapter {

    private List<String> items;

    public TrainCategoryAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows, so the all row disappears too; three names give four
        // rows.
        return items.size() > 0 ? items.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Shifted like getView: position 0 is the "all" row, position n returns items[n - 1].
        return position == 0 ? "所有分类" : items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_train_category, null);
        if (position == 0) {//显示全部分类
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_train_category_text)).setText("所有分类");
        } else {
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_train_category_text)).setText(items.get(position - 1));
        }
        // The background is set in both cases because a recycled view may carry an earlier
        // highlight; 0 clears it to transparent.
        if (selectedPosition == position) {
            convertView.setBackgroundColor(0xffdcdddd);
        } else
            convertView.setBackgroundColor(0);
        return convertView;
    }

    /**
     * Holds an adapter row, not a list index, and starts at the all row. setSelectedPosition
     * redraws the list so the highlight moves.
     */
    private int selectedPosition = 0;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
