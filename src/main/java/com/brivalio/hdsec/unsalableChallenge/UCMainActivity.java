package com.brivalio.hdsec.unsalableChallenge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.query.SwitchStoreActivity;
import com.brivalio.hdsec.util.DataCache;

/**
 * 滞销品挑战主页（非高管）：显示当前门店，进入正在挑战、我的邀请、邀请我的和挑战排行。
 * isStore 为 true 时门店由 busno / busname 带入且不可切换；否则取切换门店所选的门店，返回本页时重新读取。
 */
public class UCMainActivity extends BaseActivity implements View.OnClickListener {

    private boolean isStore;
    private String busNo;
    private String busName;
    private TextView tvBusName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_main);
        setTitleText("滞销品挑战");
        insertLog("滞销品挑战", "首页");
        isStore = getIntent().getBooleanExtra("isStore", false);
        tvBusName = findViewById(R.id.tv_bus_name);
        findViewById(R.id.switch_store).setOnClickListener(this);
        findViewById(R.id.llyt_uc_current).setOnClickListener(this);
        findViewById(R.id.llyt_uc_my_invite).setOnClickListener(this);
        findViewById(R.id.llyt_uc_invite_me).setOnClickListener(this);
        findViewById(R.id.llyt_uc_rank).setOnClickListener(this);
        if (isStore) {
            busNo = getIntent().getStringExtra("busno");
            busName = getIntent().getStringExtra("busname");
            tvBusName.setText(busName);
            findViewById(R.id.switch_store).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isStore) {
            // 切换门店后返回时取新选的门店
            getBus(R.id.switch_store, (busno, busname) -> {
                busNo = busno;
                busName = busname;
                tvBusName.setText(busname);
            });
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("busno", busNo);
        intent.putExtra("busname", busName);
        intent.putExtra("isStore", isStore);
        switch (v.getId()) {
            case R.id.switch_store:
                intent.setClass(this, SwitchStoreActivity.class);
                break;
            case R.id.llyt_uc_current: // 正在挑战
                intent.setClass(this, UCListActivity.class);
                intent.putExtra("type", 0);
                break;
            case R.id.llyt_uc_my_invite: // 我的邀请
                intent.setClass(this, UCListActivity.class);
                intent.putExtra("type", 2);
                break;
            case R.id.llyt_uc_invite_me: // 邀请我的
                intent.setClass(this, UCListActivity.class);
                intent.putExtra("type", 4);
                break;
            case R.id.llyt_uc_rank: // 挑战排行（店长员工排行）
                intent.setClass(this, UCRankActivity.class);
                intent.putExtra("type", 0);
                DataCache.getInstance().put("challengeList", null);
                break;
            default:
                return;
        }
        startActivity(intent);
    }
}
