package com.brivalio.hdsec.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.utils.DBUtils;
import com.brivalio.main.addresslist.ui.AddressListActivity;
import com.brivalio.main.addresslist.ui.PersonDetailActivity;
import com.brivalio.main.addresslist.ui.StoreAddressListActivity;
import com.brivalio.main.addresslist.ui.StoreDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The older address list (nothing opens it: built as its own screen after the store manager's login): the ERP's
 * staff through the SOAP service, the staff synced into the local database, the store directory, a store's staff
 * and a person's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest extends PartTest {

    @Test
    public void staffStoresAndAStoresStaffComeFromTheErpAndAPullFetchesTheNewStaff() throws Exception {
        SignIn.as(SignIn.Account.MANAGER);
        AddressListActivity addressList = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ListView staff = addressList.findViewById(R.id.address_list);
        assertTrue(Ui.waitUntil(() -> staff.getAdapter() != null && staff.getAdapter().getCount() > 1, 15000));
        List<String> names = new ArrayList<>();
        for (List<String> row : server.sql().query("select username from c_user where status = '01' order by username")) {
            names.add(row.get(0));
        }
        List<String> rows = Ui.rows(staff);
        assertEquals("联系店面", rows.get(0));
        List<String> shown = names(rows.subList(1, rows.size()));
        List<String> sorted = new ArrayList<>(shown);
        java.util.Collections.sort(sorted);
        assertEquals(names, sorted);

        // the staff sync the list started fills the local database that the person detail reads
        assertTrue(Ui.waitUntil(() -> DBUtils.getCache(App.getInstance(), "C0001", "select userid from c_user").contains("1002"), 15000));
        staff.performItemClick(staff.getChildAt(0), 1 + shown.indexOf("张三"), 0);
        PersonDetailActivity person = Ui.next(addressList, PersonDetailActivity.class);
        assertEquals("[返回, 个人资料, 张三, 1002, 东门店, 东门店 店员, 13600136000]",
                Ui.texts(person.findViewById(android.R.id.content)).toString());

        // two stores whose initials are not letters: both under "*", at the end, by their names
        server.sql().update("insert into c_org_busi values ('1011', 'T1011', '1号店', '20', 1, '1HD', '', '', 15, '01'),"
                + " ('1012', 'T1012', '2号店', '20', 1, '2HD', '', '', 16, '01')");
        staff.performItemClick(staff.getChildAt(0), 0, 0);
        StoreAddressListActivity storeList = Ui.next(addressList, StoreAddressListActivity.class);
        ListView stores = ((PullToRefreshListView) storeList.findViewById(R.id.address_list)).getRefreshableView();
        assertTrue(Ui.waitUntil(() -> stores.getAdapter().getCount() > 1, 15000));
        assertEquals("[东门店, 南山加盟店, 西湖店, 1号店, 2号店]", names(Ui.rows(stores)).toString());

        stores.performItemClick(stores.getChildAt(1), 1, 0);
        StoreDetailActivity store = Ui.next(storeList, StoreDetailActivity.class);
        ListView storeStaff = ((PullToRefreshListView) store.findViewById(R.id.address_list)).getRefreshableView();
        assertTrue(Ui.waitUntil(() -> storeStaff.getAdapter().getCount() > 3, 15000));
        assertEquals("东门店", ((TextView) store.findViewById(R.id.store_name_tv)).getText().toString());
        assertEquals("[王店长, 吴芳, 张三]", names(Ui.rows(storeStaff)).toString());

        // pulling the list fetches the ERP's staff again (ContactRest, the pinyin initials of dbo.f_st2zjm)
        server.sql().update("delete from c_user_org where userid = '1010'");
        server.sql().update("delete from c_user where userid = '1010'");
        server.sql().update("insert into c_user (userid, username, tel, sex, kind, dept, imgpath, stamp, appstamp, status, compid,"
                + " orgcode_mail) values ('1010', '钱新', '13800138010', '男', '20', '02', '', 111, 111, '01', '01', 'T1001')");
        server.sql().update("insert into c_user_org values ('1010', 'T1001', 1, 211)");
        ((PullToRefreshListView) store.findViewById(R.id.address_list)).setRefreshing();
        assertTrue(Ui.waitUntil(() -> names(Ui.rows(storeStaff)).contains("钱新"), 15000));
        assertEquals("[王店长, 吴芳, 张三, 钱新]", names(Ui.rows(storeStaff)).toString());
        assertTrue(DBUtils.getCache(App.getInstance(), "C0001", "select userid, subname from c_user").contains("[\"1010\",\"QX\"]"));
    }

    /** The names the rows show, without their headings (a letter or a post). */
    private static List<String> names(List<String> rows) {
        List<String> out = new ArrayList<>();
        for (String row : rows) {
            if (!row.isEmpty()) {
                out.add(row.substring(row.lastIndexOf(' ') + 1));
            }
        }
        return out;
    }
}
