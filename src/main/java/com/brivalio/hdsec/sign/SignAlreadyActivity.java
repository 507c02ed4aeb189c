/*
 * Shows a meeting's check-in state for the meeting id in the "id" extra. getData posts that id and
 * fills the topic, time range, address, absence count and two grids, one from userList and one
 * from userCheckInList. The navigation icon appears only for the meeting's creator while someone
 * is absent, and it opens AddressSignTxActivity for the same meeting. The title-bar image appears
 * only for admins. Tapping it checks admin status again and starts SaoyiSaoActivity2 for a result,
 * forwarding this screen's extras, and any return from it runs getData again so the lists show new
 * check-ins.
 */
package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.bean.SignMeetingDetail;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives clicks from the navigation icon, which registers this activity as its listener in
 * onCreate.
 */
public class SignAlreadyActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * 参会人名称
     */
    GridView userGrid;
    /**
     * 已签到人名称
     */
    GridView checkInGrid;
    /**
     * 参会人adapter
     */
    SimpleListAdapter<SignMeetingDetail.B> userAdapter;
    /**
     * 已签到人adapter
     */
    SimpleListAdapter<SignMeetingDetail.B> checkInAdapter;
    /**
     * 题目
     */
    TextView topicText;
    /**
     * 时间
     */
    TextView timeText;
    /**
     * 地点
     */
    TextView addressText;
    /**
     * 导航
     */
    ImageView navigateIcon;
    /**
     * 缺席名单
     */
    TextView absentText;
    /**
     * 详细地址
     */
    TextView addressDetailText;
    /**
     * 参会人列表
     */
    List<SignMeetingDetail.B> userList = new ArrayList<>();
    /**
     * 已签到用户列表
     */
    List<SignMeetingDetail.B> checkInList = new ArrayList<>();

    /**
     * 获取详细信息
     */
    private void getData() {
        // Posts only the meeting id. Whether a loading indicator is showing depends on the caller,
        // and both callbacks dismiss it.
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("checkInMeetingId", getIntent().getStringExtra("id"));
        ApiClient<SignMeetingDetail> client = new ApiClient<>();
        client.postWithCallback("http://server.example:8080/hdsec//checkIn/getCheckInMeetingDetails",
                params,
                new ApiClient.ResultCallback<SignMeetingDetail>() {
                    @Override
                    public void onSuccess(SignMeetingDetail t) {
                        dismissLoading();
                        // Writes the whole response to the error log as JSON on every load.
                        LogUtil.logError(getClass(), new Gson().toJson(t));
                        topicText.setText(t.data.topic);//标题
                        String startTimeStr = t.data.startTime;
                        String endTimeStr = t.data.endTime;
                        // Start time keeps everything before the last ':'. End time keeps the
                        // part from the last space up to the last ':'. For example, "2020-01-01
                        // 09:00:00" to "2020-01-01 11:30:00" shows "2020-01-01 09:00至 11:30".
                        startTimeStr = StringUtils.substring(startTimeStr, 0, StringUtils.lastIndexOf(startTimeStr, ":"));
                        endTimeStr = StringUtils.substring(endTimeStr, StringUtils.lastIndexOf(endTimeStr, " "), StringUtils.lastIndexOf(endTimeStr, ":"));
                        timeText.setText(startTimeStr + "至" + endTimeStr);//时间
                        addressText.setText("地址: " + t.data.address);//地址

                        // 如果是我创建的且有未到的人显示导航点
                        if (PrefStore.getInstance().get("key_userid").equals(t.data.createrId.trim())
                                && t.data.absentNo > 0) {
                            // Shown only when the stored user id equals the creator id with its
                            // surrounding spaces trimmed and at least one person is absent.
                            // Otherwise it is hidden, which overrides the VISIBLE set in onCreate.
                            // For example, absentNo 0 hides it even for the creator.
                            navigateIcon.setVisibility(View.VISIBLE);
                        } else {
                            navigateIcon.setVisibility(View.GONE);
                        }
                        absentText.setText("缺席名单" + "（未到" + t.data.absentNo + "人应到" + t.data.totalNo + "人）");

                        // Both lists are replaced by the server's lists, not merged.
                        userList = t.data.userList;
                        checkInList = t.data.userCheckInList;

                        // A non-null empty list replaces the grid with an empty view and an icon.
                        // A null list changes nothing in userGrid.
                        if (userList != null && userList.size() == 0) {
                            userGrid.setAdapter(null);
                            setEmptyView(userGrid, "所有人都已经签到", R.mipmap.ic_nodata_sign_record);//参会人全部签到
                        }
                        // When the list is empty the old adapter is removed above, so rows from
                        // an earlier load do not stay visible.
                        if (null != userList && 0 != userList.size()) {
                            // Each cell shows the user id and the name separated by a space.
                            userAdapter = new SimpleListAdapter<SignMeetingDetail.B>(SignAlreadyActivity.this, userList, R.layout.listitem_sign_already_user) {
                                @Override
                                public void convert(CommonViewHolder holder, SignMeetingDetail.B item, int position) {
                                    holder.setText(R.id.name, item.userId + " " + item.userName);
                                }
                            };
                            userGrid.setAdapter(userAdapter);
                        }

                        // When checkInList is empty or null, checkInGrid keeps whatever adapter it
                        // already had.
                        if (null != checkInList && 0 != checkInList.size()) {
                            checkInAdapter = new SimpleListAdapter<SignMeetingDetail.B>(SignAlreadyActivity.this, checkInList, R.layout.listitem_sign_already_user) {
                                @Override
                                public void convert(CommonViewHolder holder, SignMeetingDetail.B item, int position) {
                                    holder.setText(R.id.name, item.userId + " " + item.userName);
                                }
                            };
                            checkInGrid.setAdapter(checkInAdapter);
                        }
                    }

                    @Override
                    public void onError(String error, String msg) {
                        dismissLoading();
                        // Shows the server message in a dialog with no result listener, so closing
                        // it does nothing more, and the screen keeps what it last showed.
                        new HdsecDialog(SignAlreadyActivity.this).showMessageDialog("提示", (CharSequence) msg, (HdsecDialog.ResultListener) null);
                    }
                },
                SignMeetingDetail.class);
    }

    /**
     * A transparent selector removes the grids' press highlight, and then the first load starts.
     */
    private void init() {
        userGrid = this.findViewById(R.id.attendants_grid);//参会人名单
        userGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        checkInGrid = this.findViewById(R.id.signed_grid);//已签到人名单
        checkInGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The loading indicator is shown only for the first load. The reload in onActivityResult
        // shows none, and onError dismisses it.
        showLoading();
        getData();
    }

    /**
     * Reloads after any activity returns, whatever the request or result code. The only activity
     * started for a result here is the scan screen, with request code 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getData();
    }

    @Override
    public void onClick(View arg0) {
        // Only the navigation icon is handled, and it passes the same meeting id on.
        switch (arg0.getId()) {
            case R.id.navigate_icon:
                Intent intent = new Intent(this, AddressSignTxActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                this.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_already);
        topicText = this.findViewById(R.id.title);//标题
        timeText = this.findViewById(R.id.time);//时间
        addressText = this.findViewById(R.id.address);//地址
        absentText = this.findViewById(R.id.absent);//缺席名单（未到1人应到3人）
        addressDetailText = this.findViewById(R.id.address_detailed);//详细地址
        // Both values come from the caller. When haveDetail is false, the detail text is set from
        // the extra as given.
        boolean haveDetail = this.getIntent().getBooleanExtra("haveDetail", false);
        String addressDetailed = this.getIntent().getStringExtra("addressDetailed");
        //haveDetail为true时隐藏详细地址控件
        if (haveDetail) {
            addressDetailText.setVisibility(View.GONE);
        } else {
            addressDetailText.setText(addressDetailed);
        }
        this.rightImageView.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.drawable.ic_scan));
        navigateIcon = this.findViewById(R.id.navigate_icon);//导航
        navigateIcon.setOnClickListener(this);
        // Made visible here, then shown or hidden by each successful load.
        navigateIcon.setVisibility(View.VISIBLE);
        // The scan image stays hidden until the admin check below reports true, and a false answer
        // leaves it hidden.
        rightImageView.setVisibility(View.GONE);

        CommonUtils.checkAdminStatus(isAdmin -> {
            if (isAdmin) {
                rightImageView.setVisibility(View.VISIBLE);
            }
        });
        this.setTitleText("会议签到");
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    protected void rightLLOnClick() {
        super.rightLLOnClick();
        // Admin status is checked again at tap time instead of relying on the visibility set in
        // onCreate. Non-admins get a no-permission dialog.
        CommonUtils.checkAdminStatus(isAdmin -> {
            if (isAdmin) {
                Intent it = new Intent(this, SaoyiSaoActivity2.class);
                it.putExtra("id", this.getIntent().getStringExtra("id"));
                it.putExtra("resultTopTitle", this.getIntent().getStringExtra("resultTopTitle"));
                it.putExtra("timeTopTitle", this.getIntent().getStringExtra("timeTopTitle"));
                it.putExtra("addressTopTitle", this.getIntent().getStringExtra("addressTopTitle"));
                it.putExtra("userListSum", this.getIntent().getStringExtra("userListSum"));
                String addressDetailed = this.getIntent().getStringExtra("addressDetailed");
                boolean haveDetail = this.getIntent().getBooleanExtra("haveDetail", false);
                it.putExtra("haveDetail", haveDetail);
                it.putExtra("addressDetailed", addressDetailed);
                // the scan screen checks the time window and the meeting place
                it.putExtra("startTime", this.getIntent().getStringExtra("startTime"));
                it.putExtra("endTime", this.getIntent().getStringExtra("endTime"));
                // Coordinates fall back to 0 when the extra is missing. Every other value is
                // copied unchanged from this screen's own intent.
                it.putExtra("latitude", this.getIntent().getDoubleExtra("latitude", 0));
                it.putExtra("longitude", this.getIntent().getDoubleExtra("longitude", 0));
                // When the scan screen returns, onActivityResult reloads the details.
                startActivityForResult(it, 0);
            } else {
                new HdsecDialog(this).showMessageDialog("提示", (CharSequence) "无权限", (HdsecDialog.ResultListener) null);
            }
        });
    }

}
