package com.brivalio.hdsec.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.f_2;

public class FrameContainerBinding extends FrameContainerBaseBinding {
  private static final ViewDataBinding.j_2 includes = null;

  /**
   * No id map because the container at slot 0 is the only view.
   */
  private static final SparseIntArray viewsWithIds = null;

  private long dirtyFlags = -1L;

  public FrameContainerBinding(f_2 bindingComponent, View root) {
    // Array size 1: just the container.
    this(bindingComponent, root, ViewDataBinding.a(bindingComponent, root, 1, includes, viewsWithIds));
  }
  private FrameContainerBinding(f_2 bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[0]
        );
    // Tag cleared on the container, which is also the root.
    this.container.setTag(null);
    a(root);
    // rebind dirty flags
    forceRebind();
  }

  @Override
  protected void a() {
    synchronized(this) {
      // Resets the dirty state after a rebind.
      dirtyFlags = 0;
    }
  }

  @Override
  public boolean d() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void forceRebind() {
    synchronized(this) {
      // Sets the dirty bit before e() queues a rebind.
      dirtyFlags = 1;
    }
    e();
  }

  @Override
  protected boolean a(int localFieldId, Object object, int fieldId) {
    // No observable fields exist here.
    return false;
  }

}
