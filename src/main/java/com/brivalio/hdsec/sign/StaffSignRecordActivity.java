/*
 * Lists check-in records fetched for the customer and user ids held in local storage, below a
 * header row inflated from the record item layout. onCreate wires the header and adapter and then
 * fetches once. A loading dialog covers the request, and the empty-view message is chosen by
 * whether the request succeeded.
 */
package com.brivalio.hdsec.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.StaffSignRecord;
import com.brivalio.hdsec.sign.adapter.StaffSignRecordAdapter;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 员工考勤记录
 */

public class StaffSignRecordActivity extends BaseActivity {

    @ViewInject(id = R.id.listview)
    ListView listview;

    private StaffSignRecordAdapter mAdapter;
    private List<StaffSignRecord.StaffSignRecordInfo> data = new ArrayList<>();
    private MyLoadingDialog myLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_sign_record);
        // The adapter holds the data list itself, so refreshing means clearing and refilling that
        // list and then notifying.
        mAdapter = new StaffSignRecordAdapter(data, this);
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_staff_sign_record_item, null);
        listview.addHeaderView(headerView);
        listview.setAdapter(mAdapter);
        getData();
    }

    private void getData() {
        // The dialog is created lazily and reused by later calls.
        if (myLoadingDialog == null) {
            myLoadingDialog = new MyLoadingDialog(this);
        }
        // Showing or dismissing a dialog on a finishing activity is skipped through these
        // isFinishing checks.
        if (!isFinishing()) {
            myLoadingDialog.show();
        }
        AjaxParams params = new AjaxParams();
        params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
        params.put("userId", LocalStorageUtils.getInstance().get("key_userid"));
        new HttpUtils<StaffSignRecord>().get("http://server.example:8080/hdsec/checkIn/listCheckInRecords", params, new HttpUtils.HttpGetCallback<StaffSignRecord>() {
            @Override
            public void onSuccess(StaffSignRecord t) {
                data.clear();
                data.addAll(t.data);
                mAdapter.notifyDataSetChanged();
                // The empty view is set after the data is filled. On failure the data list is left
                // unchanged and only the message differs.
                setEmptyView(listview, "最近三个月您还没有签过到哦", R.mipmap.ic_nodata_sign_record);
                if (!isFinishing() && myLoadingDialog != null) {
                    myLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                setEmptyView(listview, "加载失败，请稍后重试", R.mipmap.ic_nodata_sign_record);
                if (!isFinishing() && myLoadingDialog != null) {
                    myLoadingDialog.dismiss();
                }
            }
        }, StaffSignRecord.class);
    }
}
