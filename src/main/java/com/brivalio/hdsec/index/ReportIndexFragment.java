/*
 * Shows the report home screen as two grids of entry tiles, top (list type 0) and bottom (list
 * type 1), and turns a tap on a tile into a screen launch, sometimes after a server permission
 * check. Which tiles appear depends on the user level. onCreateView inflates the layout once and
 * calls setupAdapters, which picks the user type, binds both adapters to the shared portal lists
 * and loads icons. onResume calls getData while needsRefresh is set. getData rebuilds the lists
 * from PrefStore and defaults in string resources on an io thread, then refreshPortals filters
 * them by permission on the main thread, saves them and redraws.
 */
package com.brivalio.hdsec.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseFragment;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.HooksheetStatusBean;
import com.brivalio.hdsec.bean.IndexIconBean;
import com.brivalio.hdsec.bean.PortalBean;
import com.brivalio.hdsec.bean.PrescriptionMenuAuthBean;
import com.brivalio.hdsec.bean.TrainNxExistRedMoneyBean;
import com.brivalio.hdsec.breach.BreachMainActivity;
import com.brivalio.hdsec.checkOrder.CheckOrderActivity;
import com.brivalio.hdsec.index.adapter.IndexBossAdapter2;
import com.brivalio.hdsec.inform.InformCenterErpActivity;
import com.brivalio.hdsec.orderAuditing.OrderAuditingActivity;
import com.brivalio.hdsec.prescription.PrescriptionListActivity;
import com.brivalio.hdsec.prescription.PrescriptionRecordActivity;
import com.brivalio.hdsec.sign.SignActivity;
import com.brivalio.hdsec.train.TrainDataActivity;
import com.brivalio.hdsec.train.TrainMainActivity;
import com.brivalio.hdsec.train.TrainMfrsActivity;
import com.brivalio.hdsec.train.TrainYSMianActivity;
import com.brivalio.hdsec.unsalableChallenge.UCMainActivity;
import com.brivalio.hdsec.unsalableChallenge.UCMainActivity2;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import com.google.common.collect.Lists;

import net.tsz.afinal.http.AjaxParams;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The two portal lists are owned here and handed to the adapters by reference, so any change to
 * them must be followed by notifyDataSetChanged on the main thread.
 */
public class ReportIndexFragment extends BaseFragment {
    /**
     * Inflated once and kept, so the fragment keeps its adapters and listeners when the view is
     * recreated.
     */
    private View rootView;
    private GridView topGrid;
    private GridView bottomGrid;
    // 上方入口，列表类型 0
    private List<PortalBean> topPortals = new ArrayList<>();
    // 下方入口，列表类型 1
    private List<PortalBean> bottomPortals = new ArrayList<>();
    /**
     * Set in onAttach and used as the Context for most Intents in handleItemCode and
     * openUcChallenge.
     */
    Activity hostActivity;
    /**
     * 0, 1 or 2, set from the stored user level in setupAdapters. It picks the header text, the
     * default portal resources and the PrefStore slot for the saved lists. It stays 0 until
     * setupAdapters runs.
     */
    int userType = 0;
    /**
     * Created once in setupAdapters and never replaced, so it keeps the userType it had at that
     * time.
     */
    private IndexPresenter reportNavigator;
    /**
     * Shared by reference with both adapters; the icon request refills it in place, so the
     * adapters see new icons after a notifyDataSetChanged.
     */
    private Map<String, String> iconMap = new HashMap<>();

    /**
     * onResume reloads only while this is true and then clears it; setting it to true from outside
     * forces a reload on the next resume.
     */
    public boolean needsRefresh = true;
    /**
     * Set when either saved list was empty and defaults were loaded instead; it tells getData to
     * skip merging new defaults into both lists.
     */
    private boolean usingDefaultPortals = false;

    IndexBossAdapter2 bottomAdapter;
    private IndexBossAdapter2 topAdapter;

    /**
     * Each of the three user types gets the same background colour on head2 and head3; only the
     * rank_name label differs.
     */
    private void initView() {
        TextView textView = rootView.findViewById(R.id.tv_title);
        textView.setText("数据报表");
        if (userType == 0) {
            rootView.findViewById(R.id.head2).setBackgroundColor(0xffe12419);
            rootView.findViewById(R.id.head3).setBackgroundColor(0xffe12419);
            TextView header_name = rootView.findViewById(R.id.rank_name);
            header_name.setText("企业管理");
        } else if (userType == 1) {
            rootView.findViewById(R.id.head2).setBackgroundColor(0xffe12419);
            rootView.findViewById(R.id.head3).setBackgroundColor(0xffe12419);
            TextView header_name = rootView.findViewById(R.id.rank_name);
            header_name.setText("门店管理");
        } else {
            rootView.findViewById(R.id.head2).setBackgroundColor(0xffe12419);
            rootView.findViewById(R.id.head3).setBackgroundColor(0xffe12419);
            TextView header_name = rootView.findViewById(R.id.rank_name);
            header_name.setText("个人管理");
        }
    }

    /**
     * 校验菜单权限后打开处方记录
     */
    private void openPrescriptionRecord() {
        showLoading();
        // getMapObject runs on the io scheduler and the observer runs on the main thread. onNext
        // fires only when the call succeeds and data.cfpz is true; every other outcome goes to
        // onError with a message for the dialog.
        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            Map<String, Object> params = new HashMap<>();
            params.put("menuList", Lists.newArrayList(new String[]{"cfpz", "cfsh"}));
            ApiClient<PrescriptionMenuAuthBean> apiClient = new ApiClient<>();
            PrescriptionMenuAuthBean result = apiClient.getMapObject("v1/appAuth/checkMenuAuth",
                    params, PrescriptionMenuAuthBean.class);
            // When result is false, a status of 1000 or more is treated as a server error and its
            // errors text is shown (for example "1005" shows errors). A lower status counts as a
            // denial, the same as cfpz being false.
            if (result.result) {
                if (result.data.cfpz) {
                    emitter.onNext("");
                } else {
                    // A denial deletes the cfpz tile from the saved bottom list (type 1) and
                    // stores permission "0" for it. The tile stays on screen until the lists are
                    // rebuilt.
                    PrefStore.getInstance().removeIndexPortal("cfpz", userType, 1);
                    PrefStore.getInstance().updateUserPermission("cfpz", "0");
                    emitter.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，" +
                            "请联系企业管理员"));
                }
            } else {
                if (CommonUtils.parseIntSafe(result.status) >= 1000) {
                    emitter.onError(new Throwable(result.errors));
                } else {
                    PrefStore.getInstance().removeIndexPortal("cfpz", userType, 1);
                    PrefStore.getInstance().updateUserPermission("cfpz", "0");
                    emitter.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，" +
                            "请联系企业管理员"));
                }
            }
            // On the success path this reaches the observer's onCompleted, which dismisses the
            // loading indicator that showLoading raised.
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(String s) {
                // The loading indicator is not dismissed here; onCompleted does that after this
                // launch.
                startActivity(new Intent(getActivity(), PrescriptionRecordActivity.class));
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                // The dialog shows the Throwable message: the fixed denial text, or the server's
                // errors string when the status is 1000 or more.
                new HdsecDialog(getContext()).showMessageDialog("温馨提示", (CharSequence) e.getMessage(),
                        (HdsecDialog.ResultListener) null);
            }
        });
    }

    /**
     * 处方列表权限校验
     */
    private void checkPrescriptionListRole() {
        // First of the two checks behind the cfsh tile. It posts the customer, user and role ids
        // with code cfsh. Success only moves on to the menu check in openPrescriptionList, which
        // shows its own loading indicator.
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
        params.put("sourceType", "report");
        params.put("sourceId", "cfsh");
        params.put("code", "cfsh");
        new ApiClient<BaseResult>().postWithCallback("http://main.example:8080/svc//singleItem/getuserrole", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult bean) {
                dismissLoading();
                openPrescriptionList();
            }

            @Override
            public void onError(String errorCode, String msg) {
                dismissLoading();
                // A failed role check revokes cfsh locally in the same way a failed menu check
                // does.
                PrefStore.getInstance().removeIndexPortal("cfsh", userType, 1);
                PrefStore.getInstance().updateUserPermission("cfsh", "0");
                new HdsecDialog(getContext()).showMessageDialog("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员",
                        (HdsecDialog.ResultListener) null);
            }
        }, BaseResult.class);
    }

    /**
     * 校验菜单权限后打开处方列表
     */
    private void openPrescriptionList() {
        showLoading();
        // Same flow as openPrescriptionRecord, but it passes on data.cfsh, revokes cfsh when it is
        // denied, and opens PrescriptionListActivity.
        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            Map<String, Object> params = new HashMap<>();
            params.put("menuList", Lists.newArrayList(new String[]{"cfpz", "cfsh"}));
            ApiClient<PrescriptionMenuAuthBean> apiClient = new ApiClient<>();
            PrescriptionMenuAuthBean result = apiClient.getMapObject("v1/appAuth/checkMenuAuth",
                    params, PrescriptionMenuAuthBean.class);
            if (result.result) {
                if (result.data.cfsh) {
                    emitter.onNext("");
                } else {
                    PrefStore.getInstance().removeIndexPortal("cfsh", userType, 1);
                    PrefStore.getInstance().updateUserPermission("cfsh", "0");
                    emitter.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，" +
                            "请联系企业管理员"));
                }
            } else {
                if (CommonUtils.parseIntSafe(result.status) >= 1000) {
                    emitter.onError(new Throwable(result.errors));
                } else {
                    PrefStore.getInstance().removeIndexPortal("cfsh", userType, 1);
                    PrefStore.getInstance().updateUserPermission("cfsh", "0");
                    emitter.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，" +
                            "请联系企业管理员"));
                }
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(String s) {
                startActivity(new Intent(getActivity(), PrescriptionListActivity.class));
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                new HdsecDialog(getContext()).showMessageDialog("温馨提示", (CharSequence) e.getMessage(),
                        (HdsecDialog.ResultListener) null);
            }
        });
    }

    /**
     * 校验菜单权限后打开 Breach 主页
     */
    private void openBreachMain() {
        // handleItemCode calls this directly, with no role check first. Only dptp is sent in
        // menuList, and only data.dptp decides access.
        showLoading();
        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            Map<String, Object> params = new HashMap<>();
            params.put("menuList", Lists.newArrayList(new String[]{"dptp"}));
            ApiClient<PrescriptionMenuAuthBean> apiClient = new ApiClient<>();
            PrescriptionMenuAuthBean result = apiClient.getMapObject("v1/appAuth/checkMenuAuth",
                    params, PrescriptionMenuAuthBean.class);
            if (result.result) {
                if (result.data.dptp) {
                    emitter.onNext("");
                } else {
                    // Denial removes dptp from the saved bottom list and stores permission "0";
                    // refreshPortals, however, filters dptp by the separate breach permission.
                    PrefStore.getInstance().removeIndexPortal("dptp", userType, 1);
                    PrefStore.getInstance().updateUserPermission("dptp", "0");
                    emitter.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，" +
                            "请联系企业管理员！"));
                }
            } else {
                if (CommonUtils.parseIntSafe(result.status) >= 1000) {
                    emitter.onError(new Throwable(result.errors));
                } else {
                    PrefStore.getInstance().removeIndexPortal("dptp", userType, 1);
                    PrefStore.getInstance().updateUserPermission("dptp", "0");
                    emitter.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，" +
                            "请联系企业管理员！"));
                }
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(String s) {
                Intent intent = new Intent(getActivity(), BreachMainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                new HdsecDialog(getContext()).showMessageDialog("温馨提示", (CharSequence) e.getMessage(),
                        (HdsecDialog.ResultListener) null);
            }
        });
    }

    /**
     * 查询开通状态后打开订单核对
     */
    private void openCheckOrder() {
        // Only customerId is sent. Unlike the other checks, a denial here does not change any
        // stored portal or permission.
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        new ApiClient<HooksheetStatusBean>().postWithCallback("http://main.example:8080/svc/hooksheet/openStatus", params, new ApiClient.ResultCallback<HooksheetStatusBean>() {
            @Override
            public void onSuccess(HooksheetStatusBean orderRulesAllBeanApiResult) {
                dismissLoading();
                // Access needs a non-null result with allcount exactly 1; a count of 0 or 2 shows
                // the same denial as a failed request.
                if (orderRulesAllBeanApiResult != null && orderRulesAllBeanApiResult.allcount == 1) {
                    startActivity(new Intent(getActivity(), CheckOrderActivity.class));
                } else {
                    new HdsecDialog(getContext()).showMessageDialog("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员",
                            (HdsecDialog.ResultListener) null);
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                dismissLoading();
                new HdsecDialog(getContext()).showMessageDialog("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员",
                        (HdsecDialog.ResultListener) null);
            }
        }, HooksheetStatusBean.class);
    }

    /**
     * 审单权限校验
     */
    private void checkOrderAuditRole() {
        // First of the two checks behind the ydsd tile. It has the same shape as
        // checkPrescriptionListRole but with code ydsd, and success leads to openOrderAuditing.
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
        params.put("sourceType", "report");
        params.put("sourceId", "ydsd");
        params.put("code", "ydsd");
        new ApiClient<BaseResult>().postWithCallback("http://main.example:8080/svc//singleItem/getuserrole", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult bean) {
                dismissLoading();
                openOrderAuditing();
            }

            @Override
            public void onError(String errorCode, String msg) {
                dismissLoading();
                PrefStore.getInstance().removeIndexPortal("ydsd", userType, 1);
                PrefStore.getInstance().updateUserPermission("ydsd", "0");
                new HdsecDialog(getContext()).showMessageDialog("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员",
                        (HdsecDialog.ResultListener) null);
            }
        }, BaseResult.class);
    }

    /**
     * 校验菜单权限后打开审单
     */
    private void openOrderAuditing() {
        // Menu check for ydsd; it passes on data.ydsd and opens OrderAuditingActivity, and a
        // denial or low status revokes ydsd locally.
        showLoading();
        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            Map<String, Object> params = new HashMap<>();
            params.put("menuList", Lists.newArrayList(new String[]{"ydsd"}));
            ApiClient<PrescriptionMenuAuthBean> apiClient = new ApiClient<>();
            PrescriptionMenuAuthBean result = apiClient.getMapObject("v1/appAuth/checkMenuAuth",
                    params, PrescriptionMenuAuthBean.class);
            if (result.result) {
                if (result.data.ydsd) {
                    emitter.onNext("");
                } else {
                    PrefStore.getInstance().removeIndexPortal("ydsd", userType, 1);
                    PrefStore.getInstance().updateUserPermission("ydsd", "0");
                    emitter.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，" +
                            "请联系企业管理员！"));
                }
            } else {
                if (CommonUtils.parseIntSafe(result.status) >= 1000) {
                    emitter.onError(new Throwable(result.errors));
                } else {
                    PrefStore.getInstance().removeIndexPortal("ydsd", userType, 1);
                    PrefStore.getInstance().updateUserPermission("ydsd", "0");
                    emitter.onError(new Throwable("抱歉，您的账号没有开通此功能的权限，" +
                            "请联系企业管理员！"));
                }
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(String s) {
                startActivity(new Intent(getActivity(), OrderAuditingActivity.class));
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                new HdsecDialog(getContext()).showMessageDialog("温馨提示", (CharSequence) e.getMessage(),
                        (HdsecDialog.ResultListener) null);
            }
        });
    }

    /**
     * 打开滞销品挑战
     */
    private void openUcChallenge() {
        // Admins skip the server check. In the lambda, this still refers to the fragment, which is
        // why it can be passed to UnsalableNavCallback below.
        CommonUtils.checkAdminStatus(adminChecked -> {
            if (adminChecked) {
                dismissLoading();
                Intent intent = new Intent();
                // Enterprise users (type 0) get UCMainActivity2 with type 1; store and personal
                // users get UCMainActivity with isStore false.
                if (userType == 0) {
                    intent.setClass(hostActivity, UCMainActivity2.class);
                    intent.putExtra("type", 1);
                } else {
                    intent.setClass(hostActivity, UCMainActivity.class);
                    intent.putExtra("isStore", false);
                }
                startActivity(intent);
            } else {
                // Non-admins raise the loading indicator and ask for report role 32;
                // UnsalableNavCallback handles the reply.
                showLoading();
                AjaxParams _params = new AjaxParams();
                _params.put("customerId", PrefStore.getInstance().get("key_customerid"));
                _params.put("userId", PrefStore.getInstance().get("key_userid"));
                _params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
                _params.put("reportId", "32");
                new ApiClient<BaseResult>().postWithCallback("http://main.example:8080/svc//userrole/getuserreportrole", _params, new UnsalableNavCallback(this), BaseResult.class);
            }
        });
    }

    /**
     * 按权限过滤入口，保存并刷新列表
     */
    private void refreshPortals() {
        // Called on the main thread from getData's onNext, after the lists are rebuilt. Either
        // branch saves both lists back to PrefStore, so the filtering also shrinks the saved
        // lists, then notifies the adapters and dismisses loading.
        CommonUtils.checkAdminStatus(isAdmin -> {
            if (isAdmin) {
                // no filtering needed
                PrefStore.getInstance().saveIndexList(topPortals, userType, 0);
                PrefStore.getInstance().saveIndexList(bottomPortals, userType, 1);
                topAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
                LogUtil.logInfo(ReportIndexFragment.class, "dismissLoading:");
                dismissLoading();
            } else {
                // Iterator.remove deletes tiles in place during the walk; calling remove on the
                // list inside the loop would throw ConcurrentModificationException.
                for (Iterator<PortalBean> it = topPortals.iterator(); it.hasNext(); ) {
                    String code = it.next().code;
                    if (PrefStore.getInstance().hasPermission(code)) {
                        continue;
                    }
                    it.remove();
                }
                for (Iterator<PortalBean> it = bottomPortals.iterator(); it.hasNext(); ) {
                    String code = it.next().code;
                    // dptp is kept only when getBreachUserPermission returns "1"; hasPermission is
                    // not checked for it. Example: bottom [dptp, xssb] with breach permission "0"
                    // and xssb allowed becomes [xssb].
                    if ("dptp".equals(code)) {
                        if (!"1".equals(PrefStore.getInstance().getBreachUserPermission())) {
                            it.remove();
                        }
                        continue;
                    }
                    if (!PrefStore.getInstance().hasPermission(code)) {
                        it.remove();
                    }
                }
                PrefStore.getInstance().saveIndexList(topPortals, userType, 0);
                PrefStore.getInstance().saveIndexList(bottomPortals, userType, 1);
                topAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
                LogUtil.logInfo(ReportIndexFragment.class, "dismissLoading:");
                dismissLoading();
            }
        });
    }

    /**
     * Builds both portal lists on an io thread, then hands off to refreshPortals. The training
     * badge requests below go out at once and do not wait for the lists.
     */
    public void getData() {
        showLoading();
        Observable.create((Observable.OnSubscribe<Object>) emitter -> {
            usingDefaultPortals = false;
            Gson gson = new Gson();
            // These are the adapters' own lists, and they are cleared off the main thread before
            // being refilled.
            topPortals.clear();
            bottomPortals.clear();
            List<PortalBean> savedTop = PrefStore.getInstance().getIndexList(userType, 0);
            List<PortalBean> savedBottom = PrefStore.getInstance().getIndexList(userType, 1);
            List<PortalBean> defaultTop;
            if (userType == 0) {
                // Each user type has its own pair of default JSON resources. The PortalListType
                // classes supply the generic list Type that Gson needs to build a List of
                // PortalBean.
                defaultTop = gson.fromJson(getString(R.string.default_boss_portals), new PortalListTypeA(this).getType());
            } else if (userType == 1) {
                defaultTop = gson.fromJson(getString(R.string.default_shop_portals), new PortalListTypeD(this).getType());
            } else {
                defaultTop = gson.fromJson(getString(R.string.default_emp_portals), new PortalListTypeE(this).getType());
            }
            List<PortalBean> defaultBottom;
            if (userType == 0) {
                defaultBottom = gson.fromJson(getString(R.string.default_boss_portals2), new PortalListTypeF(this).getType());
            } else if (userType == 1) {
                defaultBottom = gson.fromJson(getString(R.string.default_shop_portals2), new PortalListTypeG(this).getType());
            } else {
                defaultBottom = gson.fromJson(getString(R.string.default_emp_portals2), new PortalListTypeH(this).getType());
            }

            // A null saved list leaves the matching list empty and does not set
            // usingDefaultPortals. An empty saved list is replaced by the defaults, which are
            // saved at once.
            if (savedTop != null) {
                if (savedTop.size() <= 0) {
                    usingDefaultPortals = true;
                    topPortals.addAll(defaultTop);
                    PrefStore.getInstance().saveIndexList(topPortals, userType, 0);
                } else {
                    topPortals.addAll(savedTop);
                }
            }
            if (savedBottom != null) {
                if (savedBottom.size() <= 0) {
                    usingDefaultPortals = true;
                    bottomPortals.addAll(defaultBottom);
                    PrefStore.getInstance().saveIndexList(bottomPortals, userType, 1);
                } else {
                    bottomPortals.addAll(savedBottom);
                }
            }
            List<PortalBean> topDiff = new ArrayList<>();
            List<PortalBean> bottomDiff = new ArrayList<>();
            // If either list fell back to defaults, merging is skipped for both, so the other list
            // is used exactly as saved.
            if (usingDefaultPortals) {
                emitter.onNext("");
                emitter.onCompleted();
            } else {
                // Collects each default whose code matches no current tile; flag stays true only
                // when no code matched. Example: saved top [A,B] with defaults [A,B,C] gives
                // topDiff [C].
                for (int j = 0; j < defaultTop.size(); j++) {
                    boolean flag = true;
                    for (int k = 0; k < topPortals.size(); k++) {
                        if (defaultTop.get(j).code.equals(topPortals.get(k).code)) {
                            flag = false;
                        }
                    }
                    if (flag) {
                        topDiff.add(defaultTop.get(j));
                    }
                }

                for (int j = 0; j < defaultBottom.size(); j++) {
                    boolean flag = true;
                    for (int k = 0; k < bottomPortals.size(); k++) {
                        if (defaultBottom.get(j).code.equals(bottomPortals.get(k).code)) {
                            flag = false;
                        }
                    }
                    if (flag) {
                        bottomDiff.add(defaultBottom.get(j));
                    }
                }

                // Missing defaults are appended at the end, except those for which isUserDeleted
                // reports true, so tiles the user removed stay out. The merged lists are not saved
                // here; refreshPortals saves them after filtering.
                for (int k = 0; k < topDiff.size(); k++) {
                    PortalBean bean = topDiff.get(k);
                    if (!PrefStore.getInstance().isUserDeleted(bean.code)) {
                        topPortals.add(bean);
                    }
                }

                for (int k = 0; k < bottomDiff.size(); k++) {
                    PortalBean bean = bottomDiff.get(k);
                    if (!PrefStore.getInstance().isUserDeleted(bean.code)) {
                        bottomPortals.add(bean);
                    }
                }
                emitter.onNext("");
                emitter.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            // The loading indicator stays up until refreshPortals finishes; onCompleted does
            // nothing.
            @Override
            public void onNext(Object o) {
                refreshPortals();
            }

            // A failure while reading or parsing only shows a toast and clears the loading
            // indicator. The lists may be left cleared or half built.
            @Override
            public void onError(Throwable throwable) {
                ToastUtil.getInstance().showToast(getContext(), throwable.getMessage());
                dismissLoading();
            }

            @Override
            public void onCompleted() {
            }
        });

        // 培训标志
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        new ApiClient<BaseResult>().postWithCallback("http://train.example:8080/train/trainInterface/getRedStatus", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // The cjpx flag is true only when data equals the string "true"; any other value
                // or a failed request turns it off.
                if ("true".equals(result.data)) {
                    bottomAdapter.setShowCjpxFlag(true);
                } else {
                    bottomAdapter.setShowCjpxFlag(false);
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                bottomAdapter.setShowCjpxFlag(false);
            }
        }, BaseResult.class);

        AjaxParams params2 = new AjaxParams();
        params2.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params2.put("userId", PrefStore.getInstance().get("key_userid"));
        new ApiClient<TrainNxExistRedMoneyBean>().postWithCallback("http://main.example:8080/svc/api/training/existRedMoney", params2, new ApiClient.ResultCallback<TrainNxExistRedMoneyBean>() {
            @Override
            public void onSuccess(TrainNxExistRedMoneyBean bean) {
                // The qynx flag turns on when either paper or material is true in the reply, and
                // off when the request fails.
                if (bean.data.paper || bean.data.material) {
                    bottomAdapter.setShowQynxFlag(true);
                } else {
                    bottomAdapter.setShowQynxFlag(false);
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                bottomAdapter.setShowQynxFlag(false);
            }
        }, TrainNxExistRedMoneyBean.class);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adapters are set up only on the first inflation, so they and their listeners survive
        // later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_report_index, container, false);
            setupAdapters();
        }
        // A kept view can still be attached to its old container, and returning it unchanged would
        // fail when the new parent adds it; detaching first prevents this.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared even when no load ran, so only the first resume, or one after an
        // outside reset, reloads.
        if (needsRefresh) {
            getData();
        }
        needsRefresh = false;
    }

    private void bindGrids() {
        topGrid = rootView.findViewById(R.id.topGrid);
        bottomGrid = rootView.findViewById(R.id.bottomGrid);
    }

    /**
     * Must run before initView and before IndexPresenter is created, since both read userType.
     * Level "1" gives 0, "2" gives 1, and any other value, including null, gives 2.
     */
    private void setupAdapters() {
        if ("1".equals(PrefStore.getInstance().getUserLevel())) {
            userType = 0;
        } else if ("2".equals(PrefStore.getInstance().getUserLevel())) {
            userType = 1;
        } else {
            userType = 2;
        }

        bindGrids();

        if (reportNavigator == null) {
            reportNavigator = new IndexPresenter(this, rootView, userType);
        }

        // Records in PrefStore that the report index page is current.
        PrefStore.getInstance().putValue("current_page", "report_index");
        initView();
        topAdapter = new IndexBossAdapter2(topPortals, userType, iconMap);
        bottomAdapter = new IndexBossAdapter2(bottomPortals, userType, iconMap);
        topGrid.setAdapter(topAdapter);
        bottomGrid.setAdapter(bottomAdapter);
        topAdapter.setItemListener(new IndexBossAdapter2.OnItemActionListener() {
            @Override
            public void onItemClick(String code) {
                handleItemCode(code);
            }

            @Override
            public void onItemDelete(String code, int position) {
                // Removes by adapter position from the backing list, then tells PrefStore to hide
                // the code in slot 0. That record is what isUserDeleted consults when getData
                // merges defaults back in.
                topPortals.remove(position);
                PrefStore.getInstance().hideIndexPortal(code, userType, 0);
                topAdapter.notifyDataSetChanged();
            }
        });
        bottomAdapter.setItemListener(new IndexBossAdapter2.OnItemActionListener() {
            @Override
            public void onItemClick(String code) {
                handleItemCode(code);
            }

            @Override
            public void onItemDelete(String code, int position) {
                bottomPortals.remove(position);
                PrefStore.getInstance().hideIndexPortal(code, userType, 1);
                bottomAdapter.notifyDataSetChanged();
            }
        });
        AjaxParams params = new AjaxParams();
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("iconType", "0");
        // The icon reply replaces the whole map in place and redraws both grids; a failed request
        // leaves the old icons untouched.
        new ApiClient<IndexIconBean>().postWithCallback("http://main.example:8080/svc/api/listAppIcons", params, new ApiClient.ResultCallback<IndexIconBean>() {
            @Override
            public void onSuccess(IndexIconBean bean) {
                iconMap.clear();
                iconMap.putAll(bean.data);
                topAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorCode, String msg) {
            }
        }, IndexIconBean.class);
    }

    /**
     * 处方记录权限校验
     */
    private void checkPrescriptionRecordRole() {
        // First of the two checks behind the cfpz tile: a role check with code cfpz, then the menu
        // check in openPrescriptionRecord on success.
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
        params.put("sourceType", "report");
        params.put("sourceId", "cfpz");
        params.put("code", "cfpz");
        new ApiClient<BaseResult>().postWithCallback("http://main.example:8080/svc//singleItem/getuserrole", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult bean) {
                dismissLoading();
                openPrescriptionRecord();
            }

            @Override
            public void onError(String errorCode, String msg) {
                dismissLoading();
                PrefStore.getInstance().removeIndexPortal("cfpz", userType, 1);
                PrefStore.getInstance().updateUserPermission("cfpz", "0");
                new HdsecDialog(getContext()).showMessageDialog("温馨提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员",
                        (HdsecDialog.ResultListener) null);
            }
        }, BaseResult.class);
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRetry() {
        topAdapter.notifyDataSetChanged();
        bottomAdapter.notifyDataSetChanged();
    }

    /**
     * Routes a tile code to its screen. Codes that are not listed do nothing. Some cases open a
     * screen directly, some go through reportNavigator, and cfpz, cfsh, ydsd, ydgd, dptp and zxptz
     * go through a permission check first.
     */
    private void handleItemCode(String code) {
        Intent intent = new Intent();
        switch (code) {
            case "mfbb":
                reportNavigator.openCustomReport();
                break;
            case "gryj":
                reportNavigator.openMyResults();
                break;
            case "qytz":
                reportNavigator.openInformCenter();
                break;
            case "txl":
                reportNavigator.openContacts();
                break;
            case "nbyj":
                reportNavigator.openOrderOrMail();
                break;
            case "spsc":
                reportNavigator.openMdseQuery();
                break;
            case "cfpz":
                checkPrescriptionRecordRole();
                break;
            case "cfsh":
                checkPrescriptionListRole();
                break;
            case "ydsd":
                checkOrderAuditRole();
                break;
            // rcqd and kqgl share one case and open the same SignActivity.
            case "rcqd":
            case "kqgl":
                intent.setClass(hostActivity, SignActivity.class);
                startActivity(intent);
                break;
            case "xssb":
                // Each report tile passes a page file, a numeric id string, the page file again
                // and its own code; for example xssb gives reportDetailSales1.html with id 8.
                reportNavigator.openReportPage("reportDetailSales1.html", "8", "reportDetailSales1.html", "xssb");
                break;
            case "xssbmdxq":
                reportNavigator.openReportPage("reportDetailSales2.html", "9", "reportDetailSales2.html", "xssbmdxq");
                break;
            case "qysb":
                reportNavigator.openReportPage("reportDetailSales1_section.html", "176", "reportDetailSales1_section.html", "qysb");
                break;
            case "qysbmdxq":
                reportNavigator.openReportPage("reportDetailSales2_section.html", "177", "reportDetailSales2_section.html", "qysbmdxq");
                break;
            case "dzsb":
                reportNavigator.openReportPage("reportDetailSales4.html", "31", "reportDetailSales4.html", "dzsb");
                break;
            case "mdzhpm":
                reportNavigator.openReportPage("reportDetailSales3.html", "30", "reportDetailSales3.html", "mdzhpm");
                break;
            case "zxptz":
                openUcChallenge();
                break;
            case "hdxt":
                showToast("员工培训", "云帆学堂");
                intent.setClass(hostActivity, TrainDataActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case "zyys":
                showToast("员工培训", "执业药师");
                intent.setClass(hostActivity, TrainYSMianActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case "zxpx":
                showToast("应用", "员工培训");
                intent.setClass(hostActivity, TrainMainActivity.class);
                intent.putExtra("title", "店长");
                startActivity(intent);
                break;
            // Clears the stored new flag for cjpx before opening; the badge shown by the adapter
            // comes from the getRedStatus reply in getData.
            case "cjpx": // 厂家培训
                PrefStore.getInstance().setNewFlag("cjpx", false);
                intent.setClass(hostActivity, TrainMfrsActivity.class);
                startActivity(intent);
                break;
            case "qynx": // 企业内训
                PrefStore.getInstance().setNewFlag("qynx", false);
                showToast("员工培训", "企业内训");
                intent.setClass(hostActivity, TrainYSMianActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            // Uses getActivity() as the Context where the other direct launches use hostActivity.
            case "xxzx":
                intent.setClass(getActivity(), InformCenterErpActivity.class);
                startActivity(intent);
                break;
            case "ydgd":
                openCheckOrder();
                break;
            case "dptp":
                openBreachMain();
                break;
            default:
                break;
        }
    }

}
