/*
 * Lists the notices sent to the user whose ids PrefStore keeps, and reloads them each time the
 * screen resumes. The list request, the read report and the permission check all start from
 * userParams, the customer and user ids held in PrefStore. A tap shows the notice in a dialog and
 * reports it read; the menu, shown only when fromBackstage is false, opens InformMainActivity for
 * admins and otherwise asks the server about the user's report role. fromBackstage also picks the
 * title and the flag sent with the list request.
 */
package com.brivalio.hdsec.inform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.InformCenterBean;
import com.brivalio.hdsec.inform.adapter.MessageAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业通知中心: the notices sent to the user; a tap shows one and marks it read, the menu opens the
 * publishing screen for those allowed to publish.
 */
public class InformCenterActivity extends BaseActivity {

    /**
     * Filled only by load and read by position on taps, so it must match the adapter's rows.
     */
    protected final List<InformCenterBean.DataBean.MessageUsersBean> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform_center);
        setTitleText(fromBackstage() ? "消息中心" : "企业通知");
        if (!fromBackstage()) {
            showMenuText("发布");
        }
        emptyView = findViewById(R.id.tv_no_data);
        adapter = new MessageAdapter(messages);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        adapter.setListener(new MessageAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(List<String> selectedIds) {
            }

            @Override
            public void onClick(int position) {
                open(messages.get(position));
            }
        });
    }

    /** The ERP message centre lists the notices sent from the back office. */
    protected boolean fromBackstage() {
        // A subclass returning true switches the title, hides the menu and sends fromBackstage=1.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from a notice or the
        // publishing screen.
        load();
    }

    private AjaxParams userParams() {
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        return params;
    }

    private void load() {
        showLoading();
        AjaxParams params = userParams();
        params.put("fromBackstage", fromBackstage() ? "1" : "0");
        new ApiClient<InformCenterBean>().postWithCallback("http://server.example:8080/hdsec/messageNotice/queryMessageCenterApp", params,
                new ApiClient.ResultCallback<InformCenterBean>() {
                    @Override
                    public void onSuccess(InformCenterBean result) {
                        dismissLoading();
                        // Cleared before refilling, so a reply with null data or no messageUsers
                        // leaves an empty list and shows the empty view.
                        messages.clear();
                        if (result.data != null && result.data.messageUsers != null) {
                            messages.addAll(result.data.messageUsers);
                        }
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(String code, String message) {
                        // On error the old rows and the empty view stay as they were.
                        dismissLoading();
                        toast("加载通知失败");
                    }
                }, InformCenterBean.class);
    }

    private void open(InformCenterBean.DataBean.MessageUsersBean message) {
        // A null or empty headline falls back to the title 通知.
        new HdsecDialog(this).showMessageDialog(CommonUtils.isEmptyOrNull(message.headLine) ? "通知" : message.headLine, message.content, null);
        AjaxParams params = userParams();
        params.put("messageId", message.id);
        // Passed no callback, so the read report's outcome is not checked and the dialog stays
        // open either way.
        new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/hdsec/messageNotice/readMessageApp", params, null, BaseResult.class);
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        showLoading();
        CommonUtils.checkAdminStatus(isAdmin -> {
            if (isAdmin) {
                // Only the admin branch dismisses the loading indicator here; the other branch
                // hands the server's answer to CenterPermissionCallback.
                dismissLoading();
                startActivity(new Intent(this, InformMainActivity.class));
            } else {
                AjaxParams params = userParams();
                params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
                // A fixed report id is sent together with the user's role group id.
                params.put("reportId", "227");
                new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/hdsec//userrole/getuserreportrole", params,
                        new CenterPermissionCallback(this), BaseResult.class);
            }
        });
    }

    public void toast(String message) {
        ToastUtil.getInstance().showToast(this, message);
    }
}
