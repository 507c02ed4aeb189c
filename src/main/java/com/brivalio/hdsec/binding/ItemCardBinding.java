/*
 * Maps a card list item's view tree into six slots and passes the card, an image and four text
 * views to ItemCardBaseBinding. Its dirty flag, guarded by the instance lock, is set by
 * invalidateAll and cleared by executeBindings, which writes nothing to the views; onFieldChange
 * never reports a change.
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

public class ItemCardBinding extends ItemCardBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    // Ids fill slots 1 to 5; slot 0 is the root card.
    viewsWithIds.put(R.id.iv_type, 1);
    viewsWithIds.put(R.id.tv_title, 2);
    viewsWithIds.put(R.id.tv_time, 3);
    viewsWithIds.put(R.id.tv_content, 4);
    viewsWithIds.put(R.id.tv_status, 5);
  }

  private long dirtyFlags = -1L;

  public ItemCardBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
  }
  private ItemCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Views are passed by position, not by id name: titleView gets tv_content (slot 4),
    // subtitleView gets tv_status (slot 5), timeView gets tv_time (slot 3) and footerView gets
    // tv_title (slot 2).
    super(bindingComponent, root, 0
        , (CardView) bindings[0]
        , (ImageView) bindings[1]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        );
    // The card is slot 0 and the root view, so its tag is cleared before setRootTag tags the root
    // with this binding.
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
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
      // Marks the binding dirty, then requestRebind() queues a rebind.
      dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
