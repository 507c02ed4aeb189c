package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.DaoMaster;
import com.brivalio.hdsec.daogen.DaoSession;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.daogen.UserOrg;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.utils.LocalStorageUtils;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * Base of the breach part's tests: the stand-in server, a logged-in ERP user (010, store 1001 picked),
 * waiting on the main looper, reading the screen.
 */
abstract class BreachServerTest extends ServerTest {

    @Before
    public void login() {
        loginAs("010");
        PrefStore.getInstance().putValue("key_mdse_query_busno", "1001");
        PrefStore.getInstance().putValue("key_mdse_query_busname", "东门店");
    }

    /** The stored login of an ERP user of company C0001 (not an admin), as the login flow keeps it. */
    static void loginAs(String userId) {
        // PrefStore and the older screens' LocalStorageUtils keep the preferences of the first test's data directory
        // in statics: both open this test's (both, so that they stay one store for the tests after)
        com.brivalio.hdsec.start.Screens.clearStatics(PrefStore.class, "prefs");
        com.brivalio.hdsec.start.Screens.clearStatics(LocalStorageUtils.class, "mSharedPreferences");
        PrefStore.getInstance().clearAll();
        LocalStorageUtils.getInstance().get("key_userid");
        PrefStore.getInstance().putValue("key_customerid", "C0001");
        PrefStore.getInstance().putValue("key_userid", userId);
        PrefStore.getInstance().putValue("key_companycode", "C0001");
        App.getInstance().adminState = 0;
        // the contacts the rankings name their rows by (the contacts part syncs them from the ERP)
        ContactDataManager.clearSessionCache();
        DaoSession contacts = new DaoMaster(new DaoMaster.DevOpenHelper(App.getContext(), "db_C0001_C0001", null)
                .getWritableDatabase()).newSession();
        String[][] staff = {{"010", "王店长", "1001"}, {"1002", "张三", "1001"}, {"1001", "张晓明", "1002"}, {"1007", "周伟", "1003"}};
        for (String[] s : staff) {
            contacts.getUserDao().insertOrReplace(new User(s[0], s[1], "", "", "", "", "", "", "", null, ""));
            contacts.getUserOrgDao().insertOrReplace(new UserOrg(s[0], s[2]));
        }
        String[][] stores = {{"1001", "东门店"}, {"1002", "西湖店"}, {"1003", "南山加盟店"}};
        for (String[] s : stores) {
            contacts.getOrgBusiDao().insertOrReplace(new OrgBusi(s[0], "", s[1], "", "", "", ""));
        }
    }

    /** Opens the activity the screen started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The texts of the list's rows, laid out as on a phone screen. */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return texts(list);
    }

    static RecyclerView page(Activity screen, int pagerId, int page) {
        ViewPager pager = screen.findViewById(pagerId);
        return ((View) pager.getAdapter().instantiateItem(pager, page)).findViewById(R.id.rv);
    }

    static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
