/*
 * Drives the app's login sequence from entered credentials to the home or gesture-password screen.
 * startLogin loads a company list, the user picks a company, and loadUserInfo validates the
 * account row; loginByPhone and loginByUserId instead check the server verify code and then fetch
 * the user row. Every route ends in completeLogin, which fills the shared App loginInfo and posts
 * the login. On success, bindPushCid, loadPermissions and navigateAfterLogin run in that order.
 * Network work runs on the io scheduler and results come back on the main thread, and the static
 * fields and App.getInstance().loginInfo are the state all of these steps share.
 */
package com.brivalio.hdsec.login;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.BreachAuth;
import com.brivalio.hdsec.bean.ListPermissionBean;
import com.brivalio.hdsec.bean.LoginInfoBean;
import com.brivalio.hdsec.bean.LoginUserIdBean;
import com.brivalio.hdsec.login.adapter.CompanyDialogAdapter;
import com.brivalio.hdsec.net.StatusCallback;
import com.brivalio.hdsec.net.UserLoginApi;
import com.brivalio.hdsec.security.GestureRePwdActivity;
import com.brivalio.hdsec.util.ActivityStack;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataSyncManager;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.main.HomeActivity;
import com.igexin.sdk.PushManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;
import net.tsz.afinal.http.AjaxParams;

/**
 * 登录流程
 */
public class LoginFlow {

    /**
     * These three are static, so each new LoginFlow overwrites the values every instance sees, and
     * the static saveLoginSettings reads account and password from here.
     */
    private static BaseActivity baseActivity;
    private static String account;
    private static String password;
    /**
     * Copied from the constructor. loadCompanyList copies some of them into App loginInfo, and
     * loginByUserId sends them as request parameters.
     */
    public String serviceUrl, verifyCode, isRemember, customerId;
    /**
     * A value of 1 makes saveUserInfo copy the connection fields and company code from the server
     * row, and makes recordLoginJournal use the H1 channel with device info; any other value uses
     * the H2 journal format.
     */
    public int loginType;
    public String isInnerNetwork;
    /**
     * Built on the first showCompanyDialog call and reused afterwards, with only its adapter data
     * swapped.
     */
    private AlertDialog companyDialog;
    private CompanyDialogAdapter companyAdapter;
    /**
     * Only the ten-argument constructor sets this; it becomes the account label in the password
     * dialog, so with the nine-argument constructor the label is set to null.
     */
    private String promptText;
    /**
     * Rows from the company-list query; column 0 of the chosen row becomes loginInfo.companyCode.
     */
    private String[][] companyList;
    /**
     * Whether this dialog is showing decides how a failed or successful retry is handled in
     * loadCompanyList and loginByUserId.
     */
    private HdsecDialog passwordDialog;
    /**
     * Kept so the password dialog's retry button can rerun loginByUserId with the same id after
     * the user types a new password.
     */
    private String pendingUserId;

    /**
     * Static and set by both constructors; loginByUserId uses it for every failure that has no
     * more specific text.
     */
    private static String invalidLoginMessage;

    /**
     * Countdown shared by the two parallel requests in loadPermissions. It starts at 2, and
     * navigation happens only when a success brings it to 0. The first error sets it to -1, so the
     * other callback can neither reach 0 nor raise a second alert.
     */
    private static int pendingRequests = 2;

    /**
     * Stores the inputs without contacting the server; a later call to startLogin, loginByPhone,
     * loginByUserId or registerMobileUser starts the work.
     */
    public LoginFlow(BaseActivity context, String account, String password, String customerId, String serviceUrl, String verifyCode, String isRemember, int resultValue, String isInnerNetwork) {
        invalidLoginMessage = "请输入正确的用户名、手机号码或密码";
        this.baseActivity = context;
        this.account = account;
        this.password = password;
        this.customerId = customerId;
        this.serviceUrl = serviceUrl;
        this.verifyCode = verifyCode;
        this.isRemember = isRemember;
        this.loginType = resultValue;
        this.isInnerNetwork = isInnerNetwork;
    }

    private void hideLoading() {
        baseActivity.dismissLoading();
    }

    //获取公司列表
    private void loadCompanyList() {
        // The typed values go into the shared loginInfo before the query because the ApiClient
        // call reads isInnerNetwork from there. The password dialog's close button later restores
        // these same fields from preferences.
        App.getInstance().loginInfo.serviceUrl = serviceUrl;
        App.getInstance().loginInfo.verifyCode = verifyCode;
        App.getInstance().loginInfo.isInnerNetwork = isInnerNetwork;
        App.getInstance().loginInfo.userId = account;
        App.getInstance().loginInfo.password = password;
        App.getInstance().loginCache = null;
        // The query runs on the io scheduler and the observer runs on the main thread, so the
        // dialogs below may touch views directly.
        rx.Observable.create((rx.Observable.OnSubscribe<String[][]>) subscriber -> {
            AjaxParams params = new AjaxParams();
            params.put("userId", account);
            ApiClient client = new ApiClient();
            String[][] json = client.querySqlWithParams("loginForgetCompanyListH2", params, "H2", App.getInstance().loginInfo.isInnerNetwork);
            // An empty result is treated as wrong credentials; the message passed here is what the
            // observer's onError shows when the flag key_login_ver is "1".
            if (CommonUtils.isEmptyArray(json)) {
                subscriber.onError(new Throwable("请输入正确的恒远工号或密码"));
                return;
            }
            subscriber.onNext(json);
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<String[][]>() {
                    @Override
                    public void onError(Throwable e) {
                        // Connection failures are recognised by substrings of the exception
                        // message. Other errors either show the message (login version "1") or go
                        // to the password dialog. If that dialog is already open, the field is
                        // cleared and the hint turns red. If it is not, the dialog opens with
                        // isFromStartTestLogin false, so its retry reruns this method.
                        hideLoading();
                        if (e.getMessage().toLowerCase().contains("unknownhostexception") || e.getMessage().toLowerCase().contains("refused")) {
                            showAlert("请检查网络状况或服务器地址！");
                        } else {
                            if ("1".equals(PrefStore.getInstance().get("key_login_ver"))) {
                                showAlert(e.getMessage());
                            } else {
                                if (passwordDialog != null && passwordDialog.isShowing()) {
                                    EditText editText = passwordDialog.getWindow().findViewById(R.id.et_password);
                                    editText.setHintTextColor(0xffff0000);
                                    editText.setHint("密码不正确，请重新输入密码");
                                    editText.setText("");
                                } else {
                                    showPasswordDialog(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(String[][] list) {
                        // A success while the password dialog is open means a retried password
                        // worked. The new credentials are then sent to loginUser with empty
                        // callbacks, and the dialog is dismissed before the company list appears.
                        if (!"1".equals(PrefStore.getInstance().get("key_login_ver"))) {
                            if (passwordDialog != null && passwordDialog.isShowing()) {
                                UserLoginApi.Companion.create().loginUser(customerId, account, password).enqueue(new StatusCallback<BaseResult2>() {
                                    @Override
                                    public void onSuccess(retrofit2.Call<BaseResult2> call, Response<BaseResult2> response) {

                                    }

                                    @Override
                                    public void onError(int code, String msg) {

                                    }
                                });
                                passwordDialog.dismiss();
                            }
                        }
                        // Stored before showCompanyDialog because that method builds or refreshes
                        // its adapter from this field.
                        companyList = list;
                        showCompanyDialog();
                    }

                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }
                });
    }


    /**
     * Runs after a company is picked. It fetches the user row, checks that column 10 is "1" and
     * column 9 (user group) is filled, and fills an empty column 8 (customer id) from a second
     * query. The row then goes to completeLogin.
     */
    private void loadUserInfo() {
        showLoading();
        rx.Observable.create((rx.Observable.OnSubscribe<String[][]>) subscriber -> {
            ApiClient client = new ApiClient();
            String[][] json = client.querySqlWithParams("loginForgetUserInfo", null, "H2", App.getInstance().loginInfo.isInnerNetwork);
            // The null check comes before isEmptyArray so an absent response is reported as a
            // credential error.
            if (json == null || CommonUtils.isEmptyArray(json)) {
                subscriber.onError(new Throwable("请输入正确的用户名、手机号码或密码"));
            } else if (!"1".equals(json[0][10])) {
                subscriber.onError(new Throwable("账号已被禁用，请联系管理员"));
            } else if (CommonUtils.isEmptyOrNull(json[0][9])) {
                subscriber.onError(new Throwable("抱歉，此账号不属于任何用户组\n请先到恒远软件进行职务的设置"));
            } else if (CommonUtils.isEmptyOrNull(json[0][8])) {
                ApiClient client2 = new ApiClient();
                String[][] json2 = client2.querySqlWithParams("loginForgetCompanyId", null, "H2", App.getInstance().loginInfo.isInnerNetwork);
                if (CommonUtils.isEmptyArray(json2)) {
                    subscriber.onError(new Throwable("请输入正确的用户名、手机号码或密码"));
                } else {
                    json[0][8] = json2[0][0];
                    subscriber.onNext(json);
                    subscriber.onCompleted();
                }
            } else {
                subscriber.onNext(json);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<String[][]>() {
                    @Override
                    public void onError(Throwable e) {
                        // Same network-substring test as loadCompanyList, but every other error is
                        // shown as an alert with no password-dialog fallback.
                        hideLoading();
                        if (e.getMessage().toLowerCase().contains("unknownhostexception") || e.getMessage().toLowerCase().contains("refused")) {
                            showAlert("请检查网络状况或服务器地址！");
                        } else {
                            showAlert(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(String[][] json) {
                        // completeLogin shows its own loading indicator and ends it in its
                        // callbacks, which is why this observer's onCompleted is empty.
                        completeLogin(json);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * The dialog is shown before setContentView because an AlertDialog installs its own layout
     * while it is first shown, which would replace content set earlier.
     */
    private void showCompanyDialog() {
        if (companyDialog == null) {
            companyDialog = new AlertDialog.Builder(baseActivity).create();
            companyDialog.show();
            companyDialog.getWindow().setContentView(R.layout.dialog_company);
            companyDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling only hides the dialog; it remains in companyDialog, so the next
                    // successful list query re-shows it with fresh data.
                    hideLoading();
                    companyDialog.dismiss();
                }
            });
            ListView listView = companyDialog.getWindow().findViewById(R.id.lv);
            companyAdapter = new CompanyDialogAdapter(companyList);
            listView.setAdapter(companyAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The chosen row's column 0 must reach loginInfo before loadUserInfo, because
                    // that query runs against the selected company.
                    App.getInstance().loginInfo.companyCode = companyList[position][0];
                    loadUserInfo();
                    companyDialog.dismiss();
                }
            });
        } else {
            // Later calls refresh the existing adapter rather than creating a new dialog.
            companyAdapter.setData(companyList);
            companyDialog.show();
        }
    }

    /**
     * Writes a login journal entry on the server in the background. The response is only logged
     * and errors are ignored, so a failure here never blocks login.
     */
    private void recordLoginJournal() {
        rx.Observable.create((rx.Observable.OnSubscribe<String>) subscriber -> {
            String str;
            if (loginType == 1) {
                AjaxParams params = new AjaxParams();
                params.put("devicetoken", CommonUtils.getDeviceInfoJson(baseActivity));
                params.put("deviceType", "android");
                ApiClient client = new ApiClient();
                str = client.requestSqlWithNetwork("loginnForInsertJournal", params, "H1", isInnerNetwork);
            } else {
                AjaxParams params = new AjaxParams();
                params.put("userName", App.getInstance().loginInfo.userName);
                // The timestamp has a four-digit year, slash separators and a 24-hour clock, taken
                // from the device's current time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String time = sdf.format(new Date(System.currentTimeMillis()));
                params.put("date", time);
                params.put("companyName", App.getInstance().loginInfo.companyName);
                params.put("deviceName", Build.MODEL);
                params.put("macaddress", CommonUtils.getMacAddress());
                params.put("deviceType", "android");
                ApiClient client = new ApiClient();
                str = client.requestSqlWithNetwork("loginnForInsertJournal", params, "H2", isInnerNetwork);
            }
            subscriber.onNext(str);
            subscriber.onCompleted();
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<String>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        LogUtil.logInfo(getClass(), "json:" + s);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    //登录成功后保存基本信息
    public static void saveLoginSettings() {
        // Registers the push client id through updateCID with no callback, so its result is not
        // checked. Then it copies the merchant and loginInfo fields into PrefStore, where later
        // app starts and the password dialog's close button read them back.
        AjaxParams params = new AjaxParams();
        params.put("customerId", App.getInstance().loginInfo.customerId);
        params.put("userId", App.getInstance().loginInfo.userId);
        params.put("cid", PushManager.getInstance().getClientid(App.getInstance()));
        params.put("deviceToken", CommonUtils.getAndroidId(App.getInstance()));
        ApiClient client = new ApiClient();
        client.postWithTextCallback("http://app-server.example:8080/hdsec/mobileuser/updateCID", params, (ApiClient.TextCallback) null);

        // The service URL is written under two keys, key_last_login_service_url and
        // key_server_url.
        PrefStore.getInstance().putValue("key_last_login_service_url", App.getInstance().loginInfo.serviceUrl);

        PrefStore.getInstance().putValue("key_merchant_account", App.getInstance().merchantAccount);
        PrefStore.getInstance().putValue("key_merchant_code", App.getInstance().merchantCode);
        PrefStore.getInstance().putValue("key_merchant_name", App.getInstance().merchantName);
        PrefStore.getInstance().putValue("key_merchant_userid", App.getInstance().merchantUserId);
        PrefStore.getInstance().putValue("key_merchant_username", App.getInstance().merchantUserName);
        PrefStore.getInstance().putValue("key_merchant_pwd", App.getInstance().merchantPwd);

        PrefStore.getInstance().putValue("key_server_url", App.getInstance().loginInfo.serviceUrl);
        PrefStore.getInstance().putValue("key_verify_code", App.getInstance().loginInfo.verifyCode);
        PrefStore.getInstance().putValue("key_userid", App.getInstance().loginInfo.userId);
        PrefStore.getInstance().putValue("key_username", App.getInstance().loginInfo.userName);
        PrefStore.getInstance().putValue("key_password", App.getInstance().loginInfo.password);
        PrefStore.getInstance().putValue("key_companycode", App.getInstance().loginInfo.companyCode);
        PrefStore.getInstance().putValue("key_companyname", App.getInstance().loginInfo.companyName);
        PrefStore.getInstance().putValue("key_depid", App.getInstance().loginInfo.depId);
        PrefStore.getInstance().putValue("key_depname", App.getInstance().loginInfo.depName);
        PrefStore.getInstance().putValue("key_position", App.getInstance().loginInfo.position);
        PrefStore.getInstance().putValue("key_servername", App.getInstance().loginInfo.serverName);
        PrefStore.getInstance().putValue("key_customerid", App.getInstance().loginInfo.customerId);
        PrefStore.getInstance().putValue("key_usergroupid", App.getInstance().loginInfo.userGroupId);
        PrefStore.getInstance().putValue("key_isadmin", App.getInstance().loginInfo.isAdmin);
        PrefStore.getInstance().putValue("key_isrem", App.getInstance().loginInfo.isRemember);
        PrefStore.getInstance().putValue("isH2", App.getInstance().loginInfo.isH2);
        PrefStore.getInstance().putValue("key_phone_number", App.getInstance().loginInfo.phoneNumber);
        PrefStore.getInstance().putValue("key_bloc_name", App.getInstance().loginInfo.blocName);
        PrefStore.getInstance().putValue("key_network", App.getInstance().loginInfo.isInnerNetwork);
        PrefStore.getInstance().setIconVersion(2430);

        // Shop-level selections are cleared on each login, while the user's own bus number and
        // name come from loginInfo.
        PrefStore.getInstance().putValue("key_busno", "");
        PrefStore.getInstance().putValue("key_busname", "");
        PrefStore.getInstance().putValue("key_user_busno", App.getInstance().loginInfo.busNo);
        PrefStore.getInstance().putValue("key_user_busname", App.getInstance().loginInfo.busName);
        PrefStore.getInstance().putValue("key_shop_busno", "");
        PrefStore.getInstance().putValue("key_firmname", "");
        PrefStore.getInstance().putValue("h5_first_login", "0");
        //重置手势密码状态
        App.getInstance().loginInfoChanged = false;

        /**
         * 保存账号密码
         */
        if ("1".equals(App.getInstance().loginInfo.isRemember)) {
            // Remembered credentials are keyed by server URL and a company label. For the demo
            // server and demo company with a phone number, the phone number is the account and
            // loginInfo.password the secret. A demo company on another server is saved under a
            // different fixed label with the typed account. All other logins use blocName for H2
            // and companyName otherwise.
            if (PrefStore.getInstance().getDemoServerUrl().equals(App.getInstance().loginInfo.serviceUrl)
                    && "演示环境".equals(App.getInstance().loginInfo.companyName)
                    && !CommonUtils.isEmptyOrNull(App.getInstance().loginInfo.phoneNumber)) {
                // This check reads the static password field, but the value saved is
                // loginInfo.password.
                if (!CommonUtils.isEmptyOrNull(password)) {
                    PrefStore.getInstance().setRememberPwd(App.getInstance().loginInfo.serviceUrl, App.getInstance().loginInfo.companyName, App.getInstance().loginInfo.phoneNumber, App.getInstance().loginInfo.password);
                }
            } else if ("演示环境".equals(App.getInstance().loginInfo.companyName)) {
                if (!CommonUtils.isEmptyOrNull(account) && !CommonUtils.isEmptyOrNull(password)) {
                    PrefStore.getInstance().setRememberPwd(App.getInstance().loginInfo.serviceUrl, "测试环境", account, password);
                }
            } else {
                if (!CommonUtils.isEmptyOrNull(account) && !CommonUtils.isEmptyOrNull(password)) {
                    PrefStore.getInstance().setRememberPwd(App.getInstance().loginInfo.serviceUrl, "H2".equals(App.getInstance().loginInfo.isH2) ? App.getInstance().loginInfo.blocName : App.getInstance().loginInfo.companyName, account, password);
                }
            }
        } else {
            // When remember is off, the entry for this server and label is overwritten with empty
            // account and password.
            if ("演示环境".equals(App.getInstance().loginInfo.companyName)
                    && CommonUtils.isEmptyOrNull(App.getInstance().loginInfo.phoneNumber)) {
                PrefStore.getInstance().setRememberPwd(App.getInstance().loginInfo.serviceUrl, "测试环境", "", "");
            } else {
                PrefStore.getInstance().setRememberPwd(App.getInstance().loginInfo.serviceUrl, App.getInstance().loginInfo.companyName, "", "");
            }
        }
    }

    //绑定getui id
    private void bindPushCid() {
        // Registers the push client id and the session with setCID, then decides the permission
        // step's result code. Success gives 0. On error, login version "2" always gives 0.
        // Otherwise 100053 gives 0, 100054 toasts and gives 1, 100063 gives 1, and 100070 gives 2.
        // Any other code only toasts, and login stops there.
        showLoading();
        final String cid = PushManager.getInstance().getClientid(baseActivity);
        LogUtil.logInfo(LoginFlow.class, "setCid:" + cid);
        AjaxParams params = new AjaxParams();
        params.put("customerId", App.getInstance().loginInfo.customerId);
        params.put("userId", App.getInstance().loginInfo.userId);
        params.put("userName", App.getInstance().loginInfo.userName);
        params.put("cid", cid);
        // Fixed version string sent with every setCID call.
        params.put("version", "197");
        params.put("deviceToken", CommonUtils.getAndroidId(baseActivity));
        params.put("password", PrefStore.encrypt(App.getInstance().loginInfo.password));
        params.put("h2compid", App.getInstance().loginInfo.companyCode);
        params.put("busArea", App.getInstance().loginInfo.busArea);

        ApiClient client = new ApiClient();

        client.postWithCallback("http://app-server.example:8080/hdsec/mobileuser/setCID", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult t) {
                // The loading indicator is left up here; loadPermissions dismisses it once both of
                // its requests succeed.
                loadPermissions(baseActivity, 0);
            }

            @Override
            public void onError(String code, String msg) {
                if ("2".equals(PrefStore.getInstance().get("key_login_ver"))) {
                    loadPermissions(baseActivity, 0);
                } else {
                    switch (code) {
                        case "100053":
                            loadPermissions(baseActivity, 0);
                            break;
                        case "100054":
                            ToastUtil.getInstance().showToast(baseActivity, msg);
                            loadPermissions(baseActivity, 1);
                            break;
                        case "100063":
                            loadPermissions(baseActivity, 1);
                            break;
                        case "100070":
                            loadPermissions(baseActivity, 2);
                            break;
                        default:
                            ToastUtil.getInstance().showToast(baseActivity, msg);
                            break;
                    }
                }
                hideLoading();
            }
        }, BaseResult.class);
    }

    private void showLoading() {
        baseActivity.showLoading();
    }

    /**
     * Entry point for the company-list path.
     */
    public void startLogin() {
        showLoading();
        loadCompanyList();
    }

    /**
     * Turns a raw server response into an error text. "-" means empty, and "" means no recognised
     * error, so callers go on to parse the text as JSON. For example, "timeout" gives the
     * unstable-network text, and "[[\"abc\"]]" gives "".
     */
    public static String mapErrorMessage(String errorMessage) {
        if (CommonUtils.isEmptyOrNull(errorMessage)) {
            return "-";
        }
        // A JSON array holding one empty string counts as an empty result, the same as null or "".
        if ("[[\"\"]]".equals(errorMessage)) {
            return "-";
        }
        if (errorMessage.equals("nonetwork")) {
            return "亲，好像掉线了";
        }
        if (errorMessage.equals("forbitnetwork")) {
            return "药店小蜜已被关闭蜂窝移动数据";
        }
        if (errorMessage.equals("timeout")) {
            return "网络不稳定";
        }
        if (errorMessage.equals("reqerror")) {
            return "请求出错, 请联系管理员。";
        }
        return "";
    }

    /**
     * Built once and never cancelable, so it closes only through its buttons. The click listener
     * captures isFromStartTestLogin from the call that created the dialog; later calls only
     * re-show it with that same behaviour.
     */
    private void showPasswordDialog(boolean isFromStartTestLogin) {
        if (passwordDialog == null) {
            passwordDialog = new HdsecDialog(baseActivity);
            passwordDialog.show();
            passwordDialog.setCancelable(false);
            passwordDialog.getWindow().setContentView(R.layout.dialog_password);
            TextView mAccount = passwordDialog.getWindow().findViewById(R.id.tv_account);
            mAccount.setText(promptText);
            passwordDialog.getWindow().findViewById(R.id.tv_test_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field is ignored, so no request is sent and the dialog stays open.
                    if (CommonUtils.isEmptyOrNull(((EditText) passwordDialog.getWindow().findViewById(R.id.et_password)).getText().toString())) {
                        return;
                    }
                    showLoading();

                    // Overwrites the static password, which the retried login and later
                    // saveLoginSettings both read.
                    password = ((EditText) passwordDialog.getWindow().findViewById(R.id.et_password)).getText().toString();
                    if (isFromStartTestLogin) {
                        loginByUserId(pendingUserId);
                    } else {
                        loadCompanyList();
                    }
                }
            });
            passwordDialog.getWindow().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing abandons the attempt, so loginInfo is put back to the last saved
                    // login from preferences. loadCompanyList had overwritten these fields with
                    // the typed values.
                    App.getInstance().loginInfo.serviceUrl = PrefStore.getInstance().get("key_server_url");
                    App.getInstance().loginInfo.verifyCode = PrefStore.getInstance().get("key_verify_code");
                    App.getInstance().loginInfo.isInnerNetwork = PrefStore.getInstance().get("key_network");
                    App.getInstance().loginInfo.userId = PrefStore.getInstance().get("key_userid");
                    App.getInstance().loginInfo.password = PrefStore.getInstance().get("key_password");

                    ((EditText) passwordDialog.getWindow().findViewById(R.id.et_password)).setHintTextColor(0xffbebbbb);
                    ((EditText) passwordDialog.getWindow().findViewById(R.id.et_password)).setHint("请输入密码");
                    passwordDialog.dismiss();
                }
            });
        } else {
            passwordDialog.show();
        }
    }

    /**
     * An account of exactly 11 digits is treated as a mobile number and resolved to a user id on
     * the server first. Anything else is used directly as the user id, and the stored phone number
     * is cleared. Example: "13800000000" goes through getMobileUserByMobileNo, while "zhang01"
     * goes straight to loginByUserId.
     */
    public void loginByPhone() {
        showLoading();
        if (CommonUtils.isInteger(account) && account.length() == 11) {//手机登录
            App.getInstance().loginInfo.phoneNumber = account;
            AjaxParams params = new AjaxParams();
            params.put("mobileNo", account);
            params.put("customerId", customerId);
            ApiClient client = new ApiClient();
            client.postWithCallback("http://app-server.example:8080/hdsec/mobileuser/getMobileUserByMobileNo", params, new ApiClient.ResultCallback<LoginUserIdBean>() {
                @Override
                public void onSuccess(LoginUserIdBean t) {
                    // Loading is not hidden here because loginByUserId keeps it up.
                    loginByUserId(t.data.userId);
                }

                @Override
                public void onError(String code, String msg) {
                    hideLoading();
                    showAlert(msg);
                }
            }, LoginUserIdBean.class);
        } else {
            App.getInstance().loginInfo.phoneNumber = "";
            loginByUserId(account);
        }
    }

    /**
     * Same as the other constructor, and also sets the label shown in the password dialog.
     */
    public LoginFlow(BaseActivity context, String account, String password, String customerId, String serviceUrl, String verifyCode, String isRemember, int resultValue, String isInnerNetwork, String promptText) {
        invalidLoginMessage = "请输入正确的用户名、手机号码或密码";
        this.baseActivity = context;
        this.account = account;
        this.password = password;
        this.customerId = customerId;
        this.serviceUrl = serviceUrl;
        this.verifyCode = verifyCode;
        this.isRemember = isRemember;
        this.loginType = resultValue;
        this.isInnerNetwork = isInnerNetwork;
        this.promptText = promptText;
    }

    /**
     * Maps the user row into loginInfo: 0 user id, 1 name, 2 company code, 3 company name, 4–5
     * department, 6 position, 7 server name, 8 customer id, 9 user group, 11 admin flag, 12–14 bus
     * number, bus name and bus area. The row must have at least 15 columns.
     */
    private void saveUserInfo(String[][] json) {
        // For type 1 the company code comes from column 2; other types keep the code chosen in the
        // company dialog.
        if (loginType == 1) {
            App.getInstance().loginInfo.serviceUrl = serviceUrl;
            App.getInstance().loginInfo.verifyCode = verifyCode;
            App.getInstance().loginInfo.password = password;
            App.getInstance().loginInfo.isInnerNetwork = isInnerNetwork;
            App.getInstance().loginInfo.companyCode = json[0][2];
        }
        App.getInstance().loginInfo.userId = json[0][0];
        App.getInstance().loginInfo.userName = json[0][1];
        App.getInstance().loginInfo.companyName = json[0][3];
        App.getInstance().loginInfo.depId = json[0][4];
        App.getInstance().loginInfo.depName = json[0][5];
        App.getInstance().loginInfo.position = json[0][6];
        App.getInstance().loginInfo.serverName = json[0][7];
        App.getInstance().loginInfo.customerId = json[0][8];
        App.getInstance().loginInfo.userGroupId = json[0][9];
        // Any non-empty column 11 makes the user an admin ("1"), and an empty one gives "0".
        App.getInstance().loginInfo.isAdmin = CommonUtils.isEmptyOrNull(json[0][11]) ? "0" : "1";
        App.getInstance().loginInfo.shopBusno = "";
        App.getInstance().loginInfo.firmname = "";
        App.getInstance().loginInfo.isRemember = isRemember;
        App.getInstance().loginInfo.busNo = json[0][12];
        App.getInstance().loginInfo.busName = json[0][13];
        App.getInstance().loginInfo.busArea = json[0][14];
    }

    private void showAlert(String msg) {
        baseActivity.alert(msg);
    }

    /**
     * Registers a new mobile user. The account must be an 11-digit integer, otherwise an alert is
     * shown and nothing is sent. On success, the credentials and connection settings are passed as
     * extras to ChoiseVersionActivity.
     */
    public void registerMobileUser() {
        final String phone = account;
        if (CommonUtils.isInteger(phone) && phone.length() == 11) {
            showLoading();
            App.getInstance().loginInfo.phoneNumber = phone;
            AjaxParams params = new AjaxParams();
            params.put("mobileNo", phone);
            params.put("passWd", PrefStore.getInstance().encrypt(password));
            ApiClient client = new ApiClient();
            client.postWithCallback("http://app-server.example:8080/hdsec/mobileuser/loginRegistUser", params, new ApiClient.ResultCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult t) {
                    hideLoading();
                    Intent intent = new Intent(baseActivity, ChoiseVersionActivity.class);
                    intent.putExtra("pwd", password);
                    intent.putExtra("isRemember", isRemember);
                    intent.putExtra("phone", phone);
                    intent.putExtra("serviceUrl", serviceUrl);
                    intent.putExtra("verifyCode", verifyCode);
                    baseActivity.startActivity(intent);
                }

                @Override
                public void onError(String code, String msg) {
                    hideLoading();
                    showAlert(msg);
                }
            }, BaseResult.class);
        } else {
            showAlert("请填写正确的手机号码");
        }
    }

    /**
     * Runs the company-id query on the H1 channel and returns the raw response text. Any failure
     * is rethrown unchecked, so inside an Observable it reaches the observer's onError with the
     * original exception's message.
     */
    public static String fetchCompanyId(String serviceUrl, String verifyCode, String isInnerNetwork) {
        String result = "";
        try {
            AjaxParams params = new AjaxParams();
            params.put("serverUrl", serviceUrl);
            params.put("verifyCode", PrefStore.encrypt(verifyCode));
            ApiClient client = new ApiClient();
            result = client.requestSqlWithNetwork("loginForgetCompanyId", params, "H1", isInnerNetwork);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Runs the verify-code and user-info queries in order. The server's verify code, in row 0
     * column 0, must equal the entered one before user info is requested. The user row must have a
     * group (column 9) and a user id (column 0), and status "01" in column 10. A customer id that
     * is empty or different from customerId is replaced by fetchCompanyId's result, and the row
     * then goes to completeLogin.
     */
    public void loginByUserId(final String userId) {
        // Saved so the password dialog can retry this exact user.
        pendingUserId = userId;
        showLoading();
        rx.Observable.create((rx.Observable.OnSubscribe<String[][]>) subscriber -> {
            String verifyJson = null;
            try {
                AjaxParams params = new AjaxParams();
                params.put("serverUrl", serviceUrl);
                params.put("verifyCode", PrefStore.encrypt(verifyCode));
                ApiClient client = new ApiClient();
                verifyJson = client.requestSqlWithNetwork("loginForGetVerifyCode", params, "H1", isInnerNetwork);
            } catch (Exception e) {
                // An empty message is deliberate: onError maps empty messages to the verify-code
                // mismatch hint.
                subscriber.onError(new Throwable(""));
                return;
            }
            String verifyErrMsg = mapErrorMessage(verifyJson);
            if (!"".equals(verifyErrMsg)) {
                // "-" means the verify-code response was empty, which is reported as a
                // connectivity problem rather than bad credentials.
                if ("-".equals(verifyErrMsg)) {
                    subscriber.onError(new Throwable("获取数据失败，请检查手机和服务器网络情况"));
                } else {
                    subscriber.onError(new Throwable(verifyErrMsg));
                }
                return;
            }
            String[][] json = new Gson().fromJson(verifyJson, new TypeToken<String[][]>() {
            }.getType());

            // A mismatch also produces an empty message, so it gets the same verify-code hint as a
            // failed request.
            if (json[0][0].equals(verifyCode)) {
                String json2 = null;
                try {
                    AjaxParams params = new AjaxParams();
                    params.put("userId", userId);
                    params.put("password", PrefStore.getInstance().encrypt(password));
                    params.put("serverUrl", serviceUrl);
                    params.put("verifyCode", PrefStore.encrypt(verifyCode));
                    ApiClient client = new ApiClient();
                    json2 = client.requestSqlWithNetwork("loginForgetUserInfo", params, "H1", isInnerNetwork);
                } catch (Exception e) {
                    subscriber.onError(new Throwable(invalidLoginMessage));
                    return;
                }
                String errMsg = mapErrorMessage(json2);
                if (!"".equals(errMsg)) {
                    if ("-".equals(errMsg)) {
                        subscriber.onError(new Throwable(invalidLoginMessage));
                    } else {
                        subscriber.onError(new Throwable(errMsg));
                    }
                    return;
                }
                String[][] json3 = new Gson().fromJson(json2, new TypeToken<String[][]>() {
                }.getType());
                if (CommonUtils.isEmptyOrNull(json3[0][9])) {
                    subscriber.onError(new Throwable("抱歉，此账号不属于任何用户组\n请先到恒远软件进行职务的设置"));
                    return;
                }

                if (CommonUtils.isEmptyOrNull(json3[0][0])) {
                    subscriber.onError(new Throwable(invalidLoginMessage));
                    return;
                }
                if (!"01".equals(json3[0][10])) {
                    subscriber.onError(new Throwable("账号已被禁用，请联系管理员"));
                    return;
                }
                // Example: with customerId "C01", a row whose column 8 holds "C02" or is empty
                // triggers the company-id query. Column 8 then takes that query's row 0 column 0.
                if (CommonUtils.isEmptyOrNull(json3[0][8]) || !json3[0][8].equals(customerId)) {
                    json2 = fetchCompanyId(serviceUrl, verifyCode, isInnerNetwork);
                    errMsg = mapErrorMessage(json2);
                    if (!"".equals(errMsg)) {
                        if ("-".equals(errMsg)) {
                            subscriber.onError(new Throwable(invalidLoginMessage));
                        } else {
                            subscriber.onError(new Throwable(errMsg));
                        }
                        return;
                    }

                    String[][] companyIds = new Gson().fromJson(json2, new TypeToken<String[][]>() {
                    }.getType());

                    json3[0][8] = companyIds[0][0];
                }
                subscriber.onNext(json3);
                subscriber.onCompleted();
            } else {
                subscriber.onError(new Throwable(""));
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<String[][]>() {
                    @Override
                    public void onError(Throwable e) {
                        // Empty messages come only from the verify-code step, so they get the hint
                        // about the verify code settings.
                        if (CommonUtils.isEmptyOrNull(e.getMessage())) {
                            showAlert("请检查服务器验证码与恒远软件系统参数设置是否一致");
                        } else {
                            if (e.getMessage().toLowerCase().contains("unknownhostexception") || e.getMessage().toLowerCase().contains("refused")) {
                                showAlert("请检查网络状况或服务器地址！");
                            } else {
                                if ("1".equals(PrefStore.getInstance().get("key_login_ver"))) {
                                    showAlert(e.getMessage());
                                } else {
                                    if (passwordDialog != null && passwordDialog.isShowing()) {
                                        EditText editText = passwordDialog.getWindow().findViewById(R.id.et_password);
                                        editText.setHintTextColor(0xffff0000);
                                        editText.setHint("密码不正确，请重新输入密码");
                                        editText.setText("");
                                    } else {
                                        // Opened with isFromStartTestLogin true, so its retry
                                        // button calls loginByUserId(pendingUserId) instead of
                                        // loadCompanyList.
                                        showPasswordDialog(true);
                                    }
                                }
                            }
                        }
                        // Runs after any dialog or alert is shown, on every error path.
                        hideLoading();
                    }

                    @Override
                    public void onNext(String[][] json) {
                        // As in loadCompanyList, a success while the password dialog is open
                        // reports the new password through loginUser and closes the dialog.
                        if (!"1".equals(PrefStore.getInstance().get("key_login_ver"))) {
                            if (passwordDialog != null && passwordDialog.isShowing()) {
                                UserLoginApi.Companion.create().loginUser(customerId, userId, password).enqueue(new StatusCallback<BaseResult2>() {
                                    @Override
                                    public void onSuccess(retrofit2.Call<BaseResult2> call, Response<BaseResult2> response) {

                                    }

                                    @Override
                                    public void onError(int code, String msg) {

                                    }
                                });
                                passwordDialog.dismiss();
                            }
                        }
                        completeLogin(json);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Routes the user after the permission step. Result 0 saves the login and opens a
     * gesture-password screen or home. Result 1 opens LoginVerifyActivity with type 0. Any other
     * value asks first and opens it with type 1 only if the right-hand button is chosen.
     */
    public static void navigateAfterLogin(BaseActivity hdSecBase, int result) {
        if (result == 0) {
            // Read before saveLoginSettings, which resets loginInfoChanged to false.
            boolean loginInfoChanged = App.getInstance().loginInfoChanged;
            // 忘记手势密码 (CommonUtils.logOut(2)) sets it: this login resets the gesture
            boolean forgotGesture = App.getInstance().forcedLogout;
            // Cleared here so the forgotten-gesture route is taken on one login only.
            App.getInstance().forcedLogout = false;
            saveLoginSettings();
            //判断是否采用手势密码
            if (loginInfoChanged) {//登陆信息改变
                Intent gesturePswIntent = new Intent(hdSecBase, GestureRePwdActivity.class);
                gesturePswIntent.putExtra("isChangePwd", true);
                hdSecBase.startActivity(gesturePswIntent);
            } else if (CommonUtils.isEmptyOrNull(PrefStore.getInstance().getGesturePassword(null))) {
                Intent gesturePswIntent = new Intent(hdSecBase, GestureRePwdActivity.class);
                hdSecBase.startActivity(gesturePswIntent);
            } else if (forgotGesture) {
                Intent gesturePswIntent = new Intent(hdSecBase, GestureRePwdActivity.class);
                gesturePswIntent.putExtra("isForgetPwd", true);
                hdSecBase.startActivity(gesturePswIntent);
            } else {
                Intent intent = new Intent(hdSecBase, HomeActivity.class);
                intent.putExtra("from", "login");
                // loginInfo is replaced with an empty bean only on the home route; the gesture
                // screens are opened with it still filled.
                App.getInstance().loginInfo = new LoginInfoBean();
                hdSecBase.startActivity(intent);
            }

            // The login version flag decides which login activity class is removed from the stack.
            if ("1".equals(PrefStore.getInstance().get("key_login_ver"))) {
                ActivityStack.finishActivity(LoginActivity2.class);
            } else {
                ActivityStack.finishActivity(com.brivalio.hdsec.jetpack.activity.login.LoginActivity.class);
            }
            // hdSecBase may itself be the login activity already finished above, so it is finished
            // only if that has not happened yet.
            if (null != hdSecBase && !hdSecBase.isFinishing()) {
                hdSecBase.finish();
            }
        } else if (result == 1) {
            Intent intent = new Intent(hdSecBase, LoginVerifyActivity.class);
            intent.putExtra("type", 0);
            hdSecBase.startActivity(intent);
            // The login screen's inputs are reset so returning from verification starts from a
            // clean form.
            refreshLoginPage(hdSecBase);
        } else {
            new HdsecDialog(hdSecBase).showDialogWithButtons("提示", "您登录的账号需要进行短信验证\n是否现在开始验证？", "取消", "确定", isLeft -> {
                if (!isLeft) {
                    Intent intent = new Intent(hdSecBase, LoginVerifyActivity.class);
                    intent.putExtra("type", 1);
                    hdSecBase.startActivity(intent);
                } else {
                    App.getInstance().loginInfo = new LoginInfoBean();
                    refreshLoginPage(hdSecBase);
                }
            });
        }
    }

    /**
     * Saves the row into loginInfo, then posts the login to userauto with the session fields.
     * Success records the journal, starts the report sync and moves on to bindPushCid. Failure
     * shows the server message, and code 10002 still gets a journal entry.
     */
    public void completeLogin(String[][] json) {
        showLoading();
        //json内容
        //[0]:userid,[1]:username,[2]:companycode,[3]:companyname,
        //[4]:depid,[5]:depname,[6]:position,[7]:servername,[8]:customerid,[9]:usergroupid,[10]:status
        /**
         * 保存到本地
         */
        saveUserInfo(json);

        /**
         * 调用登录请求
         */
        AjaxParams params = new AjaxParams();
        params.put("customerId", App.getInstance().loginInfo.customerId);
        params.put("serverName", App.getInstance().loginInfo.serverName);
        params.put("userId", App.getInstance().loginInfo.userId);
        params.put("userName", App.getInstance().loginInfo.userName);
        // firmId is sent with the customer id value.
        params.put("firmId", App.getInstance().loginInfo.customerId);
        params.put("firmName", App.getInstance().loginInfo.firmname);
        params.put("depId", App.getInstance().loginInfo.depId);
        params.put("depName", App.getInstance().loginInfo.depName);
        params.put("position", App.getInstance().loginInfo.position);
        params.put("module", "Login");
        params.put("subModule", "Login");
        params.put("serverUrl", App.getInstance().loginInfo.serviceUrl);
        // The verify code and password are sent through PrefStore.encrypt rather than as typed.
        params.put("verifyCode", PrefStore.encrypt(App.getInstance().loginInfo.verifyCode));
        params.put("busNo", App.getInstance().loginInfo.busNo);
        params.put("busName", App.getInstance().loginInfo.busName);
        params.put("busArea", App.getInstance().loginInfo.busArea);
        params.put("password", PrefStore.encrypt(App.getInstance().loginInfo.password));
        params.put("h2compid", App.getInstance().loginInfo.companyCode);
        params.put("roleId", App.getInstance().loginInfo.userGroupId);
        params.put("loginVersion", "V3.1.1(20200319)");
        // For H2 logins the server receives blocName as companyName; otherwise it receives the
        // company's own name.
        if ("H2".equals(App.getInstance().loginInfo.isH2)) {
            params.put("hType", "H2");
            params.put("companyName", App.getInstance().loginInfo.blocName);
        } else {
            params.put("companyName", App.getInstance().loginInfo.companyName);
            params.put("hType", "H1");
        }
        // Shown again because saveUserInfo and the parameter building above may follow a hidden
        // indicator on some call paths; onError hides it.
        showLoading();
        ApiClient client = new ApiClient();
        client.postWithCallback("http://app-server.example:8080/hdsec//company/userauto", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult t) {
                recordLoginJournal();
                DataSyncManager.getInstance().syncReports(App.getInstance(), App.getInstance().loginInfo.customerId, App.getInstance().loginInfo.serviceUrl, App.getInstance().loginInfo.verifyCode);
                bindPushCid();
            }

            @Override
            public void onError(String code, String msg) {
                if ("10002".equals(code)) {
                    recordLoginJournal();
                }
                showAlert(msg);
                hideLoading();
            }
        }, BaseResult.class);
    }

    /**
     * Static form of saveUserInfo that always copies the connection fields and company code, and
     * also sets the phone number. It uses the same column map, so the row needs at least 15
     * columns.
     */
    public static void saveLoginInfo(String[][] json, String password, String serviceUrl, String verifyCode, String isRemember, String isInnerNetwork, String phoneNumber) {
        App.getInstance().loginInfo.serviceUrl = serviceUrl;
        App.getInstance().loginInfo.verifyCode = verifyCode;
        App.getInstance().loginInfo.password = password;
        App.getInstance().loginInfo.isInnerNetwork = isInnerNetwork;
        App.getInstance().loginInfo.companyCode = json[0][2];

        App.getInstance().loginInfo.userId = json[0][0];
        App.getInstance().loginInfo.userName = json[0][1];
        App.getInstance().loginInfo.companyName = json[0][3];
        App.getInstance().loginInfo.depId = json[0][4];
        App.getInstance().loginInfo.depName = json[0][5];
        App.getInstance().loginInfo.position = json[0][6];
        App.getInstance().loginInfo.serverName = json[0][7];
        App.getInstance().loginInfo.customerId = json[0][8];
        App.getInstance().loginInfo.userGroupId = json[0][9];
        App.getInstance().loginInfo.isAdmin = CommonUtils.isEmptyOrNull(json[0][11]) ? "0" : "1";
        App.getInstance().loginInfo.shopBusno = "";
        App.getInstance().loginInfo.firmname = "";
        App.getInstance().loginInfo.isRemember = isRemember;
        App.getInstance().loginInfo.busNo = json[0][12];
        App.getInstance().loginInfo.busName = json[0][13];
        App.getInstance().loginInfo.busName = json[0][13];
        App.getInstance().loginInfo.busArea = json[0][14];
        App.getInstance().loginInfo.phoneNumber = phoneNumber;
    }

    //登录成功后，获取当前账号权限
    public static void loadPermissions(BaseActivity context, final int result) {
        // Reset to 2 before both requests start, because each success decrements it and navigation
        // waits for it to reach 0.
        pendingRequests = 2;
        AjaxParams params = new AjaxParams();
        params.put("userId", App.getInstance().loginInfo.userId);
        params.put("roleId", App.getInstance().loginInfo.userGroupId);
        params.put("customerId", App.getInstance().loginInfo.customerId);
        ApiClient client = new ApiClient();
        client.postWithCallback("http://app-server.example:8080/hdsec//singleItem/listPermission", params, new ApiClient.ResultCallback<ListPermissionBean>() {
            @Override
            public void onSuccess(ListPermissionBean t) {
                List<String> permissions = new ArrayList<>();

                // Each permission becomes "key,roleValue", where the key is picked from
                // sourceType, sourceId and code; entries matching no rule are dropped.
                for (int i = 0, len = t.data.permissionList.size(); i < len; i++) {
                    String sourceType = t.data.permissionList.get(i).sourceType;
                    String sourceId = t.data.permissionList.get(i).sourceId;
                    String menuCode = t.data.permissionList.get(i).code;
                    String roleValue = t.data.permissionList.get(i).roleValue;
                    //报表分析
                    if ("report".equals(sourceType)) {
                        // Example: sourceType "report", sourceId "30" and roleValue "1" produce
                        // "mdzhpm,1". Report ids other than 8, 9, 30, 31 and 32 keep their numeric
                        // id.
                        switch (sourceId) {
                            case "8"://销售上报
                                sourceId = "xssb";
                                break;
                            case "9"://销售上报明细详情
                                sourceId = "xssbmdxq";
                                break;
                            case "30"://门店综合排名
                                sourceId = "mdzhpm";
                                break;
                            case "31":
                                sourceId = "dzsb";
                                break;
                            case "32":
                                sourceId = "zxptz";
                                break;
                        }
                    } else if ("activity".equals(sourceType) && "".equals(menuCode)) {
                        PrefStore.getInstance().setBreachUserPermission(roleValue);
                        sourceId = "dptp";
                        //浏览商品信息档案
                    } else if ("ml".equals(sourceType) && "ml".equals(sourceId) && "ckml".equals(menuCode)) {
                        sourceId = "ml";
                    } else if ("spsc".equals(sourceType) && "spsc".equals(sourceId) && "spsc".equals(menuCode)) {
                        sourceId = "spsc";
                        //企业上报
                    } else if ("qysb".equals(sourceType) && "qysb".equals(sourceId) && "qysb".equals(menuCode)) {
                        sourceId = "qysb";
                        //企业上报明细详情
                    } else if ("qysbmdxq".equals(sourceType) && "qysbmdxq".equals(sourceId) && "qysbmdxq".equals(menuCode)) {
                        sourceId = "qysbmdxq";
                        //企业通知
                    } else if ("notice".equals(sourceType) && "227".equals(sourceId)) {
                        sourceId = "qytz";
                    } else {
                        continue;
                    }
                    permissions.add(sourceId + "," + roleValue);
                }
                // The level and permission list are saved whether or not the second request
                // succeeds.
                PrefStore.getInstance().setUserLevel(t.data.level);
                PrefStore.getInstance().setUserPermissions(permissions);

                // Only the request that finishes second, bringing the count to 0, dismisses
                // loading and navigates.
                pendingRequests--;
                if (pendingRequests == 0) {
                    context.dismissLoading();
                    navigateAfterLogin(context, result);
                }
            }

            @Override
            public void onError(String code, String msg) {
                // Only the first error acts: it sets the count to -1 and dismisses loading, so no
                // navigation follows. Code 10004 is handled without an alert.
                if (pendingRequests > 0) {
                    pendingRequests = -1;
                    if (!"10004".equals(code)) {
                        context.alert(msg);
                    }
                    context.dismissLoading();
                }
            }
        }, ListPermissionBean.class);

        //企业版报表明细详情权限
        AjaxParams companyRV = new AjaxParams();
        companyRV.put("customerId", PrefStore.getInstance().get("key_customerid"));
        ApiClient clientOne = new ApiClient();
        clientOne.postWithCallback("http://app-server.example:8080/hdsec//company/judgeSingleItemAuth", params, new ApiClient.ResultCallback<BreachAuth>() {
            @Override
            public void onSuccess(BreachAuth t) {
                String permissions = t.data.singleItemAuthStatus;
                LogUtil.logInfo(getClass(), "t.data:" + permissions);
                //设置协议版详情权限
                if ("on".equals(t.data.singleItemAuthStatus)) {
                    PrefStore.getInstance().setBreachCompanyPermission("1");
                } else {
                    PrefStore.getInstance().setBreachCompanyPermission("0");
                }

                // Same countdown as the permission request above, so whichever of the two
                // completes second triggers navigation.
                pendingRequests--;
                if (pendingRequests == 0) {
                    context.dismissLoading();
                    navigateAfterLogin(context, result);
                }
            }

            @Override
            public void onError(String code, String msg) {
                // Same rule as the other error callback: the first failure ends the wait without
                // navigating.
                if (pendingRequests > 0) {
                    pendingRequests = -1;
                    if (!"10004".equals(code)) {
                        context.alert(msg);
                    }
                    context.dismissLoading();
                }
            }
        }, BreachAuth.class);
    }

    /**
     * Resets the form on whichever login screen class started the flow; any other activity type is
     * left unchanged.
     */
    private static void refreshLoginPage(BaseActivity baseActivity) {
        if (baseActivity instanceof com.brivalio.hdsec.jetpack.activity.login.LoginActivity) {
            ((com.brivalio.hdsec.jetpack.activity.login.LoginActivity) baseActivity).clearInputs();
        } else if (baseActivity instanceof LoginActivity2) {
            ((LoginActivity2) baseActivity).resetToDefaultCompany();
        }
    }
}
