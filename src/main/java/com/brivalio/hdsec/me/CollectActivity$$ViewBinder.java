/*
 * Binds CollectActivity's views and click handlers to its layout and returns an Unbinder that
 * undoes the binding. bind first creates the unbinder, then looks up eight views and stores them
 * in fields of the activity. It then looks up six clickable views, keeps them on the unbinder, and
 * gives each a debounced listener. The three tabs forward to switchShow and the three buttons
 * forward to onClick. Calling unbind once clears the activity's fields and detaches every
 * listener, so unbind must come after bind and must not be called twice.
 */
package com.brivalio.hdsec.me;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class CollectActivity$$ViewBinder<T extends CollectActivity> implements ViewBinder<T> {

    /**
     * Protected factory for the unbinder, so a subclass can override it to supply its own
     * CollectUnbinder subclass; bind calls it before any view lookup.
     */
    protected CollectUnbinder<T> createUnbinder(T target) {
        return new CollectUnbinder<T>(target);
    }

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        CollectUnbinder<T> unbinder = createUnbinder(target);
        // Each field is found with findRequiredView and then cast with castView to the field's
        // declared type; the quoted description names the field in the error raised when the id is
        // missing or has the wrong type.
        target.rv = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
        target.tvNodata = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_nodata, "field 'tvNodata'"), R.id.tv_nodata, "field 'tvNodata'");
        target.llytBottom = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.llyt_bottom, "field 'llytBottom'"), R.id.llyt_bottom, "field 'llytBottom'");
        target.etSearch = (EditText) finder.castView(finder.findRequiredView(source, R.id.et_search, "field 'etSearch'"), R.id.et_search, "field 'etSearch'");
        target.rg = (RadioGroup) finder.castView(finder.findRequiredView(source, R.id.rg, "field 'rg'"), R.id.rg, "field 'rg'");
        target.rbAll = (RadioButton) finder.castView(finder.findRequiredView(source, R.id.rb_all, "field 'rbAll'"), R.id.rb_all, "field 'rbAll'");
        target.rbOne = (RadioButton) finder.castView(finder.findRequiredView(source, R.id.rb_one, "field 'rbOne'"), R.id.rb_one, "field 'rbOne'");
        target.rbTwo = (RadioButton) finder.castView(finder.findRequiredView(source, R.id.rb_two, "field 'rbTwo'"), R.id.rb_two, "field 'rbTwo'");
        // Click-only views are not fields of the activity, so they are kept on the unbinder, which
        // needs them later to remove their listeners.
        unbinder.allTab = finder.findRequiredView(source, R.id.all_tab, "method 'switchShow'");
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so one tap
        // reaches switchShow only once.
        unbinder.allTab.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchShow(p0);
            }
        });
        unbinder.oneTab = finder.findRequiredView(source, R.id.one_tab, "method 'switchShow'");
        unbinder.oneTab.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchShow(p0);
            }
        });
        unbinder.twoTab = finder.findRequiredView(source, R.id.two_tab, "method 'switchShow'");
        unbinder.twoTab.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchShow(p0);
            }
        });
        unbinder.searchButton = finder.findRequiredView(source, R.id.search_button, "method 'onClick'");
        unbinder.searchButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        unbinder.deleteAllButton = finder.findRequiredView(source, R.id.delete_all_button, "method 'onClick'");
        unbinder.deleteAllButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        unbinder.deleteSelectedButton = finder.findRequiredView(source, R.id.delete_selected_button, "method 'onClick'");
        unbinder.deleteSelectedButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        return unbinder;
    }


    /**
     * Holds the bound activity and the six views that carry listeners; target becomes null after
     * unbind and serves as the already-unbound marker.
     */
    protected static class CollectUnbinder<T extends CollectActivity> implements Unbinder {
        private T target;

        View allTab;

        View oneTab;

        View twoTab;

        View searchButton;

        View deleteAllButton;

        View deleteSelectedButton;

        protected CollectUnbinder(T target) {
            this.target = target;
        }

        /**
         * Nulling the fields lets the activity stop holding its views, and clearing the listeners
         * drops the anonymous classes that keep a reference to the activity.
         */
        protected void unbindViews(T target) {
            target.rv = null;
            target.tvNodata = null;
            target.llytBottom = null;
            target.etSearch = null;
            target.rg = null;
            target.rbAll = null;
            target.rbOne = null;
            target.rbTwo = null;
            allTab.setOnClickListener(null);
            oneTab.setOnClickListener(null);
            twoTab.setOnClickListener(null);
            searchButton.setOnClickListener(null);
            deleteAllButton.setOnClickListener(null);
            deleteSelectedButton.setOnClickListener(null);

        }

        @Override
        public final void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);
            this.target = null;
        }
    }
}
