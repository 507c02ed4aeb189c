package com.brivalio.hdsec.train;

import static com.brivalio.hdsec.train.TrainScreens.awaitText;
import static com.brivalio.hdsec.train.TrainScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.bean.TrainNXExamBean;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.train2.TrainExamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import java.util.List;

import server.Request;

/** The training home, the two hubs and the material viewers against the stand-in server's materials. */
@RunWith(RobolectricTestRunner.class)
public class TrainMaterialsTest extends ServerTest {

    @Test
    public void homeListsTheLatestMaterialsAndOpensOneInTheCoursePage() throws Exception {
        SignIn.as(SignIn.Account.MANAGER);
        // nothing in the app starts the training home: it opens as its own screen
        TrainMainActivity home = Robolectric.buildActivity(TrainMainActivity.class).setup().get();
        List<String> texts = awaitText(home, "新品上市培训");
        // newest first: the company's own material of 12-13, then the one of 12-12
        assertTrue(texts.toString(), texts.indexOf("新品上市培训") < texts.indexOf("处方药销售规范"));
        assertTrue(texts.contains("类别：处方药"));

        RecyclerView rv = home.findViewById(R.id.rv);
        int before = server.requests().size();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Request read = TrainScreens.awaitRequest(server, "addReadNumByResourceId", before);
        assertEquals("M101", read.param("resourceId"));

        TrainMaterialActivity page = TrainScreens.next(home, TrainMaterialActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("viewMaterial?id=M101&userId=010&customerId=C0001"));
        String html = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("处方药须凭医师处方销售"));
        assertTrue(html, html.contains("阅读 19"));

        // the action bar collects the material and takes it back
        Screens.click(page.findViewById(R.id.tv_bage_collect));
        assertTrue(waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        Screens.click(page.findViewById(R.id.tv_bage_collect));
        assertTrue(waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast())));

        // its comments open with the material's title as the name its shares carry
        Screens.click(page.findViewById(R.id.tv_bage_comment));
        android.content.Intent comments = shadowOf(page).getNextStartedActivity();
        assertEquals(com.brivalio.hdsec.comment.CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(page.getIntent().getStringExtra("title"), comments.getStringExtra("sourceName"));
    }

    @Test
    public void theHomeFragmentListsTheLatestMaterialsAndItsTilesOpenTheHubs() {
        SignIn.as(SignIn.Account.MANAGER);
        // the fragment has no host in the app: the test hosts it
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TrainMainFragment()).commitNow();
        // the newest first, with its category
        assertTrue(awaitText(host, "新品上市培训").contains("类别：处方药"));
        Screens.click(host.findViewById(R.id.ll_qygp));
        Intent hub = shadowOf(host).getNextStartedActivity();
        assertEquals(TrainYSMianActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals(1, hub.getIntExtra("type", 0));
    }

    @Test
    public void recentUpdatesListTheCompanysAndTheSharedMaterialsAndOpenADocument() {
        TrainRecentActivity recent = TrainScreens.openCode(SignIn.Account.MANAGER, "jqgx", TrainRecentActivity.class);
        awaitText(recent, "新品上市培训");
        RecyclerView rv = recent.findViewById(R.id.rv);
        // the company's four materials, the pharmacist and school ones, and the load-more row
        assertEquals(10, rv.getAdapter().getItemCount());
        rv.scrollToPosition(7);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(7) != null);
        rv.findViewHolderForAdapterPosition(7).itemView.performClick();
        TrainDataDetailActivity document = TrainScreens.next(recent, TrainDataDetailActivity.class);
        assertEquals("updateStroe/train/attendance.pdf", document.getIntent().getStringExtra("content"));
        assertTrue(TrainScreens.texts(document).contains("员工考勤制度"));
    }

    @Test
    public void pharmacistHubListsTheMaterialsOfItsTab() {
        TrainYSMianActivity hub = TrainScreens.openCode(SignIn.Account.MANAGER, "zyys", TrainYSMianActivity.class);
        List<String> texts = awaitText(hub, "抗菌药物合理使用");
        assertTrue(texts.contains("药品管理法解读"));
        assertTrue(texts.contains("类别：药理学"));
        // the second tab (中药学类) holds its own material
        assertTrue(waitUntil(() -> TrainScreens.texts(hub).contains("常用中药饮片鉴别")));
    }

    @Test
    public void tappingThePharmacistHubsHeaderRowOutsideItsEntriesOpensNothing() {
        TrainYSMianActivity hub = TrainScreens.openCode(SignIn.Account.MANAGER, "zyys", TrainYSMianActivity.class);
        awaitText(hub, "药品管理法解读");
        ListView list = (ListView) hub.findViewById(R.id.viewpager).findViewById(R.id.lv_videos);
        list.performItemClick(null, 0, 0);
        assertNull(TrainScreens.started(hub));
        assertTrue(TrainScreens.texts(hub).contains("药品管理法解读"));
    }

    @Test
    public void thePharmacistHubsSignUpIconOpensTheOutsideSignUpPage() {
        TrainYSMianActivity hub = TrainScreens.openCode(SignIn.Account.MANAGER, "zyys", TrainYSMianActivity.class);
        Screens.click(hub.findViewById(R.id.iv_sign_up));
        TrainYsSignUpActivity signUp = TrainScreens.next(hub, TrainYsSignUpActivity.class);
        assertTrue(TrainScreens.texts(signUp).contains("示例学院"));
        String url = shadowOf((WebView) signUp.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://mp.weixin.qq.com/s/"));
    }

    @Test
    public void imageViewerShowsTheCoursewareImageThatTheCoursePageLinks() throws Exception {
        SignIn.as(SignIn.Account.MANAGER);
        Intent intent = new Intent().putExtra("id", "M101").putExtra("type", 0).putExtra("name", "处方药销售规范").putExtra("isPublished", "1");
        TrainMaterialActivity page = Robolectric.buildActivity(TrainMaterialActivity.class, intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        String html = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("webview\\.courseware\\('([^']+)'\\)").matcher(html);
        assertTrue(html, link.find());
        // what the page's link calls
        page.courseware(link.group(1));
        TrainDataImageActivity viewer = TrainScreens.next(page, TrainDataImageActivity.class);
        assertTrue(TrainScreens.texts(viewer).containsAll(List.of("课件详情", "处方药销售规范")));
        ImageView image = viewer.findViewById(R.id.img);
        // the server's 64x48 image, fitted to the view (the placeholder is square)
        assertTrue("the image from the server shows", waitUntil(() -> image.getDrawable() != null
                && image.getDrawable().getIntrinsicWidth() * 3 == image.getDrawable().getIntrinsicHeight() * 4));
    }

    @Test
    public void enterpriseHubListsTheCompanyMaterialsAndExamsAndHoldsBackAnUnstartedRewardMaterial() {
        TrainYSMianActivity hub = TrainScreens.openCode(SignIn.Account.MANAGER, "qynx", TrainYSMianActivity.class);
        awaitText(hub, "新品上市培训");
        ListView materials = (ListView) hub.findViewById(R.id.viewpager).findViewById(R.id.list_parent);
        assertEquals("the company's four materials", 4, materials.getAdapter().getCount());
        // exam P5 pays a red packet that the user has not claimed yet
        assertTrue(waitUntil(() -> hub.findViewById(R.id.iv_have_hb).getVisibility() == View.VISIBLE));

        // M104 (newest, first row) pays a red packet from 2027-06: the server refuses it before its start
        materials.performItemClick(null, 0, 0);
        assertTrue(waitUntil(() -> "培训未开始!".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(TrainScreens.started(hub));

        ViewPager pager = hub.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        ListView exams = (ListView) pager.getChildAt(1).findViewById(R.id.list_parent);
        assertTrue(waitUntil(() -> exams.getAdapter().getCount() == 3));
        assertEquals("处方审核岗位考试", ((TrainNXExamBean.DataEntity) exams.getAdapter().getItem(0)).name);
        // it counts for 2 credits
        List<String> row = Screens.texts(exams.getAdapter().getView(0, null, exams));
        assertTrue(row.toString(), row.contains("总学分：2分"));
    }

    @Test
    public void documentViewerDownloadsTheDocumentAfterAskingOnMobileDataAndOpensIt() throws Exception {
        TrainYSMianActivity hub = TrainScreens.openCode(SignIn.Account.MANAGER, "zyys", TrainYSMianActivity.class);
        awaitText(hub, "药品管理法解读");
        ListView list = (ListView) hub.findViewById(R.id.viewpager).findViewById(R.id.lv_videos);
        list.performItemClick(null, 2, 0);
        TrainDataDetailActivity viewer = TrainScreens.next(hub, TrainDataDetailActivity.class);

        // Robolectric's network is a mobile one: the viewer asks first; 继续查看 downloads
        TrainScreens.clickInDialog(R.id.cancel);
        TextView open = viewer.findViewById(R.id.tv_open_pdf);
        assertTrue(waitUntil(() -> "用其他应用打开".equals(open.getText().toString())));
        File file = new File(viewer.getFilesDir(), "hdsec/train_drug-law.pdf");
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("药品上市许可持有人制度"));

        Screens.click(open);
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.brivalio.hdsec.fileprovider/files/hdsec/train_drug-law.pdf", view.getData().toString());
    }

    @Test
    public void schoolMaterialsSortByReads() {
        TrainDataActivity school = TrainScreens.openCode(SignIn.Account.MANAGER, "hdxt", TrainDataActivity.class);
        List<String> byTime = awaitText(school, "顾客接待礼仪");
        assertTrue(byTime.indexOf("端架陈列要点") < byTime.indexOf("顾客接待礼仪"));
        assertTrue(byTime.contains("类别：陈列"));

        Screens.click(school.findViewById(R.id.tvSortByRead));
        assertTrue(waitUntil(() -> {
            List<String> t = TrainScreens.texts(school);
            return t.contains("端架陈列要点") && t.indexOf("顾客接待礼仪") < t.indexOf("端架陈列要点");
        }));
        assertTrue(TrainScreens.texts(school).contains("总浏览人次：210"));
    }

    @Test
    public void teachingCentreSearchListsTheTabsMaterialsByKeyword() {
        // the search of the pharmacist hub's first tab (药学类)
        TrainYSMianActivity hub = TrainScreens.openCode(SignIn.Account.MANAGER, "zyys", TrainYSMianActivity.class);
        awaitText(hub, "抗菌药物合理使用");
        Screens.click(hub.findViewById(R.id.ll_search));
        TrainYSSearchActivity search = TrainScreens.next(hub, TrainYSSearchActivity.class);
        assertTrue(awaitText(search, "抗菌药物合理使用").contains("药品管理法解读"));
        Request types = TrainScreens.awaitRequest(server, "listMaterialType", 0);
        assertEquals("999992", types.param("refCat"));

        EditText box = search.findViewById(R.id.et_search);
        box.setText("管理法");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.lv);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1));
        assertTrue(awaitText(search, "药品管理法解读").contains("类别：药事管理"));
    }

    @Test
    public void aRewardMaterialIsLikedReadForItsTimeAndItsAnswersPayTheRedPacketOnce() {
        TrainYSMianActivity hub = TrainScreens.openCode(SignIn.Account.MANAGER, "qynx", TrainYSMianActivity.class);
        awaitText(hub, "新品上市培训");
        ListView materials = (ListView) hub.findViewById(R.id.viewpager).findViewById(R.id.list_parent);
        materials.performItemClick(null, 2, 0);
        TrainNXInformationDetailActivity detail = TrainScreens.next(hub, TrainNXInformationDetailActivity.class);
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("viewMaterial?id=M102&userId=010"));

        // the page shows the counts; the learning timer starts once they are in, and its countdown moves
        TextView study = detail.findViewById(R.id.study_btn);
        String unstarted = study.getText().toString();
        assertTrue(unstarted, waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !unstarted.equals(study.getText().toString());
        }));
        TextView likes = detail.findViewById(R.id.tv_like_num);
        Screens.click(detail.findViewById(R.id.iv_like));
        assertTrue(waitUntil(() -> "赞（1）".equals(likes.getText().toString())));

        Screens.click(detail.findViewById(R.id.study_btn));
        assertNull("too quick: no quiz yet", TrainScreens.started(detail));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        Screens.click(detail.findViewById(R.id.study_btn));
        TrainExamActivity exam = TrainScreens.next(detail, TrainExamActivity.class);
        TrainScreens.answer(exam, "处方药销售必须凭什么？", 1);   // right
        TrainScreens.answer(exam, "降压药可以自行停药。", 0);     // wrong: half of the 10 yuan
        TextView sum = exam.findViewById(R.id.tv_hb_sum);
        assertTrue(waitUntil(() -> "5.00".equals(sum.getText().toString())));

        TrainExamActivity again = Robolectric.buildActivity(TrainExamActivity.class, exam.getIntent()).setup().get();
        TrainScreens.answer(again, "处方药销售必须凭什么？", 1);
        TrainScreens.answer(again, "降压药可以自行停药。", 1);
        assertTrue(waitUntil(() -> "您已领取过该红包".equals(ShadowToast.getTextOfLatestToast())));
    }
}
