/*
 * Checks the pharmacist's signature screen against the served "signs" object, which maps a
 * pharmacist id to the address of that pharmacist's signature picture. The first test opens the
 * signature from the Me tab, goes to the pad and saves, then waits for the entry of pharmacist 101
 * to change and reads the new picture back. The second removes that entry to see the screen's
 * no-signature dialog, and puts it back in a finally block so later tests find it.
 */
package com.brivalio.hdsec.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.me.MeTab;
import com.brivalio.hdsec.start.Screens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

/** The pharmacist's signature: drawing and saving one (type 0), and the "my signature" screen (type 1) when none is saved. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionSignatureTest extends ServerTest {

    private static JsonObject signs() throws Exception {
        // Read afresh on each call, so a waiting loop sees the server's latest value.
        return server.data().file("prescription").getAsJsonObject("signs");
    }

    @Test
    public void aSavedSignatureIsUploadedAndBecomesThePharmacistsSignature() throws Exception {
        // the Me tab's 处方签名 shows my signature, whose 修改 opens the pad
        Activity mine = MeTab.open(SignIn.as(SignIn.Account.PHARMACIST), "处方签名");
        // The title's menu text opens the signing pad.
        Screens.click(mine.findViewById(R.id.title_menu_tv));
        PrescriptionSignatureActivity screen = (PrescriptionSignatureActivity) MeTab.start(shadowOf(mine).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(Screens.onScreen(screen.findViewById(R.id.llyt_content)));
        assertTrue(Screens.onScreen(screen.findViewById(R.id.btn_save)));
        // Kept so the wait below can tell when the server has stored a new address.
        String before = signs().get("101").getAsString();
        Screens.click(screen.findViewById(R.id.btn_save));

        // Polls up to 15 seconds for the entry to change; a failed read counts as not changed yet.
        assertTrue(Screens.waitUntil(() -> {
            try {
                return !before.equals(signs().get("101").getAsString());
            } catch (Exception e) {
                return false;
            }
        }, 15000));
        assertEquals("保存成功", Screens.awaitToast(5000));
        try (InputStream png = new URL(signs().get("101").getAsString()).openStream()) {
            byte[] head = png.readNBytes(4);
            // Every PNG file begins with the byte 0x89 and then 'P','N','G', so its second byte is
            // 'P'.
            assertEquals("the served signature is the saved PNG", 'P', head[1]);
        }
    }

    @Test
    public void mySignatureScreenOffersToSignWhenNoneIsSaved() throws Exception {
        String saved = signs().get("101").getAsString();
        // With no entry for pharmacist 101, opening the signature from the Me tab stays on the
        // signature screen.
        signs().remove("101");
        try {
            assertEquals(PrescriptionSignatureActivity.class, MeTab.open(SignIn.as(SignIn.Account.PHARMACIST), "处方签名").getClass());
            assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
            assertEquals("没有签名图片", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        } finally {
            // Restores the saved address even when an assertion fails, since the served data
            // outlives this test.
            signs().addProperty("101", saved);
        }
    }
}
