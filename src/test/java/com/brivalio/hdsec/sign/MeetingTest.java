package com.brivalio.hdsec.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import cn.bingoogolapple.qrcode.zbar.ZBarView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.utils.wheelview.WheelView;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.DaoMaster;
import com.brivalio.hdsec.daogen.DaoSession;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.daogen.UserOrg;

import com.brivalio.hdsec.ServerTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Meeting details and the remind list, as the meeting list opens them (extra id), against data/sign.json meeting M1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaffSignTest.PlaceGeocoder.class)
public class MeetingTest extends ServerTest {

    @Before
    public void loggedIn() {
        PrefStore.getInstance().putValue("key_userid", "1002");
        PrefStore.getInstance().putValue("key_customerid", "C0001");
        // a new login: the admin state is checked again
        App.getInstance().adminState = -1;
    }

    /** The contacts rows these tests seed are not left to the tests that follow (they sync their own). */
    @After
    public void clearContactsCache() {
        DaoSession db = contactsCache();
        db.getUserDao().deleteAll();
        db.getUserOrgDao().deleteAll();
        db.getOrgBusiDao().deleteAll();
        ContactDataManager.clearSessionCache();
    }

    /** The contacts cache of company C0001, as the contacts sync fills it. */
    private static DaoSession contactsCache() {
        ContactDataManager.clearSessionCache();
        return new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "db_C0001_", null).getWritableDatabase()).newSession();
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
        contactsCache().getUserDao().insertOrReplaceInTx(new User("1003", "李强", "liqiang", "男", "文三路店", "", "店员", "13800000003", "", null, ""));
        AddressSignTxActivity activity = Robolectric.buildActivity(AddressSignTxActivity.class, new Intent().putExtra("id", "M1")).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        assertTrue(StaffSignTest.waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1));
        assertEquals("李强", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_sort_letter_name)).getText().toString());
    }

    /** Each job title keeps the stores picked for it: 店员 of store B1 and 店长 of store B2, not both of B2. */
    @Test
    public void attendeesByTitleKeepEachTitlesStores() {
        DaoSession db = contactsCache();
        db.getUserDao().deleteAll();
        db.getUserOrgDao().deleteAll();
        db.getOrgBusiDao().deleteAll();
        String[][] users = {{"1003", "店员", "O1"}, {"1005", "店员", "O2"}, {"1006", "店长", "O1"}, {"1007", "店长", "O2"}};
        for (String[] u : users) {
            db.getUserDao().insert(new User(u[0], "员工" + u[0], "yg" + u[0], "", "", "", u[1], "1380000" + u[0], "", null, ""));
            db.getUserOrgDao().insert(new UserOrg(u[0], u[2]));
        }
        db.getOrgBusiDao().insert(new OrgBusi("B1", "O1", "文三路店", "wsld", "", "", ""));
        db.getOrgBusiDao().insert(new OrgBusi("B2", "O2", "解放路店", "jfld", "", "", ""));

        ReleaseMeetingAddPeopleActivity activity = Robolectric.buildActivity(ReleaseMeetingAddPeopleActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        assertTrue(StaffSignTest.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        for (int i = 0; i < 2; i++) {
            boolean clerk = "店员".equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("TITLE"));
            grid.performItemClick(null, i, i);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 1,
                    new Intent().putExtra("data", "[[\"1\"]]").putExtra("contition", clerk ? "'B1'," : "'B2',"));
        }
        activity.findViewById(R.id.commitBtn).performClick();
        assertTrue(StaffSignTest.waitUntil(activity::isFinishing));
        String sent = shadowOf(activity).getResultIntent().getStringExtra("sendDetail");
        assertTrue(sent, sent.contains("1003") && sent.contains("1007") && !sent.contains("1005") && !sent.contains("1006"));
    }

    @Test
    public void meetingListOpensAnEndedMeetingsDetail() {
        ReleaseMeetingMainActivity list = Robolectric.buildActivity(ReleaseMeetingMainActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.listView);
        assertTrue(StaffSignTest.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
        assertEquals("十二月门店例会", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.title)).getText().toString());
        lv.performItemClick(null, 0, 0);
        assertEquals("M1", StaffSignTest.open(list, SignEndActivity.class).getIntent().getStringExtra("id"));
    }

    /** The older meeting form: topic, today 10:00 to 11:30, the place and two attendees publish a meeting the list shows. */
    @Test
    public void publishedMeetingShowsInTheList() throws Exception {
        StaffSignTest.locationOn();
        com.google.gson.JsonArray meetings = server.data().file("sign").getAsJsonArray("meetings");
        ReleaseMeetingActivity form = Robolectric.buildActivity(ReleaseMeetingActivity.class).setup().get();
        try {
            ((EditText) form.findViewById(R.id.et_theme_input)).setText("一月门店例会");
            // each picker opens 100 ms after its row's click
            form.findViewById(R.id.sdate).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            form.findViewById(R.id.dataenter).performClick();
            form.findViewById(R.id.timerange).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // the hour wheels start at 1
            ((WheelView) form.findViewById(R.id.start_hour)).setCurrentItem(9);
            ((WheelView) form.findViewById(R.id.start_minute)).setCurrentItem(0);
            ((WheelView) form.findViewById(R.id.end_hour)).setCurrentItem(10);
            ((WheelView) form.findViewById(R.id.end_minute)).setCurrentItem(30);
            form.findViewById(R.id.dataenter).performClick();
            assertEquals("10:00-11:30", StaffSignTest.text(form, R.id.tv_timerange));
            ((EditText) form.findViewById(R.id.et_site_select)).setText("杭州市西湖区文三路90号");
            form.findViewById(R.id.btn_add_people).performClick();
            // the attendees as the job-title picker hands them back
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 1, new Intent().putExtra("detail", "店员2人").putExtra("total", 2)
                    .putExtra("sendDetail", "[{\"userId\":\"1003\",\"userName\":\"李强\"},{\"userId\":\"1004\",\"userName\":\"王芳\"}]")
                    .putExtra("contition", "").putExtra("busnoMapList", "{}"));
            form.findViewById(R.id.btnSubmit).performClick();
            StaffSignTest.locate(120.1401, 30.2801, "杭州市西湖区文三路90号");
            assertTrue(StaffSignTest.waitUntil(form::isFinishing));
            ReleaseMeetingSuccessActivity done = StaffSignTest.open(form, ReleaseMeetingSuccessActivity.class);
            assertEquals("会议发布成功", StaffSignTest.text(done, R.id.tv_title));

            ReleaseMeetingMainActivity list = Robolectric.buildActivity(ReleaseMeetingMainActivity.class).setup().get();
            ListView lv = list.findViewById(R.id.listView);
            assertTrue(StaffSignTest.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
            java.util.List<String> topics = new java.util.ArrayList<>();
            for (int i = 0; i < 2; i++) {
                topics.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.title)).getText().toString());
            }
            assertTrue(topics.toString(), topics.contains("一月门店例会"));
            assertEquals(2, meetings.get(1).getAsJsonObject().getAsJsonArray("attendees").size());
        } finally {
            while (meetings.size() > 1) {
                meetings.remove(1);
            }
        }
    }

    /** The meeting list's + opens the notice form on its meeting template; a meeting notice published there is a meeting of the list. */
    @Test
    public void aMeetingNoticeFromTheListsFormShowsInTheList() throws Exception {
        com.google.gson.JsonArray meetings = server.data().file("sign").getAsJsonArray("meetings");
        int seeded = meetings.size();
        try {
            com.brivalio.hdsec.SignIn.Account manager = com.brivalio.hdsec.SignIn.Account.MANAGER;
            ReleaseMeetingMainActivity list = (ReleaseMeetingMainActivity) com.brivalio.hdsec.SignIn.openCode(com.brivalio.hdsec.SignIn.as(manager), "hyqd");
            assertTrue(StaffSignTest.waitUntil(() -> list.findViewById(R.id.title_menu).isShown()));
            list.findViewById(R.id.title_menu).performClick();
            com.brivalio.hdsec.inform.InformMainActivity form = StaffSignTest.open(list, com.brivalio.hdsec.inform.InformMainActivity.class);
            assertTrue(StaffSignTest.waitUntil(() -> form.findViewById(R.id.et_title).isEnabled()));   // once the publish right is checked
            ((EditText) form.findViewById(R.id.et_title)).setText("二月门店例会");
            ((EditText) form.findViewById(R.id.et_content)).setText("总结一月销售，布置二月任务。");
            String start = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86400000L)) + " 09:00";
            ((TextView) form.findViewById(R.id.tv_time_start)).setText(start);
            ((EditText) form.findViewById(R.id.et_address)).setText("杭州市西湖区文三路90号");
            ((EditText) form.findViewById(R.id.et_detail_address)).setText("三楼会议室");
            ((TextView) form.findViewById(R.id.tv_compere)).setText(manager.name);
            form.findViewById(R.id.ll_choose_group).performClick();
            Intent pick = shadowOf(form).getNextStartedActivity();
            com.brivalio.hdsec.inform.InformSelectActivity picker = Robolectric.buildActivity(com.brivalio.hdsec.inform.InformSelectActivity.class, pick).setup().get();
            assertTrue(StaffSignTest.waitUntil(() -> ((androidx.viewpager.widget.ViewPager) picker.findViewById(R.id.vp)).getAdapter() != null));
            com.brivalio.hdsec.start.Screens.click(picker.findViewById(R.id.check_all));
            com.brivalio.hdsec.start.Screens.click(picker.findViewById(R.id.btn_submit));
            shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            StaffSignTest.locationOn();
            form.findViewById(R.id.tv_save_draft).performClick();
            StaffSignTest.locate(120.1401, 30.2801, "杭州市西湖区文三路90号");
            assertTrue(StaffSignTest.waitUntil(form::isFinishing));   // published, the form closes

            ListView lv = Robolectric.buildActivity(ReleaseMeetingMainActivity.class).setup().get().findViewById(R.id.listView);
            assertTrue(StaffSignTest.waitUntil(() -> {
                for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                    if ("二月门店例会".contentEquals(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.title)).getText())) {
                        return true;
                    }
                }
                return false;
            }));
        } finally {
            while (meetings.size() > seeded) {
                meetings.remove(seeded);
            }
        }
    }

    interface MeetingCheck {
        void run(com.google.gson.JsonObject m1) throws Exception;
    }

    /** Runs check with M1 starting startInMs from now and ending in two hours; then M1 is as seeded again. */
    private static void withM1StartingIn(long startInMs, MeetingCheck check) throws Exception {
        com.google.gson.JsonObject m1 = server.data().file("sign").getAsJsonArray("meetings").get(0).getAsJsonObject();
        String start = m1.get("startTime").getAsString(), end = m1.get("endTime").getAsString();
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        m1.addProperty("startTime", f.format(new java.util.Date(System.currentTimeMillis() + startInMs)));
        m1.addProperty("endTime", f.format(new java.util.Date(System.currentTimeMillis() + 7200000)));
        try {
            check.run(m1);
        } finally {
            m1.addProperty("startTime", start);
            m1.addProperty("endTime", end);
            m1.getAsJsonArray("signed").remove(new com.google.gson.JsonPrimitive("1003"));
        }
    }

    /** While M1 runs, an administrator (1001, in the ERP's admin list and flagged by judgeAdmin) scans a staff
     *  code and signs that attendee in; a colleague who isn't one (1002) is told to scan the meeting code. */
    @Test
    public void anAdminScansAStaffCodeToSignTheAttendeeIn() throws Exception {
        withM1StartingIn(-1800000, m1 -> {
            SaoyiSaoActivity2 scan = Robolectric.buildActivity(SaoyiSaoActivity2.class, new Intent().putExtra("id", "M1")).setup().get();
            ((ZBarView) scan.findViewById(R.id.qrcord)).onScanResult("{\"userId\":\"1003\"}");
            assertTrue(StaffSignTest.waitUntil(() -> "请扫描会议二维码".equals(ShadowToast.getTextOfLatestToast())));

            PrefStore.getInstance().putValue("key_userid", "1001");
            App.getInstance().adminState = -1;
            scan = Robolectric.buildActivity(SaoyiSaoActivity2.class, new Intent().putExtra("id", "M1")).setup().get();
            ((ZBarView) scan.findViewById(R.id.qrcord)).onScanResult("{\"userId\":\"1003\"}");
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), StaffSignTest.waitUntil(() -> "扫描成功".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(m1.getAsJsonArray("signed").contains(new com.google.gson.JsonPrimitive("1003")));
        });
    }

    /** M1 starts in half an hour: attendee 1003 scans its code at the meeting place and is signed in, once. */
    @Test
    public void scanningTheMeetingCodeAtThePlaceSignsIn() throws Exception {
        PrefStore.getInstance().putValue("key_userid", "1003");
        StaffSignTest.locationOn();
        // as HomeActivity stores company/getCheckInRange
        App.getInstance().checkInRange = 300;
        withM1StartingIn(1800000, m1 -> {
            ReleaseMeetingMainActivity list = Robolectric.buildActivity(ReleaseMeetingMainActivity.class).setup().get();
            ListView lv = list.findViewById(R.id.listView);
            assertTrue(StaffSignTest.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
            lv.performItemClick(null, 0, 0);
            SignNotStartActivity notStarted = StaffSignTest.open(list, SignNotStartActivity.class);
            notStarted.findViewById(R.id.btn_scan_sign).performClick();
            SaoyiSaoActivity2 scan = StaffSignTest.open(notStarted, SaoyiSaoActivity2.class);

            ((ZBarView) scan.findViewById(R.id.qrcord)).onScanResult("{\"type\":\"1\",\"meetingId\":\"M1\"}");
            StaffSignTest.locate(120.1401, 30.2801, "杭州市西湖区文三路90号");
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), StaffSignTest.waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(m1.getAsJsonArray("signed").contains(new com.google.gson.JsonPrimitive("1003")));
        });
    }
}
