package com.brivalio.hdsec.query;

import static com.brivalio.hdsec.query.QueryScreens.click;
import static com.brivalio.hdsec.query.QueryScreens.follow;
import static com.brivalio.hdsec.query.QueryScreens.items;
import static com.brivalio.hdsec.query.QueryScreens.texts;
import static com.brivalio.hdsec.query.QueryScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.checkOrder.CheckOrderActivity;
import com.brivalio.hdsec.checkOrder.CheckOrderAddActivity;
import com.brivalio.hdsec.checkOrder.CheckOrderHistoryActivity;
import com.brivalio.hdsec.checkOrder.CheckOrderSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The receipt check-off: a new receipt from a customer's pending bills, saved, then audited. */
@RunWith(RobolectricTestRunner.class)
public class CheckOrderTest extends ServerTest {

    @Before
    public void noReceipts() throws Exception {
        server.sql().update("delete from hook_doc_line");
        server.sql().update("delete from hook_doc");
        server.sql().update("update hook_sale_line set settled = case when lineid = 'L2' then 20 else 0 end");
    }

    /** Picks the row named name in the lookup that the field opens, and hands the choice back. */
    private static void pick(CheckOrderAddActivity receipt, int field, String name) {
        click(receipt.findViewById(field));
        Intent asked = shadowOf(receipt).peekNextStartedActivityForResult().intent;
        CheckOrderSelectActivity lookup = (CheckOrderSelectActivity) follow(receipt);
        if (lookup.findViewById(R.id.et_search).isShown()) {
            // the customer lookup waits for a keyword
            ((EditText) lookup.findViewById(R.id.et_search)).setText(name.substring(0, 2));
            click(lookup.findViewById(R.id.btn_search));
        }
        ListView list = lookup.findViewById(R.id.lv);
        assertTrue(name, waitUntil(() -> items(list).contains(name)));
        int row = 0;
        while (!texts(list.getAdapter().getView(row, null, list)).contains(name)) {
            row++;
        }
        list.performItemClick(null, row, row);
        assertTrue(lookup.isFinishing());
        shadowOf(receipt).receiveResult(asked, shadowOf(lookup).getResultCode(), shadowOf(lookup).getResultIntent());
    }

    /** A new receipt from the list opened from Home's 移动挂单, as {@link #newReceipt(Activity, int, String)} makes it. */
    private ActivityController<CheckOrderAddActivity> newReceipt(int billRow) {
        Activity list = SignIn.openCode(SignIn.as(SignIn.Account.MANAGER), "ydgd");
        assertTrue("the manager reaches the check-off: " + list, list instanceof CheckOrderActivity);
        // XS001: 200.00 of which 20.00 is settled; XS002: 200.00 open
        return newReceipt(list, billRow, "未结金额：180.00  已结金额：20.00");
    }

    /**
     * A new receipt of 仁和大药房 (sub-account C01-1) as the empty list's add button opens it, with the lines of the bill at
     * row billRow of the pending bills that the detail query lists, where XS001 reads xs001 and 初始金额：200; the receipt
     * screen is back on top.
     */
    private ActivityController<CheckOrderAddActivity> newReceipt(Activity list, int billRow, String xs001) {
        assertTrue(waitUntil(() -> list.findViewById(R.id.rlyt_nodata).getVisibility() == View.VISIBLE));
        click(list.findViewById(R.id.addButton));
        ActivityController<CheckOrderAddActivity> screen = Robolectric.buildActivity(CheckOrderAddActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        CheckOrderAddActivity receipt = screen.get();
        pick(receipt, R.id.llyt_customer_name, "仁和大药房");
        pick(receipt, R.id.llyt_second_account, "仁和总店结算户");
        pick(receipt, R.id.llyt_consignor, "仁和货主");
        pick(receipt, R.id.llyt_pay_type, "银行转账");
        click(receipt.findViewById(R.id.llyt_add_detail));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sellOrder));
        Activity query = follow(receipt);
        click(query.findViewById(R.id.llyt_search));
        Activity bills = follow(query);
        ListView rows = bills.findViewById(R.id.lv);
        assertTrue(waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        assertTrue(items(rows), items(rows).contains(xs001 + "\n初始金额：200\n"));
        // each bill's counterparty, 仁和大药房, after 往来单位：
        for (int i = 0; i < 2; i++) {
            assertTrue(items(rows), texts(rows.getAdapter().getView(i, null, rows)).contains("往来单位：\n仁和大药房"));
        }
        rows.getAdapter().getView(billRow, null, rows).performClick();
        click(bills.findViewById(R.id.tv_submit));
        assertTrue(waitUntil(bills::isFinishing));
        assertTrue(query.isFinishing());
        screen.pause().resume();
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Submits the receipt: "仅保存" saves it, "保存并审核" saves and audits it. */
    private static void submit(CheckOrderAddActivity receipt, boolean audit) {
        click(receipt.findViewById(R.id.tv_submit));
        click(ShadowDialog.getLatestDialog().findViewById(audit ? R.id.cancel : R.id.ok));
        // the receipt closes with its own toast (an earlier save's toast may still be the latest one until then)
        assertTrue(waitUntil(() -> receipt.isFinishing() && "提交成功！".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aSavedReceiptShowsInTheListReopensWithItsLinesAndTotalAndSettlesThemWhenAudited() {
        CheckOrderAddActivity receipt = newReceipt(0).get();
        // XS001's two lines: 120.00 open and 80.00 - 20.00
        assertEquals("2条", text(receipt, R.id.tv_detail_num));
        assertEquals("180.0", text(receipt, R.id.tv_money));
        submit(receipt, false);

        CheckOrderActivity list = QueryScreens.open(CheckOrderActivity.class, new Intent());
        ListView saved = list.findViewById(R.id.lv);
        assertTrue(waitUntil(() -> saved.getAdapter().getCount() == 1));
        String row = texts(saved.getAdapter().getView(0, null, saved));
        assertTrue(row, row.contains("仁和大药房") && row.contains("仁和总店结算户") && row.contains("SK"));

        saved.performItemClick(null, 0, 0);
        CheckOrderAddActivity reopened = (CheckOrderAddActivity) follow(list);
        assertTrue(texts(reopened).contains("修改单据"));
        assertTrue(waitUntil(() -> "2条".equals(text(reopened, R.id.tv_detail_num))));
        assertEquals("180.0", text(reopened, R.id.tv_money));
        assertEquals("银行转账", text(reopened, R.id.tv_pay_type));

        // 85 of the first line's 120 open and the second line's 60, saved and audited: the second line is settled
        click(reopened.findViewById(R.id.llyt_detail));
        Activity lines = follow(reopened);
        ((EditText) ((ListView) lines.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.et_money)).setText("85");
        click(lines.findViewById(R.id.tv_submit));
        assertTrue(lines.isFinishing());
        submit(reopened, true);
        // XS001 is still pending with all its lines: 35.00 open, 165.00 settled, 200 in all
        newReceipt(QueryScreens.open(CheckOrderActivity.class, new Intent()), 0, "未结金额：35.00  已结金额：165.00");
    }

    @Test
    public void anAuditedReceiptLeavesTheListShowsAsAuditedInHistoryAndSettlesItsBill() throws Exception {
        CheckOrderAddActivity receipt = newReceipt(1).get();
        // dated the 1st of last month, picked on the receipt's date
        java.time.LocalDate dated = java.time.LocalDate.now().minusMonths(1).withDayOfMonth(1);
        click(receipt.findViewById(R.id.llyt_time));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(dated.getYear(), dated.getMonthValue() - 1, 1);
        click(picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE));
        submit(receipt, true);

        CheckOrderActivity list = QueryScreens.open(CheckOrderActivity.class, new Intent());
        assertTrue(waitUntil(() -> list.findViewById(R.id.rlyt_nodata).getVisibility() == View.VISIBLE));
        CheckOrderHistoryActivity history = QueryScreens.open(CheckOrderHistoryActivity.class, new Intent());
        ListView done = history.findViewById(R.id.lv);
        assertTrue(waitUntil(() -> done.getAdapter().getCount() == 1));
        String row = texts(done.getAdapter().getView(0, null, done));
        assertTrue(row, row.contains("已审核") && row.contains("200"));
        // opened from history the receipt is read-only, with its lines
        done.performItemClick(null, 0, 0);
        CheckOrderAddActivity seen = (CheckOrderAddActivity) follow(history);
        assertTrue(texts(seen).contains("历史单据"));
        // its sub-account and date, as the history row shows the date
        assertEquals("仁和总店结算户", text(seen, R.id.tv_second_account));
        assertEquals(((TextView) done.getAdapter().getView(0, null, done).findViewById(R.id.tv_time)).getText().toString(), text(seen, R.id.tv_time));
        assertEquals(dated.toString(), text(seen, R.id.tv_time));
        assertEquals(View.GONE, seen.findViewById(R.id.tv_submit).getVisibility());
        assertTrue(waitUntil(() -> "1条".equals(text(seen, R.id.tv_detail_num))));
        assertEquals("200.0", text(seen, R.id.tv_money));
        // bill XS002 is paid off: only XS001 is still pending
        List<List<String>> open = server.sql().query("select billno from hook_sale_line where amount > settled group by billno");
        assertEquals(2, open.size());
        assertFalse(open.toString(), open.toString().contains("XS002"));
    }

    @Test
    public void aLongPressDeletesASavedReceipt() {
        submit(newReceipt(0).get(), false);
        CheckOrderActivity list = QueryScreens.open(CheckOrderActivity.class, new Intent());
        ListView saved = list.findViewById(R.id.lv);
        assertTrue(waitUntil(() -> saved.getAdapter().getCount() == 1));
        saved.getOnItemLongClickListener().onItemLongClick(saved, null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.cancel));
        assertTrue(waitUntil(() -> list.findViewById(R.id.rlyt_nodata).getVisibility() == View.VISIBLE));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
