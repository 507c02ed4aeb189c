/*
 * Binds OrderAuditingActivity's web view. bind looks up the required R.id.webview view in source,
 * casts it to X5WebView, stores it in target.webview and returns an unbinder that holds the
 * target. unbind clears the field through releaseTarget and then drops the target, so calling
 * unbind a second time throws IllegalStateException.
 */
package com.brivalio.hdsec.orderAuditing;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;
import com.ycbjie.webviewlib.X5WebView;

public class OrderAuditingActivity$$ViewBinder<T extends OrderAuditingActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);

        View view;
        view = (View) finder.findRequiredView(source, R.id.webview, "field 'webview'");
        target.webview = (X5WebView) finder.castView(view, R.id.webview, "field 'webview'");

        return unbinder;
    }

    /**
     * Protected, so a subclass can supply an unbinder of its own, for example one that releases
     * more fields in releaseTarget.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<T>(target);
    }

    protected static class ViewUnbinder<T extends OrderAuditingActivity>
            implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        protected void releaseTarget(T target) {
            target.webview = null;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            releaseTarget(target);

            this.target = null;
        }
    }
}
