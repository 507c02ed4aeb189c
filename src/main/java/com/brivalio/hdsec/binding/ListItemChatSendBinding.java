package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout list_item_chat_send. No code reads its views, so it keeps only the root.
 */
public class ListItemChatSendBinding extends RootOnlyBinding {

    public ListItemChatSendBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
