// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient (the SDK is not
// served; its positioning needs AMap's cloud): positions come from the device's LocationManager.
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {
    private final LocationSource source;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        source = new LocationSource(context);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final AMapLocationListener target = listener;
        // With no usable provider the listener is never called here, unlike the SDK, which reports
        // a location carrying a non-zero error code.
        source.start(option.getInterval(), 0, location -> {
            if (option.isOnceLocation()) {
                source.stop();
            }
            if (target != null) {
                target.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        source.stop();
    }

    public void onDestroy() {
        source.stop();
        listener = null;
    }
}
