/*
 * Binds a layout with an app bar, a card and five text views. The public constructor maps the view
 * tree into eight slots, and the private one passes the typed views to the superclass in its
 * parameter order. A dirty flag guarded by the instance lock records a pending rebind:
 * invalidateAll sets it, executeBindings clears it without touching any view, and onFieldChange
 * never reports a change.
 */
package com.brivalio.hdsec.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.appbar.AppBarLayout;

import com.brivalio.hdsec.R;

public class AppBarCardBinding extends AppBarCardBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.cv, 2);
    viewsWithIds.put(R.id.tv_sender, 3);
    viewsWithIds.put(R.id.tv_time, 4);
    viewsWithIds.put(R.id.tv_receiver, 5);
    viewsWithIds.put(R.id.tv_title, 6);
    viewsWithIds.put(R.id.tv_content, 7);
  }

  /**
   * All bits are set until the constructor's invalidateAll stores 1, so the binding counts as
   * pending from the start.
   */
  private long dirtyFlags = -1L;

  private final LinearLayout rootLayout;

  public AppBarCardBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
  }
  private AppBarCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are taken out of order: for example slot 7 (tv_content) is the third view passed and
    // slot 3 (tv_sender) the fifth, while slot 1 is the app bar, which has no entry in
    // viewsWithIds.
    super(bindingComponent, root, 0
        , (CardView) bindings[2]
        , (AppBarLayout) bindings[1]
        , (TextView) bindings[7]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[6]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // appBar is not declared in this class, so this is the inherited field; its tag is cleared
    // like the root's.
    this.appBar.setTag(null);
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
