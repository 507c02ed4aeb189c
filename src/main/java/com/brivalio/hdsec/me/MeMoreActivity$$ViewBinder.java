/*
 * ButterKnife view binder for MeMoreActivity. bind looks up six required views by resource id,
 * gives each a debounced click listener that forwards to target.onClick, and keeps the views in a
 * ViewUnbinder. unbind clears those six listeners and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.brivalio.hdsec.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class MeMoreActivity$$ViewBinder<T extends com.brivalio.hdsec.me.MeMoreActivity> implements ViewBinder<T> {
  @Override
  public butterknife.Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A required view that is missing makes binding fail; the description string names the bound
    // method in that failure.
    view = finder.findRequiredView(source, 2131297867, "method 'onClick'");
    unbinder.collectView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on an accepted one, so a
    // double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131297922, "method 'onClick'");
    unbinder.unbindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131297885, "method 'onClick'");
    unbinder.helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131297881, "method 'onClick'");
    unbinder.feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131297912, "method 'onClick'");
    unbinder.shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131297914, "method 'onClick'");
    unbinder.authView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to supply their own unbinder.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends com.brivalio.hdsec.me.MeMoreActivity> implements Unbinder {
    private T target;

    View collectView;

    View unbindView;

    View helpView;

    View feedbackView;

    View shareView;

    View authView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    protected void clearClickListeners(T target) {
      collectView.setOnClickListener(null);
      unbindView.setOnClickListener(null);
      helpView.setOnClickListener(null);
      feedbackView.setOnClickListener(null);
      shareView.setOnClickListener(null);
      authView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // The null target marks bindings that are already cleared, which makes a repeated unbind an
      // error.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearClickListeners(target);
      // Dropping the target means the unbinder no longer keeps the activity referenced.
      this.target = null;
    }
  }
}
