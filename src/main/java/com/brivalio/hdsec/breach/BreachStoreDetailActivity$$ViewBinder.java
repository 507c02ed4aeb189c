/*
 * Binds the store detail activity's view fields to views looked up by resource id in the source,
 * and wires six clickable views to the activity's one onClick handler. bind() fills each target
 * field in turn and records each clickable view on a ViewUnbinder, then returns that unbinder. A
 * later unbind() nulls the same fields and removes the listeners through the recorded views. The
 * unbinder keeps the target only until unbind, so unbind may run just once; a second call throws.
 */
package com.brivalio.hdsec.breach;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * The type bound lets bind() write straight into the activity's package-visible fields, so every
 * field named here must stay non-private on BreachStoreDetailActivity.
 */
public class BreachStoreDetailActivity$$ViewBinder<T extends com.brivalio.hdsec.breach.BreachStoreDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each click view can be recorded on it as
    // soon as its listener is set.
    com.brivalio.hdsec.breach.BreachStoreDetailActivity$$ViewBinder.ViewUnbinder<T> unbinder = createUnbinder(target);
    // One local is reused for every lookup; it holds whichever view was looked up last, and the
    // click blocks below depend on that.
    View view;
    // Each field takes two calls. findRequiredView fails with the quoted description if the id is
    // absent from source, and castView converts the view to the field's declared type.
    view = finder.findRequiredView(source, 2131297865, "field 'rlytChart'");
    target.rlytChart = finder.castView(view, 2131297865, "field 'rlytChart'");
    view = finder.findRequiredView(source, 2131297151, "field 'lineview'");
    target.lineview = finder.castView(view, 2131297151, "field 'lineview'");
    view = finder.findRequiredView(source, 2131297546, "field 'rangeseekbar'");
    target.rangeseekbar = finder.castView(view, 2131297546, "field 'rangeseekbar'");
    view = finder.findRequiredView(source, 2131298508, "field 'tvShopName'");
    target.tvShopName = finder.castView(view, 2131298508, "field 'tvShopName'");
    view = finder.findRequiredView(source, 2131298509, "field 'tvShopName2'");
    target.tvShopName2 = finder.castView(view, 2131298509, "field 'tvShopName2'");
    view = finder.findRequiredView(source, 2131298640, "field 'tvYesterdaySaleNum'");
    target.tvYesterdaySaleNum = finder.castView(view, 2131298640, "field 'tvYesterdaySaleNum'");
    view = finder.findRequiredView(source, 2131298478, "field 'tvSaleCount'");
    target.tvSaleCount = finder.castView(view, 2131298478, "field 'tvSaleCount'");
    view = finder.findRequiredView(source, 2131298551, "field 'tvTarget'");
    target.tvTarget = finder.castView(view, 2131298551, "field 'tvTarget'");
    view = finder.findRequiredView(source, 2131298552, "field 'tvTargetLabel'");
    target.tvTargetLabel = finder.castView(view, 2131298552, "field 'tvTargetLabel'");
    view = finder.findRequiredView(source, 2131298267, "field 'tvGrossMargin'");
    target.tvGrossMargin = finder.castView(view, 2131298267, "field 'tvGrossMargin'");
    view = finder.findRequiredView(source, 2131298305, "field 'tvKl'");
    target.tvKl = finder.castView(view, 2131298305, "field 'tvKl'");
    view = finder.findRequiredView(source, 2131298553, "field 'tvTargetPercent'");
    target.tvTargetPercent = finder.castView(view, 2131298553, "field 'tvTargetPercent'");
    view = finder.findRequiredView(source, 2131297476, "field 'pbTargetPercent'");
    target.pbTargetPercent = finder.castView(view, 2131297476, "field 'pbTargetPercent'");
    view = finder.findRequiredView(source, 2131298567, "field 'tvTimePercent'");
    target.tvTimePercent = finder.castView(view, 2131298567, "field 'tvTimePercent'");
    view = finder.findRequiredView(source, 2131297477, "field 'pbTimePercent'");
    target.pbTimePercent = finder.castView(view, 2131297477, "field 'pbTimePercent'");
    view = finder.findRequiredView(source, 2131297894, "field 'rlytMlDisable'");
    target.rlytMlDisable = finder.castView(view, 2131297894, "field 'rlytMlDisable'");
    // The description names both the field and the method, so a missing view reports both bindings
    // that depend on it.
    view = finder.findRequiredView(source, 2131297893, "field 'rlytMl' and method 'onClick'");
    target.rlytMl = finder.castView(view, 2131297893, "field 'rlytMl'");
    // The view is also kept on the unbinder because target.rlytMl is nulled during unbind, yet its
    // listener still has to be cleared from this same view.
    unbinder.rlytMlClickView = view;
    // Butter Knife's debouncing listener drops repeat clicks that arrive too close together; the
    // clicked view goes to target.onClick, which branches on its id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131297068, "field 'ivSaleStatus'");
    target.ivSaleStatus = finder.castView(view, 2131297068, "field 'ivSaleStatus'");
    view = finder.findRequiredView(source, 2131298487, "field 'tvSalePercent'");
    target.tvSalePercent = finder.castView(view, 2131298487, "field 'tvSalePercent'");
    view = finder.findRequiredView(source, 2131298133, "field 'tv60daySaleMoney'");
    target.tv60daySaleMoney = finder.castView(view, 2131298133, "field 'tv60daySaleMoney'");
    view = finder.findRequiredView(source, 2131297019, "field 'ivKeliuStatus'");
    target.ivKeliuStatus = finder.castView(view, 2131297019, "field 'ivKeliuStatus'");
    view = finder.findRequiredView(source, 2131298304, "field 'tvKeliuPercent'");
    target.tvKeliuPercent = finder.castView(view, 2131298304, "field 'tvKeliuPercent'");
    view = finder.findRequiredView(source, 2131298132, "field 'tv60dayPassengerFlow'");
    target.tv60dayPassengerFlow = finder.castView(view, 2131298132, "field 'tv60dayPassengerFlow'");
    view = finder.findRequiredView(source, 2131297033, "field 'ivMlStatus'");
    target.ivMlStatus = finder.castView(view, 2131297033, "field 'ivMlStatus'");
    view = finder.findRequiredView(source, 2131298342, "field 'tvMlPercent'");
    target.tvMlPercent = finder.castView(view, 2131298342, "field 'tvMlPercent'");
    view = finder.findRequiredView(source, 2131298131, "field 'tv60dayMl'");
    target.tv60dayMl = finder.castView(view, 2131298131, "field 'tv60dayMl'");
    view = finder.findRequiredView(source, 2131297018, "field 'ivKdjStatus'");
    target.ivKdjStatus = finder.castView(view, 2131297018, "field 'ivKdjStatus'");
    view = finder.findRequiredView(source, 2131298301, "field 'tvKdjPercent'");
    target.tvKdjPercent = finder.castView(view, 2131298301, "field 'tvKdjPercent'");
    view = finder.findRequiredView(source, 2131298130, "field 'tv60dayKdj'");
    target.tv60dayKdj = finder.castView(view, 2131298130, "field 'tv60dayKdj'");
    // Same pattern as rlytMl: a bound field and a click listener on one view.
    view = finder.findRequiredView(source, 2131297909, "field 'rlytSale' and method 'onClick'");
    target.rlytSale = finder.castView(view, 2131297909, "field 'rlytSale'");
    unbinder.rlytSaleClickView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131298041, "field 'sv'");
    target.sv = finder.castView(view, 2131298041, "field 'sv'");
    view = finder.findRequiredView(source, 2131298536, "field 'tvStoreRank'");
    target.tvStoreRank = finder.castView(view, 2131298536, "field 'tvStoreRank'");
    view = finder.findRequiredView(source, 2131298522, "field 'tvSkuRank'");
    target.tvSkuRank = finder.castView(view, 2131298522, "field 'tvSkuRank'");
    view = finder.findRequiredView(source, 2131297265, "field 'llytMl2'");
    target.llytMl2 = finder.castView(view, 2131297265, "field 'llytMl2'");
    view = finder.findRequiredView(source, 2131297895, "field 'rlytMlDisable2'");
    target.rlytMlDisable2 = finder.castView(view, 2131297895, "field 'rlytMlDisable2'");
    view = finder.findRequiredView(source, 2131298486, "field 'tvSaleNumYesterday'");
    target.tvSaleNumYesterday = finder.castView(view, 2131298486, "field 'tvSaleNumYesterday'");
    view = finder.findRequiredView(source, 2131298485, "field 'tvSaleNum'");
    target.tvSaleNum = finder.castView(view, 2131298485, "field 'tvSaleNum'");
    // This view is bound only for its click, so no target field is set and the unbinder's
    // reference is the only one kept.
    view = finder.findRequiredView(source, 2131297335, "method 'onClick'");
    unbinder.staffRankClickView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131297330, "method 'onClick'");
    unbinder.skuRankClickView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131297340, "method 'onClick'");
    unbinder.storeRankClickView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131297320, "method 'onClick'");
    unbinder.switchStoreClickView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The caller holds this unbinder and calls unbind() once it is done with the views.
    return unbinder;
  }

  /**
   * Subclasses can override this hook to return their own ViewUnbinder, for example one that adds
   * more bindings to unbindViews.
   */
  protected com.brivalio.hdsec.breach.BreachStoreDetailActivity$$ViewBinder.ViewUnbinder<T> createUnbinder(T target) {
    return new com.brivalio.hdsec.breach.BreachStoreDetailActivity$$ViewBinder.ViewUnbinder(target);
  }

  /**
   * Holds the target and the six click views between bind() and unbind(), so the listeners can be
   * removed even after the target fields are cleared.
   */
  protected static class ViewUnbinder<T extends com.brivalio.hdsec.breach.BreachStoreDetailActivity> implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind(); a null value means the bindings were already
     * cleared.
     */
    private T target;

    /**
     * Each ClickView field is assigned in bind() right after its listener is set and read only in
     * unbindViews.
     */
    View rlytMlClickView;

    View rlytSaleClickView;

    View staffRankClickView;

    View skuRankClickView;

    View storeRankClickView;

    View switchStoreClickView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears in the same order that bind() assigned, removing each listener beside its field so
     * that no click can reach the activity after unbind.
     */
    protected void unbindViews(T target) {
      target.rlytChart = null;
      target.lineview = null;
      target.rangeseekbar = null;
      target.tvShopName = null;
      target.tvShopName2 = null;
      target.tvYesterdaySaleNum = null;
      target.tvSaleCount = null;
      target.tvTarget = null;
      target.tvTargetLabel = null;
      target.tvGrossMargin = null;
      target.tvKl = null;
      target.tvTargetPercent = null;
      target.pbTargetPercent = null;
      target.tvTimePercent = null;
      target.pbTimePercent = null;
      target.rlytMlDisable = null;
      // The listener is removed through the saved view, because target.rlytMl is nulled on the
      // next line.
      rlytMlClickView.setOnClickListener(null);
      target.rlytMl = null;
      target.ivSaleStatus = null;
      target.tvSalePercent = null;
      target.tv60daySaleMoney = null;
      target.ivKeliuStatus = null;
      target.tvKeliuPercent = null;
      target.tv60dayPassengerFlow = null;
      target.ivMlStatus = null;
      target.tvMlPercent = null;
      target.tv60dayMl = null;
      target.ivKdjStatus = null;
      target.tvKdjPercent = null;
      target.tv60dayKdj = null;
      rlytSaleClickView.setOnClickListener(null);
      target.rlytSale = null;
      target.sv = null;
      target.tvStoreRank = null;
      target.tvSkuRank = null;
      target.llytMl2 = null;
      target.rlytMlDisable2 = null;
      target.tvSaleNumYesterday = null;
      target.tvSaleNum = null;
      // The four rank and store rows never had target fields, so only their listeners need
      // clearing.
      staffRankClickView.setOnClickListener(null);
      skuRankClickView.setOnClickListener(null);
      storeRankClickView.setOnClickListener(null);
      switchStoreClickView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind() finds target null and throws rather than touching views that were
      // already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      // The target is dropped only after unbindViews returns; if clearing throws, target stays
      // set.
      this.target = null;
    }
  }
}
