/*
 * Concrete binding for a LinearLayout-rooted layout with no variables. mapBindings fills 5 slots.
 * Slot 0 is the root and slot 1 is the AppBarLayout, both found by binding tags, while slots 2 to
 * 4 are found by id. The constructor passes the slots to the parent, clears the tags on the root
 * and the app bar, attaches this binding and invalidates. executeBindings only clears the dirty
 * flag.
 */
package com.brivalio.hdsec.binding;

import com.brivalio.hdsec.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class ToolbarGridBindingImpl extends ToolbarGridBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids start at slot 2 because slot 1 holds the app bar, which is located by its binding
        // tag rather than an id.
        sViewsWithIds.put(R.id.iv_data_is_empty, 2);
        sViewsWithIds.put(R.id.tv_data_is_empty, 3);
        sViewsWithIds.put(R.id.rv, 4);
    }

    /**
     * -1 keeps the binding pending until the constructor's invalidateAll sets the flag to 1.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mRoot;

    public ToolbarGridBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent,  root, ViewDataBinding.mapBindings(bindingComponent,  root, 5,  sIncludes,  sViewsWithIds));
    }

    private ToolbarGridBindingImpl(DataBindingComponent bindingComponent, View root,  Object[] bindings) {
        // Parameter order differs from slot order. For example, rv (slot 4) is the second argument
        // and the app bar (slot 1) is the third.
        super(bindingComponent,  root,  0
                , (ImageView)  bindings[2]
                , (RecyclerView)  bindings[4]
                , (AppBarLayout)  bindings[1]
                , (TextView)  bindings[3]
                );
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        // The app bar carried a binding tag like the root, so its tag is cleared too before
        // setRootTag links this binding.
        this.appBar.setTag(null);
        this.setRootTag(root);
        // invalidate all pending bindings
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        // Schedules a pass, which only resets the flag because no view depends on data.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing share one lock so an invalidate from another thread is not
            // dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
