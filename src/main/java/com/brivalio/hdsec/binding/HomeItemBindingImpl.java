/*
 * Concrete binding for a RelativeLayout-rooted layout with no variables. mapBindings collects 7
 * slots: slot 0 is the root and slots 1 to 6 are found by id. The constructor passes six of those
 * slots to the parent in its parameter order, then clears the root's tag, records the binding on
 * the root and invalidates. Because nothing is bound, executeBindings only resets the dirty flag.
 */
package com.brivalio.hdsec.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;

public class HomeItemBindingImpl extends HomeItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each value is the slot index in the bindings array. Slot 0 belongs to the root, so 6 ids
        // give an array of 7.
        sViewsWithIds.put(R.id.top_view, 1);
        sViewsWithIds.put(R.id.rlyt_title, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.rlyt_message, 4);
        sViewsWithIds.put(R.id.iv_menu, 5);
        sViewsWithIds.put(R.id.rv, 6);
    }

    /**
     * -1 sets every bit, so hasPendingBindings is true until the constructor's invalidateAll sets
     * the flag to 1.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout layoutRoot;

    public HomeItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent,  root, ViewDataBinding.mapBindings(bindingComponent,  root, 7,  sIncludes,  sViewsWithIds));
    }

    private HomeItemBindingImpl(DataBindingComponent bindingComponent, View root,  Object[] bindings) {
        // Slots feed the parameters by position. For example, slot 5 (iv_menu) becomes ivMore and
        // slot 4 (rlyt_message) becomes layoutBody.
        super(bindingComponent,  root,  0
                , (ImageView)  bindings[5]
                , (RelativeLayout)  bindings[4]
                , (RelativeLayout)  bindings[2]
                , (RecyclerView)  bindings[6]
                , (TextView)  bindings[3]
                , (ImageView)  bindings[1]
                );
        this.layoutRoot = (RelativeLayout) bindings[0];
        // Clears the tag used while mapping, then setRootTag stores this binding on the root so it
        // can be found from the view.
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
        // Schedules a pass, which will only reset mDirtyFlags because no view depends on data.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing happen under one lock, so a flag set by another thread between
        // these steps is not dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
