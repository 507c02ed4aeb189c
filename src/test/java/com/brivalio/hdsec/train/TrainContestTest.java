/*
 * Tests two training flows against the server ServerTest provides, signed in as the manager
 * account. The contest flow goes from the list to the contest page, then the answer sheet, hand-in
 * and the review of answers. Each next screen is built from the intent the previous one started,
 * using TrainScreens.next. The return to earlier screens is played by feeding them an activity
 * result through their shadows. The enrolment flow checks the training note, the form's own checks
 * and a refusal of a second enrolment with the same id card. Expected texts, points and ids come
 * from the server's data.
 */
package com.brivalio.hdsec.train;

import static com.brivalio.hdsec.train.TrainScreens.awaitText;
import static com.brivalio.hdsec.train.TrainScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Request;

/** The knowledge contest (its list, page, answers and points) and the enrolment in a training, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TrainContestTest extends ServerTest {

    @Test
    public void aContestIsTakenOnceAndItsAccuracyWinsItsShareOfThePoints() {
        // Signing in comes before any screen is built, since the contest requests carry the
        // signed-in account.
        SignIn.as(SignIn.Account.MANAGER);
        // nothing in the app starts the contests: the list opens as its own screen
        ZhiShiJingSaiMainActivity contests = Robolectric.buildActivity(ZhiShiJingSaiMainActivity.class).setup().get();
        // awaitText waits until the text is visible and returns all visible texts.
        List<String> texts = awaitText(contests, "安全用药知识竞赛");
        // The list holds one open contest and one that has ended and was not taken.
        assertTrue(texts.toString(), texts.containsAll(List.of("马上参加", "截止时间:2027.12.31", "最高获得80积分",
                "冬季养生知识竞赛", "未参加", "竞赛已结束")));

        ListView list = contests.findViewById(R.id.list_view);
        // Position 0 is the open contest; performItemClick calls the list's item click listener as
        // a tap would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ZLoadUrlActivity page = TrainScreens.next(contests, ZLoadUrlActivity.class);
        // the first view of the contest gives the points for taking part
        assertTrue(waitUntil(() -> ShadowToast.showedToast("成功参加\n恭喜获得5积分")));
        // The page fills the web view with loadDataWithBaseURL, and the shadow keeps the last data
        // passed.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("全部答对可得80积分"));
        TextView start = page.findViewById(R.id.start);
        assertEquals("开始答题", start.getText().toString());

        Screens.click(start);
        ZStartAnswerActivity answer = TrainScreens.next(page, ZStartAnswerActivity.class);
        ListView questions = answer.findViewById(R.id.list_view);
        assertTrue(waitUntil(() -> questions.getAdapter().getCount() == 2));
        // A null convertView makes the adapter build a fresh row. Child 0 is the title and child 1
        // holds the options, as option() expects.
        ViewGroup first = (ViewGroup) questions.getAdapter().getView(0, null, questions);
        assertEquals("1阿司匹林属于哪类药物？", ((TextView) first.getChildAt(0)).getText().toString());
        // single choice: the second pick replaces the first
        option(first, 0).performClick();
        option(first, 1).performClick();

        // Question 2 is still unanswered, so the sheet refuses to hand in.
        Screens.click(answer.findViewById(R.id.submit_top_layout));
        assertTrue(waitUntil(() -> "有题目未答，无法交卷".equals(ShadowToast.getTextOfLatestToast())));
        // multiple choice: only one of the two right options
        option((ViewGroup) questions.getAdapter().getView(1, null, questions), 0).performClick();
        // Requests before this count are skipped, so the refused attempt and earlier calls cannot
        // match.
        int before = server.requests().size();
        Screens.click(answer.findViewById(R.id.submit_top_layout));
        Request handIn = TrainScreens.awaitRequest(server, "message/handInPaper", before);
        // The single-choice question goes in as B alone, not A and B.
        assertTrue(handIn.param("handInStr"), handIn.param("handInStr").contains("\"question_option_ids\":\"B\""));
        assertTrue(waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("交卷成功")));
        // One of the two questions counts as right, which gives 50%, and 50% of the 80 points is
        // 40; the multiple-choice question with only one right option picked is the one that
        // fails.
        assertEquals("交卷成功 \n 正确率 50%\n 恭喜获得40积分", ShadowToast.getTextOfLatestToast());
        // After a successful hand-in, the sheet finishes itself.
        assertTrue(answer.isFinishing());

        // back on the contest page and the list: handed in, the answers to look at
        shadowOf(page).receiveResult(new Intent(page, ZStartAnswerActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(waitUntil(() -> "查看答案".equals(start.getText().toString())));
        // The list gets the same kind of result, so it reloads and marks the contest as taken.
        shadowOf(contests).receiveResult(new Intent(contests, ZLoadUrlActivity.class), Activity.RESULT_CANCELED, null);
        awaitText(contests, "已参加");
        // Once handed in, the same button opens the answer sheet in review mode.
        Screens.click(start);
        ZStartAnswerActivity review = TrainScreens.next(page, ZStartAnswerActivity.class);
        ListView reviewed = review.findViewById(R.id.list_view);
        assertTrue(waitUntil(() -> reviewed.getAdapter().getCount() == 2));
        assertTrue(Screens.texts(reviewed.getAdapter().getView(1, null, reviewed)).contains("答案：A阿莫西林，B硝苯地平"));
        // In review, the hand-in bar is hidden, so answers cannot be sent again.
        assertEquals(View.GONE, review.findViewById(R.id.submit_top_layout).getVisibility());
    }

    /** The option row at position k of a question's view (title, then the options). */
    private static View option(ViewGroup question, int k) {
        // Assumes the view layout that getView builds: the options group is child 1.
        return ((ViewGroup) question.getChildAt(1)).getChildAt(k);
    }

    @Test
    public void anEnrolmentShowsTheTrainingsNoteAndIsKeptOncePerIdCard() {
        SignIn.as(SignIn.Account.MANAGER);
        // nothing in the app starts the enrolment: it opens with the training it reads
        Intent intent = new Intent().putExtra("source_id", "TR1").putExtra("source_name", "执业药师考前培训班");
        TrainRegistrationActivity form = Robolectric.buildActivity(TrainRegistrationActivity.class, intent).setup().get();
        // the training's note has come once the loading dialog is gone
        assertTrue(waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        Screens.click(form.findViewById(R.id.know_tv));
        RegistrationKnowActivity note = TrainScreens.next(form, RegistrationKnowActivity.class);
        awaitText(note, "报名后客服将在三个工作日内联系您，请保持电话畅通。");

        // With every field empty, the name is checked first, so its message is the one shown.
        Screens.click(form.findViewById(R.id.submit));
        assertTrue(waitUntil(() -> ShadowToast.showedToast("请填写姓名")));
        ((EditText) form.findViewById(R.id.name_edit)).setText("王店长");
        ((EditText) form.findViewById(R.id.phone_edit)).setText("13800138000");
        ((EditText) form.findViewById(R.id.idcard_edit)).setText("440101199001011234");
        Screens.click(form.findViewById(R.id.submit));
        assertTrue(waitUntil(() -> "报名成功请等待客服联系您".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(form.isFinishing());
        // Searching from index 0 finds any submitEnroll request in the log. customer_id C0001
        // comes from the signed-in account, not from the form.
        Request enrol = TrainScreens.awaitRequest(server, "submitEnroll", 0);
        assertEquals("C0001", enrol.param("customer_id"));

        // A new form with the same intent and the same id card as the enrolment already accepted.
        TrainRegistrationActivity again = Robolectric.buildActivity(TrainRegistrationActivity.class, intent).setup().get();
        ((EditText) again.findViewById(R.id.name_edit)).setText("王店长");
        ((EditText) again.findViewById(R.id.phone_edit)).setText("13800138000");
        ((EditText) again.findViewById(R.id.idcard_edit)).setText("440101199001011234");
        Screens.click(again.findViewById(R.id.submit));
        // The server refuses the second enrolment, and its message is shown as a toast.
        assertTrue(waitUntil(() -> "您已报名该培训".equals(ShadowToast.getTextOfLatestToast())));
    }
}
