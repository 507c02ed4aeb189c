package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.os.Bundle;

import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.PrefStore;

/**
 * 考勤入口（工作台 rcqd / kqgl、简单签到）：首次进入先设置考勤位置（StaffStartSignActivity，设置或跳过后
 * key_first_manual_sign 记为 "0"），之后直接进入员工考勤
 */
public class SignActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean firstTime = !"0".equals(PrefStore.getInstance().get("key_first_manual_sign"));
        startActivity(new Intent(this, firstTime ? StaffStartSignActivity.class : StaffSignActivity.class));
        finish();
    }
}
