/*
 * Shows an OrgBusiList built from the position and contition intent extras, with position also
 * used as the title. Confirm asks the presenter to submit, cancel closes the screen, and the menu
 * item selects every entry in the presenter's adapter; the list is reloaded on each onResume.
 */
package com.brivalio.hdsec.contacts;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.picker.OrgBusiList;

public class ContactStoreByTitleActivity extends BaseActivity {
    private OrgBusiList presenter;

    @OnClick({R.id.confirm_button, R.id.cancel_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_button:
                // This activity does not call finish on confirm; anything after submitting is left
                // to the presenter.
                presenter.submit();
                break;
            case R.id.cancel_button:
                finish();
                break;
        }
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        presenter.adapter.selectAll(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_select);

        setTitleText(getIntent().getStringExtra("position"));
        presenter = new OrgBusiList(this, getIntent().getStringExtra("position"), getIntent().getStringExtra("contition"));
        showMenuText("全选");
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.reload();
    }
}
