package com.brivalio.hdsec.contacts.adapter;

import com.brivalio.hdsec.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Contacts adapter using the org item layout; org mode unless told otherwise.
 * Supports Sticky headers and selection mode.
 */

public class OrgContactsAdapter extends ContactsAdapter{


    public OrgContactsAdapter(List<Object> objects, int appMode) {
        super(objects, appMode,true);
    }

    /**
     * Only the layout differs from the parent; the holder still looks up the same view ids.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_contact_checkable_item, parent, false);
        return new ContactsAdapter.ContactViewHolder(viewRoot);
    }

    public OrgContactsAdapter(List<Object> objects, int appMode, boolean org) {
        super(objects, appMode, org);
    }

}
