package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout list_item_chat_order. No code reads its views, so it keeps only the root.
 */
public class ListItemChatOrderBinding extends RootOnlyBinding {

    public ListItemChatOrderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
