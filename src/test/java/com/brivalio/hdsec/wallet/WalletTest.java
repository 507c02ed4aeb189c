package com.brivalio.hdsec.wallet;

import static org.junit.Assert.assertEquals;
import static com.brivalio.hdsec.start.Screens.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.me.MeTab;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The wallet (balance, commissions), the WeChat binding through WXEntryActivity, withdrawals and their records, bank cards. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends ServerTest {

    private static JsonObject account() throws Exception {
        return server.data().file("me").getAsJsonObject("accounts").getAsJsonObject("1001");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsTheBalanceAndTheCommissions() throws Exception {
        Activity wallet = MeTab.open(SignIn.as(SignIn.Account.ADMIN), "小蜜钱包");

        long fen = account().get("balance").getAsLong();
        Screens.waitUntil(() -> text(wallet, R.id.tv_balance).equals("￥" + fen / 100 + "." + fen % 100 / 10 + "元"), 10000);
        assertEquals("￥" + fen / 100 + "." + fen % 100 / 10 + "元", text(wallet, R.id.tv_balance));
        assertTrue(Screens.waitUntil(() -> text(wallet, R.id.tv_count).equals("（累计￥20.5元）"), 10000));
        RecyclerView rv = wallet.findViewById(R.id.rv);
        Screens.waitUntil(() -> texts(rv).contains("￥12.5元"), 5000);
        assertTrue(texts(rv).toString(), texts(rv).contains("￥12.5元") && texts(rv).contains("￥8元"));

        // 提现 opens the withdrawal, whose 全部 fills in the whole balance
        Screens.click(wallet.findViewById(R.id.title_menu_tv));
        WalletWithdrawCashActivity withdrawal = (WalletWithdrawCashActivity) MeTab.start(shadowOf(wallet).getNextStartedActivity());
        assertTrue(Screens.waitUntil(() -> text(withdrawal, R.id.tv_sum).startsWith("钱包余额"), 10000));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(Screens.onScreen(withdrawal.findViewById(R.id.tv_all)));
        Screens.click(withdrawal.findViewById(R.id.tv_all));
        assertEquals(new java.text.DecimalFormat("#.##").format(fen / 100.0), text(withdrawal, R.id.et_withdraw_sum));
        withdrawal.finish();
        wallet.finish(); // a later page's answer shows no loading dialog in the next test

        // the clerk has no wallet yet: it reads a zero balance
        Activity clerks = MeTab.open(SignIn.as(SignIn.Account.CLERK), "小蜜钱包");
        Screens.waitUntil(() -> text(clerks, R.id.tv_balance).equals("￥0元"), 10000);
        assertEquals("￥0元", text(clerks, R.id.tv_balance));
        clerks.finish();
    }

    /** The withdrawal screen of the admin's wallet (WalletActivity opens it plainly). */
    private WalletWithdrawCashActivity openWithdrawal() {
        SignIn.as(SignIn.Account.ADMIN);
        WalletWithdrawCashActivity screen = Robolectric.buildActivity(WalletWithdrawCashActivity.class).setup().get();
        assertTrue(Screens.waitUntil(() -> text(screen, R.id.tv_sum).startsWith("钱包余额"), 10000));
        return screen;
    }

    /** WeChat answers the sign-in by opening WXEntryActivity with the authorisation code. */
    private static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = 0;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    private static String withdraw(WalletWithdrawCashActivity screen, String amount, String password) {
        ((EditText) screen.findViewById(R.id.et_withdraw_sum)).setText(amount);
        Screens.click(screen.findViewById(R.id.btn_withdraw));
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown.findViewById(R.id.pwd_input) == null) {
            return ((TextView) shown.findViewById(R.id.tv_content)).getText().toString();
        }
        ((EditText) shown.findViewById(R.id.pwd_input)).setText(password);
        Screens.click(shown.findViewById(R.id.btn_withdraw));
        return ((EditText) shown.findViewById(R.id.pwd_input)).getHint().toString();
    }

    @Test
    public void aWithdrawalAfterTheWeChatBindingLowersTheBalanceAndShowsInTheRecords() throws Exception {
        account().addProperty("openId", "");
        WalletWithdrawCashActivity screen = openWithdrawal();
        assertEquals("未绑定", text(screen, R.id.tv_card));
        assertEquals("请先绑定微信账号", withdraw(screen, "100", SignIn.Account.ADMIN.password));

        Screens.click(screen.findViewById(R.id.ll_card));
        weChatAnswers("wx-auth-7f3a");
        assertTrue(Screens.waitUntil(() -> text(screen, R.id.tv_card).equals("已绑定-晓明"), 10000));

        long before = account().get("balance").getAsLong();
        withdraw(screen, "100", SignIn.Account.ADMIN.password);
        assertTrue(Screens.waitUntil(() -> text(screen, R.id.tv_sum).equals("钱包余额：￥"
                + new java.text.DecimalFormat("#.##").format((before - 10000) / 100.0) + "，"), 10000));

        WalletRecordActivity records = Robolectric.buildActivity(WalletRecordActivity.class).setup().get();
        RecyclerView rv = records.findViewById(R.id.rv);
        assertTrue(Screens.waitUntil(() -> texts(rv).contains("￥100.0元"), 10000));
        assertEquals("newest first", "￥100.0元", texts(rv).stream().filter(t -> t.startsWith("￥")).findFirst().get());
        records.finish(); // a later page's answer shows no loading dialog in the next test
        screen.finish();
    }

    @Test
    public void theWithdrawalRecordsEndAfterTheLastPage() {
        SignIn.as(SignIn.Account.ADMIN);
        WalletRecordActivity records = Robolectric.buildActivity(WalletRecordActivity.class).setup().get();
        RecyclerView rv = records.findViewById(R.id.rv);
        // the page after the last answers no result: the loading row goes, and with it the asking for more
        assertTrue(Screens.waitUntil(() -> texts(rv).toString().contains("￥10.0元") && rv.getAdapter().getItemViewType(
                rv.getAdapter().getItemCount() - 1) != com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter.TYPE_PENDING, 10000));
        records.finish();
    }

    @Test
    public void theManagersWithdrawalShowsInTheManagersRecords() throws Exception {
        SignIn.as(SignIn.Account.MANAGER);
        WalletWithdrawCashActivity screen = Robolectric.buildActivity(WalletWithdrawCashActivity.class).setup().get();
        assertTrue(Screens.waitUntil(() -> text(screen, R.id.tv_sum).startsWith("钱包余额"), 10000));
        withdraw(screen, "20", SignIn.Account.MANAGER.password);
        assertTrue(Screens.waitUntil(() -> text(screen, R.id.tv_sum).equals("钱包余额：￥68，"), 10000));   // 88 yuan before

        RecyclerView rv = Robolectric.buildActivity(WalletRecordActivity.class).setup().get().findViewById(R.id.rv);
        assertTrue(Screens.waitUntil(() -> texts(rv).contains("￥20.0元"), 10000));
        screen.finish();
    }

    @Test
    public void withdrawalLimitsAndThePasswordAreChecked() throws Exception {
        account().addProperty("openId", "oWx-1001-a91c");
        WalletWithdrawCashActivity screen = openWithdrawal();
        long before = account().get("balance").getAsLong();

        assertEquals("请输入有效金额", withdraw(screen, "1.234", SignIn.Account.ADMIN.password));
        assertEquals("最少提现金额为1元", withdraw(screen, "0.5", SignIn.Account.ADMIN.password));
        assertEquals("输入的金额大于余额", withdraw(screen, String.valueOf(before / 100 + 1), SignIn.Account.ADMIN.password));
        assertEquals("密码错误，请重新输入", withdraw(screen, "1", "wrong"));
        Screens.waitUntil(() -> false, 300);
        assertEquals(before, account().get("balance").getAsLong());
    }

    @Test
    public void aCardAddedWithItsBankFoundByTheNumberShowsInTheCardList() throws Exception {
        SignIn.as(SignIn.Account.ADMIN);
        WalletSelectCardActivity cards = Robolectric.buildActivity(WalletSelectCardActivity.class).setup().get();
        RecyclerView rv = cards.findViewById(R.id.rv);
        assertTrue(Screens.waitUntil(() -> texts(rv).toString().contains("工商银行"), 10000));

        // the first visit caches the BIN dictionary, the next one looks the bank up in it
        Robolectric.buildActivity(WalletAddCardActivity.class).setup();
        assertTrue("the BIN dictionary is cached", Screens.waitUntil(() -> !com.brivalio.hdsec.util.PrefStore.getInstance().get("key_bank_card_map").isEmpty(), 15000));
        WalletAddCardActivity add = Robolectric.buildActivity(WalletAddCardActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("张晓明");
        ((EditText) add.findViewById(R.id.et_number)).setText("6217001234567890123");
        assertEquals("6217 0012 3456 7890 123", text(add, R.id.et_number));
        assertEquals("建设银行", text(add, R.id.et_bank));
        Screens.click(add.findViewById(R.id.btn_submit));
        assertTrue(Screens.waitUntil(add::isFinishing, 10000));

        WalletSelectCardActivity again = Robolectric.buildActivity(WalletSelectCardActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.rv);
        assertTrue(Screens.waitUntil(() -> texts(list).toString().contains("建设银行"), 10000));
    }

    @Test
    public void theFirstAddCardScreenFindsTheBankOnceTheDictionaryHasCome() throws Exception {
        SignIn.as(SignIn.Account.ADMIN);
        WalletSelectCardActivity cards = Robolectric.buildActivity(WalletSelectCardActivity.class).setup().get();
        RecyclerView rv = cards.findViewById(R.id.rv);
        assertTrue(Screens.waitUntil(() -> texts(rv).toString().contains("工商银行"), 10000));

        // 添加银行卡, the list's last row, opens the add-card screen, on this install for the first time
        RecyclerView.ViewHolder last = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1);
        Screens.click(last.itemView.findViewById(R.id.itemc_delete_button));
        WalletAddCardActivity add = (WalletAddCardActivity) MeTab.start(shadowOf(cards).getNextStartedActivity());
        assertTrue("the BIN dictionary comes", Screens.waitUntil(() -> !com.brivalio.hdsec.util.PrefStore.getInstance().get("key_bank_card_map").isEmpty(), 15000));
        ((EditText) add.findViewById(R.id.et_number)).setText("6217001234567890123");
        assertEquals("建设银行", text(add, R.id.et_bank));
        add.finish();
        cards.finish();
    }
}
