/*
 * Shows a finished meeting's check-in summary for the meeting id in the "id" extra. onCreate shows
 * loading, looks up the views and calls init, which only runs getData. Its reply fills the topic,
 * time range, address, optional detailed address, absence count and the two grids, and either
 * outcome dismisses loading. Nothing here changes the meeting or loads it again.
 */
package com.brivalio.hdsec.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.bean.SignMeetingDetail;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.LogUtil;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议签到结束页面
 */

public class SignEndActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 参会人员列表
     */
    GridView userGrid;
    /**
     * 已签到人员列表
     */
    GridView checkInGrid;
    /**
     * 参会人员列表adapter
     */
    SimpleListAdapter<SignMeetingDetail.B> userAdapter;
    /**
     * 已签到人员列表adapter
     */
    SimpleListAdapter<SignMeetingDetail.B> checkInAdapter;
    /**
     * 标题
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
     * 缺席名单
     */
    TextView absentText;

    /**
     * 详细地址
     */
    TextView addressDetailText;

    /**
     * Both lists are overwritten by the server's lists on load, and these initial empty lists are
     * not read before that.
     */
    List<SignMeetingDetail.B> userList = new ArrayList<>();

    List<SignMeetingDetail.B> checkInList = new ArrayList<>();


    /**
     * 获取详细信息
     */
    private void getData() {
        // Posts only the meeting id and parses the reply as SignMeetingDetail. The loading
        // indicator shown in onCreate is still up when this runs.
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("checkInMeetingId", getIntent().getStringExtra("id"));
        ApiClient<SignMeetingDetail> client = new ApiClient<>();
        client.postWithCallback("http://server.example:8080/hdsec//checkIn/getCheckInMeetingDetails",
                params,
                new ApiClient.ResultCallback<SignMeetingDetail>() {
                    @Override
                    public void onSuccess(SignMeetingDetail t) {
                        dismissLoading();
                        // Logs the full response as JSON on every load.
                        LogUtil.logError(getClass(), new Gson().toJson(t));
                        topicText.setText(t.data.topic);//标题
                        String startTimeStr = t.data.startTime;
                        String endTimeStr = t.data.endTime;
                        // Start time keeps the part before the last ':'. End time keeps the part
                        // from the last space to the last ':'. For example, "2020-01-01 09:00:00"
                        // becomes "2020-01-01 09:00", and "2020-01-01 11:30:00" becomes " 11:30".
                        startTimeStr = StringUtils.substring(startTimeStr, 0, StringUtils.lastIndexOf(startTimeStr, ":"));
                        endTimeStr = StringUtils.substring(endTimeStr, StringUtils.lastIndexOf(endTimeStr, " "), StringUtils.lastIndexOf(endTimeStr, ":"));
                        timeText.setText(startTimeStr + "至" + endTimeStr);//会议时间
                        addressText.setText("地址: " + t.data.address);//地址
                        // Despite its name, this is true when addressDetailed is null or empty,
                        // and the row is then hidden. For example, an empty string hides it, while
                        // any text is shown after the label.
                        boolean haveDetail = StringUtils.isEmpty(t.data.addressDetailed);//详细地址是否为空
                        if (haveDetail) {//没有详细地址就隐藏该条数据
                            addressDetailText.setVisibility(View.GONE);
                        } else {
                            addressDetailText.setText("详细地址: " + t.data.addressDetailed);//详细地址
                        }
                        // absentNo and totalNo are shown as the server sends them, not counted
                        // from the lists.
                        absentText.setText("缺席名单" + "（未到" + t.data.absentNo + "人应到" + t.data.totalNo + "人）");
                        userList = t.data.userList;//参会人员列表
                        checkInList = t.data.userCheckInList;//已签到人员列表
                        //参会人员列表为空
                        if (userList != null && userList.size() == 0) {//全部到齐了
                            // Only a non-null empty list counts as everyone present, and the empty
                            // view then stands in for the grid. A null list shows nothing special.
                            setEmptyView(userGrid, "所有人都已经签到", R.mipmap.ic_nodata_sign_record);
                        }
                        if (null != userList && 0 != userList.size()) {
                            // Each cell shows the user id and the name separated by a space, using
                            // the end-screen item layout.
                            userAdapter = new SimpleListAdapter<SignMeetingDetail.B>(SignEndActivity.this, userList, R.layout.listitem_sign_end_user) {
                                @Override
                                public void convert(CommonViewHolder holder, SignMeetingDetail.B item, int position) {
                                    holder.setText(R.id.name, item.userId + " " + item.userName);
                                }
                            };
                            userGrid.setAdapter(userAdapter);
                        }
                        //已签到人员列表
                        if (null != checkInList && 0 != checkInList.size()) {
                            // An empty or null check-in list leaves checkInGrid with no adapter,
                            // since nothing else sets one.
                            checkInAdapter = new SimpleListAdapter<SignMeetingDetail.B>(SignEndActivity.this, checkInList, R.layout.listitem_sign_end_user) {
                                @Override
                                public void convert(CommonViewHolder holder, SignMeetingDetail.B item, int position) {
                                    holder.setText(R.id.name, item.userId + " " + item.userName);
                                }
                            };
                            checkInGrid.setAdapter(checkInAdapter);
                        }
                    }

                    // On error the loading indicator shown in onCreate is dismissed and the
                    // message is shown.
                    @Override
                    public void onError(String error, String msg) {
                        dismissLoading();
                        Toast.makeText(SignEndActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                },
                SignMeetingDetail.class);
    }


    /**
     * Runs the single load, and this screen has no other way to refresh.
     */
    private void init() {
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_end);
        // Loading is shown before the views are looked up. The response or error dismisses
        // it.
        showLoading();
        // The title is fixed, while all the content comes from the server.
        setTitleText("会议签到");
        // Every view is found before init calls getData, because the reply writes to all of them.
        userGrid = this.findViewById(R.id.attendants_grid);
        checkInGrid = this.findViewById(R.id.signed_grid);
        topicText = this.findViewById(R.id.title);//会议标题
        timeText = this.findViewById(R.id.time);//会议时间
        addressText = this.findViewById(R.id.address);//会议地点
        addressDetailText = this.findViewById(R.id.address_detailed);//详细地址
        absentText = this.findViewById(R.id.absent);//缺席名单
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }
}
