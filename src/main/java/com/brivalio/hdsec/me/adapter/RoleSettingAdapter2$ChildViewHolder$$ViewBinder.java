/*
 * Binds and releases the four text views of a RoleSettingAdapter2 child row for ButterKnife. bind
 * creates the unbinder, then looks up each required view in the source by id, casts it to TextView
 * and stores it in the holder's field. The unbinder later sets those same four fields to null and
 * can run only once.
 */
package com.brivalio.hdsec.me.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class RoleSettingAdapter2$ChildViewHolder$$ViewBinder<T extends RoleSettingAdapter2.ChildViewHolder> implements ViewBinder<T> {

    /**
     * Keeps the target until unbind, and a null target means its bindings have already been
     * released.
     */
    protected static class ChildViewHolderUnbinder<T extends RoleSettingAdapter2.ChildViewHolder> implements Unbinder {
        private T target;

        protected ChildViewHolderUnbinder(T target) {
            this.target = target;
        }

        /**
         * Protected so a subclass can release extra fields; it must stay in step with the fields
         * that bind sets.
         */
        protected void releaseFields(T target) {
            target.tvName = null;
            target.tvEnable = null;
            target.tvDefault = null;
            target.tvDisable = null;
        }

        @Override
        public final void unbind() {
            if (this.target == null) {
                // Because target is cleared after the first call, a second unbind throws instead
                // of doing nothing.
                throw new IllegalStateException("Bindings already cleared.");
            }
            releaseFields(this.target);
            this.target = null;
        }
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The string passed with each id names the field in any error the finder reports for that
        // view.
        Unbinder unbinder = createUnbinder(target);
        target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298364, "field 'tvName'"), 2131298364, "field 'tvName'");
        target.tvEnable = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298251, "field 'tvEnable'"), 2131298251, "field 'tvEnable'");
        target.tvDefault = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298225, "field 'tvDefault'"), 2131298225, "field 'tvDefault'");
        target.tvDisable = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298238, "field 'tvDisable'"), 2131298238, "field 'tvDisable'");
        return unbinder;
    }

    /**
     * Factory that bind calls, so a subclass can return its own unbinder type.
     */
    protected ChildViewHolderUnbinder<T> createUnbinder(T target) {
        return new ChildViewHolderUnbinder<>(target);
    }
}
