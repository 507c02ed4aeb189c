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

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.utils.wheelview.WheelView;
import com.brivalio.hdsec.contacts.ContactDataManager;

import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Meeting details and the remind list, as the meeting list opens them (extra id), against data/sign.json meeting M1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaffSignTest.PlaceGeocoder.class)
public class MeetingTest extends ServerTest {

    /** The meeting list (the workbench's 会议签到) of the store manager 010, an attendee of M1 who has not signed. */
    private static ReleaseMeetingMainActivity meetings(int count) {
        ReleaseMeetingMainActivity list = (ReleaseMeetingMainActivity) SignIn.openCode(SignIn.as(SignIn.Account.MANAGER), "hyqd");
        ListView lv = list.findViewById(R.id.listView);
        assertTrue(StaffSignTest.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count));
        return list;
    }

    @Test
    public void anEndedMeetingsDetailShowsWhoIsAbsent() {
        ReleaseMeetingMainActivity list = meetings(1);
        ListView lv = list.findViewById(R.id.listView);
        assertEquals("十二月门店例会", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.title)).getText().toString());
        lv.performItemClick(null, 0, 0);
        SignEndActivity activity = StaffSignTest.open(list, SignEndActivity.class);
        assertTrue(StaffSignTest.waitUntil(() -> "十二月门店例会".equals(StaffSignTest.text(activity, R.id.title))));
        assertEquals("缺席名单（未到1人应到3人）", StaffSignTest.text(activity, R.id.absent));
        GridView absent = activity.findViewById(R.id.attendants_grid);
        assertEquals("010 王店长", ((TextView) absent.getAdapter().getView(0, null, absent).findViewById(R.id.name)).getText().toString());
        assertEquals(2, ((GridView) activity.findViewById(R.id.signed_grid)).getAdapter().getCount());
    }

    @Test
    public void remindListHoldsTheAbsentColleagues() {
        SignIn.as(SignIn.Account.ADMIN);
        AddressSignTxActivity activity = Robolectric.buildActivity(AddressSignTxActivity.class, new Intent().putExtra("id", "M1")).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        assertTrue(StaffSignTest.waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1));
        assertEquals("王店长", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_sort_letter_name)).getText().toString());
    }

    /** Each job title keeps the stores picked for it: 店员 of store 1001 and 店长 of store 1002, not both of one store.
     *  The titles are the company directory's (data/contacts.sql), as the contacts sync caches them. */
    @Test
    public void attendeesByTitleKeepEachTitlesStores() throws Exception {
        SignIn.as(SignIn.Account.ADMIN);
        ContactDataManager.getInstance().ensureDataLoaded();
        ReleaseMeetingAddPeopleActivity activity = Robolectric.buildActivity(ReleaseMeetingAddPeopleActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        assertTrue(StaffSignTest.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object title = ((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("TITLE");
            if ("店员".equals(title) || "店长".equals(title)) {
                grid.performItemClick(null, i, i);
                shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 1,
                        new Intent().putExtra("data", "[[\"1\"]]").putExtra("contition", "店员".equals(title) ? "'1001'," : "'1002',"));
            }
        }
        activity.findViewById(R.id.commitBtn).performClick();
        assertTrue(StaffSignTest.waitUntil(activity::isFinishing));
        String sent = shadowOf(activity).getResultIntent().getStringExtra("sendDetail");
        // the directory's 店员 and 店长 with their stores: those of the picked stores are sent, the others not
        for (java.util.List<String> u : server.sql().query("select u.userid, d.descr, b.busno from c_user u join c_dddw d on d.dddwno = '248'"
                + " and d.dddwlist = u.dept join c_user_org o on o.userid = u.userid and o.status = 1 join c_org_busi b on b.org_tran_code = o.org_tran_code"
                + " where u.status = 1 and d.descr in ('店员', '店长')")) {
            boolean picked = ("店员".equals(u.get(1)) ? "1001" : "1002").equals(u.get(2));
            assertEquals(sent + " " + u, picked, sent.contains("\"" + u.get(0) + "\""));
        }
    }

    /** The older meeting form (nothing opens it; the list's "+" opens the notices' form): topic, today 10:00 to 11:30,
     *  the place and two attendees publish a meeting the administrator's list shows beside M1, which it created. */
    @Test
    public void publishedMeetingShowsInTheList() throws Exception {
        StaffSignTest.locationOn();
        SignIn.as(SignIn.Account.ADMIN);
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
            // the hour wheels start at 0
            ((WheelView) form.findViewById(R.id.start_hour)).setCurrentItem(10);
            ((WheelView) form.findViewById(R.id.start_minute)).setCurrentItem(0);
            ((WheelView) form.findViewById(R.id.end_hour)).setCurrentItem(11);
            ((WheelView) form.findViewById(R.id.end_minute)).setCurrentItem(30);
            form.findViewById(R.id.dataenter).performClick();
            assertEquals("10:00-11:30", StaffSignTest.text(form, R.id.tv_timerange));
            ((EditText) form.findViewById(R.id.et_site_select)).setText("杭州市西湖区文三路90号");
            form.findViewById(R.id.btn_add_people).performClick();
            // the attendees as the job-title picker hands them back
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 1, new Intent().putExtra("detail", "店员2人").putExtra("total", 2)
                    .putExtra("sendDetail", "[{\"userId\":\"1002\",\"userName\":\"张三\"},{\"userId\":\"1007\",\"userName\":\"周伟\"}]")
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

    /** The store manager publishes a meeting notice (topic, tomorrow 09:00) to the whole group from the meeting list's +
     *  (the notice form on its meeting template); the meeting list, opened again, shows it. */
    private static ReleaseMeetingMainActivity publishMeetingNotice(String topic) {
        com.brivalio.hdsec.SignIn.Account manager = com.brivalio.hdsec.SignIn.Account.MANAGER;
        ReleaseMeetingMainActivity list = (ReleaseMeetingMainActivity) com.brivalio.hdsec.SignIn.openCode(com.brivalio.hdsec.SignIn.as(manager), "hyqd");
        assertTrue(StaffSignTest.waitUntil(() -> list.findViewById(R.id.title_menu).isShown()));
        list.findViewById(R.id.title_menu).performClick();
        com.brivalio.hdsec.inform.InformMainActivity form = StaffSignTest.open(list, com.brivalio.hdsec.inform.InformMainActivity.class);
        assertTrue(StaffSignTest.waitUntil(() -> form.findViewById(R.id.et_title).isEnabled()));   // once the publish right is checked
        ((EditText) form.findViewById(R.id.et_title)).setText(topic);
        ((EditText) form.findViewById(R.id.et_content)).setText("总结一月销售，布置二月任务。");
        ((TextView) form.findViewById(R.id.tv_time_start)).setText(java.time.LocalDate.now().plusDays(1) + " 09:00");
        ((EditText) form.findViewById(R.id.et_address)).setText("杭州市西湖区文三路90号");
        ((EditText) form.findViewById(R.id.et_detail_address)).setText("三楼会议室");
        ((TextView) form.findViewById(R.id.tv_compere)).setText(manager.name);
        form.findViewById(R.id.ll_choose_group).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        com.brivalio.hdsec.inform.InformSelectActivity picker = Robolectric.buildActivity(com.brivalio.hdsec.inform.InformSelectActivity.class, pick).setup().get();
        androidx.viewpager.widget.ViewPager pages = picker.findViewById(R.id.vp);
        // the default tab lists the staff on its own thread after the pages are set: check all once they show
        assertTrue("the staff are listed", StaffSignTest.waitUntil(() -> pages.getAdapter() != null && pages.getChildCount() > 0
                && ((androidx.recyclerview.widget.RecyclerView) pages.getChildAt(0).findViewById(R.id.contacts_list)).getAdapter().getItemCount() > 0));
        com.brivalio.hdsec.start.Screens.click(picker.findViewById(R.id.check_all));
        com.brivalio.hdsec.start.Screens.click(picker.findViewById(R.id.btn_submit));
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        StaffSignTest.locationOn();
        form.findViewById(R.id.tv_save_draft).performClick();
        StaffSignTest.locate(120.1401, 30.2801, "杭州市西湖区文三路90号");
        assertTrue(StaffSignTest.waitUntil(form::isFinishing));   // published, the form closes

        ReleaseMeetingMainActivity again = Robolectric.buildActivity(ReleaseMeetingMainActivity.class).setup().get();
        assertTrue(StaffSignTest.waitUntil(() -> row(again.findViewById(R.id.listView), topic) >= 0));
        return again;
    }

    private static int row(ListView lv, String topic) {
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            if (topic.contentEquals(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.title)).getText())) {
                return i;
            }
        }
        return -1;
    }

    /** The meeting list's + opens the notice form on its meeting template; a meeting notice published there is a meeting of the list. */
    @Test
    public void aMeetingNoticeFromTheListsFormShowsInTheList() throws Exception {
        com.google.gson.JsonArray meetings = server.data().file("sign").getAsJsonArray("meetings");
        int seeded = meetings.size();
        try {
            publishMeetingNotice("二月门店例会");
        } finally {
            while (meetings.size() > seeded) {
                meetings.remove(seeded);
            }
        }
    }

    /** A published meeting notice, once it runs: its creator reminds the attendees who have not signed, whom the remind list shows. */
    @Test
    public void aPublishedMeetingsAbsenteesAreReminded() throws Exception {
        com.google.gson.JsonArray meetings = server.data().file("sign").getAsJsonArray("meetings");
        int seeded = meetings.size();
        try {
            publishMeetingNotice("三月门店例会");
            // its time comes: it began half an hour ago
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            meetings.get(seeded).getAsJsonObject().addProperty("startTime", f.format(new java.util.Date(System.currentTimeMillis() - 1800000)));
            meetings.get(seeded).getAsJsonObject().addProperty("endTime", f.format(new java.util.Date(System.currentTimeMillis() + 7200000)));
            ReleaseMeetingMainActivity list = Robolectric.buildActivity(ReleaseMeetingMainActivity.class).setup().get();
            ListView lv = list.findViewById(R.id.listView);
            assertTrue(StaffSignTest.waitUntil(() -> row(lv, "三月门店例会") >= 0));
            lv.performItemClick(null, row(lv, "三月门店例会"), 0);
            SignAlreadyActivity meeting = StaffSignTest.open(list, SignAlreadyActivity.class);
            assertTrue(StaffSignTest.waitUntil(() -> meeting.findViewById(R.id.navigate_icon).isShown()));
            meeting.findViewById(R.id.navigate_icon).performClick();
            AddressSignTxActivity remind = StaffSignTest.open(meeting, AddressSignTxActivity.class);
            ListView names = remind.findViewById(android.R.id.list);
            int attendees = meetings.get(seeded).getAsJsonObject().getAsJsonArray("attendees").size();
            assertTrue(StaffSignTest.waitUntil(() -> names.getAdapter().getCount() - names.getHeaderViewsCount() == attendees));
            remind.findViewById(R.id.remind_btn).performClick();
            assertTrue(StaffSignTest.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(meetings.get(seeded).getAsJsonObject().getAsJsonArray("reminded").size() > 0);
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
            m1.getAsJsonArray("signed").remove(new com.google.gson.JsonPrimitive("010"));
        }
    }

    /** While M1 runs, the administrator (1001, in the ERP's admin list and flagged by judgeAdmin) scans a staff
     *  code and signs that attendee in; a colleague who isn't one (the clerk 1002) is told to scan the meeting code. */
    @Test
    public void anAdminScansAStaffCodeToSignTheAttendeeIn() throws Exception {
        withM1StartingIn(-1800000, m1 -> {
            SignIn.as(SignIn.Account.CLERK);
            SaoyiSaoActivity2 scan = Robolectric.buildActivity(SaoyiSaoActivity2.class, new Intent().putExtra("id", "M1")).setup().get();
            ((ZBarView) scan.findViewById(R.id.qrcord)).onScanResult("{\"userId\":\"010\"}");
            assertTrue(StaffSignTest.waitUntil(() -> "请扫描会议二维码".equals(ShadowToast.getTextOfLatestToast())));

            // the administrator's running meeting shows its scan in the title bar, which opens the scanner
            ReleaseMeetingMainActivity list = (ReleaseMeetingMainActivity) SignIn.openCode(SignIn.as(SignIn.Account.ADMIN), "hyqd");
            ListView lv = list.findViewById(R.id.listView);
            assertTrue(StaffSignTest.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
            lv.performItemClick(null, 0, 0);
            SignAlreadyActivity running = StaffSignTest.open(list, SignAlreadyActivity.class);
            assertTrue(StaffSignTest.waitUntil(() -> Screens.onScreen(running.findViewById(R.id.rightImageView))));
            Screens.click(running.findViewById(R.id.rightLL));
            scan = StaffSignTest.open(running, SaoyiSaoActivity2.class);
            ((ZBarView) scan.findViewById(R.id.qrcord)).onScanResult("{\"userId\":\"010\"}");
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), StaffSignTest.waitUntil(() -> "扫描成功".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(m1.getAsJsonArray("signed").contains(new com.google.gson.JsonPrimitive("010")));
        });
    }

    /** M1 starts in half an hour: attendee 010 scans its code at the meeting place and is signed in. */
    @Test
    public void scanningTheMeetingCodeAtThePlaceSignsIn() throws Exception {
        StaffSignTest.locationOn();
        withM1StartingIn(1800000, m1 -> {
            ReleaseMeetingMainActivity list = meetings(1);
            ListView lv = list.findViewById(R.id.listView);
            lv.performItemClick(null, 0, 0);
            SignNotStartActivity notStarted = StaffSignTest.open(list, SignNotStartActivity.class);
            notStarted.findViewById(R.id.btn_scan_sign).performClick();
            SaoyiSaoActivity2 scan = StaffSignTest.open(notStarted, SaoyiSaoActivity2.class);

            ((ZBarView) scan.findViewById(R.id.qrcord)).onScanResult("{\"type\":\"1\",\"meetingId\":\"M1\"}");
            StaffSignTest.locate(120.1401, 30.2801, "杭州市西湖区文三路90号");
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), StaffSignTest.waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(m1.getAsJsonArray("signed").contains(new com.google.gson.JsonPrimitive("010")));
        });
    }
}
