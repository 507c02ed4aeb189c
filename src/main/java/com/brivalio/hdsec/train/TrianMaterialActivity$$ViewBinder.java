/*
 * Binds four views of TrianMaterialActivity by resource id into its fields and returns an Unbinder
 * that later nulls those same fields. bind looks up each id as optional, casts the result to the
 * field's type and assigns it. The Unbinder keeps the target until unbind, which may run only
 * once.
 */
package com.brivalio.hdsec.train;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrianMaterialActivity$$ViewBinder<T extends TrianMaterialActivity>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        ViewBinderUnbinder<T> unbinder = createUnbinder(target);
        // The lookup is optional, so a missing id gives null instead of failing. The quoted string
        // names the field in any cast error.
        target.webView = finder.castView(finder.findOptionalView(source, R.id.wv_trian_material, null), R.id.wv_trian_material, "field 'webView'");
        target.llytButtom = finder.castView(finder.findOptionalView(source, R.id.llyt_material_buttom, null), R.id.llyt_material_buttom, "field 'llytButtom'");
        target.tvLikeNum = finder.castView(finder.findOptionalView(source, R.id.tv_music_like_number, null), R.id.tv_music_like_number, "field 'tvLikeNum'");
        target.tvText = finder.castView(finder.findOptionalView(source, R.id.tv_trian_material, null), R.id.tv_trian_material, "field 'tvText'");
        return unbinder;
    }

    /**
     * Protected so that a subclass can return its own ViewBinderUnbinder, for example one whose
     * clearViews also clears extra fields.
     */
    protected ViewBinderUnbinder<T> createUnbinder(T target) {
        return new ViewBinderUnbinder<T>(target);
    }

    protected static class ViewBinderUnbinder<T extends TrianMaterialActivity>
            implements Unbinder {
        private T target;

        protected ViewBinderUnbinder(T target) {
            this.target = target;
        }

        protected void clearViews(T target) {
            target.webView = null;
            target.llytButtom = null;
            target.tvLikeNum = null;
            target.tvText = null;
        }

        @Override public final void unbind() {
            // A null target means unbind has already run, so a second call throws instead of
            // clearing again.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            clearViews(target);
            this.target = null;
        }
    }
}
