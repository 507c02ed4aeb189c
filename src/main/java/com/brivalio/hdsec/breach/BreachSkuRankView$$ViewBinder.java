/*
 * Binds the RecyclerView with id rv into BreachSkuRankView.rv and returns an unbinder that sets
 * that field back to null. The lookup fails if the inflated layout has no view with that id.
 */
package com.brivalio.hdsec.breach;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

@SuppressWarnings("unchecked")
public class BreachSkuRankView$$ViewBinder<T extends BreachSkuRankView> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    BreachSkuRankViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = (RecyclerView) finder.castView(view, R.id.rv, "field 'rv'");
    return unbinder;
  }

  protected BreachSkuRankViewUnbinder<T> createUnbinder(T target) {
    return new BreachSkuRankViewUnbinder<T>(target);
  }

  protected static class BreachSkuRankViewUnbinder<T extends BreachSkuRankView> implements Unbinder {
    private T target;

    protected BreachSkuRankViewUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.rv = null;

    }

    @Override
    public final void unbind() {
      // Unbinding twice throws, since the first call nulls target after clearing the field.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
