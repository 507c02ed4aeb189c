/*
 * Binds a layout with a title bar, back and action icons, an empty-data layout and three recycler
 * views. The public constructor maps the view tree into twelve slots, eleven of them by id, and
 * the private one casts each slot to its widget type for the superclass. A dirty flag guarded by
 * the instance lock marks a pending rebind: invalidateAll sets it and requests the rebind,
 * executeBindings clears it without writing to any view, and onFieldChange reports no change.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import com.brivalio.hdsec.R;

public class FragmentHomeBinding extends FragmentHomeBaseBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    // Ids map to slots 1 through 11; slot 0 is left for the root LinearLayout.
    viewsWithIds.put(R.id.title_container, 1);
    viewsWithIds.put(R.id.actionbar, 2);
    viewsWithIds.put(R.id.llyt_back, 3);
    viewsWithIds.put(R.id.iv_back, 4);
    viewsWithIds.put(R.id.title, 5);
    viewsWithIds.put(R.id.iv_issue, 6);
    viewsWithIds.put(R.id.llyt_clean, 7);
    viewsWithIds.put(R.id.llyt_data_is_empty, 8);
    viewsWithIds.put(R.id.rv, 9);
    viewsWithIds.put(R.id.rv2, 10);
    viewsWithIds.put(R.id.rv3, 11);
  }

  private long dirtyFlags = -1L;

  private final LinearLayout rootLayout;

  public FragmentHomeBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includes, viewsWithIds));
  }
  private FragmentHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order: slot 2 (actionbar) goes
    // first as a RelativeLayout and slot 1 (title_container) goes last as an AppBarLayout.
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[2]
        , (ImageView) bindings[4]
        , (ImageView) bindings[6]
        , (LinearLayout) bindings[3]
        , (LinearLayout) bindings[7]
        , (LinearLayout) bindings[8]
        , (RecyclerView) bindings[9]
        , (RecyclerView) bindings[10]
        , (RecyclerView) bindings[11]
        , (TextView) bindings[5]
        , (AppBarLayout) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the root's tag once mapping has placed it in slot 0.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // rebind dirty flags
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Storing zero makes hasPendingBindings return false until the next invalidateAll.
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
      // Marks dirty, then requestRebind() queues the rebind.
      dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0, no observed field can change, so this returns false.
    return false;
  }

}
