// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationListener (the SDK is not
// served). As in the older SDK it is also a platform LocationListener; its only abstract method is
// onLocationChanged(AMapLocation), as in the newer SDK.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);

    @Override
    default void onLocationChanged(Location location) {
    }
}
