/*
 * Runs a login screen in two modes, chosen by the intent's "type" extra. Mode 0 is company login:
 * a spinner over companyList, which loadCompanies builds as a '公司名' placeholder row, the saved
 * companies, then an '添加公司' row. Mode 1 asks for a phone number instead. login validates the form,
 * builds a LoginFlow and then calls registerMobileUser or loginByPhone, or for type "4" companies
 * runs requestAccountStatus, showCompanyDialog and loadUserInfo before LoginFlow.completeLogin. A
 * company is added by scanning or picking a QR image: onActivityResult feeds the text to
 * handleScanResult, which checks its age against server time, and handleQrLogin or fetchLoginInfo
 * resolve details that saveCompany persists and selects. companyList, selectedIndex, loginType and
 * App's loginInfo are shared across these steps, and selectedIndex must always index into
 * companyList.
 */
package com.brivalio.hdsec.login;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.LoginCompanyBean;
import com.brivalio.hdsec.login.adapter.CompanyDialogAdapter;
import com.brivalio.hdsec.login.adapter.LoginCompanyAdapter;
import com.brivalio.hdsec.me.ScanActivity;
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

import com.brivalio.hdsec.R;

import java.util.ArrayList;
import java.util.List;
import net.tsz.afinal.http.AjaxParams;

public class LoginActivity2 extends BaseActivity {

    /**
     * Both codes start ScanActivity; a result under REQUEST_CODE_SCAN_ADD is also copied to the
     * clipboard by handleScanResult.
     */
    public static int REQUEST_CODE_SCAN = 2;
    public static int REQUEST_CODE_SCAN_ADD = 3;

    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.iv_bottom)
    ImageView ivBottom;
    @BindView(R.id.llyt_select_company)
    LinearLayout llytSelectCompany;
    @BindView(R.id.et_userid)
    EditText etUserid;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.cb_remember)
    CheckBox cbRemember;
    @BindView(R.id.tv_new)
    TextView tvNew;
    @BindView(R.id.tv_forget)
    TextView tvForget;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.tv_jump)
    TextView tvJump;
    @BindView(R.id.iv_kf)
    ImageView ivKf;
    @BindView(R.id.iv_qq)
    ImageView ivQq;
    @BindView(R.id.tv_userid_label)
    TextView tvUseridLabel;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rootview)
    View rootview;

    /**
     * Built once over the companyList instance itself, so in-place edits of the list need
     * notifyDataSetChanged to show.
     */
    private LoginCompanyAdapter companyAdapter;
    private List<LoginCompanyBean> companyList = new ArrayList<>();

    /**
     * Rows returned by the loginForgetCompanyListH2 query; the dialog's item click reads column 0
     * of the tapped row as the company code.
     */
    private String[][] companyArray;
    private CompanyDialogAdapter companyListAdapter;
    /**
     * Position in companyList of the active company; login reads the company's fields through it.
     */
    private int selectedIndex = 0;
    private LoginFlow loginTask;
    /**
     * 2 for type "4" (H2) companies and 1 otherwise; saveCompany reads it to choose the saved type
     * "4" or "3".
     */
    private int loginType = 1;
    private boolean isSwitchAccount = false;
    /**
     * 0 for company login, 1 for the demo environment, taken from the intent's "type" extra.
     */
    private int loginMode = 0;
    private String qrImagePath;
    private AlertDialog dialog;

    /**
     * Handles three cases. Example with [placeholder, A, B, add] (size 4): position 3 opens the
     * scan options and puts the spinner back; position 1 removes the placeholder; position 0, or
     * any position once the placeholder is gone, loads credentials for that row.
     */
    private void onCompanySelected(int position) {
        if (position == 0 || position == companyList.size() - 1 || !"公司名".equals(companyList.get(0).companyName)) {
            if (position == companyList.size() - 1) {
                showScanOptions(false);
                // Restores the previous row so the add row never stays selected; selectedIndex is
                // left untouched.
                spinner.setSelection(selectedIndex);
            } else {
                selectedIndex = position;
                // The lookup key strips the "（内网）" suffix that saveCompany appends, so inner and
                // outer network entries with the same server and name share remembered
                // credentials.
                String[] perfData = PrefStore.getInstance().getRememberPwd(companyList.get(selectedIndex).serverUrl, companyList.get(selectedIndex).companyName.replace("（内网）", ""));
                // type为1才有账号密码
                if ("1".equals(companyList.get(selectedIndex).type)) {
                    // A remembered pair is used only when both parts are non-empty. Otherwise type
                    // "1" rows fall back to the bean's own userName and password, while other
                    // types clear the fields.
                    if (perfData != null
                            && !CommonUtils.isEmptyOrNull(perfData[0])
                            && !CommonUtils.isEmptyOrNull(perfData[1])) {
                        etUserid.setText(perfData[0]);
                        etPwd.setText(perfData[1]);
                        cbRemember.setChecked(true);
                    } else {
                        etUserid.setText(companyList.get(selectedIndex).userName);
                        etPwd.setText(companyList.get(selectedIndex).password);
                        cbRemember.setChecked(false);
                    }
                } else {
                    if (perfData != null
                            && !CommonUtils.isEmptyOrNull(perfData[0])
                            && !CommonUtils.isEmptyOrNull(perfData[1])) {
                        etUserid.setText(perfData[0]);
                        etPwd.setText(perfData[1]);
                        cbRemember.setChecked(true);
                    } else {
                        etUserid.setText("");
                        etPwd.setText("");
                        cbRemember.setChecked(false);
                    }
                }
            }
        } else {
            // Removing the placeholder shifts every row down by one, hence position - 1. In the
            // example, A moves from 1 to 0.
            companyList.remove(0);// 删除提示
            companyAdapter.notifyDataSetChanged();
            selectedIndex = position - 1;
            // The changed selection fires onItemSelected again, which now takes the
            // credential-loading branch for the same company.
            spinner.setSelection(selectedIndex);// 刷新
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefStore.getInstance().putValue("key_login_ver", "1");
        isSwitchAccount = getIntent().getBooleanExtra("isSwitchAccount", false);
        setContentView(R.layout.activity_login2);
        // Must be read before init, which branches on it.
        loginMode = getIntent().getIntExtra("type", 0);
        setTitleText("登录");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes the root view to the full display in pixels.
        rootview.getLayoutParams().height = dm.heightPixels;
        rootview.getLayoutParams().width = dm.widthPixels;
        // Order matters: init needs loginMode and the bound views, and loadCompanies creates
        // companyAdapter, which setListener then uses to attach the remove callback.
        init();
        requestCameraPermission();
        loadCompanies();
        setListener();
    }

    /**
     * Copies the selected company and the typed credentials into App's loginInfo and clears
     * loginCache first, because the query below takes its network flag from that loginInfo. The
     * query runs on an io thread, and the result is delivered on the main thread.
     */
    private void requestAccountStatus(String encryptPwd) {
        App.getInstance().loginInfo.serviceUrl = companyList.get(selectedIndex).serverUrl;
        App.getInstance().loginInfo.verifyCode = companyList.get(selectedIndex).verifyCode;
        App.getInstance().loginInfo.isInnerNetwork = companyList.get(selectedIndex).isInnerNetwork;
        App.getInstance().loginInfo.userId = etUserid.getText().toString();
        App.getInstance().loginInfo.password = etPwd.getText().toString();
        App.getInstance().loginCache = null;
        rx.Observable.create((rx.Observable.OnSubscribe<String[][]>) emitter -> {
            // 请求公司列表
            AjaxParams params = new AjaxParams();
            params.put("userId", etUserid.getText().toString());
            String[][] companyList = new ApiClient<String[][]>()
                    .querySqlWithParams("loginForgetCompanyListH2", params, "H2", App.getInstance().loginInfo.isInnerNetwork);
            // An empty company list is reported as a wrong id or password.
            if (CommonUtils.isEmptyArray(companyList)) {
                emitter.onError(new Throwable("请输入正确的星云工号或密码"));
            } else {
                emitter.onNext(companyList);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<String[][]>() {
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                // Messages mentioning unknownhostexception or refused are shown as a generic
                // network or server-address alert; all other messages are shown as they are.
                if (!e.getMessage().toLowerCase().contains("unknownhostexception")
                        && !e.getMessage().toLowerCase().contains("refused")) {
                    alert(e.getMessage());
                } else {
                    alert("请检查网络状况或服务器地址！");
                }
            }

            @Override
            public void onNext(String[][] response) {
                // Stored before the dialog opens because the dialog's adapter and item click both
                // read companyArray.
                companyArray = response;
                showCompanyDialog();
            }
        });
    }

    /**
     * Checks the account row: column 10 must be "1", column 9 must be non-empty, and column 8
     * holds the company id. If column 8 is empty, a second query fills it from result[0][0] before
     * the row is emitted. Example: a row with column 10 set to "0" fails at once with the
     * disabled-account message.
     */
    private void loadUserInfo() {
        showLoading();
        rx.Observable.create((rx.Observable.OnSubscribe<String[][]>) emitter -> {
            String[][] response = new ApiClient<String[][]>()
                    .querySqlWithParams("loginForgetUserInfo", null, "H2", App.getInstance().loginInfo.isInnerNetwork);
            if (response != null && !CommonUtils.isEmptyArray(response)) {
                if (!"1".equals(response[0][10])) {
                    emitter.onError(new Throwable("账号已被禁用，请联系管理员"));
                } else {
                    if (CommonUtils.isEmptyOrNull(response[0][9])) {
                        emitter.onError(new Throwable("抱歉，此账号不属于任何用户组\n请先到星云软件进行职务的设置"));
                    } else {
                        if (CommonUtils.isEmptyOrNull(response[0][8])) {// companyId
                            String[][] result = new ApiClient<String[][]>()
                                    .querySqlWithParams("loginForgetCompanyId", null, "H2", App.getInstance().loginInfo.isInnerNetwork);
                            if (CommonUtils.isEmptyArray(result)) {
                                emitter.onError(new Throwable("请输入正确的用户名、手机号码或密码"));
                            } else {
                                response[0][8] = result[0][0];
                                emitter.onNext(response);
                                emitter.onCompleted();
                            }
                        } else {
                            emitter.onNext(response);
                            emitter.onCompleted();
                        }
                    }
                }
            } else {
                emitter.onError(new Throwable("请输入正确的用户名、手机号码或密码"));
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<String[][]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                if (!e.getMessage().toLowerCase().contains("unknownhostexception")
                        && !e.getMessage().toLowerCase().contains("refused")) {
                    alert(e.getMessage());
                } else {
                    alert("请检查网络状况或服务器地址！");
                }
            }

            @Override
            public void onNext(String[][] response) {
                // Hands the checked, possibly patched, row to the LoginFlow built in login.
                loginTask.completeLogin(response);
            }
        });

    }

    /**
     * The dialog is built once and reused; later calls only push the new companyArray into the
     * existing adapter and show it again.
     */
    private void showCompanyDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.getWindow().setContentView(R.layout.dialog_company);
            // Loading stays up while the user picks a company, so both cancel paths dismiss it.
            dialog.setOnCancelListener(d -> dismissLoading());
            dialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                dismissLoading();
                dialog.dismiss();
            });
            final ListView lv = dialog.getWindow().findViewById(R.id.lv);
            companyListAdapter = new CompanyDialogAdapter(companyArray);
            lv.setAdapter(companyListAdapter);
            lv.setOnItemClickListener((adapterView, itemView, position, id) -> {
                // 取公司id
                App.getInstance().loginInfo.companyCode = companyArray[position][0];
                loadUserInfo();
                dialog.dismiss();
            });
        } else {
            companyListAdapter.setData(companyArray);
            dialog.show();
        }
    }

    private void requestCameraPermission() {
        // Asks for the camera permission at startup; the scan option in showScanOptions opens
        // ScanActivity.
        new com.tbruyelle.rxpermissions.RxPermissions(this).request(new String[]{Manifest.permission.CAMERA})
                .subscribe((rx.functions.Action1<Boolean>) granted -> {
                    if (!granted) {
                    }
                });
    }

    /**
     * Mode 1 preloads remembered credentials saved under the demo server (PrefStore.getDemoServerUrl) and the name
     * "演示环境". The company picker is hidden in that mode.
     */
    private void init() {
        // Mode 0 shows the company picker, hides the register link and labels the id field as a
        // staff number.
        if (loginMode == 0) {// 登录页
            llytSelectCompany.setVisibility(View.VISIBLE);
            tvNew.setVisibility(View.INVISIBLE);
            tvUseridLabel.setText("工号");
            etUserid.setHint("请输入工号");
            tvTitle.setText("登录");
            tvJump.setText("进入演示环境 >>");
        } else {
            llytSelectCompany.setVisibility(View.GONE);
            tvNew.setVisibility(View.VISIBLE);
            tvUseridLabel.setText("手机号");
            tvTitle.setText("演示环境");
            etUserid.setHint("请输入手机号");
            tvJump.setText("<< 返回登录");

            String[] perfData = PrefStore.getInstance().getRememberPwd(PrefStore.getInstance().getDemoServerUrl(), "演示环境");
            if (perfData != null
                    && !CommonUtils.isEmptyOrNull(perfData[0])
                    && !CommonUtils.isEmptyOrNull(perfData[1])) {
                etUserid.setText(perfData[0]);
                etPwd.setText(perfData[1]);
                cbRemember.setChecked(true);
            } else {
                cbRemember.setChecked(false);
            }

        }

    }

    /**
     * Rebuilds the list from PrefStore and always puts the placeholder back at index 0, so callers
     * that want it gone, such as saveCompany, remove it afterwards. Example: two saved companies
     * give a list of size 4 with the add row at index 3.
     */
    private void loadCompanies() {
        companyList.clear();
        companyList.addAll(PrefStore.getInstance().getLoginCompanyList());
        LoginCompanyBean tipData = new LoginCompanyBean();
        tipData.companyName = "公司名";
        tipData.type = "1";
        companyList.add(0, tipData);
        LoginCompanyBean addData = new LoginCompanyBean();
        addData.companyName = "添加公司";
        addData.type = "2";
        companyList.add(addData);

        // The adapter is created once, on first call, over the same list instance.
        if (companyAdapter == null) {
            companyAdapter = new LoginCompanyAdapter(companyList, 0);
            spinner.setAdapter(companyAdapter);
        } else {
            companyAdapter.notifyDataSetChanged();
        }

        // 更新光标
        String lastUrl = PrefStore.getInstance().get("key_last_login_service_url");
        // Selects the first row whose serverUrl equals the last-used URL. Rows with an empty
        // serverUrl are skipped, and the fields are cleared so onCompanySelected can refill them.
        for (int i = 0; i < companyList.size(); i++) {
            if (!CommonUtils.isEmptyOrNull(companyList.get(i).serverUrl) && companyList.get(i).serverUrl.equals(lastUrl)) {
                etUserid.setText("");
                etPwd.setText("");
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Shows loading here; requestAccountStatus's callbacks or the company dialog dismiss it.
     */
    private void loadCompanyListByPassword() {
        showLoading();
        requestAccountStatus(PrefStore.encrypt(etPwd.getText().toString()));
    }

    @OnClick({R.id.btn_submit, R.id.tv_forget, R.id.tv_new, R.id.tv_jump})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                login();
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, LoginForgetActivity.class));
                break;
            case R.id.tv_new:
                startActivity(new Intent(this, NewUserRegisterActivity.class));
                break;
            case R.id.tv_jump:
                // From company login it opens a second instance in demo mode; from demo mode it
                // finishes, returning to the screen that opened it.
                if (loginMode == 0) {
                    Intent intent = new Intent(this, LoginActivity2.class);
                    intent.putExtra("type", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    finish();
                }
                break;
        }
    }

    @OnClick(R.id.iv_kf)
    public void call() {
        // Dials only when some activity resolves ACTION_DIAL, since startActivity with no handler
        // would throw ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:00000000000");
        intent.setData(data);
        PackageManager packageManager = getPackageManager();
        ComponentName componentName = intent.resolveActivity(packageManager);
        if (componentName != null) {
            startActivity(intent);
        }
    }

    private void showScanError() {
        alert("请检查网络状况或扫描有效的企业二维码！");
    }

    /**
     * Runs checks in order: placeholder row (mode 0 only), empty id, empty password, then single
     * quotes. Only after all of them does it build LoginFlow and branch: mode 1 goes to H0
     * registerMobileUser, type "4" to the H2 company-dialog chain, and anything else to H1
     * loginByPhone.
     */
    private void login() {
        // Read before the placeholder guard; in mode 1 the picker is hidden, but selectedIndex
        // still indexes companyList.
        if ("4".equals(companyList.get(selectedIndex).type)) {
            loginType = 2;
        } else {
            loginType = 1;
        }

        if (loginMode == 0 && selectedIndex == 0 && "公司名".equals(companyList.get(0).companyName)) {
            alert("请添加公司或者选择演示环境");
            return;
        }

        String innerName = etUserid.getText().toString();
        String password = etPwd.getText().toString();

        if (CommonUtils.isEmptyOrNull(innerName)) {
            if (loginMode == 1) {
                alert("请填写手机号码");
            } else {
                alert("填写用户名/手机号码");
            }
            return;
        }

        if (CommonUtils.isEmptyOrNull(password)) {
            alert("请填写登录密码");
            return;
        }

        // Rejects any single quote in either field.
        if (innerName.contains("'") || password.contains("'")) {
            alert("用户名、密码不能包含单引号。");
            return;
        }

        //初始化登录类
        loginTask = new LoginFlow(this, etUserid.getText().toString(),
                etPwd.getText().toString(),
                companyList.get(selectedIndex).companyId,
                companyList.get(selectedIndex).serverUrl,
                companyList.get(selectedIndex).verifyCode,
                cbRemember.isChecked() ? "1" : "0", loginType,
                companyList.get(selectedIndex).isInnerNetwork);

        // Demo mode registers or logs in by mobile, whatever company row is selected.
        if (loginMode == 1) {
            App.getInstance().loginInfo.isH2 = "H0";
            App.getInstance().loginInfo.blocName = "";
            loginTask.registerMobileUser();
            return;
        }

        if ("4".equals(companyList.get(selectedIndex).type)) {
            App.getInstance().loginInfo.isH2 = "H2";
            App.getInstance().loginInfo.phoneNumber = "";
            App.getInstance().loginInfo.blocName = companyList.get(selectedIndex).companyName;
            loadCompanyListByPassword();
        } else {
            App.getInstance().loginInfo.isH2 = "H1";
            App.getInstance().loginInfo.blocName = "";
            loginTask.loginByPhone();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // On the primary login screen, back closes every activity through ActivityStack; when
        // switching accounts or in demo mode it just goes back.
        if (!isSwitchAccount && loginMode != 1) {
            ActivityStack.finishAll();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A positive answer opens ScanActivity, and flag picks the request code that later decides
     * whether the result is copied. A negative answer starts an image pick through
     * ImageFileHelper, whose result comes back through the crop path.
     */
    public void showScanOptions(final boolean flag) {
        new HdsecDialog(this)
                .showDialogWithButtons("提示", "怎么获取？", "扫描", "从相册", ok -> {
                    if (ok) {
                        Intent openCameraIntent = new Intent(this, ScanActivity.class);
                        openCameraIntent.putExtra("fromLogin", true);
                        startActivityForResult(openCameraIntent, flag ? REQUEST_CODE_SCAN_ADD : REQUEST_CODE_SCAN);
                    } else {
                        ImageFileHelper.pickImage(this);
                    }
                });
    }

    /**
     * Must run after loadCompanies, because companyAdapter is created there.
     */
    private void setListener() {
        //删除公司
        companyAdapter.setOnRemoveListener(position1 -> new HdsecDialog(LoginActivity2.this).showDialogWithButtons(
                "提示", String.format("你是否确定要删除：\n“%s”", companyList.get(position1).companyName),
                "确定", "取消", isConfirm -> {
                    if (isConfirm) {
                        // Removes the entry by serverUrl, then rebuilds the list. Because rows
                        // shift, a different selection is found again by name and type. Example:
                        // [placeholder, A, B, add] with B selected at 2; removing A gives
                        // [placeholder, B, add] and reselects B at 1. Removing the selected row
                        // clears the fields and selects index 0.
                        PrefStore.getInstance().removeLoginCompany(companyList.get(position1).serverUrl);
                        String preCompanyName = companyList.get(selectedIndex).companyName;
                        String preType = companyList.get(selectedIndex).type;
                        int originalIndex = selectedIndex;
                        selectedIndex = 0;
                        // 刷新
                        loadCompanies();
                        if (originalIndex != position1) {
                            for (int i = 0; i < companyList.size(); i++) {
                                if (preCompanyName.equals(companyList.get(i).companyName)) {
                                    if (preType.equals(companyList.get(i).type)) {
                                        spinner.setSelection(i);
                                        break;
                                    }
                                }
                            }
                        } else {
                            etUserid.setText("");
                            etPwd.setText("");
                            spinner.setSelection(selectedIndex);
                        }
                    }
                }));
        // 切换公司的时候修改帐号密码
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onCompanySelected(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // 针对下拉框禁用弹出软键盘
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }

    @OnClick(R.id.iv_qq)
    public void linkQQ() {
        // Opens the chat link only when the package named below is among the installed packages,
        // and alerts otherwise.
        PackageManager pkgMan = getPackageManager();
        boolean flag = false;
        List<PackageInfo> packageInfoList = pkgMan.getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                PackageInfo packageInfo = packageInfoList.get(i);
                String pn = packageInfo.packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    flag = true;
                }
            }
        }
        if (flag) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + "0000000000";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } else {
            alert("未安装QQ");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // These request codes set skipGestureCheck before the result code is checked, so cancelled
        // returns set it too.
        if (requestCode == LoginActivity2.REQUEST_CODE_SCAN || requestCode == LoginActivity2.REQUEST_CODE_SCAN_ADD || requestCode == ImageFileHelper.captureRequestCode
                || requestCode == ImageFileHelper.pickRequestCode
                || requestCode == ImageFileHelper.cropRequestCode) {
            App.getInstance().skipGestureCheck = true;
        }

        if (resultCode != RESULT_OK) return;
        // ScanActivity returns the scanned text under the "result" extra.
        if (requestCode == LoginActivity2.REQUEST_CODE_SCAN || requestCode == LoginActivity2.REQUEST_CODE_SCAN_ADD) {
            Bundle bundle = intent.getExtras();
            String result = bundle.getString("result");
            handleScanResult(result, requestCode == LoginActivity2.REQUEST_CODE_SCAN_ADD);
        } else if (requestCode == ImageFileHelper.captureRequestCode) {
            ImageFileHelper.cropTempImage(this);
        } else if (requestCode == ImageFileHelper.pickRequestCode) {
            ImageFileHelper.cropImage(this, intent.getData());
        } else {
            qrImagePath = ImageFileHelper.tempFile.getAbsolutePath();
            rx.Observable.create((rx.Observable.OnSubscribe<String>) emitter -> {
                Result result = QrCodeUtil.decodeQrCode(qrImagePath);
                if (result == null) {
                    emitter.onError(new Throwable(""));
                } else {
                    String msg = result.toString();
                    // Gallery decodes pass isCopy false, so only the scanner's add path copies to
                    // the clipboard.
                    msg = QrCodeUtil.fixCharset(msg);
                    emitter.onNext(msg);
                    emitter.onCompleted();
                }
            }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(getApplicationContext(), "二维码识别失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(String result) {
                    handleScanResult(result, false);
                }
            });
        }
    }

    // 扫描二维码结果
    private void handleScanResult(String result, boolean isCopy) {
        // Expects 8 leading digits followed by a Base64 payload. The payload is decoded and split
        // on spaces; at least 4 parts are required, and parts[3] is the print time in
        // milliseconds.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(result)) {
            // 前8位为数字时，其后的内容为编码后的二维码信息
            if (result.length() >= 8 && CommonUtils.isInteger(result.substring(0, 8))) {
                // Line breaks are removed before Base64 decoding.
                String codeStr = org.apache.commons.lang3.StringUtils.substring(result, 8).replaceAll("\n", "").replaceAll("\r", "");

                LogUtil.logInfo(LoginActivity2.class, "scanResult received");


                final String decodeCodeStr = SoapClient.decodeBase64(codeStr);

                //扫码录用户的二维码复制到剪切板
                if(isCopy){
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("qrCodeInfo", decodeCodeStr));
                    ToastUtil.getInstance().showToast(this, "已复制到剪切板");
                }

                final String[] parts = decodeCodeStr.split(" ");
                if(parts.length<4){
                    showScanError();
                    return;
                }

                showLoading();
                ApiClient<BaseResult> apiClient = new ApiClient<>();

                // The age check uses server time from this call, not the device clock.
                apiClient.postWithCallback("http://api.example:8080/hdsec/utils/getTimestamp",null, new ApiClient.ResultCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if(!CommonUtils.isEmptyOrNull(result.data)){
                            long timeStamp = Long.parseLong(result.data);
                            //二维码打印时间
                            long qrTimeStamp = Long.parseLong(parts[3]);
                            // Example: server time 1,000,000 and QR time 300,000 give 700,000 ms,
                            // which exceeds 600,000 and is rejected. A difference of exactly ten
                            // minutes is accepted.
                            long subTime = timeStamp - qrTimeStamp;
                            long tenMin = 10*60*1000;
                            if(subTime>tenMin){
                                dismissLoading();
                                alert("请在二维码生成后十分钟内扫描。");
                                return;
                            }else{
                                handleQrLogin(parts,isCopy);
                                return;
                            }
                        }else{
                            dismissLoading();
                            alert("服务器时间获取失败，请重试");
                        }
                    }

                    @Override
                    public void onError(String errorCode, String msg) {
                        alert(getString(R.string.err_service_exception));
                        dismissLoading();
                    }
                },BaseResult.class);



            } else {
                showScanError();
            }
        } else {
            alert("请扫描正确的二维码");
        }
    }

    /**
     * parts[0] equal to "H2", ignoring case, takes the H2 path: it looks up whether parts[1] is an
     * inner-network server and saves parts[4] as the name with no company id. Any other prefix
     * sets loginType 1 and resolves the details in fetchLoginInfo.
     */
    public void handleQrLogin(final String[] parts,boolean isCopy){
        if ("H2".equals(parts[0].toUpperCase())) {
            loginType = 2;
            // show loading
            showLoading();
            AjaxParams params = new AjaxParams();
            params.put("serverUrl", parts[1]);
            // 查询是否内网登录
            ApiClient<BaseResult> dataClient = new ApiClient<>();
            dataClient.postWithCallback("http://api.example:8080/hdsec/api/isInnerNetwork", params, new ApiClient.ResultCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result) {
                    dismissLoading();
                    // The server reply "true" maps to "1"; anything else maps to "0".
                    final String isInnerNetwork = "true".equals(result.data) ? "1" : "0";
                    saveCompany(parts, parts[4], null, isInnerNetwork);
                }

                @Override
                public void onError(String err, String msg) {
                    dismissLoading();
                    showScanError();
                }
            },BaseResult.class);
        } else {
            loginType = 1;
            fetchLoginInfo(parts);
        }
    }

    /**
     * On an io thread it resolves the network flag, the company id from server and verify code,
     * and the company name. mapErrorMessage must return "" for both replies before they are parsed
     * as String[][]. It then emits [name, id, inner-network flag] from each reply's cell [0][0].
     */
    private void fetchLoginInfo(String[] parts) {
        showLoading();
        rx.Observable.create((rx.Observable.OnSubscribe<String[]>) emitter -> {
            AjaxParams param = new AjaxParams();
            param.put("serverUrl", parts[1]);
            ApiClient<BaseResult> dataClient = new ApiClient<>();
            String isInnerNetworkStr = dataClient.postRaw("http://api.example:8080/hdsec/api/isInnerNetwork", param);
            String isInnerNetwork = "true".equals(new Gson().fromJson(isInnerNetworkStr, BaseResult.class).data) ? "1" : "0";
            // 查询公司id
            String companyResponse = LoginFlow.fetchCompanyId(parts[1], parts[2], isInnerNetwork);
            // 获取公司名称
            String companyName;
            try {
                // 查询公司名称
                param = new AjaxParams();
                param.put("serverUrl", parts[1]);
                param.put("verifyCode", PrefStore.encrypt(parts[2]));
                ApiClient<String[][]> client = new ApiClient<>();
                companyName = client.requestSqlWithNetwork("loginForgetCompanyName",
                        param, "H1", isInnerNetwork);
            } catch (Exception e) {
                // A failed name query surfaces as the generic scan error.
                emitter.onError(new Throwable(""));
                return;
            }

            String companyNameErrorTip = LoginFlow.mapErrorMessage(companyName);
            String companyCodeErrorTip = LoginFlow.mapErrorMessage(companyResponse);

            if ("".equals(companyNameErrorTip) && "".equals(companyCodeErrorTip)) {
                Gson g = new Gson();
                String[][] companyNames = g.fromJson(companyName, new TypeToken<String[][]>() {
                }.getType());
                String[][] companyIds = g.fromJson(companyResponse, new TypeToken<String[][]>() {
                }.getType());
                String[] ret = new String[]{companyNames[0][0], companyIds[0][0], isInnerNetwork};
                emitter.onNext(ret);
                emitter.onCompleted();
            } else {
                emitter.onError(new Throwable(""));
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<String[]>() {
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                showScanError();
                dismissLoading();
            }

            @Override
            public void onNext(String[] result) {
                saveCompany(parts, result[0], result[1], result[2]);
            }
        });
    }

    /**
     * Stores parts[1] as serverUrl and parts[2] as verifyCode, and adds the "（内网）" suffix for
     * inner-network servers. loginType 1 saves type "3" with the company id; H2 saves type "4"
     * without one.
     */
    private void saveCompany(String[] parts, String companyName, String companyId, String isInnerNetwork) {
        // 保存公司名称
        LoginCompanyBean data = new LoginCompanyBean();
        data.serverUrl = parts[1];
        data.verifyCode = parts[2];
        if ("1".equals(isInnerNetwork)) {
            data.companyName = companyName + "（内网）";

        } else {
            data.companyName = companyName;
        }
        // 类型
        if (loginType == 1) {
            data.companyId = companyId;
            data.type = "3";
        } else {// H2
            data.type = "4";
        }

        data.isInnerNetwork = isInnerNetwork;

        PrefStore.getInstance().saveLoginCompany(data);
        // 更新公司列表
        loadCompanies();

        // 如果首项为“公司名”，则删除并刷新
        if ("公司名".equals(companyList.get(0).companyName)) {
            // loadCompanies has just put the placeholder back, so it is removed again to leave the
            // new company selectable without the hint row.
            companyList.remove(0);
            companyAdapter.notifyDataSetChanged();
        }

        // 更新光标
        for (int i = 0; i < companyList.size(); i++) {
            // The new row is found by serverUrl and type together, since the same server can be
            // saved as both types.
            if (data.serverUrl.equals(companyList.get(i).serverUrl) && data.type.equals(companyList.get(i).type)) {
                etUserid.setText("");
                etPwd.setText("");
                // Spinner does not report a selection of the position it already holds, so the
                // handler is called directly to reload the fields.
                if (spinner.getSelectedItemPosition() == i) {// 防止后续重复添加相同平台号公司不生效
                    onCompanySelected(i);
                } else {
                    spinner.setSelection(i);
                }
                break;
            }
        }

    }

    //重置到默认公司
    public void resetToDefaultCompany() {
        // Puts the placeholder back at index 0 and selects it, shifting every other row up by one.
        etUserid.setText("");
        etPwd.setText("");

        LoginCompanyBean tipData = new LoginCompanyBean();
        tipData.companyName = "公司名";
        tipData.type = "1";
        companyList.add(0, tipData);
        selectedIndex = 0;
        companyAdapter.notifyDataSetChanged();
        spinner.setSelection(0);
    }

    @OnClick(R.id.tv_go_new)
    public void goNew() {
        startActivity(new Intent(this, com.brivalio.hdsec.jetpack.activity.login.LoginActivity.class));
        finish();
    }

}
