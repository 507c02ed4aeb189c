/*
 * Wires BreachSkuRankActivity to its layout. bind looks up the view pager, the tab layout and the
 * two shop-name text views by id and stores them in the activity's fields. It then attaches
 * debounced click listeners to llShop and ivIssue that call changeBus and issue. The returned
 * unbinder keeps the two clicked views so it can detach their listeners later. Every lookup is
 * required, so bind only works once the layout holding all six ids is in place.
 */
package com.brivalio.hdsec.breach;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.material.tabs.TabLayout;
import com.brivalio.hdsec.R;

@SuppressWarnings("unchecked")
public class BreachSkuRankActivity$$ViewBinder<T extends BreachSkuRankActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so the click views found further down can be recorded on it.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails, naming the described field or method, if the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.vp, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.vp, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = (TabLayout) finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.tvShopName, "field 'tvShopName'");
    target.tvShopName = (TextView) finder.castView(view, R.id.tvShopName, "field 'tvShopName'");
    view = finder.findRequiredView(source, R.id.tvShopName2, "field 'tvShopName2'");
    target.tvShopName2 = (TextView) finder.castView(view, R.id.tvShopName2, "field 'tvShopName2'");
    view = finder.findRequiredView(source, R.id.llShop, "method 'changeBus'");
    unbinder.changeBusView = view;
    // Debounced, so a quick double tap on the shop row calls changeBus only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeBus();
      }
    });
    view = finder.findRequiredView(source, R.id.ivIssue, "method 'issue'");
    unbinder.issueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.issue();
      }
    });
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind, plus the two click views, which have no activity field, so
   * their listeners can still be removed.
   */
  protected static class ActivityUnbinder<T extends BreachSkuRankActivity> implements Unbinder {
    private T target;

    View changeBusView;

    View issueView;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.mViewPager = null;
      target.tabLayout = null;
      target.tvShopName = null;
      target.tvShopName2 = null;

      changeBusView.setOnClickListener(null);

      issueView.setOnClickListener(null);

    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first one set target to null after clearing the
      // fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
