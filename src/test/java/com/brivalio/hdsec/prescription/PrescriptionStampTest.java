/*
 * Checks the clerk's prescription submit and the pharmacist's stamping that follows it. submit
 * goes through the photo step to the customer data, fills in the buyer and age, submits, and
 * returns the dialog that appears. The second test submits a photo covered in dark writing, finds
 * the stored prescription by buyer, approves it through the audit screens and confirms the
 * stamping screen. It then downloads the stamped picture and compares it pixel by pixel with the
 * photo outside the central area where the signature goes.
 */
package com.brivalio.hdsec.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.EditText;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.start.Screens;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** 处方拍照's submit and the pharmacist's stamping at the default window: the dialog after the submit, the stamped picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrescriptionStampTest extends ServerTest {

    /** The clerk takes the photo, fills in the buyer and submits; the dialog that follows the submit. */
    private static Dialog submit(Bitmap photo, String buyer) throws Exception {
        // Opens the add screen with the given photo already taken and moves on to the customer
        // data step.
        PrescriptionAddActivity screen = PrescriptionAddTest.openAndGoToCustomerData(photo);
        ((EditText) screen.findViewById(R.id.et_name)).setText(buyer);
        ((EditText) screen.findViewById(R.id.et_age)).setText("40");
        // The submit uploads the photo, so the wait allows 20 seconds for the dialog with its
        // cancel button.
        Screens.tap(screen.findViewById(R.id.btn_submit));
        assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel) != null, 20000));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theSubmitDialogSaysItChoosesAPharmacistOrReturns() throws Exception {
        // A blank 40x60 photo is enough when only the dialog is checked.
        Dialog dialog = submit(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888), "褚先生");
        // The dialog's texts in layout order: its title, then its two buttons.
        assertEquals(List.of("提交成功", "选择药师", "返回"), Screens.texts(dialog.getWindow().getDecorView()));
        Screens.tap(dialog.findViewById(R.id.btn_submit));
        // The pharmacist list is started from the application context, so it is read there.
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrescriptionSelectApothecaryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theStampedPictureHoldsThePhotoAsTaken() throws Exception {
        // a 320x427 photo with 40 lines of writing
        Bitmap photo = Bitmap.createBitmap(320, 427, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint pen = new Paint();
        pen.setTextSize(9);
        for (int line = 0; line < 40; line++) {
            canvas.drawText("第" + (line + 1) + "行 阿莫西林胶囊 0.25g×24粒 口服 一次2粒 一日3次", 4, 9 + line * 10.5f, pen);
        }
        submit(photo, "蒋女士");
        JsonObject[] stored = new JsonObject[1];
        // Keeps the last stored prescription whose buyer matches, so an older record with the same
        // buyer is passed over.
        for (JsonElement e : server.data().file("prescription").getAsJsonArray("prescriptions")) {
            stored[0] = "蒋女士".equals(e.getAsJsonObject().get("buyer").getAsString()) ? e.getAsJsonObject() : stored[0];
        }

        // Opens that prescription from the pharmacist's pending audits by its id and number.
        PrescriptionDetailActivity detail = PrescriptionAuditTest.openPending(stored[0].get("presId").getAsString(),
                stored[0].get("cfNo").getAsString(), "蒋女士").get();
        ((EditText) detail.findViewById(R.id.et_msg)).setText("同意开方");
        Screens.tap(detail.findViewById(R.id.btn_yes));
        // Approving needs the confirmation dialog accepted before the stamping screen opens.
        PrescriptionAuditTest.confirm();
        assertTrue(Screens.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 10000));
        PrescriptionGenerateActivity stamping = Robolectric.buildActivity(PrescriptionGenerateActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        File sign = new File(stamping.getFilesDir(), "hdsec/signture.png");
        // The stamping screen downloads the pharmacist's signature into its files folder;
        // confirming before the file has bytes would stamp without it.
        assertTrue(Screens.waitUntil(() -> sign.length() > 0, 10000));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Screens.tap(stamping.findViewById(R.id.confirm_btn));
        // A successful stamping upload ends with this toast; up to 15 seconds are allowed.
        assertEquals("审核成功！", Screens.awaitToast(15000));

        Bitmap stamped;
        // The stored prescription's auditedPic is the address of the stamped picture.
        try (InputStream png = new URL(PrescriptionTest.prescription(stored[0].get("presId").getAsString()).get("auditedPic").getAsString()).openStream()) {
            stamped = BitmapFactory.decodeStream(png);
        }
        // the writing stays dark where it was, outside the signature stuck at the middle
        int dark = 0;
        int kept = 0;
        // Bounded by the stamped height, so a shorter picture reaches the size checks below
        // instead of failing in getPixel.
        for (int y = 0; y < Math.min(427, stamped.getHeight()); y++) {
            for (int x = 0; x < 320; x++) {
                // The signature area is the central half in each direction: x from 80 to 239 and y
                // from 106 to 320 of the 320x427 photo.
                boolean signature = x >= 80 && x < 240 && y >= 106 && y < 321;
                if (!signature && Color.red(photo.getPixel(x, y)) < 100) {
                    dark++;
                    kept += Color.red(stamped.getPixel(x, y)) < 128 ? 1 : 0;
                }
            }
        }
        // At least nine tenths of the writing must stay dark, in integer arithmetic: with 5000
        // dark pixels, kept must reach 4500.
        assertTrue(kept + " of " + dark, dark > 1000 && kept >= dark * 9 / 10);
        // The stamped picture keeps the photo's size, so pixels compare one to one.
        assertEquals(320, stamped.getWidth());
        assertEquals(427, stamped.getHeight());
    }
}
