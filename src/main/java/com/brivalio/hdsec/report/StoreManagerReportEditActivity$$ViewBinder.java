/*
 * Connects StoreManagerReportEditActivity's view fields to the views in its layout and sends
 * clicks on the three year labels, the input panel and the two buttons to the activity's handlers.
 * bind looks up each required view by id and casts it into the matching field. For each clickable
 * view, it also stores the view in the returned ActivityUnbinder so the listener can be removed
 * later. ActivityUnbinder.unbind clears those fields and listeners once and then drops the
 * activity, so a second call throws.
 */
package com.brivalio.hdsec.report;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

/**
 * T is bounded by the activity type so the binder can write the activity's package-private view
 * fields directly.
 */
public class StoreManagerReportEditActivity$$ViewBinder<T extends StoreManagerReportEditActivity> implements ViewBinder<T> {
  /**
   * Protected factory so a subclass can supply its own ActivityUnbinder; bind calls it first and
   * fills the unbinder's view slots as it goes.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails on a missing id instead of returning null, and the description string
    // names the field in that error; castView then converts the view to the field's declared type.
    target.datepicker = finder.castView(
            (View) finder.findRequiredView(source, R.id.datepicker, "field 'datepicker'"),
            R.id.datepicker, "field 'datepicker'");
    target.gv = finder.castView(
            (View) finder.findRequiredView(source, R.id.gv, "field 'gv'"), R.id.gv, "field 'gv'");
    // One local is reused for every clickable view, and each is also kept in the unbinder, because
    // unbinding needs the view itself to detach its listener.
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_year1, "field 'tvYear1' and method 'clickYear'");
    target.tvYear1 = finder.castView(view, R.id.tv_year1, "field 'tvYear1'");
    unbinder.year1View = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself after the
    // current one, so a quick double tap calls clickYear once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so clickYear can tell the three year labels apart by id.
        target.clickYear(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_year2, "field 'tvYear2' and method 'clickYear'");
    target.tvYear2 = finder.castView(view, R.id.tv_year2, "field 'tvYear2'");
    unbinder.year2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickYear(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_year3, "field 'tvYear3' and method 'clickYear'");
    target.tvYear3 = finder.castView(view, R.id.tv_year3, "field 'tvYear3'");
    unbinder.year3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickYear(p0);
      }
    });
    // Setting a listener makes the panel clickable, so taps on it are handled here instead of
    // reaching the views beneath it.
    view = (View) finder.findRequiredView(source, R.id.llyt_input, "field 'llytInput' and method 'onInputClick'");
    target.llytInput = finder.castView(view, R.id.llyt_input, "field 'llytInput'");
    unbinder.inputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputClick();
      }
    });
    target.tvXseLabel = finder.castView(
            (View) finder.findRequiredView(source, R.id.tv_xse_label, "field 'tvXseLabel'"),
            R.id.tv_xse_label, "field 'tvXseLabel'");
    target.etXse = finder.castView(
            (View) finder.findRequiredView(source, R.id.et_xse, "field 'etXse'"), R.id.et_xse, "field 'etXse'");
    target.tvMleLabel = finder.castView(
            (View) finder.findRequiredView(source, R.id.tv_mle_label, "field 'tvMleLabel'"),
            R.id.tv_mle_label, "field 'tvMleLabel'");
    target.etMle = finder.castView(
            (View) finder.findRequiredView(source, R.id.et_mle, "field 'etMle'"), R.id.et_mle, "field 'etMle'");
    target.tvKllLabel = finder.castView(
            (View) finder.findRequiredView(source, R.id.tv_kll_label, "field 'tvKllLabel'"),
            R.id.tv_kll_label, "field 'tvKllLabel'");
    target.etKll = finder.castView(
            (View) finder.findRequiredView(source, R.id.et_kll, "field 'etKll'"), R.id.et_kll, "field 'etKll'");
    target.tvInputDate = finder.castView(
            (View) finder.findRequiredView(source, R.id.tv_input_date, "field 'tvInputDate'"),
            R.id.tv_input_date, "field 'tvInputDate'");
    target.tvXseSuffix = finder.castView(
            (View) finder.findRequiredView(source, R.id.tv_xse_suffix, "field 'tvXseSuffix'"),
            R.id.tv_xse_suffix, "field 'tvXseSuffix'");
    target.tvMleSuffix = finder.castView(
            (View) finder.findRequiredView(source, R.id.tv_mle_suffix, "field 'tvMleSuffix'"),
            R.id.tv_mle_suffix, "field 'tvMleSuffix'");
    target.tvKllSuffix = finder.castView(
            (View) finder.findRequiredView(source, R.id.tv_kll_suffix, "field 'tvKllSuffix'"),
            R.id.tv_kll_suffix, "field 'tvKllSuffix'");
    // Cancel and submit have no field of their own; they are looked up only to attach onClick,
    // which picks the action by the view's id.
    view = (View) finder.findRequiredView(source, R.id.bt_cancel, "method 'onClick'");
    unbinder.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.bt_submit, "method 'onClick'");
    unbinder.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Holds the activity and each view that got a click listener, so unbind can undo what bind set
   * up.
   */
  protected static class ActivityUnbinder<T extends StoreManagerReportEditActivity> implements Unbinder {
    View year1View;
    View year2View;
    View year3View;
    View inputView;
    View cancelView;
    View submitView;
    private T target;
    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulls every field bind set and detaches each listener; the view slots are read without null
     * checks, so this relies on bind having completed.
     */
    protected void unbindViews(T target) {
      target.datepicker = null;
      target.gv = null;
      year1View.setOnClickListener(null);
      target.tvYear1 = null;
      year2View.setOnClickListener(null);
      target.tvYear2 = null;
      year3View.setOnClickListener(null);
      target.tvYear3 = null;
      inputView.setOnClickListener(null);
      target.llytInput = null;
      target.tvXseLabel = null;
      target.etXse = null;
      target.tvMleLabel = null;
      target.etMle = null;
      target.tvKllLabel = null;
      target.etKll = null;
      target.tvInputDate = null;
      target.tvXseSuffix = null;
      target.tvMleSuffix = null;
      target.tvKllSuffix = null;
      cancelView.setOnClickListener(null);
      submitView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      // Read into a local so the null check and the cleanup use the same reference.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      // Clearing target makes unbind one-shot and releases the activity.
      this.target = null;
    }
  }
}
