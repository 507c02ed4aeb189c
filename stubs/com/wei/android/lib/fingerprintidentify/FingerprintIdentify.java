// Stand-in for FingerprintIdentify 1.2.6 (com.wei.android.lib.fingerprintidentify.FingerprintIdentify,
// not served): the members PrescriptionDetailActivity calls. Fingerprint reading is a device feature
// this build has no access to: the stand-in reports the hardware as not available, so no
// identification ever starts.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {
    private final Context context;
    private boolean supportAndroidL = false;
    private boolean initialized = false;
    private BaseFingerprint.IdentifyListener listener;

    public FingerprintIdentify(Context context) {
        this.context = context;
    }

    /** Also use the vendor APIs of devices older than Android M. */
    public void setSupportAndroidL(boolean supportAndroidL) {
        this.supportAndroidL = supportAndroidL;
    }

    /** Looks for a fingerprint reader; none is available here. */
    public void init() {
        initialized = true;
    }

    /** A reader is present and usable. */
    public boolean isFingerprintEnable() {
        return false;
    }

    /** The user has enrolled at least one fingerprint. */
    public boolean isRegisteredFingerprint() {
        return isFingerprintEnable();
    }

    /** Does nothing when no reader is usable. */
    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
        if (!initialized || !isFingerprintEnable()) {
            return;
        }
        this.listener = listener;
    }

    public void cancelIdentify() {
        listener = null;
    }
}
