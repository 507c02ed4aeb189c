/*
 * Binds BreachMainActivity's view pager and tab layout by id into the target's fields, and returns
 * an unbinder that nulls them again. No click listeners are attached. A missing id makes bind
 * fail, and a second unbind call throws IllegalStateException.
 */
package com.brivalio.hdsec.breach;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class BreachMainActivity$$ViewBinder<T extends BreachMainActivity> implements ViewBinder<T> {
  protected BreachMainActivityUnbinder<T> createUnbinder(T target) {
    return new BreachMainActivityUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    BreachMainActivityUnbinder<T> unbinder = createUnbinder(target);
    target.mViewPager = finder.castView(finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'"), R.id.viewPager, "field 'mViewPager'");
    target.tabLayout = finder.castView(finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'"), R.id.tab_layout, "field 'tabLayout'");
    return unbinder;
  }

  protected static class BreachMainActivityUnbinder<T extends BreachMainActivity> implements Unbinder {
    private T target;

    protected BreachMainActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target field serves as the bound flag, so only the first unbind clears the views.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(this.target);
      this.target = null;
    }

    protected void clearViews(T target) {
      target.mViewPager = null;
      target.tabLayout = null;
    }
  }
}
