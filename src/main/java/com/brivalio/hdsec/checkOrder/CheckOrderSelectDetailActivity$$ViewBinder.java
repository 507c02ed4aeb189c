/*
 * Binds the detail picker's list, select-all checkbox, total price, submit button and no-data
 * panel into the activity's fields. It routes checkbox taps to selectAll and submit taps to
 * submit. The unbinder keeps both clickable views so it can detach their listeners before nulling
 * the fields. Only one unbind is allowed.
 */
package com.brivalio.hdsec.checkOrder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class CheckOrderSelectDetailActivity$$ViewBinder<T extends CheckOrderSelectDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    CheckOrderSelectDetailActivity$$ViewBinder.DetailActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131297383, "field 'lv'");
    target.lv = finder.castView(view, 2131297383, "field 'lv'");
    // One view serves as both the ivCb field and the select-all click target, so it is cast into
    // the field and also kept for the unbinder.
    view = finder.findRequiredView(source, 2131296976, "field 'ivCb' and method 'selectAll'");
    target.ivCb = finder.castView(view, 2131296976, "field 'ivCb'");
    unbinder.selectAllView = view;
    // The debouncing listener drops repeat taps within the same burst, so select-all toggles once
    // per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAll();
      }
    });
    view = finder.findRequiredView(source, 2131298417, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, 2131298417, "field 'tvPrice'");
    // The submit text view is likewise both a field and the trigger for submit; debouncing helps
    // avoid sending the bill-detail query twice.
    view = finder.findRequiredView(source, 2131298538, "field 'tvSubmit' and method 'submit'");
    target.tvSubmit = finder.castView(view, 2131298538, "field 'tvSubmit'");
    unbinder.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, 2131297897, "field 'rlytNoData'");
    target.rlytNoData = finder.castView(view, 2131297897, "field 'rlytNoData'");
    return unbinder;
  }

  protected CheckOrderSelectDetailActivity$$ViewBinder.DetailActivityUnbinder<T> createUnbinder(
      T target) {
    return new CheckOrderSelectDetailActivity$$ViewBinder.DetailActivityUnbinder<T>(target);
  }

  protected static class DetailActivityUnbinder<T extends CheckOrderSelectDetailActivity> implements Unbinder {
    private T target;

    View selectAllView;

    View submitView;

    protected DetailActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A cleared target marks the bindings as released, and a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.lv = null;
      // Detaching the click listeners releases the anonymous handlers, which each keep a reference
      // to the activity.
      selectAllView.setOnClickListener(null);
      target.ivCb = null;
      target.tvPrice = null;
      submitView.setOnClickListener(null);
      target.tvSubmit = null;
      target.rlytNoData = null;
    }
  }
}
