package com.brivalio.hdsec.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.me.SignedInTest;
import com.brivalio.hdsec.service.PrescriptionChatService;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.util.PrefStore;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The incoming consultation call: the pending-audits screen starts the poll, a ringing call opens the call screen. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionCallTest extends SignedInTest {

    private ServiceController<PrescriptionChatService> service;

    @Before
    public void storeTheServerAddress() {
        PrefStore.getInstance().putValue("key_server_url", "http://server.example:8080/service.asmx");
    }

    @After
    public void stopPolling() {
        App.getInstance().isCalling = false;
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void aStoresCallToThePharmacistOpensTheCallScreen() throws Exception {
        Activity pending = PrescriptionTest.openThroughNavigator(false);
        Intent started = shadowOf(pending).getNextStartedService();
        assertEquals(PrescriptionChatService.class.getName(), started.getComponent().getClassName());
        assertTrue(App.getInstance().isCalling);

        JsonObject call = new JsonObject();
        call.addProperty("channelId", "ch-test-1");
        call.addProperty("token", "tk-1");
        call.addProperty("storeId", "S01");
        call.addProperty("pharmacistId", "P1");
        call.addProperty("loginId", "1002");
        call.addProperty("fromUserName", "李芳");
        call.addProperty("state", "ringing");
        server.data().file("prescription").getAsJsonArray("calls").add(call);

        service = Robolectric.buildService(PrescriptionChatService.class, started).create();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Screens.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(PrescriptionCallActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("ch-test-1", ring.getStringExtra("channelId"));
        assertEquals("李芳", ring.getStringExtra("fromUserName"));
    }
}
