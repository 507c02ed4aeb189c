package com.brivalio.hdsec.report;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class CustomReportDetailActivity$$ViewBinder<T extends com.brivalio.hdsec.report.CustomReportDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    target.barChart = finder.castView(finder.findRequiredView(source, R.id.barChart, "field 'barChart'"), R.id.barChart, "field 'barChart'");
    target.pieChart = finder.castView(finder.findRequiredView(source, R.id.pieChart, "field 'pieChart'"), R.id.pieChart, "field 'pieChart'");
    target.lineChart = finder.castView(finder.findRequiredView(source, R.id.lineChart, "field 'lineChart'"), R.id.lineChart, "field 'lineChart'");
    target.tvUnit = finder.castView(finder.findRequiredView(source, R.id.tvUnit, "field 'tvUnit'"), R.id.tvUnit, "field 'tvUnit'");
    target.tvTime = finder.castView(finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'"), R.id.tvTime, "field 'tvTime'");
    target.llytChart = finder.castView(finder.findRequiredView(source, R.id.llytChart, "field 'llytChart'"), R.id.llytChart, "field 'llytChart'");
    target.gvLegend = finder.castView(finder.findRequiredView(source, R.id.gvLegend, "field 'gvLegend'"), R.id.gvLegend, "field 'gvLegend'");
    target.tvChartTitle = finder.castView(finder.findRequiredView(source, R.id.tvChartTitle, "field 'tvChartTitle'"), R.id.tvChartTitle, "field 'tvChartTitle'");
    target.rv = finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
    target.header = finder.castView(finder.findRequiredView(source, R.id.header, "field 'header'"), R.id.header, "field 'header'");
    target.rlytContainer = finder.castView(finder.findRequiredView(source, R.id.rlytContainer, "field 'rlytContainer'"), R.id.rlytContainer, "field 'rlytContainer'");
    return unbinder;
  }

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
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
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
