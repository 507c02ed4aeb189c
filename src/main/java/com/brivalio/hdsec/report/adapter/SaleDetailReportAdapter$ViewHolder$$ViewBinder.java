/*
 * Binds the seven views of a sales-detail report row: the name text, plus a rank text and a figure
 * text for each of the first, middle and last columns. bind looks each view up by id as required
 * and casts it into the matching field of the target holder. The returned unbinder nulls all seven
 * fields on unbind. A missing view stops bind at that lookup.
 */
package com.brivalio.hdsec.report.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

import me.grantland.widget.AutofitTextView;

public class SaleDetailReportAdapter$ViewHolder$$ViewBinder<T extends SaleDetailReportAdapter.ViewHolder> implements ViewBinder<T> {
    /** Creates a unique Unbinder for given target */
    protected SaleDetailReportUnbinder<T> createUnbinder(T target) {
        return new SaleDetailReportUnbinder<T>(target);
    }

    /**
     * The rank fields receive AutofitTextView instances, and castView casts to each field's
     * declared type, so a layout view of another type with one of these ids fails here.
     */
    public Unbinder bind(final Finder finder, final T target, Object source) {
        SaleDetailReportUnbinder<T> unbinder = createUnbinder(target);
        target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.tvRankFirst = finder.castView(finder.findRequiredView(source, R.id.tv_rank_first, "field 'tvRankFirst'"), R.id.tv_rank_first, "field 'tvRankFirst'");
        target.tvSaleFirst = finder.castView(finder.findRequiredView(source, R.id.tv_sale_first, "field 'tvSaleFirst'"), R.id.tv_sale_first, "field 'tvSaleFirst'");
        target.tvRankMiddle = finder.castView(finder.findRequiredView(source, R.id.tv_rank_middle, "field 'tvRankMiddle'"), R.id.tv_rank_middle, "field 'tvRankMiddle'");
        target.tvSaleMiddle = finder.castView(finder.findRequiredView(source, R.id.tv_sale_middle, "field 'tvSaleMiddle'"), R.id.tv_sale_middle, "field 'tvSaleMiddle'");
        target.tvRankLast = finder.castView(finder.findRequiredView(source, R.id.tv_rank_last, "field 'tvRankLast'"), R.id.tv_rank_last, "field 'tvRankLast'");
        target.tvSaleLast = finder.castView(finder.findRequiredView(source, R.id.tv_sale_last, "field 'tvSaleLast'"), R.id.tv_sale_last, "field 'tvSaleLast'");
        return unbinder;
    }

    protected static class SaleDetailReportUnbinder<T extends SaleDetailReportAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected SaleDetailReportUnbinder(T target) {
            this.target = target;
        }

        /**
         * Nulls exactly the fields that bind sets, so the holder keeps no references to the row
         * views afterwards.
         */
        protected void releaseViews(T target) {
            target.tvName = null;
            target.tvRankFirst = null;
            target.tvSaleFirst = null;
            target.tvRankMiddle = null;
            target.tvSaleMiddle = null;
            target.tvRankLast = null;
            target.tvSaleLast = null;
        }

        @Override
        public final void unbind() {
            // target is cleared after release, so a repeated call throws instead of releasing
            // again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            releaseViews(target);
            target = null;
        }
    }
}
