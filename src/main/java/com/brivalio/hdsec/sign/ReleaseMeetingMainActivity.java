/*
 * Lists the check-in meetings for the stored customer and user, and reloads them from the server
 * each time the screen resumes. Each row shows a status icon, a time range and an address. The
 * creator of a meeting that is not in status "c3" gets a button that draws a QR code for it in an
 * overlay. Tapping a row opens a detail screen chosen by the meeting status. Admins get an add
 * menu; for everyone else, a server role check decides through ReleaseMeetingMenuCallback.
 */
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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReleaseMeetingMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.rlyt_qrcode)
    RelativeLayout rlytQrcode;
    @BindView(R.id.llyt_qrcode)
    LinearLayout llytQrcode;
    private ListView listView;
    SimpleListAdapter<SignListView.SignListItem> adapter = null;
    /**
     * Shared with the adapter, so getData changes it in place with clear and addAll rather than
     * replacing it.
     */
    List<SignListView.SignListItem> meetings = new ArrayList<>();

    private void loadQrCode(String meetingId) {
        showLoading();
        // The QR payload is a small JSON object holding the meeting id and type "1". It is drawn
        // at 600 by 600 pixels on the io scheduler, and the overlay opens only when the bitmap
        // arrives.
        Observable.create((Observable.OnSubscribe<Bitmap>) t -> {
            t.onNext(createQrCode(String.format("{\"meetingId\": \"%s\", \"type\": \"1\"}",
                    meetingId), 600));
            t.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onError(Throwable e) {
                // A failed encode only hides the loader; the overlay stays closed.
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

    /**
     * Draws text as a size x size QR code (zxing core).
     */
    private Bitmap createQrCode(String text, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 is set so text outside ASCII in the payload is encoded in that charset.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            // Rethrown unchecked so it can leave the Observable lambda and reach onError in
            // loadQrCode.
            throw new IllegalArgumentException(e);
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are stored row by row at index y*size+x: opaque black for set modules and
                // opaque white for the rest.
                pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    private void getData() {
        // The request carries the customer id and user id that PrefStore holds.
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userid = PrefStore.getInstance().get("key_userid");
        params.put("customerId", customerId);
        params.put("userId", userid);
        showLoading();
        new ApiClient<SignListView>().postWithCallback("http://server.example:8080/hdsec//checkIn/listCheckInMeeting", params,
                new ApiClient.ResultCallback<SignListView>() {
                    @Override
                    public void onError(String error, String code) {
                        // On failure the list keeps the meetings from the last successful load.
                        toast(R.string.requet_error);
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(SignListView data) {
                        meetings.clear();
                        meetings.addAll(data.data);
                        // init also hides the loader, so success dismisses it there instead of
                        // here.
                        init();
                    }
                },
                SignListView.class
        );
    }

    private void init() {
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // The empty view is set only when the list has no meetings.
        if (meetings.size() == 0)
            setEmptyView(listView, "暂时没有任何会议", R.mipmap.ic_nodata_meeting_list);
        // The adapter is built once; later loads only call notifyDataSetChanged on the shared
        // `meetings` list.
        if (adapter == null) {
            adapter = new SimpleListAdapter<SignListView.SignListItem>(this, meetings, R.layout.meeting_condition_item) {
                @Override
                public void convert(CommonViewHolder h, SignListView.SignListItem t, int p) {
                    if (t.status.equals("c1")) {
                        h.setImageResource(R.id.status, R.drawable.nostart);
                    } else if (t.status.equals("c2")) {
                        h.setImageResource(R.id.status, R.drawable.signing);
                    } else if (t.status.equals("c3")) {
                        h.setImageResource(R.id.status, R.drawable.end);
                    }
                    // The QR button shows only to the meeting's creator, comparing the creator id
                    // trimmed (null as "") with the stored user id, and never for status "c3". The
                    // else branch clears the listener so a reused row view does not keep another
                    // meeting's handler.
                    if (!t.status.equals("c3")&&PrefStore.getInstance().get("key_userid").equals(t.createrId == null ? "" : t.createrId.trim())) {
                        h.findView(R.id.qrcode).setVisibility(View.VISIBLE);
                        h.findView(R.id.qrcode).setOnClickListener(v -> loadQrCode(t.id));
                    } else {
                        h.findView(R.id.qrcode).setVisibility(View.GONE);
                        h.findView(R.id.qrcode).setOnClickListener(null);
                    }
                    h.setText(R.id.title, t.topic);
                    // Both ends drop their seconds, and the end also drops its date part. For
                    // start "D 09:30:00" and end "D 11:00:00", the row shows "D 09:30至11:00".
                    String endTime =StringUtils.substringAfter(t.endTime," ");
                    h.setText(R.id.time, StringUtils.substring(t.startTime,0,StringUtils.lastIndexOf(t.startTime,":"))
                            + "至" +StringUtils.substring(endTime,0,StringUtils.lastIndexOf(endTime,":"))
                    );
                    h.setText(R.id.addr, "地址: " + t.address);
                }
            };
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        dismissLoading();
    }

    @Override
    public void finish() {
        // While the QR overlay is visible, back and finish only close the overlay, and the
        // activity stays open.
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
        // Sets onlyMeeting to true for InformMainActivity, which is opened without waiting for a
        // result.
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
                net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
                params.put("customerId", PrefStore.getInstance().get("key_customerid"));
                params.put("userId", PrefStore.getInstance().get("key_userid"));
                params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
                // Non-admins ask the server for their role on a fixed report id.
                // ReleaseMeetingMenuCallback handles the reply.
                params.put("reportId", "227");
                new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/hdsec//userrole/getuserreportrole", params,
                        new ReleaseMeetingMenuCallback(this), BaseResult.class);

            }
        });
        // Tapping outside the code panel closes the overlay.
        rlytQrcode.setOnClickListener(v -> rlytQrcode.setVisibility(View.GONE));
        // An empty listener makes the panel clickable, so taps on the code itself are consumed
        // there and do not close the overlay.
        llytQrcode.setOnClickListener(v -> {
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SignListView.SignListItem s = meetings.get(i);
        Intent intent = new Intent();
        // Request code 1 for statuses "c1" and "c2", and 3 for "c3".
        int r = 1;
        String endTime =StringUtils.substringAfter(s.endTime," ");
        String timeTopTitle = StringUtils.substring(s.startTime,0,StringUtils.lastIndexOf(s.startTime,":"))
                + "至" +StringUtils.substring(endTime,0,StringUtils.lastIndexOf(endTime,":"));
        if (s.status.equals("c1")) {
            intent.setClass(this, SignNotStartActivity.class);
            intent.putExtra("resultTopTitle", s.topic);
            intent.putExtra("timeTopTitle", timeTopTitle);
            intent.putExtra("startTime", s.startTime);
            intent.putExtra("endTime", s.endTime);
            intent.putExtra("id", s.id);
            // Coordinates are added only when latitude is present and is not the text "null";
            // longitude is then parsed too.
            if (s.latitude != null && !s.latitude.equals("null")) {
                intent.putExtra("latitude", Double.parseDouble(s.latitude));
                intent.putExtra("longitude", Double.parseDouble(s.longitude));
            }
            intent.putExtra("userListSum", "参会人员: " + s.userListSum);
            intent.putExtra("addressTopTitle", "地址: " + s.address);
            // haveDetail is true when the detailed address is empty.
            intent.putExtra("haveDetail", StringUtils.isEmpty(s.addressDetailed));
            intent.putExtra("addressDetailed", "详细地址:" + s.addressDetailed);
        } else if (s.status.equals("c2")) {
            r = 1;
            intent.setClass(this, SignAlreadyActivity.class);
            intent.putExtra("resultTopTitle", s.topic);
            intent.putExtra("timeTopTitle", timeTopTitle);
            intent.putExtra("addressTopTitle", "地址: " + s.address);
            intent.putExtra("userListSum", "参会人员: " + s.userListSum);
            intent.putExtra("startTime", s.startTime);
            intent.putExtra("endTime", s.endTime);
            if (s.latitude != null && !s.latitude.equals("null")) {
                intent.putExtra("latitude", Double.parseDouble(s.latitude));
                intent.putExtra("longitude", Double.parseDouble(s.longitude));
            }
            intent.putExtra("haveDetail", StringUtils.isEmpty(s.addressDetailed));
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
        // Reloading here refreshes the list after returning from a detail screen or the add flow.
        getData();
    }
}
