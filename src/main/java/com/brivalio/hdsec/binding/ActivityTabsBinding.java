package com.brivalio.hdsec.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.f_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class ActivityTabsBinding extends ActivityTabsBaseBinding {
  /**
   * Null because the layout has no included layouts.
   */
  private static final ViewDataBinding.j_2 includes = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    // Maps view ids to slots in the bindings array; slots 0 and 1 are the root and app bar, found
    // without an id.
    viewsWithIds.put(2131298051, 2);
    viewsWithIds.put(2131298687, 3);
  }

  /**
   * Starts as all bits set so the binding counts as dirty before the constructor runs forceRebind.
   */
  private long dirtyFlags = -1L;

  private final LinearLayout rootLayout;

  private final AppBarLayout appBar;

  public ActivityTabsBinding(f_2 bindingComponent, View root) {
    // The 4 is the size of the bindings array: slots 0 and 1 for the tagged views plus the two
    // mapped ids.
    this(bindingComponent, root, ViewDataBinding.a(bindingComponent, root, 4, includes, viewsWithIds));
  }
  private ActivityTabsBinding(f_2 bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TabLayout) bindings[2]
        , (ViewPager) bindings[3]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // Tags are cleared after the view is found so the layout's binding tags don't remain on the
    // live view.
    this.rootLayout.setTag(null);
    this.appBar = (AppBarLayout) bindings[1];
    this.appBar.setTag(null);
    // Registers this binding on the root view before the first rebind is queued.
    a(root);
    // rebind dirty flags
    forceRebind();
  }

  @Override
  protected void a() {
    synchronized(this) {
      // Clears the dirty state after a rebind; there are no bound expressions to run.
      dirtyFlags = 0;
    }
  }

  @Override
  public boolean d() {
    synchronized(this) {
      // Read under the lock so a concurrent forceRebind is seen.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void forceRebind() {
    synchronized(this) {
      // Marks the binding dirty, then e() queues the rebind.
      dirtyFlags = 1;
    }
    e();
  }

  @Override
  protected boolean a(int localFieldId, Object object, int fieldId) {
    // No observable fields are bound, so no change ever makes this binding dirty.
    return false;
  }

}
