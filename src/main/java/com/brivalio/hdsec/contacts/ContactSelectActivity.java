/*
 * Lets the user tick contacts and returns the checked ids to the caller. onCreate takes any
 * preselected ids and a busno value from the intent and passes them to a CheckableUserList, which
 * is reloaded on every onResume.
 */
package com.brivalio.hdsec.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.picker.CheckableUserList;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectActivity extends BaseActivity {
    private List<String> selectedIds = new ArrayList<>();
    private String busNo;
    private CheckableUserList presenter;

    @OnClick({R.id.confirm_button, R.id.cancel_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_button:
                Intent intent2 = new Intent();
                ArrayList<String> list = new ArrayList<>();
                // The checked ids are copied into an ArrayList because putStringArrayListExtra
                // takes only that type; result code 101 is what ContactGroupDetailActivity tests
                // for.
                selectedIds = presenter.getCheckedIds();
                for (int i = 0; i < selectedIds.size(); i++) {
                    list.add(selectedIds.get(i));
                }
                intent2.putStringArrayListExtra("ids", list);
                setResult(101, intent2);
                finish();
                break;
            case R.id.cancel_button:
                // No setResult is made here, so the caller gets the default cancelled result and
                // its 101 check does not fire.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_select);
        setTitleText("选择人员");
        selectedIds = getIntent().getStringArrayListExtra("ids");
        busNo = getIntent().getStringExtra("busno");
        // A caller that sends no ids gets an empty list, so the presenter never receives null.
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        presenter = new CheckableUserList(this, selectedIds, busNo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.reload();
    }
}
