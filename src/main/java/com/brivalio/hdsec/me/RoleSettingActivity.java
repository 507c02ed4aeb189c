/*
 * Edits permissions on a two-pane screen: elv on the left lists role categories, and elv2 on the
 * right lists departments with their users. getData loads the ERP admin rows, the departments and
 * their users, and the role categories on an io thread, then fills the lists on the main thread
 * and selects the admin entry. Picking a left entry loads either admin flags (loadAdminFlags) or
 * per-report group and user role values (loadFunctionRoles). Each result is cached in adminFlags
 * or in the chosen role bean's maps. Edits reported by adapter2 are posted to the server and
 * written back to their old value if the request fails. Returning from the user search clears
 * these caches and reloads the current selection.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
import org.apache.commons.lang3.StringUtils;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.JudgeAdminInfo;
import com.brivalio.hdsec.bean.RoleSettingBean;
import com.brivalio.hdsec.bean.RoleSettingBean2;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.me.adapter.RoleSettingAdapter;
import com.brivalio.hdsec.me.adapter.RoleSettingAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleSettingActivity extends BaseActivity {

    /**
     * elv shows the categories, and elv2 shows either the admin flags or the role values of the
     * selected report.
     */
    @BindView(R.id.elv) ExpandableListView elv;
    @BindView(R.id.elv2) ExpandableListView elv2;
    /**
     * Its selection is an int pair {group, child}; group 0 is the admin entry, and group g greater
     * than 0 stands for roles.get(g - 1), so group indices are offset by one from roles.
     */
    private RoleSettingAdapter adapter;
    private RoleSettingAdapter2 adapter2;
    private List<RoleSettingBean.DataBean> roles = new ArrayList<>();   //角色分类列表
    private List<String[]> departments = new ArrayList<>();             //部门列表
    private List<List<User>> userLists = new ArrayList<>();             //部门-人员列表
    private List<List<String>> adminLists = new ArrayList<>();          //erp管理员列表
    private Map<String,String> adminFlags = new HashMap<>();            //管理员标志
    private boolean needRefresh = false;                                //是否需要刷新数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role);
        setTitleText("权限设置");
        showMenuText("查找");
        getData();
        // The adapters are created after getData has started; its results reach the main thread
        // only as posted messages, which run after onCreate returns, so adapter and adapter2 are
        // set by then.
        adapter = new RoleSettingAdapter(roles);
        elv.setAdapter(adapter);
        adapter2 = new RoleSettingAdapter2(departments, userLists, adminLists);
        elv2.setAdapter(adapter2);
        elv.setGroupIndicator(null);
        elv2.setGroupIndicator(null);
        setListener();
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        if(roles == null)
            return;
        // The admin rows are handed to the search screen through DataCache under "erpAdmins";
        // needRefresh makes onResume reload once the user comes back.
        DataCache.getInstance().put("erpAdmins", adminLists);
        Intent intent = new Intent(this, RoleSettingSearchUserActivity.class);
        startActivity(intent);
        needRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(needRefresh){
            // A first element of -1 means nothing has been selected, so there is nothing to
            // reload.
            int[] selection = adapter.getSelection();
            if(selection[0] != -1){
                //清除已有数据，重新加载
                for(int i=0;i<roles.size();i++){
                    for(int j=0;j<roles.get(i).functionRoleList.size();j++){
                        if(roles.get(i).functionRoleList.get(j).groupRoles != null)
                            roles.get(i).functionRoleList.get(j).groupRoles.clear();
                        if(roles.get(i).functionRoleList.get(j).userRoles != null)
                            roles.get(i).functionRoleList.get(j).userRoles.clear();
                    }
                }
                adminFlags.clear();
                // Example: selection {2, 1} reloads loadFunctionRoles(1, 1), the second report of
                // roles[1], because of the one-group offset for the admin entry.
                if(selection[0] == 0)
                    loadAdminFlags();
                else
                    loadFunctionRoles(selection[0] -1, selection[1]);
            }
            needRefresh = false;
        }
    }

    private void getData() {
        showLoading();
        Observable.create((Observable.OnSubscribe<Runnable>) emitter -> {
            // gathered off the main thread into lists of its own; the adapters' lists change on the main
            // thread (onNext), which the list views require
            // adminLists is not cleared here, unlike the other lists, so a second call would
            // append duplicates.
            List<List<String>> admins = new ArrayList<>();
            List<String[]> titles = new ArrayList<>();
            List<List<User>> users = new ArrayList<>();
            //----数据获取-----
            //erp管理员列表
            admins.addAll(new ApiClient().queryRows("loginForGetAdminList",
                    null));
            //部门列表
            titles.addAll(ContactDataManager.getInstance().getTitleStats(false));
            for(int i=0;i<titles.size();i++) {
                List<User> userList = ContactDataManager.getInstance().getUsersByTitle(titles.get(i)[0], false);
                users.add(userList);
            }
            //角色分类列表
            RoleSettingBean result = new ApiClient<RoleSettingBean>().postForm
                    ("http://server.example:8080/hdsec" + "/userrole/getReportRoleList",
                            new AjaxParams("customerId", PrefStore.getInstance().get("key_customerid")),
                            RoleSettingBean.class);
            // Roles count as found only for a non-null response with a non-empty data list.
            boolean found = result != null && result.data != null && result.data.size() > 0;
            // The runnable carries the gathered lists to the main thread, where it swaps them into
            // the lists the adapters hold.
            Runnable fill = () -> {
                roles.clear();
                departments.clear();
                userLists.clear();
                adminLists.addAll(admins);
                departments.addAll(titles);
                userLists.addAll(users);
                if (found) {
                    roles.addAll(result.data);
                }
            };
            // On success the runnable goes through onNext, which also selects the admin entry and
            // loads its flags.
            if (found){
                emitter.onNext(fill);
                emitter.onCompleted();
            }else{
                // With no roles, departments, users and admin rows are still filled in on the main
                // thread; the error then shows the server-error toast and nothing is selected.
                runOnUiThread(fill);
                emitter.onError(new Throwable(""));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Runnable>() {
                    @Override public void onError(Throwable e) {
                        dismissLoading();
                        toast(R.string.server_error);
                    }

                    @Override public void onCompleted() {
                        dismissLoading();
                    }

                    @Override public void onNext(Runnable fill) {
                        fill.run();
                        // The admin entry {0,0} is selected by default after the first load.
                        adapter.setSelection(new int[]{0,0});
                        loadAdminFlags();
                    }
                });
    }

    private void setListener() {
        elv.setOnGroupClickListener((expandableListView, view, i, l) -> {
            // Only group 0, the admin entry, loads data on a group click; returning false lets the
            // list expand or collapse the group as usual.
            if(i == 0){
                adapter.setSelection(new int[]{0,0});
                //显示erp管理员
                elv2.setVisibility(View.VISIBLE);
                loadAdminFlags();
            }
            return false;
        });
        elv.setOnChildClickListener((expandableListView, view, i, i1, l) -> {
            // Child (i, i1) maps to roles.get(i - 1).functionRoleList.get(i1); for example, group
            // 1 child 0 is the first report of roles[0].
            adapter.setSelection(new int[]{i, i1});
            //显示角色设置列表
            elv2.setVisibility(View.VISIBLE);
            loadFunctionRoles(i-1, i1);
            return false;
        });
        adapter2.setmOnRoleChangeListener(new RoleSettingAdapter2.OnRoleChangeListener() {
            @Override public void onRoleChanged(boolean isGroup, String id, String reportId,
                    String oldValue, String newValue) {
                // An unchanged value sends no request.
                if(newValue.equals(oldValue))
                    return;
                showLoading();
                AjaxParams params = new AjaxParams();
                params.put("customerId", PrefStore.getInstance().get("key_customerid"));
                // A group change is keyed by roleId and posted to setusergrouprole, while a user
                // change is keyed by userId and posted to setuserrole.
                if(isGroup)
                    params.put("roleId", id);
                else
                    params.put("userId", id);
                params.put("reportId", reportId);
                params.put("roleValue", newValue);
                String url = "userrole/setuserrole";
                if(isGroup)
                    url = "userrole/setusergrouprole";
                new ApiClient<BaseResult2>().postWithCallback("http://server.example:8080/hdsec/"
                                + url,
                        params, new ApiClient.ResultCallback<BaseResult2>() {
                            @Override public void onSuccess(BaseResult2 result) {
                                dismissLoading();
                            }

                            @Override public void onError(String code, String msg) {
                                //角色修改回退
                                if(isGroup)
                                    roles.get(adapter2.getViewMode()).functionRoleList.get(adapter2.getTotal()).
                                            groupRoles.put(id, oldValue);
                                else
                                    roles.get(adapter2.getViewMode()).functionRoleList.get(adapter2.getTotal()).
                                            userRoles.put(id, oldValue);
                                adapter2.notifyDataSetChanged();
                                dismissLoading();
                                toast("权限设置失败，请重试！");
                            }
                        }, BaseResult2.class);
            }

            @Override public void onUserRoleChanged(String userId, String userName,
                    String isAdmin) {
                // Unlike onRoleChanged, this handler sends the request without comparing against a
                // previous value.
                showLoading();
                AjaxParams params = new AjaxParams();
                params.put("customerId", PrefStore.getInstance().get("key_customerid"));
                params.put("customerName", PrefStore.getInstance().get("key_companyname"));
                params.put("userId", userId);
                params.put("userName", userName);
                params.put("isAdmin", isAdmin);
                String url = "mobileuser/setAdmin";
                new ApiClient<BaseResult2>().postWithCallback("http://server.example:8080/hdsec/"
                                + url,
                        params, new ApiClient.ResultCallback<BaseResult2>() {
                            @Override public void onSuccess(BaseResult2 result) {
                                dismissLoading();
                            }

                            @Override public void onError(String code, String msg) {
                                //管理员修改回退
                                adminFlags.put(userId, "1".equals(isAdmin) ? "0" : "1");
                                adapter2.notifyDataSetChanged();
                                dismissLoading();
                                toast("设置管理员失败，请重试！");
                            }
                        }, BaseResult2.class);
            }
        });
    }

    /**
     * 加载角色设置数据
     */
    private void loadFunctionRoles(int pos, int pos2) {
        // The bean is read once here and shared with the background task and the runnable below.
        RoleSettingBean.FunctionRoleListBean roleConfig = roles.get(pos).functionRoleList.get(pos2);
        // The cache is used only when both maps are non-empty; a report with group roles but no
        // user roles is fetched again on every selection.
        if(roleConfig.groupRoles != null && roleConfig.groupRoles.size() > 0 &&
                roleConfig.userRoles != null && roleConfig.userRoles.size() > 0){
            //显示后台加载好的数据
            adapter2.setRoleData(roles.get(pos).functionRoleList.get(pos2), pos, pos2);
            return;
        }
        showLoading();
        Observable.create((Observable.OnSubscribe<Runnable>) emitter -> {
            AjaxParams params = new AjaxParams();
            params.put("reportId", roleConfig.id);
            params.put("customerId", PrefStore.getInstance().get("key_customerid"));
            // The two blocking posts run one after the other on the io thread with the same
            // reportId and customerId parameters.
            RoleSettingBean2 userGroupResult = new ApiClient<RoleSettingBean2>()
                    .postForm("http://server.example:8080/hdsec" +
                                    "/userrole/findmobileusergrouplist",
                            params, RoleSettingBean2.class);
            RoleSettingBean2 userResult = new ApiClient<RoleSettingBean2>()
                    .postForm("http://server.example:8080/hdsec" +
                                    "/userrole/findmobileuserrolelist",
                            params, RoleSettingBean2.class);
            // the maps read by the adapter are changed on the main thread (onNext)
            Runnable fill = () -> {
            // A null or empty group response leaves groupRoles as it was, which may be null or an
            // emptied map.
            if (userGroupResult != null && userGroupResult.data != null && userGroupResult.data
                    .size() > 0){
                if(roleConfig.groupRoles == null)
                    roleConfig.groupRoles = new HashMap<>();
                else
                    roleConfig.groupRoles.clear();
                for (int j=0;j<userGroupResult.data.size();j++){
                    RoleSettingBean2.DataBean bean = userGroupResult.data.get(j);
                    // Group values are keyed by roleId and user values by userId; a repeated id
                    // keeps the last roleValue in the list.
                    roleConfig.groupRoles.put(bean.roleId,bean.roleValue);
                }
            }
            if (userResult != null && userResult.data != null && userResult.data.size() > 0){
                if(roleConfig.userRoles == null)
                    roleConfig.userRoles = new HashMap<>();
                else
                    roleConfig.userRoles.clear();
                for (int j=0;j<userResult.data.size();j++){
                    RoleSettingBean2.DataBean bean = userResult.data.get(j);
                    roleConfig.userRoles.put(bean.userId,bean.roleValue);
                }
            }
            roles.get(pos).functionRoleList.set(pos2, roleConfig);
            };
            emitter.onNext(fill);
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Runnable>() {
                    @Override public void onError(Throwable e) {
                        dismissLoading();
                        toast(getString(R.string.server_error));
                    }

                    @Override public void onCompleted() {
                        dismissLoading();
                    }

                    @Override public void onNext(Runnable fill) {
                        fill.run();
                        // The report's maps go to the right-hand list with the role and report
                        // indices that rollback later reads back.
                        adapter2.setRoleData(roles.get(pos).functionRoleList.get(pos2), pos, pos2);
                    }
                });
    }

    private void loadAdminFlags() {
        // A non-empty adminFlags map counts as a cache hit and is shown without a request.
        if(adminFlags.size() > 0){
            adapter2.setRoleMap(adminFlags, -1, 0);
            return;
        }
        showLoading();
        // elv2 stays hidden until the flags arrive, and it stays hidden if loading fails.
        elv2.setVisibility(View.GONE);
        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            // With no admin rows there is nothing to send, so this goes straight to the error
            // toast.
            if(CommonUtils.isEmptyNestedList(adminLists)){
                emitter.onError(new Throwable(""));
                return;
            }
            List<Map<String, String>> params = new ArrayList<>();
            // Each admin row's first three columns are trimmed and sent as userId, userName and
            // mobileNo; Gson turns the list into a JSON array of such objects.
            for(int i=0;i<adminLists.size();i++){
                List<String> user = adminLists.get(i);
                Map<String,String> map = new HashMap<>();
                map.put("userId", StringUtils.trim(user.get(0)));
                map.put("userName", StringUtils.trim(user.get(1)));
                map.put("mobileNo", StringUtils.trim(user.get(2)));
                params.add(map);
            }
            String json = new Gson().toJson(params);
            String customerId = PrefStore.getInstance().get("key_customerid");
            // Despite its name, customerId2 holds the stored user id and is sent as userId.
            String customerId2 = PrefStore.getInstance().get("key_userid");
            AjaxParams req = new AjaxParams();
            req.put("customerId", customerId);
            req.put("userId", customerId2);
            req.put("adminUserIdList", json);
            JudgeAdminInfo info = new ApiClient<JudgeAdminInfo>().postForm
                    ("http://server.example:8080/hdsec/" + "/mobileuser/judgeAdmin",
                            req, JudgeAdminInfo.class);
            if (info != null && info.data != null && info.data.adminList != null &&
                    info.data.adminList.size() > 0){
                for(int j=0;j<info.data.adminList.size(); j++){
                    JudgeAdminInfo.DATA2 data2 = info.data.adminList.get(j);
                    // Each returned userId maps to its isAdmin flag; these flags are what the
                    // right-hand list shows and what onUserRoleChanged's rollback overwrites.
                    adminFlags.put(data2.userId,data2.isAdmin);
                }
                emitter.onNext("");
                emitter.onCompleted();
            }else{
                // A missing or empty adminList is treated as a failure, so adminFlags stays empty
                // and the next selection requests it again.
                emitter.onError(new Throwable(""));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override public void onError(Throwable e) {
                        dismissLoading();
                        toast("权限设置失败，请重试！");
                    }

                    @Override public void onCompleted() {
                        dismissLoading();
                    }

                    @Override public void onNext(String s) {
                        elv2.setVisibility(View.VISIBLE);
                        // The flags map is passed with -1 and 0, the same arguments the cache path
                        // above uses.
                        adapter2.setRoleMap(adminFlags, -1, 0);
                    }
                });
    }
}
