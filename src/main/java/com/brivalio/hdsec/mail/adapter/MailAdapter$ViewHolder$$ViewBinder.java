/*
 * Binds the six child views of one mail list row into a MailAdapter.ViewHolder, and clears them
 * again. bind looks up each view by resource id in the given source and casts it into the matching
 * holder field. It then returns an unbinder that holds the holder, and that unbinder's unbind
 * nulls those same fields once.
 */
package com.brivalio.hdsec.mail.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class MailAdapter$ViewHolder$$ViewBinder<T extends MailAdapter.ViewHolder> implements ViewBinder<T> {

    /** Simple helper for binding and unbinding the target. */
    protected static class ViewHolderUnbinder<T extends MailAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected ViewHolderUnbinder(T target) {
            this.target = target;
        }

        /**
         * Nulls exactly the fields that bind fills, so any field added to bind must also be
         * cleared here.
         */
        protected void releaseFields(T target) {
            target.cb = null;
            target.ivImg = null;
            target.tvUserName = null;
            target.ivAttachment = null;
            target.tvTime = null;
            target.tvTitle = null;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // The first call nulls the held reference, so a second call throws instead of clearing
            // the fields twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            releaseFields(target);
            this.target = null;
        }
    }

    /**
     * This is protected so a subclass can return an unbinder whose releaseFields also clears its
     * own extra fields.
     */
    protected ViewHolderUnbinder<T> createUnbinder(T target) {
        return new ViewHolderUnbinder<>(target);
    }

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        ViewHolderUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Each required lookup fails the whole bind when the id is missing from the row layout.
        // The description string only names the field in that failure message.
        view = finder.findRequiredView(source, R.id.cb, "field 'cb'");
        target.cb = finder.castView(view, R.id.cb, "field 'cb'");
        view = finder.findRequiredView(source, R.id.iv_img, "field 'ivImg'");
        target.ivImg = finder.castView(view, R.id.iv_img, "field 'ivImg'");
        view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
        target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
        view = finder.findRequiredView(source, R.id.iv_attachment, "field 'ivAttachment'");
        target.ivAttachment = finder.castView(view, R.id.iv_attachment, "field 'ivAttachment'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        return unbinder;
    }
}
