/*
 * Connects OutWorkSignActivity's layout to its fields and click handlers. bind looks up each view
 * in the source by resource id and assigns the activity fields. It attaches debounced click
 * listeners that call refreshLocation, checkChange or selectContact. The returned ViewUnbinder
 * keeps every view that got a listener, so unbind can later null the fields and detach those
 * listeners. bind must run before unbind, and unbind may run only once.
 */
package com.brivalio.hdsec.sign;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class OutWorkSignActivity$$ViewBinder<T extends OutWorkSignActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // gv, text and tvAddress are looked up as optional, so a layout without these ids leaves
        // the field null. The ids bound with findRequiredView below make binding fail instead when
        // they are absent.
        view = finder.findOptionalView(source, R.id.gv, null);
        target.gv = finder.castView(view, R.id.gv, "field 'gv'");

        view = finder.findOptionalView(source, R.id.text, null);
        target.text = finder.castView(view, R.id.text, "field 'text'");

        view = finder.findOptionalView(source, R.id.tv_address, null);
        target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");

        view = finder.findRequiredView(source, R.id.llyt_check, "field 'llytCheck'");
        target.llytCheck = finder.castView(view, R.id.llyt_check, "field 'llytCheck'");

        view = finder.findRequiredView(source, R.id.rb_public, "field 'rbPublic'");
        target.rbPublic = finder.castView(view, R.id.rb_public, "field 'rbPublic'");

        view = finder.findRequiredView(source, R.id.rb_some, "field 'rbSome'");
        target.rbSome = finder.castView(view, R.id.rb_some, "field 'rbSome'");

        view = finder.findRequiredView(source, R.id.rb_private, "field 'rbPrivate'");
        target.rbPrivate = finder.castView(view, R.id.rb_private, "field 'rbPrivate'");


        // Both the text and the icon refresh views run the same refreshLocation. Each view that
        // gets a listener is stored in the unbinder so that clearBindings can remove the listener
        // again.
        view = finder.findRequiredView(source, R.id.tv_refresh, "method 'refreshLocation'");
        unbinder.refreshButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.refreshLocation();
            }
        });

        view = finder.findRequiredView(source, R.id.iv_refresh, "method 'refreshLocation'");
        unbinder.refreshIconButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.refreshLocation();
            }
        });



        // The three option rows share checkChange, which receives the clicked view and chooses the
        // radio button from that view's id.
        view = finder.findRequiredView(source, R.id.llyt_public, "method 'checkChange'");
        unbinder.publicOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkChange(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.llyt_some, "method 'checkChange'");
        unbinder.someOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkChange(p0);
            }
        });


        view = finder.findRequiredView(source, R.id.llyt_private, "method 'checkChange'");
        unbinder.privateOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkChange(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.llyt_people, "method 'selectContact'");
        unbinder.selectContactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectContact();
            }
        });
        return unbinder;
    }

    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    /**
     * Holds the bound activity until unbind, plus the six views whose click listeners bind
     * installed.
     */
    protected static class ViewUnbinder<T extends OutWorkSignActivity> implements Unbinder {
        private T target;

        View refreshButton;
        View refreshIconButton;
        View publicOptionView;
        View someOptionView;
        View privateOptionView;
        View selectContactView;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        /**
         * Nulls the seven fields that bind assigned and detaches all six click listeners, so the
         * views no longer call back into the activity.
         */
        protected void clearBindings(T target) {
            target.gv = null;
            target.text = null;
            target.tvAddress = null;
            target.llytCheck = null;
            target.rbPublic = null;
            target.rbSome = null;
            target.rbPrivate = null;


            refreshButton.setOnClickListener(null);
            refreshIconButton.setOnClickListener(null);
            publicOptionView.setOnClickListener(null);
            someOptionView.setOnClickListener(null);
            privateOptionView.setOnClickListener(null);
            selectContactView.setOnClickListener(null);
        }

        @Override
        public final void unbind() {
            // A null target means the bindings were already cleared, so a second unbind throws
            // IllegalStateException. The target is nulled only after clearBindings finishes.
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearBindings((T) target);
            this.target = null;
        }
    }
}
