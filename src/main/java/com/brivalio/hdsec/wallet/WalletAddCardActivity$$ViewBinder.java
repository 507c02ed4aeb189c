/*
 * Binds WalletAddCardActivity's three text fields and routes debounced clicks on the submit button
 * to submit(). bind fills the fields from the source by id and returns an unbinder that keeps the
 * button. This lets unbind null the fields and remove the listener, once.
 */
package com.brivalio.hdsec.wallet;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class WalletAddCardActivity$$ViewBinder<T extends WalletAddCardActivity> implements ViewBinder<T> {

    protected WalletAddCardUnbinder<T> createUnbinder(T target) {
        return new WalletAddCardUnbinder<>(target);
    }

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // Created first so the submit view can be stored on it while binding continues.
        WalletAddCardUnbinder<T> unbinder = createUnbinder(target);
        View view;

        // Each lookup throws an exception naming the field if the layout lacks the id.
        view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
        target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
        view = finder.findRequiredView(source, R.id.et_number, "field 'etNumber'");
        target.etNumber = finder.castView(view, R.id.et_number, "field 'etNumber'");
        view = finder.findRequiredView(source, R.id.et_bank, "field 'etBank'");
        target.etBank = finder.castView(view, R.id.et_bank, "field 'etBank'");
        view = finder.findRequiredView(source, R.id.btn_submit, "method 'submit'");
        // The activity keeps no field for this button, so the unbinder holds it for releaseViews
        // to detach the click listener.
        unbinder.submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.submit();
            }
        });
        return unbinder;
    }

    protected static class WalletAddCardUnbinder<T extends WalletAddCardActivity> implements Unbinder {
        private T target;

        View submitView;

        protected WalletAddCardUnbinder(T target) {
            this.target = target;
        }

        protected void releaseViews(T target) {
            target.etName = null;
            target.etNumber = null;
            target.etBank = null;

            submitView.setOnClickListener(null);
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // Guards against a second unbind, which would otherwise work on an already-nulled
            // target.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            releaseViews(target);
            this.target = null;
        }
    }
}
