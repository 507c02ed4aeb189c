/*
 * Lists the current user's saved contacts. Every resume posts the stored user and customer ids to
 * the favourites endpoint. The returned data is turned into sorted User objects through
 * ContactDataManager and refills the list the adapter shares. Tapping a row opens
 * ContactUserDetailActivity with that user's fields.
 */
package com.brivalio.hdsec.contacts;

import com.brivalio.hdsec.R;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.ContactCollectBean;
import com.brivalio.hdsec.contacts.adapter.UserListAdapter2;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人收藏
 */
public class ContactCollectActivity extends BaseActivity {
    @BindView(R.id.rv)
    RecyclerView rv;

    private UserListAdapter2 adapter;
    /**
     * The adapter is given this same list, so it is refilled in place with clear and addAll rather
     * than replaced.
     */
    private List<User> users = new ArrayList<>();

    private void getData() {
        AjaxParams params = new AjaxParams();
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));

        ApiClient client = new ApiClient();
        client.postWithCallback("http://api-server.example:8080/hdsec//app/mobilebook/listFavoriter", params, new ApiClient.ResultCallback<ContactCollectBean>() {
            @Override
            public void onSuccess(ContactCollectBean result) {
                // When data is null the previous list stays on screen; the loading indicator is
                // dismissed either way.
                if (result.data != null) {
                    users.clear();
                    users.addAll(ContactDataManager.getInstance().getUsersByIdsSorted(result.data));
                    adapter.notifyDataSetChanged();
                }
                dismissLoading();
            }

            @Override
            public void onError(String errorCode, String message) {
                dismissLoading();
                ToastUtil.getInstance().showToast(R.string.load_data_failed);
            }
        }, ContactCollectBean.class);
    }

    private void setListener() {
        adapter.setOnItemClickListener(position -> {
            // The index is into the users list shown by the adapter, and each user field goes as
            // its own string extra.
            User user = users.get(position);
            Intent intent = new Intent(getContext(), ContactUserDetailActivity.class);
            intent.putExtra("userId", user.getUserId());
            intent.putExtra("userName", user.getUserName());
            intent.putExtra("department", user.getDepartment());
            intent.putExtra("title", user.getTitle());
            intent.putExtra("tel", user.getTel());
            intent.putExtra("imgpath", user.getImgpath());

            getContext().startActivity(intent);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_collect);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before setListener runs, since setListener registers on it.
        adapter = new UserListAdapter2(users);
        rv.setAdapter(adapter);

        setTitleText("个人收藏");

        setListener();
        insertLog("通讯录","个人收藏");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate refreshes the favourites each time the screen
        // comes back into view.
        getData();
    }
}
