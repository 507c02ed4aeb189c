/*
 * Binds and releases the single text view of an auto-complete row holder. bind looks up the
 * required view R.id.tv in the source, casts it into target.tv and returns an unbinder that holds
 * the same target. Calling unbind on that unbinder nulls the field, and it can do so only once per
 * bind.
 */
package com.brivalio.hdsec.report.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class CustomReportQueryAutoCompleteAdapter$ViewHolder$$ViewBinder<T extends CustomReportQueryAutoCompleteAdapter.ViewHolder> implements ViewBinder<T> {
    /** Creates a unique Unbinder for given target */
    protected CustomReportUnbinder<T> createUnbinder(T target) {
        return new CustomReportUnbinder<T>(target);
    }

    /**
     * The lookup is required, so the finder fails here if R.id.tv is absent or not a TextView. The
     * unbinder is created first and holds the same target that gets filled.
     */
    public Unbinder bind(final Finder finder, final T target, Object source) {
        CustomReportUnbinder<T> unbinder = createUnbinder(target);
        target.tv = finder.castView(finder.findRequiredView(source, R.id.tv, "field 'tv'"), R.id.tv, "field 'tv'");
        return unbinder;
    }

    protected static class CustomReportUnbinder<T extends CustomReportQueryAutoCompleteAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected CustomReportUnbinder(T target) {
            this.target = target;
        }

        protected void releaseViews(T target) {
            target.tv = null;
        }

        @Override
        public final void unbind() {
            // A second unbind finds target already null and throws, so each unbinder releases its
            // views at most once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            releaseViews(target);
            target = null;
        }
    }
}
