/*
 * Binds and releases the title text view and the two image views of a RoleSettingAdapter2 group
 * row for ButterKnife. bind creates the unbinder, finds each required view by id, casts it and
 * stores it in the holder. unbind sets the three fields back to null and throws if it is called a
 * second time.
 */
package com.brivalio.hdsec.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class RoleSettingAdapter2$GroupViewHolder$$ViewBinder<T extends RoleSettingAdapter2.GroupViewHolder> implements ViewBinder<T> {

    protected static class GroupViewHolderUnbinder<T extends RoleSettingAdapter2.GroupViewHolder> implements Unbinder {
        /**
         * Null after unbind, which is how a repeat call is detected.
         */
        private T target;

        protected GroupViewHolderUnbinder(T target) {
            this.target = target;
        }

        /**
         * Must clear exactly the fields that bind assigns below.
         */
        protected void releaseFields(T target) {
            target.tv = null;
            target.iv = null;
            target.ivCb = null;
        }

        @Override
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            releaseFields(this.target);
            this.target = null;
        }
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each lookup is made with the id and field name together, so a failure points to the
        // field that is missing.
        Unbinder unbinder = createUnbinder(target);
        target.tv = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298120, "field 'tv'"), 2131298120, "field 'tv'");
        target.iv = (ImageView) finder.castView((View) finder.findRequiredView(source, 2131296950, "field 'iv'"), 2131296950, "field 'iv'");
        target.ivCb = (ImageView) finder.castView((View) finder.findRequiredView(source, 2131296976, "field 'ivCb'"), 2131296976, "field 'ivCb'");
        return unbinder;
    }

    /**
     * Overridable hook that bind uses to build its unbinder.
     */
    protected GroupViewHolderUnbinder<T> createUnbinder(T target) {
        return new GroupViewHolderUnbinder<>(target);
    }
}
