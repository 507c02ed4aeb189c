/*
 * Exercises the activity screens against the server's breach data: the list's two tabs, the
 * detail's header, the commission plan pages, the new-shares dot, replies in the comments screen
 * and a company without access. Each test signs in through SignIn and moves on through the
 * BreachServerTest helpers, which build each next screen from the intent the previous one fired
 * and wait for data that loads asynchronously. The detail writes rangeList, storeList and
 * companyRangeList on the App instance. Assertions on those lists therefore read shared
 * application state, not the screen.
 */
package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.awaitToast;
import static com.brivalio.hdsec.start.Screens.click;
import static com.brivalio.hdsec.start.Screens.onScreen;
import static com.brivalio.hdsec.start.Screens.texts;
import static com.brivalio.hdsec.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.comment.CommentActivity;
import com.brivalio.hdsec.util.HdsecDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * The activity list (running and past tabs) and an activity's detail, from the activities of
 * data/breach.json; the detail keeps the task lists that the rankings send as range_list.
 */
@RunWith(RobolectricTestRunner.class)
public class BreachActivityTest extends BreachServerTest {

    @Test
    public void theListShowsRunningAndPastActivitiesAndAnItemOpensItsDetail() {
        // The clerk's list has one running and one past activity.
        BreachMainActivity screen = openActivities(SignIn.Account.CLERK);
        RecyclerView running = page(screen, R.id.viewPager, 0);
        RecyclerView past = page(screen, R.id.viewPager, 1);
        // Both pages load asynchronously; the wait ends only once each page holds exactly one row.
        assertTrue(waitUntil(() -> running.getAdapter().getItemCount() == 1
                && past.getAdapter().getItemCount() == 1, 10000));
        List<String> shown = rows(running);
        // The expected period runs from 20 days before today to 10 days after, so the server data
        // must be dated with the same offsets.
        String start = LocalDate.now().minusDays(20).toString();
        String end = LocalDate.now().plusDays(10).toString();
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("阿莫西林冬季单品突破", start + " -- " + end)));

        // getChildAt(0) relies on the layout done by rows(running) above; without it the list may
        // have no children yet.
        running.getChildAt(0).performClick();
        BreachDetailActivity detail = next(screen, BreachDetailActivity.class);
        assertEquals("阿莫西林冬季单品突破", text(detail, R.id.tv_title));
        assertEquals(start + " -- " + end, text(detail, R.id.tv_time));
        assertEquals("13800000001", text(detail, R.id.tv_phone));
        // store, item, task of each item in each store; the store's task for the store rankings
        assertTrue(waitUntil(() -> App.getInstance().rangeList.size() == 5, 10000));
        assertEquals(Arrays.asList("1001,W001,120", "1002,W001,100", "1003,W001,80", "1001,W003,60", "1002,W003,50"),
                App.getInstance().rangeList);
        assertEquals(App.getInstance().rangeList, App.getInstance().storeList);
        // Same store and item pairs with other tasks. For example, 1001,W001 is 120 in rangeList
        // but 180 here, and 180 is the target the store ranking and the commission page show for
        // 1001.
        assertEquals(Arrays.asList("1001,W001,180", "1002,W001,150", "1003,W001,80", "1001,W003,180", "1002,W003,150"),
                App.getInstance().companyRangeList);
        // the clerk 1002 holds the store-detail role of the activities but not the sales summary
        assertTrue(waitUntil(() -> detail.storeTypeZeroEnabled, 10000));
        assertFalse(detail.storeTypeOneEnabled);
    }

    @Test
    public void tasksAndCommissionPlanOfTheActivity() {
        BreachDetailActivity detail = openDetail(SignIn.Account.MANAGER);
        detail.findViewById(R.id.tv_bonus).performClick();
        BreachBonusActivity bonus = next(detail, BreachBonusActivity.class);
        ViewPager pager = bonus.findViewById(2131297463);
        // instantiateItem builds page 0 directly, so its list can be read without swiping the
        // pager.
        View tasks = (View) pager.getAdapter().instantiateItem(pager, 0);
        android.widget.ListView stores = tasks.findViewById(2131297383);
        assertTrue(waitUntil(() -> stores.getAdapter() != null, 10000));
        // Three stores; the first row is 1001 东门店 with its task of 180.
        assertEquals(3, stores.getAdapter().getCount());
        List<String> first = texts(stores.getAdapter().getView(0, null, stores));
        assertTrue(first.toString(), first.containsAll(Arrays.asList("1.（1001）东门店", "180")));
        assertTrue(texts(tasks).contains("门店任务（量）"));
        // Page 1 holds the commission plan, read the same way.
        assertTrue(texts((View) pager.getAdapter().instantiateItem(pager, 1)).contains("每盒提成2元"));
    }

    /** The red dot of 评论 marks shares not seen yet: once 评论 has listed them, the activity opens without it. */
    @Test
    public void theNewSharesDotClearsOnceTheSharesAreSeen() throws Exception {
        // The list is kept so that the second detail is opened from the same screen after the
        // comments have been listed.
        BreachMainActivity list = openActivities(SignIn.Account.MANAGER);
        BreachDetailActivity detail = openDetail(list);
        // The dot shows while the activity has shares not yet seen.
        assertTrue(waitUntil(() -> detail.findViewById(R.id.iv_reddot).getVisibility() == View.VISIBLE, 10000));
        detail.findViewById(R.id.tv_comment).performClick();
        CommentActivity comments = next(detail, CommentActivity.class);
        // A known share's text confirms that the comments screen has loaded its list.
        assertTrue(waitUntil(() -> texts(comments.getWindow().getDecorView()).toString().contains("陈列位置太靠里"), 10000));

        BreachDetailActivity again = openDetail(list);
        // requestDone is private and read by reflection. Waiting on it means the dot's visibility
        // is checked only after the detail's request has answered, not before the answer arrives.
        java.lang.reflect.Field answered = BreachDetailActivity.class.getDeclaredField("requestDone");
        answered.setAccessible(true);
        assertTrue(waitUntil(() -> {
            try {
                return answered.getBoolean(again);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, 10000));
        assertEquals(View.GONE, again.findViewById(R.id.iv_reddot).getVisibility());
    }

    @Test
    public void theDetailsEntriesShowInTheWindowAndASharesSecondReplyShows() {
        BreachDetailActivity detail = openDetail(SignIn.Account.MANAGER);
        // Each entry must lie in the visible window; the entry's resource name serves as the
        // failure message.
        for (int id : new int[] {R.id.tv_result, R.id.tv_sku_rank, R.id.tv_comment, R.id.tv_bonus}) {
            assertTrue(detail.getResources().getResourceEntryName(id), onScreen(detail.findViewById(id)));
        }
        click(detail.findViewById(R.id.tv_comment));
        CommentActivity comments = next(detail, CommentActivity.class);
        RecyclerView shares = comments.findViewById(R.id.rv);
        // Waits until the first share row exists and has its reply button.
        assertTrue(waitUntil(() -> shares.getChildCount() > 0 && shares.getChildAt(0).findViewById(R.id.iv_comment) != null, 10000));
        for (String reply : new String[] {"已补货到位", "周末加推一档"}) {
            // Earlier toasts are cleared so that awaitToast reports this reply's toast, not the
            // previous one.
            ShadowToast.reset();
            click(shares.getChildAt(0).findViewById(R.id.iv_comment));
            ((EditText) comments.findViewById(R.id.et_comment)).setText(reply);
            click(comments.findViewById(R.id.tv_submit));
            assertEquals("回复成功", awaitToast(10000));
        }
        // both replies show under the share, the second one too
        ListView replies = shares.getChildAt(0).findViewById(R.id.lv);
        // The reply list must have one child per adapter item, so that the last child really is
        // the last reply, and that child must show the second reply.
        assertTrue(waitUntil(() -> replies.getAdapter() != null && replies.getChildCount() == replies.getAdapter().getCount()
                && texts(replies.getChildAt(replies.getChildCount() - 1)).toString().contains("周末加推一档"), 10000));
        assertTrue(onScreen(replies.getChildAt(replies.getChildCount() - 1)));
    }

    /** The merchant's company (C0002) has not opened 单品突破: the menu check refuses the tap, no list opens. */
    @Test
    public void aCompanyThatHasNotOpenedTheActivitiesIsToldSo() {
        // openCode taps the workbench tile; the refusal shows as an HdsecDialog.
        SignIn.openCode(SignIn.as(SignIn.Account.MERCHANT), "dptp");
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof HdsecDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        List<String> told = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(told.toString(), told.contains("抱歉，您的账号没有开通此功能的权限，请联系企业管理员！"));
        // The application's record of started activities has no next intent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
