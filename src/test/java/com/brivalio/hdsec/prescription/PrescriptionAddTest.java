package com.brivalio.hdsec.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.util.ImageFileHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/** Adding a prescription from the records screen's camera button: photo, bill number, customer data, upload, submit. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionAddTest extends ServerTest {

    private static void cameraReturnsAPhoto(PrescriptionAddActivity screen) throws Exception {
        cameraReturns(screen, Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
    }

    /** The camera hands back the photo it took into ImageFileHelper.tempFile. */
    static void cameraReturns(PrescriptionAddActivity screen, Bitmap taken) throws Exception {
        File photo = new File(screen.getFilesDir(), "rx-photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            taken.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageFileHelper.tempFile = photo;
        Method result = PrescriptionAddActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(screen, ImageFileHelper.captureRequestCode, Activity.RESULT_OK, null);
    }

    private static PrescriptionAddActivity openAndGoToCustomerData() throws Exception {
        return openAndGoToCustomerData(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
    }

    /** The store user's records (workbench cfpz), then its camera button: the photo taken, the customer's page. */
    static PrescriptionAddActivity openAndGoToCustomerData(Bitmap photo) throws Exception {
        Activity records = PrescriptionTest.openThroughNavigator(true);
        Screens.click(records.findViewById(R.id.btn_camera));
        PrescriptionAddActivity screen = Robolectric.buildActivity(PrescriptionAddActivity.class,
                org.robolectric.Shadows.shadowOf(records).getNextStartedActivity()).setup().get();
        Spinner types = screen.findViewById(R.id.spinner);
        assertTrue(Screens.waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2, 10000));
        Screens.click(screen.findViewById(R.id.btn_next));
        assertEquals("请输入外部处方单号", Screens.awaitToast(5000));

        ((EditText) screen.findViewById(R.id.et_billno)).setText("XS2001");
        ShadowToast.reset();
        Screens.click(screen.findViewById(R.id.btn_next));
        assertEquals("请先上传照片", Screens.awaitToast(5000));

        cameraReturns(screen, photo);
        Screens.click(screen.findViewById(R.id.btn_next));
        assertTrue(screen.findViewById(R.id.et_name).isShown());
        return screen;
    }

    @Test
    public void aSubmittedPrescriptionShowsInTheRecordsAndInThePharmacistsPendingAudits() throws Exception {
        PrescriptionAddActivity screen = openAndGoToCustomerData();
        ((EditText) screen.findViewById(R.id.et_name)).setText("郑先生");
        ((EditText) screen.findViewById(R.id.et_age)).setText("52");
        Screens.click(screen.findViewById(R.id.btn_submit));

        JsonObject[] stored = new JsonObject[1];
        assertTrue("submitted with the uploaded photo", Screens.waitUntil(() -> {
            try {
                for (JsonElement e : server.data().file("prescription").getAsJsonArray("prescriptions")) {
                    if ("XS2001".equals(e.getAsJsonObject().get("outPresNo").getAsString())) {
                        stored[0] = e.getAsJsonObject();
                    }
                }
            } catch (Exception ex) {
                return false;
            }
            return stored[0] != null;
        }, 20000));
        assertEquals("郑先生", stored[0].get("buyer").getAsString());
        assertEquals("0", stored[0].get("status").getAsString());
        assertEquals("101", stored[0].get("defaultAuditor").getAsString());
        try (java.io.InputStream photo = new java.net.URL(stored[0].get("pic1").getAsString()).openStream()) {
            assertTrue("the photo is uploaded under the submitted key", photo.readAllBytes().length > 0);
        }

        Activity records = Robolectric.buildActivity(PrescriptionRecordActivity.class).setup().get();
        assertTrue(Screens.waitUntil(() -> Screens.texts(records.findViewById(R.id.rv)).contains("郑先生"), 10000));
        Activity pending = PrescriptionTest.openThroughNavigator(false);
        assertTrue(Screens.waitUntil(() -> Screens.texts(pending.getWindow().getDecorView()).contains("郑先生"), 10000));
    }

    @Test
    public void aPrescriptionSubmittedFromTheAppIsApprovedWithItsPhotoStamped() throws Exception {
        PrescriptionAddActivity screen = openAndGoToCustomerData();
        ((EditText) screen.findViewById(R.id.et_name)).setText("冯女士");
        ((EditText) screen.findViewById(R.id.et_age)).setText("47");
        Screens.click(screen.findViewById(R.id.btn_submit));
        JsonObject[] stored = new JsonObject[1];
        assertTrue(Screens.waitUntil(() -> {
            try {
                for (JsonElement e : server.data().file("prescription").getAsJsonArray("prescriptions")) {
                    stored[0] = "冯女士".equals(e.getAsJsonObject().get("buyer").getAsString()) ? e.getAsJsonObject() : stored[0];
                }
            } catch (Exception ex) {
                return false;
            }
            return stored[0] != null;
        }, 20000));

        PrescriptionDetailActivity detail = PrescriptionAuditTest.openPending(stored[0].get("presId").getAsString(),
                stored[0].get("cfNo").getAsString(), "冯女士").get();
        ((EditText) detail.findViewById(R.id.et_msg)).setText("同意开方");
        Screens.click(detail.findViewById(R.id.btn_yes));
        PrescriptionAuditTest.confirm();
        assertTrue(Screens.waitUntil(() -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null, 10000));
        // the stamping screen loads the uploaded photo from its address, then stamps it
        PrescriptionGenerateActivity stamping = Robolectric.buildActivity(PrescriptionGenerateActivity.class,
                org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        File sign = new File(stamping.getFilesDir(), "hdsec/signture.png");
        assertTrue(Screens.waitUntil(() -> sign.length() > 0, 10000));
        ShadowToast.reset();
        Screens.click(stamping.findViewById(R.id.confirm_btn));
        assertEquals("审核成功！", Screens.awaitToast(15000));
    }

    @Test
    public void theFieldRulesFromTheServerAreChecked() throws Exception {
        PrescriptionAddActivity screen = openAndGoToCustomerData();
        ShadowToast.reset();
        Screens.click(screen.findViewById(R.id.btn_submit));
        assertEquals("请输入姓名", Screens.awaitToast(5000));

        ((EditText) screen.findViewById(R.id.et_name)).setText("郑先生");
        ((EditText) screen.findViewById(R.id.et_age)).setText("五十");
        ShadowToast.reset();
        Screens.click(screen.findViewById(R.id.btn_submit));
        assertEquals(server.data().file("prescription").getAsJsonObject("requiredFields").getAsJsonObject("buyerAge")
                .get("errorMsg").getAsString(), Screens.awaitToast(5000));
    }

    /** A consultation from the records screen needs no photo (a default one is sent) and goes on to choosing a pharmacist. */
    @Test
    public void aConsultationIsSubmittedWithoutAPhotoAndGoesOnToChooseAPharmacist() throws Exception {
        Activity records = PrescriptionTest.openThroughNavigator(true);
        Screens.click(records.findViewById(R.id.btn_consult));
        PrescriptionAddActivity screen = Robolectric.buildActivity(PrescriptionAddActivity.class,
                org.robolectric.Shadows.shadowOf(records).getNextStartedActivity()).setup().get();
        Spinner types = screen.findViewById(R.id.spinner);
        assertTrue(Screens.waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2, 10000));
        Screens.click(screen.findViewById(R.id.btn_next));
        ((EditText) screen.findViewById(R.id.et_name)).setText("冯女士");
        Screens.click(screen.findViewById(R.id.btn_submit));

        assertTrue(Screens.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(2131296540) != null, 20000));
        com.google.gson.JsonArray all = server.data().file("prescription").getAsJsonArray("prescriptions");
        assertEquals("冯女士", all.get(all.size() - 1).getAsJsonObject().get("buyer").getAsString());
        // the dialog cancelled (back) and the form sent again: its 继续 goes on with the second consultation
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        ((EditText) screen.findViewById(R.id.et_name)).setText("冯先生");
        Screens.click(screen.findViewById(R.id.btn_submit));
        assertTrue(Screens.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(2131296540) != null, 20000));
        all = server.data().file("prescription").getAsJsonArray("prescriptions");
        JsonObject stored = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("冯先生", stored.get("buyer").getAsString());
        assertEquals("1", stored.get("applyType").getAsString());
        Screens.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(2131296540));
        Intent choose = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(PrescriptionSelectApothecaryActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("1", choose.getStringExtra("applyType"));
        assertEquals(stored.get("presNo").getAsString(), choose.getStringExtra("presNo"));
    }

    /** A prescription sent back to the store (status 5) opens prefilled from the records; with a new photo it is pending again. */
    @Test
    public void aPrescriptionSentBackIsResubmittedWithANewPhotoAndIsPendingAgain() throws Exception {
        Activity records = PrescriptionTest.openThroughNavigator(true);
        androidx.recyclerview.widget.RecyclerView rv = records.findViewById(R.id.rv);
        assertTrue(Screens.waitUntil(() -> Screens.texts(rv).contains("何先生"), 10000));
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Screens.texts(rv.getChildAt(i)).contains("何先生")) {
                Screens.click(rv.getChildAt(i));
            }
        }
        PrescriptionAddActivity screen = Robolectric.buildActivity(PrescriptionAddActivity.class,
                org.robolectric.Shadows.shadowOf(records).getNextStartedActivity()).setup().get();
        Spinner types = screen.findViewById(R.id.spinner);
        assertTrue(Screens.waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2, 10000));
        ((EditText) screen.findViewById(R.id.et_billno)).setText("XS1005");
        // the add-photo control is a picture; a photo taken shows with its remove control, which takes it away
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_camera)).getDrawable());
        assertTrue(Screens.onScreen(screen.findViewById(R.id.llyt_add_camera)));
        cameraReturnsAPhoto(screen);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(Screens.onScreen(screen.findViewById(R.id.iv_photo)));
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_remove)).getDrawable());
        assertTrue(Screens.onScreen(screen.findViewById(R.id.iv_remove)));
        Screens.click(screen.findViewById(R.id.iv_remove));
        assertFalse(screen.findViewById(R.id.iv_photo).isShown());
        cameraReturnsAPhoto(screen);
        Screens.click(screen.findViewById(R.id.btn_next));
        assertEquals("何先生", ((EditText) screen.findViewById(R.id.et_name)).getText().toString());
        Screens.click(screen.findViewById(R.id.btn_submit));

        JsonObject p = PrescriptionTest.prescription("1005");
        assertTrue(Screens.waitUntil(() -> "0".equals(p.get("status").getAsString()), 20000));
        try (java.io.InputStream photo = new java.net.URL(p.get("pic1").getAsString()).openStream()) {
            assertTrue("the new photo is uploaded under the resubmitted key", photo.readAllBytes().length > 0);
        }
    }
}
