package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout fragment_breach_bonus_record. No code reads its views, so it keeps only the root.
 */
public class FragmentBreachBonusRecordBinding extends RootOnlyBinding {

    public FragmentBreachBonusRecordBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
