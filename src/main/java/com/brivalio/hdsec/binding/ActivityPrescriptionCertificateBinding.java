package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout activity_prescription_certificate. No code reads its views, so it keeps only the root.
 */
public class ActivityPrescriptionCertificateBinding extends RootOnlyBinding {

    public ActivityPrescriptionCertificateBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
