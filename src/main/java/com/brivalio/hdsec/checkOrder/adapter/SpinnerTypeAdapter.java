/*
 * Adapts a string array to a Spinner: position i shows names[i], the closed field and the
 * drop-down list each use their own platform layout, and both fill the text1 view through one
 * shared bind.
 */
package com.brivalio.hdsec.checkOrder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Spinner adapter over a plain array of names: one line per name, in the given order, so spinner
 * position i is names[i].
 */
public class SpinnerTypeAdapter extends BaseAdapter {

    private final String[] names;

    public SpinnerTypeAdapter(String[] names) {
        // A null array becomes empty, so getCount is 0 instead of failing.
        this.names = names == null ? new String[0] : names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused as is and only a new one is inflated from the given layout, so
        // both layouts need an android.R.id.text1 TextView.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(names[position]);
        return view;
    }
}
