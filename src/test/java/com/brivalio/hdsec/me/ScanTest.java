/*
 * Drives ScanActivity by handing codes straight to its ZBarView, taking the place of a camera
 * decode, and checks where each code leads. Back-office and prescription-desk codes open
 * ScanLoginActivity, barcodes open a ware's detail or a refusal, a needResult launch hands the
 * code back, and a picked picture is decoded. Each test signs in, builds the screen with
 * Robolectric, and reads started intents, toasts and dialogs from shadows. Login outcomes are read
 * from the server's scanLogins data under the code's part after its prefix, so "uuid:qr-7c1e20" is
 * stored as "qr-7c1e20".
 */
package com.brivalio.hdsec.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.query.SingleProductDetailActivity;
import com.brivalio.hdsec.start.Screens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

/** Scan (ScanActivity; the camera is a stand-in that is handed the code) and logging in to the back office by scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends ServerTest {

    /** The scan screen of the account's login (the workbench and web pages open it plainly), handed the code. */
    private static ScanActivity scan(SignIn.Account account, String code) {
        // Signs in first, so the screen is built under that account.
        SignIn.as(account);
        ScanActivity screen = Robolectric.buildActivity(ScanActivity.class).setup().get();
        ((ZBarView) screen.findViewById(R.id.zbarview)).onScanResult(code);
        return screen;
    }

    private static Intent awaitStarted(android.app.Activity screen) {
        // Peeks while waiting so nothing is consumed, then takes the intent once it is there.
        assertTrue(Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        return shadowOf(screen).getNextStartedActivity();
    }

    private static JsonObject session(String key) throws Exception {
        // Each QR login session lives under its key in the "me" data file's scanLogins object.
        return server.data().file("me").getAsJsonObject("scanLogins").getAsJsonObject(key);
    }

    @Test
    public void scanningTheBackOfficeCodeAndConfirmingLogsTheAdminIn() throws Exception {
        ScanActivity screen = scan(SignIn.Account.ADMIN, "uuid:qr-7c1e20");
        Intent opened = awaitStarted(screen);
        assertEquals(ScanLoginActivity.class.getName(), opened.getComponent().getClassName());
        ScanLoginActivity confirm = Robolectric.buildActivity(ScanLoginActivity.class, opened).setup().get();
        // The confirm screen shows the name of the signed-in admin, user 1001.
        assertEquals("张晓明", ((TextView) confirm.findViewById(R.id.tv_name)).getText().toString());

        Screens.click(confirm.findViewById(R.id.btn_login));
        assertEquals("登录成功！", Screens.awaitToast(10000));
        // Confirming sets the session's state to confirmed and records the user who confirmed it.
        assertEquals("confirmed", session("qr-7c1e20").get("state").getAsString());
        assertEquals("1001", session("qr-7c1e20").get("userId").getAsString());
        // The scan screen finishes too, not only the confirm screen.
        assertTrue(confirm.isFinishing() && screen.isFinishing());
    }

    @Test
    public void aBackOfficeCodeScannedByANonAdminIsRefused() {
        ScanActivity screen = scan(SignIn.Account.CLERK, "uuid:qr-7c1e20");
        assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前用户不是管理员，无法登录企业后台！"), 10000));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aQrCodeInAPickedPictureIsRead() throws Exception {
        SignIn.as(SignIn.Account.ADMIN);
        ScanActivity screen = Robolectric.buildActivity(ScanActivity.class).setup().get();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The title's menu button opens the album, and storage must be mounted first.
        Screens.click(screen.findViewById(R.id.title_menu_tv));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;

        // the cropper writes the chosen picture into the helper's file; this test stands in for it
        java.io.File cropped = java.io.File.createTempFile("scan", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(cropped)) {
            // Encodes the text as a 300-pixel QR code and writes it as PNG into the file the
            // helper will read.
            cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.syncEncodeQRCode("门店盘点码 A-17", 300)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.brivalio.hdsec.util.ImageFileHelper.tempFile = cropped;
        shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(cropped)));
        // The first result answers the picker and this one answers the screen started after it;
        // the decoded text is then shown as a toast.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new Intent());
        assertEquals("门店盘点码 A-17", Screens.awaitToast(10000));
    }

    @Test
    public void scanningForACallerHandsTheCodeBack() {
        SignIn.as(SignIn.Account.ADMIN);
        // With needResult set, a scan returns the code to the caller instead of acting on it.
        ScanActivity screen = Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("needResult", true)).setup().get();
        ((ZBarView) screen.findViewById(R.id.zbarview)).onScanResult("uuid:qr-7c1e20");
        assertTrue(screen.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The raw code comes back whole, prefix included, under the extra "result".
        assertEquals("uuid:qr-7c1e20", shadowOf(screen).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aPrescriptionDeskCodeLogsInOnceAndIsRefusedTheSecondTime() throws Exception {
        ScanActivity screen = scan(SignIn.Account.PHARMACIST, "prescriptionLogin:rx-51d0a4");
        Intent opened = awaitStarted(screen);
        // The prescriptionLogin prefix marks the confirm screen with type 1; 0 is only
        // getIntExtra's default when the extra is missing.
        assertEquals(1, opened.getIntExtra("type", 0));
        Screens.click(Robolectric.buildActivity(ScanLoginActivity.class, opened).setup().get().findViewById(R.id.btn_login));
        assertEquals("登录成功！", Screens.awaitToast(10000));
        assertEquals("confirmed", session("rx-51d0a4").get("state").getAsString());

        ShadowToast.reset();
        // A second confirm screen built from the same intent uses the same code again, and the
        // server refuses it because it is already used.
        Screens.click(Robolectric.buildActivity(ScanLoginActivity.class, opened).setup().get().findViewById(R.id.btn_login));
        assertEquals("二维码已失效，请刷新后重新扫描", Screens.awaitToast(10000));
    }

    @Test
    public void theGoodsQuerysScannerGivesTheViewfinderTheScreenAndItsControlsTakeAFingersTap() {
        com.brivalio.hdsec.query.MdseQueryActivity hub = com.brivalio.hdsec.query.QueryScreens.hub(SignIn.Account.CLERK);
        Screens.tap(hub.findViewById(R.id.btnt));
        // QueryScreens.follow takes the activity the hub's scan button started.
        ScanActivity screen = (ScanActivity) com.brivalio.hdsec.query.QueryScreens.follow(hub);
        android.view.View finder = screen.findViewById(R.id.zbarview);
        // The viewfinder takes the full height of the window.
        assertEquals(finder.getRootView().getHeight(), finder.getHeight());
        // The list must match in this exact order, so any added or reordered label fails the test.
        assertEquals(java.util.Arrays.asList("返回", "扫一扫", "相册", "二维码", "条形码"), Screens.texts(screen.getWindow().getDecorView()));
        for (int id : new int[] {R.id.finish_btn, R.id.title_menu_tv, R.id.iv_light, R.id.qr_tab_view, R.id.bar_tab_view}) {
            assertTrue(screen.getResources().getResourceEntryName(id), Screens.inWindow(screen.findViewById(id)));
        }
        Screens.tap(screen.findViewById(R.id.bar_tab_view));
        // Tapping the barcode tab turns its label to the theme colour.
        assertEquals(screen.getColor(R.color.theme_color), ((TextView) screen.findViewById(R.id.tv2)).getCurrentTextColor());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Screens.tap(screen.findViewById(R.id.title_menu_tv));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals("相册 opens the pictures", Intent.ACTION_PICK, pick == null ? null : pick.getAction());

        ((ZBarView) finder).onScanResult("6901000000059");
        assertEquals("W005", awaitStarted(screen).getStringExtra("wareid"));
        Screens.tap(screen.findViewById(R.id.finish_btn));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aScannedBarcodeOpensItsWareAndAnUnknownOneIsRefused() {
        // Barcode 6901000000035 opens SingleProductDetailActivity for ware W003.
        Intent opened = awaitStarted(scan(SignIn.Account.CLERK, "6901000000035"));
        assertEquals(SingleProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("W003", opened.getStringExtra("wareid"));

        ((ZBarView) Robolectric.buildActivity(ScanActivity.class).setup().get().findViewById(R.id.zbarview)).onScanResult("6900000000000");
        assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请扫描正确的条形码"), 10000));
    }
}
