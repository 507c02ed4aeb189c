/*
 * Binds a layout with a tab strip and a view pager. The public constructor maps the view tree into
 * four slots, and the private one casts the tab and pager slots for the superclass and keeps the
 * root and app bar itself. A dirty flag, guarded by the instance lock, tracks whether a rebind is
 * pending: invalidateAll sets it and requests a rebind, and executeBindings only clears it.
 */
package com.brivalio.hdsec.binding;

import com.brivalio.hdsec.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class ActivityTabsBinding extends ActivityTabsBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Maps view ids to slot indexes in the array that mapBindings fills; slots 0 and 1 have no entry
   * here and are not looked up by id.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.tab_layout, 2);
    viewsWithIds.put(R.id.view_pager, 3);
  }

  /**
   * Starts as all bits set so the binding counts as dirty before the constructor runs invalidateAll.
   */
  private long dirtyFlags = -1L;

  private final LinearLayout rootLayout;

  private final AppBarLayout appBar;

  public ActivityTabsBinding(DataBindingComponent bindingComponent, View root) {
    // Four slots cover indexes 0 to 3; for example, the view with id tab_layout lands in slot 2
    // and is cast to TabLayout below.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
  }
  private ActivityTabsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TabLayout) bindings[2]
        , (ViewPager) bindings[3]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the root's tag once it has been mapped into slot 0; the app bar below gets the same
    // treatment before setRootTag tags the root with this binding.
    this.rootLayout.setTag(null);
    this.appBar = (AppBarLayout) bindings[1];
    this.appBar.setTag(null);
    setRootTag(root);
    // rebind dirty flags
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clears the flag only and writes no view value, so a rebind changes nothing on screen.
      dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Read under the lock so a concurrent invalidateAll is seen.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
      // Marks the binding dirty, then requestRebind() queues the rebind.
      dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count passed to super is 0, so no observable field is tracked and this
    // reports no change.
    return false;
  }

}
