package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout activity_recommend_commodity. No code reads its views, so it keeps only the root.
 */
public class ActivityRecommendCommodityBinding extends RootOnlyBinding {

    public ActivityRecommendCommodityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
