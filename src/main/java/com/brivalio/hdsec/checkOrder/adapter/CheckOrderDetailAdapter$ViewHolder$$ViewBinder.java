/*
 * Connects the seven fields of CheckOrderDetailAdapter.ViewHolder to the views of one detail row:
 * a checkbox image, an amount EditText and five TextViews. bind finds each view by id, casts it
 * into the holder and returns an unbinder that keeps the holder. That holder is kept until unbind
 * nulls all seven fields and forgets it.
 */
package com.brivalio.hdsec.checkOrder.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class CheckOrderDetailAdapter$ViewHolder$$ViewBinder<T extends CheckOrderDetailAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    CheckOrderDetailAdapter$ViewHolder$$ViewBinder.CheckOrderDetailViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // cb is an ImageView, not a CheckBox. castView converts the found view to whatever type the
    // target field declares, so the view under each id must really be of that field's type.
    view = finder.findRequiredView(source, R.id.cb, "field 'cb'");
    target.cb = finder.castView(view, R.id.cb, "field 'cb'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_unit, "field 'tvUnit'");
    target.tvUnit = finder.castView(view, R.id.tv_unit, "field 'tvUnit'");
    view = finder.findRequiredView(source, R.id.tv_companyname, "field 'tvCompanyname'");
    target.tvCompanyname = finder.castView(view, R.id.tv_companyname, "field 'tvCompanyname'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.et_money, "field 'etMoney'");
    target.etMoney = finder.castView(view, R.id.et_money, "field 'etMoney'");
    view = finder.findRequiredView(source, R.id.tv_money_unit, "field 'tvMoneyUnit'");
    target.tvMoneyUnit = finder.castView(view, R.id.tv_money_unit, "field 'tvMoneyUnit'");
    return unbinder;
  }

  protected CheckOrderDetailViewHolderUnbinder<T> createUnbinder(T target) {
    return new CheckOrderDetailViewHolderUnbinder<T>(target);
  }

  protected static class CheckOrderDetailViewHolderUnbinder<T extends CheckOrderDetailAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected CheckOrderDetailViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A null target means unbind already ran. Failing here stops a second call from working on a
      // holder that was already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      this.target = null;
    }

    /**
     * Nulls exactly the fields bind assigned. The holder's watcher field is not bound from the
     * layout, so it is left alone.
     */
    protected void unbindViews(T target) {
      target.cb = null;
      target.tvName = null;
      target.tvUnit = null;
      target.tvCompanyname = null;
      target.tvMoney = null;
      target.etMoney = null;
      target.tvMoneyUnit = null;
    }
  }
}
