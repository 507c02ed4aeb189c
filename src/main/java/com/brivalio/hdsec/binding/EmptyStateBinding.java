/*
 * Base binding for an empty-state layout; it exposes no views and only forwards construction to
 * ViewDataBinding.
 */
package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class EmptyStateBinding extends ViewDataBinding {
    protected EmptyStateBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
