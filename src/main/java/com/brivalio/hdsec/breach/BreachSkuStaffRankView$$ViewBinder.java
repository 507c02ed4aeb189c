/*
 * Binds the single RecyclerView of BreachSkuStaffRankView into its rv field and returns an
 * unbinder that nulls it again. No click listener is bound here, so the unbinder keeps only the
 * target.
 */
package com.brivalio.hdsec.breach;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class BreachSkuStaffRankView$$ViewBinder<T extends BreachSkuStaffRankView> implements ViewBinder<T> {

  protected BreachSkuStaffRankViewUnbinder<T> createUnbinder(T target) {
    return new BreachSkuStaffRankViewUnbinder<T>(target);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    BreachSkuStaffRankViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A layout without R.id.rv makes this lookup fail, so the view's constructor never gets a null
    // list view.
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    return unbinder;
  }

  protected static class BreachSkuStaffRankViewUnbinder<T extends BreachSkuStaffRankView> implements Unbinder {

    private T target;

    protected BreachSkuStaffRankViewUnbinder(T target) {
      this.target = target;
    }

    protected void clearBindings(T target) {
      target.rv = null;
    }

    /**
     * Nulling the stored target after clearing makes a later unbind throw instead of running
     * twice.
     */
    @Override public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      this.target = null;
    }
  }
}
