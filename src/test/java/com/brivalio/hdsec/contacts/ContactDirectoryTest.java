package com.brivalio.hdsec.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The staff directory (通讯录) as the Me tab opens it: the synced staff sorted by pinyin, search, and employee detail. */
@RunWith(RobolectricTestRunner.class)
public class ContactDirectoryTest {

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
    public void login() {
        Ui.login();
    }

    private static List<String> names(String where) throws Exception {
        List<String> names = new ArrayList<>();
        for (List<String> row : server.sql().query("select username from c_user where status = 1 " + where + " order by subname")) {
            names.add(row.get(0));
        }
        return names;
    }

    private RecyclerView openDirectory() {
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.contacts_list);
        assertTrue("the staff arrive", Ui.waitUntil(() -> list.getAdapter().getItemCount() > 1, 15000));
        return list;
    }

    @Test
    public void directoryShowsTheStoredStaffSortedByPinyin() throws Exception {
        RecyclerView list = openDirectory();

        List<String> rows = Ui.rows(list);
        assertEquals(names(""), rows.subList(1, rows.size()));
    }

    @Test
    public void searchKeepsTheStaffWhoseNameOrIdMatches() throws Exception {
        RecyclerView list = openDirectory();
        EditText search = ((android.app.Activity) list.getContext()).findViewById(R.id.contacts_search_edit);

        search.setText("张");
        List<String> rows = Ui.rows(list);
        assertEquals(names("and username like '%张%'"), rows.subList(1, rows.size()));

        search.setText("1004");
        rows = Ui.rows(list);
        assertEquals(names("and userid = '1004'"), rows.subList(1, rows.size()));
    }
}
