/*
 * Drives the profile screen that the Me tab's avatar opens, and the birthday, hobby, avatar and
 * phone-binding screens it starts, then checks what the server's "me" data file holds afterward.
 * Each test signs in and opens the profile through openProfile, which waits until the server reply
 * has filled the fields. It then taps controls with the Screens helpers. Screens started for a
 * result are read off the activity's shadow and built by hand with Robolectric, and their answers
 * go back through receiveResult, so the order is click, take the started intent, then build or
 * answer it. Tests that change user 1001's birthday or mobile number write a fixed value back at
 * their end.
 */
package com.brivalio.hdsec.me;

import static com.brivalio.hdsec.start.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.util.PrefStore;
import com.google.gson.JsonObject;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** My profile (MyDataActivity, opened from the Me tab) and the phone binding it opens, against stubs/server/data/me.json. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyDataTest extends ServerTest {

    /**
     * User 1001's record in the server's data; tests read it after a screen acts, to see what the
     * server stored.
     */
    private static JsonObject user() throws Exception {
        return server.data().file("me").getAsJsonObject("users").getAsJsonObject("1001");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The admin's profile, as the Me tab's avatar opens it. */
    private static MyDataActivity openProfile() {
        // The avatar on the Me tab starts MyDataActivity, so the cast holds only when the Me tab
        // sends that entry to the profile.
        MyDataActivity screen = (MyDataActivity) MeTab.open(SignIn.as(SignIn.Account.ADMIN), R.id.iv_avatar);
        // The profile fills these fields from a server reply after setup, so reading them before
        // the wait would see empty text.
        assertTrue(Screens.waitUntil(() -> !text(screen, R.id.tv_mydata_birthday).isEmpty()
                && !text(screen, R.id.tv_mydata_integral).isEmpty(), 10000));
        return screen;
    }

    @Test
    public void profileShowsPointsLevelBirthdayHobbiesAndMaskedPhone() throws Exception {
        JsonObject u = user();
        MyDataActivity screen = openProfile();

        // Points are the number with 分 appended: an integral of 120 would show as "120分".
        assertEquals(u.get("integral").getAsString() + "分", text(screen, R.id.tv_mydata_integral));
        assertEquals(u.get("birthday").getAsString(), text(screen, R.id.tv_mydata_birthday));
        String mobile = u.get("mobileNo").getAsString();
        // Keeps the first three digits and everything from index 7 on, so 13912345678 would show
        // as 139****5678.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(screen, R.id.tv_phone));
        // Hobbies arrive later than the other fields, so they get their own wait.
        assertTrue(Screens.waitUntil(() -> text(screen, R.id.tv_mydata_life).contains("跑步"), 5000));
        // The level row gets one icon view per step of the user's level, and this user's level
        // expects three.
        assertTrue("three silver icons for silver3", Screens.waitUntil(() -> ((LinearLayout) screen.findViewById(R.id.ll_mydata_grade)).getChildCount() == 3, 5000));
        // Lets one second of main-looper time pass so layout settles before the on-screen checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // each row a user taps scrolls into the window
        for (int row : new int[] {R.id.bt_header, R.id.ll_grade, R.id.ll_mydata_integral, R.id.ll_mydata_birthday, R.id.ll_mydata_life, R.id.ll_phone}) {
            // The resource entry name is the failure message, so a failure names the row that lies
            // outside the window.
            assertTrue(screen.getResources().getResourceEntryName(row), Screens.onScreen(screen.findViewById(row)));
        }
    }

    @Test
    public void aChosenBirthdayIsStoredAndShowsOnTheNextRead() throws Exception {
        MyDataActivity screen = openProfile();
        // The birthday row starts SetBirthdayActivity for a result; the test never builds it and
        // answers in its place.
        Screens.click(screen.findViewById(R.id.ll_mydata_birthday));
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SetBirthdayActivity.class.getName(), opened.getComponent().getClassName());

        // Request code 3 and a birthday extra are what the birthday screen's answer carries; the
        // profile is then expected to save the date on the server.
        shadowOf(screen).receiveResult(opened, 3, new Intent().putExtra("birthday", "1991-02-03"));

        // user() is declared to throw, so the lambda turns any exception into false and keeps
        // polling.
        assertTrue(Screens.waitUntil(() -> {
            try {
                return "1991-02-03".equals(user().get("birthday").getAsString());
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // A fresh profile instance shows the date came back from the server and not from the first
        // screen's own state.
        MyDataActivity again = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        assertTrue(Screens.waitUntil(() -> "1991-02-03".equals(text(again, R.id.tv_mydata_birthday)), 10000));
        // Writes a fixed birthday back into the data so other tests start from the same record.
        user().addProperty("birthday", "1990-05-12");
    }

    @Test
    public void aNewPhoneNumberIsBoundWithTheSmsCode() throws Exception {
        MyDataActivity profile = openProfile();
        Screens.click(profile.findViewById(R.id.ll_phone));
        // MeTab.start builds the bind screen from the intent the profile's phone row started.
        Activity bind = MeTab.start(startedForResult(profile, BindPhoneNumActivity.class));
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13566667777");
        // The action button is expected to start GetCodeActivity for the entered number.
        Screens.click(bind.findViewById(R.id.btn_action));
        Intent codeScreen = startedForResult(bind, GetCodeActivity.class);

        GetCodeActivity code = Robolectric.buildActivity(GetCodeActivity.class, codeScreen).setup().get();
        // The new number is masked like the profile's: 13566667777 becomes 135****7777.
        assertEquals("新的手机号码 : 135****7777", text(code, R.id.phoneTv));
        // its controls say what they do, and lie in the window
        assertTrue(Screens.texts(code.getWindow().getDecorView()).toString(),
                Screens.texts(code.getWindow().getDecorView()).containsAll(List.of("返回", "[短信验证码]", "获取验证码", "提交")));
        for (int control : new int[] {R.id.tv_back, R.id.accountEd, R.id.getCodeBtn, R.id.btn_submit}) {
            assertTrue(Screens.onScreen(code.findViewById(control)));
        }
        // Asking for a code makes the server record one under the number in smsCodes, and
        // awaitSentCode waits for that entry.
        Screens.click(code.findViewById(R.id.getCodeBtn));
        JsonObject sent = (JsonObject) awaitSentCode("13566667777");

        ((EditText) code.findViewById(R.id.accountEd)).setText(sent.get("code").getAsString().equals("000000") ? "000001" : "000000");
        Screens.click(code.findViewById(R.id.btn_submit));
        assertEquals("验证码不匹配", Screens.awaitToast(10000));

        // Clears recorded toasts so the next awaitToast sees the new message and not the mismatch
        // one.
        ShadowToast.reset();
        ((EditText) code.findViewById(R.id.accountEd)).setText(sent.get("code").getAsString());
        Screens.click(code.findViewById(R.id.btn_submit));
        assertEquals("绑定成功", Screens.awaitToast(10000));
        assertEquals("13566667777", user().get("mobileNo").getAsString());
        // A successful binding closes the code screen.
        assertTrue(code.isFinishing());
        // Writes a fixed number back so other tests read the same mobile number.
        user().addProperty("mobileNo", "13912345678");
    }

    /** The screen of that class the activity started for a result (what earlier screens started is passed by). */
    private static Intent startedForResult(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        // Each poll takes one started-for-result intent off the queue, so intents for other
        // classes are consumed and dropped until the wanted one comes up.
        assertTrue(screen.getSimpleName() + " is opened", Screens.waitUntil(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
            next[0] = r == null ? null : r.intent;
            // The component can be null for an intent given only an action, so it is checked
            // before its class name is read.
            return next[0] != null && next[0].getComponent() != null && screen.getName().equals(next[0].getComponent().getClassName());
        }, 10000));
        return next[0];
    }

    private static Object awaitSentCode(String mobile) throws Exception {
        // The server records each sent SMS code here under its mobile number.
        JsonObject codes = server.data().file("me").getAsJsonObject("smsCodes");
        assertTrue("an SMS code is sent", Screens.waitUntil(() -> codes.has(mobile), 10000));
        return codes.get(mobile);
    }

    @Test
    public void aNumberBoundToAnotherUserIsRefused() {
        SignIn.as(SignIn.Account.ADMIN);
        BindPhoneNumActivity bind = Robolectric.buildActivity(BindPhoneNumActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13600136000");
        Screens.click(bind.findViewById(R.id.btn_action));
        // Waits until the app has asked the server whether the number exists.
        assertTrue(Screens.waitUntil(() -> server.requests().stream().anyMatch(r -> r.path.endsWith("doesMobileNoExist")), 10000));
        // A condition that is never true only lets the looper run for 500 ms, giving the app time
        // to react to the reply.
        Screens.waitUntil(() -> false, 500);
        // Peek leaves the queue intact; the refusal shows as no started screen, or one with no
        // component.
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(bind).peekNextStartedActivityForResult();
        assertTrue("no code screen", next == null || next.intent.getComponent() == null);
    }

    @Test
    public void aHobbyTappedInTheHobbyGridsIsStoredAndShowsOnTheProfile() throws Exception {
        MyDataActivity screen = openProfile();
        assertTrue(Screens.waitUntil(() -> text(screen, R.id.tv_mydata_life).contains("跑步"), 5000));
        // The profile joins hobbies with 、, so splitting on it gives the earlier choices.
        String[] before = text(screen, R.id.tv_mydata_life).split("、");
        Screens.click(screen.findViewById(R.id.ll_mydata_life));
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        SetLifeActivity life = Robolectric.buildActivity(SetLifeActivity.class, opened).setup().get();

        // Tapping a hobby in the grid is expected to save it on the server at once, without the
        // hobby screen closing.
        Screens.click(withText(life.getWindow().getDecorView(), "篮球"));
        assertTrue(Screens.waitUntil(() -> {
            try {
                return user().get("hobby").getAsString().contains("篮球");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // The new hobby is added to the stored list; it does not replace the earlier ones.
        for (String hobby : before) {
            assertTrue("the earlier choice " + hobby + " stays", user().get("hobby").getAsString().contains(hobby));
        }

        // Even with RESULT_CANCELED the test expects the profile to show the new hobby, so the
        // profile must read hobbies again whatever the result code.
        shadowOf(screen).receiveResult(opened, Activity.RESULT_CANCELED, new Intent());
        assertTrue(Screens.waitUntil(() -> text(screen, R.id.tv_mydata_life).contains("篮球"), 10000));
    }

    @Test
    public void aPickedAndCroppedAvatarIsUploadedAndBecomesMyContactsPicture() throws Exception {
        MyDataActivity screen = openProfile();
        // The avatar flow needs mounted external storage before it starts the picker.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Screens.click(screen.findViewById(R.id.bt_header));
        // Item 0 of the avatar dialog is the choice that starts ACTION_PICK, as the next assertion
        // checks.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the cropper writes the chosen picture into the helper's file; this test stands in for it
        java.io.File cropped = java.io.File.createTempFile("avatar", ".png");
        // A 64 by 64 bitmap written as PNG becomes the picture that is uploaded.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(cropped)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Points the helper's static file at the written picture, since the upload reads that
        // file.
        com.brivalio.hdsec.util.ImageFileHelper.tempFile = cropped;
        // The first answer goes to the picker; the profile then starts another screen for a
        // result, and the next line answers it with OK and an empty intent.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(cropped)));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());

        assertTrue(Screens.waitUntil(() -> {
            // Each poll runs 200 ms of main-looper time so the upload reply and its dialog get
            // posted.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && Screens.texts(d.getWindow().getDecorView()).contains("上传头像成功。");
        }, 15000));
        String imgPath = user().get("imgPath").getAsString();
        // The stored path has the form headPic/1001_<size>_<n>.jpg, and a size of 0 would mean
        // nothing was uploaded.
        assertTrue(imgPath, imgPath.matches("headPic/1001_\\d+_\\d+\\.jpg") && !imgPath.startsWith("headPic/1001_0_"));
        // the picture is served where the profile and the Me tab load it, byte for byte
        byte[] served = new java.net.URL("http://server.example:8080/hdsec/" + imgPath).openStream().readAllBytes();
        // split("_")[1] takes the size field: for headPic/1001_2048_5.jpg it is 2048, and it must
        // equal the number of bytes served.
        assertEquals(imgPath.split("_")[1], String.valueOf(served.length));
        assertTrue(new java.net.URL("http://app.example:8080/hdsec/avatar/010.png").openStream().readAllBytes().length > 0);
        // Closing the success dialog is expected to update the contacts cache, whose entry for
        // 1001 must then carry the new path.
        Screens.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertTrue(Screens.waitUntil(() -> imgPath.equals(com.brivalio.hdsec.contacts.ContactDataManager.getInstance().searchUsers("1001").get(0).getImgpath()), 10000));
    }

    @Test
    public void withTheMerchantLoginThePhoneIsChangedByImageCodeThenSmsCode() throws Exception {
        // 设置's 绑定手机: the store manager's group holds the right to it
        Activity settings = MeTab.open(SignIn.as(SignIn.Account.MERCHANT), R.id.iv_menu);
        // The merchant account's settings screen has the bind-phone row, and tapping it starts
        // BindPhoneNumActivity.
        Screens.click(settings.findViewById(R.id.llyt_bind_phone));
        Activity bind = MeTab.start(startedForResult(settings, BindPhoneNumActivity.class));
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13822223333");
        Screens.click(bind.findViewById(R.id.btn_action));
        GetCodeActivity code = Robolectric.buildActivity(GetCodeActivity.class, startedForResult(bind, GetCodeActivity.class)).setup().get();
        Screens.click(code.findViewById(R.id.getCodeBtn));
        // the image code the dialog shows (fetched as its image view would)
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL("http://gateway.example/businesses-gateway/merchant/1.0/"
                + "verification/_createImgCode?mobile=13822223333").openConnection()).getResponseCode());
        // The "start" data file's outbox holds the image and SMS codes the server has issued.
        JsonObject outbox = server.data().file("start").getAsJsonObject("outbox");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("图形验证码", ((EditText) dialog.findViewById(R.id.codeValueEdit)).getHint().toString());
        for (int id : new int[] {R.id.codeValueEdit, R.id.confirmBtn, R.id.cancelBtn}) {
            // Each of the dialog's three controls must lie inside its window.
            assertTrue(dialog.getContext().getResources().getResourceEntryName(id), Screens.inWindow(dialog.findViewById(id)));
        }
        ((EditText) dialog.findViewById(R.id.codeValueEdit)).setText(outbox.getAsJsonObject("imageCodes").get("13822223333").getAsString());
        Screens.tap(dialog.findViewById(R.id.confirmBtn));
        assertEquals("短信验证码已发送", Screens.awaitToast(10000));

        ShadowToast.reset();
        ((EditText) code.findViewById(R.id.accountEd)).setText("000000".equals(outbox.getAsJsonObject("sms").get("13822223333").getAsString()) ? "000001" : "000000");
        Screens.click(code.findViewById(R.id.btn_submit));
        assertEquals("短信验证码错误或已失效", Screens.awaitToast(10000));
        ShadowToast.reset();
        ((EditText) code.findViewById(R.id.accountEd)).setText(outbox.getAsJsonObject("sms").get("13822223333").getAsString());
        Screens.click(code.findViewById(R.id.btn_submit));
        assertEquals("绑定成功", Screens.awaitToast(10000));
        // The merchant account name stored on the device becomes the new number.
        assertEquals("13822223333", PrefStore.getInstance().get("key_merchant_account"));
        assertTrue(code.isFinishing());
        // Logging in with the new number and the MD5 of the account password must return a token.
        assertTrue("the account logs in with its new number", com.brivalio.hdsec.net.MerchantAccountApi.Companion.create()
                .login(new com.brivalio.hdsec.bean.LoginParam("13822223333", io.rong.imlib.MD5.encrypt(SignIn.Account.MERCHANT.password)))
                .execute().body().getData().getToken() != null);
    }
}
