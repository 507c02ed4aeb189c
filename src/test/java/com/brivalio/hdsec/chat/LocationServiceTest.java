package com.brivalio.hdsec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.service.LocationService;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.LocationUtls;
import com.brivalio.hdsec.SignIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The geofenced check-in: the service asks the server for the user's next check-in, fences the
 * stored sign places, and on entering one checks in there (goToWorkType "auto").
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest extends ServerTest {

    /**
     * The network as the service's loop sees it: there on its first look, gone on its second (so the
     * loop, whose sleep does not wait under Robolectric, ends), there again for the check-in.
     */
    static class NetworkForOneRound extends NetworkInfo {
        int looks;

        NetworkForOneRound() {
            super(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }

        @Override
        public boolean isAvailable() {
            return ++looks != 2;
        }
    }

    private static JsonObject autoCheckIn(String userId) throws Exception {
        for (JsonElement e : server.data().file("sign").getAsJsonArray("records")) {
            JsonObject o = e.getAsJsonObject();
            if (userId.equals(o.get("userId").getAsString()) && o.has("goToWorkType") && "auto".equals(o.get("goToWorkType").getAsString())) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void enteringAStoredPlaceChecksInThere() throws Exception {
        // the store manager 010, whose sign place is P1 (nothing in the app starts this service)
        SignIn.as(SignIn.Account.MANAGER);
        App app = App.getInstance();
        // the sign places, fetched and stored as the app keeps them
        LocationUtls.getSignAddressList();
        assertTrue(Screens.waitUntil(() -> !CommonUtils.isEmptyOrNull(LocalStorageUtils.getInstance().get("key_sign_address_list")), 5000));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(new NetworkForOneRound());
        Robolectric.buildService(LocationService.class).create();

        // its loop has ended (network gone on the second look); the next check-in is asked for and its places fenced
        long end = System.nanoTime() + 5_000_000_000L;
        while (!"0".equals(LocalStorageUtils.getInstance().get("key_auto_sign_status")) && System.nanoTime() < end) {
            Thread.sleep(20);
        }
        assertTrue(Screens.waitUntil(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty(), 5000));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2801);
        here.setLongitude(120.1401);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);

        assertTrue(Screens.waitUntil(() -> {
            try {
                return autoCheckIn("010") != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 5000));
        assertEquals("杭州市西湖区文三路90号", autoCheckIn("010").get("goToWorkAddress").getAsString());
    }
}
