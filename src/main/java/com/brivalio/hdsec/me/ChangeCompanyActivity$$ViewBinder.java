/*
 * Binds the three views that ChangeCompanyActivity uses (the list, its header and the company name
 * label) and clears them again. bind fetches each view by resource id, casts it into its field and
 * returns an unbinder that holds the activity. unbind nulls those fields and then its own
 * reference.
 */
package com.brivalio.hdsec.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class ChangeCompanyActivity$$ViewBinder<T extends ChangeCompanyActivity> implements ViewBinder<T> {

    /** Simple helper for binding and unbinding the target. */
    protected static class ActivityUnbinder<T extends ChangeCompanyActivity> implements Unbinder {
        private T target;

        protected ActivityUnbinder(T target) {
            this.target = target;
        }

        /**
         * Must stay in step with bind and clear every field that bind sets.
         */
        protected void releaseFields(T target) {
            target.rv = null;
            target.header = null;
            target.tvCompanyname = null;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // Throws on a second call, because the first call nulls the held activity.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            releaseFields(target);
            this.target = null;
        }
    }

    /**
     * A subclass can override this to release extra fields through its own unbinder.
     */
    protected ActivityUnbinder<T> createUnbinder(T target) {
        return new ActivityUnbinder<>(target);
    }

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        ActivityUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
        target.rv = finder.castView(view, R.id.rv, "field 'rv'");
        view = finder.findRequiredView(source, R.id.header, "field 'header'");
        target.header = finder.castView(view, R.id.header, "field 'header'");
        view = finder.findRequiredView(source, R.id.tv_companyname, "field 'tvCompanyname'");
        target.tvCompanyname = finder.castView(view, R.id.tv_companyname, "field 'tvCompanyname'");
        return unbinder;
    }
}
