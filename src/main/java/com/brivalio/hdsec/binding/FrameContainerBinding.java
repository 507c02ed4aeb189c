/*
 * Binds a layout whose only view is a FrameLayout root: mapBindings returns one slot, the
 * constructor passes it to the base as container, and the binding marks itself dirty.
 * executeBindings has nothing to evaluate and only resets dirtyFlags under the lock.
 */
package com.brivalio.hdsec.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public class FrameContainerBinding extends FrameContainerBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Null because no view is looked up by id; the single slot is filled from the root's tag.
   */
  private static final SparseIntArray viewsWithIds = null;

  private long dirtyFlags = -1L;

  public FrameContainerBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
  }
  private FrameContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[0]
        );
    // container is slot 0, the root, so its binding tag is cleared before setRootTag tags it with
    // this binding.
    this.container.setTag(null);
    setRootTag(root);
    // rebind dirty flags
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
      // Sets the dirty bit before requestRebind() queues a rebind.
      dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
