/*
 * Data binding for layouts with nothing bound: it maps only the root view, tags it as the
 * binding's root and keeps one dirty flag, so the framework's rebind cycle runs without touching
 * any view.
 */
package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of a layout whose views no code reads: it keeps only the root. The bindings that
 * LayoutBinderMapper names for such layouts extend it.
 */
public abstract class RootOnlyBinding extends PlaceholderBinding {
    /**
     * Starts with every bit set and is 1 after the constructor's invalidateAll; executeBindings
     * resets it to 0, which is all hasPendingBindings tests.
     */
    private long mDirtyFlags = -1L;

    protected RootOnlyBinding(DataBindingComponent bindingComponent, View root) {
        // Maps one slot, the layout root at index 0, with no include or id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }

    private RootOnlyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
