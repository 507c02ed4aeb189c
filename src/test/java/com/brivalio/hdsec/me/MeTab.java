package com.brivalio.hdsec.me;

import static com.brivalio.hdsec.start.Screens.withText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.main.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The Me tab (个人中心) of Home as the user taps it: an entry, by its label or its view id, opens its screen. */
public final class MeTab {

    private MeTab() {
    }

    /** Taps the Me tab, then the entry labelled so; the activity the tap starts, built and set up (null: none started). */
    public static Activity open(HomeActivity home, String label) {
        return tap(home, () -> withText(home.getWindow().getDecorView(), label), label);
    }

    /** Taps the Me tab, then its view of that id (the avatar, the company header). */
    public static Activity open(HomeActivity home, int id) {
        return tap(home, () -> home.findViewById(id), "view " + id);
    }

    private static Activity tap(HomeActivity home, java.util.function.Supplier<View> find, String what) {
        ((BottomNavigationView) home.findViewById(R.id.nav_loader)).setSelectedItemId(R.id.nav_mine);
        View[] entry = new View[1];
        assertTrue("the Me tab shows " + what, Screens.waitUntil(() -> (entry[0] = find.get()) != null && entry[0].isShown(), 10000));
        View v = entry[0];
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what earlier screens started is not this tap's
        }
        Screens.click(v);
        Intent[] started = new Intent[1];
        Screens.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        return started[0] == null ? null : start(started[0]);
    }

    /** The activity of the intent (one a screen started), built and set up as the system would. */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
