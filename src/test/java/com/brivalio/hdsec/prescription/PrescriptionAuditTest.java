/*
 * Exercises the pharmacist's side of a prescription: rejection, approval with signature stamping,
 * editing the goods' usage, and rejection behind a face check. openPending signs in as the
 * pharmacist and builds the detail screen with the extras a pending-audit row would pass, and
 * confirm clicks through the confirmation dialog; PrescriptionAddTest reuses both. Results are
 * read back from the server's stored prescription data through PrescriptionTest.prescription.
 * CameraFrames shadows the camera session so a test can capture the preview callback and feed it a
 * frame result that carries a face.
 */
package com.brivalio.hdsec.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.Face;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.jetpack.MainActivity;
import com.brivalio.hdsec.start.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The pharmacist's audit from the detail screen, opened as a pending-audit row opens it (face check and fingerprint off). */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionAuditTest extends ServerTest {

    /** The pharmacist's login, then the detail as a row of the pending audits opens it. */
    static ActivityController<PrescriptionDetailActivity> openPending(String presId, String cfNo, String buyer) {
        // Signing in must come first, since the detail screen loads and audits as the logged-in
        // pharmacist.
        SignIn.as(SignIn.Account.PHARMACIST);
        // The one-element lists are copied into ArrayLists, which putExtra accepts as
        // Serializable, and with curPosition 0 they stand for a pending list holding just this
        // prescription.
        ArrayList<String> ids = new ArrayList<>(List.of(presId));
        ArrayList<String> cfNos = new ArrayList<>(List.of(cfNo));
        // fromAuditing true and isHistory false put the detail in its auditing mode; applyType "0"
        // marks an ordinary prescription rather than a consultation.
        Intent intent = new Intent().putExtra("fromAuditing", true).putExtra("isHistory", false).putExtra("id", presId)
                .putExtra("ids", ids).putExtra("cfNo", cfNo).putExtra("cfNos", cfNos).putExtra("curPosition", 0).putExtra("applyType", "0");
        ActivityController<PrescriptionDetailActivity> screen = Robolectric.buildActivity(PrescriptionDetailActivity.class, intent).setup();
        // The buyer's name appearing in the window shows the detail has loaded from the server;
        // callers use the returned controller to get the activity or cycle its lifecycle.
        assertTrue(Screens.waitUntil(() -> Screens.texts(screen.get().getWindow().getDecorView()).contains(buyer), 10000));
        return screen;
    }

    /** Answers "是" in the confirmation dialog. */
    static void confirm() {
        // The dialog is shown after the click is handled, so this waits until the latest dialog is
        // showing and has its cancel view before clicking.
        assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.click(dialog.findViewById(R.id.cancel));
    }

    @Test
    public void aRejectedPrescriptionLeavesThePendingListWithItsResult() throws Exception {
        PrescriptionDetailActivity screen = openPending("1003", "ERP000003", "钱先生").get();
        // Rejecting with no pharmacist opinion is stopped by a toast asking for one.
        Screens.click(screen.findViewById(R.id.btn_no));
        assertEquals("请输入药师意见", Screens.awaitToast(10000));

        ((EditText) screen.findViewById(R.id.et_msg)).setText("处方信息不全，请补充");
        Screens.click(screen.findViewById(R.id.btn_no));
        confirm();
        // A rejection with an opinion finishes the detail screen directly, with no stamping step.
        assertTrue(Screens.waitUntil(screen::isFinishing, 10000));

        JsonObject p = PrescriptionTest.prescription("1003");
        // Status "3" is the rejected state; the opinion and the pharmacist's name are stored with
        // it.
        assertEquals("3", p.get("status").getAsString());
        assertEquals("处方信息不全，请补充", p.get("auditorSuggestion").getAsString());
        assertEquals("吴芳", p.get("auditorName").getAsString());
    }

    /**
     * Native graphics mode gives real pixel data, which the stamped-picture checks below need in
     * order to decode and read pixels.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anApprovalStampsTheSavedSignatureAndLeavesThePendingList() throws Exception {
        PrescriptionDetailActivity screen = openPending("1004", "ERP000004", "吴女士").get();
        ((EditText) screen.findViewById(R.id.et_msg)).setText("同意开方，处方合规");
        Screens.click(screen.findViewById(R.id.btn_yes));
        confirm();

        // Approval does not save directly; it starts the stamping screen, whose intent carries the
        // signature and photo addresses.
        assertTrue(Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        Intent stamp = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrescriptionGenerateActivity.class.getName(), stamp.getComponent().getClassName());
        // signPic must be the signature the server data holds for pharmacist key "101".
        assertEquals(server.data().file("prescription").getAsJsonObject("signs").get("101").getAsString(), stamp.getStringExtra("signPic"));
        assertEquals("http://upload.example:8080/rx/1004.png", stamp.getStringExtra("presPic"));

        PrescriptionGenerateActivity stamping = Robolectric.buildActivity(PrescriptionGenerateActivity.class, stamp).setup().get();
        File sign = new File(stamping.getFilesDir(), "hdsec/signture.png");
        // The stamping screen first downloads the signature to its files directory; the non-empty
        // file shows it is ready to stamp.
        assertTrue("the signature is fetched to stamp it", Screens.waitUntil(() -> sign.length() > 0, 10000));
        // Idles the main looper a second so the loaded pictures and both buttons are laid out
        // before the on-screen checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(Screens.onScreen(stamping.findViewById(R.id.cancel_btn)));
        assertTrue(Screens.onScreen(stamping.findViewById(R.id.confirm_btn)));
        Screens.click(stamping.findViewById(R.id.confirm_btn));
        assertEquals("审核成功！", Screens.awaitToast(15000));
        // A successful stamp both toasts and finishes the stamping screen.
        assertTrue(stamping.isFinishing());

        JsonObject p = PrescriptionTest.prescription("1004");
        // Status "1" is the approved state, saved only after the stamped picture is uploaded.
        assertEquals("1", p.get("status").getAsString());
        assertEquals("同意开方，处方合规", p.get("auditorSuggestion").getAsString());
        try (InputStream png = new URL(p.get("auditedPic").getAsString()).openStream()) {
            byte[] bytes = png.readAllBytes();
            // A PNG file starts with the signature byte 0x89 followed by "PNG", so byte 1 is 'P'.
            assertEquals("the stamped prescription is served as a PNG", 'P', bytes[1]);
            // it holds the photo (360x480, white, its number in black at the top left) at the window's width
            android.graphics.Bitmap stamped = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            assertEquals(320, stamped.getWidth());
            // The height keeps the photo's 360x480 ratio at width 320: 320*480/360 = 426.67,
            // rounded to 427.
            assertEquals(Math.round(320 * 480 / 360f), stamped.getHeight());
            boolean text = false;
            // Scans the top-left 150x35 area where the photo's number is drawn.
            for (int y = 5; y < 40; y++) {
                for (int x = 0; x < 150; x++) {
                    int c = stamped.getPixel(x, y);
                    // A pixel counts as text if it is dark (red below 200) and about as red as
                    // blue, so grey or black rather than colored; a signature with a strong tint
                    // would not match.
                    text |= android.graphics.Color.red(c) < 200 && Math.abs(android.graphics.Color.red(c) - android.graphics.Color.blue(c)) < 40;
                }
            }
            assertTrue("the photo's grey text is in the stamped picture", text);
        }
    }

    /** The goods of a pending prescription, from its detail: usage, dosage and frequency are checked, then saved. */
    @Test
    public void theGoodsOfAPrescriptionGetTheirUsageWithinTheDrugFieldRules() throws Exception {
        PrescriptionDetailActivity detail = openPending("1002", "ERP000002", "孙女士").get();
        Screens.click(detail.findViewById(R.id.llyt_detail));
        Intent next = shadowOf(detail).getNextStartedActivity();
        PrescriptionProductListActivity goods = Robolectric.buildActivity(PrescriptionProductListActivity.class, next).setup().get();
        assertTrue(Screens.waitUntil(() -> Screens.texts(goods.getWindow().getDecorView()).containsAll(List.of("布洛芬缓释胶囊", "复方甘草片", "1.5瓶")), 10000));
        ListView rows = goods.findViewById(R.id.lv);
        // The required-usage marker appearing on the first row shows the drug field rules have
        // loaded along with both goods rows.
        assertTrue(Screens.waitUntil(() -> rows.getChildCount() == 2 && rows.getChildAt(0).findViewById(R.id.tv_required_usage).getVisibility() == View.VISIBLE, 10000));

        for (int i = 0; i < 2; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.et_usage)).setText("口服");
            ((EditText) rows.getChildAt(i).findViewById(R.id.et_frequency)).setText("一日三次");
        }
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_dosage)).setText("0.3g");
        Screens.click(goods.findViewById(R.id.btn_submit));
        // Row two has no dosage yet, so saving stops on the missing dosage before any format rule
        // is checked.
        assertEquals("请输入药品用量", Screens.awaitToast(5000));

        ((EditText) rows.getChildAt(1).findViewById(R.id.et_dosage)).setText("两片");
        ShadowToast.reset();
        Screens.click(goods.findViewById(R.id.btn_submit));
        // the toast follows another one: wait for its own text
        assertTrue(Screens.waitUntil(() -> "用量须为数量加单位，如0.5g".equals(ShadowToast.getTextOfLatestToast()), 5000));

        ((EditText) rows.getChildAt(1).findViewById(R.id.et_dosage)).setText("2片");
        ShadowToast.reset();
        Screens.click(goods.findViewById(R.id.btn_submit));
        // With "2片" both rows pass, and the goods screen finishes after saving.
        assertTrue(Screens.waitUntil(goods::isFinishing, 10000));
        // the toast follows another one: wait for its own text
        assertTrue(Screens.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        JsonArray saved = server.data().file("prescription").getAsJsonArray("goods");
        // The saved goods array holds the second row at index 2 and the first at index 1, so each
        // row's dosage is checked where the server stored it.
        assertEquals("2片", saved.get(2).getAsJsonObject().get("dosage").getAsString());
        assertEquals("0.3g", saved.get(1).getAsJsonObject().get("dosage").getAsString());
    }

    /** The camera's preview frames: a test hands the face check a frame's result as the camera would. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class CameraFrames extends ShadowCameraCaptureSessionImpl {
        /**
         * Static, so the test can reach the callback, request and session the shadow captured;
         * they keep the last values across tests.
         */
        static CameraCaptureSession.CaptureCallback frames;
        static CaptureRequest preview;
        static CameraCaptureSession session;
        @RealObject
        CameraCaptureSession real;

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            preview = request;
            frames = callback;
            session = real;
            // Captures the preview request instead of running it and returns a fixed sequence id,
            // so frames reach the callback only when a test calls it.
            return 1;
        }
    }

    @Test
    @Config(shadows = CameraFrames.class)
    public void withTheFaceCheckOnARejectionGoesThroughOnceTheFrontCameraSeesAFace() throws Exception {
        // Turns on the face check in the server's params; the finally block turns it off again,
        // since other tests read the same params.
        JsonObject params = server.data().file("prescription").getAsJsonObject("params");
        params.addProperty("faceVerify", true);
        try {
            ActivityController<PrescriptionDetailActivity> detail = openPending("1002", "ERP000002", "孙女士");
            ((EditText) detail.get().findViewById(R.id.et_msg)).setText("用量超出常规，请核实");
            Screens.click(detail.get().findViewById(R.id.btn_no));
            confirm();
            // With the face check on, confirming a rejection starts the check screen instead of
            // saving.
            assertTrue(Screens.waitUntil(() -> shadowOf(detail.get()).peekNextStartedActivity() != null, 10000));
            Intent check = shadowOf(detail.get()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), check.getComponent().getClassName());

            // no front camera: the check fails and the prescription stays pending
            assertTrue(Robolectric.buildActivity(MainActivity.class, check).setup().get().isFinishing());
            assertEquals("无法打开前置摄像头，请检查摄像头权限", Screens.awaitToast(5000));
            // Pausing and resuming the detail stands in for returning from the failed check; the
            // prescription must still be pending.
            detail.pause().resume();
            assertEquals("0", PrescriptionTest.prescription("1002").get("status").getAsString());

            // Registers a front-facing camera and grants camera permission, so the second check
            // screen can open the camera.
            CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
            shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            MainActivity page = Robolectric.buildActivity(MainActivity.class, check).setup().get();
            TextureView preview = (TextureView) page.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
            // Calls the preview's listener directly with a 480x640 surface to start the camera
            // preview.
            preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
            // The preview's repeating request reaching the shadow shows the camera session is
            // running and the check is waiting for a face.
            assertTrue(Screens.waitUntil(() -> CameraFrames.frames != null, 10000));
            assertFalse(page.isFinishing());

            // A 240x320 face with score 90 lies inside the 480x640 frame handed to the preview.
            Face face = new Face.Builder().setBounds(new Rect(120, 160, 360, 480)).setScore(90).build();
            CameraFrames.frames.onCaptureCompleted(CameraFrames.session, CameraFrames.preview,
                    TotalCaptureResultBuilder.newBuilder().set(CaptureResult.STATISTICS_FACES, new Face[]{face}).build());
            // One frame with a face ends the check; resuming the detail then saves the rejection,
            // giving status "3".
            assertTrue(page.isFinishing());
            detail.pause().resume();
            assertTrue(Screens.waitUntil(() -> detail.get().isFinishing(), 10000));
            assertEquals("3", PrescriptionTest.prescription("1002").get("status").getAsString());
        } finally {
            params.addProperty("faceVerify", false);
        }
    }
}
