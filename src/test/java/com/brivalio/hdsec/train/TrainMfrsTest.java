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

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.util.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import server.Request;

/** Manufacturer tasks against the stand-in server: the task list, a task's page, its like, the reading timer and the reward quiz with the task's exercises. */
@RunWith(RobolectricTestRunner.class)
public class TrainMfrsTest extends TrainServerTest {

    @Test
    public void tasksListTheChainsTasksAndATaskOpensAfterItsReadingTimeIntoTheRewardQuiz() {
        TrainMfrsActivity list = Robolectric.buildActivity(TrainMfrsActivity.class).setup().get();
        List<String> texts = awaitText(list, "感冒灵颗粒产品知识");
        assertTrue(texts.contains("赏金：50"));
        assertTrue(texts.contains("12家连锁/0人参加"));
        RecyclerView rv = list.findViewById(R.id.rv);
        // both of the chain's tasks (the second below the screen), then the load-more row
        assertEquals(3, rv.getAdapter().getItemCount());

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        TrainMfrsDetailActivity task = TrainScreens.next(list, TrainMfrsDetailActivity.class);
        WebView page = task.findViewById(R.id.webview);
        assertTrue(waitUntil(() -> "http://h5.example:8080/hdsec/www/trainTaskDetail.html".equals(shadowOf(page).getLastLoadedUrl())));

        // too quick: the reward quiz waits for 30 s of reading
        Button complete = task.findViewById(R.id.btn_complete);
        Screens.click(complete);
        assertNull("too quick: no quiz yet", shadowOf(task).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("学习完毕，答题抢赏金", complete.getText().toString());
        assertTrue(PrefStore.getInstance().hasReadTrainMfrs("T1"));

        int before = server.requests().size();
        Screens.click(task.findViewById(R.id.iv_like));
        assertTrue(waitUntil(() -> "javascript:updatePage(\"感冒灵颗粒用于风热感冒引起的头痛、发热。\", \"1\", \"0\", '1');"
                .equals(shadowOf(page).getLastLoadedUrl())));

        Screens.click(complete);
        Request rob = TrainScreens.awaitRequest(server, "robReWardMoney", before);
        assertEquals("T1", rob.param("taskId"));
        assertTrue(waitUntil(() -> shadowOf(task).peekNextStartedActivity() != null));
        Intent started = shadowOf(task).getNextStartedActivity();
        assertEquals(TrainExamActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5, started.getIntExtra("type", 0));
        assertEquals(5.0f, started.getFloatExtra("awardHigh", 0), 0.001f);

        TrainExamActivity quiz = Robolectric.buildActivity(TrainExamActivity.class, started).setup().get();
        awaitText(quiz, "感冒灵颗粒适用于哪种感冒？");
    }
}
