/*
 * Feeds pass-through push intents straight into PushDemoReceiver.onReceive with the application
 * context and checks what Robolectric recorded: activities started on the application and
 * notifications posted to the NotificationManager. The admin is signed in before each test, and
 * push wraps a JSON payload in the extras the receiver reads.
 */
package com.brivalio.hdsec.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivalio.hdsec.inform.InformCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The push receiver: a pass-through payload's code opens the offline notice or posts a notification that opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushDemoReceiverTest extends com.brivalio.hdsec.ServerTest {

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // The admin session set here is the user that the 50001 payloads' userId is compared
        // against.
        com.brivalio.hdsec.SignIn.as(com.brivalio.hdsec.SignIn.Account.ADMIN);
    }

    private void push(String json) {
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        // The payload is encoded as UTF-8 so the Chinese msg text reaches the receiver unchanged.
        extras.putByteArray("payload", json.getBytes(StandardCharsets.UTF_8));
        new PushDemoReceiver().onReceive(app, new Intent().putExtras(extras));
    }

    @Test
    public void code50001ForThisUserOpensTheOfflineNoticeAndAnotherUsersIsIgnored() {
        push("{\"code\":\"50001\",\"userId\":\"1002\"}");
        // A 50001 push carrying a different userId must start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        push("{\"code\":\"50001\",\"userId\":\"1001\"}");
        assertEquals(OfflineNoticeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void code50003PostsANotificationThatOpensTheInformCenter() {
        push("{\"code\":\"50003\",\"msg\":\"门店盘点通知\"}");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id the receiver posts it under.
        Notification posted = shadowOf(manager).getNotification(2332);
        assertEquals("门店盘点通知", shadowOf(posted).getContentText().toString());
        // When the content intent holds several intents, the last is the screen shown on top, so
        // that one must be the inform centre.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntents()[shadowOf(posted.contentIntent).getSavedIntents().length - 1];
        assertEquals(InformCenterActivity.class.getName(), opens.getComponent().getClassName());
    }
}
