/*
 * Checks Home's summary cards, its training codes and the about page's update flow for several
 * SignIn accounts against the ServerTest server. Cards are found by scanning the card GridView's
 * children for a title and reading the figure next to it, polling with Screens.waitUntil because
 * figures arrive after the first layout. The update test walks from the Me tab to the about page,
 * builds the started MainActivity itself, then calls checkUpdate twice: first with the release as
 * the server has it, then after raising its version and giving the installed package and the
 * downloaded archive the same signature. dialogSays and build serve those steps.
 */
package com.brivalio.hdsec.home;

import static com.brivalio.hdsec.start.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.report.StoreManagerReportActivity;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.train.TrainCJActivity;
import com.brivalio.hdsec.train.TrainCTActivity;
import com.brivalio.hdsec.train.TrainRecentActivity;
import com.brivalio.main.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Home's workbench: the summary cards open their screens, the training codes theirs; the update check of the about page. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest extends ServerTest {

    /**
     * Builds the activity that an intent names, since Robolectric records started intents but does
     * not launch them.
     */
    private static Activity build(Intent intent) {
        try {
            // setup runs the whole create, start and resume sequence, so the screen's views and
            // first requests exist when this returns.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a dialog comes to say the message. */
    private static boolean dialogSays(String message) {
        // Polls for up to ten seconds because the dialog appears only after the server's reply
        // comes back.
        return Screens.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dismissed dialog, or one without R.id.tv_content, counts as not saying the
            // message.
            TextView content = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_content);
            return content != null && message.equals(content.getText().toString());
        }, 10000);
    }

    @Test
    public void aCardOpensItsReportForEachRoleThatSeesIt() {
        // The same card label is opened for two roles, and each must reach the report screen.
        Activity report = SignIn.openCard(SignIn.as(SignIn.Account.MANAGER), "销售上报");
        assertTrue(String.valueOf(report), report instanceof StoreManagerReportActivity);
        assertTrue(Screens.texts(report.getWindow().getDecorView()).contains("销售速报"));

        // the clerk's group holds report 8 at login and at the tap
        Activity clerks = SignIn.openCard(SignIn.as(SignIn.Account.CLERK), "销售上报");
        assertTrue(String.valueOf(clerks), clerks instanceof StoreManagerReportActivity);
    }

    /** The card's figure is the one the screen it opens shows: the user's sales of yesterday. */
    @Test
    public void theResultsCardShowsWhatItsScreenShows() {
        HomeActivity home = SignIn.as(SignIn.Account.MANAGER);
        android.widget.GridView cards = home.findViewById(R.id.gv);
        // A one-element array because the lambda below can only capture effectively final locals;
        // it carries the figure view out of the polling loop.
        TextView[] figure = new TextView[1];
        assertTrue(Screens.waitUntil(() -> {
            for (int i = 0; i < cards.getChildCount(); i++) {
                if ("员工业绩".equals(((TextView) cards.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                    figure[0] = cards.getChildAt(i).findViewById(R.id.tv_num);
                }
            }
            // Waits for text in the figure, since an empty figure means the card has not been
            // filled yet.
            return figure[0] != null && figure[0].getText().length() > 0;
        }, 10000));
        // Opened from the same Home, so the card's figure and the screen's figure come from one
        // login.
        Activity results = SignIn.openCard(home, "员工业绩");
        TextView sales = results.findViewById(R.id.tv_sale_left);
        // The failure message shows both figures side by side.
        assertTrue(figure[0].getText() + " / " + sales.getText(),
                Screens.waitUntil(() -> figure[0].getText().toString().equals(sales.getText().toString()), 10000));
    }

    @Test
    public void theAreaCardShowsTheFigureOfTheUsersStoreAtTheFirstDisplay() {
        android.widget.GridView cards = SignIn.as(SignIn.Account.ADMIN).findViewById(R.id.gv);
        // Holds the last figure read, so the assertion message can show what the card showed when
        // time ran out.
        String[] area = new String[1];
        // the district (东区) of the store that Home stores has sales: not the 0 of a request sent before the store was known
        boolean figure = Screens.waitUntil(() -> {
            for (int i = 0; i < cards.getChildCount(); i++) {
                if ("区域上报".equals(((TextView) cards.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                    area[0] = ((TextView) cards.getChildAt(i).findViewById(R.id.tv_num)).getText().toString();
                }
            }
            return area[0] != null && !area[0].isEmpty() && !"0".equals(area[0]);
        }, 10000);
        assertTrue("区域上报 shows " + area[0], figure);
    }

    @Test
    public void theTrainingCodesOpenRecentUpdatesExamScoresAndPastMistakes() {
        HomeActivity home = SignIn.as(SignIn.Account.ADMIN);
        // Each training code is opened by its code string rather than by a label.
        Activity recent = SignIn.openCode(home, "jqgx");
        assertTrue(String.valueOf(recent), recent instanceof TrainRecentActivity);
        // the company's newest material first
        assertTrue(Screens.waitUntil(() -> Screens.texts(recent.getWindow().getDecorView()).contains("处方药销售规范"), 10000));
        Activity scores = SignIn.openCode(home, "kscj");
        assertTrue(String.valueOf(scores), scores instanceof TrainCJActivity);
        // Checked without polling, so this title must already be set once the screen is built.
        assertTrue(Screens.texts(scores.getWindow().getDecorView()).contains("考试成绩"));
        Activity mistakes = SignIn.openCode(home, "lsct");
        assertTrue(String.valueOf(mistakes), mistakes instanceof TrainCTActivity);
        assertTrue(Screens.texts(mistakes.getWindow().getDecorView()).contains("历史错题"));
    }

    @Test
    public void theAboutPagesUpdateCheckSaysTheAppIsTheLatestReleaseThenInstallsANewerOne() throws Exception {
        HomeActivity home = SignIn.as(SignIn.Account.MANAGER);
        ((BottomNavigationView) home.findViewById(R.id.nav_loader)).setSelectedItemId(R.id.nav_mine);
        // Holder for the view found inside the lambda; the assignment within the condition keeps
        // the last lookup.
        View[] about = new View[1];
        assertTrue(Screens.waitUntil(() -> (about[0] = withText(home.getWindow().getDecorView(), "关于小蜜")) != null, 10000));
        // The text itself may not be clickable, so the loop climbs to the first ancestor with a
        // click listener; with none it would eventually fail on a null parent.
        while (!about[0].hasOnClickListeners()) {
            about[0] = (View) about[0].getParent();
        }
        Screens.click(about[0]);
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents for other screens are
        // consumed until MainActivity's turns up.
        Screens.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && MainActivity.class.getName().equals(started[0].getComponent().getClassName()), 10000);
        assertNotNull(started[0]);
        // Built from the recorded intent so the page gets its extras.
        MainActivity page = (MainActivity) build(started[0]);
        assertEquals("V3.1.1", page.getCurVersion());

        // With the release version as served, the check is expected to report that this is already
        // the newest version.
        page.checkUpdate();
        assertTrue(dialogSays("当前已经是最新版本"));

        // a newer release published: 立即更新 downloads it and hands it to the installer; the device reads the download
        // as this app signed with the installed app's key, as a release is (the stand-in's package is unsigned)
        server.data().file("update").getAsJsonObject("release").addProperty("version", "V3.2.0(20261201)");
        // A one-byte signature, used only so that the two package infos below compare equal.
        android.content.pm.Signature[] key = {new android.content.pm.Signature(new byte[]{1})};
        android.content.pm.PackageInfo release = new android.content.pm.PackageInfo();
        release.packageName = page.getPackageName();
        release.signatures = key;
        // Gives the installed package the same signature as the archive, so the signature check on
        // the download passes.
        shadowOf(page.getPackageManager()).getInternalMutablePackageInfo(page.getPackageName()).signatures = key;
        // The archive info is tied to the path the download is written to, so reading that file
        // yields the matching package.
        shadowOf(page.getPackageManager()).setPackageArchiveInfo(page.getFilesDir() + "/hdsec/hdsec.apk", release);
        page.checkUpdate();
        // Waits for the upgrade dialog, found through its R.id.upgrade button.
        assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.upgrade) != null, 10000));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.upgrade));
        Intent[] install = new Intent[1];
        // The install intent is recognised by the APK MIME type; twenty seconds allow for the
        // download as well.
        assertTrue(Screens.waitUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && "application/vnd.android.package-archive".equals(install[0].getType()), 20000));
    }
}
