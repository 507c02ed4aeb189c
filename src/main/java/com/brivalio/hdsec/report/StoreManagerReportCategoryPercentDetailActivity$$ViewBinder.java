/*
 * Binds the category detail screen's list and name label from a view source onto the activity's
 * fields, and returns an unbinder that later nulls those same fields. bind looks up each view as
 * required, casts it to the field's type and assigns it; the unbinder holds the target until
 * unbind is called once.
 */
package com.brivalio.hdsec.report;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class StoreManagerReportCategoryPercentDetailActivity$$ViewBinder<T extends com.brivalio.hdsec.report.StoreManagerReportCategoryPercentDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so it can be returned after every field is assigned;
    // overriding createUnbinder lets a subclass supply its own unbinder.
    CategoryPercentDetailUnbinder unbinder = createUnbinder(target);

    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = (ListView) finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
    return unbinder;
  }

  protected CategoryPercentDetailUnbinder<T> createUnbinder(T target) {
    return new CategoryPercentDetailUnbinder<T>(target);
  }

  protected static class CategoryPercentDetailUnbinder<T extends com.brivalio.hdsec.report.StoreManagerReportCategoryPercentDetailActivity> implements Unbinder {
    private T target;

    protected CategoryPercentDetailUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call fails here because the first one already set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.lv = null;
      target.tvName = null;
    }
  }
}
