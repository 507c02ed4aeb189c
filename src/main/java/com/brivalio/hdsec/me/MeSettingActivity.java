/*
 * Settings screen that shows the user's bound phone number in masked form and opens the
 * change-password, gesture-password, about and phone-binding screens. onCreate loads the profile,
 * which fills boundPhone and tvPhone. The bind-phone button checks admin status first; for admins
 * it opens the binding screen for a result, and onActivityResult writes back the new number.
 * boundPhone is the state these paths share: it holds the unmasked number that is passed to the
 * binding screen.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
import org.apache.commons.lang3.StringUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.MyGrade;
import com.brivalio.hdsec.security.GesturePwdActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;

/**
 * 我的设置界面
 */
public class MeSettingActivity extends BaseActivity
{
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    /**
     * Unmasked bound number, null until the profile loads or when the profile has none; only
     * tvPhone shows the masked form.
     */
    String boundPhone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.me_setting );
        setTitleText( "设置" );

        loadProfile();
    }

    private void loadProfile()
    {
        showLoading();
        AjaxParams params = new AjaxParams();

        String customerId = PrefStore.getInstance().get( "key_customerid" );
        String userId = PrefStore.getInstance().get( "key_userid" );

        params.put( "customerId", customerId );
        params.put( "userId", userId );
        // Both ids are read from PrefStore and posted; the response's data.mobileNo is the bound
        // number.
        new ApiClient<MyGrade>().postWithCallback( "http://server.example:8080/hdsec//membership/getProfile", params,
                new ApiClient.ResultCallback<MyGrade>()
                {
                    @Override
                    public void onSuccess( MyGrade data )
                    {
                        dismissLoading();

                        // Stored even when empty, since startBindPhone's isBlank check treats
                        // empty the same as null.
                        boundPhone = data != null && data.data != null ? data.data.mobileNo : null;
                        if ( data != null && data.data != null && data.data.mobileNo != null && !"".equals( data
                                .data.mobileNo ) )
                        {
                            String mobileNo = data.data.mobileNo;
                            // Keeps the first three characters and everything from index 7 on, so
                            // 12345678901 becomes 123 + **** + 8901.
                            String start = mobileNo.substring( 0, 3 );
                            String last = mobileNo.substring( 7, mobileNo.length() );
                            tvPhone.setText( start + "****" + last );
                        }
                        else
                        {
                            // A null or empty number gets the placeholder text instead of a masked
                            // one.
                            tvPhone.setText( "暂未绑定" );
                        }
                    }

                    @Override
                    public void onError( String url, String errorNo )
                    {
                        // On failure tvPhone keeps its layout text and boundPhone stays as it was.
                        LogUtil.logError( getClass(), errorNo );
                        dismissLoading();
                    }

                }, MyGrade.class );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Only resultCode 5 is checked, not requestCode. The returned "phone" extra replaces
        // boundPhone and is masked as in loadProfile.
        if ( resultCode == 5 )
        {
            boundPhone = data.getStringExtra( "phone" );
            String mobileNo = boundPhone;
            String start = mobileNo.substring( 0, 3 );
            String last = mobileNo.substring( 7, mobileNo.length() );
            tvPhone.setText( start + "****" + last );
        }
    }

    @OnClick( { R.id.btn_change_pwd, R.id.btn_gesture, R.id.btn_about_hdsec, R.id.btn_bind_phone } )
    public void onClick( View v )
    {
        Intent intent = new Intent();
        // Change password and about open MainActivity with a page URL built from the app_server
        // string resource, and gesture opens GesturePwdActivity in change mode. Bind phone returns
        // early because startBindPhone starts its own activity after an asynchronous check.
        switch ( v.getId() )
        {
            case R.id.btn_change_pwd:
                String serverUrl = PrefStore.getInstance().get("key_server_url");
                String code = PrefStore.getInstance().get("key_verify_code");
                String userId = PrefStore.getInstance().get( "key_userid" );
                // the shared test account may not change its password
                if("http://203.0.113.10:83/Service.asmx".equals(serverUrl) && "VERIFY_CODE_PLACEHOLDER".equals(code)
                        && "168".equals(userId)){
                    // Only when all three stored values match the fixed ones is the dialog shown,
                    // and no screen is opened.
                    new HdsecDialog( MeSettingActivity.this ).showMessageDialog( "提示",
                            (CharSequence) "测试账号“168”不能修改密码。", (HdsecDialog.ResultListener) null );
                    return;
                }
                intent.setClass( this, MainActivity.class );
                intent.putExtra( "url", getString( R.string.app_server ) + "myHdsec/updatePwd.html" );
                break;
            case R.id.btn_gesture:
                intent.setClass( this, GesturePwdActivity.class );
                intent.putExtra( "isChangePwd", true );
                break;
            case R.id.btn_about_hdsec:
                intent.setClass( this, MainActivity.class );
                intent.putExtra( "url", getString( R.string.app_server ) + "myHdsec/aboutHdsec.html" );
                break;
            case R.id.btn_bind_phone:
                startBindPhone();
                return;
        }
        startActivity( intent );
    }

    private void startBindPhone()
    {
        showLoading();
        // checkAdminStatus answers through this lambda with a boolean that picks the branch below.
        CommonUtils.checkAdminStatus(isAdmin -> {
                if(isAdmin) {
                    dismissLoading();
                    Intent intent = new Intent(MeSettingActivity.this, BindPhoneNumActivity.class);
                    // isBlank is true for null, empty and whitespace-only strings, so the extra is
                    // added only for a real number.
                    if(!StringUtils.isBlank(boundPhone)){
                        intent.putExtra("phone", boundPhone);
                    }
                    // Started for a result so that onActivityResult can pick up the newly bound
                    // number.
                    startActivityForResult(intent, 5);

                } else {
                   //判断是否是管理员(非管理员)
                    AjaxParams params = new AjaxParams();
                    String userId = PrefStore.getInstance().get( "key_userid" );
                    String customerId = PrefStore.getInstance().get( "key_customerid" );
                    String roleId = PrefStore.getInstance().get( "key_usergroupid" );

                    params.put( "userId", userId );
                    params.put( "customerId", customerId );
                    params.put( "roleId", roleId );
                    params.put( "sourceType", "report" );
                    params.put( "sourceId", "sjhb" );
                    // Non-admins get a role lookup with these fixed source and code values. Its
                    // outcome is handled by MeSettingPhoneCallback, which receives this activity.
                    params.put( "code", "90017" );
                    new ApiClient<BaseResult>().postWithCallback( "http://server.example:8080/hdsec//singleItem/getuserrole", params,
                            new MeSettingPhoneCallback(MeSettingActivity.this), BaseResult.class );
                }
        });
    }
}
