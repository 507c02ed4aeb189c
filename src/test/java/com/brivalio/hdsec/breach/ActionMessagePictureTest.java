/*
 * Drives the post screen of an activity's messages from an album pick through cropping to
 * publishing, then checks what the server stored. The test answers both external requests itself.
 * It answers the pick with a JPEG written to the cache directory. It answers the crop by copying
 * that file to where ImageFileHelper.tempFile points and returning an empty intent, so the screen
 * has to take the cropped picture from that field. The last checks read the newest entry that the
 * server data lists under 101.
 */
package com.brivalio.hdsec.breach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.util.ImageFileHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A message of the older activity home (活动消息 → 发布) with a picture from the album. */
@RunWith(RobolectricTestRunner.class)
public class ActionMessagePictureTest extends ServerTest {

    /** The picked picture goes to the cropper first; the cropped one is posted with the text. */
    @Test
    public void anAlbumPictureIsCroppedAndPosted() throws Exception {
        SignIn.as(SignIn.Account.MANAGER);
        // Storage is reported as mounted before the screen is built, so the picture path the
        // screen takes finds external storage available.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // as the activity messages' 发布 opens it
        ActionSendMsgActivity send = Robolectric.buildActivity(ActionSendMsgActivity.class,
                new Intent(App.getContext(), ActionSendMsgActivity.class).putExtra("activityId", "I101")).setup().get();
        GridView photos = send.findViewById(R.id.gv);
        // The add cell's image is tapped, which opens the source chooser; its item 0 is the album.
        Screens.click(photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // 本地相册
        // The pick request is popped here and its intent kept, because receiveResult needs that
        // same intent to route the result back to the request that started it.
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 64 by 48 JPEG is written so that the URI handed back names a file that can be
        // decoded.
        File picture = new File(send.getCacheDir(), "shelf.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The screen answers the pick with a crop request for the same file URI.
        Intent crop = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picture), crop.getData());
        // the cropper writes its picture into the helper's file; this test stands in for it
        File cropped = new File(send.getCacheDir(), "cropped.jpg");
        java.nio.file.Files.copy(picture.toPath(), cropped.toPath());
        // The static field is set before the crop result is delivered, because the screen reads
        // the cropped picture from it when the result arrives.
        ImageFileHelper.tempFile = cropped;
        shadowOf(send).receiveResult(crop, Activity.RESULT_OK, new Intent());

        ((EditText) send.findViewById(R.id.text)).setText("东门店陈列照片");
        java.util.ArrayList<android.view.View> publish = new java.util.ArrayList<>();
        // Every view showing 发布 is collected and the last one in hierarchy order is tapped, so an
        // earlier view with the same text is passed over.
        send.getWindow().getDecorView().findViewsWithText(publish, "发布", android.view.View.FIND_VIEWS_WITH_TEXT);
        Screens.click(publish.get(publish.size() - 1));
        // Publishing runs off the main thread, so the test waits up to 15 seconds for a showing
        // dialog whose text includes 发布成功.
        assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发布成功"), 15000));
        com.google.gson.JsonArray messages = server.data().file("breach").getAsJsonObject("messages").getAsJsonArray("101");
        // The newest message is the last element of the array; exactly one attachment means only
        // the cropped picture was sent.
        JsonObject posted = messages.get(messages.size() - 1).getAsJsonObject();
        assertEquals("东门店陈列照片", posted.get("txtInfo").getAsString());
        assertEquals(1, posted.getAsJsonArray("attachments").size());
    }
}
