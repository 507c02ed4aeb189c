/*
 * Looks up the ten views of a prescription record row by resource id and stores each one in the
 * matching field of the holder. It returns an unbinder that later sets those same fields back to
 * null. bind creates the unbinder around the target first. It then runs a find-then-cast step for
 * each field, and the unbinder keeps the target until its single unbind call.
 */
package com.brivalio.hdsec.prescription.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 处方列表
 */
public class PrescriptionRecordAdapter$ViewHolder$$ViewBinder<T extends PrescriptionRecordAdapter.ViewHolder> implements ViewBinder<T> {
  /** Create an unbinder for the target type. */
  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    // Because this method is protected, it can be overridden to supply a subclass of the unbinder,
    // and bind then returns whatever it yields.
    return new ViewHolderUnbinder<>(target);
  }

  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // findRequiredView fails when a view is missing, so a row layout lacking any of these ids
    // stops binding at that field and no unbinder is returned.
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each pair first finds the view under the id, with the quoted text naming the field in any
    // failure message. castView then casts that view to the field's declared type.
    view = finder.findRequiredView(source, 2131298280, "field 'tvHeaderTime'");
    target.tvHeaderTime = finder.castView(view, 2131298280, "field 'tvHeaderTime'");
    view = finder.findRequiredView(source, 2131297244, "field 'llytHeader'");
    target.llytHeader = finder.castView(view, 2131297244, "field 'llytHeader'");
    view = finder.findRequiredView(source, 2131298168, "field 'tvBillno'");
    target.tvBillno = finder.castView(view, 2131298168, "field 'tvBillno'");
    view = finder.findRequiredView(source, 2131298529, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, 2131298529, "field 'tvStatus'");
    view = finder.findRequiredView(source, 2131298613, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, 2131298613, "field 'tvUsername'");
    view = finder.findRequiredView(source, 2131298562, "field 'tvTime'");
    target.tvTime = finder.castView(view, 2131298562, "field 'tvTime'");
    view = finder.findRequiredView(source, 2131297206, "field 'llytContent'");
    target.llytContent = finder.castView(view, 2131297206, "field 'llytContent'");
    view = finder.findRequiredView(source, 2131296479, "field 'btnAuditing'");
    target.btnAuditing = finder.castView(view, 2131296479, "field 'btnAuditing'");
    view = finder.findRequiredView(source, 2131298180, "field 'tvCfno'");
    target.tvCfno = finder.castView(view, 2131298180, "field 'tvCfno'");
    view = finder.findRequiredView(source, 2131298156, "field 'tvApplyType'");
    target.tvApplyType = finder.castView(view, 2131298156, "field 'tvApplyType'");
    return unbinder;
  }

  /** Clears the bound views of the target. */
  protected static class ViewHolderUnbinder<T extends PrescriptionRecordAdapter.ViewHolder> implements Unbinder {
    /**
     * Holds the target until unbind runs; after that, null marks the bindings as cleared.
     */
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears exactly the ten fields that bind assigns, so a field added to bind needs a matching
     * line here.
     */
    protected void unbindViews(T target) {
      target.tvHeaderTime = null;
      target.llytHeader = null;
      target.tvBillno = null;
      target.tvStatus = null;
      target.tvUsername = null;
      target.tvTime = null;
      target.llytContent = null;
      target.btnAuditing = null;
      target.tvCfno = null;
      target.tvApplyType = null;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A second call finds target already null and throws IllegalStateException, so each unbinder
      // clears its views only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.target = null;
    }
  }
}
