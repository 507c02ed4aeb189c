/*
 * Forgot-password screen where the user picks a company from a spinner and enters a phone number,
 * and submit posts both to the mobile-user lookup endpoint. loadCompanies builds the spinner list
 * from the companies saved in PrefStore, appends a demo-environment entry and puts a "公司名"
 * placeholder at index 0. The spinner listener removes that placeholder once a real company is
 * picked and keeps selectedPosition aligned with the shortened list. A static reference to the
 * live instance lets other code close this screen through finishActivity.
 */
package com.brivalio.hdsec.login;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.LoginCompanyBean;
import com.brivalio.hdsec.bean.LoginUserIdBean;
import com.brivalio.hdsec.login.adapter.LoginCompanyAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import java.util.ArrayList;
import java.util.List;
import net.tsz.afinal.http.AjaxParams;

public class LoginForgetActivity extends BaseActivity {
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.et_userid)
    EditText etUserid;

    /**
     * Index into companies of the current spinner choice; 0 is the placeholder until it is
     * removed.
     */
    int selectedPosition = 0;
    List<LoginCompanyBean> companies = new ArrayList<>();
    private LoginCompanyAdapter companyAdapter;
    /**
     * Static so finishActivity can close the screen without holding a reference to it.
     */
    private static  LoginForgetActivity activeInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstance = this;
        setContentView(R.layout.activity_login_forget);
        setTitleText("忘记密码");
        setListener();
        loadCompanies();
    }

    public static void finishActivity(){
        if(activeInstance != null){
            activeInstance.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points to this instance, so an older instance being destroyed
        // does not wipe a newer one's reference.
        if(activeInstance == this){
            activeInstance = null;
        }
        super.onDestroy();
    }

    private void setListener() {
        findViewById(R.id.iv_bottom).setOnClickListener(v -> {});

        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // The placeholder sits at index 0 only while its name is "公司名", so this blocks
            // submitting before a real company is chosen.
            if(selectedPosition == 0){
                if("公司名".equals(companies.get(0).companyName)){
                    alert("请添加公司或者选择演示环境");
                    return;
                }
            }

            // Companies of type "4" are turned away before the phone number is checked.
            if("4".equals(companies.get(selectedPosition).type)){
                toast("该功能暂时不支持H2系统\n请联系企业管理员");
                return;
            }

            String phone = etUserid.getText().toString();
            if(CommonUtils.isEmptyOrNull(phone)){
                alert("请填写手机号码");
                return;
            }

            // Only 11-character input accepted by CommonUtils.isInteger passes; for example
            // "1380013800" has 10 digits and is rejected.
            if(!CommonUtils.isInteger(phone) || phone.length() != 11){
                alert("请填写正确的手机号码");
                return;
            }

            // LoginForgetCallback receives the response together with the phone number it was
            // created with.
            showLoading();
            AjaxParams params = new AjaxParams();
            params.put("mobileNo", phone);
            params.put("customerId", companies.get(selectedPosition).companyId);
            new ApiClient<LoginUserIdBean>().postWithCallback("http://app.example:8080/api/mobileuser/getMobileUserByMobileNo", params,new LoginForgetCallback(this, phone), LoginUserIdBean.class);
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When the placeholder is still first and a company other than the last entry
                // (demo) is picked, the placeholder is dropped and the index shifts down by one:
                // picking position 2 becomes position 1 in the shortened list. Picking the demo
                // entry keeps the placeholder.
                if(position != 0 && position != companies.size()-1 && "公司名".equals(companies.get(0).companyName)){
                    companies.remove(0);
                    companyAdapter.notifyDataSetChanged();
                    selectedPosition = position-1;
                    // setSelection triggers onItemSelected again; the placeholder is gone by then,
                    // so that call takes the else branch and only records the position.
                    spinner.setSelection(selectedPosition);
                }else{
                    selectedPosition = position;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 加载公司列表
     */
    private void loadCompanies() {
        // Clearing first makes repeated calls rebuild the list instead of appending duplicates.
        companies.clear();
        companies.addAll(PrefStore.getInstance().getLoginCompanyList());
        LoginCompanyBean demo = new LoginCompanyBean();//演示环境
        demo.serverUrl = PrefStore.getInstance().getDemoServerUrl();
        demo.verifyCode = "YOUR_VERIFY_CODE";
        demo.userName = "168";
        demo.password = "1";
        demo.companyName = "演示环境";
        demo.companyId = "YOUR_COMPANY_ID";
        demo.type = "0";
        companies.add(demo);
        LoginCompanyBean temp = new LoginCompanyBean();//标记，添加/选择公司名
        temp.companyName = "公司名";
        temp.type = "1";
        // Inserted after the demo entry is appended, so the order is placeholder, saved companies,
        // demo.
        companies.add(0, temp);
        // The adapter is created once over this same list object; later calls only notify it that
        // the contents changed.
        if(companyAdapter == null){
            companyAdapter = new LoginCompanyAdapter(companies, false, 1);
            spinner.setAdapter(companyAdapter);
        }else{
            companyAdapter.notifyDataSetChanged();
        }
    }
}
