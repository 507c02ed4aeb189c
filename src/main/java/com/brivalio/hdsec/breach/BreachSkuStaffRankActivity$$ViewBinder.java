/*
 * Wires BreachSkuStaffRankActivity's views to its fields and its explain button to issue(), and
 * undoes that on unbind. bind looks up each required view in source by id and casts it into the
 * matching field. It returns an unbinder that holds the target and the button, so unbind can later
 * null the fields and drop the listener.
 */
package com.brivalio.hdsec.breach;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class BreachSkuStaffRankActivity$$ViewBinder<T extends BreachSkuStaffRankActivity> implements ViewBinder<T> {

  /**
   * Protected so a subclass binder can return its own unbinder type; bind always gets its unbinder
   * through this call.
   */
  protected BreachSkuStaffRankActivityUnbinder<T> createUnbinder(T target) {
    return new BreachSkuStaffRankActivityUnbinder<T>(target);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    BreachSkuStaffRankActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup passes the field name in its message, so a layout without this id fails with a
    // readable description instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.tv_mdse_name, "field 'tvMdseName'");
    target.tvMdseName = finder.castView(view, R.id.tv_mdse_name, "field 'tvMdseName'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tvCode'");
    target.tvCode = finder.castView(view, R.id.tv_code, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.tv_gg, "field 'tvGG'");
    target.tvGG = finder.castView(view, R.id.tv_gg, "field 'tvGG'");
    view = finder.findRequiredView(source, R.id.tv_cj, "field 'tvCJ'");
    target.tvCJ = finder.castView(view, R.id.tv_cj, "field 'tvCJ'");
    // The button is kept on the unbinder only so clearBindings can remove this listener. The
    // debouncing listener drops rapid repeat clicks before it calls target.issue().
    view = finder.findRequiredView(source, R.id.bt_issue, "method 'issue'");
    unbinder.issueButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.issue();
      }
    });
    return unbinder;
  }

  protected static class BreachSkuStaffRankActivityUnbinder<T extends BreachSkuStaffRankActivity> implements Unbinder {

    private T target;

    View issueButton;

    protected BreachSkuStaffRankActivityUnbinder(T target) {
      this.target = target;
    }

    protected void clearBindings(T target) {
      target.mViewPager = null;
      target.tabLayout = null;
      target.tvMdseName = null;
      target.tvCode = null;
      target.tvGG = null;
      target.tvCJ = null;

      issueButton.setOnClickListener(null);
    }

    /**
     * Takes the target, clears it, then nulls it, so a second unbind finds null and throws instead
     * of clearing twice.
     */
    @Override public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      this.target = null;
    }
  }
}
