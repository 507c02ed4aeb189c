/*
 * Robolectric tests with native graphics, so views are measured and laid out at real sizes and
 * their positions in the default window can be checked. The hub test measures how much of its
 * newest-shares link shows unscrolled, then opens the search and the out-of-stock screen from it.
 * The comment test types into a goods detail's comment bar and publishes through three different
 * controls. After each publish, listed follows the comments screen the detail opens and waits for
 * the new text to appear.
 */
package com.brivalio.hdsec.query;

import static com.brivalio.hdsec.query.QueryScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.comment.CommentActivity;
import com.brivalio.hdsec.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 商品速查 and the screens it opens at the default window: its newest shares, the search, 缺货品种 and a goods detail's comment bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsWindowTest extends ServerTest {

    /** The comments the detail opens once the comment is published list it. */
    private static void listed(SingleProductDetailActivity detail, String comment) {
        // Publishing ends by starting the comments screen, so a started activity shows that the
        // server has accepted the comment.
        assertTrue("the comments open once it is published", waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Activity comments = QueryScreens.follow(detail);
        assertTrue(String.valueOf(comments), comments instanceof CommentActivity);
        assertTrue(waitUntil(() -> QueryScreens.texts(comments).contains(comment)));
    }

    @Test
    public void aTypedGoodsCommentIsPublishedAndListed() {
        SingleProductDetailActivity detail = QueryScreens.amoxicillin(QueryScreens.hub(SignIn.Account.MANAGER));
        // The first-use guide overlay covers the detail and is dismissed only when it shows.
        if (detail.findViewById(R.id.iv_guide).isShown()) {
            Screens.tap(detail.findViewById(R.id.iv_guide));
        }
        // Tapping the comment prompt reveals the input field, which must then lie within the
        // window.
        Screens.tap(detail.findViewById(R.id.tv_search_text));
        EditText input = detail.findViewById(R.id.et_s);
        assertTrue("the comment field", Screens.inWindow(input));
        Screens.tap(input);
        input.setText("整粒吞服，勿嚼碎");
        Screens.tap(detail.findViewById(R.id.tv_send_comment));
        listed(detail, "整粒吞服，勿嚼碎");

        // the field's 发送 icon, and the keyboard's send key
        input.setText("饭后服用");
        Screens.tap(detail.findViewById(R.id.iv_send));
        listed(detail, "饭后服用");
        input.setText("服药期间忌酒");
        // Masking the field's IME options yields the keyboard action it declares, which imitates
        // pressing the keyboard's send key.
        input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        listed(detail, "服药期间忌酒");
    }

    @Test
    public void theNewestSharesShowAtOnceAndTheScreensItOpensSayWhatTheyAre() {
        MdseQueryActivity hub = QueryScreens.hub(SignIn.Account.MANAGER);
        View more = hub.findViewById(R.id.tv_more_share);
        Rect shown = new Rect();
        // The visible rectangle is only as tall as the view when nothing of it is clipped by the
        // window edge.
        assertTrue("最新分享 in the window unscrolled", more.getGlobalVisibleRect(shown) && shown.height() == more.getHeight());
        Screens.tap(hub.findViewById(R.id.imgt));
        // follow returns the screen the hub started last, so each title belongs to the control
        // just tapped.
        assertEquals("商品搜索", ((TextView) QueryScreens.follow(hub).findViewById(R.id.title)).getText().toString());
        Screens.tap(hub.findViewById(R.id.rly_oos));
        assertEquals("缺货品种", ((TextView) QueryScreens.follow(hub).findViewById(R.id.title)).getText().toString());
    }
}
