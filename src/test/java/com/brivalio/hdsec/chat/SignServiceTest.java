package com.brivalio.hdsec.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.bean.StaffSignListBean;
import com.brivalio.hdsec.service.SignService;
import com.brivalio.hdsec.start.Screens;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The auto check-in service: it goes on to locate the user (and then check in) only when a shift
 * not yet signed in starts within the reminder window (remindTimesTypeOne minutes).
 */
@RunWith(RobolectricTestRunner.class)
public class SignServiceTest {

    private ServiceController<SignService> service;

    @After
    public void stopService() {
        service.destroy();
    }

    /** Today's shift starting in the given minutes, not yet signed in, and a sign place set. */
    private LocationManager startWithShiftIn(int minutes) {
        MessageCenterTest.logIn("010");
        App app = App.getInstance();
        String start = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60_000L));
        app.staffSignList = new Gson().fromJson("{\"result\":true,\"data\":{\"checkInId\":\"CI1\",\"allowDelayTime\":\"5\","
                + "\"beforeDetail\":[],\"classesDetails\":[{\"id\":\"D1\",\"type\":\"1\",\"signInTime\":\"" + start
                + "\",\"signOutTime\":\"23:59\",\"goToWorkTime\":\"\"}]}}", StaffSignListBean.class);
        app.autoSignEnabled = true;
        app.remindTimesTypeOne = 5;
        app.signLatitude = 30.2741;
        app.signLongitude = 120.1551;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service = Robolectric.buildService(SignService.class).create();
        return lm;
    }

    @Test
    public void aShiftStartingWithinTheReminderWindowStartsLocating() {
        LocationManager lm = startWithShiftIn(2);
        assertTrue(Screens.waitUntil(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty(), 5000));
    }

    @Test
    public void aShiftStartingLaterThanTheWindowDoesNot() {
        LocationManager lm = startWithShiftIn(20);
        assertFalse(Screens.waitUntil(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty(), 1500));
    }
}
