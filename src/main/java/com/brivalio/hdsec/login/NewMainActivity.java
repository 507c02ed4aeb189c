/*
 * Startup screen that converts a stored company list on creation, decides whether to skip ahead to
 * the welcome page, and on a button press opens one of two login screens. onCreate reads the JSON
 * stored under company_info. If the first entry has no type, it drops three reserved company
 * names, tags each remaining entry with type "3", wipes the preference store and writes the
 * filtered list under key_login_company_list. It then compares the stored start version with 2430,
 * moves to WelPageActivity when they match, and records 2430 for the next launch.
 */
package com.brivalio.hdsec.login;

import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.LoginCompanyBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;

import java.util.ArrayList;
import java.util.List;

public class NewMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);

        String lcbss = PrefStore.getInstance().get("company_info");
        List<LoginCompanyBean> lcbs = new Gson().fromJson(lcbss, new TypeToken<List<LoginCompanyBean>>() {
        }.getType());
        List<LoginCompanyBean> loginCompanyBeans = new ArrayList<>();
        // Conversion runs only when the first entry's type is empty, so a list already tagged with
        // "3" is left untouched on later launches.
        if (lcbs != null && lcbs.size() > 0) {
            if (CommonUtils.isEmptyOrNull(lcbs.get(0).type)) {
                for (int i = 0; i < lcbs.size(); i++) {
                    if (!"测试环境".equals(lcbs.get(i).companyName) && !"演示环境".equals(lcbs.get(i).companyName)
                            && !"添加公司".equals(lcbs.get(i).companyName)) {
                        lcbs.get(i).type = "3";
                        loginCompanyBeans.add(lcbs.get(i));
                    }
                }
                String lcbsStr =new Gson().toJson(loginCompanyBeans);
                LogUtil.logInfo(NewMainActivity.class,"lcbs:"+lcbsStr);
                // clearAll removes every stored preference, so the filtered list written next is
                // the only entry this step leaves behind.
                PrefStore.getInstance().clearAll();
                PrefStore.getInstance().putValue("key_login_company_list", new Gson().toJson(loginCompanyBeans));
            }
        }

        String startSaveVersionStr = PrefStore.getInstance().getStartpVersion();
        // A missing stored version falls back to 195, which is not 2430, so a first launch stays
        // on this screen.
        int startSaveVersion = CommonUtils.isEmptyOrNull(startSaveVersionStr) ? 195 : Integer.parseInt(startSaveVersionStr);
        if(startSaveVersion == 2430){
            LogUtil.logError(NewMainActivity.class,"进入欢迎页");
            startActivity(new Intent(NewMainActivity.this, WelPageActivity.class));
            finish();
        }
        PrefStore.getInstance().setStartpVersion(2430);
    }

    @OnClick(R.id.btn_login_jump)
    public void jump(){
        LogUtil.logError(NewMainActivity.class,"进入登录页");
        Intent intent = null;
        String loginVer = PrefStore.getInstance().get("key_login_ver");
        // Only the exact value "2" selects the jetpack LoginActivity. Null or any other value
        // falls through to LoginActivity2.
        if ("2".equals(loginVer)) {
            intent = new Intent(NewMainActivity.this, com.brivalio.hdsec.jetpack.activity.login.LoginActivity.class);
        } else {
            intent = new Intent(NewMainActivity.this, LoginActivity2.class);
        }
        PrefStore.getInstance().putValue("wel_home_or_login", "login");
        startActivity(intent);
        finish();
    }
}
