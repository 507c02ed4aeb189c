// Stand-in for the older AMap location SDK's com.amap.api.location.LocationProviderProxy (the SDK
// is not served): the provider names.
package com.amap.api.location;

public class LocationProviderProxy {
    /** AMap's mixed network positioning. */
    public static final String AMapNetwork = "lbs";
}
