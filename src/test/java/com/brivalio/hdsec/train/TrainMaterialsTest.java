package com.brivalio.hdsec.train;

import static com.brivalio.hdsec.train.TrainScreens.awaitText;
import static com.brivalio.hdsec.train.TrainScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Request;
import server.StubServer;

/** The training home, the two hubs and the material viewers against the stand-in server's materials. */
@RunWith(RobolectricTestRunner.class)
public class TrainMaterialsTest {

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

    @Test
    public void homeListsTheLatestMaterialsAndOpensOneInTheCoursePage() throws Exception {
        TrainMainActivity home = Robolectric.buildActivity(TrainMainActivity.class).setup().get();
        List<String> texts = awaitText(home, "新品上市培训");
        // newest first: the company's own material of 12-13, then the one of 12-12
        assertTrue(texts.toString(), texts.indexOf("新品上市培训") < texts.indexOf("处方药销售规范"));
        assertTrue(texts.contains("类别：处方药"));

        RecyclerView rv = home.findViewById(R.id.rv);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Request read = server.awaitRequest("addReadNumByResourceId", 5000);
        assertEquals("M101", read.param("resourceId"));

        TrainMaterialActivity page = TrainScreens.next(home, TrainMaterialActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("viewMaterial?id=M101&userId=MU10001&customerId=C0001"));
        String html = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("处方药须凭医师处方销售"));
        assertTrue(html, html.contains("阅读 19"));
    }

    @Test
    public void pharmacistHubListsTheMaterialsOfItsTab() {
        Intent intent = new Intent().putExtra("type", 0);
        TrainYSMianActivity hub = Robolectric.buildActivity(TrainYSMianActivity.class, intent).setup().get();
        List<String> texts = awaitText(hub, "抗菌药物合理使用");
        assertTrue(texts.contains("药品管理法解读"));
        assertTrue(texts.contains("类别：药理学"));
        // the second tab (中药学类) holds its own material
        assertTrue(waitUntil(() -> TrainScreens.texts(hub).contains("常用中药饮片鉴别")));
    }
}
