package com.brivalio.hdsec.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.me.SignedInTest;
import com.brivalio.hdsec.start.Screens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The pharmacist's audit from the detail screen, opened as a pending-audit row opens it (face check and fingerprint off). */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionAuditTest extends SignedInTest {

    private static PrescriptionDetailActivity openPending(String presId, String cfNo) {
        ArrayList<String> ids = new ArrayList<>(List.of(presId));
        ArrayList<String> cfNos = new ArrayList<>(List.of(cfNo));
        Intent intent = new Intent().putExtra("fromAuditing", true).putExtra("isHistory", false).putExtra("id", presId)
                .putExtra("ids", ids).putExtra("cfNo", cfNo).putExtra("cfNos", cfNos).putExtra("curPosition", 0).putExtra("applyType", "0");
        PrescriptionDetailActivity screen = Robolectric.buildActivity(PrescriptionDetailActivity.class, intent).setup().get();
        assertTrue(Screens.waitUntil(() -> Screens.texts(screen.getWindow().getDecorView()).contains(cfNo.equals("ERP000003") ? "钱先生" : "吴女士"), 10000));
        return screen;
    }

    /** Answers "是" in the confirmation dialog. */
    private static void confirm() {
        assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.click(dialog.findViewById(R.id.cancel));
    }

    @Test
    public void aRejectedPrescriptionLeavesThePendingListWithItsResult() throws Exception {
        PrescriptionDetailActivity screen = openPending("1003", "ERP000003");
        Screens.click(screen.findViewById(R.id.btn_no));
        assertEquals("请输入药师意见", Screens.awaitToast(10000));

        ((EditText) screen.findViewById(R.id.et_msg)).setText("处方信息不全，请补充");
        Screens.click(screen.findViewById(R.id.btn_no));
        confirm();
        assertTrue(Screens.waitUntil(screen::isFinishing, 10000));

        JsonObject p = PrescriptionTest.prescription("1003");
        assertEquals("3", p.get("status").getAsString());
        assertEquals("处方信息不全，请补充", p.get("auditorSuggestion").getAsString());
        assertEquals("王药师", p.get("auditorName").getAsString());
    }

    @Test
    public void anApprovalStampsTheSavedSignatureAndLeavesThePendingList() throws Exception {
        PrescriptionDetailActivity screen = openPending("1004", "ERP000004");
        ((EditText) screen.findViewById(R.id.et_msg)).setText("同意开方，处方合规");
        Screens.click(screen.findViewById(R.id.btn_yes));
        confirm();

        assertTrue(Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        Intent stamp = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrescriptionGenerateActivity.class.getName(), stamp.getComponent().getClassName());
        assertEquals(server.data().file("prescription").getAsJsonObject("signs").get("101").getAsString(), stamp.getStringExtra("signPic"));
        assertEquals("http://upload.example:8080/rx/1004.png", stamp.getStringExtra("presPic"));

        PrescriptionGenerateActivity stamping = Robolectric.buildActivity(PrescriptionGenerateActivity.class, stamp).setup().get();
        File sign = new File(stamping.getFilesDir(), "hdsec/signture.png");
        assertTrue("the signature is fetched to stamp it", Screens.waitUntil(() -> sign.length() > 0, 10000));
        Screens.click(stamping.findViewById(R.id.confirm_btn));
        assertEquals("审核成功！", Screens.awaitToast(15000));
        assertTrue(stamping.isFinishing());

        JsonObject p = PrescriptionTest.prescription("1004");
        assertEquals("1", p.get("status").getAsString());
        assertEquals("同意开方，处方合规", p.get("auditorSuggestion").getAsString());
        try (InputStream png = new URL("http://upload.example:8080/" + p.get("auditedPic").getAsString()).openStream()) {
            assertEquals("the stamped prescription is served as a PNG", 'P', png.readNBytes(4)[1]);
        }
    }
}
