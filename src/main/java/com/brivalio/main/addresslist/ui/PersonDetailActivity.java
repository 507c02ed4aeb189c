/*
 * Shows one person taken from the "person" extra. The organisation, department, post and phone of
 * the c_user row with that id replace the extra's values, and the extra's values stay only when no
 * row is found. The phone shown is the number the call dialog offers.
 */
package com.brivalio.main.addresslist.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.SQLiteHelper;
import com.brivalio.main.addresslist.bean.Person;
import com.brivalio.main.addresslist.dialog.CallPhoneDialog;

/**
 * One person of the older address lists: the "person" extra, completed from the synced staff
 * (c_user of the customer's local database): organisation, department and post, phone; tapping the
 * phone asks to call it.
 */
public class PersonDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_person_detail);
        setTitleText("个人资料");
        Person person = (Person) getIntent().getSerializableExtra("person");
        // These start as the extra's values and are kept unless the query finds a row.
        String org = person.getOrgname(), department = person.getDepartment(), title = person.getTitle(), tel = person.getTel();
        // The database is chosen by the customer id stored under "key_customerid".
        SQLiteHelper helper = new SQLiteHelper(this, LocalStorageUtils.getInstance().get("key_customerid"));
        // The id is bound as a parameter, and try-with-resources closes the cursor on every path.
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "select orgname, dept, position, tel from c_user where userid = ?", new String[]{person.getId()})) {
            // Only the first matching row is used. Once a row exists its nulls also replace the
            // extra's values, and they show as empty text.
            if (c.moveToFirst()) {
                org = c.getString(0);
                department = c.getString(1);
                title = c.getString(2);
                tel = c.getString(3);
            }
        }
        ((TextView) findViewById(R.id.person_name_tv)).setText(person.getName());
        ((TextView) findViewById(R.id.person_id_tv)).setText(person.getId());
        ((TextView) findViewById(R.id.person_org_tv)).setText(org == null ? "" : org);
        ((TextView) findViewById(R.id.person_title_tv)).setText(
                (department == null ? "" : department) + (title == null ? "" : " " + title));
        final TextView telView = findViewById(R.id.person_tel_tv);
        telView.setText(tel == null ? "" : tel);
        // The dialog gets the text shown at the tap, which is empty when there is no phone.
        telView.setOnClickListener(v -> new CallPhoneDialog(this).updatePhone(telView.getText().toString()).show());
    }

    /**
     * Has the public (View) signature that a layout's android:onClick needs.
     */
    public void onClickBack(View v) {
        finish();
    }
}
