/*
 * Binds the three views of a category-share row: the bar view, the percent text and the category
 * name. bind looks each one up by id as required. The bar is stored as a plain View without a
 * cast, and the two texts are cast to their field types. The returned unbinder later nulls all
 * three fields.
 */
package com.brivalio.hdsec.report.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class StoreManagerReportNowCategoryAdapter$ViewHolder$$ViewBinder<T extends StoreManagerReportNowCategoryAdapter.ViewHolder> implements ViewBinder<T> {
    /** Creates a unique Unbinder for given target */
    protected StoreManagerNowCategoryUnbinder<T> createUnbinder(T target) {
        return new StoreManagerNowCategoryUnbinder<T>(target);
    }

    public Unbinder bind(final Finder finder, final T target, Object source) {
        StoreManagerNowCategoryUnbinder<T> unbinder = createUnbinder(target);
        // viewPercent is declared as a plain View, so no castView is needed and any view type with
        // this id fits.
        target.viewPercent = finder.findRequiredView(source, R.id.view_percent, "field 'viewPercent'");
        target.tvPercent = finder.castView(finder.findRequiredView(source, R.id.tv_percent, "field 'tvPercent'"), R.id.tv_percent, "field 'tvPercent'");
        target.tvCategoryName = finder.castView(finder.findRequiredView(source, R.id.tv_category_name, "field 'tvCategoryName'"), R.id.tv_category_name, "field 'tvCategoryName'");
        return unbinder;
    }

    protected static class StoreManagerNowCategoryUnbinder<T extends StoreManagerReportNowCategoryAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected StoreManagerNowCategoryUnbinder(T target) {
            this.target = target;
        }

        /**
         * Clears the same three fields that bind filled.
         */
        protected void releaseViews(T target) {
            target.viewPercent = null;
            target.tvPercent = null;
            target.tvCategoryName = null;
        }

        @Override
        public final void unbind() {
            // Only the first unbind releases the views; later calls throw because target has been
            // set to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            releaseViews(target);
            target = null;
        }
    }
}
