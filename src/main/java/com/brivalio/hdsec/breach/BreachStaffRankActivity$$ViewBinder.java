/*
 * Binds BreachStaffRankActivity's list into rv and its explain button to issue(), and returns an
 * unbinder that reverses both. The activity has no field for the button, so the view is kept on
 * the unbinder to stay reachable when the listener is removed.
 */
package com.brivalio.hdsec.breach;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class BreachStaffRankActivity$$ViewBinder<T extends BreachStaffRankActivity> implements ViewBinder<T> {

  protected BreachStaffRankActivityUnbinder<T> createUnbinder(T target) {
    return new BreachStaffRankActivityUnbinder<T>(target);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    BreachStaffRankActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    // The message names a method, not a field, because this view is bound only for its click.
    view = finder.findRequiredView(source, R.id.bt_issue, "method 'issue'");
    unbinder.issueButton = view;
    // Debouncing drops clicks that come in quick succession, so one tap opens one explanation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.issue();
      }
    });
    return unbinder;
  }

  protected static class BreachStaffRankActivityUnbinder<T extends BreachStaffRankActivity> implements Unbinder {

    private T target;

    View issueButton;

    protected BreachStaffRankActivityUnbinder(T target) {
      this.target = target;
    }

    protected void clearBindings(T target) {
      target.rv = null;

      // Clearing the listener means a click after unbind can no longer call into the detached
      // activity.
      issueButton.setOnClickListener(null);
    }

    @Override public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      this.target = null;
    }
  }
}
