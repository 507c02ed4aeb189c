/*
 * Binds the bonus list row's two text fields in the ButterKnife style. bind finds each required
 * view by id, casts it to TextView and assigns it to the view holder. It then returns an unbinder
 * that nulls both fields. The unbinder keeps the holder only until unbind, so a second unbind
 * throws IllegalStateException. No click listeners are attached here.
 */
package com.brivalio.hdsec.breach.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class BreachBonusAdapter$ViewHolder$$ViewBinder<T extends BreachBonusAdapter.ViewHolder> implements ViewBinder<T> {
  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // field 'tvId'
    view = (View) finder.findRequiredView(source, 2131298286, "field 'tvId'");
    target.tvId = (TextView) finder.castView(view, 2131298286, "field 'tvId'");
    // field 'tvTask'
    view = (View) finder.findRequiredView(source, 2131298554, "field 'tvTask'");
    target.tvTask = (TextView) finder.castView(view, 2131298554, "field 'tvTask'");
    return unbinder;
  }

  protected static class ViewHolderUnbinder<T extends BreachBonusAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.tvId = null;
      target.tvTask = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.target = null;
    }
  }
}
