package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout activity_user_agreement. No code reads its views, so it keeps only the root.
 */
public class ActivityUserAgreementBinding extends RootOnlyBinding {

    public ActivityUserAgreementBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
