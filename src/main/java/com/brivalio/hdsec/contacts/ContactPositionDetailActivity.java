/*
 * Shows the employees for one position: onCreate hands the positionName extra to a
 * DepartmentUserList, and onResume calls its reload each time the screen comes to the front.
 */
package com.brivalio.hdsec.contacts;

import android.os.Bundle;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.picker.DepartmentUserList;

public class ContactPositionDetailActivity extends BaseActivity {
    private DepartmentUserList presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_position_user);
        setTitleText("岗位下的员工通讯录");
        presenter = new DepartmentUserList(this, getIntent().getStringExtra("positionName"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.reload();
    }
}
