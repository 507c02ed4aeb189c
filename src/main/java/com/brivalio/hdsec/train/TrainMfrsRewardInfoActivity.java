/*
 * Shows a reward screen with the amount passed in by the caller and the user's avatar, takes a
 * comment and posts it to one of two services chosen by the isNx extra. onCreate reads the extras
 * into fields that submit, toExam and menuOnClick then use, so it must run before them. After a
 * successful post the screen either finishes, goes straight to the wallet, or shows the awarded
 * points for two seconds and then opens the wallet. toExam and toWallet both start their screen
 * and finish this one.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.train2.TrainExamActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ShareHelper;
import com.brivalio.hdsec.wallet.WalletActivity;

import net.tsz.afinal.http.AjaxParams;

public class TrainMfrsRewardInfoActivity extends BaseActivity {

    @BindView(R.id.tv_reward_msg)
    TextView tvMsg;
    @BindView(R.id.tv_sum)
    TextView tvHbSum;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.iv_hb_face)
    ImageView ivHbFace;

    @OnClick(R.id.btn_send)
    public void submit() {

        String content = etContent.getText().toString();
        // When CommonUtils reports the text as empty, a toast is shown and no request is sent.
        if (CommonUtils.isEmptyOrNull(content)) {
            toast("请输入评论内容");
            return;
        }
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("content", CommonUtils.escapeEmoji(content));
        // Source type is "1" for the isNx case and "3" otherwise, and the same flag picks the
        // endpoint base below, so the two must change together.
        params.put("sourceType", isNx ? "1" : "3");
        params.put("sourceId", sourceId);
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("userName", PrefStore.getInstance().get("key_username"));
        params.put("busName", PrefStore.getInstance().get("key_busname"));
        // The avatar is sent as a fixed base address followed by the current user's id, not as
        // image data.
        params.put("headImg", "http://portal.example:8080/svc/" + CommonUtils.getCurrentUserId());
        new ApiClient<BaseResult>()
                .postWithCallback((isNx ? "http://portal.example:8080/svc/" : "http://train.example:8080/api/") + "share/publish", params, new ApiClient.ResultCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult t) {
                        dismissLoading();
                        // The isNx case ignores t.data and simply closes the screen.
                        if (isNx) {
                            toast("评论成功");
                            finish();

                        } else {
                            // For the other service, t.data carries the points awarded. No value
                            // means going straight to the wallet; a value such as 5 is shown as
                            // the success text, with 5 filled into the %s, before the delayed jump
                            // to the wallet.
                            if (CommonUtils.isEmptyOrNull(t.data)) {
                                toast("评论成功");
                                toWallet();
                            } else {
                                TextView tvContent = findViewById(R.id.succ_tv_content);
                                tvContent.setText(String.format("评论成功，获得%s积分", t.data));
                                showHbAndDelayWallet();
                            }
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        dismissLoading();
                        toast("评论失败");
                    }
                }, BaseResult.class);
    }

    private void showHbAndDelayWallet() {
        findViewById(R.id.success_layout).setVisibility(View.VISIBLE);
        // The Handler is created on the UI thread, so the runnable runs there 2000 ms later,
        // hiding the overlay and opening the wallet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideHbAndToWallet();
            }
        }, 2000);
    }

    private void hideHbAndToWallet() {
        findViewById(R.id.success_layout).setVisibility(View.GONE);
        toWallet();
    }

    @OnClick(R.id.btn_exam)
    public void toExam() {
        // The exam screen receives sourceId as the paper id and the title from this screen's
        // extras, with fixed values for the other flags.
        Intent intent = new Intent(this, TrainExamActivity.class);
        intent.putExtra("paperId", sourceId);
        intent.putExtra("title", title);
        intent.putExtra("haveHb", false);
        intent.putExtra("type", 1);
        intent.putExtra("isNxMaterial", true);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.tv_goto_wallet)
    public void toWallet() {
        startActivity(new Intent(this, WalletActivity.class));
        finish();
    }

    private boolean isNx = false;
    private float sum;
    private String sourceId;
    private String title;


    private ShareHelper shareHelper;


    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // The share text fills in the customer name from DataCache and the float sum, so an amount
        // of 5 reads as 5.0.
        shareHelper.showShareMenuWithTitle(this, "推荐一个能抢红包的app", String.format("我在%s厂家培训中已领取红包%s元。", DataCache.getInstance().get("customerName"), sum), "http://portal.example:8080/svc/appset/toAppSet");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_reward_msg);

        isNx = getIntent().getBooleanExtra("isNx", false);

        // Missing extras give isNx false and sum 0, while the id and name come back as null.
        sum = getIntent().getFloatExtra("sum", 0);
        sourceId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("name");
        setTitleText("奖励通知");
        tvHbSum.setText(String.valueOf(sum));
        showMenu(R.drawable.icon_menu_share);
        shareHelper = new ShareHelper();

        Glide.with(this).load(CommonUtils.prependServerUrl(CommonUtils.getCurrentUserId())).apply(RequestOptions.circleCropTransform()).error(R.drawable.default_img).into(ivHbFace);

        // The exam button is shown only for the isNx case.
        if (isNx) {
            findViewById(R.id.btn_exam).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_exam).setVisibility(View.GONE);
        }
    }

}
