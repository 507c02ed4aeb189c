// Part of the AMap location stand-in (the SDK is not served): turns platform locations into
// AMapLocations with the Geocoder's address. Not an AMap class; used by the stand-in's clients.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

final class LocationSource {
    private final Context context;
    private LocationListener platformListener;

    LocationSource(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Starts platform updates from the network and GPS providers that are enabled. */
    @SuppressWarnings("MissingPermission")
    void start(long minTime, float minDistance, final AMapLocationListener listener) {
        stop();
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null || listener == null) {
            return;
        }
        platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(toAMapLocation(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (lm.isProviderEnabled(provider)) {
                    lm.requestLocationUpdates(provider, minTime, minDistance, platformListener, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: that provider gives nothing
            }
        }
    }

    void stop() {
        if (platformListener != null) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                lm.removeUpdates(platformListener);
            }
            platformListener = null;
        }
    }

    AMapLocation toAMapLocation(Location location) {
        // Each location built here keeps error code 0, and its address stays empty when geocoding
        // fails, whereas the SDK sets a non-zero code on failure.
        AMapLocation result = new AMapLocation(location);
        try {
            if (Geocoder.isPresent()) {
                List<Address> list = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        sb.append(a.getAddressLine(i));
                    }
                    result.setAddress(sb.toString());
                    result.setCity(a.getLocality());
                }
            }
        } catch (Exception e) {
            // no address service: the position comes without an address
        }
        return result;
    }
}
