/*
 * Sets AlterIndexActivity's lvOne and lvTwo from a source through Finder and returns an Unbinder
 * that nulls both fields again.
 */
package com.brivalio.hdsec.index;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class AlterIndexActivity$$ViewBinder<T extends AlterIndexActivity> implements ViewBinder<T> {

    protected AlterIndexActivity$$ViewBinder.ActivityUnbinder<T> createUnbinder(T target) {
        return new AlterIndexActivity$$ViewBinder.ActivityUnbinder(target);
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        AlterIndexActivity$$ViewBinder.ActivityUnbinder unbinder = this.createUnbinder(target);
        // findOptionalView is used for both lists, so neither view is required to exist in the
        // source.
        target.lvOne = (ListView)finder.castView((View)finder.findOptionalView(source, 2131297389, (String)null), 2131297389, "field \'lvOne\'");
        target.lvTwo = (ListView)finder.castView((View)finder.findOptionalView(source, 2131297392, (String)null), 2131297392, "field \'lvTwo\'");
        return unbinder;
    }

    /**
     * Holds the bound activity until unbind, which resets its list fields and then drops the
     * reference.
     */
    protected static class ActivityUnbinder<T extends AlterIndexActivity> implements Unbinder {
        private T activity;

        protected ActivityUnbinder(T activity) {
            this.activity = activity;
        }

        protected void resetViews(T activity) {
            activity.lvOne = null;
            activity.lvTwo = null;
        }

        @Override
        public final void unbind() {
            // unbind works once; the reference is nulled after the fields are reset, so a second
            // call throws.
            if(this.activity == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.resetViews((T) this.activity);
                this.activity = null;
            }
        }
    }
}
