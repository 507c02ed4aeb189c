/*
 * Connects the pending-list screen's pager, tab layout and no-data layout fields to their views by
 * id. It returns an unbinder that nulls all three fields. A second unbind call throws because the
 * stored target is cleared after the first.
 */
package com.brivalio.hdsec.prescription;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class PrescriptionListActivity$$ViewBinder<T extends PrescriptionListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    BindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // If the layout has no view with this id, the lookup fails at bind time with an error naming
    // this field.
    view = finder.findRequiredView(source, R.id.vp_main, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_main, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.llyt_nodata, "field 'llytNodata'");
    target.llytNodata = finder.castView(view, R.id.llyt_nodata, "field 'llytNodata'");
    return unbinder;
  }

  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<>(target);
  }

  protected static class BindingUnbinder<T extends PrescriptionListActivity> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears only fields; no listeners are attached here.
     */
    protected void unbind(T target) {
      target.mViewPager = null;
      target.tabLayout = null;
      target.llytNodata = null;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first successful call, so this guard rejects a repeat.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }
  }
}
