/*
 * Connects StoreRankActivity's view fields and its changeBus click handler to the inflated layout,
 * and undoes that on request. bind looks up each required view by id, casts it into the matching
 * field, and attaches a debouncing click listener that calls changeBus. The returned unbinder
 * later nulls those fields and removes the listener.
 */
package com.brivalio.hdsec.report;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class StoreRankActivity$$ViewBinder<T extends com.brivalio.hdsec.report.StoreRankActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    StoreRankUnbinder unbinder = createUnbinder(target);

    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = (TextView) finder.castView(view, R.id.tv_content, "field 'tvContent'");
    // These ids are written as numbers rather than R constants. The text argument names the field
    // or method in the error that a missing view raises.
    view = finder.findRequiredView(source, 2131297383, "field 'lv'");
    target.lv = (ListView) finder.castView(view, 2131297383, "field 'lv'");
    view = finder.findRequiredView(source, 2131297385, "field 'lv2'");
    target.lv2 = (ListView) finder.castView(view, 2131297385, "field 'lv2'");
    view = finder.findRequiredView(source, 2131298170, "field 'tvBusName'");
    target.tvBusName = (TextView) finder.castView(view, 2131298170, "field 'tvBusName'");
    view = finder.findRequiredView(source, 2131298586, "field 'tvTopRank'");
    target.tvTopRank = (TextView) finder.castView(view, 2131298586, "field 'tvTopRank'");
    view = finder.findRequiredView(source, 2131297186, "method 'changeBus'");
    // The clicked view is kept on the unbinder so that unbindViews can remove its listener.
    unbinder.changeBusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.changeBus();
      }
    });
    return unbinder;
  }

  /**
   * This is a protected hook, so a subclass binder can supply its own unbinder type.
   */
  protected StoreRankUnbinder<T> createUnbinder(T target) {
    return new StoreRankUnbinder<T>(target);
  }

  protected static class StoreRankUnbinder<T extends com.brivalio.hdsec.report.StoreRankActivity> implements Unbinder {
    private T target;

    View changeBusView;

    protected StoreRankUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind fails, because the first one already set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.tvContent = null;
      target.lv = null;
      target.lv2 = null;
      target.tvBusName = null;
      target.tvTopRank = null;
      changeBusView.setOnClickListener(null);
    }
  }
}
