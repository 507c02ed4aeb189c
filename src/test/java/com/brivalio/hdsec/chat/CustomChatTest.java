/*
 * Tests the merchant's customer-service chat in CustomChatActivity. Each test signs in the
 * merchant, delivers one customer message to the IM client, opens the message centre, and builds
 * the chat from the intent its first row starts. bubbles turns the bound rows into marked texts,
 * and serverHolds looks in the server's chat file for a message the merchant sent, so each send is
 * checked on screen first and on the server next. Reopening from the same intent shows that the
 * history comes back from the server. Plug-in index 0 picks a photo and index 1 recommends a
 * product; each result is fed back through receiveResult.
 */
package com.brivalio.hdsec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.messageCenter.MessageCenterActity;
import com.brivalio.hdsec.start.Screens;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.imui.commons.models.IMessage;
import io.rong.imkit.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** The customer-service chat with a customer: its history from the server, sending, the customer's profile. */
@RunWith(RobolectricTestRunner.class)
public class CustomChatTest extends ServerTest {

    /** The merchant 13900139000 (MU10002 of M0002) logs in by phone; the login connects the IM with the token it gets. */
    @Before
    public void logIn() {
        // Runs before every test, so the IM connection the login sets up exists before openChat
        // delivers a message.
        SignIn.as(SignIn.Account.MERCHANT);
    }

    /** The chat with the customer, opened as the message centre's conversation row opens it. */
    private static CustomChatActivity openChat(String customerId, String nickName) {
        // a message of the customer, with the sender's extra as the customer's app sends it
        TextMessage hello = TextMessage.obtain("在吗");
        // customerId and nickName are spliced into the JSON unescaped, so they must not contain
        // quotes. The nickName given here is what the chat's title shows later.
        hello.setExtra("{\"merCode\":\"M0002\",\"userId\":\"" + customerId + "\",\"nickName\":\"" + nickName + "\",\"userLogo\":\"\",\"platform\":\"1\"}");
        // Delivered before the message centre is built, so the centre has a private conversation
        // with this customer to list.
        RongIMClient.getInstance().deliver(customerId, Conversation.ConversationType.PRIVATE, hello);
        MessageCenterActity hub = Robolectric.buildActivity(MessageCenterActity.class).setup().get();
        RecyclerView rows = hub.findViewById(R.id.rv3);
        // The test clicks row 0, which must be this customer's conversation.
        assertTrue(Screens.waitUntil(() -> rows.getChildCount() > 0, 5000));
        Screens.click(rows.getChildAt(0));
        // The centre only records the start; the test builds the chat itself from the captured
        // intent.
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(CustomChatActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(CustomChatActivity.class, open).setup().get();
    }

    /** The texts of the chat list (a picture as [图片]), newest first, each marked with the side it shows on. */
    private static List<String> bubbles(CustomChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.msg_list);
        List<String> out = new ArrayList<>();
        // findViewHolderForAdapterPosition returns null for positions not laid out, and those
        // positions are skipped, so only bound rows are listed.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                int type = list.getAdapter().getItemViewType(i);
                // The side comes from the view type: SEND_TEXT and SEND_IMAGE get "> ", every
                // other type gets "< ".
                boolean sent = type == IMessage.MessageType.SEND_TEXT.ordinal() || type == IMessage.MessageType.SEND_IMAGE.ordinal();
                TextView text = holder.itemView.findViewById(R.id.tv_message);
                // A row without tv_message is written as [图片]. A product card has no tv_message
                // either, so it also appears as "> [图片]".
                out.add((sent ? "> " : "< ") + (text == null ? "[图片]" : text.getText()));
            }
        }
        return out;
    }

    private static Button button(View view, String text) {
        // Searches depth-first and returns the first Button whose text matches exactly, or null.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Whether the server's history holds a message of the type from the merchant to the customer with the text. */
    private boolean serverHolds(String customerId, String type, String text) {
        try {
            // Only the first message whose type matches and whose content contains text is
            // checked. It counts only if it went to the customer from an id starting with
            // im-MU10002; a later matching message is never examined.
            for (JsonElement e : server.data().file("chat").getAsJsonArray("chatMessages")) {
                JsonObject m = e.getAsJsonObject();
                if (type.equals(m.get("messageType").getAsString()) && m.get("content").getAsString().contains(text)) {
                    return customerId.equals(m.get("toUserId").getAsString()) && m.get("fromUserId").getAsString().startsWith("im-MU10002");
                }
            }
            return false;
        } catch (java.io.IOException e) {
            // IOException is wrapped in an unchecked exception so the method can run inside
            // waitUntil's lambda.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void showsTheHistoryAndASentMessageStaysInIt() {
        CustomChatActivity chat = openChat("9002", "陈伯");
        assertTrue(Screens.waitUntil(() -> bubbles(chat).size() == 1, 10000));
        // The history holds only the customer's question, shown on the incoming side.
        assertEquals(List.of("< 几点关门？"), bubbles(chat));
        assertEquals("陈伯", ((TextView) chat.findViewById(R.id.title)).getText().toString());

        RongExtension input = chat.findViewById(R.id.rc_extension);
        input.getInputEditText().setText("晚上十点");
        Screens.click(button(input, "发送"));
        // Checked before the server is polled: the sent text appears at index 0 as soon as it is
        // sent, newest first.
        assertEquals("> 晚上十点", bubbles(chat).get(0));
        assertTrue(Screens.waitUntil(() -> serverHolds("9002", "RC:TxtMsg", "晚上十点"), 5000));

        // The second screen reads the history again, so it holds two messages: the reply on top,
        // then the question.
        CustomChatActivity again = Robolectric.buildActivity(CustomChatActivity.class, chat.getIntent()).setup().get();
        assertTrue(Screens.waitUntil(() -> bubbles(again).size() == 2, 10000));
        assertEquals(List.of("> 晚上十点", "< 几点关门？"), bubbles(again));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsTheCustomerAndTheirOrders() {
        CustomChatActivity chat = openChat("9001", "小林");
        Screens.click(chat.findViewById(R.id.title_menu));
        ChatUserInfoActivity profile = Robolectric.buildActivity(ChatUserInfoActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();

        // The name and the purchase count are polled together because the profile fills in
        // asynchronously. The average is shown with two decimals.
        assertTrue(Screens.waitUntil(() -> "林晓".equals(text(profile, R.id.tv_name)) && "2".equals(text(profile, R.id.tv_buy_num)), 10000));
        assertEquals("13612345678", text(profile, R.id.tv_phone));
        assertEquals("50.00", text(profile, R.id.tv_buy_avg));
        RecyclerView orders = profile.findViewById(R.id.rv);
        // The customer has two orders, and the list shows the newer one first.
        assertTrue(Screens.waitUntil(() -> orders.getChildCount() == 2, 10000));
        // newest first
        assertEquals("SO20261205002", ((TextView) orders.getChildAt(0).findViewById(R.id.tv_order_no)).getText().toString());
    }

    @Test
    public void aRecommendedProductIsSentAsACard() {
        CustomChatActivity chat = openChat("9001", "小林");
        assertTrue(Screens.waitUntil(() -> bubbles(chat).contains("< 请问布洛芬有货吗？"), 10000));   // its history
        // Called directly with a null argument; index 1 is the plug-in that recommends a product.
        chat.onPluginClicked(null, 1);   // the input bar's "recommend product" plug-in
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        RecommendCommodityActivity pick = Robolectric.buildActivity(RecommendCommodityActivity.class, request).setup().get();
        RecyclerView products = pick.findViewById(R.id.rv);
        // The picker first lists two products; searching narrows the list to one.
        assertTrue(Screens.waitUntil(() -> products.getChildCount() == 2, 10000));
        ((android.widget.EditText) pick.findViewById(R.id.et_search)).setText("维生素");
        Screens.click(pick.findViewById(R.id.tv_search));
        assertTrue(Screens.waitUntil(() -> products.getChildCount() == 1, 10000));

        Screens.click(products.getChildAt(0));
        MessageCenterTest.confirm();
        // Confirming the pick finishes the picker; receiveResult then hands its result code and
        // intent back to the chat, as the framework would.
        assertTrue(pick.isFinishing());
        shadowOf(chat).receiveResult(request, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        RecyclerView list = chat.findViewById(R.id.msg_list);
        // The card has no tv_message, so it shows as "> [图片]" at the top.
        assertTrue(Screens.waitUntil(() -> bubbles(chat).indexOf("> [图片]") == 0, 5000));
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, card.findViewById(R.id.cv_commodity).getVisibility());
        assertEquals("维生素C片", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        // The server stores the card with type custom:commodity, and its content contains the
        // product name.
        assertTrue(Screens.waitUntil(() -> serverHolds("9001", "custom:commodity", "维生素C片"), 5000));
    }

    @Test
    public void aPickedPhotoIsSentAndReachesTheHistory() throws Exception {
        CustomChatActivity chat = openChat("9001", "小林");
        assertTrue(Screens.waitUntil(() -> bubbles(chat).contains("< 请问布洛芬有货吗？"), 10000));
        chat.onPluginClicked(null, 0);   // the input bar's photo plug-in
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Writes a four-byte file into the cache directory; the picker's result is then a file URI
        // to it.
        java.io.File photo = new java.io.File(chat.getCacheDir(), "shelf.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // RESULT_OK with the file URI goes back to the chat as if the system's content picker had
        // returned it.
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));

        assertTrue(Screens.waitUntil(() -> bubbles(chat).indexOf("> [图片]") == 0, 5000));
        // The sent picture must reach the server as an RC:ImgMsg to customer 9001 whose content
        // contains "/pick_".
        assertTrue(Screens.waitUntil(() -> serverHolds("9001", "RC:ImgMsg", "/pick_"), 5000));
    }
}
