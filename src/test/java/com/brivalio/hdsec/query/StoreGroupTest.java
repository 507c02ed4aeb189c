/*
 * Runs the store-group screens against the server, with both group tables emptied before each
 * test. One test creates a group from the switch screen's header and resumes that screen through
 * its kept controller. It then finds the new tag in the header and checks what picking it writes
 * to PrefStore. The other test creates a group straight from GroupActivity, edits it to add the
 * direct-run stores and reads the store count in ManagerGroupActivity. Finally it deletes the
 * group and expects the empty-state view. findTags and groupHeader locate the tag layout and the
 * first row that the polls read.
 */
package com.brivalio.hdsec.query;

import static com.brivalio.hdsec.query.QueryScreens.click;
import static com.brivalio.hdsec.query.QueryScreens.items;
import static com.brivalio.hdsec.query.QueryScreens.texts;
import static com.brivalio.hdsec.query.QueryScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.util.PrefStore;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Store groups: a group made of the direct-run stores shows among the switch screen's groups and picking it makes it the query's store set. */
@RunWith(RobolectricTestRunner.class)
public class StoreGroupTest extends ServerTest {

    @Before
    public void noGroups() throws Exception {
        // Store links are cleared before the groups they belong to, so no link row is left naming
        // a deleted group.
        server.sql().update("delete from q_busi_group_store");
        server.sql().update("delete from q_busi_group");
    }

    /**
     * Depth-first search in child order that returns the first TagFlowLayout it meets, counting
     * the view itself. It returns null when the subtree holds none, which callers must allow for
     * while the header is still being built.
     */
    private static TagFlowLayout findTags(View view) {
        if (view instanceof TagFlowLayout) {
            return (TagFlowLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TagFlowLayout found = findTags(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The store list's first row on the screen, the group header. */
    private static View groupHeader(RecyclerView stores) {
        // Null until the row is laid out, so callers poll on it rather than reading it once.
        RecyclerView.ViewHolder holder = stores.findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Opens GroupActivity with the given intent and waits for its three stores. It names the
     * group, ticks all stores of one kind through checkAll and saves. The screen finishing and the
     * "保存分组成功" toast together confirm the save.
     */
    private void createGroup(Intent opened, String name, int checkAll) {
        GroupActivity group = QueryScreens.open(GroupActivity.class, opened);
        assertTrue(waitUntil(() -> group.findViewById(R.id.create_group_list) != null
                && ((RecyclerView) group.findViewById(R.id.create_group_list)).getAdapter().getItemCount() == 3));
        // twoRowsShow also requires the second row to be laid out within the list's height, not
        // just counted by the adapter.
        assertTrue(QueryScreens.twoRowsShow(group.findViewById(R.id.create_group_list)));
        ((EditText) group.findViewById(R.id.create_group_name)).setText(name);
        click(group.findViewById(checkAll));
        click(group.findViewById(R.id.submit_create_group));
        assertTrue(waitUntil(group::isFinishing));
        assertEquals("保存分组成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewGroupShowsOnTheSwitchScreenAndPickingItSelectsItsStores() {
        // the hub's store name opens the switch screen
        MdseQueryActivity hub = QueryScreens.hub(SignIn.Account.MANAGER);
        click(hub.findViewById(R.id.rly_busname));
        // Built from the hub's started intent rather than through follow, because the controller
        // is kept to pause and resume this screen later.
        ActivityController<SwitchStoreActivity> screen = Robolectric.buildActivity(SwitchStoreActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup();
        SwitchStoreActivity switchStore = screen.get();
        RecyclerView stores = switchStore.findViewById(R.id.recyclerview);
        // Four adapter items and a laid-out first row are both required before the header is used.
        assertTrue(waitUntil(() -> stores.getAdapter().getItemCount() == 4 && groupHeader(stores) != null));
        View header = groupHeader(stores);
        // no group yet: the header offers to make one
        click(header.findViewById(R.id.nowNewTv));
        // GroupActivity opens with the exact intent the header tap started, so the group is
        // created as the switch screen asked.
        createGroup(shadowOf(switchStore).getNextStartedActivity(), "东片区", R.id.check_all_direct);
        // Pausing and resuming the kept controller drives the switch screen through onResume
        // before the header is polled for the new group.
        screen.pause().resume();
        // findTags runs again on each poll, since the header row can be rebound while the groups
        // load.
        assertTrue(waitUntil(() -> groupHeader(stores) != null && findTags(groupHeader(stores)).getChildCount() == 2));
        TagFlowLayout tags = findTags(groupHeader(stores));
        // the group, then the "+" tag that makes a new one
        assertEquals("东片区（2）", texts(tags.getChildAt(0)));
        click(tags.getChildAt(0));
        assertTrue(waitUntil(switchStore::isFinishing));
        // The busno preference holds each store as "groupId,busno", with stores joined by "|"; a
        // group id of 7 gives "7,1001|7,1002".
        String groupId = PrefStore.getInstance().get("key_mdse_query_busno_group_id");
        assertEquals(groupId + ",1001|" + groupId + ",1002", PrefStore.getInstance().get("key_mdse_query_busno"));
        assertEquals("东片区（2）", PrefStore.getInstance().get("key_mdse_query_busname"));
    }

    @Test
    public void anEditedGroupShowsItsNewStoresOnTheNextReadAndADeletedOneIsGone() throws Exception {
        // Only signs in; the group is then created from a GroupActivity opened with an empty
        // intent, the creation mode.
        SignIn.as(SignIn.Account.MANAGER);
        createGroup(new Intent(), "加盟", R.id.check_all_join_in);
        // max(id) is the group just made, because noGroups emptied q_busi_group before this test.
        String id = server.sql().query("select cast(max(id) as varchar) from q_busi_group").get(0).get(0);
        // typeAction 1 together with groupId and groupName opens the editor for that existing
        // group.
        GroupActivity edit = QueryScreens.open(GroupActivity.class, new Intent().putExtra("typeAction", 1)
                .putExtra("groupId", id).putExtra("groupName", "加盟"));
        // The save button's count appears once the group's stores have loaded; the single join-in
        // store makes it contain "1".
        assertTrue(waitUntil(() -> ((TextView) edit.findViewById(R.id.edit_submit_save)).getText().toString().contains("1")));
        click(edit.findViewById(R.id.check_all_direct));
        // The two direct-run stores added to the one join-in store give "保存（3）".
        assertEquals("保存（3）", ((TextView) edit.findViewById(R.id.edit_submit_save)).getText().toString());
        click(edit.findViewById(R.id.edit_submit_save));
        assertTrue(waitUntil(edit::isFinishing));

        ManagerGroupActivity groups = QueryScreens.open(ManagerGroupActivity.class, new Intent());
        ListView list = groups.findViewById(R.id.lv_group);
        // items joins each row's visible texts with newlines, so the group's name and its store
        // count sit on consecutive lines.
        assertTrue(waitUntil(() -> items(list).contains("加盟\n3家门店")));

        GroupActivity again = QueryScreens.open(GroupActivity.class, new Intent().putExtra("typeAction", 1)
                .putExtra("groupId", id).putExtra("groupName", "加盟"));
        // its stores listed (their loading overlay comes after the store list, and would stand over the confirmation)
        assertTrue(waitUntil(() -> ((TextView) again.findViewById(R.id.edit_submit_save)).getText().toString().contains("3")));
        // The delete button only raises a confirmation dialog; its ok button carries out the
        // delete.
        click(again.findViewById(R.id.delete_submit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertTrue(waitUntil(again::isFinishing));
        ManagerGroupActivity none = QueryScreens.open(ManagerGroupActivity.class, new Intent());
        // A fresh ManagerGroupActivity with no groups left must show tv_no_group.
        assertTrue(waitUntil(() -> none.findViewById(R.id.tv_no_group).getVisibility() == View.VISIBLE));
    }
}
