/*
 * Lets the user pick one of three preset demo accounts and logs in as it. onCreate reads the
 * password, remember flag and phone from the launching Intent and the demo server URL from
 * PrefStore. Each click branch parses a fixed one-row account array and a fixed permission list
 * with Gson, then hands the row and those fields to LoginFlow.saveLoginInfo. It then stores the
 * permissions, user level and the two breach flags in PrefStore, and only after that calls
 * LoginFlow.navigateAfterLogin. The back key is swallowed, so the screen is left only by making a
 * choice.
 */
package com.brivalio.hdsec.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import java.util.List;

/**
 * 选择演示版本
 *
 */
public class ChoiseVersionActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Extras from the launching Intent; any of them can be null if the sender omitted it, and they
     * are passed on unchanged to LoginFlow.saveLoginInfo.
     */
    private String         isRemember;

    private String         verifyCode;

    private String         phone;


    private String                  password;
    private String                  serverUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        password = getIntent().getStringExtra("pwd");
        isRemember = getIntent().getStringExtra("isRemember");
        phone = getIntent().getStringExtra("phone");
        serverUrl = PrefStore.getInstance().getDemoServerUrl();
        // One fixed verification code is used for every demo choice instead of a value entered by
        // the user.
        verifyCode = "YOUR_VERIFY_CODE";
        setContentView(R.layout.activity_choise_version);

        // Listeners are attached after setContentView because findViewById needs the inflated
        // layout.
        bindClickListeners();
    }


    private void bindClickListeners() {
        findViewById(R.id.heightVersionRL).setOnClickListener(this);
        findViewById(R.id.tsgj).setOnClickListener(this);
        findViewById(R.id.tsgj_ddz).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three branches differ only in the account row, the permission flags and the user
        // level, which is "1", "2" and "3" for the three buttons in order.
        int id = v.getId();
        // 高管版
        if (id == R.id.heightVersionRL) {
            // Parsed as a 1×15 array whose fields are in the positional order saveLoginInfo reads;
            // the last four are empty strings.
            String defaultData01 = "[[\"001\",\"高管版演示账号\",\"0001\",\"演示环境\",\"003\",\"行政管理\",\"董事长\",\"demo-server.example\",\"YOUR_COMPANY_ID\",\"00\",\"01\",\"\",\"\",\"\",\"\"]]";
            String[][] data = CommonUtils.fromJson(defaultData01, new TypeToken<String[][]>() {
            }.getType());
            LoginFlow.saveLoginInfo(data, password, serverUrl, verifyCode, isRemember, "0", phone);

            // Each entry is a "code,flag" pair; in this list all thirteen flags are 1.
            String defaultPermissions = "[\"xssb,1\",\"xssbmdxq,1\",\"mdzhpm,1\",\"dzsb,1\",\"zxptz,1\",\"dptp,1\",\"ml,1\",\"spsc,1\",\"qysb,1\",\"qysbmdxq,1\",\"ygyj,1\",\"qytz,1\",\"mfbb,1\"]";
            List<String> permissions = CommonUtils.fromJson(defaultPermissions, new TypeToken<List<String>>() {
            }.getType());
            PrefStore.getInstance().setUserPermissions(permissions);//write permissions
            PrefStore.getInstance().setUserLevel("1");//write user level
            PrefStore.getInstance().setBreachCompanyPermission("1");
            PrefStore.getInstance().setBreachUserPermission("1");

            // Navigation comes last so the saved login data and permissions are already stored
            // when the next screen reads them.
            LoginFlow.navigateAfterLogin(ChoiseVersionActivity.this, 0);

        }
        else if (id == R.id.tsgj) {
            // Same 15-field layout as the first row but with other values; the permission list
            // below sets flag 0 on its first two codes.
            String defaultData02 = "[[\"010\",\"店长版演示账号\",\"0001\",\"演示环境\",\"006\",\"质管部\",\"养护员\",\"demo-server.example\",\"YOUR_COMPANY_ID\",\"36\",\"01\",\"\",\"\",\"\",\"\"]]";
            String[][] data = CommonUtils.fromJson(defaultData02, new TypeToken<String[][]>() {
            }.getType());
            LoginFlow.saveLoginInfo(data, password, serverUrl, verifyCode, isRemember, "0", phone);

            // 这里设置用户的权限
            String defaultPermissions = "[\"xssb,0\",\"xssbmdxq,0\",\"mdzhpm,1\",\"dzsb,1\",\"zxptz,1\",\"dptp,1\",\"ml,1\",\"spsc,1\",\"qysb,1\",\"qysbmdxq,1\",\"ygyj,1\",\"qytz,1\",\"mfbb,1\"]";
            List<String> permissions = CommonUtils.fromJson(defaultPermissions, new TypeToken<List<String>>() {
            }.getType());
            PrefStore.getInstance().setUserPermissions(permissions);//write permissions
            PrefStore.getInstance().setUserLevel("2");//write user level
            PrefStore.getInstance().setBreachCompanyPermission("1");
            PrefStore.getInstance().setBreachUserPermission("1");
            LoginFlow.navigateAfterLogin(ChoiseVersionActivity.this, 0);
        }else if (id == R.id.tsgj_ddz) {
            String defaultData02 = "[[\"301\",\"店员版演示账号\",\"0001\",\"演示环境\",\"013\",\"门店\",\"总经理\",\"demo-server.example\",\"YOUR_COMPANY_ID\",\"01\",\"01\",\"\",\"\",\"\",\"\"]]";
            String[][] data = CommonUtils.fromJson(defaultData02, new TypeToken<String[][]>() {
            }.getType());
            LoginFlow.saveLoginInfo(data, password, serverUrl, verifyCode, isRemember, "0", phone);

            // 这里设置用户的权限
            String defaultPermissions = "[\"xssb,0\",\"xssbmdxq,0\",\"mdzhpm,0\",\"dzsb,0\",\"zxptz,1\",\"dptp,1\",\"ml,0\",\"spsc,1\",\"qysb,0\",\"qysbmdxq,0\",\"ygyj,1\",\"qytz,1\",\"mfbb,1\"]";
            // This list sets flag 0 on seven of the thirteen codes, the most restricted of the
            // three choices.
            List<String> permissions = CommonUtils.fromJson(defaultPermissions, new TypeToken<List<String>>() {
            }.getType());
            PrefStore.getInstance().setUserPermissions(permissions);//write permissions
            PrefStore.getInstance().setUserLevel("3");//write user level
            PrefStore.getInstance().setBreachCompanyPermission("1");
            PrefStore.getInstance().setBreachUserPermission("1");
            LoginFlow.navigateAfterLogin(ChoiseVersionActivity.this, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press so the screen cannot be dismissed with the back
        // key; all other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
