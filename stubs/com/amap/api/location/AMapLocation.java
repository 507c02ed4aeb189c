// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (the SDK is not served;
// its positioning needs AMap's cloud): a position from the device's own LocationManager, with the
// address and city the platform Geocoder gives (empty when it gives none).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String address = "";
    private String city = "";
    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 when the position is valid. */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The error of the older SDK form: the same code. */
    public AMapLocException getAMapException() {
        return new AMapLocException(errorCode);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address == null ? "" : address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city == null ? "" : city;
    }

    public String toStr() {
        return "latitude=" + getLatitude() + "#longitude=" + getLongitude() + "#city=" + city
                + "#address=" + address + "#errorCode=" + errorCode;
    }
}
