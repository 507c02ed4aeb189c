/*
 * Loads the notices created by the stored user for the stored customer, and lets each row be
 * opened, checked for readers or deleted. onResume reloads the whole list each time the screen
 * returns, so changes made in InformMainActivity appear, and a successful delete reloads the same
 * way. The notices list is shared with InformAdapter and is only cleared and refilled in place,
 * then the adapter is notified. The list load and the delete show a loading indicator; the readers
 * query runs without one.
 */
package com.brivalio.hdsec.inform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.EnterpriseItemBean;
import com.brivalio.hdsec.bean.EnterpriseListBean;
import com.brivalio.hdsec.inform.adapter.InformAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录: the notices the user published, saved as drafts or scheduled. Check and edit open the
 * notice in InformMainActivity, feedback lists who has read it, delete removes it.
 */
public class InformHistoryActivity extends BaseActivity {

    /**
     * The adapter holds this same list object, so it must never be replaced, only cleared and
     * refilled, followed by notifyDataSetChanged.
     */
    private final List<EnterpriseListBean.DataBean> notices = new ArrayList<>();
    private InformAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform_history);
        setTitleText("历史记录");
        RecyclerView list = findViewById(R.id.rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InformAdapter(notices);
        list.setAdapter(adapter);
        // The adapter reports the row position and an action number: 2 shows the readers, 3 asks
        // before deleting, and any other value opens the row's bean in InformMainActivity as extra
        // "data".
        adapter.setOnItemClickListener((position, action) -> {
            EnterpriseListBean.DataBean notice = notices.get(position);
            if (action == 2) {
                showReaders(notice);
            } else if (action == 3) {
                // The delete runs only when the dialog answers true; cancelling leaves the list
                // unchanged.
                new HdsecDialog(this).showConfirmDialog("提示", "请确认是否删除该通知？", sure -> {
                    if (sure) {
                        delete(notice);
                    }
                });
            } else {
                startActivity(new Intent(this, InformMainActivity.class).putExtra("data", notice));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate covers both the first show and each return from
        // InformMainActivity.
        load();
    }

    private void load() {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("createrId", PrefStore.getInstance().get("key_userid"));
        new ApiClient<EnterpriseListBean>().postWithCallback("http://server.example:8080/hdsec/messageNotice/queryMessageListApp", params,
                new ApiClient.ResultCallback<EnterpriseListBean>() {
                    @Override
                    public void onSuccess(EnterpriseListBean result) {
                        dismissLoading();
                        // Clearing first makes each reload replace the rows instead of appending
                        // them, so repeated onResume calls don't duplicate notices; null data
                        // leaves the list empty.
                        notices.clear();
                        if (result.data != null) {
                            notices.addAll(result.data);
                        }
                        adapter.notifyDataSetChanged();
                        // The no-data text shows only when the refilled list is empty.
                        findViewById(R.id.tv_no_data).setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(String code, String message) {
                        dismissLoading();
                        // On error the rows already on screen stay as they were.
                        alert("加载历史记录失败");
                    }
                }, EnterpriseListBean.class);
    }

    private void showReaders(EnterpriseListBean.DataBean notice) {
        AjaxParams params = new AjaxParams();
        params.put("messageId", notice.id);
        new ApiClient<EnterpriseItemBean>().postWithCallback("http://server.example:8080/hdsec/messageNotice/queryMessageUserListApp", params,
                new ApiClient.ResultCallback<EnterpriseItemBean>() {
                    @Override
                    public void onSuccess(EnterpriseItemBean result) {
                        StringBuilder read = new StringBuilder();
                        StringBuilder unread = new StringBuilder();
                        // A user counts as read only when hasRead is exactly "1", otherwise
                        // unread; names are joined by a space and trim drops the last one, e.g.
                        // A("1"), B("0") gives 已读：A and 未读：B.
                        for (EnterpriseItemBean.DataBean.MessageUsersBean user : result.data.messageUsers) {
                            ("1".equals(user.hasRead) ? read : unread).append(user.userName).append(' ');
                        }
                        new HdsecDialog(InformHistoryActivity.this).showMessageDialog("阅读情况",
                                "已读：" + read.toString().trim() + "\n未读：" + unread.toString().trim(), null);
                    }

                    @Override
                    public void onError(String code, String message) {
                        alert("加载阅读情况失败");
                    }
                }, EnterpriseItemBean.class);
    }

    private void delete(EnterpriseListBean.DataBean notice) {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("id", notice.id);
        new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/hdsec/messageNotice/deleteMessageApp", params,
                new ApiClient.ResultCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The list is fetched again rather than the row removed locally, so it
                        // matches the server; load() calls dismissLoading when its request ends.
                        load();
                    }

                    @Override
                    public void onError(String code, String message) {
                        // On failure the notice stays in the list.
                        dismissLoading();
                        alert("删除失败");
                    }
                }, BaseResult.class);
    }
}
