/*
 * Connects the login-jump button of a NewMainActivity to its jump() method through a debouncing
 * click listener. bind looks up the view, stores it on the unbinder and installs the listener. The
 * Unbinder it returns detaches that listener, and it refuses a second unbind.
 */
package com.brivalio.hdsec.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class NewMainActivity$$ViewBinder<T extends NewMainActivity> implements ViewBinder<T> {

    /**
     * Holds the target and the bound view so the listener can be removed later. A null target
     * marks the bindings as already cleared.
     */
    protected static class ClickUnbinder<T extends NewMainActivity> implements Unbinder {
        private T target;
        View viewSource;

        protected ClickUnbinder(T target) {
            this.target = target;
        }

        protected void unbindViews(T target) {
            viewSource.setOnClickListener(null);
        }

        @Override
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindViews(this.target);
            this.target = null;
        }
    }

    protected ClickUnbinder<T> createUnbinder(T target) {
        return new ClickUnbinder<>(target);
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ClickUnbinder<T> unbinder = createUnbinder(target);
        // The view is kept on the unbinder so that unbindViews can later clear its listener.
        unbinder.viewSource = finder.findRequiredView(source, R.id.btn_login_jump, "method 'jump'");
        unbinder.viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.jump();
            }
        });
        return unbinder;
    }
}
