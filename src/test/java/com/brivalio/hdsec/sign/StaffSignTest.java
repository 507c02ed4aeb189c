package com.brivalio.hdsec.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;


/**
 * Staff attendance (StaffSignActivity, the workbench's 员工考勤, and the screens it opens) against the stand-in
 * server's data/sign.json: the store manager 010 of C0001, whose attendance place is at (120.1400, 30.2800).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaffSignTest.PlaceGeocoder.class)
public class StaffSignTest extends ServerTest {

    /** The geocoder of every Geocoder instance (the location stand-in makes its own) answers the address a test sets. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        static String address;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, address);
            return Collections.singletonList(a);
        }
    }

    static final String PLACE = "杭州市西湖区文三路90号";
    private JsonObject shift;
    private String signInTime;
    private String signOutTime;

    @Before
    public void loggedIn() throws Exception {
        locationOn();
        // a shift open all day, so that sign-in is possible and late at any hour of the run
        shift = server.data().file("sign").getAsJsonObject("companies").getAsJsonObject("C0001").getAsJsonArray("shifts").get(0).getAsJsonObject();
        signInTime = shift.get("signInTime").getAsString();
        signOutTime = shift.get("signOutTime").getAsString();
        shift.addProperty("signInTime", "00:00");
        shift.addProperty("signOutTime", "23:59");
        // each test starts with nothing signed today
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        com.google.gson.JsonArray records = server.data().file("sign").getAsJsonArray("records");
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).getAsJsonObject().has("date") && today.equals(records.get(i).getAsJsonObject().get("date").getAsString())) {
                records.remove(i);
            }
        }
    }

    @After
    public void restoreShift() {
        shift.addProperty("signInTime", signInTime);
        shift.addProperty("signOutTime", signOutTime);
    }

    static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** Location is on and allowed (before the screen asks for it). */
    static void locationOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The device reports this position and the geocoder its address. */
    static void locate(double lon, double lat, String address) {
        Context context = RuntimeEnvironment.getApplication();
        PlaceGeocoder.address = address;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private StaffSignActivity openStaffSign() {
        StaffSignActivity activity = (StaffSignActivity) SignIn.openCode(SignIn.as(SignIn.Account.MANAGER), "ygkq");
        assertTrue(waitUntil(() -> text(activity, R.id.tv_address2).equals(PLACE)));
        return activity;
    }

    private View row(StaffSignActivity activity) {
        ListView lv = activity.findViewById(R.id.lv);
        waitUntil(() -> lv.getChildCount() > 0);
        return lv.getChildAt(lv.getChildCount() - 1);
    }

    /** 288 m east of the place: inside 300 m when the points are (lon, lat), outside when they are swapped. */
    @Test
    public void signInWithinRangeShowsTheShiftSigned() {
        StaffSignActivity activity = openStaffSign();
        locate(120.1430, 30.2800, "文三路92号");
        assertEquals(PLACE + "（考勤范围内）", text(activity, R.id.tv_cur_address));

        row(activity).findViewById(R.id.item_staff_sign_sign_in_button).performClick();
        locate(120.1430, 30.2800, "文三路92号");

        assertTrue(waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitUntil(() -> ((TextView) row(activity).findViewById(R.id.item_staff_sign_sign_in_status)).getText().toString().startsWith("迟到 ")));
        // signing out before the shift's 23:59 end is leaving early
        row(activity).findViewById(R.id.item_staff_sign_sign_out_button).performClick();
        locate(120.1430, 30.2800, "文三路92号");
        assertTrue(waitUntil(() -> "签退成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitUntil(() -> ((TextView) row(activity).findViewById(R.id.item_staff_sign_sign_out_status)).getText().toString().startsWith("早退 ")));
        // the reminder service reads the shift list and the place under the names HomeActivity fills
        assertEquals(PLACE, App.getInstance().signAddress);
        assertTrue(waitUntil(() -> App.getInstance().staffSignList != null && App.getInstance().remindTimesTypeOne == 30));
    }

    @Test
    public void signOutsideTheRangeAsksFirst() {
        StaffSignActivity activity = openStaffSign();
        locate(120.2000, 30.3000, "杭州市拱墅区某路1号");
        assertTrue(text(activity, R.id.tv_cur_address).endsWith("（考勤范围外）"));

        row(activity).findViewById(R.id.item_staff_sign_sign_in_button).performClick();
        locate(120.2000, 30.3000, "杭州市拱墅区某路1号");

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您当前不在考勤位置范围内", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void historyShowsYesterdayLate() {
        restoreShift();
        StaffSignActivity activity = openStaffSign();
        activity.findViewById(R.id.btn_sign_history).performClick();
        SignHistoryActivity history = open(activity, SignHistoryActivity.class);

        // data/sign.json: yesterday 09:20-18:02 on the 09:00-18:00 shift, 10 minutes allowed
        ListView lv = showYesterday(history);
        assertTrue(waitUntil(() -> lv.getChildCount() > 0));
        assertEquals("迟到 09:20", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_sign_time_one)).getText().toString());
        assertEquals("已签退 18:02", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_sign_time_two)).getText().toString());
    }

    @Test
    public void reminderSettingIsSavedAndReadBack() {
        StaffSignActivity activity = openStaffSign();
        activity.findViewById(R.id.btn_sign_setting).performClick();
        SignSettingActivity setting = open(activity, SignSettingActivity.class);
        setting.findViewById(R.id.tv_sign_setting_off_work).performClick();
        SignAlertSettingActivity alert = open(setting, SignAlertSettingActivity.class);

        assertEquals("下班后10分钟", text(alert, R.id.tv_label_three));
        assertTrue(waitUntil(() -> ((android.widget.RadioButton) alert.findViewById(R.id.rb_three)).isChecked()));
        alert.findViewById(R.id.llyt_two).performClick();
        assertTrue(waitUntil(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(30, App.getInstance().remindTimesTypeTwo);

        SignAlertSettingActivity again = Robolectric.buildActivity(SignAlertSettingActivity.class,
                new Intent().putExtra("isToWork", false)).setup().get();
        assertTrue(waitUntil(() -> ((android.widget.RadioButton) again.findViewById(R.id.rb_two)).isChecked()));
    }

    @Test
    public void leaveIsSubmittedOnceADay() {
        StaffSignActivity activity = openStaffSign();
        // the title bar's help (问题反馈) is a picture that shows
        assertTrue(((android.widget.ImageView) activity.findViewById(R.id.iv_issue)).getDrawable() != null
                && Screens.onScreen(activity.findViewById(R.id.iv_issue)));
        activity.findViewById(R.id.title_menu_tv).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.llyt_leave).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // the remark panel's field and 提交 lie in the window (or scroll into it)
        assertTrue(Screens.onScreen(activity.findViewById(R.id.et_remark)));
        assertTrue(Screens.onScreen(activity.findViewById(R.id.btn_submit)));
        ((EditText) activity.findViewById(R.id.et_remark)).setText("12-14 病假一天");
        activity.findViewById(R.id.btn_submit).performClick();
        assertTrue(waitUntil(() -> "信息提交已成功".equals(ShadowToast.getTextOfLatestToast())));

        // the list is read again: today is leave, so the menu shows leave as taken
        assertTrue(waitUntil(() -> {
            activity.findViewById(R.id.title_menu_tv).performClick();
            return ((TextView) menu.getContentView().findViewById(R.id.tv_leave)).getCurrentTextColor() == 0xffc2d6ec;
        }));
    }

    /** The pharmacist 1008 has no place yet: the entry opens the first-time screen, which saves the located place that the attendance screen then shows. */
    @Test
    public void firstTimePlaceBecomesTheAttendancePlace() {
        SignIn.as(SignIn.Account.PHARMACIST);
        StaffStartSignActivity start = open(Robolectric.buildActivity(SignActivity.class).setup().get(), StaffStartSignActivity.class);
        locate(120.1500, 30.2900, "杭州市西湖区教工路1号");
        assertEquals("杭州市西湖区教工路1号", text(start, R.id.tv_address));

        start.findViewById(R.id.btn_setting).performClick();
        assertTrue(waitUntil(start::isFinishing));
        StaffSignActivity activity = open(start, StaffSignActivity.class);
        assertTrue(waitUntil(() -> text(activity, R.id.tv_address2).equals("杭州市西湖区教工路1号")));
        // from now on the entry goes straight to the attendance screen
        open(Robolectric.buildActivity(SignActivity.class).setup().get(), StaffSignActivity.class);
    }

    /** Last month's attendance by mail, as the outbox keeps it: one day each day of the month, none of them signed (on the 1st: not yet). */
    @Test
    public void exportMailsLastMonthsDays() throws Exception {
        StaffSignActivity activity = openStaffSign();
        activity.findViewById(R.id.btn_sign_setting).performClick();
        SignSettingActivity setting = open(activity, SignSettingActivity.class);
        setting.findViewById(R.id.tv_sign_setting_export).performClick();
        SignExportActivity export = open(setting, SignExportActivity.class);
        if (java.time.LocalDate.now().getDayOfMonth() == 1) {
            // on the 1st last month is not ready yet: the screen says so instead of offering the export
            assertEquals("小蜜正在加紧整理上月考勤数据，请明日再来", text(export, R.id.tv_warning));
            assertEquals(View.GONE, export.findViewById(R.id.layout_export).getVisibility());
            return;
        }
        ((EditText) export.findViewById(R.id.et_email)).setText("zhang@example.com");
        export.findViewById(R.id.btn_submit).performClick();
        assertTrue(waitUntil(() -> "导出成功，请到邮箱查收".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject sent = server.data().file("sign").getAsJsonObject("outbox").getAsJsonArray("mail").get(0).getAsJsonObject();
        assertEquals("zhang@example.com", sent.get("email").getAsString());
        assertEquals(java.time.YearMonth.now().minusMonths(1).lengthOfMonth(), sent.getAsJsonArray("days").size());
        assertEquals(4, sent.getAsJsonArray("days").get(0).getAsJsonObject().getAsJsonArray("detailList").get(0).getAsJsonObject().get("status").getAsInt());
    }

    private SignHistoryActivity openHistory(StaffSignActivity activity) {
        activity.findViewById(R.id.btn_sign_history).performClick();
        return open(activity, SignHistoryActivity.class);
    }

    /** Taps the day of the month that the history's calendar shows; the day's list. */
    private static ListView tapDay(SignHistoryActivity history, int day) {
        androidx.viewpager.widget.ViewPager pager = history.findViewById(R.id.view_pager);
        assertTrue(waitUntil(() -> pager.getChildCount() > 0));
        for (int i = 0; i < pager.getChildCount(); i++) {
            SignHistoryCalendarView page = (SignHistoryCalendarView) pager.getChildAt(i);
            android.widget.GridView grid = page.findViewById(R.id.grid_view);
            for (int p = 0; page.getDate().equals(text(history, R.id.tv_time)) && p < grid.getAdapter().getCount(); p++) {
                View cell = grid.getAdapter().getView(p, null, grid);
                if (String.valueOf(day).equals(((TextView) cell.findViewById(R.id.day_label)).getText().toString())) {
                    cell.performClick();
                }
            }
        }
        return history.findViewById(R.id.lv_record);
    }

    /** Yesterday in the history, as a user finds it: this month's calendar, or last month's on the 1st. */
    private static ListView showYesterday(SignHistoryActivity history) {
        java.time.LocalDate yesterday = java.time.LocalDate.now().minusDays(1);
        if (yesterday.getDayOfMonth() > java.time.LocalDate.now().getDayOfMonth()) {
            history.findViewById(R.id.iv_last).performClick();
        }
        return tapDay(history, yesterday.getDayOfMonth());
    }

    /** Today signed in and not out yet: tapping today in the history shows the sign-out as missing. */
    @Test
    public void historyShowsTodayNotSignedOut() {
        StaffSignActivity activity = openStaffSign();
        locate(120.1430, 30.2800, "文三路92号");
        row(activity).findViewById(R.id.item_staff_sign_sign_in_button).performClick();
        locate(120.1430, 30.2800, "文三路92号");
        assertTrue(waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
        SignHistoryActivity history = openHistory(activity);
        ListView lv = tapDay(history, java.time.LocalDate.now().getDayOfMonth());
        assertTrue(waitUntil(() -> lv.getChildCount() > 0 && "未签退".equals(((TextView) lv.getChildAt(0).findViewById(R.id.tv_sign_time_two)).getText().toString())));
    }

    /** After 修改 to another place, yesterday's sign-in at the place of that day is still within it. */
    @Test
    public void aChangedPlaceKeepsEarlierVerdicts() throws Exception {
        restoreShift();
        StaffSignActivity activity = openStaffSign();
        activity.findViewById(R.id.btn_address_setting).performClick();
        SignAddressManageActivity manage = open(activity, SignAddressManageActivity.class);
        locate(120.2000, 30.3000, "杭州市拱墅区某路1号");
        manage.findViewById(R.id.btn_setting).performClick();
        assertTrue(waitUntil(manage::isFinishing));
        com.google.gson.JsonArray places = server.data().file("sign").getAsJsonArray("places");
        try {
            ListView lv = showYesterday(openHistory(activity));
            assertTrue(waitUntil(() -> lv.getChildCount() > 0));
            assertEquals(PLACE, ((TextView) lv.getChildAt(0).findViewById(R.id.tv_sign_address_one)).getText().toString());
        } finally {
            places.remove(places.size() - 1);
        }
    }

    /** Last month had a shift every day and no sign record (yesterday's is this month, or last month's last day on the 1st). */
    @Test
    public void lastMonthsAbsencesAreCounted() {
        SignHistoryActivity history = openHistory(openStaffSign());
        history.findViewById(R.id.iv_last).performClick();
        int absent = java.time.YearMonth.now().minusMonths(1).lengthOfMonth() - (java.time.LocalDate.now().getDayOfMonth() == 1 ? 1 : 0);
        assertTrue(waitUntil(() -> (absent + "次").equals(text(history, R.id.tv_absenteeism))));
        // such a day shows its shift not signed, not 当日无考勤记录
        ListView lv = tapDay(history, 1);
        assertTrue(waitUntil(() -> lv.isShown() && lv.getChildCount() > 0
                && "未签到".equals(((TextView) lv.getChildAt(0).findViewById(R.id.tv_sign_time_one)).getText().toString())));
        assertEquals("未签退", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_sign_time_two)).getText().toString());
    }

    /** 张晓明 1001 has no attendance place set: he signs in where he is, and the record keeps the located address. */
    @Test
    public void signInWithoutAPlaceKeepsTheLocatedAddress() throws Exception {
        com.google.gson.JsonArray places = server.data().file("sign").getAsJsonArray("places");
        JsonObject own = null;
        for (int i = 0; i < places.size(); i++) {
            if ("1001".equals(places.get(i).getAsJsonObject().get("userId").getAsString())) {
                own = places.remove(i).getAsJsonObject();
                break;
            }
        }
        try {
            StaffSignActivity activity = (StaffSignActivity) SignIn.openCode(SignIn.as(SignIn.Account.ADMIN), "ygkq");
            assertTrue(waitUntil(() -> text(activity, R.id.tv_address).equals("考勤位置：暂未设置")));
            row(activity).findViewById(R.id.item_staff_sign_sign_in_button).performClick();
            locate(120.1500, 30.2900, "杭州市西湖区教工路1号");
            assertTrue(waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
            String address = null;
            for (com.google.gson.JsonElement e : server.data().file("sign").getAsJsonArray("records")) {
                JsonObject rec = e.getAsJsonObject();
                if (rec.has("userId") && "1001".equals(rec.get("userId").getAsString()) && rec.has("date")
                        && java.time.LocalDate.now().toString().equals(rec.get("date").getAsString())) {
                    address = rec.get("goToWorkAddress").getAsString();
                }
            }
            assertEquals("杭州市西湖区教工路1号", address);
        } finally {
            places.add(own);
        }
    }
}
