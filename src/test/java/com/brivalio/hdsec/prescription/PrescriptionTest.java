package com.brivalio.hdsec.prescription;

import static org.junit.Assert.assertEquals;
import static com.brivalio.hdsec.start.Screens.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;


import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Prescription records of the store and the pharmacist's pending audits, opened as the workbench codes cfpz/cfsh open them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class PrescriptionTest extends ServerTest {

    static JsonObject prescription(String presId) throws Exception {
        for (JsonElement e : server.data().file("prescription").getAsJsonArray("prescriptions")) {
            if (e.getAsJsonObject().get("presId").getAsString().equals(presId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The store user's records (workbench 处方拍照, cfpz) or the pharmacist's pending audits (处方审核, cfsh), after their login. */
    static Activity openThroughNavigator(boolean records) {
        Activity screen = SignIn.openCode(SignIn.as(records ? SignIn.Account.CLERK : SignIn.Account.PHARMACIST), records ? "cfpz" : "cfsh");
        assertTrue("refused: " + texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()), screen != null);
        return screen;
    }

    @Test
    public void theStoresRecordsShowNewestFirstWithTheirState() {
        Activity screen = openThroughNavigator(true);
        assertEquals(PrescriptionRecordActivity.class, screen.getClass());
        View rv = screen.findViewById(com.brivalio.hdsec.R.id.rv);
        assertTrue(Screens.waitUntil(() -> texts(rv).contains("刘先生"), 10000));
        List<String> shown = texts(rv);
        assertTrue(shown.toString(), shown.indexOf("孙女士") < shown.indexOf("刘先生"));
        assertTrue(shown.containsAll(List.of("CF202612020002", "未审核", "已审核")));
    }

    @Test
    public void thePharmacistSeesOneTabPerAuditorWithItsPendingPrescriptions() {
        Activity screen = openThroughNavigator(false);
        assertEquals(PrescriptionListActivity.class, screen.getClass());
        assertTrue(Screens.waitUntil(() -> texts(screen.getWindow().getDecorView()).contains("孙女士"), 10000));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("吴芳", "周伟", "CF202612020002")));
        assertFalse("an audited one is not pending", shown.contains("刘先生"));
    }

    @Test
    public void theStoresRecordsAreItsCompanysOnly() {
        View rv = openThroughNavigator(true).findViewById(com.brivalio.hdsec.R.id.rv);
        assertTrue(Screens.waitUntil(() -> texts(rv).contains("刘先生"), 10000));
        assertFalse("康宁医药连锁's record at its store 1001", texts(rv).contains("马先生"));
    }

    @Test
    public void thePharmacistsPendingAuditsAreItsCompanysOnly() {
        Activity screen = openThroughNavigator(false);
        assertTrue(Screens.waitUntil(() -> texts(screen.getWindow().getDecorView()).contains("孙女士"), 10000));
        assertFalse(texts(screen.getWindow().getDecorView()).contains("马先生"));
    }

    @Test
    public void aClerkIsRefusedTheAudits() {
        assertEquals(null, SignIn.openCode(SignIn.as(SignIn.Account.CLERK), "cfsh"));
        assertTrue(Screens.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("抱歉，您的账号没有开通此功能的权限，请联系企业管理员"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theErpOrderOfAnApprovedPrescriptionConfirmsIt() throws Exception {
        Activity screen = openThroughNavigator(true);
        androidx.recyclerview.widget.RecyclerView rv = screen.findViewById(com.brivalio.hdsec.R.id.rv);
        assertTrue(Screens.waitUntil(() -> texts(rv).contains("已审核"), 10000));
        View approvedRow = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains("刘先生")) {
                approvedRow = rv.getChildAt(i);
            }
        }
        Screens.click(approvedRow.findViewById(com.brivalio.hdsec.R.id.btn_auditing));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.robolectric.shadows.ShadowToast.reset();
        Screens.click(dialog.findViewById(com.brivalio.hdsec.R.id.btn_submit));
        assertEquals("请填写信息后再确定！", Screens.awaitToast(5000));

        // the empty 单号 field stands in the window with room for the order number typed into it
        android.widget.EditText billNo = dialog.findViewById(com.brivalio.hdsec.R.id.et_billno);
        Screens.tap(billNo);
        assertTrue(Screens.inWindow(billNo));
        int room = billNo.getWidth() - billNo.getTotalPaddingLeft() - billNo.getTotalPaddingRight();
        assertTrue(room + " px", room >= billNo.getPaint().measureText("XS88001"));
        billNo.setText("XS88001");
        assertTrue(billNo.hasFocus() && Screens.inWindow(billNo));
        ((android.widget.TextView) dialog.findViewById(com.brivalio.hdsec.R.id.tvOrderTime)).setText("2026-12-01 11:00:00");
        Screens.click(dialog.findViewById(com.brivalio.hdsec.R.id.btn_submit));
        assertTrue(Screens.waitUntil(() -> texts(rv).contains("已确认"), 10000));
        JsonObject p = prescription("1001");
        assertEquals("2", p.get("status").getAsString());
        assertEquals("XS88001", p.get("orderNo").getAsString());
        p.addProperty("status", "1");
    }

    @Test
    public void thePharmacistsHistoryListsWhatTheyAudited() {
        Activity pending = openThroughNavigator(false);
        Screens.click(pending.findViewById(com.brivalio.hdsec.R.id.title_menu));
        Intent next = shadowOf(pending).getNextStartedActivity();
        Activity history = Robolectric.buildActivity(PrescriptionRecordActivity.class, next).setup().get();
        View rv = history.findViewById(com.brivalio.hdsec.R.id.rv);
        assertTrue(Screens.waitUntil(() -> texts(rv).contains("刘先生"), 10000));
        assertFalse("a pending one is not in the history", texts(rv).contains("孙女士"));
    }

    /** A record's detail, and the barcode of its prescription number (read back with ZXing). */
    @Test
    public void theBarcodeOfARecordsPrescriptionNumberReadsAsThatNumber() throws Exception {
        Activity screen = openThroughNavigator(true);
        androidx.recyclerview.widget.RecyclerView rv = screen.findViewById(com.brivalio.hdsec.R.id.rv);
        assertTrue(Screens.waitUntil(() -> texts(rv).contains("孙女士"), 10000));
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains("孙女士")) {
                Screens.click(rv.getChildAt(i));
            }
        }
        Activity detail = Robolectric.buildActivity(PrescriptionDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertTrue(Screens.waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("XS1002"), 10000));
        Screens.click(detail.findViewById(com.brivalio.hdsec.R.id.llyt_presno));

        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("CF202612020002", next.getStringExtra("code"));
        Activity barcode = Robolectric.buildActivity(PrescriptionBarcodeActivity.class, next).setup().get();
        android.widget.ImageView iv = barcode.findViewById(com.brivalio.hdsec.R.id.iv);
        assertTrue(Screens.waitUntil(() -> iv.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 10000));
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) iv.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        com.google.zxing.BinaryBitmap image = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("CF202612020002", new com.google.zxing.MultiFormatReader().decode(image).getText());
    }
}
