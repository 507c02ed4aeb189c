/*
 * Variant of ContactAdapter that shows each row with the checkbox item layout, so rows get a cb
 * view and the parent's binding ticks and labels them. All grouping, header and selection logic
 * comes unchanged from ContactAdapter.
 */
package com.brivalio.hdsec.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivalio.hdsec.R;

import java.util.List;

public class ContactCheckBoxAdapter extends ContactAdapter {


    /**
     * Defaults to organisation mode.
     */
    public ContactCheckBoxAdapter(List<Object> objects, int mode) {
        super(objects, mode, true);
    }

    public ContactCheckBoxAdapter(List<Object> objects, int mode, boolean orgMode) {
        super(objects, mode, orgMode);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        // This layout is what gives ViewHolder a non-null checkBox, which switches on ticking and
        // the id-plus-name label in the parent's binding.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_checkbox_item, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }
}
