package com.brivalio.hdsec.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.CommonEntity2;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Store-group management, opened from the switch-store screen's "管理分组": lists the user's
 * groups (message/listBusiGroup) with their store counts. A tap opens GroupActivity to edit or
 * delete that group (typeAction 1), the bottom button creates a new one; the list reloads on
 * return.
 */
public class ManagerGroupActivity extends BaseActivity {

    private final List<Map<String, String>> groups = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_group);
        setTitleText("管理分组");
        ListView lv = findViewById(R.id.lv_group);
        adapter = new SimpleAdapter(this, groups, R.layout.item_manager_group, new String[]{"groupName", "countText"},
                new int[]{R.id.tv_group_name, R.id.tv_group_count});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, GroupActivity.class);
            intent.putExtra("typeAction", 1);
            intent.putExtra("groupId", groups.get(position).get("id"));
            intent.putExtra("groupName", groups.get(position).get("groupName"));
            startActivity(intent);
        });
        findViewById(R.id.tv_new_group).setOnClickListener(v -> {
            Intent intent = new Intent(this, GroupActivity.class);
            intent.putExtra("backFlag", 1);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadGroups();
    }

    private void loadGroups() {
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        showLoading();
        new ApiClient<CommonEntity2>().postWithCallback("http://api.example:8080/hdsec//message/listBusiGroup", params, new ApiClient.ResultCallback<CommonEntity2>() {
            @Override
            public void onSuccess(CommonEntity2 result) {
                dismissLoading();
                groups.clear();
                if (result != null && result.getData() != null) {
                    for (Object o : result.getData()) {
                        Map<String, String> item = new HashMap<>();
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                            item.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                        }
                        item.put("countText", item.get("busiCount") + "家门店");
                        groups.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
                findViewById(R.id.tv_no_group).setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                dismissLoading();
                findViewById(R.id.tv_no_group).setVisibility(View.VISIBLE);
            }
        }, CommonEntity2.class);
    }
}
