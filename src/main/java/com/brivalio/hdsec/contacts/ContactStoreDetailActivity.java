/*
 * Shows a store's name and address with buttons to dial the store and open an address dialog, and
 * lists the store's staff through a UserSearchList presenter. onCreate reads busno, busName,
 * address and tel from the launching Intent, fills the header, then builds the presenter. onResume
 * reloads the list each time the screen returns, and the menu's refresh item forces a load.
 */
package com.brivalio.hdsec.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.picker.UserSearchList;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.main.addresslist.dialog.StoreInfoDialog;

/**
 * 门店详情
 */

public class ContactStoreDetailActivity extends BaseActivity {

    @BindView(R.id.tv_store_name)
    TextView tvStoreName;
    @BindView(R.id.tv_store_address)
    TextView tvStoreAddress;
    @BindView(R.id.rlyt_store)
    RelativeLayout rlytStore;
    @BindView(R.id.iv_call)
    ImageView ivCall;

    private String tel;
    private String busNo, busName, address;
    private UserSearchList presenter;
    private StoreInfoDialog addressDialog;

    private void init() {

        tvStoreName.setText(busName);
        tvStoreAddress.setText(address);
    }

    @OnClick(R.id.btn_map)
    public void ShowAddress(View v) {
        CommonUtils.logSimpleOperation(this,"通讯录","门店详情");
        if (addressDialog == null)
            addressDialog = new StoreInfoDialog(this);
        // An empty or null address falls back to the "地址不详" placeholder text.
        String address = CommonUtils.isEmptyOrNull(this.address)?"地址不详":this.address;
        addressDialog.update(busName, address);
        addressDialog.show();
    }

    @OnClick(R.id.iv_call)
    public void callPhone(View v) {
        // With no phone number the tap does nothing and logs nothing.
        if (!CommonUtils.isEmptyOrNull(tel)) {
            CommonUtils.logSimpleOperation(this, "通讯录", "门店拨号");
            CommonUtils.dialPhone(tel);
        }
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // Calls loadData(true) on the presenter built in onCreate.
        presenter.loadData(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        setTitleText("门店下的员工通讯录");
        busNo = getIntent().getStringExtra("busno");
        busName = getIntent().getStringExtra("busName");
        address = getIntent().getStringExtra("address");

        // A missing tel extra becomes "", so the later empty checks never see null.
        tel = getIntent().getStringExtra("tel") == null ? "" : getIntent().getStringExtra("tel").trim();
        //拨打电话按钮
        if (!CommonUtils.isEmptyOrNull(tel)) {
            // The icon tells whether the call button will actually dial.
            ivCall.setImageResource(R.drawable.common_send);
        } else {
            ivCall.setImageResource(R.drawable.btn_send_2);
        }
        rlytStore.setVisibility(View.VISIBLE);
        init();
        // Must be created in onCreate, because onResume calls reload on it.
        presenter = new UserSearchList(this, busNo);
        CommonUtils.logSimpleOperation(this,"通讯录","门店下员工列表");
        showMenuText("刷新");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload runs on every resume, including the first one right after onCreate.
        presenter.reload();
    }
}
