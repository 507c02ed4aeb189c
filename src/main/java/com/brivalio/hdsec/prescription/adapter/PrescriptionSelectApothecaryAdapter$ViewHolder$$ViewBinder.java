/*
 * Binds the six views of an apothecary row by finding each one by resource id and casting it into
 * the matching holder field. It returns an unbinder that later sets those same six fields back to
 * null, once.
 */
package com.brivalio.hdsec.prescription.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 选择药师
 */
public class PrescriptionSelectApothecaryAdapter$ViewHolder$$ViewBinder<T extends PrescriptionSelectApothecaryAdapter.ViewHolder> implements ViewBinder<T> {
  /** Create an unbinder for the target type. */
  protected ApothecaryViewHolderUnbinder<T> createUnbinder(T target) {
    // Being protected, this can be overridden to return a subclass of the unbinder, which bind
    // then hands back.
    return new ApothecaryViewHolderUnbinder<>(target);
  }

  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder wraps the target before any lookup; if a required view is missing, binding
    // stops there and nothing is returned.
    ApothecaryViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted text names the field in any failure message, and castView casts the found view to
    // the field's declared type.
    view = finder.findRequiredView(source, 2131296950, "field 'iv'");
    target.iv = finder.castView(view, 2131296950, "field 'iv'");
    view = finder.findRequiredView(source, 2131298364, "field 'tvName'");
    target.tvName = finder.castView(view, 2131298364, "field 'tvName'");
    view = finder.findRequiredView(source, 2131298529, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, 2131298529, "field 'tvStatus'");
    view = finder.findRequiredView(source, 2131298600, "field 'tvType'");
    target.tvType = finder.castView(view, 2131298600, "field 'tvType'");
    view = finder.findRequiredView(source, 2131298381, "field 'tvNum'");
    target.tvNum = finder.castView(view, 2131298381, "field 'tvNum'");
    view = finder.findRequiredView(source, 2131296486, "field 'btnCheck'");
    target.btnCheck = finder.castView(view, 2131296486, "field 'btnCheck'");
    return unbinder;
  }

  /** Clears the bound views of the target. */
  protected static class ApothecaryViewHolderUnbinder<T extends PrescriptionSelectApothecaryAdapter.ViewHolder> implements Unbinder {
    /**
     * Holds the target until unbind runs; after that, null means the bindings are cleared.
     */
    private T target;

    protected ApothecaryViewHolderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears exactly the six fields that bind assigns, so any field added there needs a matching
     * line here.
     */
    protected void unbindViews(T target) {
      target.iv = null;
      target.tvName = null;
      target.tvStatus = null;
      target.tvType = null;
      target.tvNum = null;
      target.btnCheck = null;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A repeated unbind call throws here instead of clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.target = null;
    }
  }
}
