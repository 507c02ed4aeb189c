/*
 * Shows the store contact list through a StoreSearchList, reloading it on each onResume, while the
 * menu item labelled as a refresh calls loadData(true) instead. onCreate also logs the visit
 * through CommonUtils.
 */
package com.brivalio.hdsec.contacts;

import android.os.Bundle;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.picker.StoreSearchList;
import com.brivalio.hdsec.util.CommonUtils;

public class ContactStoreActivity extends BaseActivity {
    private StoreSearchList presenter;

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        presenter.loadData(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_position_user);
        setTitleText("门店通讯录");
        presenter = new StoreSearchList(this);
        // Logged once per creation, not on each resume.
        CommonUtils.logSimpleOperation(this, "通讯录", "门店列表");
        showMenuText("刷新");
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.reload();
    }
}
