/*
 * Binds the activity's RecyclerView field through Butter Knife's Finder. It returns an Unbinder
 * that later sets the field back to null. Unbinding must happen only once.
 */
package com.brivalio.hdsec.train;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TrainMainActivity$$ViewBinder<T extends TrainMainActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ViewBinderUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // findRequiredView fails with the given description if the layout has no view with this id.
    view = finder.findRequiredView(source, 2131297936, "field 'rv'");
    target.rv = finder.castView(view, 2131297936, "field 'rv'");

    return unbinder;
  }

  /**
   * Kept as a protected factory so that a subclass can supply its own Unbinder.
   */
  protected ViewBinderUnbinder<T> createUnbinder(T target) {
    return new ViewBinderUnbinder<>(target);
  }

  protected static class ViewBinderUnbinder<T extends TrainMainActivity> implements Unbinder {
    private T target;

    protected ViewBinderUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.rv = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind call throws, because the target reference is cleared after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      unbindViews(target);

      this.target = null;
    }
  }
}
