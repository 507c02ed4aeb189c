// Stand-in for FingerprintIdentify 1.2.6 (com.wei.android.lib.fingerprintidentify.FingerprintIdentify,
// not served), under the shortened names PrescriptionDetailActivity calls. Fingerprint reading is a
// device feature this build has no access to: the stand-in reports the hardware as not available,
// so no identification ever starts.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import com.wei.android.lib.fingerprintidentify.c.a.e_2;

public class a {
    private final Context context;
    private boolean supportAndroidL = false;
    private boolean initialized = false;
    private e_2 listener;

    public a(Context context) {
        this.context = context;
    }

    /** setSupportAndroidL: also use the vendor APIs of devices older than Android M. */
    public void a(boolean supportAndroidL) {
        this.supportAndroidL = supportAndroidL;
    }

    /** init: looks for a fingerprint reader; none is available here. */
    public void b() {
        initialized = true;
    }

    /** isFingerprintEnable: a reader is present and usable. */
    public boolean d() {
        return false;
    }

    /** isRegisteredFingerprint: the user has enrolled at least one fingerprint. */
    public boolean e() {
        return d();
    }

    /** startIdentify(maxAvailableTimes, listener): does nothing when no reader is usable. */
    public void a(int maxAvailableTimes, e_2 listener) {
        if (!initialized || !d()) {
            return;
        }
        this.listener = listener;
    }

    /** cancelIdentify */
    public void a() {
        listener = null;
    }
}
