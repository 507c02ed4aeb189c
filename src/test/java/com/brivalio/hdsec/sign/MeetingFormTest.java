package com.brivalio.hdsec.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.inform.InformCenterActivity;
import com.brivalio.hdsec.inform.InformMainActivity;
import com.brivalio.hdsec.inform.InformSelectActivity;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

/** The two meeting forms: the older one publishes once per tap, the meeting list's "+" opens the meeting template. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaffSignTest.PlaceGeocoder.class)
public class MeetingFormTest extends ServerTest {

    /** The attendance screen starts locating and is left before a fix; then one tap on 发布 and three fixes publish one meeting. */
    @Test
    public void oneTapPublishesOneMeetingAfterTheAttendanceScreen() throws Exception {
        StaffSignTest.locationOn();
        HomeActivity home = SignIn.as(SignIn.Account.ADMIN);
        SignIn.openCode(home, "ygkq").finish();
        ReleaseMeetingActivity form = Robolectric.buildActivity(ReleaseMeetingActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_theme_input)).setText("二月店务会");
        // today, from a start that has gone by: refused
        while (java.time.LocalTime.now().isBefore(java.time.LocalTime.of(0, 1))) {
            Thread.sleep(1000);
        }
        ((TextView) form.findViewById(R.id.tv_startdate)).setText(LocalDate.now().toString());
        ((TextView) form.findViewById(R.id.tv_timerange)).setText("00:00-23:59");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("会议开始时间不能小于当前时间",
                ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ((TextView) form.findViewById(R.id.tv_startdate)).setText(LocalDate.now().plusDays(1).toString());
        ((TextView) form.findViewById(R.id.tv_timerange)).setText("14:00-15:00");
        ((EditText) form.findViewById(R.id.et_site_select)).setText("杭州市西湖区文三路90号");
        form.findViewById(R.id.btn_add_people).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 1, new Intent().putExtra("detail", "店员1人").putExtra("total", 1)
                .putExtra("sendDetail", "[{\"userId\":\"1002\",\"userName\":\"张三\"}]").putExtra("contition", "").putExtra("busnoMapList", "{}"));
        form.findViewById(R.id.btnSubmit).performClick();
        for (int fix = 0; fix < 3; fix++) {
            StaffSignTest.locate(120.1401, 30.2801, "杭州市西湖区文三路90号");
        }
        assertTrue(StaffSignTest.waitUntil(form::isFinishing));
        assertEquals("会议发布成功", StaffSignTest.text(StaffSignTest.open(form, ReleaseMeetingSuccessActivity.class), R.id.tv_title));

        // the meeting list shows it once
        ListView lv = SignIn.openCode(home, "hyqd").findViewById(R.id.listView);
        java.util.List<String> topics = new java.util.ArrayList<>();
        assertTrue(StaffSignTest.waitUntil(() -> {
            topics.clear();
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                topics.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.title)).getText().toString());
            }
            return topics.contains("二月店务会");
        }));
        assertEquals(topics.toString(), 1, java.util.Collections.frequency(topics, "二月店务会"));
    }

    /** 企业通知's 会议模板 keeps its 通知对象 row on screen: a meeting notice published there reaches the recipient picked. */
    @Test
    public void aMeetingNoticeOfTheNoticesReachesTheRecipientPicked() throws Exception {
        StaffSignTest.locationOn();
        InformMainActivity form = (InformMainActivity) SignIn.openCode(SignIn.as(SignIn.Account.ADMIN), "qytz");
        ((android.widget.Spinner) form.findViewById(R.id.spinner)).setSelection(1);
        assertTrue(StaffSignTest.waitUntil(() -> form.findViewById(R.id.tv_compere) != null && form.findViewById(R.id.tv_compere).isEnabled()));
        ((EditText) form.findViewById(R.id.et_title)).setText("三月店长会");
        ((EditText) form.findViewById(R.id.et_content)).setText("各店长带上季度报表。");
        ((TextView) form.findViewById(R.id.tv_time_start)).setText(LocalDate.now().plusDays(1) + " 09:00");
        ((EditText) form.findViewById(R.id.et_address)).setText("杭州市西湖区文三路90号");
        ((EditText) form.findViewById(R.id.et_detail_address)).setText("三楼会议室");
        ((TextView) form.findViewById(R.id.tv_compere)).setText("张晓明");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(Screens.onScreen(form.findViewById(R.id.ll_choose_group)));
        Screens.click(form.findViewById(R.id.ll_choose_group));
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(InformSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(form).receiveResult(pick, 102, new Intent().putStringArrayListExtra("ids", new java.util.ArrayList<>(java.util.List.of("1002"))));
        assertTrue(Screens.onScreen(form.findViewById(R.id.tv_save_draft)));
        Screens.click(form.findViewById(R.id.tv_save_draft));
        StaffSignTest.locate(120.1401, 30.2801, "杭州市西湖区文三路90号");
        assertTrue(StaffSignTest.waitUntil(() -> form.exitState == 2));

        // the clerk picked finds it in his notice centre (as a push opens it)
        SignIn.as(SignIn.Account.CLERK);
        InformCenterActivity centre = Robolectric.buildActivity(InformCenterActivity.class).setup().get();
        ListView list = centre.findViewById(R.id.listview);
        assertTrue(StaffSignTest.waitUntil(() -> list.getAdapter().getCount() > 0));
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("三月店长会"));
    }

    /** The meeting list's "+" opens the notices' form on the meeting template: time, place and host. */
    @Test
    public void theMeetingListsPlusOpensTheMeetingTemplate() {
        Activity list = SignIn.openCode(SignIn.as(SignIn.Account.MANAGER), "hyqd");
        Screens.click(list.findViewById(R.id.title_menu));
        Intent next = shadowOf(list).getNextStartedActivity();
        InformMainActivity form = Robolectric.buildActivity(InformMainActivity.class, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Screens.texts(form.getWindow().getDecorView()).toString(),
                Screens.texts(form.getWindow().getDecorView()).containsAll(java.util.List.of("时间", "签到地址", "主持人")));
    }
}
