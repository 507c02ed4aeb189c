/*
 * Binds the pharmacist list screen's ListView and SwipeRefreshLayout from the inflated layout into
 * the activity's fields, and returns an unbinder that nulls them again. bind must run after the
 * layout is set, because findRequiredView fails on a missing id.
 */
package com.brivalio.hdsec.prescription;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class PrescriptionSelectApothecaryActivity$$ViewBinder<T extends PrescriptionSelectApothecaryActivity>
    implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    SelectApothecaryUnbinder<T> unbinder = createUnbinder(target);
    target.lv = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
    target.srlyt = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.srlyt, "field 'srlyt'"), R.id.srlyt, "field 'srlyt'");
    return unbinder;
  }

  protected SelectApothecaryUnbinder<T> createUnbinder(T target) {
    return new SelectApothecaryUnbinder<>(target);
  }

  /**
   * Holds the target only until unbind, so each binding can be released once.
   */
  protected static class SelectApothecaryUnbinder<T extends PrescriptionSelectApothecaryActivity> implements Unbinder {
    private T target;

    protected SelectApothecaryUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    /**
     * Overridable hook that runs before the target reference is dropped.
     */
    protected void clearViews(T target) {
      target.lv = null;
      target.srlyt = null;
    }
  }
}
