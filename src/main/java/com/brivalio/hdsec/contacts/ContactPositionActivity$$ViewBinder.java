/*
 * Wires ContactPositionActivity's rv field to the R.id.rv view found in the source and returns an
 * unbinder that clears that field. The view is required, so binding fails if the layout lacks it.
 */
package com.brivalio.hdsec.contacts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class ContactPositionActivity$$ViewBinder<T extends ContactPositionActivity> implements ViewBinder<T> {
  protected PositionUnbinder<T> createUnbinder(T target) {
    return new PositionUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    PositionUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    return unbinder;
  }

  protected static class PositionUnbinder<T extends ContactPositionActivity> implements Unbinder {
    private T target;

    protected PositionUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      target.rv = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // The target is nulled after release, so calling unbind twice throws instead of clearing
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }
  }
}
