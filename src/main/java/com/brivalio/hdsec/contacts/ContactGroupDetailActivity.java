/*
 * Shows the members of one contact group in a swipe-to-delete list and keeps that list in step
 * with the server. onCreate reads the group id and name from the launching intent, binds the
 * adapter to the userIds list and calls getData. getData fetches the group's member ids and turns
 * them into sorted local User records. Deleting a row, or returning from ContactSelectActivity,
 * calls saveGroupUsers, which posts the whole new member list and then reloads through getData.
 */
package com.brivalio.hdsec.contacts;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.ContactGroupDetailBean;
import com.brivalio.hdsec.contacts.adapter.SwipeDeleteAdapter;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class ContactGroupDetailActivity extends BaseActivity {
    /**
     * Runs parallel to users: entry i is the user name of users[i], which is what the adapter
     * displays. The adapter holds this same list instance, so it is only cleared and refilled,
     * never reassigned.
     */
    private List<String> userIds = new ArrayList<>();
    private List<User> users = new ArrayList<>();
    private String groupId;
    private String groupName;
    @BindView(R.id.rv)
    RecyclerView rv;
    private SwipeDeleteAdapter adapter;

    /**
     * Posts the stored user and customer ids with groupId to listGroupUsers, then resolves the
     * returned ids through ContactDataManager into User objects in sorted order.
     */
    private void getData() {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("groupId", groupId);
        ApiClient apiClient = new ApiClient();
        apiClient.postWithCallback("http://contacts.example:8080/hdsec/app/mobilebook/listGroupUsers", params,
                new ApiClient.ResultCallback<ContactGroupDetailBean>() {
            @Override
            public void onSuccess(ContactGroupDetailBean result) {
                // Both lists are cleared and refilled together so that a row position means the
                // same user in each, which onDelete and onClick rely on.
                users.clear();
                userIds.clear();
                users.addAll(ContactDataManager.getInstance().getUsersByIdsSorted(result.data));
                for (int i = 0; i < users.size(); i++) {
                    userIds.add(users.get(i).getUserName());
                }
                adapter.notifyDataSetChanged();
                dismissLoading();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                dismissLoading();
                ToastUtil.getInstance().showToast(R.string.ERROR_LOADDATA);
            }
        }, ContactGroupDetailBean.class);
    }

    private void setListener() {
        adapter.setOnItemClickListener(new SwipeDeleteAdapter.SwipeItemListener() {
            @Override
            public void onDelete(int pos) {
                // Removes the row from both lists at once, then sends the remaining members by
                // user id (not user name), so the server receives the full membership after the
                // removal.
                users.remove(pos);
                userIds.remove(pos);
                List<String> list = new ArrayList<>();
                for (int i = 0; i < users.size(); i++) {
                    list.add(users.get(i).getUserId());
                }
                saveGroupUsers(list);
            }

            @Override
            public void onClick(int pos) {
                // The position comes from the adapter, which indexes userIds, so it picks the
                // matching entry in users.
                User user = users.get(pos);
                Intent intent = new Intent(getContext(), ContactUserDetailActivity.class);
                intent.putExtra("userId", user.getUserId());
                intent.putExtra("userName", user.getUserName());
                intent.putExtra("department", user.getDepartment());
                intent.putExtra("title", user.getTitle());
                intent.putExtra("tel", user.getTel());
                intent.putExtra("imgpath", user.getImgpath());
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        Intent intent = new Intent(ContactGroupDetailActivity.this,
                ContactSelectActivity.class);
        // Sends the current member ids so the selection screen receives the present membership,
        // with request code 101.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            list.add(users.get(i).getUserId());
        }
        intent.putStringArrayListExtra("ids", list);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ContactSelectActivity answers with result code 101 and the chosen ids
        if (resultCode == 101) {
            // The returned list is saved as the group's entire membership, replacing the current
            // one rather than adding to it.
            ArrayList<String> list = data.getStringArrayListExtra("ids");
            saveGroupUsers(list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_recyclerview);
        // The "id" extra becomes groupId, which both getData and saveGroupUsers send to the
        // server.
        groupId = getIntent().getStringExtra("id");
        groupName = getIntent().getStringExtra("groupName");
        setTitleText(groupName);
        showMenu(R.mipmap.ic_add_white_100dp);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before getData, whose callback calls notifyDataSetChanged, and
        // before setListener, which attaches to it.
        adapter = new SwipeDeleteAdapter(userIds);
        rv.setAdapter(adapter);
        getData();
        setListener();
    }


    public void saveGroupUsers(List<String> userIds) {
        showLoading();
        // Joins the ids with commas, e.g. ["a","b","c"] gives "a,b,c,", and setLength then cuts
        // the last comma. An empty list skips the loop and sends an empty groupUserIds value.
        StringBuffer ids = new StringBuffer("");
        if (userIds.size() > 0) {
            for (int i = 0; i < userIds.size(); i++) {
                ids.append(userIds.get(i) + ",");
            }
            ids.setLength(ids.length() - 1);
        }
        AjaxParams params = new AjaxParams();
        params.put("groupId", groupId);
        params.put("groupUserIds", ids.toString());
        ApiClient apiClient = new ApiClient();
        apiClient.postWithCallback("http://contacts.example:8080/hdsec/app/mobilebook/saveGroupUsers", params,
                new ApiClient.ResultCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // After a successful save, getData refetches the list so the screen shows
                        // the membership held by the server. On error only an alert is shown and
                        // the lists are left as they are.
                        dismissLoading();
                        getData();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        dismissLoading();
                        alert("保存失败");
                    }
                }, BaseResult.class);
    }
}
