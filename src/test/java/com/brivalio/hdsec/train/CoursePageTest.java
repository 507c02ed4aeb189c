package com.brivalio.hdsec.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The course page of a material. */
@RunWith(RobolectricTestRunner.class)
public class CoursePageTest extends ServerTest {

    /** A web material's page offers no 反馈 or 收藏 row that does nothing (collecting is the action bar's). */
    @Test
    public void theCoursePageShowsNoRowsThatDoNothing() {
        SignIn.as(SignIn.Account.MANAGER);
        // as a row of the training home opens an html material
        Intent intent = new Intent(App.getContext(), TrainMaterialActivity.class).putExtra("id", "M101").putExtra("type", 1)
                .putExtra("name", "处方药销售规范").putExtra("isPublished", "1");
        TrainMaterialActivity page = Robolectric.buildActivity(TrainMaterialActivity.class, intent).setup().get();
        List<String> shown = Screens.texts(page.getWindow().getDecorView());
        assertFalse(shown.toString(), shown.contains("反馈"));
        assertEquals(shown.toString(), 0, Collections.frequency(shown, "收藏"));
    }
}
