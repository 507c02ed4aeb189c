/*
 * Binds the material screen's web view and title text view onto TrainMaterialActivity and returns
 * an unbinder that clears both. Unlike the list binders, both views are looked up with
 * findOptionalView and no description before casting. createUnbinder builds the ActivityUnbinder,
 * so a subclass can supply its own and release more fields.
 */
package com.brivalio.hdsec.train;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ycbjie.webviewlib.X5WebView;

public class TrainMaterialActivity$$ViewBinder<T extends TrainMaterialActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        ActivityUnbinder unbinder = this.createUnbinder(target);
        View view;
        view = (View)finder.findOptionalView(source, 2131298704, (String)null);
        target.webView = (X5WebView)finder.castView(view, 2131298704, "field \'webView\'");
        view = (View)finder.findOptionalView(source, 2131298558, (String)null);
        target.tvText = (TextView)finder.castView(view, 2131298558, "field \'tvText\'");
        return unbinder;
    }

    protected ActivityUnbinder<T> createUnbinder(T target) {
        return new ActivityUnbinder(target);
    }

    protected static class ActivityUnbinder<T extends TrainMaterialActivity> implements Unbinder {
        private T target;

        protected ActivityUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means unbind already ran, so a repeat call throws rather than
            // releasing the fields twice.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.releaseFields((T)this.target);
                this.target = null;
            }
        }

        /**
         * Runs once, before target is dropped, and nulls both bound views so the activity no
         * longer holds them.
         */
        protected void releaseFields(T target) {
            target.webView = null;
            target.tvText = null;
        }
    }
}
