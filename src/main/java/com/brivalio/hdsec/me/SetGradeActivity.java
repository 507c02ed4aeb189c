/*
 * Shows the signed-in user's grade page. onCreate binds the views and then calls loadGrade, which
 * posts the customer id and user id stored in PrefStore to the grade endpoint. The success
 * callback sizes the progress bar and slides the current-experience label along it. It then
 * rebuilds the level icons and marks each experience task red with its reward if not yet earned
 * ("0"), or orange with "已获得" otherwise. Errors are only logged, so the page keeps whatever the
 * layout shows by default.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.MyGrade;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 设置我的等级
 */
public class SetGradeActivity extends BaseActivity {


    private ProgressBar progressBar;//等级经验值进度条
    private TextView expValueText;  // 经验值
    private TextView expTotalText;  // 经验上限数字
    private TextView usernameText;  // 用户名
    private TextView loginDaysText; //登录天数
    private TextView loginStatusText; //每日首次登录状态
    private TextView checkInText;//签到获取经验值
    private TextView bindMobileText;//绑定手机获取经验值
    private TextView uploadPortraitText;//上传头像获取经验值
    private TextView fillBirthdayText;//填写生日获取经验值
    private TextView fillHobbyText;//填写业余生活获取经验值
    private LinearLayout gradeContainer;//等级图标

    /**
     * Every field used by the loadGrade callback is assigned here, so this must run before
     * loadGrade.
     */
    private void findView() {
        gradeContainer = this.findViewById(R.id.linearlayout_grade_containers);
        progressBar = this.findViewById(R.id.Seekbar);
        usernameText = this.findViewById(R.id.tv_personal_name);
        expValueText = this.findViewById(R.id.tv_ValueTime);
        expTotalText = this.findViewById(R.id.tv_Valuetotal);
        loginDaysText = this.findViewById(R.id.day);
        loginStatusText = this.findViewById(R.id.dayinfo);//每日首次登陆
        checkInText = this.findViewById(R.id.tv_signin);//签到送经验
        bindMobileText = this.findViewById(R.id.tv_bang);//绑定手机送经验
        uploadPortraitText = this.findViewById(R.id.tv_change_face);//更换头像送经验
        fillBirthdayText = this.findViewById(R.id.tv_set_birthday);//设置生日送经验
        fillHobbyText = this.findViewById(R.id.tv_set_life);//完善业余生活值送经验值
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_grade);
        setTitleText("我的等级");
        // Must come before loadGrade, whose success callback writes into the views found here.
        findView();
        loadGrade();

    }


    /**
     * The username is shown at once from PrefStore. Everything else waits for the server response.
     */
    private void loadGrade() {
        String username = PrefStore.getInstance().get("key_username");
        usernameText.setText(username);
        AjaxParams rp = new AjaxParams();
        // 参数
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userId = PrefStore.getInstance().get("key_userid");
        rp.put("customerId", customerId);
        rp.put("userId", userId);

        // 请求
        String url = "http://app.example:8080/hdsec//membership/getGrade";

        new ApiClient<MyGrade>().postWithCallback(url, rp, new ApiClient.ResultCallback<MyGrade>() {
            @Override
            public void onSuccess(MyGrade entity) {
                //经验值进度条
                RelativeLayout.LayoutParams tv_layoutParams = (RelativeLayout.LayoutParams) expValueText.getLayoutParams(); //取当前经验值控件的布局参数
                String level = entity.data.grade;
                String currentexp = entity.data.expVal;

                // The bar maximum is the current experience plus hiExpVal. For example, expVal
                // "30" and hiExpVal "70" give a maximum of 100 with progress 30. Non-numeric
                // values make parseInt throw NumberFormatException.
                int allexp = Integer.parseInt(entity.data.hiExpVal) + Integer.parseInt(entity.data.expVal);
                progressBar.setMax(allexp);
                progressBar.setProgress(Integer.parseInt(currentexp));
                expValueText.setText(currentexp);
                expTotalText.setText(allexp + "");//设置经验总数
                BigDecimal current = new BigDecimal(currentexp);
                BigDecimal total = new BigDecimal(allexp);
                // The fraction of the bar filled is rounded HALF_UP to two decimals, so 30/100
                // gives 0.30. A total of 0 makes divide throw ArithmeticException.
                BigDecimal result = current.divide(total, 2, RoundingMode.HALF_UP);
                // The bar's width in pixels as currently measured, which scales the fraction into
                // an offset.
                int length = progressBar.getWidth();
                BigDecimal margin = result.multiply(new BigDecimal(length));
                // With a width of 600, 0.30 × 600 = 180.00, and rounding to scale 0 gives 180.
                int progress = Integer.parseInt(margin.setScale(0, BigDecimal.ROUND_HALF_UP).toString());

                // Shifts the label 20 left of the fill end, so 180 becomes 160. Small offsets are
                // then raised to the floor given by CommonUtils.pxToDp(this, 5.0F).
                progress = progress - 20;
                if (progress < CommonUtils.pxToDp(SetGradeActivity.this, 5.0F)) {
                    progress = CommonUtils.pxToDp(SetGradeActivity.this, 5.0F);
                }
                tv_layoutParams.leftMargin = progress;//当前进度图标的左边距

                expValueText.setLayoutParams(tv_layoutParams);//当前进度
                // Clearing the container first keeps a repeated load from stacking a second set of
                // level icons.
                if (gradeContainer.getChildCount() > 0) gradeContainer.removeAllViews();
                //添加等级图标
                LevelIconUtils.addLevelIcons(SetGradeActivity.this, gradeContainer, level);
                //显示登录天数
                loginDaysText.setText(" (已持续登录" + entity.data.loginConsecutiveDays + "天)");
                // 每日首次登录状态
                loginStatusText.setText("已获得");
                // The same rule holds for all five tasks below: "0" shows the red "+N经验值" reward,
                // and any other value shows orange "已获得". A null flag throws NullPointerException
                // on equals.
                if (entity.data.checkIn.equals("0")) {
                    checkInText.setTextColor(getResources().getColor(R.color.red));
                    checkInText.setText("+" + entity.data.checkInVal + "经验值");
                } else {
                    checkInText.setTextColor(getResources().getColor(R.color.oranger));
                    checkInText.setText("已获得");
                }
                if (entity.data.bindMobileno.equals("0")) {
                    bindMobileText.setTextColor(getResources().getColor(R.color.red));
                    bindMobileText.setText("+" + entity.data.bindMobilenoVal + "经验值");
                } else {
                    bindMobileText.setTextColor(getResources().getColor(R.color.oranger));
                    bindMobileText.setText("已获得");
                }
                if (entity.data.uploadPortrait.equals("0")) {
                    uploadPortraitText.setTextColor(getResources().getColor(R.color.red));
                    uploadPortraitText.setText("+" + entity.data.uploadPortraitVal + "经验值");
                } else {
                    uploadPortraitText.setTextColor(getResources().getColor(R.color.oranger));
                    uploadPortraitText.setText("已获得");
                }

                if (entity.data.fillBirthday.equals("0")) {
                    fillBirthdayText.setTextColor(getResources().getColor(R.color.red));
                    fillBirthdayText.setText("+" + entity.data.fillBirthdayVal + "经验值");
                } else {
                    fillBirthdayText.setTextColor(getResources().getColor(R.color.oranger));
                    fillBirthdayText.setText("已获得");
                }
                if (entity.data.fillHobby.equals("0")) {
                    fillHobbyText.setTextColor(getResources().getColor(R.color.red));
                    fillHobbyText.setText("+" + entity.data.fillHobbyVal + "经验值");
                } else {
                    fillHobbyText.setTextColor(getResources().getColor(R.color.oranger));
                    fillHobbyText.setText("已获得");
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                // The failure is only logged; no message reaches the user.
                LogUtil.logError(getClass(), msg);
            }
        }, MyGrade.class);
    }
}
