/*
 * Binds three views of ReleaseMeetingMainActivity into its fields by id and returns an unbinder
 * that clears them. bind looks each view up as required and casts it to the field type. Unbinder2
 * nulls the same three fields once; calling unbind a second time throws.
 */
package com.brivalio.hdsec.sign;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class ReleaseMeetingMainActivity$$ViewBinder<T extends ReleaseMeetingMainActivity> implements ViewBinder<T> {
    /**
     * Creates an unbinder for the specific view types. Override to customize.
     */
    protected Unbinder2<T> createUnbinder(T target) {
        return new Unbinder2<>(target);
    }

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        Unbinder2<T> unbinder = createUnbinder(target);
        View view;
        // Each label is the field description used in the error raised when the view is missing or
        // has the wrong type.
        view = finder.findRequiredView(source, R.id.iv_code, "field 'ivCode'");
        target.ivCode = finder.castView(view, R.id.iv_code, "field 'ivCode'");
        view = finder.findRequiredView(source, R.id.rlyt_qrcode, "field 'rlytQrcode'");
        target.rlytQrcode = finder.castView(view, R.id.rlyt_qrcode, "field 'rlytQrcode'");
        view = finder.findRequiredView(source, R.id.llyt_qrcode, "field 'llytQrcode'");
        target.llytQrcode = finder.castView(view, R.id.llyt_qrcode, "field 'llytQrcode'");
        return unbinder;
    }

    /**
     * Simple unbinder that just sets all views to null.
     */
    protected static class Unbinder2<T extends ReleaseMeetingMainActivity> implements Unbinder {
        private T target;

        protected Unbinder2(T target) {
            this.target = target;
        }

        protected void clearFields(T target) {
            target.ivCode = null;
            target.rlytQrcode = null;
            target.llytQrcode = null;
        }

        @Override
        public final void unbind() {
            // target is nulled after the first unbind, so a repeat call fails here instead of
            // clearing the fields again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            target = null;
        }
    }
}
