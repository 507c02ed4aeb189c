package com.brivalio.hdsec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brivalio.hdsec.App;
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

import java.nio.charset.StandardCharsets;

/**
 * The Getui push handler: a pass-through message, handed in as the push service does, opens or
 * notifies the screen its code names, and only for the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = App.getInstance();

    private void receive(String payload) {
        PushIntentService service = Robolectric.buildService(PushIntentService.class).create().get();
        service.onReceiveMessageData(app, new GTTransmitMessage("appid", "task1", "msg1", app.getPackageName(), "cid",
                payload.getBytes(StandardCharsets.UTF_8)));
    }

    /** The screen the newest notification opens, or null without one. */
    private String notifiedScreen() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        if (n == null) {
            return null;
        }
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        return opened.getComponent().getClassName();
    }

    @Test
    public void eachCodeReachesItsScreen() {
        MessageCenterTest.logIn("010");

        receive("{\"code\":\"200002\",\"msg\":\"您有新的处方待审核\"}");
        assertEquals(MessageCenterActity.class.getName(), notifiedScreen());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("您有新的处方待审核", shadowOf(n).getContentText().toString());

        receive("{\"code\":\"50003\",\"msg\":\"公司发布了新通知\"}");
        assertEquals(MessageCenterPlatformActivity.class.getName(), notifiedScreen());

        receive("{\"code\":\"50002\",\"msg\":\"新的业务消息\"}");
        assertEquals(NotificationCenterActivity.class.getName(), notifiedScreen());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> HomeActivity.ACTION_NOTIFICATION_COUNT.equals(i.getAction())));

        receive("{\"code\":\"50001\",\"userId\":\"010\"}");
        assertEquals(OfflineNoticeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messagesForAnotherUserOrWithoutLoginAreDropped() {
        MessageCenterTest.logIn("010");
        receive("{\"code\":\"200001\",\"msg\":\"x\",\"userId\":\"011\"}");
        receive("{\"code\":\"50001\",\"userId\":\"011\"}");
        receive("not json");
        assertEquals(null, notifiedScreen());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        MessageCenterTest.logIn("");
        receive("{\"code\":\"200001\",\"msg\":\"x\"}");
        assertEquals(null, notifiedScreen());
    }
}
