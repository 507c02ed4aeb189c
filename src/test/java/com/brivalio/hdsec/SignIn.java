package com.brivalio.hdsec;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivalio.hdsec.jetpack.adapters.worktable.WorktableChildAdapter;
import com.brivalio.hdsec.login.LoginActivity2;
import com.brivalio.hdsec.login.NewMainActivity;
import com.brivalio.hdsec.security.GestureRePwdActivity;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.main.HomeActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The shared test login (README "Accounts"): a fresh install, the launcher, the login screens with an
 * account of the stand-in server's data, every screen the app opens after them, up to Home.
 */
public final class SignIn {

    static final String ERP = "http://server.example:8080/service.asmx";
    /** The ERP of C0002 仁和连锁, an H2 one. */
    static final String RH = "http://rh.example:8080/service.asmx";

    /**
     * The README's accounts: a company login (work id at the company its QR code adds; kind H2 a type 4
     * company) or, with a phone, the merchant's phone login (activated through its screens first).
     */
    public enum Account {
        MANAGER("010", "王店长", "ErpPass01", null, "H1", ERP, "KN2024"),
        CLERK("1002", "张三", "Zhang8888", null, "H1", ERP, "KN2024"),
        ADMIN("1001", "张晓明", "Admin8888", null, "H1", ERP, "KN2024"),
        PHARMACIST("1008", "吴芳", "Yao88888", null, "H1", ERP, "KN2024"),
        MERCHANT("301", "李店员", "Shop2024x", "13900139000", "H2", RH, "RH2024"),
        H2("301", "李店员", "ErpPass02", null, "H2", RH, "RH2024");

        public final String userId, name, password, phone, kind, serverUrl, verifyCode;

        Account(String userId, String name, String password, String phone, String kind, String serverUrl, String verifyCode) {
            this.userId = userId;
            this.name = name;
            this.password = password;
            this.phone = phone;
            this.kind = kind;
            this.serverUrl = serverUrl;
            this.verifyCode = verifyCode;
        }
    }

    private SignIn() {
    }

    /** Logs the account in on a fresh install, through the launcher and the login screens; the Home it reaches. */
    public static HomeActivity as(Account a) {
        return as(a, a.password);
    }

    /** The same, with the password the user has now (a company login's, after 修改密码). */
    public static HomeActivity as(Account a, String password) {
        Screens.clearAppStatics();
        PrefStore.getInstance().clearAll();
        TestApp.installed();
        // a second login in one test: the App's fields as a new process starts them (no admin check made yet)
        App.getInstance().adminState = -1;
        App.getInstance().loginInfo = new com.brivalio.hdsec.bean.LoginInfoBean();
        NewMainActivity launcher = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Screens.click(launcher.findViewById(R.id.btn_login_jump));
        LoginActivity2 login = (LoginActivity2) start(next(launcher, a));
        Activity screen = login;
        if (a.phone == null) {
            scanCompany(login, a);
            submit(login, a, password);
        } else {
            Screens.click(login.findViewById(R.id.tv_go_new));
            screen = start(next(login, a));
            ((EditText) screen.findViewById(R.id.et_phone)).setText(a.phone);
            screen.findViewById(R.id.et_phone).requestFocus();
            screen.findViewById(R.id.et_pwd).requestFocus();
            if (merchant(a).get("userStatus").getAsInt() == 0) {
                activate(start(next(screen, a)), a);
            }
            ((EditText) screen.findViewById(R.id.et_pwd)).setText(a.password);
            Screens.click(screen.findViewById(R.id.btn_login));
        }
        for (int hop = 0; hop < 6; hop++) {
            screen = start(next(screen, a));
            if (screen instanceof HomeActivity) {
                HomeActivity home = (HomeActivity) screen;
                Screens.waitUntil(() -> home.findViewById(R.id.rv) != null
                        && ((ViewGroup) home.findViewById(R.id.rv)).getChildCount() > 0, 10000);
                while (started() != null) {
                    // what the login and Home started on the way is not the test's
                }
                org.robolectric.shadows.ShadowToast.reset();
                return home;
            }
            if (screen instanceof GestureRePwdActivity) {
                draw(screen, 1, 4, 7, 8);
                draw(screen, 1, 4, 7, 8);
            }
        }
        throw new AssertionError(a + " did not reach Home: stopped at " + screen.getClass().getSimpleName());
    }

    /** Logs the account in on a login screen the app opened (a logout's, its company kept): the screen the login opens, built and set up. */
    public static Activity again(LoginActivity2 login, Account a) {
        submit(login, a, a.password);
        return start(next(login, a));
    }

    private static void submit(LoginActivity2 login, Account a, String password) {
        ((EditText) login.findViewById(R.id.et_userid)).setText(a.userId);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        Screens.click(login.findViewById(R.id.btn_submit));
    }

    /** The company's QR code as the scan screen hands it back to the login screen: 8 digits, then base64 of "kind url code time". */
    private static void scanCompany(LoginActivity2 login, Account a) {
        Spinner companies = login.findViewById(R.id.spinner);
        companies.setSelection(companies.getCount() - 1);
        // the dialog that asks how to get the code (扫描), not another one the login shows at the same time (its loading)
        Dialog[] ask = new Dialog[1];
        assertTrue(a + ": the login asks how to get the company's code", Screens.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.ok) != null) {
                    ask[0] = d;
                }
            }
            return ask[0] != null;
        }, 5000));
        Screens.click(ask[0].findViewById(R.id.ok));
        Intent scan = shadowOf(login).getNextStartedActivityForResult().intent;
        String payload = a.kind + " " + a.serverUrl + " " + a.verifyCode + " " + System.currentTimeMillis()
                + ("H2".equals(a.kind) ? " 仁和连锁" : "");
        Intent result = new Intent().putExtra("result", "20241212" + java.util.Base64.getEncoder()
                .encodeToString(payload.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, result);
        assertTrue(a + ": the scanned company is added, not " + message(),
                Screens.waitUntil(() -> !PrefStore.getInstance().getLoginCompanyList().isEmpty()
                        && a.serverUrl.equals(PrefStore.getInstance().getLoginCompanyList().get(0).serverUrl), 15000));
        while (started() != null) {
            // the scan screen, which handed its result back
        }
    }

    private static JsonObject data(String file) {
        try {
            return ServerTest.server.data().file(file);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject merchant(Account a) {
        for (com.google.gson.JsonElement m : data("start").getAsJsonArray("merchants")) {
            if (a.phone.equals(m.getAsJsonObject().get("account").getAsString())) {
                return m.getAsJsonObject();
            }
        }
        throw new IllegalStateException(a.phone);
    }

    /** Activates the merchant account: the image code, the texted code, its password (as the phone receives the codes). */
    private static void activate(Activity verify, Account a) {
        try {
            // the image the dialog shows (its https host is not served here: fetched as the image view would)
            new java.net.URL("http://gateway.example/businesses-gateway/merchant/1.0/verification/_createImgCode?mobile=" + a.phone)
                    .openConnection().getInputStream().close();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Dialog image = ShadowDialog.getLatestDialog();
        ((EditText) image.findViewById(R.id.et_content)).setText(data("start").getAsJsonObject("outbox").getAsJsonObject("imageCodes").get(a.phone).getAsString());
        Screens.click(image.findViewById(R.id.btn_ok));
        assertTrue(a + ": the code is texted", Screens.waitUntil(() -> data("start").getAsJsonObject("outbox").has("sms")
                && data("start").getAsJsonObject("outbox").getAsJsonObject("sms").has(a.phone), 15000));
        String sms = data("start").getAsJsonObject("outbox").getAsJsonObject("sms").get(a.phone).getAsString();
        int[] boxes = {R.id.et_one, R.id.et_two, R.id.et_three, R.id.et_four, R.id.et_five, R.id.et_six};
        for (int i = 0; i < 6; i++) {
            ((EditText) verify.findViewById(boxes[i])).setText(sms.substring(i, i + 1));
        }
        Activity password = start(next(verify, a));
        ((EditText) password.findViewById(R.id.et_pwd)).setText(a.password);
        ((EditText) password.findViewById(R.id.et_pwd2)).setText(a.password);
        Screens.click(password.findViewById(R.id.btn_next));
        assertTrue(a + " is activated " + message(), Screens.waitUntil(password::isFinishing, 15000));
    }

    /** The next activity the app starts, waiting for it (the login's answers come on other threads); an H2 login's company is picked. */
    private static Intent next(Activity from, Account a) {
        Intent[] started = new Intent[1];
        Screens.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            android.widget.ListView companies = d == null || !d.isShowing() ? null : d.findViewById(R.id.lv);
            if (companies != null && companies.getAdapter() != null && companies.getAdapter().getCount() > 0) {
                companies.performItemClick(companies.getChildAt(0), 0, 0);
            }
            return (started[0] = started()) != null;
        }, 20000);
        if (started[0] == null) {
            fail(a + " did not reach Home: stopped at " + from.getClass().getSimpleName() + " " + message());
        }
        return started[0];
    }

    /** The next activity of this app started since the last call (other apps' pages, as a dial or a browser, are passed by). */
    private static Intent started() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && next.getComponent() == null) {
            // not one of the app's screens
        }
        return next;
    }

    private static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the latest dialog or toast says, for a failure's message. */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView content = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_content);
        return content != null ? "(dialog: " + content.getText() + ")"
                : "(toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")";
    }

    /** Draws the pattern through the cells 1..9 (row by row) on the screen's gesture pad. */
    public static void draw(Activity screen, int... cells) {
        ViewGroup pad = screen.findViewById(R.id.gesturePwdContainer);
        View line = pad.getChildAt(0);
        int cell = pad.getChildAt(1).getLayoutParams().width / 3;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] - 1) % 3 * cell + cell / 2f;
            float y = (cells[i] - 1) / 3 * cell + cell / 2f;
            line.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        float x = (cells[cells.length - 1] - 1) % 3 * cell + cell / 2f;
        float y = (cells[cells.length - 1] - 1) / 3 * cell + cell / 2f;
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /**
     * Taps the workbench entry of the menu code and returns the activity it starts, built and set up;
     * null when nothing starts (a refusal).
     */
    public static Activity openCode(HomeActivity home, String code) {
        View[] cell = new View[1];
        assertTrue("the workbench shows " + code, Screens.waitUntil(() -> (cell[0] = cell(home.findViewById(R.id.rv), code)) != null, 10000));
        return open(cell[0]);
    }

    /** Taps the workbench's summary card with this title; the activity it starts, built and set up, or null (a refusal). */
    public static Activity openCard(HomeActivity home, String title) {
        GridView cards = home.findViewById(R.id.gv);
        View[] card = new View[1];
        assertTrue("the workbench shows the card " + title, Screens.waitUntil(() -> {
            for (int i = 0; i < cards.getChildCount(); i++) {
                if (title.equals(((TextView) cards.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                    card[0] = cards.getChildAt(i);
                }
            }
            return card[0] != null;
        }, 10000));
        return open(card[0]);
    }

    private static Activity open(View entry) {
        while (started() != null) {
            // what earlier screens started is not this tap's
        }
        Dialog before = ShadowDialog.getLatestDialog();
        Screens.click(entry);
        Intent[] started = new Intent[1];
        Screens.waitUntil(() -> (started[0] = started()) != null
                || ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof com.brivalio.hdsec.util.LoadingDialog), 10000);
        return started[0] == null ? null : start(started[0]);
    }

    private static View cell(View view, String code) {
        if (view instanceof GridView && ((GridView) view).getAdapter() instanceof WorktableChildAdapter) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (code.equals(grid.getAdapter().getItem(i))) {
                    return grid.getChildAt(i);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cell(((ViewGroup) view).getChildAt(i), code);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
