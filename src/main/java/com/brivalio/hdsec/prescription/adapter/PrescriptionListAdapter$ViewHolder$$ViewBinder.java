/*
 * Binds the ten view fields of PrescriptionListAdapter.ViewHolder from a row view and clears them
 * again. bind looks up each required view by integer ID through the ButterKnife Finder, casts it
 * to the field's declared type and stores it on the holder. It then returns an unbinder that holds
 * that same holder. Calling unbind on that object nulls every field bind set, and it may be called
 * only once.
 */
package com.brivalio.hdsec.prescription.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class PrescriptionListAdapter$ViewHolder$$ViewBinder<T extends PrescriptionListAdapter.ViewHolder> implements ViewBinder<T> {

    /**
     * Protected, so a subclass can return its own unbinder type; bind calls it before assigning
     * any field.
     */
    protected ViewHolderUnbinder<T> createUnbinder(T target) {
        return new ViewHolderUnbinder<>(target);
    }

    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        ViewHolderUnbinder<T> unbinder = createUnbinder(target);
        View view;

        // Each lookup fails instead of returning null when the ID is absent from source; the
        // quoted text names the field in that failure, and bind stops before later fields are set.
        view = finder.findRequiredView(source, 2131298280, "field 'tvHeaderTime'");
        target.tvHeaderTime = finder.castView(view, 2131298280, "field 'tvHeaderTime'");
        view = finder.findRequiredView(source, 2131297244, "field 'llytHeader'");
        target.llytHeader = finder.castView(view, 2131297244, "field 'llytHeader'");
        view = finder.findRequiredView(source, 2131298168, "field 'tvBillno'");
        target.tvBillno = finder.castView(view, 2131298168, "field 'tvBillno'");
        view = finder.findRequiredView(source, 2131298529, "field 'tvStatus'");
        target.tvStatus = finder.castView(view, 2131298529, "field 'tvStatus'");
        view = finder.findRequiredView(source, 2131298613, "field 'tvUsername'");
        target.tvUsername = finder.castView(view, 2131298613, "field 'tvUsername'");
        view = finder.findRequiredView(source, 2131298562, "field 'tvTime'");
        target.tvTime = finder.castView(view, 2131298562, "field 'tvTime'");
        view = finder.findRequiredView(source, 2131297206, "field 'llytContent'");
        target.llytContent = finder.castView(view, 2131297206, "field 'llytContent'");
        view = finder.findRequiredView(source, 2131296479, "field 'btnAuditing'");
        target.btnAuditing = finder.castView(view, 2131296479, "field 'btnAuditing'");
        // viewButtom is declared as a plain View on the holder, so no cast step is needed.
        view = finder.findRequiredView(source, 2131298669, "field 'viewButtom'");
        target.viewButtom = view;
        view = finder.findRequiredView(source, 2131298156, "field 'tvApplyType'");
        target.tvApplyType = finder.castView(view, 2131298156, "field 'tvApplyType'");

        return unbinder;
    }

    /**
     * Holds the bound holder until unbind; a null target marks the bindings as already cleared.
     */
    protected static class ViewHolderUnbinder<T extends PrescriptionListAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected ViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            T target = this.target;
            // A second unbind call ends here because the first call nulled target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            clearFields(target);
            this.target = null;
        }

        /**
         * Nulls exactly the fields bind assigned, so the holder keeps no view references after
         * unbinding.
         */
        protected void clearFields(T target) {
            target.tvHeaderTime = null;
            target.llytHeader = null;
            target.tvBillno = null;
            target.tvStatus = null;
            target.tvUsername = null;
            target.tvTime = null;
            target.llytContent = null;
            target.btnAuditing = null;
            target.viewButtom = null;
            target.tvApplyType = null;

        }
    }
}
