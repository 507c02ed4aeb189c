/*
 * Binds the share-posting screen's views for the ButterKnife runtime: bind looks up the photo grid
 * and the text field into the activity's fields and routes taps on the submit view to submit(),
 * then returns an unbinder that later nulls those fields and removes the listener.
 */
package com.brivalio.hdsec.breach;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class BreachSendShareActivity$$ViewBinder<T extends BreachSendShareActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        // Made before any lookup so it can keep the submit view, for which the activity has no
        // field, and detach its listener on unbind.
        BreachSendShareUnbinder<T> unbinder = createUnbinder(target);
        target.gv = finder.castView(finder.findRequiredView(source, R.id.gv, "field 'gv'"), R.id.gv, "field 'gv'");
        target.content = finder.castView(finder.findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'");
        View view;
        view = finder.findRequiredView(source, R.id.submit, "method 'submit'");
        unbinder.submitButton = view;
        // Debouncing drops rapid repeat taps before submit()'s own submitting check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.submit();
            }
        });
        return unbinder;
    }

    protected BreachSendShareUnbinder<T> createUnbinder(T target) {
        return new BreachSendShareUnbinder<>(target);
    }

    protected static class BreachSendShareUnbinder<T extends BreachSendShareActivity> implements Unbinder {
        private T target;

        View submitButton;

        protected BreachSendShareUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            T target = this.target;
            // A second unbind fails here, because the first one nulls target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            releaseViews(target);
            this.target = null;
        }

        protected void releaseViews(T target) {
            target.gv = null;
            target.content = null;

            submitButton.setOnClickListener(null);
        }
    }

}
