/*
 * Shows one of three speed reports (store manager for type 0, sales for type 1, region for type 2)
 * as swipeable pages in a ViewPager, with a row of period buttons kept in step with the current
 * page. The type read in onCreate picks the title, which buttons show, how many pages exist and
 * how the store list is found. Store numbers, a display name and a group id are shared fields that
 * the loaders fill, by network calls or saved preferences, before getData passes them to the
 * visible page. The needRefresh flag makes onResume reload stores only on first show or after a
 * screen opened from here.
 */
package com.brivalio.hdsec.report;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.CommonEntity;
import com.brivalio.hdsec.query.ManagerGroupActivity;
import com.brivalio.hdsec.query.SwitchStoreActivity;
import com.brivalio.hdsec.report.adapter.ViewPagerAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.view.BaseView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 店长/销售/区域速报
 */
public class StoreManagerReportActivity extends BaseActivity {

    /**
     * Holds the report pages; for type 0 page 0 is the real-time view and pages 1 to 4 are day,
     * week, month and year, while for other types pages 0 to 3 are day to year.
     */
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.btn_now)
    Button btnNow;
    @BindView(R.id.btn_day)
    Button btnDay;
    @BindView(R.id.btn_week)
    Button btnWeek;
    @BindView(R.id.btn_month)
    Button btnMonth;
    @BindView(R.id.btn_year)
    Button btnYear;

    /**
     * Store selection passed to the pages; its shape depends on the loader: entries joined by "|",
     * each entry a prefix and a store number joined by a comma, e.g. "abcd123,A|abcd123,B" from
     * loadBusList or "G1,001|G1,002" from the group queries.
     */
    private String busNos;
    private String busName;
    @BindView(R.id.tv_bus_name)
    TextView tvBusName;
    /**
     * Set by loadBusList (cleared), restoreBusSelection, loadBusGroups and showBusGroup; only the
     * type 2 pages receive it.
     */
    private String groupId; //当前选中的机构分组ID

    /**
     * Filled once in onCreate in page order and handed to the adapter, so its indexes match the
     * ViewPager items.
     */
    private List<View> pageViews = new ArrayList<View>();
    /**
     * Starts true so the first onResume loads stores; the store switch and menu actions set it
     * again so returning to this screen reloads.
     */
    private boolean needRefresh = true;// 是否需要重新加载门店和数据

    /**
     * Read from the launching intent: 0, 1 or 2, defaulting to 0; it is compared throughout to
     * pick layout, pages and loaders.
     */
    private int type = 0;

    /**
     * Pushes the current store selection into the visible page and asks it to load; called after
     * every store load and on every page change.
     */
    private void getData() {
        int index = viewpager.getCurrentItem();
        // The cast relies on every entry of pageViews being a BaseView; the null check guards
        // against a missing entry.
        BaseView view = (BaseView) pageViews.get(index);
        if (view != null) {
            // Only type 0 has the real-time view at index 0, so only then can index 0 be cast to
            // StoreManagerReportNowView; type 1 sets no stores and just resumes the page.
            if (type == 0) {
                if (index == 0) {
                    ((StoreManagerReportNowView) view).setbus(busNos);
                } else {
                    ((StoreManagerReportView) view).setbus(busNos);
                }
            } else if (type == 2) {
                ((StoreManagerReportView) view).setBusAndGroup(busNos, groupId);
            }
            // Passing the index lets the page know which period it shows when it reloads.
            view.onResume(index);
        }
    }

    /**
     * Fallback store loader used when no group can be found: fetches every linked store and
     * selects them all, or shows a message and closes the screen when there are none.
     */
    private void loadBusList() {
        rx.Observable.create((rx.Observable.OnSubscribe<String[][]>) emitter -> {
            String result = new ApiClient<String>().postFormRaw("getBus2", new net.tsz.afinal.http.AjaxParams("is_dis", "2"));
            // The reply is parsed into rows of strings; only column 0 of each row is used
            // afterwards.
            String[][] datas = CommonUtils.fromJson(result, new StoreManagerGridTypeToken(StoreManagerReportActivity.this).getType());
            // Anything null, with no rows, with an empty first row, or exactly a single empty
            // string cell goes to onError, so onNext always gets at least one row.
            if (datas != null && datas.length > 0 && datas[0].length > 0
                    && !result.equals("[[\"\"]]")) {
                emitter.onNext(datas);
                emitter.onCompleted();
            } else {
                emitter.onError(new Throwable(""));
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<String[][]>() {
                    @Override
                    public void onNext(String[][] result) {
                        // Both fields are cleared because this path selects all stores with no
                        // group.
                        busNos = "";
                        groupId = "";
                        // Joins one entry per row, with "|" between entries but not after the
                        // last; two rows A and B give "abcd123,A|abcd123,B".
                        for (int i = 0; i < result.length; i++) {
                            if (i == result.length - 1) {
                                busNos += "abcd123," + result[i][0];
                            } else {
                                busNos += "abcd123," + result[i][0] + "|";
                            }
                        }
                        //设置显示的文本
                        busName = "全部已关联门店（" + result.length + "）";
                        dismissLoading();
                        findViewById(R.id.swith_store_layout).setVisibility(View.VISIBLE);
                        tvBusName.setText(busName);
                        // Loads the visible page with the selection just built.
                        getData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog's button closes the activity, so the screen cannot stay open
                        // without stores.
                        dismissLoading();
                        new HdsecDialog(StoreManagerReportActivity.this).showMessageDialog("提示",
                                (CharSequence) "抱歉，此账号没有任何门店信息\n请先到云桥系统进行机构关联的设置", v-> finish());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Only page selection is handled; scroll callbacks are left empty.
     */
    private void setListener() {
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Fires for swipes and for setCurrentItem from the buttons, so the button styles
                // and the page load follow either way.
                updateTabStyle(index);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 切换门店
     */
    @OnClick(R.id.swith_store)
    public void changeBus() {// 切换门店
        // The store switch does nothing until the store layout has been made visible by a loader.
        if (findViewById(R.id.swith_store_layout).getVisibility() == View.VISIBLE) {
            // Makes onResume reload the stores once the chosen screen returns.
            needRefresh = true;// 标志需要更新
            Intent intent = new Intent();
            // Type 0 picks single stores with grouping hidden; types 1 and 2 open the group picker
            // with type 1.
            if (type == 0) {
                intent.setClass(StoreManagerReportActivity.this,
                        SwitchStoreActivity.class);
                intent.putExtra("showBusGroup", false);
            } else {
                intent.setClass(StoreManagerReportActivity.this,
                        ManagerGroupActivity.class);
                intent.putExtra("type", 1);
            }
            startActivity(intent);
        }
    }

    /**
     * Opens the target editor with the current selection and report type; for type 2 editing is
     * allowed only when the saved group type is exactly "0", so a missing value also blocks it.
     */
    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        if (type == 2) {
            if (!"0".equals(PrefStore.getInstance().get(
                    "key_mdse_query_busno_group_type"))) {
                alert("当前分组为后台发布，不可编辑！");
                return;
            }
        }
        // Set before leaving so the selection is reloaded after editing.
        needRefresh = true;
        Intent intent = new Intent(this,
                StoreManagerReportEditActivity.class);
        intent.putExtra("busno", busNos);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Maps each period button to a page; since type 0 has the extra real-time page first, each
     * period sits one index later for type 0, e.g. week is page 2 for type 0 and page 1 otherwise.
     */
    @OnClick({R.id.btn_now, R.id.btn_day, R.id.btn_week, R.id.btn_month, R.id.btn_year})
    public void onClick(View v) {
        // The real-time button is hidden for types 1 and 2, so its fixed page 0 is only reached
        // from type 0.
        int index = 0;
        switch (v.getId()) {
            case R.id.btn_now:
                viewpager.setCurrentItem(0);
                break;
            case R.id.btn_day:
                index = type == 0 ? 1 : 0;
                viewpager.setCurrentItem(index);
                break;
            case R.id.btn_week:
                index = type == 0 ? 2 : 1;
                viewpager.setCurrentItem(index);
                break;
            case R.id.btn_month:
                index = type == 0 ? 3 : 2;
                viewpager.setCurrentItem(index);
                break;
            case R.id.btn_year:
                index = type == 0 ? 4 : 3;
                viewpager.setCurrentItem(index);
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the buttons and pages for the report type, then checks whether the edit menu may be
     * shown; the stores themselves are loaded later in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storemanager_report);

        // Missing extra means type 0, the store manager report.
        type = getIntent().getIntExtra("type", 0);
        // Only type 0 shows the real-time button and selects it first; types 1 and 2 hide it and
        // start with the day button selected.
        if (type == 0) {
            showIssue("006");
            insertLog("报表", "店长速报");
            setTitleText("店长速报");
            findViewById(R.id.swith_store).setVisibility(View.VISIBLE);
            btnNow.setVisibility(View.VISIBLE);
            btnNow.setBackgroundResource(R.drawable.report_1);
            btnNow.setTextColor(Color.WHITE);
            btnDay.setBackgroundResource(R.drawable.bg_blue_stroke);
            btnDay.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            // Added before the four period pages, which is what shifts every period index by one
            // for type 0.
            pageViews.add(new StoreManagerReportNowView(this));
        } else if (type == 1) {
            insertLog("报表", "销售速报");
            setTitleText("销售速报");
            findViewById(R.id.swith_store).setVisibility(View.GONE);
            btnNow.setVisibility(View.GONE);
            btnDay.setBackgroundResource(R.drawable.report_1);
            btnDay.setTextColor(Color.WHITE);
        } else if (type == 2) {
            insertLog("报表", "区域速报");
            setTitleText("区域速报");
            findViewById(R.id.swith_store).setVisibility(View.VISIBLE);
            btnNow.setVisibility(View.GONE);
            btnDay.setBackgroundResource(R.drawable.report_1);
            btnDay.setTextColor(Color.WHITE);
        }
        // The four period pages 0 to 3 are added for every type, each told its period and the
        // report type.
        pageViews.add(new StoreManagerReportView(this, 0, type));
        pageViews.add(new StoreManagerReportView(this, 1, type));
        pageViews.add(new StoreManagerReportView(this, 2, type));
        pageViews.add(new StoreManagerReportView(this, 3, type));
        viewpager.setAdapter(new ViewPagerAdapter(pageViews));
        setListener();

        //门店品类完成率和销售类别每月1号查看上个月数据
        Calendar calendar = Calendar.getInstance();
        // On the first day of the month a toast tells the user those figures cover the previous
        // month.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day == 1) {
            toast("门店品类完成率和销售类别每月1号查看上个月汇总数据！");
        }

        // Runs last, after the layout exists, since it may set the menu text.
        checkUserRole();
    }

    /**
     * Runs after onCreate and after returning from other screens; only reloads when needRefresh is
     * set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Type 0 picks a store, type 1 loads the page with no store selection, and type 2 restores
        // the saved group; any other type loads nothing.
        if (needRefresh) {
            if (type == 0) {
                openBusPicker();
            } else if (type == 1) {
                getData();
            } else if (type == 2) {
                restoreBusSelection();
            }
        }
        // Cleared even for unknown types, so later resumes do nothing until an action sets it
        // again.
        needRefresh = false;
    }

    /**
     * 店长速报：获取门店
     */
    private void openBusPicker() {
        // The callback stores the picked store numbers and name, shows the name and loads the
        // current page.
        getBus(R.id.swith_store_layout,(busNo, busNameValue) -> {
            busNos = busNo;
            busName = busNameValue;
            tvBusName.setText(busNameValue);
            getData();
        });
    }

    /**
     * 区域速报：恢复已选的门店分组
     */
    private void restoreBusSelection() {
        // 读取已保存的门店、门店名称和分组
        busNos = PrefStore.getInstance().get(
                "key_mdse_query_busno");
        busName = PrefStore.getInstance().get(
                "key_mdse_query_busname");
        groupId = PrefStore.getInstance().get(
                "key_mdse_query_busno_group_id");
        // The loading indicator is dismissed later by whichever branch finishes: the group reply,
        // loadBusGroups, showBusGroup or loadBusList.
        showLoading();
        // Fetches all linked stores first, because the group queries below need their store
        // numbers.
        rx.Observable.create((rx.Observable.OnSubscribe<String[][]>) emitter -> {
            String result = new ApiClient<String>().postFormRaw("getBus2", new net.tsz.afinal.http.AjaxParams("is_dis", "2"));
            String[][] datas = CommonUtils.fromJson(result, new StoreManagerGridTypeToken(this).getType());
            if (datas != null && datas.length > 0 && datas[0].length > 0 && !result.equals("[[\"\"]]")) {
                emitter.onNext(datas);
                emitter.onCompleted();
            } else {
                emitter.onError(new Throwable(""));
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<String[][]>() {
                    @Override
                    public void onNext(String[][] result) {
                        // Joins column 0 of every row with commas only, e.g. rows A and B give
                        // "A,B", unlike the "|" format of busNos.
                        StringBuffer busNoBuffer = new StringBuffer("");
                        for (int i = 0; i < result.length; i++) {
                            busNoBuffer.append(result[i][0]);
                            if (i < result.length - 1) {
                                busNoBuffer.append(",");
                            }
                        }
                        // Stored in a field because loadBusGroups reads it, so loadBusGroups must
                        // run only after this point.
                        busNoText = busNoBuffer.toString();
                        // With no saved selection, or one without a comma, the group is looked up
                        // afresh instead of reusing the saved group id.
                        if (CommonUtils.isEmptyOrNull(busNos)
                                || !busNos.contains(",")) {
                            // 如果是一个门店，重新获取一次分组信息
                            loadBusGroups();
                            return;
                        } else {
                            // Asks which stores of the saved group are still linked, sending the
                            // current store numbers, the saved group id and the customer id.
                            net.tsz.afinal.http.AjaxParams requestParams = new net.tsz.afinal.http.AjaxParams();
                            requestParams.put("busnos", busNoText);
                            requestParams.put("groupId", groupId);
                            requestParams.put("customerId", PrefStore.getInstance().get("key_customerid"));
                            new ApiClient<CommonEntity>().postWithCallback("http://api.example:8080/service//message/listConnBusiGroup", requestParams, new ApiClient.ResultCallback<CommonEntity>() {
                                @Override
                                public void onSuccess(CommonEntity result) {
                                    if (result != null && result.getData() != null && result.getData().size() != 0) {
                                        dismissLoading();
                                        String busnos = "";
                                        for (int i = 0; i < result.getData().size(); i++) {
                                            Map<String, String> map = result.getData().get(i);
                                            // Each entry is the group id and store number joined
                                            // by a comma, entries joined by "|", e.g.
                                            // "G1,001|G1,002".
                                            busnos += map.get("groupId") + "," + map.get("busno");
                                            if (i != result.getData().size() - 1) {
                                                busnos += "|";
                                            }
                                        }
                                        PrefStore.getInstance().putValue(
                                                "key_mdse_query_busno", busnos);
                                        // The rebuilt selection is both saved and used now, so the
                                        // next resume sees the same stores.
                                        busNos = busnos;
                                        // The name is the first record's group name with the
                                        // reply's count in full-width brackets, e.g. "North（2）".
                                        busName = String.format("%s（%s）", result.getData().get(0).get("groupName"), result.getCount());
                                        PrefStore.getInstance().putValue(
                                                "key_mdse_query_busname", busName);
                                        tvBusName.setText(busName);
                                        getData();
                                    } else {
                                        // No linked stores for the saved group, so fall back to
                                        // the first group available.
                                        loadBusGroups();
                                    }
                                }

                                @Override
                                public void onError(String code, String message) {
                                    loadBusGroups();
                                }
                            }, CommonEntity.class);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no stores at all the screen cannot show a report, so the dialog
                        // closes it.
                        dismissLoading();
                        new HdsecDialog(StoreManagerReportActivity.this.getContext()).showMessageDialog("提示",
                                (CharSequence) "抱歉，此账号没有任何门店信息\n请先到云桥系统进行机构关联的设置", v -> finish());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    /**
     * Comma-joined store numbers from the last store fetch; empty until restoreBusSelection has
     * received stores.
     */
    private String busNoText;// 逗号分隔的门店编号

    /**
     * Looks up the groups for the fetched stores and switches to the first one; with no group, or
     * on error, falls back to selecting every store.
     */
    private void loadBusGroups() {
        // 获取门店分组
        groupId = PrefStore.getInstance().get(
                "key_mdse_query_busno_group_id");
        net.tsz.afinal.http.AjaxParams requestParams = new net.tsz.afinal.http.AjaxParams();
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userId = PrefStore.getInstance().get("key_userid");
        // Uses the comma list built by restoreBusSelection, which must have run first.
        requestParams.put("busnos", busNoText);
        requestParams.put("customerId", customerId);
        requestParams.put("userId", userId);
        new ApiClient<CommonEntity>().postWithCallback("http://api.example:8080/service//message/listBusiGroup", requestParams, new ApiClient.ResultCallback<CommonEntity>() {
            @Override
            public void onSuccess(CommonEntity result) {
                dismissLoading();
                // An empty group list is not an error here; it leads to the all-stores fallback.
                if (result.getData() == null || result.getData().isEmpty()) {
                    loadBusList();
                    return;
                }
                // Only the first group is used: its id, type, name and store count are handed to
                // showBusGroup.
                showBusGroup(result.getData().get(0).get("id"),result.getData().get(0).get("groupType"),result.getData().get(0).get("groupName"),result.getData().get(0).get("busiCount"));
            }

            @Override
            public void onError(String code, String message) {
                // Failure of the group lookup also falls back to selecting all stores.
                loadBusList();
            }
        }, CommonEntity.class);

    }

    /**
     * 检查用户权限
     */
    private void checkUserRole() {
        // Admins get the edit menu at once; others have their role checked by the server.
        CommonUtils.checkAdminStatus((isAdmin)->{
            if (isAdmin) {
                showMenuText("编辑指标");
            }else{
                // The request names the user, customer and role, the report source and a fixed
                // code; the reply goes to StoreManagerMenuCallback.
                net.tsz.afinal.http.AjaxParams requestParams = new net.tsz.afinal.http.AjaxParams();
                String userId = PrefStore.getInstance().get("key_userid");
                String customerId = PrefStore.getInstance().get("key_customerid");
                String roleId = PrefStore.getInstance().get("key_usergroupid");
                requestParams.put("userId", userId);
                requestParams.put("customerId", customerId);
                requestParams.put("roleId", roleId);
                requestParams.put("sourceType", "report");//来源 报表
                requestParams.put("sourceId", "bjzb");//来源 编辑指标
                requestParams.put("code", "90014");
                new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/service//singleItem/getuserrole", requestParams, new StoreManagerMenuCallback(this), BaseResult.class);
            }
        });
    }

    /**
     * Loads the stores linked to a group, makes that group the saved and current selection, and
     * loads the current page; menuOnClick later reads the saved group type.
     */
    public void showBusGroup(String groupId,String groupType,String groupName,String busiCount) {
        net.tsz.afinal.http.AjaxParams requestParams = new net.tsz.afinal.http.AjaxParams();
        requestParams.put("groupId",groupId);
        requestParams.put("customerId", PrefStore.getInstance().get("key_customerid"));
        showLoading();
        new ApiClient<CommonEntity>().postWithCallback("http://api.example:8080/service//message/listConnBusiGroup", requestParams, new ApiClient.ResultCallback<CommonEntity>() {
            @Override
            public void onSuccess(CommonEntity result) {
                dismissLoading();
                // 关联门店数据为空时不处理
                if (result == null || result.getData() == null || result.getData().size() == 0) {
                    // An empty reply keeps the previous selection and saved values unchanged.
                    return;
                }
                String busnos = "";
                for (int i = 0; i < result.getData().size(); i++) {
                    Map<String, String> map = result.getData().get(i);
                    // Builds the same "groupId,busno" pairs joined by "|" as restoreBusSelection.
                    busnos += map.get("groupId") + "," + map.get("busno");
                    if (i != result.getData().size() - 1) {
                        busnos += "|";
                    }
                }
                // Id, type, store list and name are all saved together so restoreBusSelection and
                // menuOnClick see one consistent group.
                PrefStore.getInstance().putValue(
                        "key_mdse_query_busno_group_id", groupId);
                PrefStore.getInstance().putValue("key_mdse_query_busno_group_type",groupType);
                PrefStore.getInstance().putValue(
                        "key_mdse_query_busno", busnos);
                PrefStore.getInstance().putValue(
                        "key_mdse_query_busname", groupName+"（"+busiCount+"）");
                busNos = busnos;
                busName = groupName+"（"+busiCount+"）";
                StoreManagerReportActivity.this.groupId = groupId;
                tvBusName.setText(busName);
                // Runs only after the fields are set, so the page gets the new group.
                getData();
            }

            @Override
            public void onError(String code, String message) {
                dismissLoading();
                // On error the group is dropped and every linked store is selected instead.
                loadBusList();
            }
        }, CommonEntity.class);
    }

    /**
     * 更新Tab样式
     *
     * @param index 当前页
     */
    private void updateTabStyle(int index) {
        // Loads the newly selected page before restyling, so a swipe refreshes data as well as
        // buttons.
        getData();
        // Type 0 has five buttons for pages 0 to 4; the selected one gets white text and a filled
        // background, where the first button uses report_1, middle ones btn_blue_right and the
        // year button btn_blue_big_checked.
        if (type == 0) {
            switch (index) {
                case 0:
                    btnNow.setBackgroundResource(R.drawable.report_1);
                    btnNow.setTextColor(Color.WHITE);
                    btnDay.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnDay.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnWeek.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnWeek.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnMonth.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnMonth.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnYear.setBackgroundResource(R.drawable.btn_blue_big);
                    btnYear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    break;
                case 1:
                    btnNow.setBackgroundResource(R.drawable.report_2);
                    btnNow.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnDay.setBackgroundResource(R.drawable.btn_blue_right);
                    btnDay.setTextColor(Color.WHITE);
                    btnWeek.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnWeek.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnMonth.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnMonth.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnYear.setBackgroundResource(R.drawable.btn_blue_big);
                    btnYear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    break;
                case 2:
                    btnNow.setBackgroundResource(R.drawable.report_2);
                    btnNow.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnDay.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnDay.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnWeek.setBackgroundResource(R.drawable.btn_blue_right);
                    btnWeek.setTextColor(Color.WHITE);
                    btnMonth.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnMonth.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnYear.setBackgroundResource(R.drawable.btn_blue_big);
                    btnYear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    break;
                case 3:
                    btnNow.setBackgroundResource(R.drawable.report_2);
                    btnNow.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnDay.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnDay.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnWeek.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnWeek.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnMonth.setBackgroundResource(R.drawable.btn_blue_right);
                    btnMonth.setTextColor(Color.WHITE);
                    btnYear.setBackgroundResource(R.drawable.btn_blue_big);
                    btnYear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    break;
                case 4:
                    btnNow.setBackgroundResource(R.drawable.report_2);
                    btnNow.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnDay.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnDay.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnWeek.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnWeek.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnMonth.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnMonth.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnYear.setBackgroundResource(R.drawable.btn_blue_big_checked);
                    btnYear.setTextColor(Color.WHITE);
                    break;
            }
        } else {
            // Without the real-time page, pages 0 to 3 map to day to year, so the day button takes
            // the first-button backgrounds report_1 and report_2.
            switch (index) {
                case 0:
                    btnDay.setBackgroundResource(R.drawable.report_1);
                    btnDay.setTextColor(Color.WHITE);
                    btnWeek.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnWeek.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnMonth.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnMonth.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnYear.setBackgroundResource(R.drawable.btn_blue_big);
                    btnYear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    break;
                case 1:
                    btnDay.setBackgroundResource(R.drawable.report_2);
                    btnDay.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnWeek.setBackgroundResource(R.drawable.btn_blue_right);
                    btnWeek.setTextColor(Color.WHITE);
                    btnMonth.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnMonth.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnYear.setBackgroundResource(R.drawable.btn_blue_big);
                    btnYear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    break;
                case 2:
                    btnDay.setBackgroundResource(R.drawable.report_2);
                    btnDay.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnWeek.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnWeek.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnMonth.setBackgroundResource(R.drawable.btn_blue_right);
                    btnMonth.setTextColor(Color.WHITE);
                    btnYear.setBackgroundResource(R.drawable.btn_blue_big);
                    btnYear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    break;
                case 3:
                    btnDay.setBackgroundResource(R.drawable.report_2);
                    btnDay.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnWeek.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnWeek.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnMonth.setBackgroundResource(R.drawable.bg_blue_stroke);
                    btnMonth.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    btnYear.setBackgroundResource(R.drawable.btn_blue_big_checked);
                    btnYear.setTextColor(Color.WHITE);
                    break;
                default:
                    break;
            }
        }

    }

}
