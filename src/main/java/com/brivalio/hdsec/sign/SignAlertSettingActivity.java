/*
 * Lets the user choose how long before or after the work check-in time a reminder fires, for
 * either the start or the end of the workday as picked by the "isToWork" extra. onCreate binds the
 * views, sets the labels, attaches the radio listeners and then loads the saved choice from the
 * server. The listeners turn whichever button is checked into remindMinutes. A tap on any of the
 * four rows checks its button and posts the value at once through submit, and a successful save
 * copies it into the App singleton field for the matching type.
 */
package com.brivalio.hdsec.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.SignAlertInfo;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;

import net.tsz.afinal.http.AjaxParams;

/**
 * 签到提醒设置
 */
public class SignAlertSettingActivity extends BaseActivity {

    //true 为上班 false为下班
    private boolean isToWork = true;
    /**
     * Follows the checked button only through the listeners in setListener. If the server returns
     * a value that no button matches, it stays 60.
     */
    private int remindMinutes = 60;//提醒的分钟数 ：0准时，10、30、60为相差的分钟数
    /**
     * Buttons one to four stand for 60, 30, 10 and 0 minutes, in that order, both when loading and
     * when choosing.
     */
    @BindView(R.id.tv_label_one)
    TextView tvLabelOne;
    @BindView(R.id.rb_one)
    RadioButton rbOne;
    @BindView(R.id.tv_label_two)
    TextView tvLabelTwo;
    @BindView(R.id.rb_two)
    RadioButton rbTwo;
    @BindView(R.id.tv_label_three)
    TextView tvLabelThree;
    @BindView(R.id.rb_three)
    RadioButton rbThree;
    @BindView(R.id.tv_label_four)
    TextView tvLabelFour;
    @BindView(R.id.rb_four)
    RadioButton rbFour;

    /**
     * Loads the stored reminder for the current customer and user, with remindType 1 for the start
     * of work and 2 for the end, then checks the matching button.
     */
    private void getData() {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("remindType", isToWork ? "1" : "2");
        ApiClient<SignAlertInfo> client = new ApiClient<>();
        client.postWithCallback("http://server.example:8080/hdsec/checkIn/getRemind",
                params,
                new ApiClient.ResultCallback<SignAlertInfo>() {

                    @Override
                    public void onSuccess(SignAlertInfo info) {
                        dismissLoading();
                        // A null response or null data leaves every button unchanged. Checking a
                        // button here fires its listener, so remindMinutes follows the server
                        // value; for example remindTimes 30 checks rbTwo and sets remindMinutes to
                        // 30. Any other value checks nothing.
                        if (info != null && info.data != null) {
                            switch (info.data.remindTimes) {
                                case 0:
                                    rbFour.setChecked(true);
                                    break;
                                case 10:
                                    rbThree.setChecked(true);
                                    break;
                                case 30:
                                    rbTwo.setChecked(true);
                                    break;
                                case 60:
                                    rbOne.setChecked(true);
                                    break;
                                default:
                                    break;
                            }
                        }

                    }

                    @Override
                    public void onError(String error, String msg) {
                        dismissLoading();
                        toast("获取失败！");
                    }
                },
                SignAlertInfo.class);
    }

    /**
     * Makes the four buttons act as a single choice: when a button becomes checked, it records its
     * minutes and unchecks the other three. Those unchecks reach the other listeners with
     * isChecked false, which do nothing, so the calls do not loop.
     */
    private void setListener() {
        rbOne.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                remindMinutes = 60;
                rbTwo.setChecked(false);
                rbThree.setChecked(false);
                rbFour.setChecked(false);
            }
        });
        rbTwo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                remindMinutes = 30;
                rbOne.setChecked(false);
                rbThree.setChecked(false);
                rbFour.setChecked(false);
            }
        });
        rbThree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                remindMinutes = 10;
                rbOne.setChecked(false);
                rbTwo.setChecked(false);
                rbFour.setChecked(false);
            }
        });
        rbFour.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                remindMinutes = 0;
                rbOne.setChecked(false);
                rbTwo.setChecked(false);
                rbThree.setChecked(false);
            }
        });
    }

    private void submit() {
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("remindType", isToWork ? "1" : "2");
        // Captured so the success callback records the value that was actually sent, even if
        // another row is tapped before the reply arrives.
        final int sentMinutes = remindMinutes;
        params.put("remindTimes", String.valueOf(sentMinutes));
        ApiClient<BaseResult> client = new ApiClient<>();
        client.postWithCallback("http://server.example:8080/hdsec/checkIn/setRemind",
                params,
                new ApiClient.ResultCallback<BaseResult>() {

                    @Override
                    public void onSuccess(BaseResult t) {
                        // The in-memory copy changes only after the server accepts the value:
                        // remindTimesTypeOne for the start of work, remindTimesTypeTwo for the
                        // end.
                        if (isToWork) {
                            App.getInstance().remindTimesTypeOne = sentMinutes;
                        } else {
                            App.getInstance().remindTimesTypeTwo = sentMinutes;
                        }
                        toast("设置成功！");
                    }

                    @Override
                    public void onError(String error, String msg) {
                        toast("设置失败！");
                    }
                },
                BaseResult.class);
    }

    /**
     * Checking the button runs its listener, which updates remindMinutes before submit reads it.
     * Tapping the row that is already checked sends the same value again.
     */
    @OnClick({R.id.llyt_one, R.id.llyt_two, R.id.llyt_three, R.id.llyt_four})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_one:
                rbOne.setChecked(true);
                break;
            case R.id.llyt_two:
                rbTwo.setChecked(true);
                break;
            case R.id.llyt_three:
                rbThree.setChecked(true);
                break;
            case R.id.llyt_four:
                rbFour.setChecked(true);
                break;
            default:
                break;
        }
        submit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first because the title, the labels and both requests depend on it. A missing extra
        // means the start of work.
        isToWork = getIntent().getBooleanExtra("isToWork", true);
        setContentView(R.layout.activity_sign_alert_setting);
        ButterKnife.bind(this);
        setTitleText(isToWork ? "上班打卡提醒时间" : "下班打卡提醒时间");
        tvLabelFour.setText("准时提醒");
        if (isToWork) {
            tvLabelOne.setText("上班前1小时");
            tvLabelTwo.setText("上班前30分钟");
            tvLabelThree.setText("上班前10分钟");
        } else {
            tvLabelOne.setText("下班后1小时");
            tvLabelTwo.setText("下班后30分钟");
            tvLabelThree.setText("下班后10分钟");
        }
        // Listeners are attached before the load, so the button that getData's reply checks also
        // sets remindMinutes.
        setListener();
        getData();
    }
}
