/*
 * Main contacts page: logs the visit, shows the contact directory through a UserContactList
 * created with a true flag, and offers a refresh menu entry.
 */
package com.brivalio.hdsec.contacts;

import com.brivalio.hdsec.R;
import android.os.Bundle;

import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.picker.UserContactList;

/**
 * 通讯录页面
 */
public class ContactActivity extends BaseActivity {
    private UserContactList controller;

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // The refresh menu text set in onCreate lands here and asks the controller to load with
        // true.
        controller.loadData(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        insertLog("通讯录","主页面");
        setContentView(R.layout.activity_contact_directory);
        setTitleText("通讯录");
        controller = new UserContactList(this, true);
        showMenuText("刷新");
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.reload();
    }
}
