package com.brivalio.hdsec.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's web pages that the Me tab and 设置 open in MainActivity. Robolectric's web view runs no script: Back's
 * "javascript:X.back()" is run here against the page the server sent, calling the app's interface as the page does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeWebPagesTest extends ServerTest {

    private static String page(Activity web) throws Exception {
        return new String(new URL(web.getIntent().getStringExtra("url")).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Back on the page: what the app loads into the page for it runs there (the page's X.back() and its calls). */
    private static boolean leftByBack(Activity opened) throws Exception {
        MainActivity web = (MainActivity) opened;
        assertTrue(Screens.waitUntil(() -> shadowOf(web.webView).getLastLoadedUrl() != null, 10000));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Matcher call = Pattern.compile("^javascript:\\s*(\\w+)\\.back\\(\\)$").matcher(String.valueOf(shadowOf(web.webView).getLastLoadedUrl()));
        if (call.find()) {
            Matcher def = Pattern.compile("var " + call.group(1) + " = \\{back: function \\(\\) \\{(.*?)\\}\\};").matcher(page(web));
            Object app = shadowOf(web.webView).getJavascriptInterface("webview");
            for (Matcher m = Pattern.compile("webview\\.(\\w+)\\(\\)").matcher(def.find() ? def.group(1) : ""); m.find(); ) {
                app.getClass().getMethod(m.group(1)).invoke(app);
            }
        }
        return web.isFinishing();
    }

    @Test
    public void backLeavesTheWebPages() throws Exception {
        com.brivalio.main.HomeActivity home = SignIn.as(SignIn.Account.MANAGER);
        for (String label : new String[] {"关于小蜜", "帮助中心", "分享小蜜", "意见反馈"}) {
            assertTrue(label, leftByBack(MeTab.open(home, label)));
        }
        Activity settings = MeTab.open(home, R.id.iv_menu);
        Screens.tap(settings.findViewById(R.id.ll_me_pwd));
        assertTrue("修改密码", leftByBack(MeTab.start(shadowOf(settings).getNextStartedActivity())));
    }

    /** A link on a page: the app's own page opens in the page, another site's in the browser, away from the app's interface. */
    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() throws Exception {
        MainActivity web = (MainActivity) MeTab.open(SignIn.as(SignIn.Account.MANAGER), "帮助中心");
        assertTrue(Screens.waitUntil(() -> shadowOf(web.webView).getLastLoadedUrl() != null, 10000));
        String own = web.getIntent().getStringExtra("url").replace("helpFaq.html", "aboutHdsec.html");
        String other = "http://www.example.com/news.html";
        assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, own));
        assertEquals(own, shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, other));
        assertEquals(own, shadowOf(web.webView).getLastLoadedUrl());
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(other, browser.getDataString());
    }

    /** 意见反馈: its text field and 提交, which posts the text where its script posts it; the server keeps it, an empty one is refused. */
    @Test
    public void aFeedbackTextReachesTheServer() throws Exception {
        Activity web = MeTab.open(SignIn.as(SignIn.Account.MANAGER), "意见反馈");
        String html = page(web);
        assertTrue(html, html.contains("<textarea id=\"content\""));
        Matcher post = Pattern.compile("x\\.open\\('POST', '([^']+)'").matcher(html);
        assertTrue(post.find());
        assertEquals(false, submit((MainActivity) web, post.group(1), "  ").get("result").getAsBoolean());
        assertEquals(true, submit((MainActivity) web, post.group(1), "希望商品速查能按批号搜索").get("result").getAsBoolean());
        JsonObject kept = server.data().file("home").getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("希望商品速查能按批号搜索", kept.get("content").getAsString());
        assertEquals("010", kept.get("userId").getAsString());
    }

    /** What the page's 提交 sends: the user's company and id as the app's interface gives them, and the text. */
    private static JsonObject submit(MainActivity app, String url, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String body = "customerId=" + URLEncoder.encode(app.getLocalStorage("key_customerid"), "UTF-8")
                + "&userId=" + URLEncoder.encode(app.getLocalStorage("key_userid"), "UTF-8")
                + "&content=" + URLEncoder.encode(text, "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
