package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout layout_chat_user_info. No code reads its views, so it keeps only the root.
 */
public class LayoutChatUserInfoBinding extends RootOnlyBinding {

    public LayoutChatUserInfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
