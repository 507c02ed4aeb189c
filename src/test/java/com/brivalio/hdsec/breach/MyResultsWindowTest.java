package com.brivalio.hdsec.breach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** 员工业绩 at the default window, as the store manager's card opens it: the key categories' table and the category bars. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyResultsWindowTest extends BreachServerTest {

    @Test
    public void theKeyCategoryHeaderReadsTheTargetsUnit() {
        Activity results = SignIn.openCard(SignIn.as(SignIn.Account.MANAGER), "员工业绩");
        TextView target = results.findViewById(R.id.tv_target);
        assertTrue(Screens.waitUntil(() -> target.getText().toString().startsWith("指标（"), 10000));
        // the first key category, 抗感染, has its target in yuan
        assertEquals(List.of("分类", "指标（元）", "销售"), Screens.texts(results.findViewById(R.id.llyt_category_percent_header)));
        assertTrue(Screens.texts(results.getWindow().getDecorView()).contains("重点分类占比"));
        // the manager's page has no goods search (only the clerk's is wired)
        assertFalse(results.findViewById(R.id.et_text).isShown());
        // the top category's bar leaves its percentage whole in the window
        ListView bars = results.findViewById(R.id.lv);
        if (java.time.LocalDate.now().getDayOfMonth() > 1) {
            assertTrue(Screens.waitUntil(() -> bars.getChildCount() > 0, 10000));
            TextView top = bars.getChildAt(0).findViewById(R.id.value);
            assertEquals("80.65%", top.getText().toString());
            assertTrue(Screens.inWindow(top));
        }
    }
}
