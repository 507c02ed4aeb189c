package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout list_item_user. No code reads its views, so it keeps only the root.
 */
public class ListItemUserBinding extends RootOnlyBinding {

    public ListItemUserBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
