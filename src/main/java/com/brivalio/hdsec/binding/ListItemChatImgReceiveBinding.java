package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout list_item_chat_img_receive. No code reads its views, so it keeps only the root.
 */
public class ListItemChatImgReceiveBinding extends RootOnlyBinding {

    public ListItemChatImgReceiveBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
