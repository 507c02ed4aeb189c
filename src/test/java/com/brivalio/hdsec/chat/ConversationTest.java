package com.brivalio.hdsec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The RongCloud conversation screen, opened by its rong:// address: its title and its message list. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest extends ServerTest {

    @Test
    public void showsTheTitleOfItsAddressAndTheConversationMessages() {
        SignIn.as(SignIn.Account.MANAGER);
        // The title query parameter is what R.id.title must show.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + App.getInstance().getPackageName()
                + "/conversation/private?targetId=sample_user&title=在线客服"), App.getInstance(), ConversationActivity.class);
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();

        assertTrue(Screens.waitUntil(() -> "在线客服".equals(((TextView) screen.findViewById(R.id.title)).getText().toString()), 5000));
        ListView list = findList(screen.findViewById(R.id.conversation));
        List<String> texts = new ArrayList<>();
        // Only attached children are read, so only messages laid out on screen are compared.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
        }
        // the older message first
        assertEquals(List.of("测试历史消息2", "测试历史消息"), texts);
    }

    /**
     * Returns the first ListView found depth-first, or null if there is none. A root that is
     * neither a ListView nor a ViewGroup makes the cast throw.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.view.ViewGroup) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
