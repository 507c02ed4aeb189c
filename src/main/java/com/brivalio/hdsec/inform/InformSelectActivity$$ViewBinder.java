/*
 * Wires the selection screen's tab bar, pager, submit button, check box and name line to the
 * activity's fields, and routes clicks on the submit, check-all and see-all views to submit,
 * checkAll and seeAll. Each click listener is a debouncing one, so rapid repeat taps are merged.
 * The returned unbinder keeps the three clickable views so unbind can detach their listeners while
 * nulling the fields, and it refuses a second unbind.
 */
package com.brivalio.hdsec.inform;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class InformSelectActivity$$ViewBinder<T extends InformSelectActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        SelectUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.tab, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tab, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.vp, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.vp, "field 'mViewPager'");
        // The submit button is both a bound field and a click target, so one lookup serves both
        // and the view is kept for later release.
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submit'");
        target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
        unbinder.submitClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
        view = finder.findRequiredView(source, R.id.cb, "field 'cb'");
        target.cb = finder.castView(view, R.id.cb, "field 'cb'");
        view = finder.findRequiredView(source, R.id.tv_top4, "field 'tvTop4'");
        target.tvTop4 = finder.castView(view, R.id.tv_top4, "field 'tvTop4'");
        // check_all and see_all are click targets with no field, so the unbinder's reference is
        // the only way to detach their listeners.
        view = finder.findRequiredView(source, R.id.check_all, "method 'checkAll'");
        unbinder.checkAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkAll();
            }
        });
        view = finder.findRequiredView(source, R.id.see_all, "method 'seeAll'");
        unbinder.seeAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.seeAll();
            }
        });
        return unbinder;
    }

    protected SelectUnbinder<T> createUnbinder(T target) {
        return new SelectUnbinder<T>(target);
    }

    protected static class SelectUnbinder<T extends InformSelectActivity> implements Unbinder {
        private T target;

        /**
         * Held only to clear their click listeners on unbind; they are set during bind, so
         * releaseViews relies on bind having run.
         */
        View submitClick;
        View checkAllView;
        View seeAllView;

        protected SelectUnbinder(T target) {
            this.target = target;
        }

        protected void releaseViews(T target) {
            target.tabLayout = null;
            target.mViewPager = null;
            submitClick.setOnClickListener(null);
            target.btnSubmit = null;
            target.cb = null;
            target.tvTop4 = null;
            checkAllView.setOnClickListener(null);
            seeAllView.setOnClickListener(null);
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // Clearing target after the release makes a repeated unbind throw instead of releasing
            // twice.
            if (null == target) throw new IllegalStateException("Bindings already cleared.");
            releaseViews(target);
            this.target = null;
        }
    }
}
