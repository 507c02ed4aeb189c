package com.brivalio.hdsec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.comment.CommentActivity;
import com.brivalio.hdsec.comment.CommentSendActivity;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.view.SimpleRatingBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Comments and shares of a sales activity (CommentActivity as the pages that show a source open it, for the store
 * manager 010) against the stand-in server's shares of breach activity 101 (data/shares.json): the list with its star
 * counts, publishing a rated comment, liking and replying.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CommentTest extends ServerTest {

    private static CommentActivity open(String sourceId, boolean needSendPhoto) {
        SignIn.as(SignIn.Account.MANAGER);
        ShadowToast.reset();
        Intent i = new Intent(App.getInstance(), CommentActivity.class)
                .putExtra("sourceType", "0").putExtra("sourceId", sourceId).putExtra("sourceName", "阿莫西林冬季单品突破")
                .putExtra("sourceFrom", "单品突破").putExtra("needSendPhoto", needSendPhoto);
        return Robolectric.buildActivity(CommentActivity.class, i).setup().get();
    }

    private static JsonObject share(String field, String value) throws Exception {
        for (JsonElement e : server.data().file("shares").getAsJsonArray("shares")) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The share rows (the load-more footer has no content view). */
    private static boolean shares(RecyclerView rv, int n) {
        return Screens.waitUntil(() -> {
            int rows = 0;
            for (int i = 0; i < rv.getChildCount(); i++) {
                rows += rv.getChildAt(i).findViewById(R.id.iv_like) != null ? 1 : 0;
            }
            return rows == n;
        }, 10000);
    }

    @Test
    public void listShowsTheSharesNewestFirstWithTheStarCounts() throws Exception {
        CommentActivity screen = open("101", false);
        RecyclerView rv = screen.findViewById(R.id.rv);
        assertTrue(shares(rv, 2));
        assertEquals(share("id", "S102").get("content").getAsString(), text(rv.getChildAt(0), R.id.tv_content));
        assertEquals(share("id", "S101").get("content").getAsString(), text(rv.getChildAt(1), R.id.tv_content));
        assertEquals("1", text(rv.getChildAt(1), R.id.tv_like_num));
        assertEquals("全部评论\n2", text(screen.getWindow().getDecorView(), R.id.tv_rating_all));
        assertEquals("待提高\n1", text(screen.getWindow().getDecorView(), R.id.tv_rating2));
        assertEquals("非常好\n1", text(screen.getWindow().getDecorView(), R.id.tv_rating5));

        Screens.click(screen.findViewById(R.id.rlyt5));
        assertTrue(shares(rv, 1));
        assertEquals(share("id", "S101").get("content").getAsString(), text(rv.getChildAt(0), R.id.tv_content));
    }

    @Test
    public void aPublishedCommentShowsUnderItsSourceWithItsNameAndStars() throws Exception {
        CommentActivity screen = open("102", false);
        RecyclerView rv = screen.findViewById(R.id.rv);
        assertTrue(Screens.waitUntil(() -> screen.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE, 10000));

        Screens.click(screen.findViewById(R.id.ienb_menu));
        ((EditText) screen.findViewById(R.id.et_comment)).setText("门店反馈：活动备货充足");
        ((SimpleRatingBar) screen.findViewById(R.id.ratingbar)).setRating(4);
        Screens.click(screen.findViewById(R.id.tv_submit));

        assertEquals("提交成功", Screens.awaitToast(10000));
        JsonObject stored = share("content", "门店反馈：活动备货充足");
        assertNotNull(stored);
        assertEquals("阿莫西林冬季单品突破", stored.get("sourceName").getAsString());
        assertEquals("4", stored.get("starRating").getAsString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the list reloads after 150 ms
        assertTrue(shares(rv, 1));
        assertEquals("门店反馈：活动备货充足", text(rv.getChildAt(0), R.id.tv_content));
        assertTrue(Screens.waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_rating4).equals("还不错\n1"), 5000));
    }

    @Test
    public void likeAndReplyReachTheServerAndShowOnTheShare() throws Exception {
        CommentActivity screen = open("101", false);
        RecyclerView rv = screen.findViewById(R.id.rv);
        assertTrue(shares(rv, 2));
        View row = rv.getChildAt(0); // S102, liked by nobody yet
        int likes = share("id", "S102").getAsJsonArray("likers").size();

        Screens.click(row.findViewById(R.id.iv_like));
        assertEquals("点赞成功", Screens.awaitToast(10000));
        assertEquals(likes + 1, share("id", "S102").getAsJsonArray("likers").size());
        assertEquals(String.valueOf(likes + 1), text(rv.getChildAt(0), R.id.tv_like_num));

        ShadowToast.reset();
        Screens.click(rv.getChildAt(0).findViewById(R.id.iv_comment));
        ((EditText) screen.findViewById(R.id.et_comment)).setText("同意，下周调整陈列");
        Screens.click(screen.findViewById(R.id.tv_submit));
        assertEquals("回复成功", Screens.awaitToast(10000));
        JsonObject reply = share("id", "S102").getAsJsonArray("comments").get(0).getAsJsonObject();
        assertEquals("同意，下周调整陈列", reply.get("content").getAsString());
        assertEquals("010", reply.get("observerId").getAsString());
    }

    @Test
    public void aShareSentFromThePublishScreenShowsInTheList() throws Exception {
        CommentActivity list = open("103", true);
        assertTrue(Screens.waitUntil(() -> list.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE, 10000));
        Screens.click(list.findViewById(R.id.title_menu_tv));
        CommentSendActivity send = Robolectric.buildActivity(CommentSendActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) send.findViewById(R.id.et_comment_content)).setText("周末客流大，感冒灵补货两箱");
        ((SimpleRatingBar) send.findViewById(R.id.ratingbar)).setRating(5);
        ShadowToast.reset();
        Screens.click(send.findViewById(R.id.btn_comment));
        assertEquals("提交成功", Screens.awaitToast(10000));

        RecyclerView rv = Robolectric.buildActivity(CommentActivity.class, list.getIntent()).setup().get().findViewById(R.id.rv);
        assertTrue(shares(rv, 1));
        assertEquals("周末客流大，感冒灵补货两箱", text(rv.getChildAt(0), R.id.tv_content));
        // its author as the server holds 010 王店长
        assertEquals("王**", text(rv.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void aManufacturerTaskCommentIsPublishedWithoutStars() throws Exception {
        SignIn.as(SignIn.Account.MANAGER);
        Intent i = new Intent(App.getInstance(), CommentSendActivity.class)
                .putExtra("sourceType", "3").putExtra("sourceId", "T301").putExtra("sourceName", "厂家陈列任务");
        CommentSendActivity send = Robolectric.buildActivity(CommentSendActivity.class, i).setup().get();
        ((EditText) send.findViewById(R.id.et_comment_content)).setText("陈列已按要求完成");
        ShadowToast.reset();
        Screens.click(send.findViewById(R.id.btn_comment));   // the rating row is hidden for this type
        assertEquals("提交成功", Screens.awaitToast(10000));
        assertNotNull(share("content", "陈列已按要求完成"));
    }

    @Test
    public void thePublishScreenGetsTheSourceName() {
        CommentActivity screen = open("101", true);
        assertTrue(shares(screen.findViewById(R.id.rv), 2)); // the list has loaded (no answer is left to arrive later)
        Screens.click(screen.findViewById(R.id.title_menu_tv));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentSendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("阿莫西林冬季单品突破", next.getStringExtra("sourceName"));
    }
}
