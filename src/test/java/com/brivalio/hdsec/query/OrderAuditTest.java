/*
 * Signs in as the manager, opens Home's function code "ydsd" and requires it to land on
 * OrderAuditingActivity. The test then reads the URL its WebView last loaded. Because the load
 * happens asynchronously on the main looper, it polls for that URL before checking the base
 * address, the token App holds after sign-in, and the user and company ids.
 */
package com.brivalio.hdsec.query;

import static com.brivalio.hdsec.query.QueryScreens.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.orderAuditing.OrderAuditingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mobile order audit (Home's 移动审单): the H5 page opens with the user token the server issued for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class OrderAuditTest extends ServerTest {

    @Test
    public void theAuditPageOpensWithTheServersTokenForTheUser() {
        Activity audit = SignIn.openCode(SignIn.as(SignIn.Account.MANAGER), "ydsd");
        assertTrue("the manager reaches the order audit: " + audit, audit instanceof OrderAuditingActivity);
        WebView page = audit.findViewById(R.id.webview);
        // A null URL or one without "sd-h5" keeps the poll going, up to the 15000 limit
        // QueryScreens passes to Screens.waitUntil.
        assertTrue(waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null && shadowOf(page).getLastLoadedUrl().contains("sd-h5")));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://app-server.example/sd-h5/#/home?"));
        // A null userToken fails here instead of letting the URL match "token=null".
        assertTrue(url, App.getInstance().userToken != null && url.contains("token=" + App.getInstance().userToken));
        assertTrue(url, url.contains("userId=010") && url.contains("companyId=C0001"));
    }
}
