/*
 * Binds TrainNXMainView's annotated fields and click handlers to views found in a source, and
 * returns an Unbinder that undoes the binding. bind looks up each required view and casts it into
 * the target's field. It attaches debouncing click listeners that forward to target.onClick or
 * target.search. Every view that gets a listener is also stored on the BindingUnbinder so that
 * unbind can detach it. unbind works once: it clears the fields, removes the listeners and drops
 * the target, and a second call throws IllegalStateException.
 */
package com.brivalio.hdsec.train;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainNXMainView$$ViewBinder<T extends TrainNXMainView> implements ViewBinder<T> {

    /**
     * This protected hook lets a subclass supply its own unbinder. bind always fills the returned
     * instance with the views that carry listeners.
     */
    protected BindingUnbinder<T> createUnbinder(T target) {
        return new BindingUnbinder<>(target);
    }

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        BindingUnbinder<T> unbinder = createUnbinder(target);
        target.rg = finder.castView(finder.findRequiredView(source, R.id.rg, "field 'rg'"), R.id.rg, "field 'rg'");
        target.rbHbAll = finder.castView(finder.findRequiredView(source, R.id.rb_hb_all, "field 'rbHbAll'"), R.id.rb_hb_all, "field 'rbHbAll'");
        target.rbHbOne = finder.castView(finder.findRequiredView(source, R.id.rb_hb_one, "field 'rbHbOne'"), R.id.rb_hb_one, "field 'rbHbOne'");
        target.rbHbTwo = finder.castView(finder.findRequiredView(source, R.id.rb_hb_two, "field 'rbHbTwo'"), R.id.rb_hb_two, "field 'rbHbTwo'");
        View view;
        // This view fills a field and also gets a listener. The unbinder keeps its own reference
        // because the listener must still be removed after the target field is nulled.
        view = finder.findRequiredView(source, R.id.tv_hb_all_label, "field 'tvHbAllLabel' and method 'onClick'");
        target.tvHbAllLabel = finder.castView(view, R.id.tv_hb_all_label, "field 'tvHbAllLabel'");
        unbinder.tvHbAllLabelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_hb_one_label, "field 'tvHbOneLabel' and method 'onClick'");
        target.tvHbOneLabel = finder.castView(view, R.id.tv_hb_one_label, "field 'tvHbOneLabel'");
        unbinder.tvHbOneLabelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_hb_two_label, "field 'tvHbTwoLabel' and method 'onClick'");
        target.tvHbTwoLabel = finder.castView(view, R.id.tv_hb_two_label, "field 'tvHbTwoLabel'");
        unbinder.tvHbTwoLabelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // confirm_text backs no field, only the search handler, so the unbinder's reference is the
        // only one kept for later listener removal.
        view = finder.findRequiredView(source, R.id.confirm_text, "method 'search'");
        unbinder.searchButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.search();
            }
        });
        return unbinder;
    }

    /**
     * Holds the target and each view that received a listener. The view fields are package-private
     * so that bind can write them directly.
     */
    protected static class BindingUnbinder<T extends TrainNXMainView> implements Unbinder {

        private T target;

        View tvHbAllLabelView;

        View tvHbOneLabelView;

        View tvHbTwoLabelView;

        View searchButtonView;

        protected BindingUnbinder(T target) {
            this.target = target;
        }

        /**
         * This expects bind to have filled all four view references; each listener is removed
         * alongside the matching field.
         */
        protected void unbindViews(T target) {
            target.rg = null;
            target.rbHbAll = null;
            target.rbHbOne = null;
            target.rbHbTwo = null;
            tvHbAllLabelView.setOnClickListener(null);
            target.tvHbAllLabel = null;
            tvHbOneLabelView.setOnClickListener(null);
            target.tvHbOneLabel = null;
            tvHbTwoLabelView.setOnClickListener(null);
            target.tvHbTwoLabel = null;
            searchButtonView.setOnClickListener(null);
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // A null target marks an unbind that has already finished, so repeated calls fail here
            // before any view is touched.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);
            this.target = null;
        }
    }
}
