/*
 * Connects the product-list screen's views to its fields through ButterKnife. bind looks up the
 * list and the submit button in the given source and casts each to its field type. It also sends
 * clicks on the button to the activity's submit method. The returned unbinder keeps the button
 * view so that unbind can detach the listener and null the fields. It works once; a second unbind
 * throws IllegalStateException.
 */
package com.brivalio.hdsec.prescription;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.view.NoScrollListView;

public class PrescriptionProductListActivity$$ViewBinder<T extends PrescriptionProductListActivity> implements ViewBinder<T> {

  protected PrescriptionProductListActivity$$ViewBinder.ActivityUnbinder<T> createUnbinder(T view) {
    return new PrescriptionProductListActivity$$ViewBinder.ActivityUnbinder(view);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    PrescriptionProductListActivity$$ViewBinder.ActivityUnbinder unbinder = this.createUnbinder(target);
    target.lv = (NoScrollListView)finder.castView((View)finder.findRequiredView(source, 2131297383, "field \'lv\'"), 2131297383, "field \'lv\'");
    View view = (View)finder.findRequiredView(source, 2131296540, "field \'btnSubmit\' and method \'submit\'");
    target.btnSubmit = (Button)finder.castView(view, 2131296540, "field \'btnSubmit\'");
    // The unbinder keeps its own reference to the button view so unbindViews can still reach it to
    // clear the click listener.
    unbinder.submitView = view;
    // A DebouncingOnClickListener filters out rapid repeated clicks, so one quick double tap does
    // not start two submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.submit();
      }
    });
    return unbinder;
  }

  protected static class ActivityUnbinder<T extends PrescriptionProductListActivity> implements Unbinder {
    private T target;
    View submitView;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.lv = null;
      this.submitView.setOnClickListener(null);
      target.btnSubmit = null;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: unbind sets it to null, so any later call lands here and
      // throws.
      if(this.target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      } else {
        this.unbindViews(this.target);
        this.target = null;
      }
    }
  }
}
