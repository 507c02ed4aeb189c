package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.os.Bundle;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;

/**
 * 考勤设置：上班、下班打卡提醒时间（SignAlertSettingActivity，extra isToWork）和导出考勤记录（SignExportActivity）
 */
public class SignSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_setting);
        setTitleText("考勤设置");

        findViewById(R.id.tv_sign_setting_to_work).setOnClickListener(v ->
                startActivity(new Intent(this, SignAlertSettingActivity.class).putExtra("isToWork", true)));
        findViewById(R.id.tv_sign_setting_off_work).setOnClickListener(v ->
                startActivity(new Intent(this, SignAlertSettingActivity.class).putExtra("isToWork", false)));
        findViewById(R.id.tv_sign_setting_export).setOnClickListener(v ->
                startActivity(new Intent(this, SignExportActivity.class)));
    }
}
