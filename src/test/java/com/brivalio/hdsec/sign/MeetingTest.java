package com.brivalio.hdsec.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.DaoMaster;
import com.brivalio.hdsec.daogen.User;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Meeting details and the remind list, as the meeting list opens them (extra id), against data/sign.json meeting M1. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loggedIn() {
        PrefStore.getInstance().putValue("key_userid", "1002");
        PrefStore.getInstance().putValue("key_customerid", "C0001");
    }

    @Test
    public void endedMeetingShowsWhoIsAbsent() {
        SignEndActivity activity = Robolectric.buildActivity(SignEndActivity.class, new Intent().putExtra("id", "M1")).setup().get();
        assertTrue(StaffSignTest.waitUntil(() -> "十二月门店例会".equals(StaffSignTest.text(activity, R.id.title))));
        assertEquals("缺席名单（未到1人应到3人）", StaffSignTest.text(activity, R.id.absent));
        GridView absent = activity.findViewById(R.id.attendants_grid);
        assertEquals("1003 李强", ((TextView) absent.getAdapter().getView(0, null, absent).findViewById(R.id.name)).getText().toString());
        assertEquals(2, ((GridView) activity.findViewById(R.id.signed_grid)).getAdapter().getCount());
    }

    @Test
    public void remindListHoldsTheAbsentColleagues() {
        // the rows' avatars come from the contacts cache, as the contacts sync stores it
        ContactDataManager.clearSessionCache();
        new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "db_C0001_", null).getWritableDatabase())
                .newSession().getUserDao().insertOrReplaceInTx(new User("1003", "李强", "liqiang", "男", "文三路店", "", "店员", "13800000003", "", null, ""));
        AddressSignTxActivity activity = Robolectric.buildActivity(AddressSignTxActivity.class, new Intent().putExtra("id", "M1")).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        assertTrue(StaffSignTest.waitUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("李强", ((TextView) list.getChildAt(0).findViewById(R.id.item_sort_letter_name)).getText().toString());
    }
}
