/*
 * Runs the withdraw-to-WeChat screen: it loads the balance and WeChat binding, lets the user bind
 * WeChat, checks the amount, asks for a password, then sends the withdrawal. getData, called on
 * every resume, sets balance, openId and the binding label, and validateWithdraw reads them.
 * Binding sends a WeChat auth request, waits for the auth code on an ObjectStore stream, then
 * posts the code to the server. The withdraw button only opens the password dialog once validation
 * passes, and a correct password calls submit, which validates again before the request.
 */
package com.brivalio.hdsec.wallet;

import retrofit2.Call;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.WeChatRxBean;
import com.brivalio.hdsec.bean.WechatBindBean;
import com.brivalio.hdsec.cache.ObjectStore;
import com.brivalio.hdsec.net.ActivityApi;
import com.brivalio.hdsec.net.StatusCallback;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imlib.MD5;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

import rx.Subscription;

public class WalletWithdrawCashActivity extends BaseActivity {

    /**
     * 微信绑定状态
     */
    @BindView(R.id.tv_card)
    TextView mTvCard;
    /**
     * 提现金额输入框
     */
    @BindView(R.id.et_withdraw_sum)
    EditText mEtWithdrawSum;
    /**
     * 余额
     */
    @BindView(R.id.tv_sum)
    TextView mTvSum;
    /**
     * Gets the numbered withdrawal notice, written as HTML, in onCreate.
     */
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    // 第三方登录授权相关
    private Subscription authSubscription;
    /**
     * 微信api
     */
    private IWXAPI wxApi;

    /**
     * 微信open id
     */
    private String openId;

    /**
     * Built once in initPwdDialog and reused on every withdraw attempt, so onCreate must call
     * initPwdDialog before any click reaches onClick.
     */
    private Dialog withdrawDialog;
    private EditText pwdInput;

    /**
     * 账户余额，单位元
     */
    private String balance;

    /**
     * 绑定微信
     *
     * @param code
     */
    private void bindWechat(String code) {
        // Exchanges a WeChat auth code for a server-side binding; on success the label shows the
        // nickname and openId is set, which lets validateWithdraw pass its last check.
        showLoading();
        ActivityApi.Companion.create().bindOpenIdByCode(code).enqueue(new StatusCallback<WechatBindBean>() {
            @Override
            public void onError(int err, String errMsg) {
                dismissLoading();
                toast(CommonUtils.isEmptyOrNull(errMsg) ? "绑定失败，请重试" : errMsg);
            }

            @Override
            public void onSuccess(Call<WechatBindBean> call, Response<WechatBindBean> response) {
                dismissLoading();
                // Success needs a non-null body whose result is true; any other reply keeps the
                // previous openId and only shows a toast.
                if (response.body() != null && response.body().getResult()) {
                    mTvCard.setTextColor(0xff333333);
                    mTvCard.setText("已绑定-" + response.body().getData().getNickName());
                    //赋值openid
                    openId = response.body().getData().getOpenId();
                } else {//获取openid失败
                    toast("绑定失败，请重试");
                }
            }
        });
    }

    private void initPwdDialog() {
        withdrawDialog = new Dialog(this, R.style.full_screen_dialog);
        withdrawDialog.setContentView(R.layout.dialog_withdraw_password);
        Window window = withdrawDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // The dialog cannot be cancelled with back or an outside tap; only the close icon
        // dismisses it, and it also clears the typed password.
        withdrawDialog.setCancelable(false);
        window.findViewById(R.id.iv_close).setOnClickListener(v -> {
            withdrawDialog.dismiss();
            pwdInput.setText("");
        });
        window.findViewById(R.id.btn_withdraw).setOnClickListener(v -> {
            String pwd = pwdInput.getText().toString();
            if (CommonUtils.isEmptyOrNull(pwd)) return;
            boolean isValid = false;
            // When the stored login version is "2", the MD5 of the input is compared with the
            // stored merchant value; otherwise the raw input is compared with the stored password.
            if ("2".equals(PrefStore.getInstance().get("key_login_ver"))) {
                String encryptPwd = MD5.encrypt(pwd);
                isValid = encryptPwd.equals(PrefStore.getInstance().get("key_merchant_pwd"));
            } else {
                isValid = pwd.equals(PrefStore.getInstance().get("key_password"));
            }
            if (isValid) {
                submit();
            } else {
                // A wrong password leaves the dialog open, clears the field and shows the error as
                // a red hint; submit resets the hint once a password is accepted.
                pwdInput.setHintTextColor(0xffff0000);
                pwdInput.setHint("密码错误，请重新输入");
                pwdInput.setText("");
            }
        });
        // The listeners above read pwdInput only when clicked, so assigning it after they are set
        // is enough.
        pwdInput = window.findViewById(R.id.pwd_input);
    }

    /**
     * Reloads account data; every failure path sets balance to "0" and openId to "", so
     * validateWithdraw refuses to withdraw until a successful load.
     */
    private void getData() {
        showLoading();
        ActivityApi.Companion.create().getMyAccount().enqueue(new StatusCallback<WechatBindBean>() {
            @Override
            public void onError(int code, String msg) {
                dismissLoading();
                balance = "0";
                mTvCard.setTextColor(0xfffc6334);
                mTvCard.setText("未绑定");
                openId = "";
                toast(CommonUtils.isEmptyOrNull(msg) ? "请求失败" : msg);
            }

            @Override
            public void onSuccess(Call<WechatBindBean> call, Response<WechatBindBean> response) {
                dismissLoading();
                // A missing body, a false result or missing data counts as unbound with zero
                // balance; the balance text is not rewritten in this case.
                if (response.body() == null || !response.body().getResult() || response.body().getData() == null) {
                    balance = "0";
                    mTvCard.setTextColor(0xfffc6334);
                    mTvCard.setText("未绑定");
                    openId = "";
                } else {
                    if (!CommonUtils.isEmptyOrNull(response.body().getData().getOpenId())) {
                        mTvCard.setTextColor(0xff333333);
                        mTvCard.setText("已绑定-" + response.body().getData().getNickName());
                        //赋值openid
                        openId = response.body().getData().getOpenId();
                    } else {
                        mTvCard.setTextColor(0xfffc6334);
                        mTvCard.setText("未绑定");
                        openId = "";
                    }
                    // The raw string is kept for validation and the "all" button; only the
                    // displayed copy is rounded.
                    balance = response.body().getData().getBalanceYuan();
                    //余额
                    DecimalFormat df = new DecimalFormat("#.##");
                    df.setRoundingMode(RoundingMode.HALF_UP);
                    mTvSum.setText(String.format("钱包余额：￥%s，", CommonUtils.isDecimal(balance) ? df.format(Float.parseFloat(balance)) : "0"));
                }
            }
        });
    }

    /**
     * 监听微信登录授权
     */
    private void listenWechatAuth() {
        // Takes the next WeChatRxBean from the shared ObjectStore stream, which carries the auth
        // result back to this screen.
        authSubscription = ObjectStore.getInstance().get(WeChatRxBean.class).subscribe((weChatBean) -> {
            // Unsubscribes on the first event so one auth attempt triggers at most one bind
            // request.
            if (authSubscription != null && !authSubscription.isUnsubscribed()) {
                authSubscription.unsubscribe();
            }
            dismissLoading();
            String codes = weChatBean.code;
            LogUtil.logInfo(WalletWithdrawCashActivity.class, "code:" + (CommonUtils.isEmptyOrNull(codes) ? "empty" : "***"));
            // 如果有authcode, 认为授权成功，用它绑定微信
            if (CommonUtils.isEmptyOrNull(weChatBean.code)) {
                // With no auth code, the error message from the event is shown if it has one, else
                // a generic failure toast.
                if (!CommonUtils.isEmptyOrNull(weChatBean.errMsg)) {
                    toast(weChatBean.errMsg);
                } else {
                    toast("绑定失败，请重试");
                }
            } else {
                // A non-empty code is treated as a granted authorization.
                bindWechat(weChatBean.code);
            }
        }, (e) -> {
            // A stream error also ends the subscription and counts as a failed bind.
            if (authSubscription != null && !authSubscription.isUnsubscribed()) {
                authSubscription.unsubscribe();
            }
            dismissLoading();
            toast("绑定失败，请重试");
        });
    }

    @OnClick({R.id.ll_card, R.id.btn_withdraw, R.id.tv_all})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_card:
                // Asks the WeChat app for user-info authorization; the result comes back on the
                // stream that listenWechatAuth subscribes to.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
                listenWechatAuth();
                break;
            case R.id.btn_withdraw://提现按钮
                // Invalid input shows an alert from validateWithdraw, and the dialog is not
                // opened.
                if (!validateWithdraw()) return;
                // Shows the amount exactly as typed in the dialog's own tv_sum view, not in the
                // screen's balance view.
                TextView tvSum = withdrawDialog.getWindow().findViewById(R.id.tv_sum);
                tvSum.setText("提现金额￥" + mEtWithdrawSum.getText());
                withdrawDialog.show();
                // The keyboard is requested 100 ms later so the dialog's window is showing when
                // showSoftInput runs.
                pwdInput.postDelayed(() -> {
                    //显示软键盘
                    InputMethodManager imm = (InputMethodManager) pwdInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(pwdInput, 0);
                }, 100);
                break;
            case R.id.tv_all://全部提现到账户
                // Fills the input with the whole balance, rounded HALF_UP to at most two decimals
                // with the same format as the balance label.
                DecimalFormat df = new DecimalFormat("#.##");
                df.setRoundingMode(RoundingMode.HALF_UP);
                mEtWithdrawSum.setText(CommonUtils.isDecimal(balance) ? df.format(Float.parseFloat(balance)) : "0");
                // Moves the cursor to the end of the filled-in amount.
                mEtWithdrawSum.setSelection(mEtWithdrawSum.getText().length());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the base class; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        int withdrawCount = intent.getIntExtra("withdrawCount", 0);
        tvMsg.setText(Html.fromHtml("1.为保障您的收益，请使用本人的微信账号。由于微信账号绑定有误，由用户承担损失！<br/>2.根据微信公众号平台规定，微信提现金额为1元起。<br/><font color='#ff0000'>3.用户发起提现之后，提现金额将直接转入微信钱包，微信支付将有到账提醒。提现之后，可能会有延迟到账现象，请耐心等待！</font><br/>4.药店小蜜不会以任何名义索要您的银行卡号，密码等信息，也不会以任何名义的电话要求您进行退款，请注意安全谨防诈骗。如有疑问，请咨询客服 QQ:123456789"));

        setTitleText("提现");
        showMenuText("记录");
        // Must come before any click, since onClick and submit use withdrawDialog and pwdInput.
        initPwdDialog();

        // The WeChat API is created and registered with the app id before any auth request is sent
        // from onClick.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        //将该app注册到微信
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Registers the app again whenever WeChat broadcasts its refresh action.
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from WeChat authorization or the records screen
        // reloads balance and binding.
        getData();
    }

    /**
     * 验证提现数据
     *
     * @return
     */
    private boolean validateWithdraw() {
        // When the stored customer id equals this fixed value, the demo-environment alert is shown
        // and withdrawal is refused.
        if ("AEB1F6F3-8E86-4D9B-96E1-19D1B273BA53".equals(PrefStore.getInstance().get("key_customerid"))) {
            alert("演示环境无法提现");
            return false;
        }
        String money = mEtWithdrawSum.getText().toString();
        // Accepts a whole number without leading zeros, or 0, optionally followed by one or two
        // decimals: "12.5" and "0.99" match, while "012", ".5" and "1.234" don't.
        Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,2})?$");
        Matcher matcher = pattern.matcher(money);
        // 金额输入框的值
        if (CommonUtils.isEmptyOrNull(money) || !matcher.matches()) {
            alert("请输入有效金额");
            return false;
        }

        // 金额大于等于1元
        if (Float.parseFloat(money) < 1) {
            // The amount must be at least 1 yuan, so "0.99" is rejected here.
            alert("最少提现金额为1元");
            return false;
        }

        // 体现金额小于等于账户余额
        if (Float.parseFloat(money) > (CommonUtils.isDecimal(balance) ? Float.parseFloat(balance) : 0)) {
            // A balance that isn't a decimal counts as 0, so any amount is rejected.
            alert("输入的金额大于余额");
            return false;
        }
        // Checked last, so a wrong amount is reported before a missing WeChat binding.
        if (CommonUtils.isEmptyOrNull(openId)) {
            alert("请先绑定微信账号");
            return false;
        }
        return true;
    }

    /**
     * 提交提现申请
     */
    private void submit() {
        // Checked again, so a balance or openId that getData changed while the dialog was open
        // still stops the request.
        if (!validateWithdraw()) return;

        // Puts the dialog back in its first state (grey hint, empty field) so the next withdrawal
        // starts clean.
        if (withdrawDialog != null) {
            withdrawDialog.dismiss();
            pwdInput.setHintTextColor(0xff666666);
            pwdInput.setHint("请输入登录密码");
            pwdInput.setText("");
        }

        //去提现
        float amount = CommonUtils.parseFloatSafe(mEtWithdrawSum.getText().toString());
        showLoading();
        ActivityApi.Companion.create().withdrawToWechat(amount).enqueue(new StatusCallback<BaseResult>() {
            @Override
            public void onError(int err, String errMsg) {
                dismissLoading();
                if (CommonUtils.isEmptyOrNull(errMsg)) {
                    toast("提现失败，请重试");
                } else {
                    toast(errMsg);
                }
            }

            @Override
            public void onSuccess(Call<BaseResult> call, Response<BaseResult> response) {
                dismissLoading();
                // Only a body whose result is true counts; on success the input is cleared and
                // getData reloads the new balance.
                if (response.body() != null && response.body().result) {
                    mEtWithdrawSum.setText("");
                    toast("提现金额将直接转入微信钱包，微信支付将有到账提醒。提现之后，可能会有延迟到账现象，请耐心等待。");
                    getData();
                } else {
                    toast("提现失败，请重试");
                }
            }
        });
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // The "记录" menu item set in onCreate opens the withdrawal records screen.
        startActivity(new Intent(this, WalletRecordActivity.class));
    }
}
