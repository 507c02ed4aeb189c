// Stand-in for FingerprintIdentify's BaseFingerprint (com.wei.android.lib.fingerprintidentify.base,
// not served), under the shortened names PrescriptionDetailActivity calls: only its listener.
package com.wei.android.lib.fingerprintidentify.c;

public class a {

    /** IdentifyListener */
    public interface e_2 {
        /** onSucceed */
        void a();

        /** onNotMatch(availableTimes) */
        void a(int availableTimes);

        /** onFailed(isDeviceLocked) */
        void a(boolean isDeviceLocked);

        /** onStartFailedByDeviceLocked */
        void b();
    }
}
