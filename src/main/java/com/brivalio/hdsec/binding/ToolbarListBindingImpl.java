/*
 * Concrete binding for a LinearLayout-rooted layout with no variables. mapBindings fills 5 slots:
 * the root at slot 0, the AppBarLayout at slot 1 by binding tag, and an image, a text view and a
 * RecyclerView at slots 2 to 4 by id. After passing the slots to the parent, the constructor
 * clears the tags on the root and the app bar, stores this binding on the root and invalidates.
 * Any pass only resets the dirty flag.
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

public class ToolbarListBindingImpl extends ToolbarListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 0 and 1 are taken by the root and the tag-located app bar, so the ids start at 2
        // in an array of 5.
        sViewsWithIds.put(R.id.iv_data_is_empty, 2);
        sViewsWithIds.put(R.id.tv_data_is_empty, 3);
        sViewsWithIds.put(R.id.rv, 4);
    }

    /**
     * Every bit is set until invalidateAll in the constructor narrows the flag to 1.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mRoot;

    public ToolbarListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent,  root, ViewDataBinding.mapBindings(bindingComponent,  root, 5,  sIncludes,  sViewsWithIds));
    }

    private ToolbarListBindingImpl(DataBindingComponent bindingComponent, View root,  Object[] bindings) {
        // Arguments follow the parent's parameter order. For example, the RecyclerView from slot 4
        // comes second and the empty-state text from slot 3 comes last.
        super(bindingComponent,  root,  0
                , (ImageView)  bindings[2]
                , (RecyclerView)  bindings[4]
                , (AppBarLayout)  bindings[1]
                , (TextView)  bindings[3]
                );
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        // The app bar's binding tag is cleared along with the root's, then setRootTag attaches
        // this binding.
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
        // Schedules a pass that will only reset mDirtyFlags, because nothing is bound.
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
            // The snapshot and reset happen under one lock so a concurrent invalidateAll is not
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
