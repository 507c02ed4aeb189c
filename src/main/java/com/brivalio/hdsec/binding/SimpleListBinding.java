/*
 * Base binding for a list screen layout. Its constructor forwards the component, root and observer
 * count to ViewDataBinding, and it declares no view fields of its own.
 */
package com.brivalio.hdsec.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SimpleListBinding extends ViewDataBinding {

    protected SimpleListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                ImageView ivBack,
                                RecyclerView rlRoot,
                                TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
