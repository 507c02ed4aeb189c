/*
 * Wires views from the inflated layout into the activity's annotated fields, and returns an
 * unbinder that nulls those same fields; bind must run before the fields are used, and unbind may
 * run only once.
 */
package com.brivalio.hdsec.train;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainYSMianActivity$$ViewBinder<T extends TrainYSMianActivity> implements ViewBinder<T> {
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The pager and tab strip are looked up as optional, so a layout without them leaves those
    // fields null, while the two image views below are required and make the bind fail if absent.
    view = finder.findOptionalView(source, R.id.viewpager, null);
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findOptionalView(source, R.id.tablayout, null);
    target.tabLayout = finder.castView(view, R.id.tablayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.iv_have_hb, "field 'ivHaveHb'");
    target.ivHaveHb = finder.castView(view, R.id.iv_have_hb, "field 'ivHaveHb'");
    view = finder.findRequiredView(source, R.id.iv_sign_up, "field 'ivSignUp'");
    target.ivSignUp = finder.castView(view, R.id.iv_sign_up, "field 'ivSignUp'");
    return unbinder;
  }

  protected static class ActivityUnbinder<T extends TrainYSMianActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.mViewPager = null;
      target.tabLayout = null;
      target.ivHaveHb = null;
      target.ivSignUp = null;
    }

    @Override
    public final void unbind() {
      // A second call throws because target was set to null after the first clear.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
