/*
 * Binds the activity's views and click handlers. bind looks up four required views by id and casts
 * each into a field of the target. It then finds three clickable views, keeps each in the
 * unbinder, and sends their clicks to the target's single onClick method. The returned unbinder
 * later nulls those four fields and removes the three listeners. unbind works only once, because
 * it clears its target and a second call throws.
 */
package com.brivalio.hdsec.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class WalletWithdrawCashActivity$$ViewBinder<T extends WalletWithdrawCashActivity> implements ViewBinder<T> {
    /**
     * Clears the views and click listeners set up by {@link #bind}.
     */
    protected static class ActivityUnbinder<T extends WalletWithdrawCashActivity> implements Unbinder {
        /**
         * Set in the constructor and nulled by unbind, so a null value means the bindings are
         * already cleared.
         */
        private T target;

        /**
         * Holds the ll_card view so unbindViews can detach its listener; it is assigned only
         * inside bind.
         */
        android.view.View bindWechatView;

        android.view.View withdrawView;

        android.view.View allView;

        protected ActivityUnbinder(T target) {
            this.target = target;
        }

        /**
         * Expects bindWechatView, withdrawView and allView to have been filled by bind, since it
         * calls setOnClickListener on each without a null check.
         */
        protected void unbindViews(T target) {
            target.mTvCard = null;
            target.mEtWithdrawSum = null;
            target.mTvSum = null;
            target.tvMsg = null;

            bindWechatView.setOnClickListener(null);
            withdrawView.setOnClickListener(null);
            allView.setOnClickListener(null);
        }

        @Override public final void unbind() {
            T target = this.target;
            // The check runs before unbindViews, so a repeated unbind fails at once and touches no
            // views.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);
            this.target = null;
        }
    }

    protected ActivityUnbinder<T> createUnbinder(T target) {
        return new ActivityUnbinder<T>(target);
    }

    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created first so that each clickable view can be stored in it as soon as
        // it is found.
        ActivityUnbinder<T> unbinder = createUnbinder(target);

        View view;
        // Each lookup passes a description of the field or method, which the finder uses in its
        // error if the id is missing.
        view = finder.findRequiredView(source, R.id.tv_card, "field 'mTvCard'");
        target.mTvCard = finder.castView(view, R.id.tv_card, "field 'mTvCard'");
        view = finder.findRequiredView(source, R.id.et_withdraw_sum, "field 'mEtWithdrawSum'");
        target.mEtWithdrawSum = finder.castView(view, R.id.et_withdraw_sum, "field 'mEtWithdrawSum'");
        view = finder.findRequiredView(source, R.id.tv_sum, "field 'mTvSum'");
        target.mTvSum = finder.castView(view, R.id.tv_sum, "field 'mTvSum'");
        view = finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
        target.tvMsg = finder.castView(view, R.id.tv_msg, "field 'tvMsg'");
        view = finder.findRequiredView(source, R.id.ll_card, "method 'onClick'");
        unbinder.bindWechatView = view;
        // All three listeners forward to the same target.onClick, which tells the views apart by
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_withdraw, "method 'onClick'");
        unbinder.withdrawView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_all, "method 'onClick'");
        unbinder.allView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        return unbinder;
    }
}
