package com.brivalio.hdsec.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;

import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Out-work records (the workbench's 外勤签到) against data/sign.json: the store manager 010 (no admin) sees its
 * own public record W1 but not 1007's private W2; a sign-in it records shows first in the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaffSignTest.PlaceGeocoder.class)
public class OutWorkTest extends ServerTest {

    /** The work plans the list shows, top to bottom, once the first one is there. */
    private static String plans(RecyclerView rv) {
        StaffSignTest.waitUntil(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.item_outworker_sign_work_plan) != null);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView plan = rv.getChildAt(i).findViewById(R.id.item_outworker_sign_work_plan);
            if (plan != null) {
                sb.append(plan.getText()).append('|');
            }
        }
        return sb.toString();
    }

    @Test
    public void signInShowsFirstInTheRecords() {
        StaffSignTest.locationOn();
        OutWorkSignListActivity list = (OutWorkSignListActivity) SignIn.openCode(SignIn.as(SignIn.Account.MANAGER), "wqqd");
        assertEquals("工作计划：拜访城西供应商|", plans(list.findViewById(R.id.rv)));

        list.findViewById(R.id.title_menu_tv).performClick();
        OutWorkSignActivity sign = StaffSignTest.open(list, OutWorkSignActivity.class);
        StaffSignTest.locate(120.1600, 30.2700, "杭州市上城区解放路8号");
        ((EditText) sign.findViewById(R.id.text)).setText("巡店：解放路店陈列检查");
        sign.findViewById(R.id.title_menu_tv).performClick();
        assertTrue(StaffSignTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null
                && "记录成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString())));

        OutWorkSignListActivity again = Robolectric.buildActivity(OutWorkSignListActivity.class).setup().get();
        assertTrue(plans(again.findViewById(R.id.rv)).startsWith("工作计划：巡店：解放路店陈列检查|"));
    }
}
