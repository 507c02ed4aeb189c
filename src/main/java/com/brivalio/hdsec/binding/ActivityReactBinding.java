package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout activity_react. No code reads its views, so it keeps only the root.
 */
public class ActivityReactBinding extends RootOnlyBinding {

    public ActivityReactBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
