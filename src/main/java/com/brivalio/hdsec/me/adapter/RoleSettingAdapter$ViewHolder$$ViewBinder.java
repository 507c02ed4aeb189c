/*
 * Binds the tv and iv fields of a RoleSettingAdapter.ViewHolder from a row view and returns an
 * Unbinder that later nulls them. tv must exist in the layout, while iv is looked up as optional.
 */
package com.brivalio.hdsec.me.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class RoleSettingAdapter$ViewHolder$$ViewBinder<T extends RoleSettingAdapter.ViewHolder> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        RoleSettingViewHolderUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.tv, "field 'tv'");
        target.tv = finder.castView(view, R.id.tv, "field 'tv'");
        // findOptionalView returns null when the layout has no R.id.iv, and the cast keeps that
        // null, so a row inflated without the image binds with iv left null.
        view = finder.findOptionalView(source, R.id.iv, null);
        target.iv = finder.castView(view, R.id.iv, "field 'iv'");
        return unbinder;
    }

    protected RoleSettingViewHolderUnbinder<T> createUnbinder(T target) {
        return new RoleSettingViewHolderUnbinder<T>(target);
    }

    protected static class RoleSettingViewHolderUnbinder<T extends RoleSettingAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected RoleSettingViewHolderUnbinder(T target) {
            this.target = target;
        }

        /**
         * Clears both fields once; calling unbind again throws because target is already null.
         */
        @Override public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            releaseViews(target);
            target = null;
        }

        protected void releaseViews(T target) {
            target.tv = null;
            target.iv = null;
        }
    }
}
