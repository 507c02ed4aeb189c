package com.brivalio.hdsec.binding;

import android.util.SparseIntArray;
import android.view.TextureView;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.f_2;

public class TexturePreviewBinding extends TexturePreviewBaseBinding {
  private static final ViewDataBinding.j_2 includes = null;

  /**
   * Null because the root texture view is the only bound view and needs no id mapping.
   */
  private static final SparseIntArray viewsWithIds = null;

  private long dirtyFlags = -1L;

  public TexturePreviewBinding(f_2 bindingComponent, View root) {
    // The 1 is the bindings array size: only slot 0, the texture view.
    this(bindingComponent, root, ViewDataBinding.a(bindingComponent, root, 1, includes, viewsWithIds));
  }
  private TexturePreviewBinding(f_2 bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextureView) bindings[0]
        );
    // Tag cleared so the texture view does not keep the layout's binding tag.
    this.texture.setTag(null);
    a(root);
    // rebind dirty flags
    forceRebind();
  }

  @Override
  protected void a() {
    synchronized(this) {
      // Clears the dirty state; nothing is bound to evaluate.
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
      // Sets the dirty bit, then e() queues a rebind.
      dirtyFlags = 1;
    }
    e();
  }

  @Override
  protected boolean a(int localFieldId, Object object, int fieldId) {
    // There are no observed fields, so this always reports no change.
    return false;
  }

}
