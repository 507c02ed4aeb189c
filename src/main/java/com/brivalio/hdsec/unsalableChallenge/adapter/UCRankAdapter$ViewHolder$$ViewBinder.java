/*
 * Binds a rank-list row holder's five views from a view tree and clears them again on unbind. bind
 * builds the unbinder first, then looks up each view by resource id as a required view, passing a
 * field description used to identify the view. The unbinder keeps the holder so that unbind can
 * null the same fields that bind set.
 */
package com.brivalio.hdsec.unsalableChallenge.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

import me.grantland.widget.AutofitTextView;

public class UCRankAdapter$ViewHolder$$ViewBinder<T extends UCRankAdapter.ViewHolder> implements ViewBinder<T> {
    /**
     * Keeps the holder between bind and unbind; a null boundHolder means the bindings were already
     * cleared.
     */
    protected static class RankViewUnbinder<T extends UCRankAdapter.ViewHolder> implements Unbinder {
        private T boundHolder;

        protected RankViewUnbinder(T viewHolder) {
            boundHolder = viewHolder;
        }

        /**
         * Nulls exactly the five fields that bind assigns, so a view added to bind must also be
         * cleared here.
         */
        protected void clearFields(T viewHolder) {
            viewHolder.tvOne = null;
            viewHolder.tvTwo = null;
            viewHolder.tvCount = null;
            viewHolder.tvMoney = null;
            viewHolder.viewLine = null;
        }

        @Override
        public final void unbind() {
            T viewHolder = boundHolder;
            // A second unbind finds boundHolder null and throws instead of clearing the fields
            // twice.
            if (viewHolder == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearFields(viewHolder);
            boundHolder = null;
        }
    }

    /**
     * Factory hook, so a subclass binder can return its own unbinder subclass.
     */
    protected RankViewUnbinder<T> createUnbinder(T target) {
        return new RankViewUnbinder<>(target);
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        RankViewUnbinder<T> viewBinding = createUnbinder(target);
        // castView turns the found View into the field's AutofitTextView type, and the four text
        // fields are each handled this way.
        target.tvOne = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_one, "field 'tvOne'"), R.id.tv_one, "field 'tvOne'");
        target.tvTwo = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_two, "field 'tvTwo'"), R.id.tv_two, "field 'tvTwo'");
        target.tvCount = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'"), R.id.tv_count, "field 'tvCount'");
        target.tvMoney = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'"), R.id.tv_money, "field 'tvMoney'");
        // viewLine is a plain View, so the found view is assigned without the castView step.
        target.viewLine = (View) finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
        return viewBinding;
    }
}
