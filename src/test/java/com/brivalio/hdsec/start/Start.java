/*
 * A test class used as a launch command rather than a check: it has no assertions. It starts
 * StubServer, builds NewMainActivity from a fresh state, follows the activities it hands over to,
 * and writes the final screen's visible texts and a PNG under target/start. Native graphics mode
 * makes drawing produce real pixels. The fixed qualifiers give a 360x640 dp screen at xhdpi (2 px
 * per dp), so 720x1280 px.
 */
package com.brivalio.hdsec.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.brivalio.hdsec.login.NewMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * The start command (README: mvn test -Dtest=Start): runs the stand-in server, launches the
 * launcher activity in Robolectric, follows the activity it opens, and writes what the screen
 * shows to target/start/screen.txt (visible texts) and target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The server is stopped in finally, so its port is released even when building the screens
        // throws.
        StubServer server = StubServer.start();
        try {
            // a fresh install: nothing stored yet but this machine's settings (TestApp)
            Activity screen = Robolectric.buildActivity(NewMainActivity.class).setup().get();
            // Idling runs work the launcher posted, so follow sees whether it has finished.
            shadowOf(Looper.getMainLooper()).idle();
            screen = Screens.follow(screen);
            write(screen, new File("target/start"));
        } finally {
            server.stop();
        }
    }

    /**
     * The text file holds a "# " line with the activity's class name, then one visible text per
     * line; the same text is printed to stdout at the end.
     */
    static void write(Activity screen, File dir) throws IOException {
        dir.mkdirs();
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        Screens.visibleTexts(root, texts);
        StringBuilder out = new StringBuilder();
        out.append("# ").append(screen.getClass().getName()).append('\n');
        for (String t : texts) {
            out.append(t).append('\n');
        }
        Files.write(new File(dir, "screen.txt").toPath(), out.toString().getBytes(StandardCharsets.UTF_8));

        int width = root.getWidth();
        int height = root.getHeight();
        // A decor view that was never laid out reports 0 by 0, and Bitmap.createBitmap throws on a
        // zero size. So the view is measured and laid out at the display size, here 720x1280.
        if (width == 0 || height == 0) {
            width = screen.getResources().getDisplayMetrics().widthPixels;
            height = screen.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // An ARGB_8888 bitmap starts fully transparent; the white fill gives areas the views leave
        // undrawn a solid background.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (OutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println(out);
    }
}
