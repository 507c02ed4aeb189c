package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout list_item_chat_receive. No code reads its views, so it keeps only the root.
 */
public class ListItemChatReceiveBinding extends RootOnlyBinding {

    public ListItemChatReceiveBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
