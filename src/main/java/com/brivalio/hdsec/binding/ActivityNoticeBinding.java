package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout activity_notice. No code reads its views, so it keeps only the root.
 */
public class ActivityNoticeBinding extends RootOnlyBinding {

    public ActivityNoticeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
