/*
 * Wires the out-of-stock detail screen: binds the message label, list, sort icon and sort row onto
 * the activity, and makes a click on the sort row call the activity's sort method. The unbinder
 * keeps the clicked view so unbind can remove its listener as well as nulling each bound field.
 */
package com.brivalio.hdsec.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class StoreManagerReportOOSDetailActivity$$ViewBinder<T extends com.brivalio.hdsec.report.StoreManagerReportOOSDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    OOSDetailUnbinder unbinder = createUnbinder(target);

    View view;
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
    target.tvMsg = (TextView) finder.castView(view, R.id.tv_msg, "field 'tvMsg'");
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = (ListView) finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.iv_sort, "field 'ivSort'");
    target.ivSort = (ImageView) finder.castView(view, R.id.iv_sort, "field 'ivSort'");
    // The sort row is both a field and a click target, so the same found view is cast into the
    // field, saved on the unbinder and given the listener.
    view = finder.findRequiredView(source, R.id.llyt_sort, "field 'llytSort' and method 'sort'");
    target.llytSort = (LinearLayout) finder.castView(view, R.id.llyt_sort, "field 'llytSort'");
    unbinder.sortView = view;
    // DebouncingOnClickListener collapses clicks that come too close together into one call to
    // sort.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.sort();
      }
    });
    return unbinder;
  }

  protected OOSDetailUnbinder<T> createUnbinder(T target) {
    return new OOSDetailUnbinder<T>(target);
  }

  protected static class OOSDetailUnbinder<T extends com.brivalio.hdsec.report.StoreManagerReportOOSDetailActivity> implements Unbinder {
    private T target;

    View sortView;

    protected OOSDetailUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.tvMsg = null;
      target.lv = null;
      target.ivSort = null;
      // The listener is cleared through the saved view rather than through llytSort, which is
      // nulled on the next line.
      sortView.setOnClickListener(null);
      target.llytSort = null;
    }
  }
}
