/*
 * Concrete binding for a LinearLayout-rooted layout that has no variables. The public constructor
 * asks mapBindings to walk the root into a 6-slot array: slot 0 is the root, and slots 1 to 5 are
 * found by id through sViewsWithIds. It then hands the slots to the parent constructor. No data is
 * bound, so the dirty-flag cycle only records that a first pass is pending, and executeBindings
 * clears the flag without touching any view.
 */
package com.brivalio.hdsec.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivalio.hdsec.R;

public class CardTitleBindingImpl extends CardTitleBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Values are slot indexes in the bindings array. Slot 0 is kept for the root, so the ids
        // take slots 1 to 5 and the array needs 6 entries.
        sViewsWithIds.put(R.id.iv_img, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_unit, 3);
        sViewsWithIds.put(R.id.tv_origin, 4);
        sViewsWithIds.put(R.id.tv_num, 5);
    }

    /**
     * Starts at -1 (every bit set), so the binding counts as pending until invalidateAll in the
     * constructor narrows it to bit 0.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mRoot;

    public CardTitleBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent,  root, ViewDataBinding.mapBindings(bindingComponent,  root, 6,  sIncludes,  sViewsWithIds));
    }

    private CardTitleBindingImpl(DataBindingComponent bindingComponent, View root,  Object[] bindings) {
        // Local field count 0 means nothing is observed. Slots are passed in the parent's
        // parameter order, not slot order; for example, slot 5 (tv_num) fills the second view
        // parameter.
        super(bindingComponent,  root,  0
                , (ImageView)  bindings[1]
                , (TextView)  bindings[5]
                , (TextView)  bindings[4]
                , (TextView)  bindings[2]
                , (TextView)  bindings[3]
                );
        this.mRoot = (LinearLayout) bindings[0];
        // Clears the layout tag that mapping relied on, then setRootTag links this binding to the
        // root view.
        this.mRoot.setTag(null);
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
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and the reset share one lock so a concurrent invalidateAll is not lost.
        // With no variables there is nothing to apply afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
