/*
 * Binds the select screen's list, search box and search bar into the activity's fields, and wires
 * the search button to onSearch. It returns an unbinder that holds the button so it can later drop
 * the button's click listener. The unbinder clears everything once; a second unbind throws.
 */
package com.brivalio.hdsec.checkOrder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class CheckOrderSelectActivity$$ViewBinder<T extends CheckOrderSelectActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    CheckOrderSelectActivity$$ViewBinder.ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field or method in the error raised when no view with this
    // id is found.
    view = finder.findRequiredView(source, 2131297383, "field 'lv'");
    target.lv = finder.castView(view, 2131297383, "field 'lv'");
    view = finder.findRequiredView(source, 2131296761, "field 'etSearch'");
    target.etSearch = finder.castView(view, 2131296761, "field 'etSearch'");
    view = finder.findRequiredView(source, 2131297309, "field 'llytSearch'");
    target.llytSearch = finder.castView(view, 2131297309, "field 'llytSearch'");
    view = finder.findRequiredView(source, 2131296532, "method 'onSearch'");
    unbinder.searchView = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of clicks starts a single
    // onSearch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    return unbinder;
  }

  protected CheckOrderSelectActivity$$ViewBinder.ActivityUnbinder<T> createUnbinder(T target) {
    return new CheckOrderSelectActivity$$ViewBinder.ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends CheckOrderSelectActivity> implements Unbinder {
    private T target;

    View searchView;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A null target means bindings were already cleared, so a repeated unbind fails loudly
      // instead of silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.lv = null;
      target.etSearch = null;
      target.llytSearch = null;
      // Removing the listener drops the anonymous click handler, which still holds a reference to
      // the activity.
      searchView.setOnClickListener(null);
    }
  }
}
