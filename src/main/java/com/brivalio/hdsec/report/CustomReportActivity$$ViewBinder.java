/*
 * Connects CustomReportActivity's rv field to the view with id rv and releases it later. bind
 * looks the view up through the Finder as a required view, assigns it, and returns an unbinder
 * that keeps the activity until unbind clears the field.
 */
package com.brivalio.hdsec.report;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class CustomReportActivity$$ViewBinder<T extends CustomReportActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        ActivityUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
        target.rv = finder.castView(view, R.id.rv, "field 'rv'");
        return unbinder;
    }

    /**
     * This protected hook lets a subclass binder supply its own unbinder, which can override
     * clearViews.
     */
    protected ActivityUnbinder<T> createUnbinder(T target) {
        return new ActivityUnbinder<>(target);
    }

    protected static class ActivityUnbinder<T extends CustomReportActivity> implements Unbinder {
        private T target;

        protected ActivityUnbinder(T target) {
            this.target = target;
        }

        protected void clearViews(T target) {
            target.rv = null;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // A second call finds target already nulled and throws, so each unbinder works only
            // once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearViews(target);
            this.target = null;
        }
    }
}
