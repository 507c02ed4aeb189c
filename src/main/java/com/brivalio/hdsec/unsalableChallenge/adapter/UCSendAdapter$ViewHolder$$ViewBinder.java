/*
 * Binds a send-list row holder's six views, including two edit fields and a layout, from a view
 * tree and clears them on unbind. bind creates the unbinder before any lookup, then finds each
 * view by resource id as required and casts it to the field's declared type. The unbinder holds
 * the holder and, when unbind is called, nulls every field that bind set.
 */
package com.brivalio.hdsec.unsalableChallenge.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class UCSendAdapter$ViewHolder$$ViewBinder<T extends UCSendAdapter.ViewHolder> implements ViewBinder<T> {
    /**
     * Holds the bound holder until unbind; null marks the bindings as already cleared.
     */
    protected static class SendViewUnbinder<T extends UCSendAdapter.ViewHolder> implements Unbinder {
        private T boundHolder;

        protected SendViewUnbinder(T viewHolder) {
            boundHolder = viewHolder;
        }

        /**
         * Clears the same six fields that bind assigns, and the two lists must stay in step.
         */
        protected void clearFields(T viewHolder) {
            viewHolder.tvNumLabel = null;
            viewHolder.tvName = null;
            viewHolder.etNum = null;
            viewHolder.tvNum = null;
            viewHolder.etDesc = null;
            viewHolder.llytDesc = null;
        }

        @Override
        public final void unbind() {
            T viewHolder = boundHolder;
            // Calling unbind twice throws IllegalStateException rather than silently doing
            // nothing.
            if (viewHolder == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearFields(viewHolder);
            boundHolder = null;
        }
    }

    /**
     * Overridable factory, so a subclass binder can plug in its own unbinder.
     */
    protected SendViewUnbinder<T> createUnbinder(T target) {
        return new SendViewUnbinder<>(target);
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        SendViewUnbinder<T> viewBinding = createUnbinder(target);
        // Each lookup passes the resource id and a field description, then castView converts the
        // found View to the declared field type (TextView, EditText or LinearLayout).
        target.tvNumLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_numLabel, "field 'tvNumLabel'"), R.id.tv_numLabel, "field 'tvNumLabel'");
        target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.etNum = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_num, "field 'etNum'"), R.id.et_num, "field 'etNum'");
        target.tvNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'"), R.id.tv_num, "field 'tvNum'");
        target.etDesc = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_desc, "field 'etDesc'"), R.id.et_desc, "field 'etDesc'");
        target.llytDesc = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llyt_desc, "field 'llytDesc'"), R.id.llyt_desc, "field 'llytDesc'");
        // The returned unbinder is what lets the caller clear these references later.
        return viewBinding;
    }
}
