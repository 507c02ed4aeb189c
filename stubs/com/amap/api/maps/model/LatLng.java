// Stand-in for the AMap map SDK's com.amap.api.maps.model.LatLng (the SDK is not served): a
// latitude and longitude in degrees.
package com.amap.api.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
