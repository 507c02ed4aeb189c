/*
 * Wires the six TextView fields of CheckOrderAdapter.ViewHolder to their views in an order-list
 * row, and clears them again on request. bind looks up each view by id in the source, casts it
 * into the matching holder field, and returns an unbinder that keeps the holder. Calling unbind on
 * that object sets every field to null and drops the holder, so a second call fails.
 */
package com.brivalio.hdsec.checkOrder.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class CheckOrderAdapter$ViewHolder$$ViewBinder<T extends CheckOrderAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    CheckOrderAdapter$ViewHolder$$ViewBinder.CheckOrderViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is required, and the quoted field description goes into the error the Finder
    // raises when the id is absent. Any id bound here must therefore exist in the row layout.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
    target.tvAccount = finder.castView(view, R.id.tv_account, "field 'tvAccount'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tv_billno, "field 'tvBillno'");
    target.tvBillno = finder.castView(view, R.id.tv_billno, "field 'tvBillno'");
    return unbinder;
  }

  protected CheckOrderViewHolderUnbinder<T> createUnbinder(T target) {
    return new CheckOrderViewHolderUnbinder<T>(target);
  }

  protected static class CheckOrderViewHolderUnbinder<T extends CheckOrderAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected CheckOrderViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      T target = this.target;
      // target is nulled after the first call, so this check turns any later unbind into an
      // IllegalStateException instead of nulling fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      this.target = null;
    }

    protected void unbindViews(T target) {
      target.tvName = null;
      target.tvType = null;
      target.tvAccount = null;
      target.tvTime = null;
      target.tvMoney = null;
      target.tvBillno = null;
    }
  }
}
