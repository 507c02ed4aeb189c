package com.brivalio.hdsec.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The staff directory (通讯录) as the Me tab opens it for the store manager: the synced staff sorted by pinyin, search,
 * employee detail; the screens its groups open, built as they open them, after the login.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDirectoryTest extends PartTest {

    private static List<String> names(String where) throws Exception {
        List<String> names = new ArrayList<>();
        for (List<String> row : server.sql().query("select username from c_user where status = 1 " + where + " order by subname")) {
            names.add(row.get(0));
        }
        return names;
    }

    private RecyclerView openDirectory() {
        ContactActivity screen = openDirectory(SignIn.Account.MANAGER);
        RecyclerView list = screen.findViewById(R.id.contacts_list);
        assertTrue("the staff arrive", Ui.waitUntil(() -> list.getAdapter().getItemCount() > 1, 15000));
        return list;
    }

    @Test
    public void directoryShowsTheStoredStaffSortedByPinyin() throws Exception {
        RecyclerView list = openDirectory();

        List<String> rows = Ui.rows(list);
        assertEquals(names(""), rows.subList(1, rows.size()));
    }

    @Test
    public void searchKeepsTheStaffWhoseNameOrIdMatches() throws Exception {
        RecyclerView list = openDirectory();
        EditText search = ((android.app.Activity) list.getContext()).findViewById(R.id.contacts_search_edit);

        search.setText("张");
        List<String> rows = Ui.rows(list);
        assertEquals(names("and username like '%张%'"), rows.subList(1, rows.size()));

        search.setText("1004");
        rows = Ui.rows(list);
        assertEquals(names("and userid = '1004'"), rows.subList(1, rows.size()));
    }

    @Test
    public void employeeDetailShowsPhonesAndStoreAndTheStarKeepsAFavourite() throws Exception {
        RecyclerView list = openDirectory();
        int row = Ui.rows(list).indexOf("王店长");
        Ui.tap(list, row);
        ContactUserDetailActivity detail = Ui.next((android.app.Activity) list.getContext(), ContactUserDetailActivity.class);
        // the second phone's row is shown before the detail's answer fills it
        assertTrue(Ui.waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_store_name)).length() > 0
                && ((TextView) detail.findViewById(R.id.tv_tel2)).length() > 0
                && detail.findViewById(R.id.rlyt_tel2).getVisibility() == android.view.View.VISIBLE, 10000));

        List<String> user = server.sql().query("select u.tel, u.mobileno, b.orgname from c_user u join c_user_org o on o.userid = u.userid"
                + " join c_org_busi b on b.org_tran_code = o.org_tran_code where u.userid = '010'").get(0);
        assertEquals(user.get(0), ((TextView) detail.findViewById(R.id.tv_tel)).getText().toString());
        assertEquals(user.get(1), ((TextView) detail.findViewById(R.id.tv_tel2)).getText().toString());
        assertEquals(user.get(2), ((TextView) detail.findViewById(R.id.tv_store_name)).getText().toString());

        // the star adds the employee to the user's favourites, which the favourites screen lists
        Ui.click(detail.findViewById(R.id.iv_collect));
        assertTrue(Ui.waitUntil(() -> {
            try {
                return !server.sql().query("select 1 from mobile_book_favorite where userid = '010' and favoriterid = '010'").isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        ContactCollectActivity favourites = Robolectric.buildActivity(ContactCollectActivity.class).setup().get();
        RecyclerView rows = favourites.findViewById(R.id.rv);
        assertTrue(Ui.waitUntil(() -> rows.getAdapter().getItemCount() > 0, 10000));
        assertEquals(Arrays.asList("李四", "王店长"), Ui.rows(rows));

        // 张三's detail loads his photo from the server
        Ui.tap(list, Ui.rows(list).indexOf("张三"));
        ContactUserDetailActivity clerk = Ui.next((android.app.Activity) list.getContext(), ContactUserDetailActivity.class);
        String photo = com.brivalio.hdsec.util.CommonUtils.prependServerUrl(clerk.getIntent().getStringExtra("imgpath"));
        assertTrue(photo, new java.net.URL(photo).openStream().readAllBytes().length > 0);
    }

    @Test
    public void groupsListTheFixedEntriesAndTheUsersGroupsAndAGroupShowsItsMembers() throws Exception {
        RecyclerView list = openDirectory();
        Ui.tap(list, 0);
        ContactGroupActivity groups = Ui.next((android.app.Activity) list.getContext(), ContactGroupActivity.class);
        RecyclerView rows = groups.findViewById(R.id.rv);
        assertTrue(Ui.waitUntil(() -> rows.getAdapter().getItemCount() > 5, 10000));
        assertEquals(Arrays.asList("最近联系人", "个人收藏", "门店分组", "岗位分组", "采购组", "添加分组"), Ui.rows(rows));

        // the footer row adds a group through its dialog
        Ui.click(rows.findViewHolderForAdapterPosition(5).itemView);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_content)).setText("店长群");
        Ui.click(add.findViewById(R.id.btn_confirm));
        assertTrue(Ui.waitUntil(() -> Ui.rows(rows).contains("店长群"), 10000));

        Ui.click(rows.findViewHolderForAdapterPosition(4).itemView);
        ContactGroupDetailActivity members = Ui.next(groups, ContactGroupDetailActivity.class);
        RecyclerView memberRows = members.findViewById(R.id.rv);
        assertTrue(Ui.waitUntil(() -> memberRows.getAdapter().getItemCount() > 0, 10000));
        assertEquals(names("and userid in (select userid from mobile_book_group_user where groupid = 1)"), Ui.rows(memberRows));
    }

    @Test
    public void storeDirectoryListsTheStoresByPinyinAndAStoreShowsItsStaff() throws Exception {
        SignIn.as(SignIn.Account.MANAGER);
        ContactStoreActivity stores = Robolectric.buildActivity(ContactStoreActivity.class).setup().get();
        RecyclerView list = stores.findViewById(R.id.contacts_list);
        assertTrue(Ui.waitUntil(() -> list.getAdapter().getItemCount() > 0, 15000));
        List<String> names = new ArrayList<>();
        for (List<String> row : server.sql().query("select orgname from c_org_busi where status = 1 order by abc")) {
            names.add(row.get(0));
        }
        assertEquals(names, Ui.rows(list));

        // the store's staff come through the user-store links, which the sync reads 5 at a time: this
        // store's link is on the second page
        Ui.tap(list, names.indexOf("南山加盟店"));
        ContactStoreDetailActivity store = Ui.next(stores, ContactStoreDetailActivity.class);
        RecyclerView staff = store.findViewById(R.id.contacts_list);
        assertTrue(Ui.waitUntil(() -> staff.getAdapter().getItemCount() > 0, 15000));
        assertEquals("the store's staff by pinyin", names("and userid in (select userid from c_user_org where org_tran_code = 'T1003' and status = 1)"),
                Ui.rows(staff));
    }

    @Test
    public void dialledStaffShowInRecentContacts() throws Exception {
        RecyclerView list = openDirectory();
        Ui.tap(list, Ui.rows(list).indexOf("赵六"));
        ContactUserDetailActivity detail = Ui.next((android.app.Activity) list.getContext(), ContactUserDetailActivity.class);

        Ui.click(detail.findViewById(R.id.rlyt_tel1));
        android.content.Intent dial = org.robolectric.Shadows.shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals("tel:" + server.sql().query("select tel from c_user where userid = '1004'").get(0).get(0), dial.getDataString());

        ContactRecentActivity recent = Robolectric.buildActivity(ContactRecentActivity.class).setup().get();
        RecyclerView rows = recent.findViewById(R.id.rv);
        assertTrue(Ui.waitUntil(() -> rows.getAdapter().getItemCount() > 0, 10000));
        assertEquals(Arrays.asList("赵六"), Ui.rows(rows));
    }

    @Test
    public void positionGroupsListTheTitlesAndATitleItsStaff() throws Exception {
        SignIn.as(SignIn.Account.MANAGER);
        ContactPositionActivity positions = Robolectric.buildActivity(ContactPositionActivity.class).setup().get();
        RecyclerView rows = positions.findViewById(R.id.rv);
        assertTrue(Ui.waitUntil(() -> rows.getAdapter().getItemCount() > 0, 15000));
        List<String> titles = new ArrayList<>();
        for (List<String> row : server.sql().query("select distinct c.descr from c_user u join c_dddw c on c.dddwlist = u.dept"
                + " and c.dddwno = '248' where u.status = 1 order by c.descr")) {
            titles.add(row.get(0));
        }
        List<String> shown = Ui.rows(rows);
        List<String> sortedShown = new ArrayList<>(shown);
        java.util.Collections.sort(sortedShown);
        assertEquals(titles, sortedShown);

        Ui.click(rows.findViewHolderForAdapterPosition(shown.indexOf("店长")).itemView);
        ContactPositionDetailActivity staff = Ui.next(positions, ContactPositionDetailActivity.class);
        RecyclerView staffRows = staff.findViewById(R.id.contacts_list);
        assertTrue(Ui.waitUntil(() -> staffRows.getAdapter().getItemCount() > 0, 10000));
        assertEquals(names("and dept = '01'"), Ui.rows(staffRows));
    }

    @Test
    public void pickedPeopleBecomeTheGroupsMembers() throws Exception {
        SignIn.as(SignIn.Account.MANAGER);
        android.content.Intent open = new android.content.Intent().putExtra("id", "1").putExtra("groupName", "采购组");
        ContactGroupDetailActivity group = Robolectric.buildActivity(ContactGroupDetailActivity.class, open).setup().get();
        RecyclerView rows = group.findViewById(R.id.rv);
        assertTrue(Ui.waitUntil(() -> rows.getAdapter().getItemCount() > 0, 10000));

        Ui.click(group.findViewById(R.id.title_menu));
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(group).getNextStartedActivity();
        assertEquals(ContactSelectActivity.class.getName(), pick.getComponent().getClassName());
        // the picker opens with the members checked; 张三 is added
        ContactSelectActivity picker = Robolectric.buildActivity(ContactSelectActivity.class, pick).setup().get();
        RecyclerView people = picker.findViewById(R.id.contacts_list);
        assertTrue(Ui.waitUntil(() -> people.getAdapter().getItemCount() > 0, 10000));
        List<String> shown = Ui.rows(people);
        Ui.tap(people, shown.indexOf(shown.stream().filter(row -> row.contains("张三")).findFirst().get()));
        Ui.click(picker.findViewById(R.id.confirm_button));
        assertEquals(new HashSet<>(Arrays.asList("1005", "1007", "1002")),
                new HashSet<>(org.robolectric.Shadows.shadowOf(picker).getResultIntent().getStringArrayListExtra("ids")));
        org.robolectric.Shadows.shadowOf(group).receiveResult(pick, org.robolectric.Shadows.shadowOf(picker).getResultCode(),
                org.robolectric.Shadows.shadowOf(picker).getResultIntent());

        assertTrue(Ui.waitUntil(() -> rows.getAdapter().getItemCount() == 3, 10000));
        assertEquals(names("and userid in (select userid from mobile_book_group_user where groupid = 1)"), Ui.rows(rows));
        assertEquals(3, server.sql().query("select userid from mobile_book_group_user where groupid = 1").size());
    }

    @Test
    public void titleHeadersKeepAnUntitledRowAndSeparateTitlesOfEqualCharSums() {
        List<Object> users = new ArrayList<>();
        for (String title : Arrays.asList(null, "ab", "ba")) {
            com.brivalio.hdsec.daogen.User user = new com.brivalio.hdsec.daogen.User();
            user.setTitle(title);
            users.add(user);
        }
        com.brivalio.hdsec.contacts.adapter.ContactsAdapter adapter = new com.brivalio.hdsec.contacts.adapter.ContactsAdapter(users, 2, false);
        assertEquals(3, new HashSet<>(Arrays.asList(adapter.getHeaderId(0), adapter.getHeaderId(1), adapter.getHeaderId(2))).size());
    }
}
