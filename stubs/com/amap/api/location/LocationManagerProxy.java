// Stand-in for the older AMap location SDK's com.amap.api.location.LocationManagerProxy (the SDK is
// not served): location requests answered from the device's LocationManager.
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {
    private final LocationSource source;

    private LocationManagerProxy(Context context) {
        source = new LocationSource(context);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
                                    AMapLocationListener listener) {
        source.start(minTime, minDistance, listener);
    }

    public void removeUpdates(AMapLocationListener listener) {
        source.stop();
    }

    public void destroy() {
        source.stop();
    }
}
