/*
 * Drives the push-handling service the way the push SDK does: it builds the service and hands it a
 * pass-through message whose bytes are a JSON payload. It then checks what came out, whether a
 * notification with the screen its content intent opens, a broadcast, or an activity started
 * directly. Only notification id 1 is read, so each push is checked before the next one posts. The
 * expectations in the first test show that every push reuses that id. Each test signs in first,
 * because pushes are dropped when the userId names someone else or when nobody is logged in.
 */
package com.brivalio.hdsec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.messageCenter.MessageCenterActity;
import com.brivalio.hdsec.messageCenter.MessageCenterPlatformActivity;
import com.brivalio.hdsec.notification.NotificationCenterActivity;
import com.brivalio.hdsec.security.OfflineNoticeActivity;
import com.brivalio.hdsec.service.PushIntentService;
import com.brivalio.main.HomeActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/**
 * The Getui push handler: a pass-through message, handed in as the push service does, opens or
 * notifies the screen its code names, and only for the logged-in user (the store manager 010).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTest {

    /**
     * Posts one payload, UTF-8 encoded so the Chinese message text reaches the service intact,
     * under fixed app, task and message ids that no test varies.
     */
    static void receive(String payload) {
        Application app = App.getInstance();
        // A new service instance is built for each message, so nothing is carried between pushes
        // in the service object; what persists is app state such as the login.
        PushIntentService service = Robolectric.buildService(PushIntentService.class).create().get();
        service.onReceiveMessageData(app, new GTTransmitMessage("appid", "task1", "msg1", app.getPackageName(), "cid",
                payload.getBytes(StandardCharsets.UTF_8)));
    }

    /** What the newest notification opens, or null without one. */
    static Intent notified() {
        NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only id 1 is looked at; null means nothing was posted under it.
        Notification n = shadowOf(nm).getNotification(1);
        // The PendingIntent's saved intent is the one the notification would fire, so its
        // component is the screen a tap opens.
        return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
    }

    private static String notifiedScreen() {
        // The null check comes first because getComponent would throw when no notification exists.
        return notified() == null ? null : notified().getComponent().getClassName();
    }

    /** The screen of a pushed message with this code, opened as its notification opens it (the way the app reaches the message centre). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openPushed(String code) {
        // The caller must already be signed in; otherwise nothing is notified and the next line's
        // intent is null, failing with a NullPointerException.
        receive("{\"code\":\"" + code + "\",\"msg\":\"新消息\"}");
        Intent open = notified();
        try {
            // Building the activity from the notification's own intent gives the screen the same
            // extras a tap would deliver. The unchecked cast means a T that does not match the
            // named class fails at the caller with a ClassCastException.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(open.getComponent().getClassName()), open).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void eachCodeReachesItsScreen() {
        // Code to outcome, as asserted here: 200002 opens MessageCenterActity, 50003 the platform
        // centre, and 50002 the notification centre plus a count broadcast. 50001 for user 010
        // starts the offline notice with no notification.
        SignIn.as(SignIn.Account.MANAGER);
        Application app = App.getInstance();

        receive("{\"code\":\"200002\",\"msg\":\"您有新的处方待审核\"}");
        assertEquals(MessageCenterActity.class.getName(), notifiedScreen());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // The notification's text is the payload's msg field.
        assertEquals("您有新的处方待审核", shadowOf(n).getContentText().toString());

        receive("{\"code\":\"50003\",\"msg\":\"公司发布了新通知\"}");
        assertEquals(MessageCenterPlatformActivity.class.getName(), notifiedScreen());

        receive("{\"code\":\"50002\",\"msg\":\"新的业务消息\"}");
        assertEquals(NotificationCenterActivity.class.getName(), notifiedScreen());
        // Besides notifying, 50002 broadcasts HomeActivity's count action, which is how the home
        // screen learns of the new item.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> HomeActivity.ACTION_NOTIFICATION_COUNT.equals(i.getAction())));

        receive("{\"code\":\"50001\",\"userId\":\"010\"}");
        // 50001 has no msg and is checked through the started activity, not through the
        // notification.
        assertEquals(OfflineNoticeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messagesForAnotherUserOrWithoutLoginAreDropped() {
        SignIn.as(SignIn.Account.MANAGER);
        Application app = App.getInstance();
        // Drains the screens the login started, so the null check after the pushes sees only what
        // those pushes did.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the login started
        }
        // userId 1002 is not the signed-in 010, so this push, the next 50001 and the malformed
        // payload must all leave no notification and no started screen.
        receive("{\"code\":\"200001\",\"msg\":\"x\",\"userId\":\"1002\"}");
        receive("{\"code\":\"50001\",\"userId\":\"1002\"}");
        receive("not json");
        assertEquals(null, notifiedScreen());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // logged out by the offline notice of this user's code 50001
        receive("{\"code\":\"50001\",\"userId\":\"010\"}");
        // Confirming the notice's dialog logs the user out and finishes the notice.
        OfflineNoticeActivity notice = Robolectric.buildActivity(OfflineNoticeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertTrue(notice.isFinishing());
        // This push carries no userId, so it is dropped because of the logout alone.
        receive("{\"code\":\"200001\",\"msg\":\"x\"}");
        assertEquals(null, notifiedScreen());
    }
}
