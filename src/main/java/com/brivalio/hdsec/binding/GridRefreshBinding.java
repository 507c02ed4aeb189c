/*
 * Binds a layout with a title bar, a swipe-refresh container and two grid views. The public
 * constructor maps the tree into nine slots, and the private one hands seven typed views to the
 * superclass and keeps the two LinearLayouts in slots 0 and 1 as its own fields. A dirty flag
 * guarded by the instance lock tracks a pending rebind: invalidateAll sets it and requests a
 * rebind, executeBindings clears it, and setViewModel stores nothing.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivalio.hdsec.jetpack.viewmodel.base.BaseViewModel;
import com.brivalio.hdsec.view.NoScrollGridView;

import com.brivalio.hdsec.R;

public class GridRefreshBinding extends GridRefreshBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    // Ids fill slots 2 through 8; slots 0 and 1 hold the two LinearLayouts, which are not looked
    // up by id.
    viewsWithIds.put(R.id.rlyt_title, 2);
    viewsWithIds.put(R.id.tv_left_title, 3);
    viewsWithIds.put(R.id.title, 4);
    viewsWithIds.put(R.id.iv_menu, 5);
    viewsWithIds.put(R.id.srlyt, 6);
    viewsWithIds.put(R.id.gv, 7);
    viewsWithIds.put(R.id.gv2, 8);
  }

  private long dirtyFlags = -1L;

  private final LinearLayout topLayout;

  private final LinearLayout bottomLayout;

  public GridRefreshBinding(DataBindingComponent bindingComponent, View root) {
    // Nine slots cover indexes 0 to 8, matching index 8, the highest one, which is used for gv2.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
  }
  private GridRefreshBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (NoScrollGridView) bindings[7]
        , (NoScrollGridView) bindings[8]
        , (ImageView) bindings[5]
        , (RelativeLayout) bindings[2]
        , (SwipeRefreshLayout) bindings[6]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        );
    // Both LinearLayouts have their tags cleared after mapping; no other view's tag is cleared
    // here.
    this.topLayout = (LinearLayout) bindings[0];
    this.topLayout.setTag(null);
    this.bottomLayout = (LinearLayout) bindings[1];
    this.bottomLayout.setTag(null);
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
    // Any nonzero value reports pending work, whether it is the -1 from the field initializer or
    // the 2 from invalidateAll.
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
      // Sets the value 2 instead of the 1 used by the other bindings; any nonzero value still
      // counts as dirty in hasPendingBindings().
      dirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public void setViewModel(BaseViewModel viewModel) {
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
