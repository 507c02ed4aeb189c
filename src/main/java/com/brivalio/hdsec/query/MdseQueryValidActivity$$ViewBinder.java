/*
 * Wires MdseQueryValidActivity's views for ButterKnife. bind looks up the RecyclerView, the four
 * tab TextViews and the two sort buttons in the source. It stores the five typed views in the
 * activity's package-private fields and attaches click listeners that forward to changeTab or
 * sortClick. It returns a ViewUnbinder that keeps the six clickable views, so unbind can detach
 * their listeners and null the activity's fields, and it can do this only once.
 */
package com.brivalio.hdsec.query;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class MdseQueryValidActivity$$ViewBinder<T extends MdseQueryValidActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView throws if the id is absent from the layout, and castView throws if the
        // view has the wrong type; the quoted text names the field in that exception's message.
        target.rv = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
        view = (View) finder.findRequiredView(source, R.id.tv_tab0, "field 'tvTab0' and method 'changeTab'");
        target.tvTab0 = (TextView) finder.castView(view, R.id.tv_tab0, "field 'tvTab0'");
        // The raw view is kept on the unbinder because the sort buttons have no activity field,
        // and clearFields needs a reference to every clicked view to detach its listener.
        unbinder.tab0View = view;
        // All four tabs share changeTab, which tells them apart by v.getId().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeTab(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_tab1, "field 'tvTab1' and method 'changeTab'");
        target.tvTab1 = (TextView) finder.castView(view, R.id.tv_tab1, "field 'tvTab1'");
        unbinder.tab1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeTab(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_tab2, "field 'tvTab2' and method 'changeTab'");
        target.tvTab2 = (TextView) finder.castView(view, R.id.tv_tab2, "field 'tvTab2'");
        unbinder.tab2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeTab(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_tab3, "field 'tvTab3' and method 'changeTab'");
        target.tvTab3 = (TextView) finder.castView(view, R.id.tv_tab3, "field 'tvTab3'");
        unbinder.tab3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeTab(v);
            }
        });
        // Only a click handler is bound here; both sort buttons call sortClick, which switches on
        // the view id.
        view = (View) finder.findRequiredView(source, R.id.btn_sort_name, "method 'sortClick'");
        unbinder.sortNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_sort_quantity, "method 'sortClick'");
        unbinder.sortQuantityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortClick(v);
            }
        });
        return unbinder;
    }

    /**
     * Hook that lets a subclass of this binder supply its own unbinder.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends MdseQueryValidActivity> implements Unbinder {
        private T target;

        View tab0View;

        View tab1View;

        View tab2View;

        View tab3View;

        View sortNameView;

        View sortQuantityView;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            this.target = null;
        }

        /**
         * Listeners are removed through the stored views rather than the activity fields, so the
         * two sort buttons, which have no field, are covered too.
         */
        protected void clearFields(T target) {
            target.rv = null;
            tab0View.setOnClickListener(null);
            target.tvTab0 = null;
            tab1View.setOnClickListener(null);
            target.tvTab1 = null;
            tab2View.setOnClickListener(null);
            target.tvTab2 = null;
            tab3View.setOnClickListener(null);
            target.tvTab3 = null;
            sortNameView.setOnClickListener(null);
            sortQuantityView.setOnClickListener(null);
        }
    }
}
