/*
 * Runs the login screen: a spinner of companies, QR codes that add companies, and a login button
 * that starts one of three flows based on the selected entry's type. After each refreshCompanies
 * the shared list `companies` holds a "公司名" placeholder at index 0, then the saved companies, a
 * demo entry, and an "添加公司" entry last. Picking a real entry removes the placeholder, and
 * selectedIndex points into that list. Scanned text goes through handleScanResult, a server-time
 * check, processScannedCompany, a network lookup and addCompany. H2 logins go through
 * fetchCompanyList, showCompanyDialog and fetchUserInfo before LoginFlow.completeLogin. Network
 * work runs on rx io threads and returns to the main thread for UI.
 */
package com.brivalio.hdsec.login;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.me.ScanActivity;
import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.LoginCompanyBean;
import com.brivalio.hdsec.login.adapter.CompanyDialogAdapter;
import com.brivalio.hdsec.login.adapter.LoginCompanyAdapter;
import com.brivalio.hdsec.util.ActivityStack;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.ImageFileHelper;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.QrCodeUtil;
import com.brivalio.hdsec.util.SoapClient;
import com.brivalio.hdsec.util.ToastUtil;

import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;
import net.tsz.afinal.http.AjaxParams;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for a normal scan; its result is handled with verifyOnly false.
     */
    public static int scanRequestCode = 2;
    /**
     * Request code for the scan opened after the hidden unlock; its result is handled with
     * verifyOnly true, which also copies the decoded text to the clipboard.
     */
    public static int scanRequestCodeAlt = 3;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.et_userid)
    EditText etUserid;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.cb_remember)
    CheckBox cbRemeber;
    @BindView(R.id.btn_new)
    Button btnNew;
    /**
     * Backing list shared with companyAdapter; any change to it must be followed by
     * notifyDataSetChanged or a refresh so the spinner stays consistent.
     */
    private List<LoginCompanyBean> companies = new ArrayList<>();
    private LoginCompanyAdapter companyAdapter;
    /**
     * Index into companies of the entry the login fields belong to; it is reset or recomputed
     * whenever entries are inserted or removed.
     */
    private int selectedIndex = 0;
    private LoginFlow loginTask;
    /**
     * Set from the scanned code's tag in processScannedCompany, and again in login() from whether
     * the selected entry's type is "4".
     */
    private int loginType = 1; //1未H2 登录   2为H2登录
    private boolean switchAccount = false;//是否是切换账号
    /**
     * Taps counted since the current two-second window started; a delayed task resets it to 0.
     */
    private int testClickCount = 0;
    private boolean easterEggUnlocked = false;
    private String qrImagePath;
    /**
     * Rows returned by the H2 company-list query; column 0 of the tapped row becomes
     * loginInfo.companyCode.
     */
    private String[][] serverCompanies;
    /**
     * Built once on first use and reused afterwards, with only its adapter data replaced.
     */
    private AlertDialog companyDialog;
    private CompanyDialogAdapter dialogAdapter;

    @Override
    public void finish() {
        super.finish();
    }

    @OnClick(R.id.iv_qq_link)
    public void linkQQ() {
        // Walks every installed package looking for one exact package name, then opens a chat
        // through that app's URI scheme, or shows an alert when the package is absent.
        PackageManager s = getPackageManager();
        List<PackageInfo> info = s.getInstalledPackages(0);
        boolean audioExist = false;
        if (info != null) {
            for (int i = 0; i < info.size(); i++) {
                if (info.get(i).packageName.equals("com.tencent.mobileqq")) {
                    audioExist = true;
                }
            }
        }
        if (audioExist) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
        } else {
            alert("未安装QQ");
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is set for these five request codes before the result code is checked, so it is
        // set even when the user cancels the scan, camera or gallery.
        if (requestCode == scanRequestCode || requestCode == scanRequestCodeAlt ||
                requestCode == ImageFileHelper.captureRequestCode || requestCode == ImageFileHelper.pickRequestCode || requestCode == ImageFileHelper.cropRequestCode) {
            App.getInstance().skipGestureCheck = true;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == scanRequestCode || requestCode == scanRequestCodeAlt) {
                // The scanner returns its text in the "result" extra, and the alternate request
                // code marks a verify-only scan.
                handleScanResult(data.getExtras().getString("result"), requestCode == scanRequestCodeAlt);
            } else if (requestCode == ImageFileHelper.pickRequestCode) {
                Uri fileUri = data.getData();
                // A gallery pick is not decoded directly; it goes to cropping, and the crop result
                // comes back to this method as another request.
                ImageFileHelper.cropImage(this, fileUri);//返回的结果是URI
            } else if (requestCode == ImageFileHelper.captureRequestCode) {
                // A camera capture is cropped from the helper's temp file in the same way.
                ImageFileHelper.cropTempImage(this);
            } else {
                // Reached for a crop result and for any other request code that returns RESULT_OK.
                // The cropped image in ImageFileHelper.tempFile is decoded off the main thread.
                qrImagePath = ImageFileHelper.tempFile.getAbsolutePath();
                rx.Observable.create((rx.Observable.OnSubscribe<Object>) subscriber -> {
                    Result result = QrCodeUtil.decodeQrCode(qrImagePath);
                    if (result != null) {
                        // The decoded text goes through QrCodeUtil.fixCharset before it is parsed,
                        // and an image with no readable code reports an error instead.
                        subscriber.onNext(QrCodeUtil.fixCharset(result.toString()));
                        subscriber.onCompleted();
                    } else
                        subscriber.onError(new Throwable(""));

                }).subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Observer<Object>() {
                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(getApplicationContext(), "二维码识别失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(Object result) {
                                // Codes read from an image are always handled as normal scans,
                                // never verify-only.
                                handleScanResult(result.toString(), false);
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });


            }

        }
    }

    @Override
    public void onBackPressed() {
        // On the first login screen, back closes every activity in ActivityStack. When opened to
        // switch accounts, back just returns to the previous screen.
        if (!switchAccount) {
            ActivityStack.finishAll();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_new:
                i = new Intent(this, NewUserRegisterActivity.class);
                startActivity(i);
                break;
            case R.id.tv_login_forget: //忘记密码
                i = new Intent(this, LoginForgetActivity.class);
                startActivity(i);
                break;
            case R.id.tv_how: //如何登录
                // Opens MainActivity as a plain page whose URL is the string resource url_news
                // plus a fixed path, with an action bar and title.
                i = new Intent(this, MainActivity.class);
                i.putExtra("showDialog", false);
                i.putExtra("showActionbar", true);
                i.putExtra("title", "如何登录");
                i.putExtra("url", getString(R.string.url_news) + "myHdsec/howToLogin.html");
                startActivity(i);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before layout so the back button can be hidden when this is not an account switch.
        switchAccount = getIntent().getBooleanExtra("isSwitchAccount", false);
        setContentView(R.layout.activity_login);
        setTitleText("登录");
        if (!switchAccount) {
            hideBack();
        }
        // Camera permission is requested up front so ScanActivity can use the camera later.
        requestCameraPermission();
        // Must run before setListener: refreshCompanies creates companyAdapter, and setListener
        // attaches the remove listener to it.
        refreshCompanies();
        setListener();
    }

    @OnClick(R.id.iv_test)
    public void testClick() {
        // Once unlocked, every tap opens the scan choice in verify-only mode.
        if (easterEggUnlocked) {
            showScanOptions(true);
            return;
        }
        // The first tap of a window schedules a reset after 2000 ms, so ten taps must land within
        // two seconds of that first tap. For example, ten taps spread over three seconds are cut
        // off at the reset and never reach 10.
        if (testClickCount <= 0) {
            new Handler().postDelayed(() -> {
                testClickCount = 0;
            }, 2000);
        }
        testClickCount++;
        if (testClickCount >= 10) {
            ToastUtil.getInstance().showToast(this, "好像发现了什么了不起的功能");
            ((ImageView) findViewById(R.id.iv_test)).setImageResource(R.drawable.logo_with_triangle);
            easterEggUnlocked = true;
        }
    }

    public void showScanOptions(boolean tryAgain) {
        // "扫描" (true) opens ScanActivity flagged as coming from login; the other button opens the
        // gallery, whose result returns through the pick, crop and decode chain in
        // onActivityResult.
        new HdsecDialog(this).showDialogWithButtons("提示", "怎么获取？", "扫描", "从相册", value -> {
            if (value) {
                startActivityForResult(new Intent(this, ScanActivity.class).putExtra("fromLogin", true),
                        tryAgain ? scanRequestCodeAlt : scanRequestCode);
            } else {
                ImageFileHelper.pickImage(LoginActivity.this);
            }
        });
    }

    private void handleScanResult(String result, boolean verifyOnly) {
        if (!org.apache.commons.lang3.StringUtils.isNotEmpty(result)) {
            alert("请扫描正确的二维码");
            return;
        }
        // The code must start with eight digits, which are stripped. The rest is base64 text that
        // may be wrapped across lines, so CR and LF are removed before decoding.
        boolean valid = result.length() >= 8 && CommonUtils.isInteger(result.substring(0, 8));
        if (!valid) {
            showInvalidQrAlert();
            return;
        }
        result = org.apache.commons.lang3.StringUtils.substring(result, 8);
        result = result.replaceAll("\n", "");
        result = result.replaceAll("\r", "");
        LogUtil.logInfo(LoginActivity.class, "scanResult length:" + result.length());
        result = SoapClient.decodeBase64(result);
        // In verify-only mode the decoded text is copied to the clipboard and then still processed
        // like a normal scan.
        if (verifyOnly) {
            ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("qrCodeInfo", result));
            ToastUtil.getInstance().showToast(this, "已复制到剪切板");
        }
        // The decoded text is space-separated. Field 0 is the type tag, 1 the server URL, 2 the
        // verify code and 3 the creation time in milliseconds. H2 codes also use field 4 as the
        // company name.
        String[] info = result.split(" ");
        if (info.length < 4) {
            showInvalidQrAlert();
            return;
        }
        showLoading();
        //验证二维码是否仍在有效时间内
        new ApiClient<BaseResult>().postWithCallback("http://service.example:8080/app/utils/getTimestamp", (AjaxParams) null, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                dismissLoading();
                if (!CommonUtils.isEmptyOrNull(result.data)) {
                    // Compares against server time, not the device clock. Example: a code stamped
                    // 1,000,000 and a server time of 1,500,000 differ by 500,000 ms, within the
                    // 600,000 ms (ten minute) limit, so it is accepted. A stamp later than server
                    // time gives a negative difference and also passes.
                    long nowTimestamp = Long.parseLong(result.data);
                    long timestamp = Long.parseLong(info[3]);
                    boolean valid = nowTimestamp - timestamp <= 10 * 60 * 1000;
                    if (!valid) {
                        alert("请在二维码生成后十分钟内扫描。");
                    } else {
                        processScannedCompany(info, verifyOnly);
                    }
                } else {
                    alert("服务器时间获取失败，请重试");
                }
            }

            @Override
            public void onError(String errMsg, String rspCode) {
                alert(getString(R.string.err_500));
                dismissLoading();
            }
        }, BaseResult.class);
    }

    public void processScannedCompany(String[] info, boolean verifyOnly) {
        // The tag is compared case-insensitively. Only "H2" takes the direct path; any other tag
        // is treated as H1 and needs extra server lookups for the name and id.
        if ("H2".equals(info[0].toUpperCase())) {
            loginType = 2;
            showLoading();
            AjaxParams params = new AjaxParams();
            params.put("serverUrl", info[1]);
            new ApiClient<BaseResult>().postWithCallback("http://service.example:8080/app/api/isInnerNetwork", params, new ApiClient.ResultCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result) {
                    dismissLoading();
                    // The network check is reduced to "1" for true and "0" for anything else. H2
                    // companies take their name from the code itself and store no company id.
                    String isInnerNetwork = "true".equals(result.data) ? "1" : "0";
                    addCompany(info, info[4], null, isInnerNetwork);
                }

                @Override
                public void onError(String errMsg, String rspCode) {
                    dismissLoading();
                    showInvalidQrAlert();
                }
            }, BaseResult.class);
        } else {
            loginType = 1;
            resolveCompanyInfo(info);
        }
    }

    /**
     * Runs three blocking calls on an io thread: the inner-network check, the company id via
     * LoginFlow.fetchCompanyId, and the company name via the "loginForgetCompanyName" query with
     * the encrypted verify code. The name query is sent as H1 with the network flag from the first
     * call.
     */
    private void resolveCompanyInfo(String[] info) {
        showLoading();
        rx.Observable.create((rx.Observable.OnSubscribe<String[]>) subscriber -> {
            AjaxParams params = new AjaxParams();
            params.put("serverUrl", info[1]);
            String isInnerNetwork = new ApiClient<>().postRaw("http://service.example:8080/app/api/isInnerNetwork", params);
            String isInnerNetworkResult = new Gson().fromJson(isInnerNetwork, BaseResult.class).data;
            String data = "true".equals(isInnerNetworkResult) ? "1" : "0";
            String contentId = LoginFlow.fetchCompanyId(info[1], info[2], data);
            String result;
            try {
                AjaxParams rp = new AjaxParams();
                rp.put("serverUrl", info[1]);
                rp.put("verifyCode", PrefStore.encrypt(info[2]));
                result = new ApiClient<>().requestSqlWithNetwork("loginForgetCompanyName", rp, "H1", data);
            } catch (Exception e) {
                subscriber.onError(new Throwable(""));
                return;
            }
            // mapErrorMessage returning "" for both responses is the only success case. Both are
            // then parsed as String[][] and cell [0][0] is taken, so the emitted array is name, id
            // and network flag in that order.
            String error1 = LoginFlow.mapErrorMessage(result);
            String error2 = LoginFlow.mapErrorMessage(contentId);
            if ("".equals(error1) && "".equals(error2)) {
                String[][] content = new Gson().fromJson(result, new TypeToken<String[][]>() {
                }.getType());
                String[][] id = new Gson().fromJson(contentId, new TypeToken<String[][]>() {
                }.getType());
                subscriber.onNext(new String[]{content[0][0], id[0][0], data});
                subscriber.onCompleted();
            } else {
                subscriber.onError(new Throwable(""));
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<String[]>() {
                    @Override
                    public void onError(Throwable e) {
                        showInvalidQrAlert();
                        dismissLoading();
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(String[] result) {
                        addCompany(info, result[0], result[1], result[2]);
                    }
                });
    }

    private void addCompany(String[] info, String companyName, String companyId, String data) {
        LoginCompanyBean companyB = new LoginCompanyBean();
        companyB.serverUrl = info[1];
        companyB.verifyCode = info[2];
        // Inner-network companies get a visible "（内网）" suffix on their stored name. Remembered
        // passwords are keyed by server URL plus name, so the suffix is part of that key.
        if ("1".equals(data)) {
            companyB.companyName = companyName + "（内网）";
        } else {
            companyB.companyName = companyName;
        }
        // Scanned H1 companies are stored as type "3" with their id; H2 companies are stored as
        // type "4".
        if (loginType == 1) {
            companyB.companyId = companyId;
            companyB.type = "3";
        } else {//H2
            companyB.type = "4";
        }
        companyB.isInnerNetwork = data;
        // After saving, the list is rebuilt from PrefStore. The placeholder is then dropped so the
        // new entry can be selected directly.
        PrefStore.getInstance().saveLoginCompany(companyB);
        refreshCompanies();
        if ("公司名".equals(companies.get(0).companyName)) {
            companies.remove(0);
            companyAdapter.notifyDataSetChanged();
        }
        // The new entry is matched by server URL and type, and the login fields are cleared for
        // it. If the spinner already sits on that index, setSelection would not fire the listener,
        // so onCompanySelected is called directly.
        for (int z = 0; z < companies.size(); ++z) {
            if (companyB.serverUrl.equals(companies.get(z).serverUrl) &&
                    companyB.type.equals(companies.get(z).type)) {
                etUserid.setText("");
                etPwd.setText("");
                if (spinner.getSelectedItemPosition() == z) {
                    onCompanySelected(z);
                } else {
                    spinner.setSelection(z);
                }
                break;
            }
        }
    }

    private void onCompanySelected(int position) {
        // The first branch applies to the placeholder itself, the last entry ("添加公司"), or any
        // entry once the placeholder is gone. Otherwise the placeholder is removed first (see the
        // else branch).
        if (position == 0 || position == companies.size() - 1 || !"公司名".equals(companies.get(0).companyName)) {
            if (position == companies.size() - 1) {
                // Choosing "添加公司" never becomes the selection: it opens the scan choice and puts
                // the spinner back on the previous entry.
                showScanOptions(false);
                spinner.setSelection(selectedIndex);
            } else {
                selectedIndex = position;
                // Remembered credentials count only when both user and password are non-empty;
                // then they fill the fields and tick the remember box.
                String[] rp = PrefStore.getInstance().getRememberPwd(companies.get(selectedIndex).serverUrl,
                        companies.get(selectedIndex).companyName);
                //根据不同类型填充登录信息
                if ("1".equals(companies.get(selectedIndex).type)) {
                    btnNew.setVisibility(View.GONE);
                    if (null != rp && !CommonUtils.isEmptyOrNull(rp[0]) && !CommonUtils.isEmptyOrNull(rp[1])) {
                        etUserid.setText(rp[0]);
                        etPwd.setText(rp[1]);
                        cbRemeber.setChecked(true);
                    } else {
                        etUserid.setText(companies.get(selectedIndex).userName);
                        etPwd.setText(companies.get(selectedIndex).password);
                        cbRemeber.setChecked(false);
                    }
                    etUserid.setHint("云川工号");
                } else if ("0".equals(companies.get(selectedIndex).type)) {
                    btnNew.setVisibility(View.VISIBLE);
                    if (null != rp && !CommonUtils.isEmptyOrNull(rp[0]) && !CommonUtils.isEmptyOrNull(rp[1])) {
                        etUserid.setText(rp[0]);
                        etPwd.setText(rp[1]);
                        cbRemeber.setChecked(true);
                    } else {
                        etUserid.setText("");
                        etPwd.setText("");
                        cbRemeber.setChecked(false);
                    }
                    etUserid.setHint("手机号码");
                } else {
                    btnNew.setVisibility(View.GONE);
                    if (null != rp && !CommonUtils.isEmptyOrNull(rp[0]) && !CommonUtils.isEmptyOrNull(rp[1])) {
                        etUserid.setText(rp[0]);
                        etPwd.setText(rp[1]);
                        cbRemeber.setChecked(true);
                    } else {
                        etUserid.setText("");
                        etPwd.setText("");
                        cbRemeber.setChecked(false);
                    }
                    etUserid.setHint("云川工号");
                }
            }
        } else {
            // Example: with [公司名, A, 演示环境, 添加公司], picking A at position 1 removes the placeholder,
            // giving [A, 演示环境, 添加公司]. selectedIndex becomes 0, and setSelection(0) re-enters this
            // method on the first branch to fill A's fields.
            companies.remove(0);
            companyAdapter.notifyDataSetChanged();
            selectedIndex = position - 1;
            spinner.setSelection(selectedIndex);
        }
    }

    private void refreshCompanies() {
        companies.clear();
        companies.addAll(PrefStore.getInstance().getLoginCompanyList());
        // The demo entry is rebuilt on every refresh and never stored. Its server URL comes from
        // PrefStore, and it always sits just before "添加公司".
        LoginCompanyBean b = new LoginCompanyBean();
        b.serverUrl = PrefStore.getInstance().getDemoServerUrl();
        b.verifyCode = "YOUR_VERIFY_CODE";
        b.userName = "168";
        b.password = "YOUR_DEMO_PASSWORD";
        b.companyName = "演示环境";
        b.companyId = "YOUR_COMPANY_ID";
        b.type = "0";
        b.isInnerNetwork = "0";
        companies.add(b);
        b = new LoginCompanyBean();
        b.companyName = "公司名";
        b.type = "1";
        // The placeholder and "添加公司" entries have no server URL, so the last-login scan below
        // skips them.
        companies.add(0, b);
        b = new LoginCompanyBean();
        b.companyName = "添加公司";
        b.type = "2";
        companies.add(b);
        // The adapter is created once over the same list object; later refreshes only notify it.
        if (companyAdapter == null) {
            companyAdapter = new LoginCompanyAdapter(companies, 1);
            spinner.setAdapter(companyAdapter);
        } else {
            companyAdapter.notifyDataSetChanged();
        }

        // Selects the first entry whose server URL equals the last login's URL and clears the
        // fields first. When nothing matches, the spinner keeps its current position.
        String lastServiceUrl = PrefStore.getInstance().get("key_last_login_service_url");
        for (int i = 0; i < companies.size(); i++) {
            if (CommonUtils.isEmptyOrNull(companies.get(i).serverUrl)) {
                continue;
            }
            if (companies.get(i).serverUrl.equals(lastServiceUrl)) {
                etUserid.setText("");
                etPwd.setText("");
                spinner.setSelection(i);
                return;
            }
        }
    }

    private void setListener() {

        // value is the adapter position of the entry to delete. Deletion is by server URL in
        // PrefStore, followed by a full refresh.
        companyAdapter.setOnRemoveListener(value -> new HdsecDialog(LoginActivity.this)
                .showDialogWithButtons("提示", String.format("你是否确定要删除：\n“%s”",
                        companies.get(value).companyName), "确定", "取消", v1 -> {
                    if (v1) {
                        PrefStore.getInstance().removeLoginCompany(companies.get(value).serverUrl);
                        // The current selection's name and type are captured before refreshing,
                        // because the refresh rebuilds the list and re-inserts the placeholder,
                        // shifting indices.
                        String selectedCompanyName = companies.get(selectedIndex).companyName;
                        String type = companies.get(selectedIndex).type;
                        int tmpIndex = selectedIndex;
                        selectedIndex = 0;
                        refreshCompanies();
                        // Deleting a different entry reselects the captured one by name and type.
                        // Deleting the selected entry clears the fields and returns to position 0.
                        if (tmpIndex != value) {
                            for (int i = 0; i < companies.size(); ++i) {
                                if (selectedCompanyName.equals(companies.get(i).companyName) &&
                                        type.equals(companies.get(i).type)) {
                                    spinner.setSelection(i);
                                    break;
                                }
                            }
                        } else {
                            etUserid.setText("");
                            etPwd.setText("");
                            spinner.setSelection(0);
                        }
                    }
                }));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onCompanySelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Hides the keyboard when the spinner is touched. Returning false lets the spinner still
        // handle the touch and open.
        spinner.setOnTouchListener((view, motionEvent) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            return false;
        });

        findViewById(R.id.iv_bottom).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_login_forget).setOnClickListener(this);
        findViewById(R.id.tv_how).setOnClickListener(this);
        btnNew.setOnClickListener(this);
    }

    private void login() {
        SoapClient.decodeBase64("SDIgaHR0cDovLzIyMS4yMTQuMjEzLjkzOjYwMTYvaHlkZWVTZXJ2ZXJCU09OL0h5ZGVlU2VydmVyQ29udHJvbGxlciBoeWRlZUgyIDIwMTkwMTA0MDkxNTUyIOS+p+a1i+ivleeahA==");
        // The flow is chosen from the selected entry's type. "4" means H2; everything else,
        // including the demo entry, uses loginType 1.
        if ("4".equals(companies.get(selectedIndex).type)) {
            loginType = 2;
        } else {
            loginType = 1;
        }
        // Blocks login only while the placeholder is still at index 0 and selected.
        if (selectedIndex == 0 && "公司名".equals(companies.get(0).companyName)) {
            alert("请添加公司或者选择演示环境");
            return;
        }
        String userId = etUserid.getText().toString();
        String pwd = etPwd.getText().toString();
        if (CommonUtils.isEmptyOrNull(userId)) {
            if ("0".equals(companies.get(selectedIndex).type)) {
                alert("请填写手机号码");
            } else {
                alert("填写用户名/手机号码");
            }
            return;
        }
        if (CommonUtils.isEmptyOrNull(pwd)) {
            alert("请填写登录密码");
            return;
        }
        // A single quote in either field is rejected before any request is made.
        if (userId.indexOf("'") != -1 || pwd.indexOf("'") != -1) {
            alert("用户名、密码不能包含单引号。");
            return;
        }
        // The remember checkbox is passed as "1" or "0". The entry's id, URL, verify code and
        // network flag come from the same selected bean.
        loginTask = new LoginFlow(this,
                etUserid.getText().toString(),
                etPwd.getText().toString(),
                companies.get(selectedIndex).companyId,
                companies.get(selectedIndex).serverUrl,
                companies.get(selectedIndex).verifyCode,
                cbRemeber.isChecked() ? "1" : "0", loginType, companies.get(selectedIndex).isInnerNetwork);
        // Demo ("0") registers a mobile user as H0. H2 ("4") records the company name and goes
        // through the company list dialog. All other types log in by phone as H1.
        if ("0".equals(companies.get(selectedIndex).type)) {
            App.getInstance().loginInfo.isH2 = "H0";
            App.getInstance().loginInfo.blocName = "";
            loginTask.registerMobileUser();
        } else if ("4".equals(companies.get(selectedIndex).type)) {
            App.getInstance().loginInfo.isH2 = "H2";
            App.getInstance().loginInfo.phoneNumber = "";
            App.getInstance().loginInfo.blocName = companies.get(selectedIndex).companyName;
            startPasswordLookup();
        } else {
            App.getInstance().loginInfo.isH2 = "H1";
            App.getInstance().loginInfo.blocName = "";
            loginTask.loginByPhone();
        }
    }

    private void startPasswordLookup() {
        showLoading();
        // Shows the loading indicator and starts the company-list lookup with the encrypted
        // password.
        String pwd = PrefStore.encrypt(etPwd.getText().toString());
        fetchCompanyList(pwd);
    }

    private void fetchCompanyList(String pwd) {
        // loginInfo is filled before the query because the query and the later fetchUserInfo read
        // connection details such as isInnerNetwork from it. loginCache is cleared so no earlier
        // session's data is reused.
        App.getInstance().loginInfo.serviceUrl = companies.get(selectedIndex).serverUrl;
        App.getInstance().loginInfo.verifyCode = companies.get(selectedIndex).verifyCode;
        App.getInstance().loginInfo.isInnerNetwork = companies.get(selectedIndex).isInnerNetwork;
        App.getInstance().loginInfo.userId = etUserid.getText().toString();
        App.getInstance().loginInfo.password = etPwd.getText().toString();
        App.getInstance().loginCache = null;
        rx.Observable.create((rx.Observable.OnSubscribe<Object>) subscriber -> {
            AjaxParams param = new AjaxParams();
            param.put("userId", etUserid.getText().toString());
            String[][] content = new ApiClient<>().querySqlWithParams("loginForgetCompanyListH2", param, "H2", App.getInstance().loginInfo.isInnerNetwork);
            // An empty result is reported as wrong credentials. Success emits the rows without a
            // completion call, so the loading indicator stays until the dialog's close button or
            // fetchUserInfo dismisses it.
            if (CommonUtils.isEmptyArray(content)) {
                subscriber.onError(new Throwable("请输入正确的云川工号或密码"));
            } else
                subscriber.onNext(content);
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Host-lookup and refused-connection errors are recognised by their
                        // message text and shown as a network hint; any other message is shown
                        // as-is.
                        if (e.getMessage().toLowerCase().contains("unknownhostexception") ||
                                e.getMessage().toLowerCase().contains("refused"))
                            alert("请检查网络状况或服务器地址！");
                        else
                            alert(e.getMessage());
                    }

                    @Override
                    public void onNext(Object result) {
                        serverCompanies = (String[][]) result;
                        showCompanyDialog();
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }
                });
    }


    private void fetchUserInfo() {
        showLoading();
        rx.Observable.create((rx.Observable.OnSubscribe<Object>) subscriber -> {
            // The user-info query sends no explicit parameters and relies on the loginInfo fields
            // set in fetchCompanyList and the company code chosen in the dialog.
            String[][] result = new ApiClient<>().querySqlWithParams("loginForgetUserInfo", null, "H2", App.getInstance().loginInfo.isInnerNetwork);
            if (result == null || CommonUtils.isEmptyArray(result)) {
                subscriber.onError(new Throwable("请输入正确的用户名、手机号码或密码"));
                return;
            }
            // Row 0 column 10 must be "1", otherwise the account is reported as disabled. Column
            // 9, the user group, must be non-empty.
            if ("1".equals(result[0][10])) {
                if (CommonUtils.isEmptyOrNull(result[0][9])) {
                    subscriber.onError(new Throwable("抱歉，此账号不属于任何用户组\n请先到云川软件进行职务的设置"));
                    return;
                }
                // When column 8 is empty, it is filled from the first cell of a separate
                // company-id query before the row is passed on. An empty result there is reported
                // as bad credentials.
                if (CommonUtils.isEmptyOrNull(result[0][8])) {
                    String[][] companyIds = new ApiClient<>().querySqlWithParams("loginForgetCompanyId", null, "H2", App.getInstance().loginInfo.isInnerNetwork);
                    if (CommonUtils.isEmptyArray(companyIds)) {
                        subscriber.onError(new Throwable("请输入正确的用户名、手机号码或密码"));
                    } else {
                        result[0][8] = companyIds[0][0];
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                    return;
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            } else {
                subscriber.onError(new Throwable("账号已被禁用，请联系管理员"));
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        if (e.getMessage().toLowerCase().contains("unknownhostexception") ||
                                e.getMessage().toLowerCase().contains("refused")) {
                            alert("请检查网络状况或服务器地址！");
                        } else
                            alert(e.getMessage());

                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(Object userInfo) {
                        // The checked user row is handed to LoginFlow.completeLogin, which
                        // finishes the login that login() set up.
                        loginTask.completeLogin((String[][]) userInfo);
                    }
                });


    }


    private void showCompanyDialog() {
        if (companyDialog == null) {
            // show() is called before setContentView on the dialog window, so the custom layout
            // replaces the dialog's own content.
            companyDialog = new AlertDialog.Builder(this).create();
            companyDialog.show();
            companyDialog.getWindow().setContentView(R.layout.h2_companies_dailog_layout);
            companyDialog.getWindow().findViewById(R.id.tv_dialog_close).setOnClickListener(v -> {
                dismissLoading();
                companyDialog.dismiss();
            });
            ListView listView = companyDialog.getWindow().findViewById(R.id.lv_content);
            dialogAdapter = new CompanyDialogAdapter(serverCompanies);
            listView.setAdapter(dialogAdapter);
            // The click reads the serverCompanies field when it happens, so rows refreshed by a
            // later lookup are used. Column 0 of the tapped row is the company code.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                App.getInstance().loginInfo.companyCode = serverCompanies[position][0];
                fetchUserInfo();
                companyDialog.dismiss();
            });
        } else {
            dialogAdapter.setData(serverCompanies);
            companyDialog.show();
        }
    }


    private void requestCameraPermission() {
        // The grant result is ignored; the request only prompts the user.
        new com.tbruyelle.rxpermissions.RxPermissions(this).request(new String[]{Manifest.permission.CAMERA})
                .subscribe(granted -> {

                });
    }


    private void showInvalidQrAlert() {
        // Shared message for malformed codes and failed company lookups, so it mentions both
        // network state and an invalid company code.
        alert("请检查网络状况或扫描有效的企业二维码！");
    }
}
