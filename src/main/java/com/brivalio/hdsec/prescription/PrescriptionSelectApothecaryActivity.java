/*
 * Loads the pharmacists available for the caller's `applyType` and lets the user start a video
 * consultation with one of them. The list reloads on every resume and on pull-to-refresh, and
 * `onNext` and `onError` both rewrite the one shared list that the adapter displays. Tapping an
 * item either starts a call at once or first opens `PrescriptionCertificateActivity` for result,
 * which sends the position back. A call runs in this order: check that the pharmacist is online,
 * request audio and camera permissions, ask the server for an RTC channel, then open
 * `PrescriptionChatActivity` with the channel id and token.
 */
package com.brivalio.hdsec.prescription;

import net.tsz.afinal.http.AjaxParams;
import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.PrescriptionApothecaryBean;
import com.brivalio.hdsec.bean.PrescriptionChatBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.prescription.adapter.PrescriptionSelectApothecaryAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

// 电子处方--选择药师
public class PrescriptionSelectApothecaryActivity extends BaseActivity {
    /**
     * Built over `apothecaryList` itself, so every reload mutates that list in place and then
     * calls `notifyDataSetChanged` instead of replacing the adapter.
     */
    private PrescriptionSelectApothecaryAdapter adapter;
    /**
     * Positions from adapter clicks and from the certificate result both index into this list, so
     * a reload between the tap and the call can shift which pharmacist a position means.
     */
    private List<PrescriptionApothecaryBean.DataBean> apothecaryList = new ArrayList<>();

    /**
     * Taken from the launching intent: `applyType` filters the pharmacist query, and `presNo` and
     * `storeId` are sent when asking for a call channel.
     */
    private String applyType, presNo, storeId;

    @BindView(R.id.srlyt)
    SwipeRefreshLayout srlyt;
    @BindView(R.id.lv)
    ListView lv;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the certificate screen started from the click listener; it echoes
        // back the position it was given (defaulting to 0), and the call proceeds for that index.
        if (requestCode == 101 && data != null) {
            int position = data.getIntExtra("position", 0);
            startVideoCall(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyType = getIntent().getStringExtra("applyType");
        presNo = getIntent().getStringExtra("presNo");
        storeId = getIntent().getStringExtra("storeId");

        setContentView(R.layout.activity_prescription_select_apothecary);
        setTitleText("选择药师");

        adapter = new PrescriptionSelectApothecaryAdapter(apothecaryList);
        lv.setAdapter(adapter);

        // A type of 0 calls directly; any other type routes through the certificate screen first.
        adapter.setMyOnClickListener((position, type) -> {
            if (type == 0) {
                startVideoCall(position);
            } else {
                Intent intent = new Intent(PrescriptionSelectApothecaryActivity.this, PrescriptionCertificateActivity.class);
                // The bean holds the id as a string and it is parsed to int for the extra; a
                // non-numeric id throws `NumberFormatException` here.
                intent.putExtra("pharmacistId", Integer.parseInt(apothecaryList.get(position).pharmacistId));
                intent.putExtra("position", position);
                startActivityForResult(intent, 101);
            }
        });

        // Pull-to-refresh reuses the same loader as `onResume`.
        srlyt.setOnRefreshListener(this::getData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the chat or certificate screen
        // closes, so online states are re-read.
        getData();
    }

    private void getData() {

        // The swipe spinner is cleared at once; progress is shown through the loading dialog
        // instead.
        srlyt.setRefreshing(false);
        showLoading();

        // The blocking HTTP call runs on the io scheduler, and results are delivered on the main
        // thread, where the list and adapter are touched.
        Observable.create((Observable.OnSubscribe<List<PrescriptionApothecaryBean.DataBean>>) emitter -> {
            AjaxParams params = new AjaxParams();
            params.put("applyType", applyType);
            PrescriptionApothecaryBean reply = new ApiClient<PrescriptionApothecaryBean>()
                    .getForm("v1/pharmacist/pharmacistsWithStatus", params, PrescriptionApothecaryBean.class);
            if (reply.result) {
                List<PrescriptionApothecaryBean.DataBean> list = new ArrayList<>();
                // A successful reply with null data yields an empty list rather than an error.
                if (reply.data != null) {
                    list.addAll(reply.data);
                }
                emitter.onNext(list);
            } else {
                // Statuses of 1000 or more carry a server message that is shown as is; any other
                // failure shows the fixed "no data" text.
                if (CommonUtils.parseIntSafe(reply.status) >= 1000) {
                    emitter.onError(new Throwable(reply.errors));
                } else {
                    emitter.onError(new Throwable("暂无数据！"));
                }
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<PrescriptionApothecaryBean.DataBean>>() {

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                // On failure the list is emptied, so stale pharmacists are not left tappable.
                apothecaryList.clear();
                adapter.notifyDataSetChanged();
                ToastUtil.getInstance().showToast(e.getMessage());
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(List<PrescriptionApothecaryBean.DataBean> s) {
                apothecaryList.clear();
                apothecaryList.addAll(s);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void startVideoCall(int position) {
        //首先判断该药师是否在线，不在线的话直接吐司
        if ("0".equals(apothecaryList.get(position).state)) {
            toast("该药师已离线");
            return;
        }
        //权限申请
        new com.tbruyelle.rxpermissions.RxPermissions(this).request(Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA).subscribe((rx.functions.Action1<Boolean>) granted -> {
                    // RxPermissions emits true here only when all three requested permissions are
                    // granted.
                    if (granted) {
                        requestRtcChannel(apothecaryList.get(position).pharmacistId, apothecaryList.get(position).loginId, apothecaryList.get(position).userName);
                    } else {
                        toast("没有获取到权限，无法接通视频");
                    }
        });
    }

    /**
     * Only `pharmacistId` is sent to the server; `loginId` and `userName` are just forwarded to
     * the chat screen.
     */
    private void requestRtcChannel(String pharmacistId, String loginId, String userName) {
        showLoading();

        Observable.create((Observable.OnSubscribe<PrescriptionChatBean>) emitter -> {
            AjaxParams params = new AjaxParams();
            params.put("pharmacistId", pharmacistId);//药师ID
            params.put("presNo", presNo);//处方编号
            params.put("storeId", storeId);//门店编号
            PrescriptionChatBean reply = new ApiClient<PrescriptionChatBean>().postJson("v1/middlepush/rtc", params, PrescriptionChatBean.class);
            if (reply.result) {
                emitter.onNext(reply);
            } else {
                if (CommonUtils.parseIntSafe(reply.status) >= 1000) {
                    emitter.onError(new Throwable(reply.errors));
                } else {
                    // An empty message makes `onError` fall back to its generic retry text.
                    emitter.onError(new Throwable(""));
                }
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PrescriptionChatBean>() {

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                if (CommonUtils.isEmptyOrNull(e.getMessage())) {
                    toast("请求失败，请重试");
                } else {
                    toast(e.getMessage());
                }
                // After any failure the pharmacist list is reloaded, so a state change such as
                // going offline shows up.
                getData();
            }

            @Override
            public void onNext(PrescriptionChatBean reply) {
                dismissLoading();
                Intent intent = new Intent(PrescriptionSelectApothecaryActivity.this, PrescriptionChatActivity.class);
                // The channel id and token come from the server reply; `storeId` and the
                // pharmacist's login id and name come from this screen.
                intent.putExtra("channelId", reply.data.channelId);
                intent.putExtra("token", reply.data.token);
                intent.putExtra("storeId", storeId);

                intent.putExtra("pharmacistLoginId", loginId);
                intent.putExtra("pharmacistLoginName", userName);

                startActivity(intent);
            }

            @Override
            public void onCompleted() {
            }
        });
    }
}
