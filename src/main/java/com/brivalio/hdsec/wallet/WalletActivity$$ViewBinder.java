/*
 * Binds WalletActivity's views for ButterKnife. bind looks up each required view in the source by
 * id and casts it into the activity's field. It also sets debounced click listeners that call
 * toCjpx and toQynx. The returned unbinder keeps the activity and both clicked views, so unbind
 * can later null the fields and detach the listeners. bind must run before unbind, and unbind
 * succeeds only once.
 */
package com.brivalio.hdsec.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.view.RecyclerViewHeader;

public class WalletActivity$$ViewBinder<T extends WalletActivity> implements ViewBinder<T> {

    /**
     * Protected hook so a subclass can supply its own unbinder; bind fills whatever this returns
     * with the click views.
     */
    protected WalletActivityUnbinder<T> createUnbinder(T target) {
        return new WalletActivityUnbinder<>(target);
    }

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        WalletActivityUnbinder<T> unbinder = createUnbinder(target);
        View view;

        // The description string names the field in the exception findRequiredView raises when the
        // layout lacks this id, so a missing view fails at bind time instead of later as a null.
        view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
        target.rv = finder.castView(view, R.id.rv, "field 'rv'");
        view = finder.findRequiredView(source, R.id.header, "field 'header'");
        target.header = finder.castView(view, R.id.header, "field 'header'");
        view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
        target.tvBalance = finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
        view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
        target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
        view = finder.findRequiredView(source, R.id.flo_train_mfrs, "method 'toCjpx'");
        // Kept on the unbinder because releaseViews needs this view again to remove its listener,
        // and the activity has no field holding it.
        unbinder.cjpxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.toCjpx();
            }
        });
        view = finder.findRequiredView(source, R.id.flo_train_qynx, "method 'toQynx'");
        unbinder.qynxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.toQynx();
            }
        });
        return unbinder;
    }

    protected static class WalletActivityUnbinder<T extends WalletActivity> implements Unbinder {
        private T target;

        View cjpxView;
        View qynxView;

        protected WalletActivityUnbinder(T target) {
            this.target = target;
        }

        /**
         * Nulls the same four fields bind set and clears both listeners, which relies on bind
         * having stored both click views.
         */
        protected void releaseViews(T target) {
            target.rv = null;
            target.header = null;
            target.tvBalance = null;
            target.tvCount = null;

            cjpxView.setOnClickListener(null);
            qynxView.setOnClickListener(null);
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a second call throws instead of repeating
            // the release.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            releaseViews(target);
            this.target = null;
        }
    }
}
