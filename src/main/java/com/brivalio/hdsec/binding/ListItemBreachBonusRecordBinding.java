package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout list_item_breach_bonus_record. No code reads its views, so it keeps only the root.
 */
public class ListItemBreachBonusRecordBinding extends RootOnlyBinding {

    public ListItemBreachBonusRecordBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
