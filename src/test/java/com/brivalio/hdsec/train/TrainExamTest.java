package com.brivalio.hdsec.train;

import static com.brivalio.hdsec.train.TrainScreens.awaitText;
import static com.brivalio.hdsec.train.TrainScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;


import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.train2.TrainExamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.Request;

/** The exam engine against the stand-in server: answering, the hand-in scored from the stored answers, the scores and the wrong-answer book. */
@RunWith(RobolectricTestRunner.class)
public class TrainExamTest extends ServerTest {

    /** Opens the exam as the enterprise hub opens an exam item (catFlag 1), after the account's login. */
    private com.brivalio.main.HomeActivity home;

    private TrainExamActivity openExam(SignIn.Account account, String paperId, String title) {
        home = SignIn.as(account);
        Intent intent = new Intent().putExtra("type", 0).putExtra("catType", "岗位考试").putExtra("paperId", paperId)
                .putExtra("title", title).putExtra("haveHb", false).putExtra("classify", "员工培训-企业内训");
        return Robolectric.buildActivity(TrainExamActivity.class, intent).setup().get();
    }

    @Test
    public void handInIsScoredFromTheStoredAnswersAndShowsInTheScoresAndTheWrongAnswerBook() {
        int before = server.requests().size();
        TrainExamActivity exam = TrainScreens.companyExam(SignIn.Account.MANAGER, "处方审核岗位考试", TrainExamActivity.class);
        TrainScreens.answer(exam, "处方药销售必须凭什么？", 1);      // B: right (25)
        TrainScreens.answer(exam, "以下哪些属于抗菌药物？", 0);      // A only, answer AC: wrong
        TrainScreens.answer(exam, "降压药可以自行停药。", 1);        // B: right (25)
        TrainScreens.answer(exam, "党参的功效是补中益气。", 1);      // B, answer A: wrong; the last one hands in

        Request handIn = TrainScreens.awaitRequest(server, "handInPaperComp", before);
        assertEquals("P1", handIn.param("id"));
        TextView score = exam.findViewById(R.id.tv_score);
        assertTrue(score.getText() + " " + ShadowToast.getTextOfLatestToast(),
                waitUntil(() -> "得分：50分".equals(score.getText().toString())));

        TrainCJActivity scores = Robolectric.buildActivity(TrainCJActivity.class).setup().get();
        List<String> shown = awaitText(scores, "处方审核岗位考试");
        assertTrue(shown.toString(), shown.contains("50"));
        // the row opens the graded paper with the user's answers
        ListView rows = scores.findViewById(R.id.lv);
        rows.performItemClick(null, 0, 0);
        TrainExamActivity graded = TrainScreens.next(scores, TrainExamActivity.class);
        TrainScreens.page(graded, "以下哪些属于抗菌药物？");
        shown = TrainScreens.texts(graded);
        // the paper's four questions of 25 and its 2 credits beside the user's 50
        assertTrue(shown.toString(), shown.containsAll(List.of("王店长的成绩单", "得分：50分", "总分：100分", "总学分：2分", "只看错题")));
        // two right, two wrong, from the answers the server kept
        assertEquals(shown.toString(), "2", ((TextView) graded.findViewById(R.id.tv_correct_num2)).getText().toString());
        assertEquals("2", ((TextView) graded.findViewById(R.id.tv_wrong_num2)).getText().toString());

        // Home's 历史错题
        TrainCTActivity book = TrainScreens.openCode(SignIn.Account.MANAGER, "lsct", TrainCTActivity.class);
        shown = awaitText(book, "以下哪些属于抗菌药物？");
        assertTrue(shown.contains("党参的功效是补中益气。"));
        assertFalse(shown.contains("处方药销售必须凭什么？"));
        // 点击查看答案 shows each of the question's three options
        ListView wrong = book.findViewById(R.id.lv);
        View row = null;
        for (int i = 0; i < wrong.getChildCount(); i++) {
            if (Screens.texts(wrong.getChildAt(i)).contains("以下哪些属于抗菌药物？")) {
                row = wrong.getChildAt(i);
            }
        }
        Screens.click(row.findViewById(R.id.layout_toggle_ct_answer));
        ListView options = row.findViewById(R.id.lv_train_options);
        assertTrue(waitUntil(() -> options.getChildCount() == 3));
        for (int i = 0; i < 3; i++) {
            assertTrue("option " + i, Screens.onScreen(options.getChildAt(i)));
        }
    }

    @Test
    public void theTimerHandsInWhenTheTimeIsUp() {
        TrainExamActivity exam = openExam(SignIn.Account.CLERK, "P1", "处方审核岗位考试");
        TrainScreens.page(exam, "处方药销售必须凭什么？");
        int before = server.requests().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1801));
        TextView time = exam.findViewById(R.id.tv_time);
        assertEquals("00:00", time.getText().toString());
        TrainScreens.clickInDialog(R.id.ok);

        Request handIn = TrainScreens.awaitRequest(server, "handInPaperComp", before);
        assertEquals("1002", handIn.param("userId"));
        TextView score = exam.findViewById(R.id.tv_score);
        assertTrue(waitUntil(() -> "得分：0分".equals(score.getText().toString())));
    }

    @Test
    public void aRedPacketPaperPaysOnceAndTheClaimShowsInItsDetail() throws Exception {
        TrainExamActivity exam = openExam(SignIn.Account.ADMIN, "P5", "季度红包考试");
        TrainScreens.answer(exam, "处方药销售必须凭什么？", 1);
        TrainScreens.answer(exam, "降压药可以自行停药。", 1);
        TextView sum = exam.findViewById(R.id.tv_hb_sum);
        assertTrue(waitUntil(() -> "20.00".equals(sum.getText().toString())));

        Screens.click(exam.findViewById(R.id.tv_to_hb_detail));
        TrainRedPacketDetailActivity detail = TrainScreens.next(exam, TrainRedPacketDetailActivity.class);
        // the claimant by work id, name and store
        assertTrue(awaitText(detail, "20.00元").contains("1001张晓明（西湖店）"));
        // 已领: the claims paid from the packet so far (this user's 20.00 among them)
        double paid = 0;
        for (com.google.gson.JsonElement c : server.data().file("train").getAsJsonArray("claims")) {
            paid += "P5".equals(c.getAsJsonObject().get("sourceId").getAsString()) ? c.getAsJsonObject().get("money").getAsDouble() : 0;
        }
        assertEquals(String.format(java.util.Locale.US, "共20.00元，已领%.2f元", paid),
                ((TextView) detail.findViewById(R.id.tv_msg)).getText().toString());

        // the same user's second hand-in pays nothing
        TrainExamActivity again = Robolectric.buildActivity(TrainExamActivity.class, exam.getIntent()).setup().get();
        TrainScreens.answer(again, "处方药销售必须凭什么？", 1);
        TrainScreens.answer(again, "降压药可以自行停药。", 1);
        TextView sum2 = again.findViewById(R.id.tv_hb_sum);
        assertTrue(waitUntil(() -> "0".equals(sum2.getText().toString())));
        assertEquals(View.GONE, again.findViewById(R.id.llyt_hb_result).getVisibility());

        // the 20.00 is in the wallet (before it: 256.50, and 20.50 of commissions under 累计)
        android.app.Activity wallet = com.brivalio.hdsec.me.MeTab.open(home, "小蜜钱包");
        assertTrue(waitUntil(() -> "￥276.5元".equals(((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString())));
        assertTrue(waitUntil(() -> "（累计￥40.5元）".equals(((TextView) wallet.findViewById(R.id.tv_count)).getText().toString())));
    }

    @Test
    public void theWrongAnswerBookRemovesOneQuestionThenAll() {
        TrainExamActivity exam = openExam(SignIn.Account.PHARMACIST, "P1", "处方审核岗位考试");
        TrainScreens.answer(exam, "处方药销售必须凭什么？", 0);
        TrainScreens.answer(exam, "以下哪些属于抗菌药物？", 0);
        TrainScreens.answer(exam, "降压药可以自行停药。", 1);
        TrainScreens.answer(exam, "党参的功效是补中益气。", 1);

        assertTrue(waitUntil(() -> exam.findViewById(R.id.view_result).getVisibility() == View.VISIBLE));

        TrainCTActivity book = Robolectric.buildActivity(TrainCTActivity.class).setup().get();
        awaitText(book, "处方药销售必须凭什么？");
        TextView count = book.findViewById(R.id.tv_num);
        assertEquals("3", count.getText().toString());

        // 移除 on the first row (newest wrong answer first: Q4), confirmed with 是
        ListView rows = book.findViewById(R.id.lv);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_item_reply).performClick();
        TrainScreens.clickInDialog(R.id.ok);
        assertTrue(waitUntil(() -> "2".equals(count.getText().toString())));
        assertFalse(TrainScreens.texts(book).contains("党参的功效是补中益气。"));

        Screens.click(book.findViewById(R.id.ll_del));
        TrainScreens.clickInDialog(R.id.ok);
        assertTrue(waitUntil(() -> book.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aQuestionnaireIsHandedInAfterItsEndPromptAndShowsInMyQuestionnaires() {
        TrainExamMaterialActivity intro = TrainScreens.companyExam(SignIn.Account.MANAGER, "门店服务满意度问卷", TrainExamMaterialActivity.class);
        Screens.click(intro.findViewById(R.id.tv_submit));
        TrainExamActivity exam = TrainScreens.next(intro, TrainExamActivity.class);

        TrainScreens.answer(exam, "您对本月培训是否满意？", 0);
        EditText essay = TrainScreens.page(exam, "您对门店服务有何建议？").findViewById(R.id.et_user_answer);
        // the pager turns to the question as its frames draw
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        exam.findViewById(R.id.viewpager).computeScroll();
        assertTrue(Screens.onScreen(essay) && essay.isEnabled());
        essay.setText("增加周末班次");
        int before = server.requests().size();
        Screens.click(exam.findViewById(R.id.llyt_next));
        TrainScreens.clickInDialog(R.id.cancel);   // 确定 under the questionnaire's own end prompt
        Request handIn = TrainScreens.awaitRequest(server, "handInQuestionnaire", before);
        assertTrue(handIn.param("handInStr"), handIn.param("handInStr").contains("增加周末班次"));

        TrainWJActivity mine = Robolectric.buildActivity(TrainWJActivity.class).setup().get();
        assertTrue(awaitText(mine, "门店服务满意度问卷").toString().contains("交卷时间："));
    }

    @Test
    public void aQuestionnairesIntroKeepsItsTextWhenTheScreenIsRecreated() {
        TrainExamMaterialActivity intro = TrainScreens.companyExam(SignIn.Account.MANAGER, "门店服务满意度问卷", TrainExamMaterialActivity.class);
        assertTrue(loadedHtml(intro).contains("本问卷匿名填写"));

        // turned to landscape: the screen is made again from its saved state
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(intro, saved);
        String shown = loadedHtml(Robolectric.buildActivity(TrainExamMaterialActivity.class, intro.getIntent()).setup(saved).get());
        assertTrue(shown, shown.contains("本问卷匿名填写"));
    }

    /** The HTML the screen's web view was given. */
    private static String loadedHtml(android.app.Activity screen) {
        WebView page = screen.findViewById(R.id.webview);
        return shadowOf(page).getLastLoadDataWithBaseURL() != null ? shadowOf(page).getLastLoadDataWithBaseURL().data
                : shadowOf(page).getLastLoadData().data;
    }

    @Test
    public void aQuestionnaireShowsNoTimeAndIsNotEndedByATimer() {
        TrainExamMaterialActivity intro = TrainScreens.companyExam(SignIn.Account.MANAGER, "门店服务满意度问卷", TrainExamMaterialActivity.class);
        Screens.click(intro.findViewById(R.id.tv_submit));
        TrainExamActivity exam = TrainScreens.next(intro, TrainExamActivity.class);
        TrainScreens.page(exam, "您对本月培训是否满意？");
        assertEquals(View.GONE, exam.findViewById(R.id.llyt_time).getVisibility());

        // past the paper's allTime (600 s) the questionnaire is still being answered: no time-up prompt
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && Screens.texts(d.getWindow().getDecorView()).contains("考试时间已到，答题结束，确认交卷"));
        }
    }

    @Test
    public void theExamCentreListsThePharmacistPapersAndOneIsScoredByTheServer() {
        // the exam centre of the pharmacist hub's first tab (药学类)
        TrainYSMianActivity hub = TrainScreens.openCode(SignIn.Account.MANAGER, "zyys", TrainYSMianActivity.class);
        awaitText(hub, "抗菌药物合理使用");
        Screens.click(hub.findViewById(R.id.ll_exam));
        TrainYSExerciseActivity centre = TrainScreens.next(hub, TrainYSExerciseActivity.class);
        assertEquals("999992", centre.getIntent().getStringExtra("catId"));
        awaitText(centre, "药学专业知识（一）");
        ExpandableListView groups = centre.findViewById(R.id.elv);
        groups.expandGroup(0);
        awaitText(centre, "药学专业知识模拟卷");
        groups.performItemClick(null, 1, 0);
        TrainExamActivity exam = TrainScreens.next(centre, TrainExamActivity.class);
        assertEquals(3, exam.getIntent().getIntExtra("type", 0));

        TrainScreens.answer(exam, "处方药销售必须凭什么？", 1);   // right (25)
        TrainScreens.answer(exam, "以下哪些属于抗菌药物？", 0, 2); // right (25)
        TrainScreens.answer(exam, "降压药可以自行停药。", 0);     // wrong
        TextView score = exam.findViewById(R.id.tv_score);
        assertTrue(score.getText().toString(), waitUntil(() -> "得分：50分".equals(score.getText().toString())));
    }
}
