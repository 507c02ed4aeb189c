/*
 * Binds CompanyQRCodeActivity's name label and QR image to the activity. It makes the header's
 * right button call getData, and returns an Unbinder that clears those fields and detaches the
 * listener once.
 */
package com.brivalio.hdsec.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class CompanyQRCodeActivity$$ViewBinder<T extends CompanyQRCodeActivity> implements ViewBinder<T> {

    protected CompanyQRCodeUnbinder<T> createUnbinder(T target) {
        return new CompanyQRCodeUnbinder<T>(target);
    }

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        CompanyQRCodeUnbinder<T> unbinder = createUnbinder(target);
        target.tvName = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.ivQRCode = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_qrcode, "field 'ivQRCode'"), R.id.iv_qrcode, "field 'ivQRCode'");
        // The header's right button is not a field of the activity; it is kept here so unbind can
        // remove its listener.
        unbinder.getDataButton = finder.findRequiredView(source, R.id.ibtn_right, "method 'getData'");
        unbinder.getDataButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getData();
            }
        });
        return unbinder;
    }


    protected static class CompanyQRCodeUnbinder<T extends CompanyQRCodeActivity> implements Unbinder {
        private T target;

        View getDataButton;

        protected CompanyQRCodeUnbinder(T target) {
            this.target = target;
        }

        protected void unbindViews(T target) {
            target.tvName = null;
            target.ivQRCode = null;
            getDataButton.setOnClickListener(null);

        }

        @Override
        public final void unbind() {
            T target = this.target;
            // target is nulled after the first unbind, so a second call fails here instead of
            // touching views again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);
            this.target = null;
        }
    }
}
