/*
 * Binds the six views of a StoreRankSummaryAdapter.ViewHolder by id, casts them into its fields
 * and returns an Unbinder that clears those same fields. bind must run first. The returned
 * unbinder nulls the six fields on its first unbind and throws on any later call.
 */
package com.brivalio.hdsec.report.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class StoreRankSummaryAdapter$ViewHolder$$ViewBinder<T extends StoreRankSummaryAdapter.ViewHolder> implements ViewBinder<T> {
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source; the quoted field name is used in
    // that error message.
    view = finder.findRequiredView(source, R.id.tv_target, "field 'tvTarget'");
    target.tvTarget = finder.castView(view, R.id.tv_target, "field 'tvTarget'");
    view = finder.findRequiredView(source, R.id.tv_sale, "field 'tvSale'");
    target.tvSale = finder.castView(view, R.id.tv_sale, "field 'tvSale'");
    view = finder.findRequiredView(source, R.id.tv_rank, "field 'tvRank'");
    target.tvRank = finder.castView(view, R.id.tv_rank, "field 'tvRank'");
    view = finder.findRequiredView(source, R.id.tv_rank_vary, "field 'tvRankVary'");
    target.tvRankVary = finder.castView(view, R.id.tv_rank_vary, "field 'tvRankVary'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'");
    target.tvScore = finder.castView(view, R.id.tv_score, "field 'tvScore'");
    view = finder.findRequiredView(source, R.id.iv_lock, "field 'ivLock'");
    target.ivLock = finder.castView(view, R.id.iv_lock, "field 'ivLock'");
    return viewBinding;
  }

  /**
   * Holds the bound holder until unbind so that its fields can be reset; a null target marks the
   * bindings as already released.
   */
  protected static class ViewUnbinder<T extends StoreRankSummaryAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind finds target already null and throws instead of passing silently.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      clearViews(target);
      target = null;
    }

    /**
     * Must null the same six fields that bind assigned; it is protected so a subclass can clear
     * more.
     */
    protected void clearViews(T target) {
      target.tvTarget = null;
      target.tvSale = null;
      target.tvRank = null;
      target.tvRankVary = null;
      target.tvScore = null;
      target.ivLock = null;
    }
  }
}
