package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout list_item_recommend_commodity. No code reads its views, so it keeps only the root.
 */
public class ListItemRecommendCommodityBinding extends RootOnlyBinding {

    public ListItemRecommendCommodityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
