/*
 * Robolectric tests of the older sign flow: the sign records, manual sign-in and sign-out,
 * automatic and edited sign places, the staff list and an administrator's control over a
 * colleague's places. Each test logs in with SignIn.as, builds its screen directly with the extras
 * it needs, and polls with StaffSignTest.waitUntil until the asynchronous load shows. It then
 * checks both the bound rows and the server's live "sign" data, which the screens change. The
 * helpers row and dayRow bind rows through adapters outside any layout, place finds a seeded place
 * object by id, and myPlaces opens the current user's places once a given count has loaded.
 */
package com.brivalio.hdsec.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The older sign flow (sign records, manual sign, sign places; nothing in the app opens these screens, so each is
 *  opened after the login) against data/sign.json: the store manager 010's place P1, the clerk 1002's P2, 1007's P3,
 *  the administrator 1001's P4. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaffSignTest.PlaceGeocoder.class)
public class SignPlaceTest extends ServerTest {

    /**
     * Binds the row at position with no recycled view and reads the TextView id from it, so it
     * works on lists that have not been laid out.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Scans the server's "places" array for the id; null when none matches, which is how the
     * deletion test proves a place is gone. The returned object is live, so later server changes
     * show in it.
     */
    private JsonObject place(String id) throws Exception {
        for (JsonElement e : server.data().file("sign").getAsJsonArray("places")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Yesterday's seeded record (09:20 to 18:02) is one row of the last three months, with the time worked. */
    @Test
    public void signRecordsShowEachDayWithTheTimeWorked() {
        SignIn.as(SignIn.Account.MANAGER);
        StaffSignRecordActivity activity = Robolectric.buildActivity(StaffSignRecordActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // the header row (the column names) comes first
        assertTrue(StaffSignTest.waitUntil(() -> list.getAdapter().getCount() == 2));
        // Row 1 is yesterday's date in the list's yyyy-MM-dd form; 24L keeps the day's 86400000 ms
        // in long arithmetic.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000)), row(list, 1, R.id.tv_date));
        assertEquals("09:20", row(list, 1, R.id.tv_start_work_time));
        assertEquals("18:02", row(list, 1, R.id.tv_off_work_time));
        // 09:20 to 18:02 is 8 hours and 42 minutes, the worked time the row shows.
        assertEquals("8小时42分钟", row(list, 1, R.id.tv_work_time));
    }

    /** A day's row without a sign-in, as the record list shows it: "自动签到中" while auto sign is on. */
    private static TextView dayRow(StaffSignRecordActivity host) {
        // A fresh WorkTimeInfo with nothing set is a day without a sign-in; the adapter takes the
        // record activity as its context.
        com.brivalio.hdsec.sign.adapter.SignRecordAdapter adapter = new com.brivalio.hdsec.sign.adapter.SignRecordAdapter(host,
                java.util.Collections.singletonList(new com.brivalio.hdsec.bean.SignStatisticInfo.WorkTimeInfo()));
        android.view.View row = adapter.getView(0, null, null);
        TextView manual = row.findViewById(R.id.btn_manual_sign);
        // The manual-sign button when visible, otherwise the status text, so the caller reads
        // whichever the row shows for the current auto-sign state.
        return manual.getVisibility() == android.view.View.VISIBLE ? manual : row.findViewById(R.id.tv_status);
    }

    /** Manual sign-in needs a reason and a chosen place; it is stored, a second one refused, and the sign-out closes it.
     *  Meanwhile auto sign is off: a day without a sign-in offers the manual sign-in ("无法自动签到"). */
    @Test
    public void manualSignInAtAChosenPlaceThenOut() throws Exception {
        SignIn.as(SignIn.Account.CLERK);
        StaffSignRecordActivity host = Robolectric.buildActivity(StaffSignRecordActivity.class).setup().get();
        // Before any manual sign-in the clerk's auto sign is on.
        assertEquals("自动签到中......", dayRow(host).getText().toString());
        ManualSignActivity in = Robolectric.buildActivity(ManualSignActivity.class, new Intent().putExtra("isStartWork", true)).setup().get();
        ListView places = in.findViewById(R.id.lv);
        // The clerk has one place to choose, P2.
        assertTrue(StaffSignTest.waitUntil(() -> places.getAdapter().getCount() == 1));
        ((EditText) in.findViewById(R.id.et_reason)).setText("手机没电");
        // Submitting with a reason but no place is refused with the toast asking for the sign-in
        // place.
        in.findViewById(R.id.btn_submit).performClick();
        assertTrue(StaffSignTest.waitUntil(() -> "请选择上班签到位置".equals(ShadowToast.getTextOfLatestToast())));
        // Clicking the freshly bound row view itself marks the place as chosen.
        places.getAdapter().getView(0, null, places).performClick();
        // The address of the chosen row, compared below with what the server stored.
        String chosen = row(places, 0, R.id.tv_address);
        in.findViewById(R.id.btn_submit).performClick();
        assertTrue(StaffSignTest.waitUntil(in::isFinishing));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // After the manual sign-in the row offers the manual sign again, as auto sign is now off.
        TextView manual = dayRow(host);
        assertEquals("无法自动签到", manual.getText().toString());
        manual.performClick();
        // The offered button opens ManualSignActivity for the sign-in, with isStartWork true.
        assertTrue(StaffSignTest.open(host, ManualSignActivity.class).getIntent().getBooleanExtra("isStartWork", false));
        // The first record whose goToWorkType is "manul"; records without that key map to null and
        // are skipped, and get throws if none was stored.
        JsonObject record = server.data().file("sign").getAsJsonArray("records").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(o -> "manul".equals(o.has("goToWorkType") ? o.get("goToWorkType").getAsString() : null)).findFirst().get();
        assertEquals("手机没电", record.get("goToWorkReason").getAsString());
        assertEquals(chosen, record.get("goToWorkAddress").getAsString());

        // A second manual sign-in the same day, with place and reason, is refused and the form
        // stays open.
        ManualSignActivity again = Robolectric.buildActivity(ManualSignActivity.class, new Intent().putExtra("isStartWork", true)).setup().get();
        ListView places2 = again.findViewById(R.id.lv);
        assertTrue(StaffSignTest.waitUntil(() -> places2.getAdapter().getCount() == 1));
        ((EditText) again.findViewById(R.id.et_reason)).setText("再签一次");
        places2.getAdapter().getView(0, null, places2).performClick();
        again.findViewById(R.id.btn_submit).performClick();
        assertTrue(StaffSignTest.waitUntil(() -> "您今天已签到，请勿重复签到".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());

        // The sign-out is submitted with only a reason and no place chosen, and closes the form.
        ManualSignActivity out = Robolectric.buildActivity(ManualSignActivity.class, new Intent().putExtra("isStartWork", false)).setup().get();
        ((EditText) out.findViewById(R.id.et_reason)).setText("定位失败");
        out.findViewById(R.id.btn_submit).performClick();
        assertTrue(StaffSignTest.waitUntil(out::isFinishing));
        // Once signed out, the row shows auto sign on again.
        assertEquals("自动签到中......", dayRow(host).getText().toString());
        // record is the server's live object, so the sign-out's time appears in it without another
        // lookup.
        assertTrue(record.has("goOffWorkTime"));
    }

    /** The located place becomes a sign place of the user (result 101). */
    @Test
    public void autoSignPlaceIsTheLocatedOne() throws Exception {
        // The filter below finds this account's new place by userId 1008.
        SignIn.as(SignIn.Account.PHARMACIST);
        StaffSignTest.locationOn();
        StartAutoSignActivity activity = Robolectric.buildActivity(StartAutoSignActivity.class).setup().get();
        StaffSignTest.locate(120.1500, 30.2900, "杭州市西湖区教工路18号");
        assertTrue(StaffSignTest.waitUntil(() -> "杭州市西湖区教工路18号".equals(StaffSignTest.text(activity, R.id.tv_address))));
        activity.findViewById(R.id.btn_yes).performClick();
        assertTrue(StaffSignTest.waitUntil(activity::isFinishing));
        // 101 is the result code the screen finishes with after adding the place.
        assertEquals(101, shadowOf(activity).getResultCode());
        JsonObject added = server.data().file("sign").getAsJsonArray("places").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(o -> "1008".equals(o.get("userId").getAsString())).findFirst().get();
        assertEquals("杭州市西湖区教工路18号", added.get("address").getAsString());
        // The coordinates are stored as strings; 30.29 is the located latitude 30.2900, within
        // 1e-6.
        assertEquals(30.29, Double.parseDouble(added.get("latitude").getAsString()), 1e-6);
    }

    /** Editing a place: locating again and confirming moves it. */
    @Test
    public void editingAPlaceMovesItToTheNewPosition() throws Exception {
        StaffSignTest.locationOn();
        SignIn.as(SignIn.Account.CLERK);
        // isAdd false with mAddressId P2 edits the clerk's existing place instead of adding one.
        ChangeSignAddressActivity activity = Robolectric.buildActivity(ChangeSignAddressActivity.class, new Intent()
                .putExtra("isAdd", false).putExtra("address", "杭州市拱墅区莫干山路100号").putExtra("mAddressId", "P2")).setup().get();
        assertEquals("杭州市拱墅区莫干山路100号", StaffSignTest.text(activity, R.id.tv_address));
        // btn_start starts locating; the position fed next replaces the shown address.
        activity.findViewById(R.id.btn_start).performClick();
        StaffSignTest.locate(120.1600, 30.2700, "杭州市西湖区天目山路1号");
        assertTrue(StaffSignTest.waitUntil(() -> "杭州市西湖区天目山路1号".equals(StaffSignTest.text(activity, R.id.tv_address))));
        activity.findViewById(R.id.btn_submit).performClick();
        assertTrue(StaffSignTest.waitUntil(activity::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("杭州市西湖区天目山路1号", place("P2").get("address").getAsString());
        // The place's longitude is the located 120.1600.
        assertEquals(120.16, Double.parseDouble(place("P2").get("longitude").getAsString()), 1e-6);
    }

    /**
     * Opens the logged-in user's places and waits until exactly count rows show.
     */
    private static MySignAddressActivity myPlaces(int count) {
        MySignAddressActivity activity = Robolectric.buildActivity(MySignAddressActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_content);
        assertTrue(StaffSignTest.waitUntil(() -> list.getAdapter().getCount() == count));
        return activity;
    }

    /** The administrator's places (1001: P4); the menu lists all staff from the ERP, and the clerk 1002's row opens its places (P2). */
    @Test
    public void myPlacesAndAllStaffOpenAColleaguesPlaces() throws Exception {
        SignIn.as(SignIn.Account.ADMIN);
        MySignAddressActivity mine = myPlaces(1);
        assertEquals("杭州市西湖区北山街60号", row(mine.findViewById(R.id.lv_content), 0, R.id.tv_text));
        // The administrator may add places while already holding one.
        assertTrue(mine.findViewById(R.id.btn_add).isEnabled());

        mine.findViewById(R.id.title_menu).performClick();
        ShowAllEmployeeActivity all = StaffSignTest.open(mine, ShowAllEmployeeActivity.class);
        // The clerk's name is read from the server's c_user so the row is found by name without
        // repeating it here.
        String clerk = server.sql().query("select username from c_user where userid = '1002'").get(0).get(0);
        // The pull-to-refresh widget wraps a ListView; getRefreshableView returns it with its
        // adapter.
        ListView staff = ((com.handmark.pulltorefresh.library.PullToRefreshListView) all.findViewById(R.id.address_list)).getRefreshableView();
        assertTrue(StaffSignTest.waitUntil(() -> staff.getAdapter().getCount() > 2));
        int li = -1;
        // Position 0 is skipped, as in the stores list below; the last row whose name matches is
        // kept.
        for (int i = 1; i < staff.getAdapter().getCount(); i++) {
            if (clerk.equals(row(staff, i, R.id.listview_tv_name))) {
                li = i;
            }
        }
        staff.performItemClick(null, li, 0);
        ShowEmployeeDetailActivity detail = StaffSignTest.open(all, ShowEmployeeDetailActivity.class);
        ListView places = detail.findViewById(R.id.addressListView);
        // Two rows: the header with the several-places switch and the clerk's single place P2.
        assertTrue(StaffSignTest.waitUntil(() -> places.getAdapter().getCount() == 2));
        assertEquals(place("P2").get("address").getAsString(), row(places, 1, R.id.address));
    }

    /** Stores for a job title: the stores whose staff hold it; the ticked ones give the count of those staff. */
    @Test
    public void storesForATitleCountTheirStaff() throws Exception {
        SignIn.as(SignIn.Account.ADMIN);
        // the staff and their stores, cached as the address list (c_user), the store list (c_org_busi) and a store's page (c_user_org) sync them
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        com.brivalio.hdsec.utils.CacheSyncEngine sync = com.brivalio.hdsec.utils.CacheSyncEngine.getInstance();
        String url = LocalStorageUtils.getInstance().get("key_server_url"), code = LocalStorageUtils.getInstance().get("key_verify_code");
        // The three cache syncs run one after another on a thread of their own while the main
        // thread polls.
        new Thread(() -> {
            sync.refreshCacheUser(app, "C0001", url, code);
            sync.refreshCacheOrgBusi(app, "C0001", url, code);
            sync.refreshCacheUserOrg(app, "C0001", url, code);
        }).start();
        // c_user_org, synced last, is queried from the cache; a result starting with "[[" is a
        // non-empty array of rows.
        assertTrue(StaffSignTest.waitUntil(() -> com.brivalio.hdsec.utils.DBUtils.getCache(app, "C0001", "select userid from c_user_org").startsWith("[[")));
        // Stores are listed for the job title given as the "position" extra.
        AddressSignActivity stores = Robolectric.buildActivity(AddressSignActivity.class, new Intent().putExtra("position", "店员")).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) stores.findViewById(R.id.address_list)).getRefreshableView();
        assertTrue(StaffSignTest.waitUntil(() -> list.getAdapter().getCount() > 1));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            names.add(row(list, i, R.id.listview_tv_name));
        }
        // 店员: 1002 and 1008 of 东门店, 1003 to 1006 of 西湖店, 1007 of 南山加盟店, 1009 of none
        assertEquals("[东门店, 南山加盟店, 未对应机构, 西湖店]", new java.util.TreeSet<>(names).toString());
        // Ticks 东门店's checkbox in a freshly bound row; 1 + index skips position 0.
        list.getAdapter().getView(1 + names.indexOf("东门店"), null, list).findViewById(R.id.addressCheckbox).performClick();
        stores.findViewById(R.id.btnqueding).performClick();
        // Runs delayed main-looper work for a second after confirming so the screen can finish
        // with its result.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(StaffSignTest.waitUntil(stores::isFinishing));
        // "data" holds the count of ticked staff with the title: 2, for 1002 and 1008 of 东门店.
        assertEquals("[[\"2\",\"店员\"]]", shadowOf(stores).getResultIntent().getStringExtra("data"));
        // "contition" is the ticked store's number quoted with a trailing comma, the form the
        // meeting tests feed back.
        assertEquals("'1001',", shadowOf(stores).getResultIntent().getStringExtra("contition"));
    }

    /** A colleague with a place may add another only with the several-places right, which an admin's switch grants. */
    @Test
    public void aSecondPlaceNeedsTheSeveralPlacesRight() throws Exception {
        SignIn.as(SignIn.Account.CLERK);
        MySignAddressActivity refused = myPlaces(1);
        // With one place and no several-places right, the clerk sees the single-place message,
        // waited for since it appears after loading.
        assertTrue(StaffSignTest.waitUntil(() -> refused.findViewById(R.id.tv_sigle_address_msg).getVisibility() == android.view.View.VISIBLE));
        assertFalse(refused.findViewById(R.id.btn_add).isEnabled());

        SignIn.as(SignIn.Account.ADMIN);
        // The administrator opens the clerk's detail directly with the userid and name extras.
        ShowEmployeeDetailActivity admin = Robolectric.buildActivity(ShowEmployeeDetailActivity.class, new Intent()
                .putExtra("userid", "1002").putExtra("name", "张三")).setup().get();
        ListView list = admin.findViewById(R.id.addressListView);
        // the switch row is the list's header
        assertTrue(StaffSignTest.waitUntil(() -> list.getAdapter().getCount() == 2));
        com.google.gson.JsonArray multiAddress = server.data().file("sign").getAsJsonArray("multiAddress");
        // offOnIv toggles the several-places right; the server then adds 1002 to multiAddress.
        admin.findViewById(R.id.offOnIv).performClick();
        assertTrue(StaffSignTest.waitUntil(() -> multiAddress.contains(new com.google.gson.JsonPrimitive("1002"))));

        SignIn.as(SignIn.Account.CLERK);
        // Still one place, but now add is enabled and the message is gone.
        MySignAddressActivity allowed = myPlaces(1);
        assertTrue(StaffSignTest.waitUntil(() -> allowed.findViewById(R.id.btn_add).isEnabled()));
        assertEquals(android.view.View.GONE, allowed.findViewById(R.id.tv_sigle_address_msg).getVisibility());
    }

    /** The administrator deletes a colleague's place: it leaves the colleague's list. */
    @Test
    public void aDeletedPlaceLeavesTheList() throws Exception {
        SignIn.as(SignIn.Account.ADMIN);
        ShowEmployeeDetailActivity activity = Robolectric.buildActivity(ShowEmployeeDetailActivity.class, new Intent()
                .putExtra("userid", "1007").putExtra("name", "周伟")).setup().get();
        ListView list = activity.findViewById(R.id.addressListView);
        // Header row plus the single place P3 of user 1007.
        assertTrue(StaffSignTest.waitUntil(() -> list.getAdapter().getCount() == 2));
        assertEquals("杭州市上城区解放路8号", row(list, 1, R.id.address));

        list.getAdapter().getView(1, null, list).findViewById(R.id.deleteTv).performClick();
        // The dialog's btn_cancel is the button that confirms here; the row goes and the server
        // drops P3.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Only the header row remains.
        assertTrue(StaffSignTest.waitUntil(() -> list.getAdapter().getCount() == 1));
        assertNull(place("P3"));
    }
}
