/*
 * Connects WalletWeChatBindActivity's message text, code-entry layout, code field, submit button
 * and resend text to their views, and wires the submit and resend views to the activity's
 * handlers. The two clickable views are kept in the unbinder, so unbindFields can detach their
 * listeners before it nulls the fields. unbind works once and throws on a second call.
 */
package com.brivalio.hdsec.wallet;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class WalletWeChatBindActivity$$ViewBinder<T extends WalletWeChatBindActivity> implements ViewBinder<T> {

    protected WalletWeChatBindActivity$$ViewBinder.WeChatBindUnbinder<T> createUnbinder(T activity) {
        return new WalletWeChatBindActivity$$ViewBinder.WeChatBindUnbinder<>(activity);
    }

    @Override
    public Unbinder bind(Finder finder, T activity, Object obj) {
        WalletWeChatBindActivity$$ViewBinder.WeChatBindUnbinder<T> unbinder = this.createUnbinder(activity);
        activity.tvMsg = (TextView) finder.castView((View)finder.findRequiredView(obj, 2131298360, "field 'tvMsg'"), 2131298360, "field 'tvMsg'");
        activity.llytGetCode = (LinearLayout) finder.castView((View)finder.findRequiredView(obj, 2131297235, "field 'llytGetCode'"), 2131297235, "field 'llytGetCode'");
        activity.etCode = (EditText) finder.castView((View)finder.findRequiredView(obj, 2131296734, "field 'etCode'"), 2131296734, "field 'etCode'");
        // One lookup supplies both the field and the click target, which is why its description
        // names the field and the method together.
        View view = (View)finder.findRequiredView(obj, 2131296540, "field \'btnSubmit\' and method \'submit\'");
        activity.btnSubmit = (Button) finder.castView(view, 2131296540, "field \'btnSubmit\'");
        // Held apart from the activity field, so unbindFields can still reach the view to remove
        // its listener.
        unbinder.btnSubmitView = view;
        // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession,
        // so a double tap does not submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.submit();
            }
        });
        View view1 = (View)finder.findRequiredView(obj, 2131298471, "field 'tvResend', method 'resend', and method 'sendVerificationCode'");
        activity.tvResend = (TextView) finder.castView(view1, 2131298471, "field 'tvResend'");
        unbinder.tvResendView = view1;
        // A single tap runs resend first and then sendVerificationCode, always in that order.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.resend();
                activity.sendVerificationCode();
            }
        });
        return unbinder;
    }

    protected static class WeChatBindUnbinder<T extends WalletWeChatBindActivity> implements Unbinder {
        private T target;
        View btnSubmitView;
        View tvResendView;

        protected WeChatBindUnbinder(T target) {
            this.target = target;
        }

        protected void unbindFields(T target) {
            target.tvMsg = null;
            target.llytGetCode = null;
            target.etCode = null;
            // Listeners are detached so the views no longer call into an activity whose fields
            // have been cleared.
            this.btnSubmitView.setOnClickListener(null);
            target.btnSubmit = null;
            this.tvResendView.setOnClickListener(null);
            target.tvResend = null;
        }

        @Override
        public final void unbind() {
            if(this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.unbindFields(this.target);
                this.target = null;
            }
        }
    }
}
