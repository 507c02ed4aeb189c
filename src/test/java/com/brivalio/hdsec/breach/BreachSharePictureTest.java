/*
 * Sends a share with two album pictures from the comments screen, then checks that the posted
 * share lists with a decoded picture that opens in the gallery dialog. NATIVE graphics mode makes
 * Bitmap compress and decode produce real pixels, and showsAPicture depends on that. The picture
 * loop answers the album pick and the crop request itself. Each picked file is also placed in
 * ImageFileHelper.tempFile, since the screen takes the crop's output from there.
 */
package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.comment.CommentActivity;
import com.brivalio.hdsec.comment.CommentSendActivity;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.util.ImageFileHelper;
import com.brivalio.hdsec.view.SimpleRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** 活动评论: a share sent with two album pictures lists with its picture, which opens in the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BreachSharePictureTest extends BreachServerTest {

    /**
     * Needs a BitmapDrawable whose bitmap is wider than one pixel; the shared pictures are 64
     * pixels wide, so a missing or one-pixel drawable does not count.
     */
    private static boolean showsAPicture(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() > 1;
    }

    @Test
    public void aSharesPictureShowsAndOpensInTheGallery() throws Exception {
        BreachDetailActivity detail = openDetail(SignIn.Account.MANAGER);
        Screens.tap(detail.findViewById(R.id.tv_comment));
        CommentActivity comments = next(detail, CommentActivity.class);
        Screens.tap(comments.findViewById(R.id.title_menu_tv));
        CommentSendActivity send = next(comments, CommentSendActivity.class);

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // 本地相册, twice (the grid's add cell follows the pictures): each picked picture, as the cropper writes it into the helper's file
        for (int added = 0; added < 2; added++) {
            // Pictures come before the add cell, so the add cell is child 0 before any pick and
            // child 1 after the first.
            Screens.tap(((GridView) send.findViewById(R.id.gv)).getChildAt(added).findViewById(R.id.iv));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
            File picture = File.createTempFile("share", ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The field is set before the pick result, because that result leads to a crop request
            // whose output the screen reads from this file.
            ImageFileHelper.tempFile = picture;
            shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
            // The crop request that follows the pick is answered at once with an empty intent.
            shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        }

        ((EditText) send.findViewById(R.id.et_comment_content)).setText("感冒药专区陈列完成，附照片");
        ((SimpleRatingBar) send.findViewById(R.id.ratingbar)).setRating(5);
        // the grid's two pictures, its add cell and its label: two rows
        assertTrue(waitUntil(() -> ((GridView) send.findViewById(R.id.gv)).getChildCount() == 4, 5000));
        // With the grid now in two rows, the button must still lie within the window to be tapped.
        assertTrue("发布 with two pictures", Screens.inWindow(send.findViewById(R.id.btn_comment)));
        Screens.tap(send.findViewById(R.id.btn_comment));
        assertEquals("提交成功", Screens.awaitToast(10000));

        // The comments screen goes through a return from another app before its list is read;
        // nothing happens in between.
        Screens.backFromAnotherApp(comments, () -> { });
        RecyclerView rv = comments.findViewById(R.id.rv);
        ImageView[] shown = new ImageView[1];
        assertTrue(waitUntil(() -> {
            // Each poll reads the first row and its picture grid again, because rows may be
            // rebuilt while the list loads; a null at any level keeps the wait going.
            GridView pictures = rv.getChildCount() == 0 ? null : rv.getChildAt(0).findViewById(R.id.gv);
            shown[0] = pictures == null || pictures.getChildCount() == 0 ? null : pictures.getChildAt(0).findViewById(R.id.imageView);
            return shown[0] != null && showsAPicture(shown[0]);
        }, 15000));

        Screens.tap(shown[0]);
        // Without this idle, the dialog read on the next line would not be showing yet.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the grid clicks once the press shows
        Dialog gallery = ShadowDialog.getLatestDialog();
        assertTrue(gallery.isShowing());
        // The gallery page decodes its picture asynchronously, so the test waits for a real bitmap
        // there too.
        assertTrue(waitUntil(() -> gallery.findViewById(R.id.iv_page) != null && showsAPicture(gallery.findViewById(R.id.iv_page)), 15000));
    }
}
