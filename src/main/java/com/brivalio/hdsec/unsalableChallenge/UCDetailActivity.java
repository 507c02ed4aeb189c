package com.brivalio.hdsec.unsalableChallenge;

import android.os.Bundle;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.ArrayList;

/**
 * 滞销品挑战详情：显示从挑战列表（UCListActivity）带来的一条挑战。
 * type 0 挑战，1 代销邀请；fromType 为所属列表（0 正在挑战 1 历史挑战 2 我的邀请 3 历史邀请 4 邀请我的）。
 * data 为该挑战对应的 ERP 行（第 1 列商品名称，第 6 列已销售数量，第 11 列倒计时，第 15 列商品名称前缀）。
 */
public class UCDetailActivity extends BaseActivity {

    private int type;
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_detail);
        type = getIntent().getIntExtra("type", 0);
        fromType = getIntent().getIntExtra("fromType", 0);
        setTitleText(type == 0 ? "挑战详情" : "代销详情");

        ArrayList<String> erpData = getIntent().getStringArrayListExtra("data");
        String wareid = getIntent().getStringExtra("wareid");
        String createrBusno = getIntent().getStringExtra("createrBusno");
        String challengeNum = getIntent().getStringExtra("challengeNum");

        String wareName = erpData != null && erpData.size() > 15 ? erpData.get(15) + erpData.get(1) : "";
        ((TextView) findViewById(R.id.tv_name)).setText(String.format("%s（%s）", wareName, wareid));

        OrgBusi orgBusi = ContactDataManager.getInstance().getOrgBusiByBusno(createrBusno);
        ((TextView) findViewById(R.id.tv_busname)).setText(String.format("发起门店：%s",
                orgBusi == null ? CommonUtils.nullToEmpty(createrBusno) : orgBusi.getName()));
        ((TextView) findViewById(R.id.tv_create_man)).setText(String.format("发起人：%s  %s",
                CommonUtils.nullToEmpty(getIntent().getStringExtra("createMan")),
                CommonUtils.nullToEmpty(getIntent().getStringExtra("createTime"))));
        ((TextView) findViewById(R.id.tv_phone)).setText(String.format("联系方式：%s",
                CommonUtils.nullToEmpty(getIntent().getStringExtra("phone"))));
        ((TextView) findViewById(R.id.tv_time)).setText(String.format("挑战时间：%s -- %s",
                CommonUtils.nullToEmpty(getIntent().getStringExtra("startTime")),
                CommonUtils.nullToEmpty(getIntent().getStringExtra("endTime"))));

        String residue;
        if (type == 0 && erpData != null && erpData.size() > 6) {
            // 剩余数量 = 挑战数量 - 已销售数量，与列表一致
            residue = String.valueOf(CommonUtils.parseFloatSafe(challengeNum) - CommonUtils.parseFloatSafe(erpData.get(6)));
        } else {
            residue = getIntent().getStringExtra("residueNumber");
        }
        ((TextView) findViewById(R.id.tv_num)).setText(String.format("挑战数量：%s  剩余数量：%s",
                CommonUtils.formatTwoDecimals(challengeNum), CommonUtils.formatTwoDecimals(residue)));
        String surplusTime = getIntent().getStringExtra("surplusTime");
        if (fromType == 1 || fromType == 3) {
            ((TextView) findViewById(R.id.tv_surplus_time)).setText("已结束");
        } else {
            ((TextView) findViewById(R.id.tv_surplus_time)).setText(String.format("倒计时：%s",
                    CommonUtils.nullToEmpty(surplusTime)));
        }
        ((TextView) findViewById(R.id.tv_desc)).setText(String.format("挑战说明：%s",
                CommonUtils.nullToEmpty(getIntent().getStringExtra("challengeDesc"))));
    }
}
