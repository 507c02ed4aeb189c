package com.brivalio.hdsec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The customer list: the merchant's own customers, by nickname else member name, with their phones. */
@RunWith(RobolectricTestRunner.class)
public class UserListTest extends ServerTest {

    @Test
    public void showsTheMerchantsCustomers() {
        // the merchant 13900139000 of M0002 (nothing in the app opens this list)
        SignIn.as(SignIn.Account.MERCHANT);
        UserListActivity screen = Robolectric.buildActivity(UserListActivity.class).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rv);

        assertTrue(Screens.waitUntil(() -> rv.getChildCount() == 2, 10000));
        assertEquals("小林", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("陈伯", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13787654321", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_phone)).getText().toString());
    }
}
