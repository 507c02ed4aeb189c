/*
 * Binds the share-list screen's views for the ButterKnife runtime: bind fills the activity's list,
 * comment bar, comment field, cancel and submit texts and refresh layout, sending taps on both
 * texts to the one onClick(View), which tells them apart by id. The returned unbinder keeps those
 * two views so unbind can remove their listeners and null every bound field.
 */
package com.brivalio.hdsec.breach;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class BreachShareActivity$$ViewBinder<T extends BreachShareActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        // Created before any lookup so the two clickable views can be stored on it as they are
        // found.
        BreachShareUnbinder<T> unbinder = createUnbinder(target);
        target.rv = finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
        target.llytComment = finder.castView(finder.findRequiredView(source, R.id.llyt_comment, "field 'llytComment'"), R.id.llyt_comment, "field 'llytComment'");
        View view;
        // Each clickable view is looked up once and used for both its field and its listener;
        // findRequiredView throws if the id is absent from the layout.
        view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
        unbinder.cancelButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                // The tapped view is passed through so onClick can switch on its id.
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClick'");
        target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
        unbinder.submitButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.etComment = finder.castView(finder.findRequiredView(source, R.id.et_comment, "field 'etComment'"), R.id.et_comment, "field 'etComment'");
        target.srlyt = finder.castView(finder.findRequiredView(source, R.id.srlyt, "field 'srlyt'"), R.id.srlyt, "field 'srlyt'");
        return unbinder;
    }

    protected BreachShareUnbinder<T> createUnbinder(T target) {
        return new BreachShareUnbinder<>(target);
    }

    protected static class BreachShareUnbinder<T extends BreachShareActivity> implements Unbinder {
        private T target;

        View cancelButton;

        View submitButton;

        protected BreachShareUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            T target = this.target;
            // Unbinding twice fails because target is cleared after the first call.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            releaseViews(target);
            this.target = null;
        }

        /**
         * Listeners are removed because each captures the activity, so the views keep no reference
         * to it after unbind.
         */
        protected void releaseViews(T target) {
            target.rv = null;
            target.llytComment = null;

            cancelButton.setOnClickListener(null);
            target.tvCancel = null;

            submitButton.setOnClickListener(null);
            target.tvSubmit = null;

            target.etComment = null;
            target.srlyt = null;
        }
    }

}
