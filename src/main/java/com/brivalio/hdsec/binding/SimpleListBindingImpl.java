/*
 * Concrete binding for a RelativeLayout-rooted layout with no variables. mapBindings fills 4
 * slots: the root at slot 0, then an image, a text view and a RecyclerView found by id. The
 * constructor hands these slots to the parent in its parameter order, attaches this binding to the
 * root and invalidates. executeBindings has no view to update, so a pass only clears the dirty
 * flag.
 */
package com.brivalio.hdsec.binding;

import com.brivalio.hdsec.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleListBindingImpl extends SimpleListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Values are slot indexes; slot 0 is the root, so three ids need an array of 4.
        sViewsWithIds.put(R.id.iv_data_is_empty, 1);
        sViewsWithIds.put(R.id.tv_data_is_empty, 2);
        sViewsWithIds.put(R.id.rv, 3);
    }

    /**
     * All bits set, so the binding is pending until invalidateAll in the constructor sets the flag
     * to 1.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout layoutRoot;

    public SimpleListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent,  root, ViewDataBinding.mapBindings(bindingComponent,  root, 4,  sIncludes,  sViewsWithIds));
    }

    private SimpleListBindingImpl(DataBindingComponent bindingComponent, View root,  Object[] bindings) {
        // Slots feed the parameters by position, not slot order. For example, rv (slot 3) goes
        // second and tv_data_is_empty (slot 2) goes third.
        super(bindingComponent,  root,  0
                , (ImageView)  bindings[1]
                , (RecyclerView)  bindings[3]
                , (TextView)  bindings[2]
                );
        this.layoutRoot = (RelativeLayout) bindings[0];
        // Clears the tag used during mapping, then setRootTag stores this binding on the root
        // view.
        this.layoutRoot.setTag(null);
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
        // Schedules a pass, which only resets the flag because nothing is bound.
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
            // One lock covers the snapshot and the reset, so an invalidate arriving in between is
            // not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
