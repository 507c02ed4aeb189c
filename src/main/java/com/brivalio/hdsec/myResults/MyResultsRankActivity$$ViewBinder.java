/*
 * Binds three required views of MyResultsRankActivity into its fields by id, and returns an
 * unbinder that clears them later. bind looks each view up with findRequiredView, casts it to the
 * field's type and assigns it. The unbinder keeps the target only until its first unbind, so the
 * fields can be cleared just once.
 */
package com.brivalio.hdsec.myResults;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class MyResultsRankActivity$$ViewBinder<T extends MyResultsRankActivity> implements ViewBinder<T>
{

    protected ActivityUnbinder<T> createUnbinder(T target)
    {
        return new ActivityUnbinder<T>(target);
    }

    @Override
    public Unbinder bind(Finder finder, T target,
            Object source)
    {
        ActivityUnbinder<T> unbinder = createUnbinder(target);

        View view;

        view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
        target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
        view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
        target.rv = finder.castView(view, R.id.rv, "field 'rv'");
        view = finder.findRequiredView(source, R.id.tv_nodata, "field 'tvNoData'");
        target.tvNoData = finder.castView(view, R.id.tv_nodata, "field 'tvNoData'");

        return unbinder;
    }

    protected static class ActivityUnbinder<T extends MyResultsRankActivity> implements Unbinder
    {
        private T target;

        protected ActivityUnbinder(T target)
        {
            this.target = target;
        }

        @Override
        public final void unbind()
        {
            // The first unbind nulls target after clearing the views, so any later call lands
            // here.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");

            unbindViews(target);

            target = null;
        }

        protected void unbindViews(T target)
        {
            target.etSearch = null;
            target.rv = null;
            target.tvNoData = null;
        }
    }
}
