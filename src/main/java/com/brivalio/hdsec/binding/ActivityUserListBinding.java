package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout activity_user_list. No code reads its views, so it keeps only the root.
 */
public class ActivityUserListBinding extends RootOnlyBinding {

    public ActivityUserListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
