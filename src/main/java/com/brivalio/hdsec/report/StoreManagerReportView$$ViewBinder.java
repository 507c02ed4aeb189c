/*
 * Connects a StoreManagerReportView to its inflated layout. bind looks up each required view by
 * id, casts it into the matching field of the target, and attaches click listeners to three image
 * views that forward to onClick or onSwitch. The views that carry listeners are recorded on the
 * returned unbinder. Its unbind nulls the target's fields and detaches those listeners. bind must
 * run before the target reads any of these fields, and a second unbind on the same unbinder
 * throws.
 */
package com.brivalio.hdsec.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.mikephil.charting.charts.BarChart;
import com.brivalio.hdsec.R;

/**
 * The type bound lets this binder also serve subclasses of the report view. bind writes straight
 * into the target's package-private fields, so this class has to stay in the same package as the
 * view.
 */
public class StoreManagerReportView$$ViewBinder<T extends StoreManagerReportView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created first so that each view that gets a click listener can be
        // recorded on it as soon as it is found.
        ViewBinderUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails when the id is absent from the source hierarchy, and castView
        // checks the view's type. The quoted text names the field in the resulting error message.
        target.barchart1 = (BarChart) finder.castView(finder.findRequiredView(source, R.id.barchart1, "field 'barchart1'"), R.id.barchart1, "field 'barchart1'");
        target.barchart2 = (BarChart) finder.castView(finder.findRequiredView(source, R.id.barchart2, "field 'barchart2'"), R.id.barchart2, "field 'barchart2'");
        target.barchart3 = (BarChart) finder.castView(finder.findRequiredView(source, R.id.barchart3, "field 'barchart3'"), R.id.barchart3, "field 'barchart3'");
        target.srl = (SwipeRefreshLayout) finder.castView(finder.findRequiredView(source, R.id.srl, "field 'srl'"), R.id.srl, "field 'srl'");
        target.ivBq = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_bq, "field 'ivBq'"), R.id.iv_bq, "field 'ivBq'");
        View view;
        // The description names both the field and the handler method, because this single view is
        // stored as a field and also acts as a click source.
        view = finder.findRequiredView(source, R.id.iv_tb, "field 'ivTb' and method 'onClick'");
        target.ivTb = (ImageView) finder.castView(view, R.id.iv_tb, "field 'ivTb'");
        // Stored so that unbind can still detach the listener after the target's field has been
        // nulled or replaced by a new view.
        unbinder.ivTbView = view;
        // The debouncing listener passes the clicked view through, so onClick can branch on its
        // id. Two image views share that one handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llytSwitch = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.llyt_switch, "field 'llytSwitch'"), R.id.llyt_switch, "field 'llytSwitch'");
        target.rlytContainer1 = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.rlyt_container1, "field 'rlytContainer1'"), R.id.rlyt_container1, "field 'rlytContainer1'");
        target.rlytContainer2 = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.rlyt_container2, "field 'rlytContainer2'"), R.id.rlyt_container2, "field 'rlytContainer2'");
        target.rlytContainer3 = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.rlyt_container3, "field 'rlytContainer3'"), R.id.rlyt_container3, "field 'rlytContainer3'");
        View view2;
        view2 = finder.findRequiredView(source, R.id.iv_switch, "field 'ivSwitch' and method 'onSwitch'");
        target.ivSwitch = (ImageView) finder.castView(view2, R.id.iv_switch, "field 'ivSwitch'");
        unbinder.ivSwitchView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onSwitch takes no argument, so the clicked view is dropped here.
                target.onSwitch();
            }
        });
        View view3;
        view3 = finder.findRequiredView(source, R.id.iv_zb, "field 'ivZb' and method 'onClick'");
        target.ivZb = (ImageView) finder.castView(view3, R.id.iv_zb, "field 'ivZb'");
        unbinder.ivZbView = view3;
        // Goes to the same onClick handler as the earlier image view, and onClick tells the two
        // apart by view id.
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvMleLabel = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_mle_label, "field 'tvMleLabel'"), R.id.tv_mle_label, "field 'tvMleLabel'");

        return unbinder;
    }

    /**
     * A protected factory, so a subclass binder can return its own unbinder that also clears extra
     * fields.
     */
    protected ViewBinderUnbinder<T> createUnbinder(T target) {
        return new ViewBinderUnbinder<>(target);
    }

    /**
     * Holds the target and the three views that have click listeners until unbind runs. A null
     * target means the bindings are already cleared.
     */
    protected static class ViewBinderUnbinder<T extends StoreManagerReportView> implements Unbinder {
        private T target;
        View ivTbView;
        View ivSwitchView;
        View ivZbView;

        protected ViewBinderUnbinder(T target) {
            this.target = target;
        }

        /**
         * Nulls every field that bind set and removes the three click listeners. It depends on
         * bind having stored all three listener views.
         */
        protected void clearViews(T target) {
            target.barchart1 = null;
            target.barchart2 = null;
            target.barchart3 = null;
            target.srl = null;
            target.ivBq = null;
            ivTbView.setOnClickListener(null);
            target.ivTb = null;
            target.llytSwitch = null;
            target.rlytContainer1 = null;
            target.rlytContainer2 = null;
            target.rlytContainer3 = null;
            ivSwitchView.setOnClickListener(null);
            target.ivSwitch = null;
            ivZbView.setOnClickListener(null);
            target.ivZb = null;
            target.tvMleLabel = null;
        }

        @Override
        public final void unbind() {
            // A null target marks an earlier unbind, so a repeated call fails loudly instead of
            // clearing twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearViews(target);
            // Dropping the reference releases the view and arms the check above for any later
            // call.
            target = null;
        }
    }
}
