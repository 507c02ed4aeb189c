package com.brivalio.hdsec.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;

import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Out-work records (the workbench's 外勤签到, an administrator's code) against data/sign.json: the store manager 010,
 * an administrator, sees every record, its own public W1 and 1007's private W2; a sign-in it records shows first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaffSignTest.PlaceGeocoder.class)
public class OutWorkTest extends ServerTest {

    /** The work plans of the list's rows, top to bottom (each row bound as the list binds it; a row fills the screen). */
    @SuppressWarnings("unchecked")
    private static String plans(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView plan = row.itemView.findViewById(R.id.item_outworker_sign_work_plan);
            if (plan != null) {
                sb.append(plan.getText()).append('|');
            }
        }
        return sb.toString();
    }

    @Test
    public void signInShowsFirstInTheRecords() {
        StaffSignTest.locationOn();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        OutWorkSignListActivity list = (OutWorkSignListActivity) SignIn.openCode(SignIn.as(SignIn.Account.MANAGER), "wqqd");
        RecyclerView rv = list.findViewById(R.id.rv);
        assertTrue(plans(rv), StaffSignTest.waitUntil(() -> plans(rv).equals("工作计划：盘点仓库|工作计划：拜访城西供应商|")));

        list.findViewById(R.id.title_menu_tv).performClick();
        OutWorkSignActivity sign = StaffSignTest.open(list, OutWorkSignActivity.class);
        // 拍照 leaves for the camera; back from it (cancelled here) the sign screen is on top again, without the gesture lock
        android.widget.GridView photos = sign.findViewById(R.id.gv);
        assertTrue(StaffSignTest.waitUntil(() -> photos.getAdapter() != null));
        Screens.click(photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(sign).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Screens.backFromAnotherApp(sign, () -> shadowOf(sign).receiveResult(camera, Activity.RESULT_CANCELED, null));
        Intent next;
        while ((next = shadowOf(sign).getNextStartedActivity()) != null && next.getComponent() == null) {
            // the camera, another app
        }
        assertEquals(null, next == null ? null : next.getComponent().getClassName());
        StaffSignTest.locate(120.1600, 30.2700, "杭州市上城区解放路8号");
        ((EditText) sign.findViewById(R.id.text)).setText("巡店：南山加盟店陈列检查");
        sign.findViewById(R.id.title_menu_tv).performClick();
        assertTrue(StaffSignTest.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.tv_content) != null
                && "记录成功".equals(((TextView) d.findViewById(R.id.tv_content)).getText().toString()))));

        OutWorkSignListActivity again = Robolectric.buildActivity(OutWorkSignListActivity.class).setup().get();
        RecyclerView rv2 = again.findViewById(R.id.rv);
        assertTrue(plans(rv2), StaffSignTest.waitUntil(() -> plans(rv2).startsWith("工作计划：巡店：南山加盟店陈列检查|")));
    }
}
