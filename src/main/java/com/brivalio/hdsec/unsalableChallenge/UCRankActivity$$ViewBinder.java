/*
 * Fills UCRankActivity's view fields from a layout source and wires its click handlers, then
 * returns an unbinder that undoes both. bind looks up each required view by id, casts it to the
 * field's type where needed and stores it on the target. Six clickable views also get a
 * DebouncingOnClickListener that forwards to saleSwitch or onClick. Those six views are recorded
 * on the ViewUnbinder so that unbind, allowed once, can detach their listeners and null every
 * field.
 */
package com.brivalio.hdsec.unsalableChallenge;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class UCRankActivity$$ViewBinder<T extends UCRankActivity> implements ViewBinder<T> {
  /**
   * The unbinder is created first so each clickable view can be recorded on it as soon as its
   * listener is attached. Each description string names the field or method being bound, so a
   * failed lookup or cast can report which binding broke.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView locates the view under the id, and castView converts it to the field's
    // declared type.
    target.tvBusName = finder.castView(finder.findRequiredView(source, R.id.tv_bus_name, "field 'tvBusName'"), R.id.tv_bus_name, "field 'tvBusName'");
    target.tvRankNo = finder.castView(finder.findRequiredView(source, R.id.tv_rank_no, "field 'tvRankNo'"), R.id.tv_rank_no, "field 'tvRankNo'");
    target.tvSummary = finder.castView(finder.findRequiredView(source, R.id.tv_summary, "field 'tvSummary'"), R.id.tv_summary, "field 'tvSummary'");
    target.etSearch = finder.castView(finder.findRequiredView(source, R.id.et_search, "field 'etSearch'"), R.id.et_search, "field 'etSearch'");
    target.tvCount = finder.castView(finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'"), R.id.tv_count, "field 'tvCount'");
    target.ivCount = finder.castView(finder.findRequiredView(source, R.id.iv_count, "field 'ivCount'"), R.id.iv_count, "field 'ivCount'");
    target.tvMoney = finder.castView(finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'"), R.id.tv_money, "field 'tvMoney'");
    target.ivMoney = finder.castView(finder.findRequiredView(source, R.id.iv_money, "field 'ivMoney'"), R.id.iv_money, "field 'ivMoney'");
    target.lv = finder.castView(finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
    target.tvOne = finder.castView(finder.findRequiredView(source, R.id.tv_one, "field 'tvOne'"), R.id.tv_one, "field 'tvOne'");
    target.tvTwo = finder.castView(finder.findRequiredView(source, R.id.tv_two, "field 'tvTwo'"), R.id.tv_two, "field 'tvTwo'");
    // viewLine is stored exactly as found, with no castView step; indicatorDaySale and
    // indicatorSkuSale below are handled the same way.
    target.viewLine = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.llytSearch = finder.castView(finder.findRequiredView(source, R.id.llyt_search, "field 'llytSearch'"), R.id.llyt_search, "field 'llytSearch'");
    target.tvNodata = finder.castView(finder.findRequiredView(source, R.id.tv_nodata, "field 'tvNodata'"), R.id.tv_nodata, "field 'tvNodata'");
    View view;
    // One lookup serves both the tvDaySale field and the saleSwitch handler, so the description
    // names both.
    view = finder.findRequiredView(source, R.id.tv_day_sale, "field 'tvDaySale' and method 'saleSwitch'");
    target.tvDaySale = finder.castView(view, R.id.tv_day_sale, "field 'tvDaySale'");
    // The view is kept here, apart from the target field, so reset can remove this listener later.
    unbinder.daySaleClickView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a fast double
    // tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The day tab and the SKU tab both call saleSwitch, so the view passed in is what
        // separates them.
        target.saleSwitch(p0);
      }
    });
    target.indicatorDaySale = finder.findRequiredView(source, R.id.indicator_day_sale, "field 'indicatorDaySale'");
    view = finder.findRequiredView(source, R.id.tv_sku_sale, "field 'tvSkuSale' and method 'saleSwitch'");
    target.tvSkuSale = finder.castView(view, R.id.tv_sku_sale, "field 'tvSkuSale'");
    unbinder.skuSaleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saleSwitch(p0);
      }
    });
    target.indicatorSkuSale = finder.findRequiredView(source, R.id.indicator_sku_sale, "field 'indicatorSkuSale'");
    target.llytSwitch = finder.castView(finder.findRequiredView(source, R.id.llyt_switch, "field 'llytSwitch'"), R.id.llyt_switch, "field 'llytSwitch'");
    // The search button, the two sort headers and the store switch have no field. Their views are
    // held only on the unbinder so their listeners can be cleared.
    view = finder.findRequiredView(source, R.id.tv_search, "method 'onClick'");
    unbinder.searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llyt_money, "method 'onClick'");
    unbinder.moneySortClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llyt_count, "method 'onClick'");
    unbinder.countSortClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.switch_store, "method 'onClick'");
    unbinder.switchStoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * This protected hook lets a subclass return its own ViewUnbinder, for example one whose reset
   * clears extra bindings.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  /**
   * Holds the target and the six views that carry click listeners. It keeps that state until
   * unbind runs.
   */
  protected static class ViewUnbinder<T extends UCRankActivity> implements Unbinder {
    private T target;

    View daySaleClickView;

    View skuSaleClickView;

    View searchClickView;

    View moneySortClickView;

    View countSortClickView;

    View switchStoreClickView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is null only after a first unbind, so a second call throws instead of touching
      // cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // reset runs while target is still set. target is nulled afterwards, which also marks this
      // unbinder as used.
      reset(target);
      target = null;
    }

    protected void reset(T target) {
      target.tvBusName = null;
      target.tvRankNo = null;
      target.tvSummary = null;
      target.etSearch = null;
      target.tvCount = null;
      target.ivCount = null;
      target.tvMoney = null;
      target.ivMoney = null;
      target.lv = null;
      target.tvOne = null;
      target.tvTwo = null;
      target.viewLine = null;
      target.llytSearch = null;
      target.tvNodata = null;
      // Each listener is removed before its view reference is dropped, so the view can no longer
      // call back into the activity after unbinding.
      daySaleClickView.setOnClickListener(null);
      daySaleClickView = null;
      target.tvDaySale = null;
      target.indicatorDaySale = null;
      skuSaleClickView.setOnClickListener(null);
      skuSaleClickView = null;
      target.tvSkuSale = null;
      target.indicatorSkuSale = null;
      target.llytSwitch = null;
      searchClickView.setOnClickListener(null);
      searchClickView = null;
      moneySortClickView.setOnClickListener(null);
      moneySortClickView = null;
      countSortClickView.setOnClickListener(null);
      countSortClickView = null;
      switchStoreClickView.setOnClickListener(null);
      switchStoreClickView = null;
    }
  }
}
