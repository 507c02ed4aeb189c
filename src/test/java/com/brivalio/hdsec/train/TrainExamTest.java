package com.brivalio.hdsec.train;

import static com.brivalio.hdsec.train.TrainScreens.awaitText;
import static com.brivalio.hdsec.train.TrainScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.train2.TrainExamActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Request;
import server.StubServer;

/** The exam engine against the stand-in server: answering, the hand-in scored from the stored answers, the scores and the wrong-answer book. */
@RunWith(RobolectricTestRunner.class)
public class TrainExamTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void login() {
        TrainScreens.login();
    }

    /** Opens the exam as the enterprise hub opens an exam item (catFlag 1). */
    private TrainExamActivity openExam(String paperId, String title) {
        Intent intent = new Intent().putExtra("type", 0).putExtra("catType", "岗位考试").putExtra("paperId", paperId)
                .putExtra("title", title).putExtra("haveHb", false).putExtra("classify", "员工培训-企业内训");
        return Robolectric.buildActivity(TrainExamActivity.class, intent).setup().get();
    }

    /** The page of the question (its title starts with the question), once the pager shows it. */
    private static View page(TrainExamActivity exam, String question) {
        ViewPager pager = exam.findViewById(R.id.viewpager);
        View[] found = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                TextView title = pager.getChildAt(i).findViewById(R.id.tv_title);
                if (title != null && title.getText().toString().startsWith(question)) {
                    found[0] = pager.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Picks the options (by position) of the question and goes on to the next one (or hands in after the last). */
    private static void answer(TrainExamActivity exam, String question, int... options) {
        ListView lv = page(exam, question).findViewById(R.id.lv);
        for (int k : options) {
            lv.getAdapter().getView(k, null, lv).performClick();
        }
        Screens.click(exam.findViewById(R.id.llyt_next));
    }

    @Test
    public void handInIsScoredFromTheStoredAnswersAndShowsInTheScoresAndTheWrongAnswerBook() {
        TrainExamActivity exam = openExam("P1", "处方审核岗位考试");
        answer(exam, "处方药销售必须凭什么？", 1);      // B: right (25)
        answer(exam, "以下哪些属于抗菌药物？", 0);      // A only, answer AC: wrong
        answer(exam, "降压药可以自行停药。", 1);        // B: right (25)
        answer(exam, "党参的功效是补中益气。", 1);      // B, answer A: wrong; the last one hands in

        Request handIn = TrainScreens.awaitRequest(server, "handInPaperComp", 0);
        assertEquals("P1", handIn.param("id"));
        TextView score = exam.findViewById(R.id.tv_score);
        assertTrue(score.getText() + " " + ShadowToast.getTextOfLatestToast(),
                waitUntil(() -> "得分：50分".equals(score.getText().toString())));

        TrainCJActivity scores = Robolectric.buildActivity(TrainCJActivity.class).setup().get();
        List<String> shown = awaitText(scores, "处方审核岗位考试");
        assertTrue(shown.toString(), shown.contains("50"));

        TrainCTActivity book = Robolectric.buildActivity(TrainCTActivity.class).setup().get();
        shown = awaitText(book, "以下哪些属于抗菌药物？");
        assertTrue(shown.contains("党参的功效是补中益气。"));
        assertFalse(shown.contains("处方药销售必须凭什么？"));
    }
}
