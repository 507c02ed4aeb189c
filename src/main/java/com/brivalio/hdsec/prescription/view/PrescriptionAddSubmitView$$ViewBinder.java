/*
 * Binds the submit view's form fields and its five clickable views by resource id, and returns an
 * unbinder that reverses this. bind casts each required view into its target field. The time row
 * is both a field and a click source forwarding to onClick, while four further views are found
 * only for their clicks and forward to onRadioClick without being stored on the target. The
 * unbinder keeps those five views so it can detach their listeners while nulling the target
 * fields, and it throws if unbind is called a second time.
 */
package com.brivalio.hdsec.prescription.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class PrescriptionAddSubmitView$$ViewBinder<T extends PrescriptionAddSubmitView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created first so that each clickable view can be saved in it the moment
        // it is found. createUnbinder lets a subclass supply a different unbinder.
        SubmitViewUnbinder<T> unbinder = this.createUnbinder(target);
        // findRequiredView fails with the quoted description when an id is missing from the
        // source, so each id here must exist in the submit layout. castView then converts the view
        // to the field's declared type.
        target.tvRequiredName = finder.castView(finder.findRequiredView(source, 2131298466, "field 'tvRequiredName'"), 2131298466, "field 'tvRequiredName'");
        target.tvRequiredAge = finder.castView(finder.findRequiredView(source, 2131298459, "field 'tvRequiredAge'"), 2131298459, "field 'tvRequiredAge'");
        target.tvRequiredPhone = finder.castView(finder.findRequiredView(source, 2131298467, "field 'tvRequiredPhone'"), 2131298467, "field 'tvRequiredPhone'");
        target.tvRequiredDescribe = finder.castView(finder.findRequiredView(source, 2131298461, "field 'tvRequiredDescribe'"), 2131298461, "field 'tvRequiredDescribe'");
        target.tvRequiredDoctor = finder.castView(finder.findRequiredView(source, 2131298462, "field 'tvRequiredDoctor'"), 2131298462, "field 'tvRequiredDoctor'");
        target.tvRequiredHospital = finder.castView(finder.findRequiredView(source, 2131298465, "field 'tvRequiredHospital'"), 2131298465, "field 'tvRequiredHospital'");
        target.tvRequiredTime = finder.castView(finder.findRequiredView(source, 2131298469, "field 'tvRequiredTime'"), 2131298469, "field 'tvRequiredTime'");
        target.etAge = finder.castView(finder.findRequiredView(source, 2131296730, "field 'etAge'"), 2131296730, "field 'etAge'");
        target.etPhnoe = finder.castView(finder.findRequiredView(source, 2131296754, "field 'etPhnoe'"), 2131296754, "field 'etPhnoe'");
        target.etDescribe = finder.castView(finder.findRequiredView(source, 2131296738, "field 'etDescribe'"), 2131296738, "field 'etDescribe'");
        target.tvTime = finder.castView(finder.findRequiredView(source, 2131298562, "field 'tvTime'"), 2131298562, "field 'tvTime'");
        target.etName = finder.castView(finder.findRequiredView(source, 2131296750, "field 'etName'"), 2131296750, "field 'etName'");
        target.etDoctor = finder.castView(finder.findRequiredView(source, 2131296739, "field 'etDoctor'"), 2131296739, "field 'etDoctor'");
        target.etHospital = finder.castView(finder.findRequiredView(source, 2131296745, "field 'etHospital'"), 2131296745, "field 'etHospital'");
        // The time row is kept in a local so the same instance is cast into llytTime, saved for
        // unbinding and given the click listener.
        View view = finder.findRequiredView(source, 2131297350, "field 'llytTime' and method 'onClick'");
        target.llytTime = finder.castView(view, 2131297350, "field 'llytTime'");
        unbinder.timeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                // The clicked view is passed through so that onClick can switch on its id.
                target.onClick(p1);
            }
        });
        // Both radio groups are bound only as fields. Their selection is driven by the four
        // separate views below, whose clicks reach onRadioClick, which checks a button in one of
        // these groups.
        target.rgType = finder.castView(finder.findRequiredView(source, 2131297841, "field 'rgType'"), 2131297841, "field 'rgType'");
        target.rgSex = finder.castView(finder.findRequiredView(source, 2131297838, "field 'rgSex'"), 2131297838, "field 'rgSex'");
        // These four views have no target field, so the unbinder reference is the only handle kept
        // for removing their listeners. All four share onRadioClick, which tells them apart by
        // getId.
        View view2 = finder.findRequiredView(source, 2131298601, "method 'onRadioClick'");
        unbinder.typeOneView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onRadioClick(p1);
            }
        });
        View view3 = finder.findRequiredView(source, 2131298602, "method 'onRadioClick'");
        unbinder.typeTwoView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onRadioClick(p1);
            }
        });
        View view4 = finder.findRequiredView(source, 2131298257, "method 'onRadioClick'");
        unbinder.sexOneView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onRadioClick(p1);
            }
        });
        View view5 = finder.findRequiredView(source, 2131298333, "method 'onRadioClick'");
        unbinder.sexTwoView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onRadioClick(p1);
            }
        });
        return unbinder;
    }

    protected SubmitViewUnbinder<T> createUnbinder(T target) {
        return new SubmitViewUnbinder<>(target);
    }

    /**
     * Holds the target and the five views that received listeners; the four radio-click views are
     * reachable only through this object.
     */
    protected static class SubmitViewUnbinder<T extends PrescriptionAddSubmitView> implements Unbinder {
        private T target;
        View sexOneView;
        View sexTwoView;
        View timeView;
        View typeOneView;
        View typeTwoView;

        protected SubmitViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            T target2 = this.target;
            // A null target marks an unbinder that was already used, and the check runs before any
            // view is touched.
            if (target2 == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindViews(target2);
            // Dropping the target after unbindViews makes every later unbind call throw.
            this.target = null;
        }

        protected void unbindViews(T target2) {
            target2.tvRequiredName = null;
            target2.tvRequiredAge = null;
            target2.tvRequiredPhone = null;
            target2.tvRequiredDescribe = null;
            target2.tvRequiredDoctor = null;
            target2.tvRequiredHospital = null;
            target2.tvRequiredTime = null;
            target2.etAge = null;
            target2.etPhnoe = null;
            target2.etDescribe = null;
            target2.tvTime = null;
            target2.etName = null;
            target2.etDoctor = null;
            target2.etHospital = null;
            // The listener is detached through the stored view before llytTime is nulled, so the
            // same object is reached either way.
            this.timeView.setOnClickListener(null);
            target2.llytTime = null;
            target2.rgType = null;
            target2.rgSex = null;
            this.typeOneView.setOnClickListener(null);
            this.typeTwoView.setOnClickListener(null);
            this.sexOneView.setOnClickListener(null);
            this.sexTwoView.setOnClickListener(null);
        }
    }
}
