package com.brivalio.hdsec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.notification.NotificationCenterActivity;
import com.brivalio.hdsec.start.Screens;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The older notification centre: the administrator 1001's company messages, new ones first, and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest extends ServerTest {

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            Screens.visibleTexts(list.getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void newMessagesComeFirstAndADeletedOneLeaves() throws Exception {
        SignIn.as(SignIn.Account.ADMIN);
        // the notification of a pushed business message (code 50002) opens the centre
        NotificationCenterActivity screen = PushTest.openPushed("50002");
        ListView list = screen.findViewById(R.id.list);
        assertTrue(Screens.waitUntil(() -> list.getChildCount() == 2, 10000));
        List<String> texts = rows(list);
        assertEquals("新消息", texts.get(0));
        assertEquals("元旦期间各门店照常营业，值班表请到群文件查看。", texts.get(1));
        assertTrue(texts.get(2).startsWith("来自公司消息\t2026-12-12 09:30"));
        assertEquals("历史消息", texts.get(3));
        assertEquals("十一月销售排名已公布，东门店位列第一。", texts.get(4));

        // the administrator's 发送消息 shows in the title bar and opens the send page
        assertTrue(Screens.waitUntil(() -> Screens.onScreen(screen.findViewById(R.id.rightImageView)), 10000));
        Screens.click(screen.findViewById(R.id.rightImageView));
        assertTrue(Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        assertEquals(com.brivalio.hdsec.notification.SendNotificationActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        list.getChildAt(1).performLongClick();
        PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
        Screens.click(popup.getContentView().findViewById(R.id.delete_icon));

        assertTrue(Screens.waitUntil(() -> list.getChildCount() == 1, 10000));
        assertEquals("新消息", rows(list).get(0));
        assertEquals("1", server.sql().query("select deleted from message_notice_user where messageid = 9003 and userid = '1001'").get(0).get(0));
    }
}
