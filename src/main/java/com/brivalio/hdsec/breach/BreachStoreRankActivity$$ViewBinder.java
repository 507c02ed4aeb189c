/*
 * Binds the store-rank screen's list and info button in the ButterKnife style. bind looks up each
 * required view by id, casts it and stores it on the target. It wraps the button click so that it
 * calls the activity's issue method, then returns an unbinder. The unbinder keeps the target and
 * the button, so that later it can null the list field and detach the click listener.
 */
package com.brivalio.hdsec.breach;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class BreachStoreRankActivity$$ViewBinder<T extends BreachStoreRankActivity> implements ViewBinder<T> {
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // field 'rv'
    view = (View) finder.findRequiredView(source, 2131297936, "field 'rv'");
    target.rv = (RecyclerView) finder.castView(view, 2131297936, "field 'rv'");
    // method 'issue'
    view = (View) finder.findRequiredView(source, 2131297016, "method 'issue'");
    unbinder.issueButton = view;
    // ButterKnife's debouncing listener calls doClick only while clicks are enabled, so rapid
    // repeated taps are collapsed into one call to issue.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.issue();
      }
    });
    return unbinder;
  }

  protected static class ActivityUnbinder<T extends BreachStoreRankActivity> implements Unbinder {
    private T target;

    View issueButton;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.rv = null;

      issueButton.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // Clearing the target after the first unbind makes this check reject any second unbind call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.target = null;
    }
  }
}
