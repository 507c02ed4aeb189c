/*
 * Binds the camera view's widgets and click handlers by resource id, and returns an object that
 * undoes that binding. bind looks up each view from the source through the Finder and casts it
 * into the matching field of the target. For the three clickable views, it also stores the raw
 * view in the unbinder and attaches a debouncing listener that calls the target's handler. The
 * unbinder's unbind clears those same fields and listeners, and it can be called only once per
 * bind.
 */
package com.brivalio.hdsec.prescription.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class PrescriptionAddCameraView$$ViewBinder<T extends PrescriptionAddCameraView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created first so that each clickable view can be stored in it as soon as
        // it is found. createUnbinder is the hook a subclass can override to supply its own
        // unbinder.
        CameraViewUnbinder<T> unbinder = this.createUnbinder(target);
        // findRequiredView fails, using the quoted description, if the id is absent from the
        // source, so every id listed here must exist in the inflated layout. castView then
        // converts the view to the declared field type.
        target.tvRequiredPrescriptionType = finder.castView(finder.findRequiredView(source, 2131298468, "field 'tvRequiredPrescriptionType'"), 2131298468, "field 'tvRequiredPrescriptionType'");
        target.tvRequiredBillno = finder.castView(finder.findRequiredView(source, 2131298460, "field 'tvRequiredBillno'"), 2131298460, "field 'tvRequiredBillno'");
        target.spinner = finder.castView(finder.findRequiredView(source, 2131298007, "field 'spinner'"), 2131298007, "field 'spinner'");
        target.ivBottom = finder.castView(finder.findRequiredView(source, 2131296970, "field 'ivBottom'"), 2131296970, "field 'ivBottom'");
        target.rlytSpinner = finder.castView(finder.findRequiredView(source, 2131297915, "field 'rlytSpinner'"), 2131297915, "field 'rlytSpinner'");
        target.ivCamera = finder.castView(finder.findRequiredView(source, 2131296973, "field 'ivCamera'"), 2131296973, "field 'ivCamera'");
        // A view that also has a handler is kept in a local, so the same instance is cast into the
        // field, stored for unbinding and given the listener.
        View view = finder.findRequiredView(source, 2131297044, "field 'ivPhoto' and method 'showPhoto'");
        target.ivPhoto = finder.castView(view, 2131297044, "field 'ivPhoto'");
        unbinder.photoView = view;
        // DebouncingOnClickListener drops repeated clicks fired in quick succession and forwards a
        // single one to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.showPhoto();
            }
        });
        // The local is reused for the next clickable view; its previous value is already saved in
        // the unbinder.
        view = finder.findRequiredView(source, 2131297168, "field 'llytAddCamera' and method 'onClick'");
        target.llytAddCamera = finder.castView(view, 2131297168, "field 'llytAddCamera'");
        unbinder.addCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClick();
            }
        });
        target.etBillno = finder.castView(finder.findRequiredView(source, 2131296733, "field 'etBillno'"), 2131296733, "field 'etBillno'");
        target.rlytPhoto = finder.castView(finder.findRequiredView(source, 2131297900, "field 'rlytPhoto'"), 2131297900, "field 'rlytPhoto'");
        view = finder.findRequiredView(source, 2131297061, "field 'ivRemove' and method 'remove'");
        target.ivRemove = finder.castView(view, 2131297061, "field 'ivRemove'");
        unbinder.removeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.remove();
            }
        });
        return unbinder;
    }

    protected CameraViewUnbinder<T> createUnbinder(T target) {
        return new CameraViewUnbinder<>(target);
    }

    /**
     * Holds the target plus the three views that received listeners. The target fields are nulled
     * during unbind, but the listeners must still be detached from the same view objects.
     */
    protected static class CameraViewUnbinder<T extends PrescriptionAddCameraView> implements Unbinder {
        private T target;
        View addCameraView;
        View photoView;
        View removeView;

        protected CameraViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means unbind already ran, so a second call throws instead of touching
            // the views again.
            T target2 = this.target;
            if (target2 == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindViews(target2);
            // Clearing the target after unbindViews makes this unbinder single-use.
            this.target = null;
        }

        protected void unbindViews(T target2) {
            target2.tvRequiredPrescriptionType = null;
            target2.tvRequiredBillno = null;
            target2.spinner = null;
            target2.ivBottom = null;
            target2.rlytSpinner = null;
            target2.ivCamera = null;
            // Each listener is removed through the stored reference before the matching target
            // field is nulled.
            this.photoView.setOnClickListener(null);
            target2.ivPhoto = null;
            this.addCameraView.setOnClickListener(null);
            target2.llytAddCamera = null;
            target2.etBillno = null;
            target2.rlytPhoto = null;
            this.removeView.setOnClickListener(null);
            target2.ivRemove = null;
        }
    }
}
