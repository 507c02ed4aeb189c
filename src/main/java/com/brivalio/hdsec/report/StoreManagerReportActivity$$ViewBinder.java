/*
 * Connects the report activity to its layout. bind looks up each required view by id, stores it in
 * the activity's fields, and attaches debouncing click listeners that call the activity's onClick
 * or changeBus. It returns an unbinder that keeps the clickable views so it can detach their
 * listeners and null the fields later. bind must run before unbind, and unbind works only once.
 */
package com.brivalio.hdsec.report;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class StoreManagerReportActivity$$ViewBinder<T extends StoreManagerReportActivity>
        implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created first so that each clickable view can be recorded on it as soon
        // as it is found.
        ActivityUnbinder<T> unbinder = createUnbinder(target);

        // A required lookup: if the layout lacks this id, binding fails at once instead of leaving
        // the field null.
        target.viewpager = finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager,
                "field 'viewpager'");
        View view;
        // The same local view is reused for each clickable button: it is cast into the field, kept
        // on the unbinder and given a listener.
        view = finder.findRequiredView(source, R.id.btn_now, "field 'btnNow' and method 'onClick'");
        target.btnNow = finder.castView(view, R.id.btn_now, "field 'btnNow'");
        unbinder.nowClickView = view;
        // ButterKnife's debouncing listener ignores further clicks until the current one has been
        // handled, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_day, "field 'btnDay' and method 'onClick'");
        target.btnDay = finder.castView(view, R.id.btn_day, "field 'btnDay'");
        unbinder.dayClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_week, "field 'btnWeek' and method 'onClick'");
        target.btnWeek = finder.castView(view, R.id.btn_week, "field 'btnWeek'");
        unbinder.weekClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_month, "field 'btnMonth' and method 'onClick'");
        target.btnMonth = finder.castView(view, R.id.btn_month, "field 'btnMonth'");
        unbinder.monthClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_year, "field 'btnYear' and method 'onClick'");
        target.btnYear = finder.castView(view, R.id.btn_year, "field 'btnYear'");
        unbinder.yearClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvBusName = finder.castView((View) finder.findRequiredView(source, R.id.tv_bus_name, "field 'tvBusName'"), R.id.tv_bus_name,
                "field 'tvBusName'");
        // The switch-store view is bound only for its click method and has no field, but it is
        // still recorded so unbinding can remove its listener.
        view = finder.findRequiredView(source, R.id.swith_store, "method 'changeBus'");
        unbinder.changeBusClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.changeBus();
            }
        });
        return unbinder;
    }

    /**
     * A protected hook, so a subclass binder can return its own unbinder type.
     */
    protected ActivityUnbinder<T> createUnbinder(T target) {
        return new ActivityUnbinder<T>(target);
    }

    /**
     * Holds the target until unbind. The View fields are filled in by bind and read only by
     * clearViews.
     */
    protected static class ActivityUnbinder<T extends StoreManagerReportActivity> implements Unbinder {
        private T target;

        View nowClickView;

        View dayClickView;

        View weekClickView;

        View monthClickView;

        View yearClickView;

        View changeBusClickView;

        protected ActivityUnbinder(T target) {
            this.target = target;
        }

        /**
         * Clears listeners only on the views that got one in bind. The pager and the store-name
         * text had no listener, so they are only nulled.
         */
        protected void clearViews(T target) {
            target.viewpager = null;

            nowClickView.setOnClickListener(null);
            target.btnNow = null;
            dayClickView.setOnClickListener(null);
            target.btnDay = null;
            weekClickView.setOnClickListener(null);
            target.btnWeek = null;
            monthClickView.setOnClickListener(null);
            target.btnMonth = null;
            yearClickView.setOnClickListener(null);
            target.btnYear = null;
            target.tvBusName = null;
            changeBusClickView.setOnClickListener(null);
        }

        /**
         * Final, so subclasses can change what is cleared but not the once-only check.
         */
        @Override public final void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearViews(target);
            // Nulling the target makes a second unbind throw instead of clearing twice.
            this.target = null;
        }
    }
}
