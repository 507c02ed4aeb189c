/*
 * Gates the app's menu entries behind server permission checks and opens the matching screen only
 * when access is granted. Most entries run a menu-auth request on an RxJava io thread and deliver
 * the outcome to an Observer on the main thread. That Observer either starts the target Activity
 * or shows a message dialog. Some entries first post a role check and, on success, chain into the
 * matching menu-auth method, so two requests run in order. On a denial, the cfpz, cfsh, dptp, ydsd
 * and spsc paths remove the item from the stored index portal and set its stored permission to
 * "0".
 */
package com.brivalio.hdsec.jetpack.fragment.menuauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.HooksheetStatusBean;
import com.brivalio.hdsec.bean.PrescriptionMenuAuthBean;
import com.brivalio.hdsec.breach.BreachMainActivity;
import com.brivalio.hdsec.checkOrder.CheckOrderActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LoadingDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.jetpack.activity.web.WebActivity;
import com.brivalio.hdsec.orderAuditing.OrderAuditingActivity;
import com.brivalio.hdsec.prescription.PrescriptionListActivity;
import com.brivalio.hdsec.prescription.PrescriptionRecordActivity;
import com.brivalio.hdsec.query.MdseQueryActivity;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PermissionNavigator {

    /**
     * Used to start activities and build dialogs, and cast to Activity in showLoading, hideLoading
     * and showNoPermissionDialog, so it must be an Activity; SpscRoleCallback reads this field and
     * roleType directly from the same package.
     */
    Context context;
    /**
     * Index passed to PrefStore.removeIndexPortal whenever an item is revoked; it is fixed once,
     * in the constructor, from the stored user level.
     */
    int roleType = 0;
    /**
     * Created lazily on the first showLoading and reused afterwards, so all calls to showLoading
     * and hideLoading act on the same dialog instance.
     */
    private LoadingDialog loadingDialog;

    public PermissionNavigator(Context context) {
        this.context = context;
        // Maps the stored user level to roleType: "1" gives 0, "2" gives 1, and anything else,
        // including a null level, gives 2.
        if ("1".equals(PrefStore.getInstance().getUserLevel())) {
            roleType = 0;
        } else if ("2".equals(PrefStore.getInstance().getUserLevel())) {
            roleType = 1;
        } else {
            roleType = 2;
        }
    }

    /**
     * Posts the dialog through runOnUiThread, so it can be called from a network callback thread;
     * SpscRoleCallback calls it when the spsc check fails.
     */
    final void showNoPermissionDialog() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new HdsecDialog(context).showMessageDialog("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员", null);
            }
        });

    }

    /**
     * 打开处方记录
     */
    public void openPrescriptionRecord() {
        // Shown here and hidden in onCompleted or onError; when reached from checkCfpzRole, that
        // method has already hidden its own spinner, so the dialog reappears for this second
        // request.
        showLoading();
        // The blocking request runs inside this subscribe body on Schedulers.io(), and observeOn
        // hands each event back to the main thread before the Observer sees it.
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            Map<String, Object> params = new HashMap<>();
            // Both cfpz and cfsh are requested, but only data.cfpz is read here;
            // openPrescriptionList sends the same list and reads cfsh.
            params.put("menuList", Lists.newArrayList(new String[]{"cfpz", "cfsh"}));
            PrescriptionMenuAuthBean permissionResultBean = (PrescriptionMenuAuthBean) new ApiClient<>().getMapObject("v1/appAuth/checkMenuAuth", params, PrescriptionMenuAuthBean.class);
            // A true result with data.cfpz true emits one item that opens
            // PrescriptionRecordActivity; a true result with cfpz false is treated as a denial.
            if (permissionResultBean.result) {
                if (permissionResultBean.data.cfpz) {
                    subscriber.onNext("");
                } else {
                    // Revokes the entry locally before reporting the denial: cfpz is removed from
                    // the stored index portal for this roleType and its stored permission becomes
                    // "0".
                    PrefStore.getInstance().removeIndexPortal("cfpz", roleType, 1);
                    PrefStore.getInstance().updateUserPermission("cfpz", "0");
                    subscriber.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，请联系企业管理员"));

                }
            } else {
                // A status of 1000 or more is shown as the server's errors text and leaves local
                // permissions alone; a lower status, for example "403" parsed to 403, counts as a
                // denial and revokes cfpz like the branch above.
                if (CommonUtils.parseIntSafe(permissionResultBean.status) >= 1000) {
                    subscriber.onError(new Throwable(permissionResultBean.errors));
                } else {
                    PrefStore.getInstance().removeIndexPortal("cfpz", roleType, 1);
                    PrefStore.getInstance().updateUserPermission("cfpz", "0");
                    subscriber.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，请联系企业管理员"));
                }
            }
            // Once onError has been emitted, RxJava drops this call, so on failure paths onError
            // is what hides the loading dialog.
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    // The message shown is either the fixed no-permission text or the server's
                    // errors field from the status branch.
                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        new HdsecDialog(context).showMessageDialog("温馨提示", (CharSequence) t.getMessage(), null);
                    }

                    // Runs on the main thread because of observeOn; the loading dialog stays up
                    // until onCompleted follows this item.
                    @Override
                    public void onNext(String o) {
                        context.startActivity(new Intent(context, PrescriptionRecordActivity.class));
                    }
                });
    }

    /**
     * 验证 cfsh 权限
     */
    public void checkCfshRole() {
        // First step of the cfsh flow: posts the customer, user and role ids from PrefStore to the
        // role endpoint and, on success, chains into openPrescriptionList for the menu-auth check.
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
        params.put("sourceType", "report");
        params.put("sourceId", "cfsh");
        params.put("code", "cfsh");

        // Any onSuccess counts as granted without reading the BaseResult; only onError revokes
        // cfsh locally and shows the denial dialog.
        new ApiClient<BaseResult>().postWithCallback("http://service.example:8080/hdsec//singleItem/getuserrole", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // Hidden before chaining because openPrescriptionList shows the loading dialog
                // again for its own request.
                hideLoading();
                openPrescriptionList();
            }

            @Override
            public void onError(String errorCode, String errorStr) {
                hideLoading();
                PrefStore.getInstance().removeIndexPortal("cfsh", roleType, 1);
                PrefStore.getInstance().updateUserPermission("cfsh", "0");
                new HdsecDialog(context).showMessageDialog("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员", null);
            }
        }, BaseResult.class);
    }

    /**
     * 打开处方列表
     */
    public void openPrescriptionList() {
        // Follows the same steps as openPrescriptionRecord, but reads data.cfsh and opens
        // PrescriptionListActivity; its denial branches revoke cfsh instead of cfpz.
        showLoading();
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            Map<String, Object> params = new HashMap<>();
            params.put("menuList", Lists.newArrayList(new String[]{"cfpz", "cfsh"}));
            PrescriptionMenuAuthBean permissionResultBean = (PrescriptionMenuAuthBean) new ApiClient<>().getMapObject("v1/appAuth/checkMenuAuth", params, PrescriptionMenuAuthBean.class);
            if (permissionResultBean.result) {
                if (permissionResultBean.data.cfsh) {
                    subscriber.onNext("");
                } else {
                    PrefStore.getInstance().removeIndexPortal("cfsh", roleType, 1);
                    PrefStore.getInstance().updateUserPermission("cfsh", "0");
                    subscriber.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，请联系企业管理员"));

                }
            } else {
                // Same status split: 1000 or more shows the server's errors text, and anything
                // lower revokes cfsh.
                if (CommonUtils.parseIntSafe(permissionResultBean.status) >= 1000) {
                    subscriber.onError(new Throwable(permissionResultBean.errors));
                } else {
                    PrefStore.getInstance().removeIndexPortal("cfsh", roleType, 1);
                    PrefStore.getInstance().updateUserPermission("cfsh", "0");
                    subscriber.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，请联系企业管理员"));
                }
            }
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        new HdsecDialog(context).showMessageDialog("温馨提示", (CharSequence) t.getMessage(), null);
                    }

                    @Override
                    public void onNext(String o) {
                        context.startActivity(new Intent(context, PrescriptionListActivity.class));
                    }
                });
    }

    /**
     * 校验 dptp 菜单权限后打开 BreachMainActivity
     */
    public void openBreachMain() {
        // Same pattern for dptp alone: a grant opens BreachMainActivity, a denial or a status
        // below 1000 revokes dptp locally, and a status of 1000 or more shows the server's errors
        // text.
        showLoading();
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            Map<String, Object> params = new HashMap<>();
            params.put("menuList", Lists.newArrayList(new String[]{"dptp"}));
            PrescriptionMenuAuthBean permissionResultBean = (PrescriptionMenuAuthBean) new ApiClient<>().getMapObject("v1/appAuth/checkMenuAuth", params, PrescriptionMenuAuthBean.class);
            if (permissionResultBean.result) {
                if (permissionResultBean.data.dptp) {
                    subscriber.onNext("");
                } else {
                    PrefStore.getInstance().removeIndexPortal("dptp", roleType, 1);
                    PrefStore.getInstance().updateUserPermission("dptp", "0");
                    subscriber.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，请联系企业管理员！"));

                }
            } else {
                if (CommonUtils.parseIntSafe(permissionResultBean.status) >= 1000) {
                    subscriber.onError(new Throwable(permissionResultBean.errors));
                } else {
                    PrefStore.getInstance().removeIndexPortal("dptp", roleType, 1);
                    PrefStore.getInstance().updateUserPermission("dptp", "0");
                    subscriber.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，请联系企业管理员！"));
                }
            }
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        new HdsecDialog(context).showMessageDialog("温馨提示", (CharSequence) t.getMessage(), null);
                    }

                    @Override
                    public void onNext(String o) {
                        Intent intent = new Intent(context, BreachMainActivity.class);
                        context.startActivity(intent);
                    }
                });
    }

    //校验 sjpd 菜单权限后打开网页
    public void openWebPage() {
        // Connectivity is checked before showLoading, so when offline this shows a toast on the
        // application context and sends no request.
        if(!CommonUtils.isNetworkAvailable(context)){
            Toast.makeText(App.getInstance(),"亲，好像掉线了",Toast.LENGTH_LONG).show();
            return;
        }
        showLoading();
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            Map<String, Object> params = new HashMap<>();
            params.put("menuList", Lists.newArrayList(new String[]{"sjpd"}));
            PrescriptionMenuAuthBean permissionResultBean = (PrescriptionMenuAuthBean) new ApiClient<>().getMapObject("v1/appAuth/checkMenuAuth", params, PrescriptionMenuAuthBean.class);
            // Unlike the other menu-auth paths, a null response is handled here and reported as a
            // denial, and no branch revokes sjpd in PrefStore.
            if (permissionResultBean != null) {
                if (permissionResultBean.result) {
                    // Only a true result with data.sjpd true opens WebActivity, and that intent
                    // carries no extras.
                    if (permissionResultBean.data.sjpd) {
                        subscriber.onNext("");
                    } else {
                        subscriber.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，请联系企业管理员"));
                    }
                } else {
                    if (CommonUtils.parseIntSafe(permissionResultBean.status) >= 1000) {
                        subscriber.onError(new Throwable(permissionResultBean.errors));
                    } else {
                        subscriber.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，请联系企业管理员"));
                    }
                }
            } else {
                subscriber.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，请联系企业管理员"));
            }
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        new HdsecDialog(context).showMessageDialog("温馨提示", (CharSequence) t.getMessage(), null);
                    }

                    @Override
                    public void onNext(String o) {
                        context.startActivity(new Intent(context, WebActivity.class));
                    }
                });

    }

    /**
     * 查询 hooksheet 开通状态
     */
    public void checkHooksheetStatus() {
        // Asks whether hooksheet is open for this customer; only customerId is sent, with no user
        // or role ids.
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));

        new ApiClient<HooksheetStatusBean>().postWithCallback("http://service.example:8080/hdsec/hooksheet/openStatus", params, new ApiClient.ResultCallback<HooksheetStatusBean>() {
            @Override
            public void onSuccess(HooksheetStatusBean result) {
                hideLoading();
                //权限验证
                if (result != null && result.allcount == 1) {
                    context.startActivity(new Intent(context, CheckOrderActivity.class));
                } else {
                    new HdsecDialog(context).showMessageDialog("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员", null);
                }
            }

            @Override
            public void onError(String errorCode, String errorStr) {
                // A failed request is reported with the same no-permission text, not with
                // errorCode or errorStr.
                hideLoading();
                new HdsecDialog(context).showMessageDialog("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员", null);
            }
        }, HooksheetStatusBean.class);
    }

    /**
     * 验证 ydsd 权限
     */
    public void checkYdsdRole() {
        // Same two-step pattern as checkCfshRole, for ydsd: a successful role post chains into
        // openOrderAuditing, and a failed one revokes ydsd and shows the denial dialog.
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
        params.put("sourceType", "report");
        params.put("sourceId", "ydsd");
        params.put("code", "ydsd");

        new ApiClient<BaseResult>().postWithCallback("http://service.example:8080/hdsec//singleItem/getuserrole", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                openOrderAuditing();
            }

            @Override
            public void onError(String errorCode, String errorStr) {
                hideLoading();
                PrefStore.getInstance().removeIndexPortal("ydsd", roleType, 1);
                PrefStore.getInstance().updateUserPermission("ydsd", "0");
                new HdsecDialog(context).showMessageDialog("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员", null);
            }
        }, BaseResult.class);
    }

    /**
     * 打开订单审核
     */
    public void openOrderAuditing() {
        // Menu-auth check for ydsd alone: a grant opens OrderAuditingActivity, and the other
        // branches follow the status rule used by openBreachMain, revoking ydsd on a denial.
        showLoading();
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            Map<String, Object> params = new HashMap<>();
            params.put("menuList", Lists.newArrayList(new String[]{"ydsd"}));
            PrescriptionMenuAuthBean permissionResultBean = (PrescriptionMenuAuthBean) new ApiClient<>().getMapObject("v1/appAuth/checkMenuAuth", params, PrescriptionMenuAuthBean.class);
            if (permissionResultBean.result) {
                if (permissionResultBean.data.ydsd) {
                    subscriber.onNext("");
                } else {
                    PrefStore.getInstance().removeIndexPortal("ydsd", roleType, 1);
                    PrefStore.getInstance().updateUserPermission("ydsd", "0");
                    subscriber.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，请联系企业管理员！"));

                }
            } else {
                if (CommonUtils.parseIntSafe(permissionResultBean.status) >= 1000) {
                    subscriber.onError(new Throwable(permissionResultBean.errors));
                } else {
                    PrefStore.getInstance().removeIndexPortal("ydsd", roleType, 1);
                    PrefStore.getInstance().updateUserPermission("ydsd", "0");
                    subscriber.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，请联系企业管理员！"));
                }
            }
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        new HdsecDialog(context).showMessageDialog("温馨提示", (CharSequence) t.getMessage(), null);
                    }

                    @Override
                    public void onNext(String o) {
                        context.startActivity(new Intent(context, OrderAuditingActivity.class));
                    }
                });
    }

    /**
     * 验证 cfpz 权限
     */
    public void checkCfpzRole() {
        // Role check for cfpz; success hides the spinner and chains into openPrescriptionRecord,
        // which runs the menu-auth check before opening the record screen.
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
        params.put("sourceType", "report");
        params.put("sourceId", "cfpz");
        params.put("code", "cfpz");

        new ApiClient<BaseResult>().postWithCallback("http://service.example:8080/hdsec//singleItem/getuserrole", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                openPrescriptionRecord();
            }

            @Override
            public void onError(String errorCode, String errorStr) {
                hideLoading();
                PrefStore.getInstance().removeIndexPortal("cfpz", roleType, 1);
                PrefStore.getInstance().updateUserPermission("cfpz", "0");
                new HdsecDialog(context).showMessageDialog("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员", null);
            }
        }, BaseResult.class);
    }

    /**
     * 商品查询
     */
    public void openMdseQuery() {
        // Shown before the admin check so that it covers both that check and the role request that
        // may follow it.
        showLoading();
        CommonUtils.checkAdminStatus(new CommonUtils.AdminCheckCallback() {
            @Override
            public void onResult(boolean isAdmin) {
                // Admins skip the role request and go straight to MdseQueryActivity.
                if (isAdmin) {
                    hideLoading();
                    context.startActivity(new Intent(context, MdseQueryActivity.class));
                    return;
                }
                // Non-admins post an spsc role check with sourceType spsc, where the other role
                // checks send report.
                AjaxParams params = new AjaxParams();
                params.put("userId", PrefStore.getInstance().get("key_userid"));
                params.put("customerId", PrefStore.getInstance().get("key_customerid"));
                params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
                params.put("sourceType", "spsc");
                params.put("sourceId", "spsc");
                params.put("code", "spsc");
                // Unlike the other role checks, the reply's result flag is read, in
                // SpscRoleCallback, and not just success versus error.
                new ApiClient<BaseResult>().postWithCallback("http://service.example:8080/hdsec//singleItem/getuserrole", params, new SpscRoleCallback(PermissionNavigator.this), BaseResult.class);
            }
        });

    }

    /**
     * Work is posted with runOnUiThread, so any thread may call this; the dialog is built on first
     * use, and show is skipped while the Activity is finishing.
     */
    public void showLoading() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context);
                }
                if (!((Activity) context).isFinishing()) {
                    loadingDialog.show();
                }
            }
        });

    }

    /**
     * Posted to the UI thread like showLoading; does nothing if no dialog was ever created, and
     * skips dismiss while the Activity is finishing.
     */
    public void hideLoading() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != loadingDialog) {
                    if (!((Activity) context).isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }


}
