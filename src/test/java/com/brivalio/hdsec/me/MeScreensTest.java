/*
 * Covers the Me screens under several test accounts, comparing what each screen shows with the
 * server's stored user data in the JSON file me or its SQL tables. Helpers read that data (user,
 * num), read a view's text (text), open screens through the Me tab (fromProfile,
 * openPermissionsOf) and decode QR images (decoded). Several shown values are derived from stored
 * fields, so the tests recompute them, and the tests that change server data read it back from the
 * same stored objects. The password test posts to the server the way the page's form does, then
 * signs in with the new password and with the old one.
 */
package com.brivalio.hdsec.me;

import static com.brivalio.hdsec.start.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.prescription.PrescriptionSignatureActivity;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.util.PrefStore;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.List;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

/** The Me screens: points, level, change company, the QR codes, the "more" menu and the per-user permissions. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest extends ServerTest {

    /**
     * Looks up one user's object by id under users in the me file; an unknown id yields null.
     */
    private static JsonObject user(String id) throws Exception {
        return server.data().file("me").getAsJsonObject("users").getAsJsonObject(id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Stored numbers are held as strings, so the value is parsed; a non-numeric field throws.
     */
    private static int num(JsonObject u, String key) {
        return Integer.parseInt(u.get(key).getAsString());
    }

    /** The admin's profile, opened from the Me tab's avatar, then its entry of that id. */
    private static Activity fromProfile(int entry) {
        // The avatar opens the profile, and the clicked entry starts another activity, which
        // MeTab.start builds from the started intent.
        Activity profile = MeTab.open(SignIn.as(SignIn.Account.ADMIN), R.id.iv_avatar);
        Screens.click(profile.findViewById(entry));
        return MeTab.start(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void pointsShowTheTotalTodayAndEachTasksProgress() throws Exception {
        JsonObject u = user("1001");
        Activity screen = fromProfile(R.id.ll_mydata_integral);
        // Both numbers fill in from the server, so the wait covers both before any value is
        // checked.
        assertTrue(Screens.waitUntil(() -> !text(screen, R.id.tv_pl_num).isEmpty() && !text(screen, R.id.tv_score_total).isEmpty(), 10000));

        assertEquals(u.get("integral").getAsString(), text(screen, R.id.tv_score_total));
        assertEquals("今日已获得" + u.get("totalIntegralToday").getAsString() + "积分", text(screen, R.id.tv_score_today));
        assertEquals("+" + u.get("shareAppVal").getAsString() + "积分", text(screen, R.id.tv_fxxz_score));
        assertEquals("0/1", text(screen, R.id.tv_fxxz_num));
        assertEquals("完成", text(screen, R.id.tv_qd_num));
        // Comments made is the points earned from comments divided by the points per comment,
        // truncated, e.g. 30 points at 10 each gives 3, shown as 3 over the stored count.
        int made = num(u, "commentsAppAll") / num(u, "commentsAppVal");
        assertEquals(made + "/" + num(u, "commentsAppCount"), text(screen, R.id.tv_pl_num));
    }

    @Test
    public void levelShowsExperienceLevelIconsAndTheOpenTasks() throws Exception {
        JsonObject u = user("1001");
        Activity screen = fromProfile(R.id.ll_grade);
        assertTrue(Screens.waitUntil(() -> !text(screen, R.id.tv_Valuetotal).isEmpty(), 10000));

        assertEquals(u.get("expVal").getAsString(), text(screen, R.id.tv_ValueTime));
        // The total shown is the sum of the two stored experience values, e.g. 120 and 30 show
        // 150.
        assertEquals(String.valueOf(num(u, "expVal") + num(u, "hiExpVal")), text(screen, R.id.tv_Valuetotal));
        assertEquals(" (已持续登录" + u.get("loginConsecutiveDays").getAsString() + "天)", text(screen, R.id.day));
        assertEquals("已获得", text(screen, R.id.tv_signin));
        assertEquals("+" + u.get("uploadPortraitVal").getAsString() + "经验值", text(screen, R.id.tv_change_face));
        // The level is expected to draw three icons into the container.
        assertEquals("silver3: three icons", 3, ((LinearLayout) screen.findViewById(R.id.linearlayout_grade_containers)).getChildCount());
    }

    @Test
    public void changingCompanyListsTheUsersOtherCompaniesAndStoresTheChoice() {
        // The H2 account is used for this test, and the change-company entry must open
        // ChangeCompanyActivity.
        Activity screen = MeTab.open(SignIn.as(SignIn.Account.H2), R.id.llyt_change_company);
        assertEquals(ChangeCompanyActivity.class, screen.getClass());
        RecyclerView rv = screen.findViewById(R.id.rv);
        assertTrue(Screens.waitUntil(() -> texts(rv).contains("康宁医药连锁"), 10000));
        // The company currently in use is left out of the list.
        assertFalse("the current company is left out", texts(rv).contains("仁和连锁"));

        // Clicking the first row stores its code and name in preferences and closes the screen.
        Screens.click(rv.getChildAt(0));
        assertEquals("03", PrefStore.getInstance().get("key_companycode"));
        assertEquals("康宁医药连锁", PrefStore.getInstance().get("key_companyname"));
        assertTrue(screen.isFinishing());
    }

    private static String decoded(ImageView view) {
        // The view must already hold a BitmapDrawable; the callers wait for that before decoding.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return QRCodeDecoder.syncDecodeQRCode(bitmap);
    }

    @Test
    public void theLoginConfigQrCodeCarriesTheServerItsCodeAndTheCompany() {
        Activity screen = MeTab.open(SignIn.as(SignIn.Account.ADMIN), "帮助同事登录");
        ImageView qr = screen.findViewById(R.id.iv_qrcode);
        assertTrue(Screens.waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable, 10000));
        assertEquals("扫描配置码登录：康宁大药房", text(screen, R.id.tv_name));

        String content = decoded(qr);
        // The content is a fixed eight-character prefix followed by Base64 text, which is decoded
        // as GBK and split on single spaces into its fields.
        assertTrue(content, content.startsWith("87654321"));
        String[] fields = new String(Base64.decode(content.substring(8), Base64.DEFAULT), Charset.forName("GBK")).split(" ");
        // The first three fields must equal fixed values, the fourth must be fourteen digits and
        // the fifth the company name that the title shows.
        assertEquals(List.of("H1", "http://server.example:8080/service.asmx", "KN2024"), List.of(fields[0], fields[1], fields[2]));
        assertTrue(fields[3].matches("\\d{14}"));
        assertEquals("康宁大药房", fields[4]);
    }

    @Test
    public void thePersonalQrCodeCarriesMyUserId() {
        SignIn.as(SignIn.Account.ADMIN);
        // The width and height extras set the code's size to 100 by 100.
        MeQrCodeActivity screen = Robolectric.buildActivity(MeQrCodeActivity.class,
                new Intent().putExtra("width", 100).putExtra("height", 100)).setup().get();
        // The image has no id, so it is taken as the first child of the content frame.
        ImageView qr = (ImageView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The decoded text must be exactly a JSON object holding the admin's user id.
        assertEquals("{\"userId\":\"1001\"}", decoded(qr));
    }

    @Test
    public void theMoreMenuShowsUnbindingToAnAdminAndOpensCollectionFeedbackAndSignature() {
        SignIn.as(SignIn.Account.ADMIN);
        MeMoreActivity screen = Robolectric.buildActivity(MeMoreActivity.class).setup().get();
        // The unbinding row becomes visible asynchronously for the admin, so the test waits for
        // it.
        assertTrue(Screens.waitUntil(() -> screen.findViewById(R.id.rlyt_unbinding).getVisibility() == View.VISIBLE, 10000));

        Screens.click(screen.findViewById(R.id.rlyt_collect));
        // getNextStartedActivity consumes the intent, so each click's check sees only its own.
        assertEquals(CollectActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Screens.click(screen.findViewById(R.id.rlyt_feedback));
        Intent feedback = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.brivalio.hdsec.MainActivity.class.getName(), feedback.getComponent().getClassName());
        // Feedback opens MainActivity with a url extra ending in the feedback page and the 意见反馈
        // title.
        assertTrue(feedback.getStringExtra("url").endsWith("myHdsec/feedback.html") && "意见反馈".equals(feedback.getStringExtra("title")));
        Screens.click(screen.findViewById(R.id.rlyt_signature));
        // The signature screen is started later, so it is polled with peek, which leaves the
        // intent to be taken below.
        assertTrue(Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        Intent signature = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrescriptionSignatureActivity.class.getName(), signature.getComponent().getClassName());
        // The type extra must be 1; 0 is the fallback if it is missing.
        assertEquals(1, signature.getIntExtra("type", 0));
    }

    /**
     * Finds the drawn row whose tv text equals the remark and returns its checkbox image, or null
     * when no drawn row matches, which makes the callers' getTag throw.
     */
    private static View checkBoxOf(ListView list, String remark) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (remark.equals(((TextView) row.findViewById(R.id.tv)).getText().toString())) {
                return row.findViewById(R.id.iv_cb);
            }
        }
        return null;
    }

    /**
     * Opens the user search from the roles screen's title menu, types the key, waits for the name,
     * clicks the first result and builds the permission screen from the intent it started,
     * returning once a known permission row has loaded.
     */
    private static RoleSettingSearchActivity openPermissionsOf(Activity roles, String key, String name) {
        Screens.click(roles.findViewById(R.id.title_menu_tv));
        RoleSettingSearchUserActivity search = Robolectric.buildActivity(RoleSettingSearchUserActivity.class,
                shadowOf(roles).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(key);
        ListView users = search.findViewById(R.id.lv);
        assertTrue(Screens.waitUntil(() -> texts(users).contains(name), 10000));
        // The first result is clicked, not the matching one, so the key must narrow the list to
        // that user.
        users.performItemClick(users.getChildAt(0), 0, 0);
        RoleSettingSearchActivity perms = Robolectric.buildActivity(RoleSettingSearchActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ListView list = perms.findViewById(R.id.lv);
        assertTrue(Screens.waitUntil(() -> texts(list).contains("库存查询"), 10000));
        return perms;
    }

    @Test
    public void aUsersPermissionsAreFoundBySearchAndAToggleIsStored() throws Exception {
        Activity roles = MeTab.open(SignIn.as(SignIn.Account.ADMIN), "权限设置");
        // The roles screen must have loaded the ERP admins before its title menu is used.
        assertTrue(Screens.waitUntil(() -> texts(roles.findViewById(R.id.elv2)).contains("1002 张三"), 10000));

        // The clerk's name is read from the database, so the search waits for whatever is stored
        // there.
        String clerk = server.sql().query("select username from c_user where userid = '1002'").get(0).get(0);
        RoleSettingSearchActivity perms = openPermissionsOf(roles, "1002", clerk);
        assertEquals("工号：1002", text(perms, R.id.tv_id));
        ListView list = perms.findViewById(R.id.lv);
        assertEquals("an ERP admin other than me gets the admin row first", "设置管理员", texts(list).get(0));
        // The checkbox's tag holds its state as a Boolean: true means granted.
        assertEquals(true, checkBoxOf(list, "库存查询").getTag());
        assertEquals(false, checkBoxOf(list, "单品销售排行").getTag());

        // Toggling stores the grant on the server under role R12, keyed by user id, as the string
        // 1.
        Screens.click(checkBoxOf(list, "单品销售排行"));
        JsonObject values = server.data().file("me").getAsJsonObject("userRoles");
        assertTrue(Screens.waitUntil(() -> values.has("R12") && "1".equals(values.getAsJsonObject("R12").get("1002").getAsString()), 10000));
        // Reopening through the search loads the permissions again, so a ticked box shows the
        // server kept the change.
        ListView again = openPermissionsOf(roles, "1002", clerk).findViewById(R.id.lv);
        assertEquals(true, checkBoxOf(again, "单品销售排行").getTag());
        // The grant is removed afterwards so later reads of userRoles no longer carry this test's
        // change.
        values.remove("R12");
    }

    /** 修改密码's 完成, as its script does it through the app's interface: the old password is checked, an empty new one refused, the new one logs in. */
    @Test
    public void thePasswordPageChangesThePasswordTheOldOneChecked() throws Exception {
        // The iv_menu entry opens the settings, and its password row starts the web page inside
        // MainActivity.
        Activity settings = MeTab.open(SignIn.as(SignIn.Account.CLERK), R.id.iv_menu); // 设置
        Screens.click(settings.findViewById(R.id.ll_me_pwd));
        com.brivalio.hdsec.MainActivity page = (com.brivalio.hdsec.MainActivity) MeTab.start(shadowOf(settings).getNextStartedActivity());
        // The page is fetched from its url extra to confirm it is the password form that posts to
        // loginForUpdatePwd.
        String html = new String(new java.net.URL(page.getIntent().getStringExtra("url")).openStream().readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("id=\"oldPwd\"") && html.contains("requestSql/H1/loginForUpdatePwd"));
        // A wrong old password is refused, and so is an empty new password; only the third call
        // changes it.
        assertEquals("原密码错误", done(page, "Zhang0000", "Zhang9999"));
        assertEquals("请输入新密码", done(page, "Zhang8888", ""));
        assertEquals("密码已修改", done(page, "Zhang8888", "Zhang9999"));
        // The new password must log in and store the clerk's name; the old one must then fail
        // inside SignIn.as, which reports it as an AssertionError that mentions Home.
        SignIn.as(SignIn.Account.CLERK, "Zhang9999");
        assertEquals("张三", PrefStore.getInstance().get("key_username"));
        try {
            SignIn.as(SignIn.Account.CLERK);
            // Reached only if the old password still logged in; it is not an AssertionError, so
            // the catch below lets it through.
            throw new IllegalStateException("the old password logged in");
        } catch (AssertionError refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("did not reach Home"));
        }
    }

    /** What the page's 完成 does: posts both passwords as the app encodes them, and shows the answer. */
    private static String done(com.brivalio.hdsec.MainActivity page, String old, String changed) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://sql.example:8080/app/api/requestSql/H1/loginForUpdatePwd").openConnection();
        // setDoOutput lets the form body be written, which makes the request a POST.
        c.setDoOutput(true);
        String enc = "UTF-8";
        // userId and serverUrl come from the page's local storage, and both passwords go through
        // the page's own encoding before URL-encoding, so the server receives them as the app
        // sends them.
        c.getOutputStream().write(("userId=" + java.net.URLEncoder.encode(page.getLocalStorage("key_userid"), enc)
                + "&serverUrl=" + java.net.URLEncoder.encode(page.getLocalStorage("key_server_url"), enc)
                + "&oldPassword=" + java.net.URLEncoder.encode(page.localStorageEnCode(old), enc)
                + "&password=" + java.net.URLEncoder.encode(page.localStorageEnCode(changed), enc)).getBytes(enc));
        // The answer is the first cell of the first row of a JSON array of arrays, e.g.
        // [["密码已修改"]] gives 密码已修改.
        String answer = com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes(), enc))
                .getAsJsonArray().get(0).getAsJsonArray().get(0).getAsString();
        // The answer is shown through the page's dialog, and the text returned is read from the
        // newest dialog's tv_content.
        page.showDialog(answer);
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return ((TextView) shown.findViewById(R.id.tv_content)).getText().toString();
    }

}
