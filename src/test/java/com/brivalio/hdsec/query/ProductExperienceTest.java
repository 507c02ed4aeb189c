package com.brivalio.hdsec.query;

import static com.brivalio.hdsec.query.QueryScreens.click;
import static com.brivalio.hdsec.query.QueryScreens.items;
import static com.brivalio.hdsec.query.QueryScreens.waitUntil;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Product experience comments: the ware's comments, a new one posted, and a like counted. */
@RunWith(RobolectricTestRunner.class)
public class ProductExperienceTest extends ServerTest {

    @Test
    public void aPostedCommentAndALikeShowOnTheNextRead() {
        SignIn.as(SignIn.Account.MANAGER);
        // nothing in the app starts this screen: it opens with the extras it reads
        SingleProductExperienceActivity screen = QueryScreens.open(SingleProductExperienceActivity.class,
                new Intent().putExtra("wareid", "W001").putExtra("warename", "阿莫西林胶囊"));
        ListView list = screen.findViewById(R.id.comment_list);
        assertTrue(waitUntil(() -> items(list).contains("张三说\n儿童剂量要问清楚")));

        click(screen.findViewById(R.id.tv_bottom));
        ((EditText) screen.findViewById(R.id.answer_input)).setText("饭后服用更好");
        click(screen.findViewById(R.id.send));
        assertTrue(waitUntil(() -> items(list).contains("王店长说\n饭后服用更好")));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享成功"));

        // the first comment had one like (not the user's): liking it counts two
        String before = items(list);
        assertTrue(before, before.contains("儿童剂量要问清楚\n2026-12-02 10:00\n1"));
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.like_layout));
        assertTrue(waitUntil(() -> items(list).contains("儿童剂量要问清楚\n2026-12-02 10:00\n2")));
    }
}
