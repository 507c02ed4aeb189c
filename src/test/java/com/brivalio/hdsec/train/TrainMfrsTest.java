/*
 * Follows a manufacturer task from the list to its page, then the reading wait, the reward quiz,
 * the reward notice and the comments, under Robolectric with the ServerTest server. The reading
 * wait is driven by idling the main looper. After it, PrefStore records the task as read and the
 * button's text changes. The quiz intent the task page builds is replayed into a built
 * TrainExamActivity. Payment is checked once through the result popup and the openMoney request,
 * and again by a second quiz that must be refused. Comment tests post through the notice or the
 * comment screen and read the comments back in a comment list.
 */
package com.brivalio.hdsec.train;

import static com.brivalio.hdsec.train.TrainScreens.awaitText;
import static com.brivalio.hdsec.train.TrainScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.wallet.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.Request;

/** Manufacturer tasks against the stand-in server: the task list, a task's page, its like, the reading timer, the reward quiz and its reward notice, the task comments. */
@RunWith(RobolectricTestRunner.class)
public class TrainMfrsTest extends ServerTest {

    @Test
    public void tasksListTheChainsTasksAndATaskOpensAfterItsReadingTimeIntoTheRewardQuiz() {
        SignIn.as(SignIn.Account.MANAGER);
        TrainMfrsActivity list = Robolectric.buildActivity(TrainMfrsActivity.class).setup().get();
        List<String> texts = awaitText(list, "感冒灵颗粒产品知识");
        // The row shows the task's reward of 50 and its count of chains and participants.
        assertTrue(texts.contains("赏金：50"));
        assertTrue(texts.contains("12家连锁/0人参加"));
        RecyclerView rv = list.findViewById(R.id.rv);
        // both of the chain's tasks, each a row of its own height on the screen, then the load-more row
        assertEquals(3, rv.getAdapter().getItemCount());
        // Row 1 must have a holder and be on screen, so the first row cannot fill the whole
        // screen.
        assertTrue(rv.findViewHolderForAdapterPosition(1) != null && Screens.onScreen(rv.findViewHolderForAdapterPosition(1).itemView));

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        TrainMfrsDetailActivity task = TrainScreens.next(list, TrainMfrsDetailActivity.class);
        WebView page = task.findViewById(R.id.webview);
        // The page URL is awaited because it is loaded only after the activity has started.
        assertTrue(waitUntil(() -> "http://h5.example:8080/hdsec/www/trainTaskDetail.html".equals(shadowOf(page).getLastLoadedUrl())));

        // too quick: the reward quiz waits for 30 s of reading
        Button complete = task.findViewById(R.id.btn_complete);
        Screens.click(complete);
        assertNull("too quick: no quiz yet", TrainScreens.started(task));
        // 31 seconds passes the 30-second reading time. Idling runs that countdown, which then
        // changes the button text and stores T1 as read in PrefStore.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("学习完毕，答题抢赏金", complete.getText().toString());
        assertTrue(PrefStore.getInstance().hasReadTrainMfrs("T1"));

        int before = server.requests().size();
        Screens.click(task.findViewById(R.id.iv_like));
        // The check compares the whole javascript: call that the page receives after the like. The
        // shadow keeps that call as the last loaded URL.
        assertTrue(waitUntil(() -> "javascript:updatePage(\"感冒灵颗粒用于风热感冒引起的头痛、发热。\", \"1\", \"0\", '1');"
                .equals(shadowOf(page).getLastLoadedUrl())));

        // Once the wait is over, the button asks the server to rob the reward for T1, and the quiz
        // starts after the reply.
        Screens.click(complete);
        Request rob = TrainScreens.awaitRequest(server, "robReWardMoney", before);
        assertEquals("T1", rob.param("taskId"));
        assertTrue(waitUntil(() -> TrainScreens.started(task) != null));
        Intent started = shadowOf(task).getNextStartedActivity();
        assertEquals(TrainExamActivity.class.getName(), started.getComponent().getClassName());
        // type 5 and awardHigh 5.0 show that the quiz intent carries the task's type and top
        // reward tier.
        assertEquals(5, started.getIntExtra("type", 0));
        assertEquals(5.0f, started.getFloatExtra("awardHigh", 0), 0.001f);

        // The recorded intent is replayed into a built quiz to check that its first question
        // loads.
        TrainExamActivity quiz = Robolectric.buildActivity(TrainExamActivity.class, started).setup().get();
        awaitText(quiz, "感冒灵颗粒适用于哪种感冒？");
    }

    @Test
    public void theQuizsAccuracyPaysItsTierOnceAndTheRewardNoticeTakesAComment() {
        SignIn.as(SignIn.Account.MANAGER);
        // as the task page opens it once the reading time is up
        Intent intent = new Intent().putExtra("paperId", "T1").putExtra("type", 5).putExtra("classify", "厂家培训")
                .putExtra("customerId", "F001").putExtra("title", "感冒灵颗粒产品知识").putExtra("awardLow", 1.0f)
                .putExtra("awardMiddle", 2.0f).putExtra("awardHigh", 5.0f).putExtra("mfrsStatus", "1").putExtra("mfrsExamComplete", false);
        TrainExamActivity quiz = Robolectric.buildActivity(TrainExamActivity.class, intent).setup().get();
        TrainScreens.answer(quiz, "感冒灵颗粒适用于哪种感冒？", 1);
        // The second answer picks options 0 and 1. The popup's 50.00% then means one of the two
        // answers counted as right.
        TrainScreens.answer(quiz, "感冒灵颗粒可缓解哪些症状？", 0, 1);

        // The result shows in a PopupWindow, which is fetched from the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        List<String> shown = Screens.texts(popup.getContentView());
        assertTrue(shown.toString(), shown.containsAll(List.of("本次答题正确率为50.00%", "请再接再厉")));
        int before = server.requests().size();
        // Closing the popup opens the packet, and the openMoney request carries the accuracy as
        // 50.0.
        Screens.click(popup.getContentView().findViewById(R.id.ibt_popup_close));
        Request open = TrainScreens.awaitRequest(server, "openMoney", before);
        assertEquals("50.0", open.param("correct"));
        // under 60%: the low tier
        TrainMfrsRewardInfoActivity notice = TrainScreens.next(quiz, TrainMfrsRewardInfoActivity.class);
        // At 50.0 the reward is the low tier, so the notice shows awardLow, 1.0, out of the 1.0,
        // 2.0 and 5.0 tiers.
        assertEquals("1.0", ((TextView) notice.findViewById(R.id.tv_sum)).getText().toString());

        Screens.click(notice.findViewById(R.id.btn_send));
        // An empty comment is refused with a toast.
        assertTrue(waitUntil(() -> ShadowToast.showedToast("请输入评论内容")));
        ((EditText) notice.findViewById(R.id.et_content)).setText("答题拿到赏金了");
        Screens.click(notice.findViewById(R.id.btn_send));
        // A sent comment moves on to the wallet and is published with sourceType 3.
        TrainScreens.next(notice, WalletActivity.class);
        Request publish = TrainScreens.awaitRequest(server, "share/publish", before);
        assertEquals("3", publish.param("sourceType"));

        // the comment shows under the task, and the reward is not paid twice
        TrainMfrsShareActivity comments = Robolectric.buildActivity(TrainMfrsShareActivity.class,
                new Intent().putExtra("id", "T1").putExtra("name", "感冒灵颗粒产品知识")).setup().get();
        awaitText(comments, "答题拿到赏金了");
        // The same intent a second time: the server refuses a second payment, and the refusal
        // shows in a dialog rather than a toast.
        TrainExamActivity again = Robolectric.buildActivity(TrainExamActivity.class, intent).setup().get();
        TrainScreens.answer(again, "感冒灵颗粒适用于哪种感冒？", 0);
        TrainScreens.answer(again, "感冒灵颗粒可缓解哪些症状？", 0, 1);
        Screens.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ibt_popup_close));
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && Screens.texts(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView()).contains("红包打开失败，请重试")));
    }

    @Test
    public void aRewardCommentShowsInTheTasksCommentList() {
        com.brivalio.hdsec.SignIn.as(com.brivalio.hdsec.SignIn.Account.MANAGER);
        // The notice is opened directly with task T2 and a sum of 1.0, without going through the
        // quiz.
        TrainMfrsRewardInfoActivity notice = Robolectric.buildActivity(TrainMfrsRewardInfoActivity.class, new Intent()
                .putExtra("id", "T2").putExtra("name", "维生素C咀嚼片陈列任务").putExtra("sum", 1.0f)).setup().get();
        ((EditText) notice.findViewById(R.id.et_content)).setText("陈列到收银台旁后卖得快");
        Screens.click(notice.findViewById(R.id.btn_send));
        assertTrue(waitUntil(notice::isFinishing));   // on to the wallet once the comment is in

        // the task page's 评论 opens the comment list of the task (sourceType 3)
        com.brivalio.hdsec.comment.CommentActivity list = Robolectric.buildActivity(com.brivalio.hdsec.comment.CommentActivity.class,
                new Intent().putExtra("sourceType", "3").putExtra("sourceId", "T2")).setup().get();
        // The posted comment is found in the comment screen opened with sourceType 3 and the task
        // id.
        awaitText(list, "陈列到收银台旁后卖得快");
    }

    @Test
    public void taskCommentsListTheTasksCommentsAndAReplyNamesWhoItAnswers() {
        SignIn.as(SignIn.Account.MANAGER);
        TrainMfrsShareActivity comments = Robolectric.buildActivity(TrainMfrsShareActivity.class,
                new Intent().putExtra("id", "T2").putExtra("name", "维生素C咀嚼片陈列任务")).setup().get();
        List<String> texts = awaitText(comments, "陈列后销量明显提升。");
        assertTrue(texts.contains("张三"));

        RecyclerView rv = comments.findViewById(R.id.rv);
        // Tapping the first comment turns the box into a reply, with a hint naming that comment's
        // author.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        EditText box = comments.findViewById(R.id.et_comment);
        assertEquals("回复张三：", box.getHint().toString());
        box.setText("学到了，谢谢分享");
        Screens.click(comments.findViewById(R.id.tv_send));
        // The success toast is awaited, and then the new reply text is awaited in the list.
        assertTrue(waitUntil(() -> ShadowToast.showedToast("评论成功")));
        texts = awaitText(comments, "学到了，谢谢分享");
        // newest first
        assertTrue(texts.toString(), texts.contains("王店长回复张三"));
        assertTrue(texts.indexOf("学到了，谢谢分享") < texts.indexOf("陈列后销量明显提升。"));
    }
}
