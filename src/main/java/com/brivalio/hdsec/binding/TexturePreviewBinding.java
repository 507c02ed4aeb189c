/*
 * Binds a layout whose only view is a TextureView root: mapBindings returns one slot, which
 * becomes the texture field. The binding evaluates nothing; invalidateAll sets dirtyFlags and
 * queues a rebind, and executeBindings clears it, both under the lock.
 */
package com.brivalio.hdsec.binding;

import android.util.SparseIntArray;
import android.view.TextureView;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public class TexturePreviewBinding extends TexturePreviewBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * No id lookups are needed, since the one view is found through the root tag.
   */
  private static final SparseIntArray viewsWithIds = null;

  private long dirtyFlags = -1L;

  public TexturePreviewBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
  }
  private TexturePreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextureView) bindings[0]
        );
    this.texture.setTag(null);
    // Runs after texture's tag is cleared, since texture is the root that this call tags.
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
      // Sets the dirty bit, then requestRebind() queues a rebind.
      dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
