/*
 * Base binding for a layout with an app bar, back icon, RecyclerView and title, keeping only the
 * AppBarLayout as a public field. The constructor receives the views in the order the subclass
 * casts them.
 */
package com.brivalio.hdsec.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ToolbarGridBinding extends ViewDataBinding {
    public final AppBarLayout appBar;

    protected ToolbarGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
            
            ImageView ivBack,
            RecyclerView rlRoot,
            AppBarLayout appBar,
            TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
    }
}
