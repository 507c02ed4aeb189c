/*
 * Binds the lv and rlytNoData fields of a CheckOrderActivity and routes addButton and
 * historyButton clicks to its onClick. The returned unbinder keeps both button views so that
 * unbind can detach their listeners as well as nulling the fields. unbind works once and throws if
 * called again.
 */
package com.brivalio.hdsec.checkOrder;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class CheckOrderActivity$$ViewBinder<T extends CheckOrderActivity> implements ViewBinder<T> {
  protected CheckOrderUnbinder<T> createUnbinder(T target) {
    return new CheckOrderUnbinder<T>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    CheckOrderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = (ListView) finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.rlyt_nodata, "field 'rlytNoData'");
    target.rlytNoData = (RelativeLayout) finder.castView(view, R.id.rlyt_nodata, "field 'rlytNoData'");
    // The button views are held by the unbinder, because the activity has no fields for them.
    view = finder.findRequiredView(source, R.id.addButton, "method 'onClick'");
    unbinder.addButton = view;
    // DebouncingOnClickListener ignores repeat clicks that come in quick succession, so a fast
    // double tap opens one screen rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.historyButton, "method 'onClick'");
    unbinder.historyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected static class CheckOrderUnbinder<T extends CheckOrderActivity> implements Unbinder {
    private T target;

    View addButton;

    View historyButton;

    protected CheckOrderUnbinder(T target) {
      this.target = target;
    }

    protected void clearViews(T target) {
      target.lv = null;
      target.rlytNoData = null;

      // Removing the listeners drops the references that the buttons held to the target through
      // the anonymous listeners.
      addButton.setOnClickListener(null);
      historyButton.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      this.target = null;
    }
  }
}
