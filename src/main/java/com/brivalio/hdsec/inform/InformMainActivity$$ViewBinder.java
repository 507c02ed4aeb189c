/*
 * Binds the spinner and container views of an InformMainActivity by id and returns an unbinder
 * that clears them. bind finds each required view in the source through the Finder, casts it and
 * assigns it to the target's field. The unbinder holds the target until unbind, which nulls both
 * fields through releaseViews and then drops its own reference, so a second unbind call throws.
 */
package com.brivalio.hdsec.inform;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class InformMainActivity$$ViewBinder<T extends InformMainActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        MainUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.spinner, "field 'mSpinner'");
        target.mSpinner = finder.castView(view, R.id.spinner, "field 'mSpinner'");
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = finder.castView(view, R.id.container, "field 'container'");
        return unbinder;
    }

    /**
     * Protected so that a subclass can return a MainUnbinder subclass whose releaseViews clears
     * more fields.
     */
    protected MainUnbinder<T> createUnbinder(T target) {
        return new MainUnbinder<T>(target);
    }

    protected static class MainUnbinder<T extends InformMainActivity> implements Unbinder {
        private T target;

        protected MainUnbinder(T target) {
            this.target = target;
        }

        protected void releaseViews(T target) {
            target.mSpinner = null;
            target.container = null;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            if (null == target) throw new IllegalStateException("Bindings already cleared.");
            releaseViews(target);
            this.target = null;
        }
    }
}
