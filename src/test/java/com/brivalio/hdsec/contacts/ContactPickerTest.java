package com.brivalio.hdsec.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The pickers other screens open, built as their openers build them after the store manager's login: the switch-staff
 * picker (attendance history) and the stores-for-a-title picker (meetings).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest extends PartTest {

    @Test
    public void switchStaffPickerReturnsTheTappedEmployee() throws Exception {
        SignIn.as(SignIn.Account.MANAGER);
        ChangeStaffActivity picker = Robolectric.buildActivity(ChangeStaffActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.contacts_list);
        assertTrue(Ui.waitUntil(() -> list.getAdapter().getItemCount() > 0, 15000));
        List<String> rows = Ui.rows(list);

        Ui.tap(list, rows.indexOf("张三"));

        assertEquals(233, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("1002", result.getStringExtra("id"));
        assertEquals("张三", result.getStringExtra("name"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void storesForATitleCountTheTitlesStaffInTheChosenStores() throws Exception {
        SignIn.as(SignIn.Account.MANAGER);
        Intent open = new Intent().putExtra("position", "店员").putExtra("contition", "");
        ContactStoreByTitleActivity picker = Robolectric.buildActivity(ContactStoreByTitleActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.contacts_list);
        assertTrue(Ui.waitUntil(() -> list.getAdapter().getItemCount() > 0, 15000));

        Ui.click(picker.findViewById(R.id.title_menu_tv));
        Ui.click(picker.findViewById(R.id.confirm_button));

        assertTrue(Ui.waitUntil(picker::isFinishing, 10000));
        assertEquals(1, shadowOf(picker).getResultCode());
        String counted = server.sql().query("select count(*) from c_user u where u.status = 1 and u.dept = '02'").get(0).get(0);
        assertEquals("[[\"" + counted + "\",\"店员\"]]", shadowOf(picker).getResultIntent().getStringExtra("data"));
    }
}
