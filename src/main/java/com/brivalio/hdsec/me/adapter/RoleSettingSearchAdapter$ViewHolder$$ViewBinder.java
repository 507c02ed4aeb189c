/*
 * Binds and releases the indicator, title and checkbox views of a RoleSettingSearchAdapter row for
 * ButterKnife. bind creates the unbinder, then finds each required view by id, casts it and stores
 * it in the holder. unbind sets the three fields back to null and throws if it is called again.
 */
package com.brivalio.hdsec.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class RoleSettingSearchAdapter$ViewHolder$$ViewBinder<T extends RoleSettingSearchAdapter.ViewHolder> implements ViewBinder<T> {

    protected static class SearchViewHolderUnbinder<T extends RoleSettingSearchAdapter.ViewHolder> implements Unbinder {
        /**
         * Cleared after unbind, so a repeat call can be detected.
         */
        private T target;

        protected SearchViewHolderUnbinder(T target) {
            this.target = target;
        }

        /**
         * Clears the same three fields that bind sets.
         */
        protected void releaseFields(T target) {
            target.iv = null;
            target.tv = null;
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
        // The unbinder is created before the lookups and returned after all three fields are
        // assigned.
        Unbinder unbinder = createUnbinder(target);
        target.iv = (ImageView) finder.castView((View) finder.findRequiredView(source, 2131296950, "field 'iv'"), 2131296950, "field 'iv'");
        target.tv = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298120, "field 'tv'"), 2131298120, "field 'tv'");
        target.ivCb = (ImageView) finder.castView((View) finder.findRequiredView(source, 2131296976, "field 'ivCb'"), 2131296976, "field 'ivCb'");
        return unbinder;
    }

    /**
     * Overridable so a subclass can release additional fields.
     */
    protected SearchViewHolderUnbinder<T> createUnbinder(T target) {
        return new SearchViewHolderUnbinder<>(target);
    }
}
