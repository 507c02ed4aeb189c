/*
 * Binds the query screen's two date labels and two text fields by id, and sends taps on the
 * start-date, end-date and search containers to the activity's single onClick(View), which tells
 * them apart by view id. The unbinder keeps those three views so it can detach their listeners,
 * nulls the four fields, and can be used once.
 */
package com.brivalio.hdsec.checkOrder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class CheckOrderDetailQueryActivity$$ViewBinder<T extends CheckOrderDetailQueryActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before the lookups so that each clickable view can be recorded on it.
    CheckOrderDetailQueryActivity$$ViewBinder.BindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.tvTime = finder.castView(finder.<TextView>findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
    target.tvTime2 = finder.castView(finder.<TextView>findRequiredView(source, R.id.tv_time2, "field 'tvTime2'"), R.id.tv_time2, "field 'tvTime2'");
    target.etBillno = finder.castView(finder.<EditText>findRequiredView(source, R.id.et_billno, "field 'etBillno'"), R.id.et_billno, "field 'etBillno'");
    target.etWareid = finder.castView(finder.<EditText>findRequiredView(source, R.id.et_wareid, "field 'etWareid'"), R.id.et_wareid, "field 'etWareid'");
    // The three clickable views have no field on the activity, only a click handler, so the
    // unbinder is the only place that holds them.
    view = finder.findRequiredView(source, R.id.llytBtnStart, "method 'onClick'");
    unbinder.startDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view through so that onClick can switch on its id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llytBtnEnd, "method 'onClick'");
    unbinder.endDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llyt_search, "method 'onClick'");
    unbinder.searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply its own unbinder.
   */
  protected CheckOrderDetailQueryActivity$$ViewBinder.BindingUnbinder<T> createUnbinder(
      T target) {
    return new CheckOrderDetailQueryActivity$$ViewBinder.BindingUnbinder<>(target);
  }

  protected static class BindingUnbinder<T extends CheckOrderDetailQueryActivity> implements Unbinder {
    private T target;

    View startDateView;

    View endDateView;

    View searchView;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulls the four fields first, then detaches the three listeners through the views stored at
     * bind time.
     */
    protected void unbindViews(T target) {
      target.tvTime = null;
      target.tvTime2 = null;
      target.etBillno = null;
      target.etWareid = null;
      startDateView.setOnClickListener(null);
      endDateView.setOnClickListener(null);
      searchView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // target is cleared after the first unbind, so a repeated call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.target = null;
    }
  }
}
