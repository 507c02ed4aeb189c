package com.brivalio.hdsec.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.main.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/** The contacts tests: one stand-in server a class; each test logs in through SignIn.as. */
public abstract class PartTest extends ServerTest {

    /** The staff directory as the Me tab's 通讯录 opens it for the account (the store manager: an administrator). */
    protected static ContactActivity openDirectory(SignIn.Account account) {
        HomeActivity home = SignIn.as(account);
        ((BottomNavigationView) home.findViewById(R.id.nav_loader)).setSelectedItemId(R.id.nav_mine);
        assertTrue("the Me tab shows 通讯录", Ui.waitUntil(() -> home.findViewById(R.id.llyt_contact) != null, 10000));
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the login started is not this tap's
        }
        Ui.click(home.findViewById(R.id.llyt_contact));
        return Ui.next(home, ContactActivity.class);
    }
}
