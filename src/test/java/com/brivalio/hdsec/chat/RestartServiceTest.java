/*
 * Starts the restart service with a 500 ms delay and the app's package name, then advances the
 * main looper's clock to show the launcher screen opens only once the delay has passed.
 */
package com.brivalio.hdsec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.login.NewMainActivity;
import com.brivalio.hdsec.service.killSelfService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The restart helper: after the given delay it opens the named package's launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class RestartServiceTest {

    @Test
    public void opensTheLauncherAfterTheDelay() {
        App app = App.getInstance();
        Intent start = new Intent(app, killSelfService.class).putExtra("Delayed", 500L).putExtra("PackageName", app.getPackageName());
        // startCommand delivers the built intent with flags 0 and start id 1.
        Robolectric.buildService(killSelfService.class, start).create().startCommand(0, 1);

        // 400 ms is short of the 500 ms delay, so nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(app).getNextStartedActivity());
        // 200 more brings the clock to 600 ms, past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(NewMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
