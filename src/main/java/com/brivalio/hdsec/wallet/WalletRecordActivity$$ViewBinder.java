/*
 * Binds WalletRecordActivity's list field by id and returns an unbinder that only nulls that
 * field, since this screen has no click bindings.
 */
package com.brivalio.hdsec.wallet;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class WalletRecordActivity$$ViewBinder<T extends WalletRecordActivity> implements ViewBinder<T> {

    protected WalletRecordUnbinder<T> createUnbinder(T target) {
        return new WalletRecordUnbinder<>(target);
    }

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        WalletRecordUnbinder<T> unbinder = createUnbinder(target);
        View view;

        // Throws with this description if the layout lacks the id, so the activity never holds a
        // null list after binding.
        view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
        target.rv = finder.castView(view, R.id.rv, "field 'rv'");
        return unbinder;
    }

    protected static class WalletRecordUnbinder<T extends WalletRecordActivity> implements Unbinder {
        private T target;

        protected WalletRecordUnbinder(T target) {
            this.target = target;
        }

        protected void releaseViews(T target) {
            target.rv = null;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // A second unbind throws instead of releasing again.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            releaseViews(target);
            this.target = null;
        }
    }
}
