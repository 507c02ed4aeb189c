package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.SignListView;
import com.brivalio.hdsec.inform.InformMainActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import java.util.ArrayList;
import java.util.List;

import o.Observable;
import o.Observer;
import o.g.b.AndroidSchedulers;
import o.m.Schedulers;

public class ReleaseMeetingMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.rlyt_qrcode)
    RelativeLayout rlytQrcode;
    @BindView(R.id.llyt_qrcode)
    LinearLayout llytQrcode;
    private ListView listView;
    SimpleListAdapter<SignListView.SignListItem> adapter = null;
    List<SignListView.SignListItem> meetings = new ArrayList<>();

    private void loadQrCode(String meetingId) {
        showLoading();
        Observable.create((Observable.OnSubscribe<Bitmap>) t -> {
            t.onNext(h.e.c.a.a(this, String.format("{\"meetingId\": \"%s\", \"type\": \"1\"}",
                    meetingId), 600));
            t.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
            }

            @Override
            public void onNext(Bitmap bitmap) {
                rlytQrcode.setVisibility(View.VISIBLE);
                ivCode.setImageBitmap(bitmap);
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }
        });
    }

    private void getData() {
        net.tsz.afinal.e.b params = new net.tsz.afinal.e.b();
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userid = PrefStore.getInstance().get("key_userid");
        params.a("customerId", customerId);
        params.a("userId", userid);
        showLoading();
        new ApiClient<>().postWithCallback("http://server.example:8080/hdsec//checkIn/listCheckInMeeting", params,
                new ApiClient.ResultCallback<SignListView>() {
                    @Override
                    public void onError(String error, String code) {
                        toast(R.string.requet_error);
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(SignListView data) {
                        meetings.clear();
                        meetings.addAll(data.data);
                        init();
                    }
                },
                SignListView.class
        );
    }

    private void init() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        if (meetings.size() == 0)
            setEmptyView(listView, "暂时没有任何会议", R.mipmap.no_meeting);
        if (adapter == null) {
            adapter = new SimpleListAdapter<SignListView.SignListItem>(this, meetings, R.layout.meeting_condition_item) {
                @Override
                public void convert(CommonViewHolder h, SignListView.SignListItem t, int p) {
                    if (t.status.equals("c1")) {
                        h.setImageBitmap2(R.id.status, R.drawable.nostart);
                    } else if (t.status.equals("c2")) {
                        h.setImageBitmap2(R.id.status, R.drawable.signing);
                    } else if (t.status.equals("c3")) {
                        h.setImageBitmap2(R.id.status, R.drawable.end);
                    }
                    if (!t.status.equals("c3")&&PrefStore.getInstance().get("key_userid").equals(t.createrId == null ? "" : t.createrId.trim())) {
                        h.findView(R.id.qrcode).setVisibility(View.VISIBLE);
                        h.findView(R.id.qrcode).setOnClickListener(v -> loadQrCode(t.id));
                    } else {
                        h.findView(R.id.qrcode).setVisibility(View.GONE);
                        h.findView(R.id.qrcode).setOnClickListener(null);
                    }
                    h.setText2(R.id.title, t.topic);
                    String endTime =m.a.a.b.a.f(t.endTime," ");
                    h.setText2(R.id.time, m.a.a.b.a.a(t.startTime,0,m.a.a.b.a.e(t.startTime,":"))
                            + "至" +m.a.a.b.a.a(endTime,0,m.a.a.b.a.e(endTime,":"))
                    );
                    h.setText2(R.id.addr, "地址: " + t.address);
                }
            };
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        dismissLoading();
    }

    @Override
    public void finish() {
        if (rlytQrcode.getVisibility() == View.VISIBLE) {
            rlytQrcode.setVisibility(View.GONE);
        } else {
            super.finish();
        }
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        Intent meetingIntent = new Intent(this, InformMainActivity.class);
        meetingIntent.putExtra("onlyMeeting", true);
        startActivity(meetingIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_act_sign);
        setTitleText("会议签到");
        showIssue("015");
        CommonUtils.checkAdminStatus(isAdmin -> {
            if (isAdmin) {
                showMenu(R.drawable.topbar_right_add);
            } else {
                net.tsz.afinal.e.b params = new net.tsz.afinal.e.b();
                params.a("customerId", PrefStore.getInstance().get("key_customerid"));
                params.a("userId", PrefStore.getInstance().get("key_userid"));
                params.a("roleId", PrefStore.getInstance().get("key_usergroupid"));
                params.a("reportId", "227");
                new ApiClient<>().postWithCallback("http://server.example:8080/hdsec//userrole/getuserreportrole", params,
                        new ReleaseMeetingMenuCallback(this), BaseResult.class);

            }
        });
        rlytQrcode.setOnClickListener(v -> rlytQrcode.setVisibility(View.GONE));
        llytQrcode.setOnClickListener(v -> {
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SignListView.SignListItem s = meetings.get(i);
        Intent intent = new Intent();
        int r = 1;
        String endTime =m.a.a.b.a.f(s.endTime," ");
        String timeTopTitle = m.a.a.b.a.a(s.startTime,0,m.a.a.b.a.e(s.startTime,":"))
                + "至" +m.a.a.b.a.a(endTime,0,m.a.a.b.a.e(endTime,":"));
        if (s.status.equals("c1")) {
            intent.setClass(this, SignNotStartActivity.class);
            intent.putExtra("resultTopTitle", s.topic);
            intent.putExtra("timeTopTitle", timeTopTitle);
            intent.putExtra("startTime", s.startTime);
            intent.putExtra("endTime", s.endTime);
            intent.putExtra("id", s.id);
            if (s.latitude != null && !s.latitude.equals("null")) {
                intent.putExtra("latitude", Double.parseDouble(s.latitude));
                intent.putExtra("longitude", Double.parseDouble(s.longitude));
            }
            intent.putExtra("userListSum", "参会人员: " + s.userListSum);
            intent.putExtra("addressTopTitle", "地址: " + s.address);
            intent.putExtra("haveDetail", m.a.a.b.a.a(s.addressDetailed));
            intent.putExtra("addressDetailed", "详细地址:" + s.addressDetailed);
        } else if (s.status.equals("c2")) {
            r = 1;
            intent.setClass(this, SignAlreadyActivity.class);
            intent.putExtra("resultTopTitle", s.topic);
            intent.putExtra("timeTopTitle", timeTopTitle);
            intent.putExtra("addressTopTitle", "地址: " + s.address);
            intent.putExtra("userListSum", "参会人员: " + s.userListSum);
            intent.putExtra("userListSum", "参会人员: " + s.userListSum);
            intent.putExtra("addressTopTitle", "地址: " + s.address);
            intent.putExtra("haveDetail", m.a.a.b.a.a(s.addressDetailed));
            intent.putExtra("addressDetailed", "详细地址:" + s.addressDetailed);
            intent.putExtra("id", s.id);
        } else if (s.status.equals("c3")) {
            r = 3;
            intent.setClass(this, SignEndActivity.class);
            intent.putExtra("id", s.id);
        }
        startActivityForResult(intent, r);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
