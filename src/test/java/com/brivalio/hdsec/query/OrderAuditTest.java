package com.brivalio.hdsec.query;

import static com.brivalio.hdsec.query.QueryScreens.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.orderAuditing.OrderAuditingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mobile order audit: the H5 page opens with the user token the server issued for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class OrderAuditTest extends ServerTest {

    @Test
    public void theAuditPageOpensWithTheServersTokenForTheUser() {
        QueryScreens.login("R1");
        App.getInstance().userToken = null;
        OrderAuditingActivity audit = QueryScreens.open(OrderAuditingActivity.class, new Intent());
        WebView page = audit.findViewById(R.id.webview);
        assertTrue(waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null && shadowOf(page).getLastLoadedUrl().contains("sd-h5")));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://app-server.example/sd-h5/#/home?"));
        assertTrue(url, App.getInstance().userToken != null && url.contains("token=" + App.getInstance().userToken));
        assertTrue(url, url.contains("userId=U1") && url.contains("companyId=C100"));
    }
}
