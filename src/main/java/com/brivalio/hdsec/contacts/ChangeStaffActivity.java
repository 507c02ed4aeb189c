/*
 * Shows the contact directory layout for switching staff, with a UserContactList built from this
 * activity doing the list work.
 */
package com.brivalio.hdsec.contacts;

import com.brivalio.hdsec.R;
import android.os.Bundle;

import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.picker.UserContactList;

public class ChangeStaffActivity extends BaseActivity {
    private UserContactList controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_directory);
        controller = new UserContactList(this);
        setTitleText("切换员工");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list on every return to the screen, not only on first creation.
        controller.reload();
    }
}
