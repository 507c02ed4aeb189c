/*
 * Shows one user's permission list and lets an operator switch each permission and that user's
 * admin flag. onCreate reads the cached ERP admin rows and the intent extras, starts the
 * background load, then binds the adapter to the shared permissions list and adminFlags map and
 * registers the change callbacks. The load may first ask the server which ERP admins are admins
 * and writes the answers into adminFlags. It then fetches the user's permissions for groupId and
 * copies them into permissions on the main thread. Each change callback posts the new value and,
 * on failure, flips the local value back and refreshes the list.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
import org.apache.commons.lang3.StringUtils;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.JudgeAdminInfo;
import com.brivalio.hdsec.bean.ListPermissionBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.me.adapter.RoleSettingSearchAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class RoleSettingSearchActivity extends BaseActivity {

    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.lv)
    ListView lv;

    private RoleSettingSearchAdapter roleAdapter;
    private String userId, groupId, userName;
    /**
     * Each cached row is read as id at index 0, name at 1 and mobile number at 2.
     */
    private List<List<String>> erpAdmins;
    /**
     * Maps user id to the isAdmin value returned by judgeAdmin. The adapter holds this same map,
     * so writes here show after notifyDataSetChanged.
     */
    private Map<String, String> adminFlags = new HashMap<>();
    /**
     * Shared with the adapter and only changed in place with clear and addAll, so the adapter's
     * reference stays current. It may hold a null first entry.
     */
    private List<ListPermissionBean.PermissionListEntity> permissions = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private Subscription loadSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_setting);

        // Unchecked cast: the cache entry must already hold rows of strings, because the load
        // calls size() on it.
        erpAdmins = (List<List<String>>) DataCache.getInstance().get("erpAdmins");

        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        groupId = getIntent().getStringExtra("groupId");

        setTitleText(userName);
        tvId.setText("工号：" + userId);

        // Starting the load before roleAdapter exists works because onNext is delivered on the
        // main thread and cannot run until onCreate has returned and the adapter is set.
        loadPermissions();

        roleAdapter = new RoleSettingSearchAdapter(permissions, adminFlags, userId);
        lv.setAdapter(roleAdapter);

        setListener();
    }

    private void loadPermissions() {
        showLoading();
        // filled off the main thread and handed to the list's adapter in onNext
        List<ListPermissionBean.PermissionListEntity> loaded = new ArrayList<>();
        // The body runs on an io thread because of subscribeOn, so the blocking postForm calls
        // stay off the UI thread.
        loadSubscription = Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            // With no cached ERP admins, the admin checks are skipped and only the permission
            // request runs.
            if (erpAdmins.size() > 0) {
                if (!PrefStore.getInstance().get("key_userid").equals(userId)) {
                    // an ERP admin other than the current user gets an empty entry ahead of the permissions
                    boolean hasAdmin = false;
                    for (int i = 0; i < erpAdmins.size(); i++) {
                        // Only the cached id is trimmed before comparing, so row ids with
                        // surrounding spaces still match.
                        if (erpAdmins.get(i).get(0).trim().equals(userId)) {
                            hasAdmin = true;
                            break;
                        }
                    }
                    if (hasAdmin) {
                        // The null takes index 0 of permissions, so positions the adapter reports
                        // count it.
                        loaded.add(null);
                    }
                }
                // Admin flags are fetched only while the map is empty, so a later load keeps the
                // earlier flags.
                if (adminFlags == null || adminFlags.size() <= 0) {
                    List<Map<String, String>> lists = new ArrayList<>();
                    for (List<String> erpAdmin : erpAdmins) {
                        Map<String, String> map = new HashMap<>();
                        map.put("userId", StringUtils.trim(erpAdmin.get(0)));
                        map.put("userName", StringUtils.trim(erpAdmin.get(1)));
                        map.put("mobileNo", StringUtils.trim(erpAdmin.get(2)));
                        lists.add(map);
                    }
                    // Serialised as a JSON array of objects with the keys userId, userName and
                    // mobileNo, one per cached row, and sent as adminUserIdList.
                    String admins = new Gson().toJson(lists);
                    String customerId = PrefStore.getInstance().get("key_customerid");
                    String memberId = PrefStore.getInstance().get("key_userid");
                    AjaxParams params = new AjaxParams();
                    params.put("customerId", customerId);// 公司编号
                    params.put("userId", memberId);// 当前用户id
                    params.put("adminUserIdList", admins); // 管理用户id列表
                    JudgeAdminInfo adminInfo = new ApiClient<JudgeAdminInfo>().postForm("http://server.example:8080/hdsec//mobileuser/judgeAdmin", params, JudgeAdminInfo.class);
                    // A missing or empty admin list is reported as an error, and the permission
                    // request is not made.
                    if (adminInfo != null && adminInfo.data != null && adminInfo.data.adminList != null && adminInfo.data.adminList.size() > 0) {
                        for (int i = 0; i < adminInfo.data.adminList.size(); i++) {
                            adminFlags.put(adminInfo.data.adminList.get(i).userId, adminInfo.data.adminList.get(i).isAdmin);
                        }
                    } else {
                        // The return stops the body here, so onNext is not also emitted after
                        // onError.
                        subscriber.onError(new Throwable(""));
                        return;
                    }
                }
            }
            AjaxParams params = new AjaxParams();
            params.put("customerId", PrefStore.getInstance().get("key_customerid"));
            params.put("userId", userId);
            params.put("roleId", groupId);
            ListPermissionBean listPermisionBean = new ApiClient<ListPermissionBean>().postForm("http://server.example:8080/hdsec/singleItem/listPermission", params, ListPermissionBean.class);
            // An empty permission list also goes to onError, so the user sees the network error
            // toast and the list keeps its previous contents.
            if (listPermisionBean != null && listPermisionBean.data != null && listPermisionBean.data.permissionList != null && listPermisionBean.data.permissionList.size() > 0) {
                for (int i = 0; i < listPermisionBean.data.permissionList.size(); i++) {
                    ListPermissionBean.PermissionListEntity permissionListEntity = listPermisionBean.data.permissionList.get(i);
                    // Entries with an empty or null remark are dropped; the rest keep the server's
                    // order after any leading null.
                    if (!CommonUtils.isEmptyOrNull(permissionListEntity.remark)) {
                        loaded.add(permissionListEntity);
                    }
                }
            } else {
                subscriber.onError(new Throwable(""));
                return;
            }

            // The emitted string carries no data; it only signals onNext to publish loaded.
            subscriber.onNext("");
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        toast(R.string.net_error);
                    }

                    @Override
                    public void onNext(String s) {
                        // Replaced in place rather than reassigned, because the adapter keeps a
                        // reference to this list.
                        permissions.clear();
                        permissions.addAll(loaded);
                        roleAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops later onNext or onError calls from touching the adapter and the
        // loading dialog after the activity is gone.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void setListener() {
        roleAdapter.setmOnRoleChangeListener(new RoleSettingSearchAdapter.SearchRoleChangeListener() {
            @Override
            public void onRoleChanged(String reportId, String roleValue, int position) {
                showLoading();
                AjaxParams params = new AjaxParams();
                params.put("customerId", PrefStore.getInstance().get("key_customerid"));
                params.put("userId", userId);
                params.put("reportId", reportId);
                params.put("roleValue", roleValue);
                new ApiClient<BaseResult2>().postWithCallback("http://server.example:8080/hdsec/userrole/setuserrole", params, new ApiClient.ResultCallback<BaseResult2>() {
                    @Override
                    public void onSuccess(BaseResult2 data) {
                        dismissLoading();
                    }

                    @Override
                    public void onError(String code, String message) {
                        // Reverts the entry at position: roleValue "1" gives "0", and "0" gives
                        // "1". position indexes permissions, including any leading null entry.
                        permissions.get(position).roleValue = "1".endsWith(roleValue) ? "0" : "1";
                        roleAdapter.notifyDataSetChanged();
                        dismissLoading();
                        toast("权限设置失败，请重试！");
                    }
                }, BaseResult2.class);
            }

            @Override
            public void onAdminRoleChanged(String isAdmin) {
                showLoading();
                AjaxParams params = new AjaxParams();
                params.put("customerId", PrefStore.getInstance().get("key_customerid"));
                params.put("customerName", PrefStore.getInstance().get("key_companyname"));
                params.put("userId", userId);
                params.put("userName", userName);
                params.put("isAdmin", isAdmin);
                new ApiClient<BaseResult2>().postWithCallback("http://server.example:8080/hdsec/mobileuser/setAdmin", params, new ApiClient.ResultCallback<BaseResult2>() {
                    @Override
                    public void onSuccess(BaseResult2 data) {
                        dismissLoading();
                    }

                    @Override
                    public void onError(String code, String message) {
                        // Reverts the viewed user's flag: isAdmin "1" becomes "0", and any other
                        // value becomes "1".
                        adminFlags.put(userId, ("1".equals(isAdmin)) ? "0" : "1");
                        roleAdapter.notifyDataSetChanged();
                        dismissLoading();
                        toast("设置管理员失败，请重试！");
                    }
                }, BaseResult2.class);
            }
        });
    }
}
