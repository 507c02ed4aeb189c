package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.click;
import static com.brivalio.hdsec.start.Screens.onScreen;
import static com.brivalio.hdsec.start.Screens.texts;
import static com.brivalio.hdsec.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.unsalableChallenge.UCDetailActivity;
import com.brivalio.hdsec.unsalableChallenge.UCFeedbackActivity;
import com.brivalio.hdsec.unsalableChallenge.UCListActivity;
import com.brivalio.hdsec.unsalableChallenge.UCMainActivity;
import com.brivalio.hdsec.unsalableChallenge.UCRankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The unsalable-goods challenge of the store staff (no account of the world is an executive, user level 1, whose
 * hub UCMainActivity2 is): the challenges of store 1001 (30 boxes of W005 at 12 yuan, 15 sold) and the consignment
 * that 张晓明 of 1002 asked for, the answers, and a store manager's staff ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class UnsalableChallengeTest extends BreachServerTest {

    private static List<String> listed(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return shown;
    }

    private static ListView loaded(android.app.Activity screen, int rows) {
        ListView list = screen.findViewById(R.id.lv);
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 10000));
        return list;
    }

    /** The hub as the index opens it for a user who is not an executive (user level 1), once the account has logged in. */
    private static UCMainActivity storeHub(SignIn.Account account) {
        SignIn.as(account);
        return Robolectric.buildActivity(UCMainActivity.class, new Intent().putExtra("isStore", false)).setup().get();
    }

    /**
     * 010's running challenges: the store's team challenge (15 of 30 boxes sold, 15 days left) and the
     * consignment 1002 invited it to; personal only leaves the consignment.
     */
    @Test
    public void runningChallengesOfAStoreManager() {
        UCMainActivity hub = storeHub(SignIn.Account.MANAGER);
        assertTrue(waitUntil(() -> "东门店".equals(text(hub, R.id.tv_bus_name)), 10000));
        click(hub.findViewById(R.id.llyt_uc_current));
        UCListActivity current = next(hub, UCListActivity.class);
        ListView list = loaded(current, 2);
        assertTrue(onScreen(current.findViewById(R.id.llytTeam)) && onScreen(current.findViewById(R.id.llytPersonal)));
        assertEquals(Arrays.asList("板蓝根颗粒", "待调拨  挑战数量：15  邀请人：张晓明", "板蓝根颗粒", "倒计时15天  挑战数量：30  剩余数量：15"),
                listed(list));

        list.getAdapter().getView(1, null, list).performClick();
        UCDetailActivity detail = next(current, UCDetailActivity.class);
        assertEquals("板蓝根颗粒（W005）", text(detail, R.id.tv_name));
        assertEquals("挑战数量：30  剩余数量：15", text(detail, R.id.tv_num));
        assertEquals("倒计时：15天", text(detail, R.id.tv_surplus_time));
        assertEquals("挑战说明：全店一起消化板蓝根库存", text(detail, R.id.tv_desc));

        click(current.findViewById(R.id.llytTeam));
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 1, 10000));
        assertEquals("待调拨  挑战数量：15  邀请人：张晓明", listed(list).get(1));
    }

    /** The lists' rules: ended challenges the user took part in (90 days back), and what awaits the user's answer. */
    @Test
    public void historyAndInvitationsAwaitingAnAnswer() {
        UCMainActivity hub = storeHub(SignIn.Account.CLERK);
        click(hub.findViewById(R.id.llyt_uc_current));
        UCListActivity current = next(hub, UCListActivity.class);
        assertTrue(waitUntil(() -> current.findViewById(R.id.tvNodata).getVisibility() == android.view.View.VISIBLE, 10000));
        assertEquals("您尚未参加挑战，赶快试试吧！", text(current, R.id.tvNodata));
        click(current.findViewById(R.id.title_menu_tv));
        ListView history = loaded(next(current, UCListActivity.class), 1);
        // W003 in 1001 from 45 to 35 days ago: none of the 10 boxes sold
        assertEquals(Arrays.asList("维生素C片", LocalDate.now().minusDays(46) + " 00:00  挑战数量：10  剩余数量：10"), listed(history));

        click(hub.findViewById(R.id.llyt_uc_invite_me));
        ListView toAnswer = loaded(next(hub, UCListActivity.class), 2);
        assertEquals(Arrays.asList("板蓝根颗粒", "倒计时5天  挑战数量：15  邀请人：张晓明", "板蓝根颗粒", "倒计时15天  挑战数量：30  邀请人：王店长"),
                listed(toAnswer));
    }

    /** The user's invitations ("my invitations"), and the answers to the latest one. */
    private static UCFeedbackActivity feedbackOnLatestInvitation(SignIn.Account account, int invitations) {
        UCMainActivity hub = storeHub(account);
        click(hub.findViewById(R.id.llyt_uc_my_invite));
        UCListActivity mine = next(hub, UCListActivity.class);
        ListView list = loaded(mine, invitations);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_feedback).performClick();
        return next(mine, UCFeedbackActivity.class);
    }

    /** Who answered: in the own store (agreed, refused, not yet) and, for a consignment, who takes how much. */
    @Test
    public void feedbackOnMyInvitations() {
        UCFeedbackActivity own = feedbackOnLatestInvitation(SignIn.Account.MANAGER, 1);
        assertTrue(waitUntil(() -> text(own, R.id.tv_content).equals("本挑战：同意1人， 拒绝0人， 未处理1人"), 10000));
        assertEquals("010 王店长", text(own, R.id.tv_tymd));
        assertEquals("1002 张三", text(own, R.id.tv_wclmd));

        UCFeedbackActivity consignment = feedbackOnLatestInvitation(SignIn.Account.ADMIN, 2);
        ListView takers = loaded(consignment, 1);
        assertEquals("本挑战：同意1人， 拒绝1人", text(consignment, R.id.tv_content));
        assertEquals(Arrays.asList("010 王店长,认领数量5", "号码：13800138000", "备注：本周可调拨", "所属门店：东门店"), listed(takers));
    }

    /** The store manager's staff ranking with the store's summary, then a saler's sales of the challenged goods, a row a day, then a row a ware. */
    @Test
    public void salesRecordOfOneSaler() {
        UCMainActivity hub = storeHub(SignIn.Account.MANAGER);
        click(hub.findViewById(R.id.llyt_uc_rank));
        UCRankActivity rank = next(hub, UCRankActivity.class);
        ListView staff = loaded(rank, 1);
        assertEquals("第1名", text(rank, R.id.tv_rank_no));
        assertEquals("最近30天东门店共挑战1个滞销品，本店挑战数量30，接受代销数量2，累计消化库存量15，消耗库存总金额180，占库存比375‰。",
                text(rank, R.id.tv_summary));
        staff.performItemClick(staff.getAdapter().getView(0, null, staff), 0, 0);
        UCRankActivity record = next(rank, UCRankActivity.class);
        ListView days = loaded(record, 15);
        assertEquals(Arrays.asList(LocalDate.now().minusDays(1).toString(), "1", "12"), listed(days).subList(0, 3));

        click(record.findViewById(R.id.tv_sku_sale));
        assertTrue(waitUntil(() -> days.getAdapter().getCount() == 1, 10000));
        assertEquals(Arrays.asList("1.（W005）板蓝根颗粒", "15", "180"), listed(days));
    }
}
