/*
 * Shows one employee's sign-in locations in a list, titled by the intent's "name" extra, with a
 * header switch for allowing several locations. The stored customer id and the intent's "userid"
 * extra select the employee in every request. onCreate builds the views, asks the server for the
 * switch's current state and then loads the address list. Tapping the switch flips roleValue and
 * its image at once and sends the new value; a failed send flips both back. Deleting a row asks
 * for confirmation, calls the delete endpoint and reloads the list through getData.
 */
package com.brivalio.hdsec.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.SignAddress;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.main.common.util.CircleProgress;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 员工签到位置详情
 */
public class ShowEmployeeDetailActivity extends BaseActivity {

    private ListView listView;

    /**
     * Created once in initView and bound to listData itself, so getData refreshes the rows by
     * changing that list in place and calling notifyDataSetChanged.
     */
    private SimpleListAdapter<SignAddress.SignAddressData> adapter = null;
    private List<SignAddress.SignAddressData> listData = new ArrayList<>();

    /**
     * Switch image in the list header; it is found in initView and redrawn on every role change.
     */
    ImageView offOnIv;
    /**
     * 1 means several sign-in locations are allowed and 0 means they are not. It starts at 0 and
     * stays there if initRole's request fails, because that failure callback does nothing.
     */
    int roleValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_employee_detail_activity);
        setTitleText(getIntent().getStringExtra("name"));
        // initView must run before the requests: the role callbacks use offOnIv and getData's
        // success callback uses adapter, and both are set in initView.
        initView();
        initRole();
        getData();
    }

    private void initRole() {
        String url = "http://server.example:8080/hdsec/singleItem/getuserrole";
        String customerId = LocalStorageUtils.getInstance().get("key_customerid");
        String userId = getIntent().getStringExtra("userid");
        String roleId = LocalStorageUtils.getInstance().get("key_usergroupid");
        String projectCode = "checkin";
        String function = "setmultiaddress";

        // setRole sends the same sourceType, sourceId and code values, so the read and the write
        // address the same setting.
        AjaxParams params = new AjaxParams();
        params.put("customerId", customerId);
        params.put("userId", userId);
        params.put("roleId", roleId);
        params.put("sourceType", projectCode);
        params.put("sourceId", projectCode);
        params.put("code", function);

        new HttpUtils<BaseResult>().get(url, params, new HttpUtils.HttpGetCallback<BaseResult>() {

            @Override
            public void onFailure(String errorNo, String strMsg) {

            }

            @Override
            public void onSuccess(BaseResult t) {
                // A true result maps to roleValue 1 with the open image; anything else maps to 0
                // with the closed image.
                if (t.result) {
                    roleValue = 1;
                    offOnIv.setImageBitmap(CommonUtils.decodeRawBitmap(ShowEmployeeDetailActivity.this, R.mipmap.btn_open));
                } else {
                    roleValue = 0;
                    offOnIv.setImageBitmap(CommonUtils.decodeRawBitmap(ShowEmployeeDetailActivity.this, R.mipmap.btn_close));
                }
            }

        }, BaseResult.class);
    }


    /**
     * 设置员工是否可使用多个签到位置（roleValue 为 1 可以，0 不可以）
     */
    private void setRole() {
        String url = "http://server.example:8080/hdsec/singleItem/setuserrole";
        String customerId = LocalStorageUtils.getInstance().get("key_customerid");
        String userId = getIntent().getStringExtra("userid");
        AjaxParams params = new AjaxParams();
        params.put("customerId", customerId);
        params.put("userId", userId);
        // roleValue has already been flipped by the click handler, so this sends the new state,
        // not the old one.
        params.put("roleValue", String.valueOf(roleValue));
        params.put("sourceType", "checkin");
        params.put("sourceId", "checkin");
        params.put("code", "setmultiaddress");
        LogUtil.logError(getClass(), url + "?customerId=" + customerId
                + "&userId=" + userId
                + "&roleValue=" + roleValue
                + "&sourceType=checkin"
                + "&sourceId=checkid"
                + "&code=setmultiaddress");
        new HttpUtils<BaseResult>().get(url, params, new HttpUtils.HttpGetCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult t) {
                LogUtil.logError(getClass(), "设置权限：" + new Gson().toJson(t));
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                LogUtil.logError(getClass(), "设置权限：" + strMsg);
                // Undoes the optimistic switch. For example, a click turned 1 into 0 and showed
                // the closed image; on failure roleValue becomes 1 again and the open image
                // returns. A successful call only logs the response.
                roleValue = roleValue == 1 ? 0 : 1;
                offOnIv.setImageBitmap(CommonUtils.decodeRawBitmap(ShowEmployeeDetailActivity.this, roleValue == 1 ? R.mipmap.btn_open : R.mipmap.btn_close));
                Toast.makeText(ShowEmployeeDetailActivity.this, "设置失败", Toast.LENGTH_LONG).show();
            }
        }, BaseResult.class);
    }

    private void initView() {
        listView = findViewById(R.id.addressListView);
        View head = LayoutInflater.from(this).inflate(R.layout.show_employee_detail_listview_head, null);
        offOnIv = head.findViewById(R.id.offOnIv);
        offOnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching off is refused while more than one address exists. With
                // listData.size() of 2, the dialog shows and roleValue stays 1. With 1 or 0
                // addresses, it becomes 0 and is sent.
                if (roleValue == 1) {
                    if(listData.size()>1){
                        new MyDialog(ShowEmployeeDetailActivity.this).showDialog("提示", "该用户已经添加了多个签到位置，请先删除再操作", new MyDialog.MyDialogCallback() {
                            @Override
                            public void onClick(boolean isConfirm) {

                            }
                        },false);
                    }else{
                        roleValue = 0;
                        offOnIv.setImageBitmap(CommonUtils.decodeRawBitmap(ShowEmployeeDetailActivity.this, R.mipmap.btn_close));
                        setRole();
                    }
                } else {
                    // Switching on has no precondition on the number of addresses.
                    roleValue = 1;
                    offOnIv.setImageBitmap(CommonUtils.decodeRawBitmap(ShowEmployeeDetailActivity.this, R.mipmap.btn_open));
                    setRole();
                }

            }
        });
        // The header is added before setAdapter, which older Android versions require. Because of
        // the header, the address rows start at list position 1.
        listView.addHeaderView(head);
        if (adapter == null) {
            adapter = new SimpleListAdapter<SignAddress.SignAddressData>(this, listData, R.layout.show_employee_detail_listview_item) {
                @Override
                public void convert(CommonViewHolder helper, SignAddress.SignAddressData item, int position) {
                    helper.setText(R.id.address, item.address);
                    // Copied into a final local so the nested listeners can read it; each binding
                    // of a row sets a new delete listener carrying that row's id.
                    final String id = item.id;

                    helper.findView(R.id.deleteTv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new MyDialog(ShowEmployeeDetailActivity.this).showDialog("删除地址","确认删除该签到位置吗？","取消","删除",new MyDialog.MyDialogCallback() {
                                @Override
                                public void onClick(boolean isConfirm) {
                                    if(!isConfirm){
                                        String url = "http://server.example:8080/hdsec/mobileuser/deleteAddress";
                                        AjaxParams params = new AjaxParams();
                                        params.put("id",id);
                                        new HttpUtils<BaseResult>().get(url, params, new HttpUtils.HttpGetCallback<BaseResult>() {
                                            @Override
                                            public void onSuccess(BaseResult t) {
                                                if(t.result){
                                                    Toast.makeText(ShowEmployeeDetailActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                                                    // Reloads the whole list from the server rather than
                                                    // removing the row locally.
                                                    getData();
                                                }else{
                                                    Toast.makeText(ShowEmployeeDetailActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                            @Override
                                            public void onFailure(String errorNo, String strMsg) {
                                                // Error code 200012 shows a dialog whose callback
                                                // reloads the list. Any other failure only shows a
                                                // toast and leaves the list as it is.
                                                if(errorNo.equals("200012")){
                                                    //此地址已被其他用户删除
                                                    new MyDialog(ShowEmployeeDetailActivity.this).showDialog("提示","此签到位置已被其他用户删除", new MyDialog.MyDialogCallback() {
                                                        @Override
                                                        public void onClick(boolean isConfirm) {
                                                            getData();
                                                        }
                                                    },false);
                                                }else{
                                                    Toast.makeText(ShowEmployeeDetailActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }, BaseResult.class);
                                    }
                                }
                            });
                        }
                    });
                }
            };
        }
        listView.setAdapter(adapter);
    }


    /**
     * 获取签到位置列表
     */
    public void getData() {
        // The progress indicator is dismissed in both callbacks, so each call shows and hides it
        // exactly once.
        CircleProgress.show(this);
        String customerId = LocalStorageUtils.getInstance().get("key_customerid");
        String userId = getIntent().getStringExtra("userid");
        String url = "http://server.example:8080/hdsec/mobileuser/listAddress";
        AjaxParams params = new AjaxParams();
        params.put("customerId", customerId);
        params.put("userId", userId);

        new HttpUtils<SignAddress>().get(url, params, new HttpUtils.HttpGetCallback<SignAddress>() {
            @Override
            public void onSuccess(SignAddress t) {
                CircleProgress.dismiss(ShowEmployeeDetailActivity.this);
                // Clearing before adding means repeated reloads after deletes replace the rows
                // instead of duplicating them.
                listData.clear();
                listData.addAll(t.data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                CircleProgress.dismiss(ShowEmployeeDetailActivity.this);
            }
        }, SignAddress.class);

    }
}
