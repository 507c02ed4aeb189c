/*
 * Binds the eleven view fields of PrescriptionProductListAdapter.ViewHolder from an inflated row
 * and clears them again. bind resolves each field's view by integer ID through the ButterKnife
 * Finder, casts it to the field's declared TextView or EditText type and stores it on the holder.
 * It returns a ProductViewHolderUnbinder tied to that holder, and a single unbind call on it nulls
 * every field.
 */
package com.brivalio.hdsec.prescription.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class PrescriptionProductListAdapter$ViewHolder$$ViewBinder<T extends PrescriptionProductListAdapter.ViewHolder> implements ViewBinder<T> {

    /**
     * Protected, so a subclass can supply its own unbinder; bind creates it before resolving any
     * view.
     */
    protected ProductViewHolderUnbinder<T> createUnbinder(T target) {
        return new ProductViewHolderUnbinder<>(target);
    }

    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        ProductViewHolderUnbinder<T> unbinder = createUnbinder(target);
        View view;

        // Lookups run in field order; if an ID is missing from source the lookup fails with the
        // quoted field name, and the fields after it stay unset.
        view = finder.findRequiredView(source, 2131298470, "field 'tvRequiredUsage'");
        target.tvRequiredUsage = finder.castView(view, 2131298470, "field 'tvRequiredUsage'");
        view = finder.findRequiredView(source, 2131298463, "field 'tvRequiredDosage'");
        target.tvRequiredDosage = finder.castView(view, 2131298463, "field 'tvRequiredDosage'");
        view = finder.findRequiredView(source, 2131298464, "field 'tvRequiredFrequency'");
        target.tvRequiredFrequency = finder.castView(view, 2131298464, "field 'tvRequiredFrequency'");
        view = finder.findRequiredView(source, 2131298364, "field 'tvName'");
        target.tvName = finder.castView(view, 2131298364, "field 'tvName'");
        view = finder.findRequiredView(source, 2131298525, "field 'tvSpec'");
        target.tvSpec = finder.castView(view, 2131298525, "field 'tvSpec'");
        view = finder.findRequiredView(source, 2131298600, "field 'tvType'");
        target.tvType = finder.castView(view, 2131298600, "field 'tvType'");
        view = finder.findRequiredView(source, 2131298603, "field 'tvUnit'");
        target.tvUnit = finder.castView(view, 2131298603, "field 'tvUnit'");
        // The three inputs are cast to EditText to match the holder, which lets the adapter attach
        // text watchers and length filters to them.
        view = finder.findRequiredView(source, 2131296767, "field 'etUsage'");
        target.etUsage = finder.castView(view, 2131296767, "field 'etUsage'");
        view = finder.findRequiredView(source, 2131296740, "field 'etDosage'");
        target.etDosage = finder.castView(view, 2131296740, "field 'etDosage'");
        view = finder.findRequiredView(source, 2131296744, "field 'etFrequency'");
        target.etFrequency = finder.castView(view, 2131296744, "field 'etFrequency'");
        view = finder.findRequiredView(source, 2131298166, "field 'tvBats'");
        target.tvBats = finder.castView(view, 2131298166, "field 'tvBats'");

        return unbinder;
    }

    /**
     * Keeps the holder only until unbind, after which target is null and the holder's views are no
     * longer referenced from here.
     */
    protected static class ProductViewHolderUnbinder<T extends PrescriptionProductListAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected ProductViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            T target = this.target;
            // Reached on any unbind after the first, since the first call nulls target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            clearFields(target);
            this.target = null;
        }

        /**
         * Must mirror the assignments in bind; a field left out here would keep its view after
         * unbinding.
         */
        protected void clearFields(T target) {
            target.tvRequiredUsage = null;
            target.tvRequiredDosage = null;
            target.tvRequiredFrequency = null;
            target.tvName = null;
            target.tvSpec = null;
            target.tvType = null;
            target.tvUnit = null;
            target.etUsage = null;
            target.etDosage = null;
            target.etFrequency = null;
            target.tvBats = null;

        }
    }
}
