/*
 * Shows a splash advert with a countdown and then sends the user to a login, gesture-setup or home
 * screen. onCreate goes straight to goHome when the app-wide adShown flag is set. Otherwise it
 * loads the cached advert fields from PrefStore and calls getData, which posts to the advert
 * endpoint with a 5000 timeout value. Both the success and error callbacks call showAd. showAd
 * either goes home at once or loads one image and starts a timer. That timer's finish, like the
 * skip label, sets adShown and calls goHome.
 */
package com.brivalio.hdsec.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.RequestBuilder;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.AdvertBean;
import com.brivalio.hdsec.util.ActivityStack;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.security.GestureRePwdActivity;
import com.brivalio.main.HomeActivity;
import net.tsz.afinal.http.AjaxParams;

/**
 * 欢迎页面
 */
public class WelPageActivity extends BaseActivity {

    @BindView(R.id.tv_skip)
    TextView tvSkip;
    /**
     * Receives the first-slot image and is the only view bound to openAd.
     */
    @BindView(R.id.ad1)
    ImageView ad1;
    /**
     * Receives the second-slot image when the first slot has no image URL.
     */
    @BindView(R.id.ad2)
    ImageView ad2;
    private CountDownTimer countDownTimer;
    /**
     * First-slot advert values, filled from PrefStore in onCreate and from the response only when
     * still empty.
     */
    private String adImageUrl, adLinkUrl, adId;
    /**
     * Second-slot values, filled only when the first slot already held a value when the response
     * arrived.
     */
    private String secondAdImageUrl, secondAdLinkUrl, secondAdId;
    /**
     * Countdown length in seconds, replaced by the server duration when it parses as an integer.
     */
    private int countdownSeconds = 3;
    /**
     * 0 means the first slot is displayed and 1 the second; openAd uses it to pick the link and
     * id.
     */
    private int adIndex = 0;

    private void getData() {
        ApiClient<AdvertBean> apiClient = new ApiClient<>();

        AjaxParams requestParams = new AjaxParams("customerId", PrefStore.getInstance().get("key_customerid"));
        apiClient.postWithCallbackTimeout("http://ads.example:8080/hdsec/api/getAdvert", requestParams, new ApiClient.ResultCallback<AdvertBean>() {
            @Override
            public void onSuccess(AdvertBean data) {
                // A duration of "5" gives a 5-second countdown; a non-integer or missing duration
                // keeps the default of 3.
                if (data.data != null && CommonUtils.isInteger(data.data.duration)) {
                    countdownSeconds = Integer.parseInt(data.data.duration);
                }
                // 有广告
                if (data.data != null && !CommonUtils.isEmptyOrNull(data.data.imgUrl)) {
                    // With a cached ad already loaded, the fresh image lands in the second slot,
                    // so this launch still shows the cached image while the new one is stored for
                    // the next launch.
                    if (CommonUtils.isEmptyOrNull(adImageUrl)) {
                        adImageUrl = data.data.imgUrl;
                    } else {
                        secondAdImageUrl = data.data.imgUrl;
                    }
                    if (CommonUtils.isEmptyOrNull(adLinkUrl)) {
                        adLinkUrl = data.data.advertUrl;
                    } else {
                        secondAdLinkUrl = data.data.advertUrl;
                    }
                    if (CommonUtils.isEmptyOrNull(adId)) {
                        adId = data.data.advertId;
                    } else {
                        secondAdId = data.data.advertId;
                    }
                    // Saves the latest advert so that the next onCreate reads it as the first
                    // slot.
                    PrefStore.getInstance().putValue("key_ad_imgurl", data.data.imgUrl);
                    PrefStore.getInstance().putValue("key_ad_url", data.data.advertUrl);
                    PrefStore.getInstance().putValue("key_ad_id", data.data.advertId);
                } else {
                    // No advert in the response clears both the cache and both slots, so showAd
                    // goes home without a countdown.
                    PrefStore.getInstance().putValue("key_ad_imgurl", "");
                    PrefStore.getInstance().putValue("key_ad_url", "");
                    PrefStore.getInstance().putValue("key_ad_id", "");
                    adImageUrl = "";
                    secondAdImageUrl = "";
                    adLinkUrl = "";
                    secondAdLinkUrl = "";
                    adId = "";
                    secondAdId = "";
                }
                showAd();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // On failure, the values cached in onCreate remain, so a previously stored advert
                // can still be shown.
                showAd();
            }
        }, AdvertBean.class, 5000);
    }

    private void goHome() {
        String serverUrl = PrefStore.getInstance().get("key_server_url");
        String verifyCode = PrefStore.getInstance().get("key_verify_code");
        String username = PrefStore.getInstance().get("key_userid");
        String password = PrefStore.getInstance().get("key_password");

        // Any missing server URL, verification code, user id or password routes to a login screen;
        // key_login_ver "2" selects the jetpack login.
        if (CommonUtils.isEmptyOrNull(serverUrl) ||
                CommonUtils.isEmptyOrNull(verifyCode) ||
                CommonUtils.isEmptyOrNull(username) ||
                CommonUtils.isEmptyOrNull(password)
                ) {
            if ("2".equals(PrefStore.getInstance().get("key_login_ver"))) {
                startActivity(new Intent(this, com.brivalio.hdsec.jetpack.activity.login.LoginActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity2.class));
            }
        } else {
            // With no gesture password saved, the user must set one before reaching home.
            if (CommonUtils.isEmptyOrNull(PrefStore.getInstance().getGesturePassword(null))) {
                startActivity(new Intent(WelPageActivity.this, GestureRePwdActivity.class));
            } else {
                // Prevents stacking a second HomeActivity when one is already tracked by
                // ActivityStack.
                if (!ActivityStack.hasHomeActivity()) {
                    startActivity(new Intent(this, HomeActivity.class));
                }
            }
        }
        // Every branch ends here, so the splash screen always finishes once a route is chosen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // adShown is set only by skip or timer completion, so later launches in the same process
        // skip the advert.
        if (App.getInstance().adShown) {
            goHome();
        } else {
            // Records when the advert screen was shown, as a millisecond timestamp string.
            PrefStore.getInstance().putValue("key_show_ad_time", String.valueOf(System.currentTimeMillis()));

            setContentView(R.layout.activity_welpage);

            adImageUrl = PrefStore.getInstance().get("key_ad_imgurl");
            adLinkUrl = PrefStore.getInstance().get("key_ad_url");
            adId = PrefStore.getInstance().get("key_ad_id");

            getData();
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels the timer so that onFinish cannot call goHome after the activity is destroyed.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @OnClick(R.id.ad1)
    public void openAd() {
        String adImgUrl, adId;
        if (adIndex == 0) {
            adImgUrl = adLinkUrl;
        } else {
            adImgUrl = secondAdLinkUrl;
        }
        if (adIndex == 0) {
            adId = WelPageActivity.this.adId;
        } else {
            adId = WelPageActivity.this.secondAdId;
        }
        // An empty link ignores the tap and leaves the countdown running.
        if (!CommonUtils.isEmptyOrNull(adImgUrl)) {
            if (null != countDownTimer) {
                countDownTimer.cancel();
            }
            // goHome starts the next screen first, so the browser opened below sits on top of it.
            goHome();
            CommonUtils.logOperationWithResource(this, "启动页", "广告点击", adId);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri content_url = Uri.parse(adImgUrl);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    @OnClick(R.id.tv_skip)
    public void skip() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        App.getInstance().adShown = true;
        goHome();
    }

    private void showAd() {
        // The timer and skip label are set up only when at least one image URL exists.
        if (CommonUtils.isEmptyOrNull(adImageUrl) && CommonUtils.isEmptyOrNull(secondAdImageUrl)) {
            goHome();
        } else {
            if (!CommonUtils.isEmptyOrNull(adImageUrl)) {
                // Off the main thread or while finishing, no image is loaded, but the skip label
                // and timer below still start.
                if (CommonUtils.isMainThread() && !isFinishing()) {
                    adIndex = 0;
                    String fullUrl = CommonUtils.prependServerUrl(adImageUrl);
                    ((RequestBuilder) com.bumptech.glide.Glide.with(getApplicationContext())
                            .load(fullUrl)
                            .placeholder(R.mipmap.wel_1080x1920))
                            .into(ad1);
                    CommonUtils.logOperationWithResource(this, "启动页", "广告展示", adId);
                }
            } else {
                if (!CommonUtils.isEmptyOrNull(secondAdImageUrl) && CommonUtils.isMainThread() && !isFinishing()) {
                    CommonUtils.logOperationWithResource(this, "启动页", "广告展示", secondAdId);
                    adIndex = 1;
                    String fullUrl = CommonUtils.prependServerUrl(secondAdImageUrl);
                    ((RequestBuilder) com.bumptech.glide.Glide.with(getApplicationContext())
                            .load(fullUrl)
                            .placeholder(R.mipmap.wel_1080x1920))
                            .into(ad2);
                }
            }

            tvSkip.setVisibility(View.VISIBLE);
            // Runs for countdownSeconds × 1000 ms and ticks every 1000 ms, so the default of 3
            // gives a 3000 ms countdown.
            countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division of the remaining time, so 2500 ms left shows 2.
                    tvSkip.setText("跳过 " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    App.getInstance().adShown = true;
                    goHome();
                }
            };
            countDownTimer.start();
        }
    }
}
