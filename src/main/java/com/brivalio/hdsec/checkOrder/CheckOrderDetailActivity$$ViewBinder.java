/*
 * Binds the order detail screen's fields to views in its content layout by id, and sends taps on
 * the select-all box, the delete button and the submit button to selectAll, delete and submit on
 * the activity. bind can only succeed after the layout is set, because every lookup is required
 * and is cast to the field's type. The returned unbinder keeps the three clickable views so it can
 * later detach their listeners and null the activity's fields, and it can be used once.
 */
package com.brivalio.hdsec.checkOrder;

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

public class CheckOrderDetailActivity$$ViewBinder<T extends CheckOrderDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so that each clickable view can be stored on it as soon as it is found.
    CheckOrderDetailActivity$$ViewBinder.BindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.lv = finder.castView(finder.<ListView>findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
    target.llytBottom = finder.castView(finder.<LinearLayout>findRequiredView(source, R.id.llyt_bottom, "field 'llytBottom'"), R.id.llyt_bottom, "field 'llytBottom'");
    target.llytEdit = finder.castView(finder.<LinearLayout>findRequiredView(source, R.id.llyt_edit, "field 'llytEdit'"), R.id.llyt_edit, "field 'llytEdit'");
    // One lookup serves both the cb field and the selectAll click, so the same view is cast for
    // the field and also kept for unbinding.
    view = finder.findRequiredView(source, R.id.cb, "field 'cb' and method 'selectAll'");
    target.cb = finder.castView(view, R.id.cb, "field 'cb'");
    unbinder.selectAllView = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAll();
      }
    });
    target.tvMoney = finder.castView(finder.<TextView>findRequiredView(source, R.id.tv_money, "field 'tvMoney'"), R.id.tv_money, "field 'tvMoney'");
    target.tvMoney2 = finder.castView(finder.<TextView>findRequiredView(source, R.id.tv_money2, "field 'tvMoney2'"), R.id.tv_money2, "field 'tvMoney2'");
    target.tvMoney3 = finder.castView(finder.<TextView>findRequiredView(source, R.id.tv_money3, "field 'tvMoney3'"), R.id.tv_money3, "field 'tvMoney3'");
    view = finder.findRequiredView(source, R.id.tv_delete, "method 'delete'");
    unbinder.deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_submit, "method 'submit'");
    unbinder.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own unbinder that clears extra fields.
   */
  protected CheckOrderDetailActivity$$ViewBinder.BindingUnbinder<T> createUnbinder(
      T target) {
    return new CheckOrderDetailActivity$$ViewBinder.BindingUnbinder<>(target);
  }

  protected static class BindingUnbinder<T extends CheckOrderDetailActivity> implements Unbinder {
    private T target;

    View selectAllView;

    View deleteView;

    View submitView;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    /**
     * Listeners are cleared through the views stored on the unbinder, because the delete and
     * submit views have no field on the activity.
     */
    protected void unbindViews(T target) {
      target.lv = null;
      target.llytBottom = null;
      target.llytEdit = null;
      selectAllView.setOnClickListener(null);
      target.cb = null;
      target.tvMoney = null;
      target.tvMoney2 = null;
      target.tvMoney3 = null;
      deleteView.setOnClickListener(null);
      submitView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // target is nulled after the first call, so a second unbind fails here instead of touching
      // released views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.target = null;
    }
  }
}
