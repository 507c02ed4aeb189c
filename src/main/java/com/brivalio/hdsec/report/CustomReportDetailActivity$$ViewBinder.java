/*
 * Connects the report screen's layout to its view fields, and later releases them. bind looks up
 * each required view by id in the given source, casts it and stores it on the target activity. It
 * returns an unbinder that holds the target until unbind nulls the same fields. After that, the
 * unbinder refuses a second call.
 */
package com.brivalio.hdsec.report;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class CustomReportDetailActivity$$ViewBinder<T extends com.brivalio.hdsec.report.CustomReportDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, but it is only returned once every view has been
    // found. A missing id makes findRequiredView throw, and the quoted field name appears in that
    // error.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    target.barChart = finder.castView(finder.findRequiredView(source, R.id.bar_chart, "field 'barChart'"), R.id.bar_chart, "field 'barChart'");
    target.pieChart = finder.castView(finder.findRequiredView(source, R.id.pie_chart, "field 'pieChart'"), R.id.pie_chart, "field 'pieChart'");
    target.lineChart = finder.castView(finder.findRequiredView(source, R.id.line_chart, "field 'lineChart'"), R.id.line_chart, "field 'lineChart'");
    target.tvUnit = finder.castView(finder.findRequiredView(source, R.id.tv_unit, "field 'tvUnit'"), R.id.tv_unit, "field 'tvUnit'");
    target.tvTime = finder.castView(finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
    target.llytChart = finder.castView(finder.findRequiredView(source, R.id.llyt_chart, "field 'llytChart'"), R.id.llyt_chart, "field 'llytChart'");
    target.gvLegend = finder.castView(finder.findRequiredView(source, R.id.gv_legend, "field 'gvLegend'"), R.id.gv_legend, "field 'gvLegend'");
    target.tvChartTitle = finder.castView(finder.findRequiredView(source, R.id.tv_chart_title, "field 'tvChartTitle'"), R.id.tv_chart_title, "field 'tvChartTitle'");
    target.rv = finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
    target.header = finder.castView(finder.findRequiredView(source, R.id.header, "field 'header'"), R.id.header, "field 'header'");
    target.rlytContainer = finder.castView(finder.findRequiredView(source, R.id.rlyt_container, "field 'rlytContainer'"), R.id.rlyt_container, "field 'rlytContainer'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply its own unbinder, for example one that overrides
   * clearFields to release more fields.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends com.brivalio.hdsec.report.CustomReportDetailActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks that unbind already ran. A repeated call fails loudly instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Dropping the reference lets the activity be collected once its views are released.
      target = null;
    }

    protected void clearFields(T target) {
      target.barChart = null;
      target.pieChart = null;
      target.lineChart = null;
      target.tvUnit = null;
      target.tvTime = null;
      target.llytChart = null;
      target.gvLegend = null;
      target.tvChartTitle = null;
      target.rv = null;
      target.header = null;
      target.rlytContainer = null;
    }
  }
}
