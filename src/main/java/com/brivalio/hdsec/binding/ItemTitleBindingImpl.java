/*
 * Concrete binding for a LinearLayout-rooted layout with no variables. mapBindings fills 6 slots,
 * with the root at slot 0 and five views found by id in slots 1 to 5. The constructor hands those
 * slots to the parent in its parameter order, then tags the root with this binding and
 * invalidates. executeBindings has no views to update and only clears the dirty flag.
 */
package com.brivalio.hdsec.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivalio.hdsec.R;

public class ItemTitleBindingImpl extends ItemTitleBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Values are slot indexes; slot 0 is the root, so the five ids use slots 1 to 5 in an
        // array of 6.
        sViewsWithIds.put(R.id.llyt_type, 1);
        sViewsWithIds.put(R.id.iv_face, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_content, 4);
        sViewsWithIds.put(R.id.tv_time, 5);
    }

    /**
     * All bits set at construction, so the binding counts as pending until invalidateAll lowers
     * the flag to 1.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mRoot;

    public ItemTitleBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent,  root, ViewDataBinding.mapBindings(bindingComponent,  root, 6,  sIncludes,  sViewsWithIds));
    }

    private ItemTitleBindingImpl(DataBindingComponent bindingComponent, View root,  Object[] bindings) {
        // Slot-to-field mapping follows parameter position. For example, iv_face (slot 2) becomes
        // ivIcon, llyt_type (slot 1) becomes layoutContainer and tv_time (slot 5) becomes
        // tvAction.
        super(bindingComponent,  root,  0
                , (ImageView)  bindings[2]
                , (RelativeLayout)  bindings[1]
                , (TextView)  bindings[5]
                , (TextView)  bindings[4]
                , (TextView)  bindings[3]
                );
        this.mRoot = (LinearLayout) bindings[0];
        // Clears the tag read during mapping before setRootTag attaches this binding to the root.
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
        // Schedules a pass that will only reset mDirtyFlags, because no view depends on data.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and clear share one lock so an invalidate from another thread is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
