/*
 * Runs a three-step sign-up: a form with company name, phone number and SMS code, then a typed
 * password entered twice, then a gesture drawn twice, after which the account is posted to the
 * server and the next screen opens. Two non-swipeable pagers, a step indicator and the form pages,
 * are moved together to currentStep, which advances by one per completed step. Requesting a code
 * runs three chained server calls off the main thread, records the phone that succeeded and starts
 * a 60-second cooldown whose start time is persisted, so a reopened screen resumes it. The
 * register button only proceeds for that recorded phone.
 */
package com.brivalio.hdsec.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.login.adapter.LoginPagerAdapter;
import com.brivalio.hdsec.login.widget.NoScrollViewPager;
import com.brivalio.hdsec.security.widget.GestureContentView;
import com.brivalio.hdsec.security.widget.GestureDrawline;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.view.KeyboardLayout;

import java.util.ArrayList;
import java.util.List;
import net.tsz.afinal.http.AjaxParams;

/**
 * Serves as the click listener for the register, get-code and complete buttons; onClick dispatches
 * on the view id.
 */
public class NewUserRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All five fields live inside inflated pager pages and are looked up in initPages, so they are
     * null until onCreate has run.
     */
    private EditText phoneEdit, companyEdit, codeEdit, passwordEdit, confirmPasswordEdit;
    private TextView getCodeButton;
    /**
     * Blocks requestVerifyCode while a cooldown runs; set when a code is sent or a persisted
     * cooldown resumes, cleared in VerifyCodeTimer.onFinish.
     */
    private boolean codeCoolingDown = false;


    /**
     * Counts the resend cooldown down on the get-code button and re-enables it when time runs out.
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Puts the activity back as listener, undoing the removal done on every tick.
            getCodeButton.setOnClickListener(NewUserRegisterActivity.this);
            getCodeButton.setText("获取验证码");
            codeCoolingDown = false;
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Removing the listener on each tick makes taps on the button do nothing during the
            // cooldown.
            getCodeButton.setOnClickListener(null);
            // Integer division truncates the remaining time, so 30500 ms left shows 30 seconds.
            getCodeButton.setText("已发送 " + millisUntilFinished / 1000L + "秒");
        }
    }

    /**
     * Asks the server to confirm the typed code for the typed phone; on success the flow moves
     * from the form to the password step.
     */
    private void checkVerifyCode(){
        showLoading();
        AjaxParams requestParams = new AjaxParams();
        String phone = phoneEdit.getText().toString();
        String code  = codeEdit.getText().toString();
        requestParams.put("mobileNo", phone);
        requestParams.put("verifyCode", code);
        new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/hdsec/mobileuser/checkVerifyCode", requestParams, new ApiClient.ResultCallback<BaseResult>() {

            @Override
            public void onSuccess(BaseResult response) {
                dismissLoading();
                // Caps the step at 2, the last of the three pages (indexes 0 to 2), so a repeated
                // success cannot move past the gesture page.
                if(currentStep!=2){
                    currentStep++;
                    // Both pagers get the same index so the step indicator always matches the
                    // visible form page.
                    firstPager.setCurrentItem(currentStep, true);
                    secondPager.setCurrentItem(currentStep, true);
                }
            }

            @Override
            public void onError(String code, String message) {
                dismissLoading();
                alert("验证码错误或过期");
            }
        }, BaseResult.class);
    }

    /**
     * Tracked by the KeyboardLayout listener; hideInput relies on it because toggling the keyboard
     * while hidden would show it instead.
     */
    boolean keyboardVisible = false;
    /**
     * Placeholder timer; it is replaced by a fresh one whenever a cooldown starts, and onDestroy
     * cancels whichever is current.
     */
    VerifyCodeTimer countDownTimer = new VerifyCodeTimer(60000L, 1000L);


    private NoScrollViewPager firstPager, secondPager;

    private LoginPagerAdapter firstAdapter, secondAdapter;
    private List<View> firstPageViews, secondPageViews;

    private FrameLayout gestureContainer;
    private GestureContentView gestureView;

    private TextView gestureHintView;

    /**
     * firstGesture holds the first drawing, confirmedGesture the matching second one that is
     * stored after registration.
     */
    private String firstGesture, confirmedGesture;

    /**
     * True while the next drawing is the first of the pair; reset to true when the confirmation
     * does not match.
     */
    private boolean awaitingFirstGesture = true;

    @Override
    public void onClick(View v) {
        // All three form values are read before the switch, even when the tapped button does not
        // use them.
        String phone = phoneEdit.getText().toString(), company = companyEdit.getText().toString(),
                code = codeEdit.getText().toString();
        switch (v.getId()) {
            case R.id.tv_register_button:
                // Checks run in order company, phone present, phone format, code present, and the
                // first failure alerts and stops.
                if (org.apache.commons.lang3.StringUtils.isEmpty(company)) {
                    alert("请填写公司名称");
                    return;
                }
                if (org.apache.commons.lang3.StringUtils.isEmpty(phone)) {
                    alert("请填写手机号码");
                    return;
                }
                // The phone must pass CommonUtils.isInteger and be exactly 11 characters long, so
                // a 10-digit number is rejected.
                if (!CommonUtils.isInteger(phone) || phone.length()!=11) {
                    alert("请填写正确的手机号码");
                    return;
                }

                if (org.apache.commons.lang3.StringUtils.isEmpty(code)) {
                    alert("请填写验证码");
                    return;
                }

                // verifiedPhone stays null until a code request has fully succeeded, so this fails
                // before any code was sent or when the phone was edited after requesting one.
                if(!phone.equals(verifiedPhone)){
                    alert("验证码错误或过期");
                    return;
                }

                // The step only advances in the server callback, not here.
                checkVerifyCode();

                break;

            case R.id.btn_get_verify_code:
                requestVerifyCode();
                break;

            case R.id.tv_register_complete_button:

                // Both entries must be non-empty and equal; nothing is sent to the server at this
                // step, the typed password is read again when the gesture is confirmed.
                String help = passwordEdit.getText().toString(), confirmHelp = confirmPasswordEdit.getText().toString();
                if (org.apache.commons.lang3.StringUtils.isEmpty(help)) {
                   alert("请设置文字密码");
                    return;
                }
                if (org.apache.commons.lang3.StringUtils.isEmpty(confirmHelp)) {
                    alert("请设置文字密码");
                    return;
                }
                if (!org.apache.commons.lang3.StringUtils.equals(help, confirmHelp)) {
                    alert("您两次设置的密码不一致");
                    return;
                }
                // Hides the keyboard before the pagers slide to the gesture page.
                hideInput();
                if(currentStep!=2){
                    currentStep ++;
                    firstPager.setCurrentItem(currentStep, true);
                    secondPager.setCurrentItem(currentStep, true);
                }
                ToastUtil.getInstance().showToast(this, "文字密码设置成功");
                break;
        }
    }

    /**
     * Only toggles when the keyboard is known to be shown, since a toggle would otherwise open it.
     */
    private void hideInput() {
        if (keyboardVisible) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(NewUserRegisterActivity.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_register);

        setTitleText("准备进入演示环境");

        // initPages must run first: it sets gestureContainer, which initGestureView hands to the
        // gesture view.
        initPages();
        initGestureView();



        initKeyboardListener();

        // Resumes a cooldown left over from an earlier visit; for example, a code sent 15000 ms
        // ago starts a timer of 45000 ms and blocks new requests.
        String lastGetVerifyCode = PrefStore.getInstance().get("key_get_verify_code_time");
        long lastTime = 0L;
        // With no stored time lastTime stays 0, so the interval is the whole epoch time and no
        // cooldown starts.
        if(!CommonUtils.isEmptyOrNull(lastGetVerifyCode)){
            lastTime = Long.parseLong(lastGetVerifyCode);
        }
        long intervalTime = System.currentTimeMillis()-lastTime;
        if(intervalTime<60000L){
            countDownTimer = new VerifyCodeTimer(60000L-intervalTime,1000L);
            countDownTimer.start();
            codeCoolingDown = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and drops the pending request so neither calls back into this finished
        // activity's views.
        countDownTimer.cancel();
        if (verifyCodeSubscription != null) {
            verifyCodeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void initKeyboardListener() {
        KeyboardLayout keyboard = findViewById(R.id.keyboard_layout);
        keyboard.setOnkbdStateListener(new KeyboardLayout.KeyboardStateListener() {

            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    // State -3 sets the keyboard flag and -2 clears it; other states leave it
                    // unchanged.
                    case -3:
                        keyboardVisible = true;
                        break;

                    case -2:
                        keyboardVisible = false;
                        break;
                }
            }
        });
    }

    /**
     * Accepts a gesture string of at least four characters; "123" is rejected, "1234" accepted.
     */
    private boolean isGestureLongEnough(String gesture) {
        if (TextUtils.isEmpty(gesture) || gesture.length() < 4)
            return false;
        return true;
    }

    private void initGestureView() {
        // 初始化一个显示各个点的viewGroup
        gestureView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String passwordStr) {
                // Too-short drawings are rejected without changing awaitingFirstGesture, so the
                // same round is retried.
                if (!isGestureLongEnough(passwordStr)) {
                    ToastUtil.getInstance().showToast(NewUserRegisterActivity.this, "请至少设置4个点");
                    gestureHintView.setText(Html.fromHtml("<font color='#c70c1e'>请至少设置4个点</font>"));
                    gestureView.lockForDelay(0L);
                    return;
                }

                // First round: remember the drawing and ask for it again.
                if (awaitingFirstGesture) {
                    firstGesture = passwordStr;
                    gestureView.lockForDelay(0L);
                    gestureHintView.setText("再次确认手势密码");
                    awaitingFirstGesture = false;
                    return;
                }

                // Second round matches: record the gesture check time, then post company, phone
                // and the encrypted typed password to create the account.
                if (passwordStr.equals(firstGesture)) {
                    confirmedGesture = passwordStr;
                    gestureView.lockForDelay(0L);
                    App.getInstance().lastGestureCheckTime = System.currentTimeMillis();

                    AjaxParams requestParams = new AjaxParams();
                    requestParams.put("companyName", companyEdit.getText().toString());
                    requestParams.put("mobileNo", phoneEdit.getText().toString());
                    PrefStore.getInstance();
                    requestParams.put("passWd", PrefStore.encrypt(passwordEdit.getText().toString()));

                    showLoading();
                    new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/hdsec//mobileuser/insertRegistUser", requestParams, new ApiClient.ResultCallback<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            // Login info is set for the new account before moving on.
                            App.getInstance().loginInfo.isH2 = "H0";
                            App.getInstance().loginInfo.blocName = "";

                            dismissLoading();
                            ToastUtil.getInstance().showToast(NewUserRegisterActivity.this, "注册成功");
                            String phone = phoneEdit.getText().toString();
                            String passWord = passwordEdit.getText().toString();
                            // The gesture is saved under the phone prefixed with a fixed label,
                            // not under the bare phone.
                            PrefStore.getInstance().setGesturePassword("演示"+phone, confirmedGesture);

                            // Passes the typed password, phone, a remember flag and type 1 to the
                            // next screen, then closes this one so back does not return here.
                            Intent intent = new Intent(NewUserRegisterActivity.this, ChoiseVersionActivity.class);
                            App.getInstance().loginInfo.phoneNumber = phone;
                            intent.putExtra("pwd", passWord);
                            intent.putExtra("phone", phone);
                            intent.putExtra("isRemember","1");
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            NewUserRegisterActivity.this.finish();

                            awaitingFirstGesture = false;
                        }

                        @Override
                        public void onError(String code, String message) {
                            dismissLoading();
                            alert(message);
                        }
                    }, BaseResult.class);

                } else {
                    // Mismatch: shows a red hint, shakes it and goes back to asking for a first
                    // drawing; firstGesture is overwritten by the next valid one.
                    gestureHintView.setText(Html.fromHtml("<font color='#c70c1e'>您两次设置的手势密码不一致，请重新设置</font>"));
                    Animation shakeAnimation = AnimationUtils.loadAnimation(NewUserRegisterActivity.this, R.anim.shake);
                    gestureHintView.startAnimation(shakeAnimation);
                    gestureView.lockForDelay(1300L);
                    awaitingFirstGesture = true;
                }
            }

            @Override
            public void checkedSuccess() {

            }

            @Override
            public void checkedFail() {

            }
        });
        // 设置手势解锁显示到哪个布局里面
        gestureView.setParentView(gestureContainer);
    }

    /**
     * Builds both pagers from three inflated layouts each; swiping is turned off so only code
     * moves between steps.
     */
    private void initPages() {


        // 初始化步骤指示页
        firstPageViews = new ArrayList<View>();
        View account1Page = LayoutInflater.from(this).inflate(R.layout.progressbar_step_1, null);
        View account2Page = LayoutInflater.from(this).inflate(R.layout.progressbar_step_2, null);
        View account3Page = LayoutInflater.from(this).inflate(R.layout.progressbar_step_3, null);

        firstPageViews.add(account1Page);
        firstPageViews.add(account2Page);
        firstPageViews.add(account3Page);

        firstPager = findViewById(R.id.vp_register_step_pages);
        firstPager.setNoScroll(true);

        firstAdapter = new LoginPagerAdapter(firstPageViews, this);
        firstPager.setAdapter(firstAdapter);

        // 初始化注册表单页
        secondPageViews = new ArrayList<View>();
        View register = LayoutInflater.from(this).inflate(R.layout.register_page_1, null);
        // Buttons are wired on the inflated views, as they are not part of the activity layout and
        // findViewById on the activity would not reach them before attachment.
        register.findViewById(R.id.tv_register_button).setOnClickListener(this);
        View setPassword = LayoutInflater.from(this).inflate(R.layout.register_page_2, null);
        setPassword.findViewById(R.id.tv_register_complete_button).setOnClickListener(this);
        passwordEdit = setPassword.findViewById(R.id.et_login_password);
        confirmPasswordEdit = setPassword.findViewById(R.id.et_login_confirm_password);
        View setGestorPassword = LayoutInflater.from(this).inflate(R.layout.register_page_3, null);
        gestureContainer = setGestorPassword.findViewById(R.id.gesture_container);
        gestureHintView = setGestorPassword.findViewById(R.id.tv_gesture_hint);

        phoneEdit = register.findViewById(R.id.et_register_phone);
        companyEdit = register.findViewById(R.id.et_register_company);
        codeEdit = register.findViewById(R.id.et_register_verify_code);
        getCodeButton = register.findViewById(R.id.btn_get_verify_code);

        getCodeButton.setOnClickListener(this);


        secondPageViews.add(register);
        secondPageViews.add(setPassword);
        secondPageViews.add(setGestorPassword);

        secondPager = findViewById(R.id.vp_has_been_register_step_pages);
        secondPager.setNoScroll(true);
        secondAdapter = new LoginPagerAdapter(secondPageViews, this);
        secondPager.setAdapter(secondAdapter);
    }

    /**
     * Index of the current step, from 0 (form) to 2 (gesture), shared by both pagers.
     */
    private int currentStep = 0;

    public NewUserRegisterActivity() {
        // 页卡滑动事件监听类
        new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentStep = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    /**
     * Phone for which a code was last sent successfully; written on the background thread before
     * onNext is delivered.
     */
    private String verifiedPhone;

    /**
     * Held so onDestroy can unsubscribe from an unfinished request.
     */
    private rx.Subscription verifyCodeSubscription;


    /**
     * Validates the phone, then chains three blocking posts on an IO thread: check the user may
     * register, fetch a security key, and send the SMS code using that key.
     */
    private void requestVerifyCode() {

        String phoneNo = phoneEdit.getText().toString();

        // Ignored silently during a cooldown, before any validation or alert.
        if(codeCoolingDown)
            return;
        if (org.apache.commons.lang3.StringUtils.isEmpty(phoneNo)) {
            alert("请填写手机号码");
            return;
        }

        if (!CommonUtils.isInteger(phoneNo) || phoneNo.length() != 11) {
            alert("请填写正确的手机号码");
            return;
        }
        // Fails fast without network so no loading dialog is shown for a request that cannot go
        // out.
        if (!CommonUtils.isNetworkAvailable(App.getInstance())) {
            ToastUtil.getInstance().showToast(this, "亲，好像掉线了");
            return;
        }
        showLoading();



        final String finalPhoneNo = phoneNo;
        // 根据手机号码重新请求安全校验码
        verifyCodeSubscription = rx.Observable.create((rx.Observable.OnSubscribe<String>) emitter -> {

                AjaxParams requestParam = new AjaxParams();
                requestParam.put("mobileNo",finalPhoneNo);
                BaseResult baseResult = new ApiClient<BaseResult>().postForm("http://server.example:8080/hdsec//mobileuser/checkRegistUser", requestParam, BaseResult.class);
                if(baseResult==null){
                    // A null response means the call itself failed; the empty message makes
                    // onError show the generic failure alert.
                    emitter.onError(new Throwable(""));
                }else {
                    if(baseResult.result){
                        AjaxParams requestParams = new AjaxParams();
                        requestParams.put("securityId", finalPhoneNo);
                        BaseResult baseResult2 = new ApiClient<BaseResult>().postForm("http://server.example:8080/hdsec/mobileuser/getSecurityKey", requestParams, BaseResult.class);
                        if(baseResult2==null){
                            emitter.onError(new Throwable(""));
                        }else {
                            if(baseResult2.result){
                                AjaxParams requestParams2 = new AjaxParams();
                                requestParams2.put("mobileNo", finalPhoneNo);
                                PrefStore.getInstance();
                                // The security key returned by the previous call is encrypted and
                                // sent as the verifyCode parameter.
                                requestParams2.put("verifyCode", PrefStore.encrypt(baseResult2.data));
                                showLoading();
                                BaseResult baseResult3 = new ApiClient<BaseResult>().postForm("http://server.example:8080/hdsec//mobileuser/getVerifyCodeByTel", requestParams2, BaseResult.class);
                                if(baseResult3==null){
                                    emitter.onError(new Throwable(""));
                                }else {
                                    if(baseResult3.result){
                                        verifiedPhone = finalPhoneNo;
                                        emitter.onNext("");
                                        emitter.onCompleted();
                                    }else {
                                        // Server refusals at any of the three calls carry that
                                        // call's errors text into the alert.
                                        emitter.onError(new Throwable(baseResult3.errors));
                                    }
                                }
                            }else {
                                emitter.onError(new Throwable(baseResult2.errors));
                            }
                        }
                    }else {
                        emitter.onError(new Throwable(baseResult.errors));
                    }
                }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<String>() {
                    @Override
                    public void onError(Throwable throwable) {
                        dismissLoading();
                        // A missing or empty message falls back to the generic failure text.
                        if(throwable!=null&& !CommonUtils.isEmptyOrNull(throwable.getMessage()))
                            alert(throwable.getMessage());
                        else
                            alert("发送验证码失败，请重试！");
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(String s) {
                        // The send time is persisted so onCreate can resume the remaining cooldown
                        // after the screen is reopened.
                        PrefStore.getInstance().putValue("key_get_verify_code_time",String.valueOf(System.currentTimeMillis()));
                        codeCoolingDown = true;
                        countDownTimer = new VerifyCodeTimer(60000L, 1000L);
                        countDownTimer.start();
                    }
                });
    }
}
