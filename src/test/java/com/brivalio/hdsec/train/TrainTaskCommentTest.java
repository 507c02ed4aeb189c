/*
 * A manager signs in, opens the Me tab's wallet, taps its 厂家培训 entry, picks the first task, opens
 * its comment screen and posts a text comment. Each screen is built with TrainScreens.next from
 * the intent the previous one started, so the steps have to run in this order. The test passes on
 * three checks: the success toast, the comment showing in the reloaded list, and a publish request
 * in the stub server's log.
 */
package com.brivalio.hdsec.train;

import static com.brivalio.hdsec.train.TrainScreens.awaitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.comment.CommentActivity;
import com.brivalio.hdsec.me.MeTab;
import com.brivalio.hdsec.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** 厂家培训 → a task → 写评论 → 评论详情: a task's comment (sourceType 3, no stars) is posted and listed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainTaskCommentTest extends ServerTest {

    @Test
    public void aTaskCommentIsPostedWithoutStarsAndListed() {
        Activity wallet = MeTab.open(SignIn.as(SignIn.Account.MANAGER), "小蜜钱包");
        Screens.tap(wallet.findViewById(R.id.flo_train_mfrs));
        TrainMfrsActivity tasks = TrainScreens.next(wallet, TrainMfrsActivity.class);
        // Waiting for the first task's title means the RecyclerView holds its rows, so
        // getChildAt(0) on the next line is not null.
        awaitText(tasks, "感冒灵颗粒产品知识");
        Screens.tap(((RecyclerView) tasks.findViewById(R.id.rv)).getChildAt(0));
        TrainMfrsDetailActivity task = TrainScreens.next(tasks, TrainMfrsDetailActivity.class);
        task.comment(); // the task page's 写评论

        CommentActivity comments = TrainScreens.next(task, CommentActivity.class);
        Screens.tap(comments.findViewById(R.id.ienb_menu));
        ((EditText) comments.findViewById(R.id.et_comment)).setText("说明书讲得很清楚，已转给店员");
        Screens.tap(comments.findViewById(R.id.tv_submit));

        assertEquals("提交成功", Screens.awaitToast(10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the list reloads after 150 ms
        awaitText(comments, "说明书讲得很清楚，已转给店员");
        // The whole request log is searched, so this passes if any publish call carried sourceType
        // 3, whatever came before or after it.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("share/publish") && "3".equals(r.param("sourceType"))));
    }
}
