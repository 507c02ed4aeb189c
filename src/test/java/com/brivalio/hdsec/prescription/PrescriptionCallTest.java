/*
 * Drives the consultation call between a store user and a pharmacist through the app's screens and
 * the served call data. The pharmacist side opens the pending audits, which starts
 * PrescriptionChatService, and each test builds that service from the very intent the screen
 * started so it polls for calls. A call record put in the prescription file's "calls" array then
 * makes the service start PrescriptionCallActivity, and answering, refusing or hanging up changes
 * that record's "state". On the store side, selectWhilePharmacist101Polls marks pharmacist 101
 * online with one direct poll before the pharmacist list opens. @Before empties the calls, and
 * @After clears App.isCalling and destroys any built service, so each test starts with no call and
 * no polling.
 */
package com.brivalio.hdsec.prescription;

import static com.brivalio.hdsec.start.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.service.PrescriptionChatService;
import com.brivalio.hdsec.start.Screens;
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
public class PrescriptionCallTest extends ServerTest {

    private ServiceController<PrescriptionChatService> service;

    @Before
    public void noCallsGoingOn() throws Exception {
        // Replaces the "calls" array with an empty one, so index 0 in a test is always the first
        // call made during that test.
        server.data().file("prescription").add("calls", new com.google.gson.JsonArray());
        // the ring tones the call screens play (res/raw) are one second long
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopPolling() {
        // The pending-audits screen sets this flag when it starts polling (checked below), so it
        // is cleared for the next test.
        App.getInstance().isCalling = false;
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void aStoresCallToThePharmacistOpensTheCallScreen() throws Exception {
        // Opens the pharmacist's pending audits (cfsh).
        Activity pending = PrescriptionTest.openThroughNavigator(false);
        // Started services come back in start order, so the loop skips the ones Home starts until
        // it reaches the chat service; a null ends the loop.
        Intent started = shadowOf(pending).getNextStartedService();
        while (started != null && !PrescriptionChatService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(pending).getNextStartedService(); // Home's own services first
        }
        assertEquals(PrescriptionChatService.class.getName(), started.getComponent().getClassName());
        // Opening the pending audits turns the app's calling flag on.
        assertTrue(App.getInstance().isCalling);

        // A call in the "ringing" state, with the channel, token, store, pharmacist and caller
        // name that the ringing screen is started with.
        JsonObject call = new JsonObject();
        call.addProperty("channelId", "ch-test-1");
        call.addProperty("token", "tk-1");
        call.addProperty("storeId", "1001");
        call.addProperty("pharmacistId", "101");
        call.addProperty("loginId", "1002");
        call.addProperty("fromUserName", "张三");
        call.addProperty("state", "ringing");
        // Added to the served calls after the service intent is taken, so the service's first poll
        // finds it.
        server.data().file("prescription").getAsJsonArray("calls").add(call);

        // create() starts the service's polling; the intent carries whatever the pending screen
        // put in it.
        service = Robolectric.buildService(PrescriptionChatService.class, started).create();
        Application app = RuntimeEnvironment.getApplication();
        // Waits up to 10 seconds for the poll to start an activity from the application context.
        assertTrue(Screens.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(PrescriptionCallActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("ch-test-1", ring.getStringExtra("channelId"));
        assertEquals("张三", ring.getStringExtra("fromUserName"));

        // Grants the audio and camera permissions before setup, so the call screen does not stop
        // at a permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        PrescriptionCallActivity ringing = Robolectric.buildActivity(PrescriptionCallActivity.class, ring).setup().get();
        assertTrue(Screens.texts(ringing.getWindow().getDecorView()).contains("张三"));
        // 拒绝 and 接听 are pictures that show
        for (int button : new int[] {com.brivalio.hdsec.R.id.iv_refuse, com.brivalio.hdsec.R.id.iv_allow}) {
            // Accept and refuse are image buttons, so a missing drawable would leave them blank
            // though present.
            assertNotNull(((android.widget.ImageView) ringing.findViewById(button)).getDrawable());
            assertTrue(Screens.onScreen(ringing.findViewById(button)));
        }
        Screens.click(ringing.findViewById(com.brivalio.hdsec.R.id.iv_allow));
        // Accepting finishes the ringing screen and starts the video screen.
        assertTrue(Screens.waitUntil(ringing::isFinishing, 10000));
        Intent video = shadowOf(ringing).getNextStartedActivity();
        // Type 1 marks the video screen as opened by the answering side; an absent extra reads 0.
        assertEquals(1, video.getIntExtra("type", 0));
        // The call object added above is the one the server holds, so the server's change to
        // "accepted" shows here.
        assertEquals("accepted", call.get("state").getAsString());

        // the same call answered a second time (another of the pharmacist's devices) is refused
        PrescriptionCallActivity again = Robolectric.buildActivity(PrescriptionCallActivity.class, ring).setup().get();
        Screens.click(again.findViewById(com.brivalio.hdsec.R.id.iv_allow));
        // Once the call is accepted, accepting it again gives a toast and closes the screen.
        assertEquals("该通话已被接听！", Screens.awaitToast(10000));
        assertTrue(again.isFinishing());

        // The video screen is built from the intent the accepted call started, then hung up.
        hangUp(Robolectric.buildActivity(PrescriptionChatActivity.class, video).setup().get(), call);
        // Hanging up sets the app's videoChatEnded flag.
        assertTrue(App.getInstance().videoChatEnded);
    }

    /** The video screen joins the call's room (no other party in the stand-in) and hangs up from its button. */
    private static void hangUp(PrescriptionChatActivity video, JsonObject call) {
        // 挂断, a picture, lies in the window over the video
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The hang-up button on the video screen must show its picture and be on screen before it
        // is clicked.
        assertNotNull(((android.widget.ImageView) video.findViewById(com.brivalio.hdsec.R.id.iv_refuse)).getDrawable());
        assertTrue(Screens.onScreen(video.findViewById(com.brivalio.hdsec.R.id.iv_refuse)));
        Screens.click(video.findViewById(com.brivalio.hdsec.R.id.iv_refuse));
        // Hanging up must both close the screen and set the served call to "ended"; the test waits
        // for both together.
        assertTrue(Screens.waitUntil(() -> video.isFinishing() && "ended".equals(call.get("state").getAsString()), 10000));
    }

    /**
     * Climbs from the view that shows the text to the first ancestor with a click listener, since
     * the name is a plain text inside a clickable row; gives null when the text is absent.
     */
    private static android.view.View clickable(android.view.View root, String text) {
        android.view.View found = withText(root, text);
        while (found != null && !found.hasOnClickListeners()) {
            found = (android.view.View) found.getParent();
        }
        return found;
    }

    /** The store user's pharmacist list, with pharmacist 101 (user 1008) online: her app polls for calls as the pending audits do. */
    private static PrescriptionSelectApothecaryActivity selectWhilePharmacist101Polls() throws Exception {
        // The clerk is the store user who places the call.
        SignIn.as(SignIn.Account.CLERK);
        // One poll of the call endpoint with the pharmacist's loginId, done outside the app, is
        // what marks that pharmacist as online for the store's list.
        java.net.HttpURLConnection poll = (java.net.HttpURLConnection) new java.net.URL(
                "http://api.example/honey-medical/v1/middlepush/rtc?toUserType=1").openConnection();
        poll.setRequestProperty("loginId", SignIn.Account.PHARMACIST.userId);
        // Reading the response makes the request happen; closing it releases the connection.
        poll.getInputStream().close();
        // Granted up front because picking a pharmacist goes straight on to the video screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        // Opens the pharmacist list for prescription CF202612020002 at store 1001, with applyType
        // "0".
        return Robolectric.buildActivity(PrescriptionSelectApothecaryActivity.class,
                new Intent().putExtra("applyType", "0").putExtra("presNo", "CF202612020002").putExtra("storeId", "1001")).setup().get();
    }

    @Test
    public void thePharmacistsPhoneRingsWithTheCallersName() throws Exception {
        // The store calls pharmacist 101 first, which puts a ringing call into the served data.
        PrescriptionSelectApothecaryActivity store = selectWhilePharmacist101Polls();
        android.view.View root = store.getWindow().getDecorView();
        // Waits for the list to show the online pharmacist as video-idle.
        assertTrue(Screens.waitUntil(() -> Screens.texts(root).contains("视频空闲"), 10000));
        Screens.click(clickable(root, "吴芳"));
        // The store's screen starting an activity shows that the call was placed.
        assertTrue(Screens.waitUntil(() -> shadowOf(store).peekNextStartedActivity() != null, 10000));

        // the pharmacist's app, polling for calls from the pending audits
        Activity pending = PrescriptionTest.openThroughNavigator(false);
        Intent started = shadowOf(pending).getNextStartedService();
        while (started != null && !PrescriptionChatService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(pending).getNextStartedService();
        }
        // The pharmacist's service polls and finds the call the store just made.
        service = Robolectric.buildService(PrescriptionChatService.class, started).create();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Screens.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        shadowOf(app).grantPermissions(android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        PrescriptionCallActivity ringing = Robolectric.buildActivity(PrescriptionCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The ringing screen shows the clerk account's name, taken from the call the store made.
        assertTrue(Screens.texts(ringing.getWindow().getDecorView()).contains(SignIn.Account.CLERK.name));
    }

    @Test
    public void theStoreCallsAPharmacistWhoseAppIsPollingAndNotAnOfflineOne() throws Exception {
        PrescriptionSelectApothecaryActivity screen = selectWhilePharmacist101Polls();
        android.view.View root = screen.getWindow().getDecorView();
        // Waits until the list shows the online pharmacist as idle, the offline one as offline,
        // and the pending count.
        assertTrue(Screens.waitUntil(() -> Screens.texts(root).containsAll(java.util.List.of("吴芳", "视频空闲", "周伟", "离线", "3 张未审核单据")), 10000));

        Screens.click(clickable(root, "周伟"));
        // Picking the offline pharmacist only gives a toast and starts nothing.
        assertEquals("该药师已离线", Screens.awaitToast(5000));

        Screens.click(clickable(root, "吴芳"));
        // Picking the online pharmacist starts the video screen.
        assertTrue(Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrescriptionChatActivity.class.getName(), chat.getComponent().getClassName());
        // The calls array was emptied in @Before, so index 0 is the call this click made.
        JsonObject ringing = server.data().file("prescription").getAsJsonArray("calls").get(0).getAsJsonObject();
        // The video screen joins the same channel the ringing call was created with, addressed to
        // pharmacist 101, still ringing.
        assertEquals(ringing.get("channelId").getAsString(), chat.getStringExtra("channelId"));
        assertEquals("101", ringing.get("pharmacistId").getAsString());
        assertEquals("ringing", ringing.get("state").getAsString());

        PrescriptionChatActivity video = Robolectric.buildActivity(PrescriptionChatActivity.class, chat).setup().get();
        // The caller's video screen shows the called pharmacist's name.
        assertTrue(Screens.texts(video.getWindow().getDecorView()).contains("吴芳"));
        hangUp(video, ringing);
    }

    @Test
    public void aPharmacistsCertificateShowsAndItsConsultButtonRingsThatPharmacist() throws Exception {
        PrescriptionSelectApothecaryActivity screen = selectWhilePharmacist101Polls();
        android.view.View root = screen.getWindow().getDecorView();
        assertTrue(Screens.waitUntil(() -> Screens.texts(root).contains("视频空闲"), 10000));
        // The certificate button lies inside the pharmacist's row, so it is looked up from the
        // clickable row.
        Screens.click(clickable(root, "吴芳").findViewById(com.brivalio.hdsec.R.id.btn_check));

        Intent open = shadowOf(screen).getNextStartedActivity();
        PrescriptionCertificateActivity certificate = Robolectric.buildActivity(PrescriptionCertificateActivity.class, open).setup().get();
        // The certificate shows the pharmacist's name, title and certificate number once loaded.
        assertTrue(Screens.waitUntil(() -> Screens.texts(certificate.getWindow().getDecorView())
                .containsAll(java.util.List.of("吴芳", "执业药师", "ZY44012019001")), 10000));
        Screens.click(certificate.findViewById(com.brivalio.hdsec.R.id.btn_consult));
        // Consult closes the certificate and hands its choice back as the activity result.
        assertTrue(certificate.isFinishing());

        // Delivers that result to the list screen as onActivityResult would, which is what starts
        // the call.
        shadowOf(screen).receiveResult(open, shadowOf(certificate).getResultCode(), shadowOf(certificate).getResultIntent());
        assertTrue(Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        assertEquals(PrescriptionChatActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The call made from the certificate goes to the pharmacist it showed, 101.
        assertEquals("101", server.data().file("prescription").getAsJsonArray("calls").get(0).getAsJsonObject().get("pharmacistId").getAsString());
    }
}
