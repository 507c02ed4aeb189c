/*
 * Builds a role-specific home screen with two grids of feature tiles. setupViews works out the
 * role from the stored user level and wires both adapters; it also requests the app icons.
 * loadData then builds the tile lists off the main thread from the local cache and the role's
 * default JSON, and refreshAfterCheck filters them by permission on the main thread and writes
 * them back to the cache. Tapping a tile passes its code to dispatchAction, which opens the
 * matching page. Deleting a tile removes it from its list and records the removal through
 * PrefStore.
 */
package com.brivalio.hdsec.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.jetpack.fragment.menuauth.PermissionNavigator;
import com.brivalio.hdsec.base.BaseFragment;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.IndexIconBean;
import com.brivalio.hdsec.bean.PortalBean;
import com.brivalio.hdsec.bean.TrainNxExistRedMoneyBean;
import com.brivalio.hdsec.index.adapter.IndexBossAdapter2;
import com.brivalio.hdsec.sign.SignActivity;
import com.brivalio.hdsec.train.TrainDataActivity;
import com.brivalio.hdsec.train.TrainMainActivity;
import com.brivalio.hdsec.train.TrainMfrsActivity;
import com.brivalio.hdsec.train.TrainYSMianActivity;
import com.brivalio.hdsec.unsalableChallenge.UCMainActivity;
import com.brivalio.hdsec.unsalableChallenge.UCMainActivity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * Boss、店长和营业员角色的首页
 */
public class BossIndexFragment extends BaseFragment {

    /**
     * Displayed tile lists for the upper and lower grids. onNext clears and refills these same
     * objects instead of reassigning them, because they are the instances handed to the adapters
     * at construction.
     */
    private List<PortalBean> bossItems = new ArrayList<>();
    private List<PortalBean> storeItems = new ArrayList<>();

    private IndexBossAdapter2 bossAdapter;
    private IndexBossAdapter2 storeAdapter;

    /**
     * Chosen once in setupViews. It selects the default tile JSON, the PrefStore cache keys, the
     * grid labels and which unsalable-challenge activity opens.
     */
    private int userType = 0;// 0:boss; 1:storemanager; 2:salesclerk
    private IndexPresenter navigator;

    private Activity activity;
    private View rootView;
    private GridView gridViewOne;
    private GridView gridViewTwo;
    /**
     * Shared by both adapters and refilled in place when the icon request succeeds. It stays empty
     * if that request fails.
     */
    private Map<String, String> iconMap = new HashMap<>();// 应用图标集合

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is inflated and wired only once. Later calls reuse it, so setupViews and
        // its network request run only for the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_report_index, container, false);
            setupViews();
        }
        // A reused view may still be attached to the previous container. Android rejects adding a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void setupViews() {
        // Level "1" maps to 0 and "2" maps to 1. Any other value, including null, falls through to
        // 2.
        if ("1".equals(PrefStore.getInstance().getUserLevel()))  //boss
            userType = 0;
        else if ("2".equals(PrefStore.getInstance().getUserLevel()))  //店长
            userType = 1;
        else   //营业员
            userType = 2;
        // The grids must be found before the adapters are set on them below.
        bindGridViews();
        // The presenter receives rootView and userType and handles most report and navigation
        // targets in dispatchAction.
        if (navigator == null)//页面初始化导航页面
            navigator = new IndexPresenter(this, rootView, userType);
        PrefStore.getInstance().putValue("current_page", "report_index");
        updateTabLabels();
        // Both adapters see the same iconMap, so one icon response updates both grids.
        bossAdapter = new IndexBossAdapter2(bossItems, userType, iconMap);
        storeAdapter = new IndexBossAdapter2(storeItems, userType, iconMap);
        gridViewOne.setAdapter(bossAdapter);
        gridViewTwo.setAdapter(storeAdapter);
        // Both grids route clicks to dispatchAction. Deletion removes the tile by its adapter
        // position and records it with hideIndexPortal, using section 0 for the upper grid and 1
        // for the lower one.
        bossAdapter.setItemListener(new IndexBossAdapter2.OnItemActionListener() {
            @Override
            public void onItemClick(String code) {
                dispatchAction(code);
            }

            @Override
            public void onItemDelete(String code, int postion) {
                // 删除功能块
                bossItems.remove(postion);
                PrefStore.getInstance().hideIndexPortal(code, userType, 0);
                bossAdapter.notifyDataSetChanged();
            }
        });
        storeAdapter.setItemListener(new IndexBossAdapter2.OnItemActionListener() {
            @Override
            public void onItemClick(String code) {
                dispatchAction(code);
            }

            @Override
            public void onItemDelete(String code, int postion) {
                storeItems.remove(postion);
                PrefStore.getInstance().hideIndexPortal(code, userType, 1);
                storeAdapter.notifyDataSetChanged();
            }
        });
        // 获取应用图标
        AjaxParams params = new AjaxParams();
        // The icon request sends iconType "0". On success it replaces iconMap and redraws both
        // grids. Errors are ignored, and the tiles keep whatever icons the map already held.
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("iconType", "0");
        new ApiClient<IndexIconBean>().postWithCallback("http://app-server.example:8080/hdsec/api/listAppIcons", params, new ApiClient.ResultCallback<IndexIconBean>() {

            @Override
            public void onSuccess(IndexIconBean result) {
                iconMap.clear();
                iconMap.putAll(result.data);
                bossAdapter.notifyDataSetChanged();
                storeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String code, String message) {

            }

        }, IndexIconBean.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tile data loads only on the first resume. Setting firstResume back to true makes the
        // next onResume call loadData again.
        if (firstResume) loadData();
        firstResume = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building intents and for PermissionNavigator in dispatchAction.
        this.activity = activity;
    }

    public boolean firstResume = true;

    /**
     * Set in the background when either cached list is empty. A true value skips the merge of new
     * defaults for both lists, not just the empty one.
     */
    private boolean listEmpty = false;

    /**
     * Working lists filled on the io thread. onNext copies them into the displayed lists on the
     * main thread.
     */
    private List<PortalBean> loadedBossItems = new ArrayList<>();
    private List<PortalBean> loadedStoreItems = new ArrayList<>();

    // 初始化功能块数据
    public void loadData() {
        // The loading indicator is dismissed either in refreshAfterCheck or in the subscriber's
        // onError.
        showLoading();
        // This body runs on an io thread because of subscribeOn below. It touches only local
        // lists, the loaded* fields, listEmpty and PrefStore, never the adapters.
        Observable.create((Observable.OnSubscribe<String>) e -> {
            listEmpty = false;
            Gson gson = new Gson();
            List<PortalBean> bossItems = new ArrayList<>();
            List<PortalBean> storeItems = new ArrayList<>();
            // The fields point at the new lists before they are filled, so onNext reads whatever
            // this run produced.
            loadedBossItems = bossItems;
            loadedStoreItems = storeItems;
            List<PortalBean> localBossItems = PrefStore.getInstance().getIndexList(userType, 0); // 获取本地缓存的bossItems
            List<PortalBean> localStoreItems = PrefStore.getInstance().getIndexList(userType, 1); // 获取本地缓存的storeItems

            // 默认构造bossItems和storeItems
            List<PortalBean> defaultBossItems;
            List<PortalBean> defaultStoreItems;
            // Each role has its own pair of default JSON string resources, one for each grid,
            // parsed into PortalBean lists.
            if (userType == 0) {
                defaultBossItems = gson.fromJson(getString(R.string.default_boss_portals),
                        new TypeToken<List<PortalBean>>() {
                        }.getType());
                defaultStoreItems = gson.fromJson(getString(R.string.default_boss_portals2),
                        new TypeToken<List<PortalBean>>() {
                        }.getType());
            } else if (userType == 1) {
                defaultBossItems = gson.fromJson(getString(R.string.default_shop_portals),
                        new TypeToken<List<PortalBean>>() {
                        }.getType());
                defaultStoreItems = gson.fromJson(getString(R.string.default_shop_portals2),
                        new TypeToken<List<PortalBean>>() {
                        }.getType());
            } else {
                defaultBossItems = gson.fromJson(getString(R.string.default_emp_portals),
                        new TypeToken<List<PortalBean>>() {
                        }.getType());
                defaultStoreItems = gson.fromJson(getString(R.string.default_emp_portals2),
                        new TypeToken<List<PortalBean>>() {
                        }.getType());
            }

            // 本地缓存为空时使用默认的bossItems和storeItems，否则把默认中新增的模块补充进来(已被用户删除的模块除外)
            if (localBossItems != null) {
                // A null cache leaves the list empty and adds no defaults. An empty cache, meaning
                // first use or every tile deleted, is replaced by the defaults, which are saved at
                // once.
                if (localBossItems.size() <= 0) {  //初始化或删除了所有条目
                    listEmpty = true;
                    bossItems.addAll(defaultBossItems);
                    PrefStore.getInstance().saveIndexList(bossItems, userType, 0);   //刷新缓存的bossitems
                } else {
                    bossItems.addAll(localBossItems);
                }
            }
            if (localStoreItems != null) {
                if (localStoreItems.size() <= 0) {
                    listEmpty = true;
                    storeItems.addAll(defaultStoreItems);
                    PrefStore.getInstance().saveIndexList(storeItems, userType, 1);  //刷新缓存的storeitems
                } else {
                    storeItems.addAll(localStoreItems);
                }
            }
            // Defaults whose code matches no tile already in the list are collected here. Example:
            // defaults [a,b,c] and cache [a,c] collect [b], and b is appended at the end, giving
            // [a,c,b].
            List<PortalBean> notBossItems = new ArrayList<>();  // 本地缓存bossitems中没有的
            List<PortalBean> notStoreItems = new ArrayList<>(); // 本地缓存storeitems中没有的
            if (listEmpty) { //本地缓存为空
                // With listEmpty set, the lists are emitted as they stand without merging.
                e.onNext("");
                e.onCompleted();
            } else {
                // 默认与自己的bossItems和storeItems集合比较，是否存在
                for (int i = 0; i < defaultBossItems.size(); i++) {
                    // isSame stays true only if no cached tile has this default's code.
                    boolean isSame = true;
                    for (int j = 0; j < bossItems.size(); j++) {
                        if (defaultBossItems.get(i).code.equals(bossItems.get(j).code)) {
                            isSame = false;
                        }
                    }
                    if (isSame) {
                        notBossItems.add(defaultBossItems.get(i));
                    }
                }
                for (int i = 0; i < defaultStoreItems.size(); i++) {
                    boolean isSame = true;
                    for (int j = 0; j < storeItems.size(); j++) {
                        if (defaultStoreItems.get(i).code.equals(storeItems.get(j).code)) {
                            isSame = false;
                        }
                    }
                    if (isSame) {
                        notStoreItems.add(defaultStoreItems.get(i));
                    }
                }
                // 添加没有的数据，这里增加的条件是，是否从选择列表中删除
                for (int i = 0; i < notBossItems.size(); i++) {
                    // A missing default is added only if the user has not deleted it. This keeps
                    // removed tiles from coming back on every load.
                    PortalBean bean = notBossItems.get(i);
                    boolean isDelete = PrefStore.getInstance().isUserDeleted(bean.code);
                    if (!isDelete) {
                        bossItems.add(bean);
                    }
                }
                for (int i = 0; i < notStoreItems.size(); i++) {
                    PortalBean bean = notStoreItems.get(i);
                    boolean isDelete = PrefStore.getInstance().isUserDeleted(bean.code);
                    if (!isDelete) {
                        storeItems.add(bean);
                    }
                }
                // The emitted string is not used; onNext reads the loaded* fields instead.
                e.onNext("");
                e.onCompleted();
            }
        }).subscribeOn(Schedulers.io()) // 线程控制
                .observeOn(AndroidSchedulers.mainThread()) // 线程控制
                .subscribe(new Observer<String>() {

                    @Override
                    public void onError(Throwable e) {
                        // A failure shows the exception message and leaves the displayed lists
                        // unchanged.
                        ToastUtil.getInstance().showToast(getContext(), e.getMessage());
                        dismissLoading();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(String s) {
                        // Copying in place keeps the adapters' list references valid. Filtering
                        // and saving happen afterwards in refreshAfterCheck.
                        bossItems.clear();
                        bossItems.addAll(loadedBossItems);
                        storeItems.clear();
                        storeItems.addAll(loadedStoreItems);
                        refreshAfterCheck();
                    }

                });

        // 获取培训红点状态
        AjaxParams params = new AjaxParams();
        // The red-dot request starts right after the observable is subscribed and does not wait
        // for it. Its result affects only the lower grid's adapter.
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));// 用户所属集团id
        params.put("userId", PrefStore.getInstance().get("key_userid"));// 用户id
        new ApiClient<BaseResult>().postWithCallback("http://train-server.example:8080/portal/trainInterface/getRedStatus", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // The flag is on only when data equals the string "true". Any other value, or an
                // error, turns it off.
                storeAdapter.setShowCjpxFlag("true".equals(result.data));
            }

            @Override
            public void onError(String code, String message) {
                storeAdapter.setShowCjpxFlag(false);
            }
        }, BaseResult.class);

        // 获取培训红包状态
        AjaxParams params2 = new AjaxParams();
        params2.put("customerId", PrefStore.getInstance().get("key_customerid"));// 用户所属集团id
        params2.put("userId", PrefStore.getInstance().get("key_userid"));// 用户id
        new ApiClient<TrainNxExistRedMoneyBean>().postWithCallback("http://app-server.example:8080/hdsec/api/training/existRedMoney", params2, new ApiClient.ResultCallback<TrainNxExistRedMoneyBean>() {
            @Override
            public void onSuccess(TrainNxExistRedMoneyBean result) {
                // The flag is shown when either paper or material is true.
                storeAdapter.setShowQynxFlag(result.data.paper || result.data.material);
            }

            @Override
            public void onError(String code, String message) {
                storeAdapter.setShowQynxFlag(false);
            }

        }, TrainNxExistRedMoneyBean.class);
    }

    // 刷新功能块数据
    private void refreshAfterCheck() {
        // CommonUtils reports a boolean through the callback. When isMac is true, no permission
        // filtering is done.
        CommonUtils.checkAdminStatus(isMac -> {
            if (!isMac) {
                // Tiles in the upper grid are dropped when PrefStore reports no permission for
                // their code.
                for (Iterator<PortalBean> iter = bossItems.iterator(); iter.hasNext(); ) {
                    String code = iter.next().code;
                    if (!PrefStore.getInstance().hasPermission(code)) {
                        iter.remove();
                    }
                }
                Iterator<PortalBean> iter = storeItems.iterator();
                while (iter.hasNext()) {
                    String code = iter.next().code;
                    // "dptp" is checked only against the breach user permission value "1" and
                    // skips hasPermission. continue keeps the general check from running on it.
                    if ("dptp".equals(code)) {
                        if (!"1".equals(PrefStore.getInstance().getBreachUserPermission())) {
                            iter.remove();
                        }
                        continue;
                    }
                    if (!PrefStore.getInstance().hasPermission(code)) {
                        iter.remove();
                    }
                }
                // The filtered lists replace the cache. A default tile removed here goes missing
                // from the cache, so the next merge re-adds it unless the user deleted it, and
                // this filter then removes it again.
                PrefStore.getInstance().saveIndexList(bossItems, userType, 0);    //刷新缓存的bossitems
                PrefStore.getInstance().saveIndexList(storeItems, userType, 1);   //刷新缓存的storeitems
                bossAdapter.notifyDataSetChanged();
                storeAdapter.notifyDataSetChanged();
                LogUtil.logInfo(getClass(), "dismissLoading:");
                dismissLoading();
            } else {
                // Same save and redraw as above, but without filtering.
                PrefStore.getInstance().saveIndexList(bossItems, userType, 0);
                PrefStore.getInstance().saveIndexList(storeItems, userType, 1);
                bossAdapter.notifyDataSetChanged();
                storeAdapter.notifyDataSetChanged();
                LogUtil.logInfo(getClass(), "dismissLoading:");
                dismissLoading();
            }
        });
    }

    /**
     * 跳转到对应应用模块的界面
     */
    private void dispatchAction(String code) {
        Intent intent = new Intent();
        // Codes not listed fall to default and do nothing.
        switch (code) {
            case "xssb":
                // Each report case passes a page name, a numeric report id, the page name again
                // and the tile code to the presenter.
                navigator.openReportPage("reportDetailSales1.html", "8", "reportDetailSales1.html", "xssb");
                break;
            case "xssbmdxq":
                navigator.openReportPage("reportDetailSales2.html", "9", "reportDetailSales2.html", "xssbmdxq");
                break;
            case "qysb":
                navigator.openReportPage("reportDetailSales1_section.html", "176", "reportDetailSales1_section.html", "qysb");
                break;
            case "qysbmdxq":
                navigator.openReportPage("reportDetailSales2_section.html", "177", "reportDetailSales2_section.html", "qysbmdxq");
                break;
            case "mdzhpm":
                navigator.openReportPage("reportDetailSales3.html", "30", "reportDetailSales3.html", "mdzhpm");
                break;
            case "dzsb":
                navigator.openReportPage("reportDetailSales4.html", "31", "reportDetailSales4.html", "dzsb");
                break;
            case "txl":
                navigator.openContacts();
                break;
            case "mfbb":
                navigator.openCustomReport();
                break;
            case "spsc":
                navigator.openMdseQuery();
                break;
            case "dptp":
                new PermissionNavigator(activity).openBreachMain();
                break;
            case "zxptz"://滞销品挑战
                openUnsalableChallenge();
                break;
            case "gryj":
                navigator.openMyResults();
                break;
            case "qynx"://企业内训
                // The "new" flag for this code is cleared before the page opens. The same is done
                // for cjpx.
                PrefStore.getInstance().setNewFlag("qynx", false);
                showToast("员工培训", "企业内训");
                // The same Intent is reused across cases; each case sets its own target class and
                // extras before startActivity.
                intent.setClass(activity, TrainYSMianActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case "zxpx"://员工培训
                showToast("应用", "员工培训");
                intent.setClass(activity, TrainMainActivity.class);
                intent.putExtra("title", "店长");
                startActivity(intent);
                break;
            case "cjpx"://厂家培训
                PrefStore.getInstance().setNewFlag("cjpx", false);
                intent.setClass(activity, TrainMfrsActivity.class);
                startActivity(intent);
                break;
            case "zyys"://执业药师
                showToast("员工培训", "执业药师");
                intent.setClass(activity, TrainYSMianActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case "hdxt":
                showToast("员工培训", "在线学堂");
                intent.setClass(activity, TrainDataActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case "nbyj":
                navigator.openOrderOrMail();
                break;
            // "rcqd" and "kqgl" both open the sign-in screen.
            case "rcqd"://考勤
            case "kqgl":
                intent.setClass(activity, SignActivity.class);
                startActivity(intent);
                break;
            case "qytz":
                navigator.openInformCenter();
                break;
            default:
                break;
        }
    }

    private void openUnsalableChallenge() {
        // When isMac is true, the challenge opens at once without a permission request.
        CommonUtils.checkAdminStatus(isMac -> {
            if (isMac) {
                dismissLoading();
                Intent intent = new Intent();
                // The boss role opens UCMainActivity2 with type 1. The other roles open
                // UCMainActivity with isStore false.
                if (userType == 0) {//boss
                    intent.setClass(activity, UCMainActivity2.class);
                    intent.putExtra("type", 1);
                } else {
                    intent.setClass(activity, UCMainActivity.class);
                    intent.putExtra("isStore", false);
                }
                startActivity(intent);
            } else {
                //判断权限
                showLoading();
                // Permission for report "32" is requested with the user's customer, user and group
                // ids.
                AjaxParams params = new AjaxParams();
                params.put("customerId", PrefStore.getInstance().get("key_customerid"));// 用户所属集团id
                params.put("userId", PrefStore.getInstance().get("key_userid"));// 用户id
                params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
                params.put("reportId", "32");
                new ApiClient<BaseResult>().postWithCallback("http://app-server.example:8080/hdsec//userrole/getuserreportrole", params, new ApiClient.ResultCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        dismissLoading();
                        Intent intent = new Intent();
                        if (userType == 0) {//boss
                            intent.setClass(activity, UCMainActivity2.class);
                            intent.putExtra("type", 1);
                        } else {
                            intent.setClass(activity, UCMainActivity.class);
                            intent.putExtra("isStore", false);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onError(String code, String message) {
                        dismissLoading();
                        // Only error code "10005" blocks entry. It sets permission "32" to "0",
                        // removes portal "32" in section 0 for this role, redraws the lower grid
                        // and shows a message dialog.
                        if ("10005".equals(code)) {
                            PrefStore.getInstance().updateUserPermission("32", "0");
                            PrefStore.getInstance().removeIndexPortal("32", userType, 0);
                            storeAdapter.notifyDataSetChanged();
                            new HdsecDialog(getContext()).showMessageDialog("温馨提示",
                                    (CharSequence) "抱歉，您的账号没有开通此功能的权限，请联系企业管理员",
                                    (HdsecDialog.ResultListener) null);

                        } else {
                            // Any other error still opens the challenge, the same way as a
                            // success.
                            Intent intent = new Intent();
                            if (userType == 0) {//boss
                                intent.setClass(activity, UCMainActivity2.class);
                                intent.putExtra("type", 1);
                            } else {
                                intent.setClass(activity, UCMainActivity.class);
                                intent.putExtra("isStore", false);
                            }
                            startActivity(intent);
                        }

                    }
                }, BaseResult.class);
            }
        });

    }

    @Override
    public void onReady() {
        // Redraws both grids, for example to reflect icons or flags that changed earlier.
        bossAdapter.notifyDataSetChanged();
        storeAdapter.notifyDataSetChanged();
    }

    /**
     * 设置两个模块的tab文字和颜色
     */
    private void updateTabLabels() {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText("数据报表");
        // All three roles use the same header color; only the label on rank_name differs by role.
        if (userType == 0) {
            rootView.findViewById(R.id.head2)
                    .setBackgroundColor(0xFFE12419);
            rootView.findViewById(R.id.head3)
                    .setBackgroundColor(0xFFE12419);
            ((TextView) rootView.findViewById(R.id.rank_name)).setText("企业管理");
        } else if (userType == 1) {
            rootView.findViewById(R.id.head2)
                    .setBackgroundColor(0xFFE12419);
            rootView.findViewById(R.id.head3)
                    .setBackgroundColor(0xFFE12419);
            ((TextView) rootView.findViewById(R.id.rank_name)).setText("门店管理");
        } else {
            rootView.findViewById(R.id.head2)
                    .setBackgroundColor(0xFFE12419);
            rootView.findViewById(R.id.head3)
                    .setBackgroundColor(0xFFE12419);
            ((TextView) rootView.findViewById(R.id.rank_name)).setText("个人管理");
        }
    }

    /**
     * 绑定各个模块的GridView
     */
    private void bindGridViews() {
        // Both grids come from fragment_report_index. This must run before setupViews sets the
        // adapters.
        gridViewOne = rootView.findViewById(R.id.topGrid);
        gridViewTwo = rootView.findViewById(R.id.bottomGrid);
    }
}
