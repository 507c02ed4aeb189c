/*
 * Binds the RecyclerView field of WalletSelectCardActivity to its view and returns an Unbinder
 * that clears it again. bind must run after the activity's layout is set, so the required lookup
 * can find the view. unbind may be called only once, after which the field is null.
 */
package com.brivalio.hdsec.wallet;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class WalletSelectCardActivity$$ViewBinder<T extends WalletSelectCardActivity> implements ViewBinder<T> {

    /**
     * Protected hook so a subclass can supply its own Unbinder subtype; bind always gets its
     * unbinder through this method.
     */
    protected WalletSelectCardActivity$$ViewBinder.SelectCardUnbinder<T> createUnbinder(T activity) {
        return new WalletSelectCardActivity$$ViewBinder.SelectCardUnbinder<>(activity);
    }

    @Override
    public Unbinder bind(Finder finder, T activity, Object obj) {
        WalletSelectCardActivity$$ViewBinder.SelectCardUnbinder<T> unbinder = this.createUnbinder(activity);
        activity.rv = (RecyclerView) finder.castView((View) finder.findRequiredView(obj, 2131297936, "field 'rv'"), 2131297936, "field 'rv'");
        return unbinder;
    }

    protected static class SelectCardUnbinder<T extends WalletSelectCardActivity> implements Unbinder {
        private T target;

        protected SelectCardUnbinder(T target) {
            this.target = target;
        }

        protected void unbindFields(T target) {
            target.rv = null;
        }

        @Override
        public final void unbind() {
            // A second unbind call finds target already null and throws instead of clearing twice.
            if(this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.unbindFields(this.target);
                this.target = null;
            }
        }
    }
}
