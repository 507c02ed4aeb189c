package com.brivalio.hdsec.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.login.LoginActivity2;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.main.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The gesture lock of the clerk who logged in (SignIn): verifying it at start (the ERP account checked with isUserDisable, data/login.sql),
 * setting it, changing it from the password menu, and the forced-offline notice.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GestureTest extends ServerTest {

    private HomeActivity home;

    @Before
    public void signIn() {
        // the clerk logs in and sets the pattern 1-4-7-8 on the way (SignIn)
        home = SignIn.as(SignIn.Account.CLERK);
    }

    private static void draw(Activity screen, int... cells) {
        SignIn.draw(screen, cells);
    }

    /** The pad's nine cells (the view over the drawn line) stand whole in the window. */
    private static boolean wholePad(Activity screen) {
        return Screens.inWindow(((android.view.ViewGroup) screen.findViewById(R.id.gesturePwdContainer)).getChildAt(1));
    }

    /** The lock that Home shows when the user comes back to it from another app. */
    private static GesturePwdActivity lockOnReturn(Activity home) {
        Screens.backFromAnotherApp(home, () -> { });
        return Robolectric.buildActivity(GesturePwdActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static String prompt(Activity screen) {
        return ((TextView) screen.findViewById(R.id.textGesturePrompt)).getText().toString();
    }

    @Test
    public void theLockOpensHomeOnlyForTheStoredPatternAfterAWrongTry() {
        GesturePwdActivity lock = Robolectric.buildActivity(GesturePwdActivity.class,
                new Intent().putExtra("from", "login.html")).setup().get();
        assertTrue(Screens.waitUntil(() -> server.requests().stream().anyMatch(r -> r.path.endsWith("isUserDisable")), 10000));
        Screens.waitUntil(() -> false, 300);
        assertEquals("1002", ((TextView) lock.findViewById(R.id.textUserName)).getText().toString());

        draw(lock, 1, 2, 3, 5);
        assertEquals("手势密码错误", prompt(lock));
        lock.finish();
        assertFalse("the lock stays until the pattern is right", lock.isFinishing());

        draw(lock, 1, 4, 7, 8);
        assertEquals(HomeActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void homeBackFromTheBackgroundAfterTheLoginsScanShowsTheLock() {
        // the company was added by its scanned code (SignIn); Home and the screens the login left go to the background
        Screens.backFromAnotherApp(home, () -> { });
        Intent lock = shadowOf(home).getNextStartedActivity();
        assertEquals(GesturePwdActivity.class.getName(), lock == null ? null : lock.getComponent().getClassName());
    }

    @Test
    public void aDisabledErpAccountIsLoggedOutAtTheLock() throws Exception {
        // the ERP disables the clerk after the login
        server.sql().update("update erp_login_user set status = '02' where userid = '1002'");
        GesturePwdActivity lock;
        try {
            lock = Robolectric.buildActivity(GesturePwdActivity.class).setup().get();
            assertEquals("账户已被禁用，请联系管理员", Screens.awaitToast(10000));
        } finally {
            server.sql().update("update erp_login_user set status = '01' where userid = '1002'");
        }
        assertEquals(LoginActivity2.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PrefStore.getInstance().get("key_userid"));
    }

    @Test
    public void theLockOfADisabledErpAccountClosesWithItsLogout() throws Exception {
        // the ERP disables the clerk after the login; the clerk comes back to Home
        server.sql().update("update erp_login_user set status = '02' where userid = '1002'");
        GesturePwdActivity lock;
        try {
            lock = lockOnReturn(home);
            assertEquals("账户已被禁用，请联系管理员", Screens.awaitToast(10000));
        } finally {
            server.sql().update("update erp_login_user set status = '01' where userid = '1002'");
        }
        assertEquals(LoginActivity2.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue("the lock closes with the logout", lock.isFinishing());
    }

    @Test
    public void settingThePatternNeedsFourPointsAndTheSameTwice() {
        GestureRePwdActivity set = Robolectric.buildActivity(GestureRePwdActivity.class,
                new Intent().putExtra("from", "login.html")).setup().get();
        draw(set, 1, 2, 3);
        assertEquals("请至少设置4个点", prompt(set));
        draw(set, 1, 4, 7, 8);
        assertEquals("再次确认手势密码", prompt(set));
        draw(set, 1, 4, 7, 8, 9);
        assertEquals("您两次设置的手势密码不一致，请重新设置", prompt(set));

        draw(set, 1, 4, 7, 8);
        draw(set, 1, 4, 7, 8);
        assertEquals("设置成功", Screens.awaitToast(5000));
        assertEquals("1478", PrefStore.getInstance().getGesturePassword(null));
        Intent home = shadowOf(set).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("login.html", home.getStringExtra("from"));
    }

    @Test
    public void aForgottenPatternLogsOutAndIsResetAfterTheNextLogin() {
        // the lock as Home shows it on coming back: its whole pad and both ways out stand in the window
        GesturePwdActivity lock = lockOnReturn(home);
        assertTrue("the whole pad", wholePad(lock));
        for (int id : new int[] {R.id.forgetGestureButton, R.id.useOtherAccountButton}) {
            assertTrue(lock.getResources().getResourceEntryName(id), Screens.inWindow(lock.findViewById(id)));
        }
        Screens.tap(lock.findViewById(R.id.forgetGestureButton));
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class, shadowOf(lock).getNextStartedActivity()).setup().get();
        assertTrue(lock.isFinishing());

        // the next login opens the pattern screen by itself
        Activity reset = SignIn.again(login, SignIn.Account.CLERK);
        assertTrue(String.valueOf(reset), reset instanceof GestureRePwdActivity);
        draw(reset, 3, 5, 7, 8);
        draw(reset, 3, 5, 7, 8);
        assertEquals("重置手势成功", Screens.awaitToast(5000));
        HomeActivity again = (HomeActivity) Screens.follow(reset);

        // the next lock: the old pattern is refused, the new one opens it
        GesturePwdActivity next = lockOnReturn(again);
        draw(next, 1, 4, 7, 8);
        assertEquals("手势密码错误", prompt(next));
        draw(next, 3, 5, 7, 8);
        assertTrue(next.isFinishing());
    }

    @Test
    public void anotherAccountChosenOnTheLockLeavesNoLockBehind() {
        GesturePwdActivity lock = lockOnReturn(home);
        Screens.tap(lock.findViewById(R.id.useOtherAccountButton));
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class, shadowOf(lock).getNextStartedActivity()).setup().get();

        // the administrator logs in on this phone and sets a pattern; Back twice on the Home reached
        Activity set = SignIn.again(login, SignIn.Account.ADMIN);
        draw(set, 2, 5, 8, 9);
        draw(set, 2, 5, 8, 9);
        HomeActivity other = (HomeActivity) Screens.follow(set);
        for (int i = 0; i < 2; i++) {
            other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertTrue("the clerk's lock is gone", lock.isFinishing());
    }

    @Test
    public void thePasswordMenuChangesTheGestureAfterTheOldOneAndOpensThePasswordPage() {
        ChangePwdActivity menu = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        Screens.click(menu.findViewById(R.id.rl_change_pwd));
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("myHdsec/updatePwd.html"));

        Screens.click(menu.findViewById(R.id.rl_change_gesture));
        GesturePwdActivity old = Robolectric.buildActivity(GesturePwdActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals("请输入原始手势密码", prompt(old));
        assertTrue("the whole pad", wholePad(old));
        draw(old, 1, 4, 7, 8);
        GestureRePwdActivity change = Robolectric.buildActivity(GestureRePwdActivity.class, shadowOf(old).getNextStartedActivity()).setup().get();
        assertEquals("请输入新手势密码", prompt(change));
        draw(change, 7, 5, 3, 6);
        draw(change, 7, 5, 3, 6);
        assertEquals("修改成功", Screens.awaitToast(5000));
        assertEquals("7536", PrefStore.getInstance().getGesturePassword(null));
        assertEquals(null, shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void theOfflineNoticeLogsOutOnItsButton() {
        OfflineNoticeActivity notice = Robolectric.buildActivity(OfflineNoticeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("下线通知", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("在其他手机上登录"));

        Screens.click(dialog.findViewById(R.id.ok));
        assertEquals(LoginActivity2.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PrefStore.getInstance().get("key_userid"));
    }
}
