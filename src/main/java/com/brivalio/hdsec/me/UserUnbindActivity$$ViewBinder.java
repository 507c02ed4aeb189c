/*
 * Connects UserUnbindActivity to its layout by filling its two EditText fields and wiring the
 * submit button to submit(). bind returns an unbinder that keeps the button so it can later detach
 * the listener and null the fields. findRequiredView throws if a view id is missing from the
 * layout.
 */
package com.brivalio.hdsec.me;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class UserUnbindActivity$$ViewBinder<T extends UserUnbindActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ActivityUnbinder<T> unbinder = createUnbinder(target);
        target.etPhone = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'"), R.id.et_phone, "field 'etPhone'");
        target.etUserid = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_userid, "field 'etUserid'"), R.id.et_userid, "field 'etUserid'");
        View view = (View) finder.findRequiredView(source, R.id.btn_submit, "method 'submit'");
        unbinder.submitView = view;
        // The debouncing listener drops taps that arrive in quick succession, so a double tap does
        // not send two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
        return unbinder;
    }

    /**
     * A subclass can override this to return its own unbinder with extra cleanup.
     */
    protected ActivityUnbinder<T> createUnbinder(T target) {
        return new ActivityUnbinder<>(target);
    }

    protected static class ActivityUnbinder<T extends UserUnbindActivity> implements Unbinder {
        View submitView;
        private T target;

        protected ActivityUnbinder(T target2) {
            this.target = target2;
        }

        /**
         * Nulling the fields and removing the click listener stops the button from calling
         * submit() after unbinding.
         */
        protected void clearBindings(T target2) {
            target2.etPhone = null;
            target2.etUserid = null;
            this.submitView.setOnClickListener(null);
        }

        @Override
        public final void unbind() {
            // A null target means unbind already ran, so a second call throws instead of clearing
            // twice.
            if (this.target != null) {
                clearBindings(this.target);
                this.target = null;
                return;
            }
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
