/*
 * Butter Knife binding for SingleProductDetailActivity: bind looks up twelve views in the given
 * source by resource id, casts each one to its declared widget type and stores it in the matching
 * field of the target, then returns an unbinder that holds that target. Calling unbind on the
 * returned object nulls the same twelve fields and drops the target reference, so the pair is used
 * as bind first, then unbind once.
 */
package com.brivalio.hdsec.query;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class SingleProductDetailActivity$$ViewBinder<T extends SingleProductDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is built before any lookup and only captures the target; a subclass may
    // override createUnbinder to return an unbinder that also clears extra fields.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with an error naming the field when the id is absent from source, and
    // castView fails when the found view is not of the cast type, so each of these ids must exist
    // in the layout with a matching widget class.
    target.rlytPsj = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.rlyt_psj, "field 'rlytPsj'"), R.id.rlyt_psj, "field 'rlytPsj'");
    target.rlytPxml = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.rlyt_pxml, "field 'rlytPxml'"), R.id.rlyt_pxml, "field 'rlytPxml'");
    target.tvPsj = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_psj, "field 'tvPsj'"), R.id.tv_psj, "field 'tvPsj'");
    target.tvPxml = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_pxml, "field 'tvPxml'"), R.id.tv_pxml, "field 'tvPxml'");
    target.rlytHyj = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.rlyt_hyj, "field 'rlytHyj'"), R.id.rlyt_hyj, "field 'rlytHyj'");
    target.tvHyj = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_hyj, "field 'tvHyj'"), R.id.tv_hyj, "field 'tvHyj'");
    target.tvPh = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_ph, "field 'tvPh'"), R.id.tv_ph, "field 'tvPh'");
    // The field is filled from the id rlyt_gys, so that view must be a LinearLayout in the layout;
    // the activity also uses the same id for a click listener and for visibility.
    target.llytGys = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.rlyt_gys, "field 'llytGys'"), R.id.rlyt_gys, "field 'llytGys'");
    target.llytGys2 = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.llyt_gys2, "field 'llytGys2'"), R.id.llyt_gys2, "field 'llytGys2'");
    target.tvGys = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_gys, "field 'tvGys'"), R.id.tv_gys, "field 'tvGys'");
    target.llytPh = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.llyt_ph, "field 'llytPh'"), R.id.llyt_ph, "field 'llytPh'");
    target.llytJ30t = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.llyt_j30t, "field 'llytJ30t'"), R.id.llyt_j30t, "field 'llytJ30t'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends SingleProductDetailActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call finds target null and throws, because the first call cleared it after
      // nulling the views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    /**
     * Nulls exactly the fields that bind assigned, so the released views can be collected; keep it
     * in step with bind whenever a binding is added or removed.
     */
    protected void clearViews(T target) {
      target.rlytPsj = null;
      target.rlytPxml = null;
      target.tvPsj = null;
      target.tvPxml = null;
      target.rlytHyj = null;
      target.tvHyj = null;
      target.tvPh = null;
      target.llytGys = null;
      target.llytGys2 = null;
      target.tvGys = null;
      target.llytPh = null;
      target.llytJ30t = null;
    }
  }
}
