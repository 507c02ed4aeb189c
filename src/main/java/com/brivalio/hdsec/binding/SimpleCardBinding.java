/*
 * Maps a card list item's view tree into five slots and hands the root card, an image and three
 * text views to SimpleCardBaseBinding. A lock-guarded dirty flag records a pending rebind:
 * invalidateAll sets it, executeBindings clears it without touching views, and onFieldChange
 * reports no change.
 */
package com.brivalio.hdsec.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.brivalio.hdsec.R;

public class SimpleCardBinding extends SimpleCardBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    // Ids take slots 1 to 4; slot 0 is the root card.
    viewsWithIds.put(R.id.iv_dot, 1);
    viewsWithIds.put(R.id.tv_title, 2);
    viewsWithIds.put(R.id.tv_time, 3);
    viewsWithIds.put(R.id.tv_content, 4);
  }

  private long dirtyFlags = -1L;

  public SimpleCardBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }
  private SimpleCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Fields are filled by position: titleView gets tv_content (slot 4), subtitleView gets tv_time
    // (slot 3) and timeView gets tv_title (slot 2).
    super(bindingComponent, root, 0
        , (CardView) bindings[0]
        , (ImageView) bindings[1]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        );
    // The card is slot 0 and the root, so its tag is cleared before setRootTag tags the root with
    // this binding.
    this.card.setTag(null);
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
      // After construction this is 1 until executeBindings stores 0.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
      // Marks the binding dirty before requestRebind() queues a rebind.
      dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
