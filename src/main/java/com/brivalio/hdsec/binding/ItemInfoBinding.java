/*
 * Maps a list item's view tree into six slots, keeps the root LinearLayout for itself, and passes
 * an icon, a RelativeLayout and three text views to ItemInfoBaseBinding. A dirty flag under the
 * instance lock is set by invalidateAll and cleared by executeBindings; no view is written, and
 * onFieldChange never reports a change.
 */
package com.brivalio.hdsec.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.brivalio.hdsec.R;

public class ItemInfoBinding extends ItemInfoBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.llyt_type, 1);
    viewsWithIds.put(R.id.iv_type, 2);
    viewsWithIds.put(R.id.tv_title, 3);
    viewsWithIds.put(R.id.tv_content, 4);
    viewsWithIds.put(R.id.tv_time, 5);
  }

  /**
   * Starts at -1 so hasPendingBindings is true before invalidateAll stores 1.
   */
  private long dirtyFlags = -1L;

  private final LinearLayout rootLayout;

  public ItemInfoBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
  }
  private ItemInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Position decides each field: icon is iv_type (slot 2), container is llyt_type (slot 1),
    // titleView is tv_content (slot 4), subtitleView is tv_time (slot 5) and timeView is tv_title
    // (slot 3).
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (RelativeLayout) bindings[1]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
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
      // Checked under the lock so a pending invalidateAll is seen.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
      // Any nonzero value reads as pending; requestRebind runs after the lock is released.
      dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
