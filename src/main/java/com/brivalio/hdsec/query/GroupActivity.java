/*
 * Screen for creating a new store group, or editing or deleting an existing one, depending on the
 * "typeAction" intent extra. onCreate stores the mode in the static actionType, initViews wires
 * the views, and getData loads the store list on an IO thread into busnoList, a list of string
 * maps with a "checked" flag. getData then calls loadConnectedBusnos, which marks the stores
 * already linked to the group. Row taps and the two select-all buttons flip "checked" in those
 * same maps, recount the selection, and write the count into the save button label, which the name
 * watcher later reads back. Save, update and delete post to the server; delete then runs
 * reloadGroups, which may restore the default store preferences before finishing.
 */
package com.brivalio.hdsec.query;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.CommonEntity;
import com.brivalio.hdsec.query.divider.DividerDecoration;
import com.brivalio.hdsec.query.divider.ItemClickListener;
import com.brivalio.hdsec.query.list.StoreListAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建/编辑门店分组
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private StoreListAdapter busnoAdapter;
    /**
     * The one list of row maps, handed to the adapter through setItems, so edits to a map show
     * after a refresh. Keys are busno, name, pinyin, order, type, checked ("true" or "false" as
     * strings), directCount and joinInCount. Every map carries the same two totals.
     */
    private List<Map<String, String>> busnoList;

    private ImageView directCheckIcon;
    private ImageView joinInCheckIcon;

    /**
     * Static, so these flags are shared with any code that reads GroupActivity fields and outlive
     * this instance; initViews resets both to false each time the screen is created.
     */
    public static boolean allDirectChecked; // 所有直营的门店是否已经选中
    public static boolean allJoinInChecked; // 所有加盟的门店是否选中

    private EditText groupNameInput;
    private TextView saveButton;
    private TextView deleteButton;
    private TextView editSaveButton;
    private LinearLayout deleteLayout; // 编辑分组时显示的布局
    /**
     * Comma-joined store numbers built in getData's onNext, for example "001,002". It stays null
     * until that runs, and both loadConnectedBusnos and reloadGroups send it.
     */
    private String busnos;
    /**
     * Set in onCreate from the "typeAction" extra, defaulting to 0. initViews, getData and every
     * click handler branch on it, so it must be assigned before they run.
     */
    public static int actionType; // 0为新建，其他为编辑分组
    /**
     * Store number and name from the first row of the store query. On delete they become the
     * default store again if the deleted group held the default.
     */
    private String originalBusno = "";
    private String originalBusname = "";
    /**
     * Pipe-separated "groupId,busno" pairs built by loadConnectedBusnos, for example
     * "7,001|7,002". reloadGroups compares it with the stored default store number.
     */
    String groupRelations = "";

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 获取门店列表
     */
    public void getData() {
        // The loading indicator is closed by onError or onCompleted of this query;
        // loadConnectedBusnos shows and closes its own.
        showLoading();
        // The query runs on the RxJava IO scheduler and results are delivered on the Android main
        // thread, so onNext may touch views and the adapter directly.
        rx.Observable.create((rx.Observable.OnSubscribe<String[][]>) subscriber -> {
            ApiClient<Object> client = new ApiClient<>();
            String sql = "getBus2";
            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams("is_dis", "2");
            String[][] resp = client.queryTable(sql, params);
            // An empty result goes to onError, which shows an alert. loadConnectedBusnos is then
            // never called, and the list stays empty in both modes.
            if (CommonUtils.isEmptyArray(resp)) {
                subscriber.onError(new Throwable(""));
            } else {
                subscriber.onNext(resp);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<String[][]>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                alert("没有查询到数据");
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(String[][] strArray) {
                // Joins column 0 of each row with commas and no trailing comma; rows "001" and
                // "002" give "001,002".
                StringBuffer busnoStrBuff = new StringBuffer("");
                for (int i = 0; i < strArray.length; i++) {
                    busnoStrBuff.append(strArray[i][0]);
                    if (i < strArray.length - 1) {
                        busnoStrBuff.append(",");
                    }
                }
                // 把busnoStrBuff 转换为逗号分割的busnoStr
                busnos = busnoStrBuff.toString();


                List<List<String>> strList = CommonUtils.toNestedList(strArray);
                // The first row becomes the fallback default store, but only when it has at least
                // two columns.
                if (strList.size() > 0 && strList.get(0).size() > 1) {
                    originalBusno = strList.get(0).get(0);
                    originalBusname = strList.get(0).get(1);
                }
                int direct = 0;
                int joinin = 0;
                // 数组转换为集合处理
                for (List<String> strings : strList) {
                    Map<String, String> map = new HashMap<>();
                    map.put("busno", strings.get(0)); //门店编号
                    map.put("name", strings.get(1)); // 门店名称
                    map.put("pinyin", strings.get(2)); // 拼音
                    map.put("order", strings.get(3)); // 序号

                    if (strings.get(4).contains("直营")) {
                        map.put("type", "直营"); // 门店类型
                        direct = direct + 1;
                    } else if (strings.get(4).contains("总部")) {
                        map.put("type", "总部"); // 门店类型
                    } else {
                        map.put("type", "加盟"); // 门店类型
                        joinin = joinin + 1;
                    }
                    map.put("checked", "false");
                    busnoList.add(map);
                }
                // A second pass is needed because the totals are known only after the first loop.
                // Because every map gets the same values, any single row can supply them: row 0 in
                // loadConnectedBusnos, and the tapped row in the item listener.
                for (Map<String, String> map : busnoList) {
                    map.put("directCount", String.valueOf(direct));
                    map.put("joinInCount", String.valueOf(joinin));
                }
                // In edit mode the adapter is filled instead by loadConnectedBusnos's success
                // callback, after the linked rows have been marked checked.
                if (actionType == 0) {
                    busnoAdapter.setItems(busnoList);
                }
                // 加载已关联的门店
                loadConnectedBusnos();
            }
        });
    }

    /**
     * 选择所有的按钮以及全体保存
     */
    @Override
    public void onClick(View v) {

        List<Map<String, String>> checkedList = new ArrayList<>();
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        switch (v.getId()) {
            case R.id.submit_create_group:
                // Gathers the checked rows as name and busno maps and serializes them with Gson
                // into a JSON array. The array is sent with the group name and with the customer
                // and user ids read from PrefStore.
                String groupName = groupNameInput.getText().toString();
                String customerId = PrefStore.getInstance().get("key_customerid");
                String userId = PrefStore.getInstance().get("key_userid");
                for (Map<String, String> map : busnoList) {
                    if (map.get("checked").equals("true")) {
                        Map<String, String> busnoMap = new HashMap<>();
                        busnoMap.put("name", map.get("name"));
                        busnoMap.put("busno", map.get("busno"));
                        checkedList.add(busnoMap);
                    }
                }
                Gson gson = new Gson();
                String json = gson.toJson(checkedList);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("customerId", customerId);
                paramsMap.put("userId", userId);
                paramsMap.put("groupName", groupName);
                paramsMap.put("busiList", json);

                String url = "http://server.example:8080/app/" + "/message/addBusiGroup";
                showLoading();
                // The map is posted as form fields. The screen finishes only when response.result
                // is true; a false result just closes the loading indicator and leaves the screen
                // open.
                new ApiClient<BaseResult2>().postMapWithCallback(url, paramsMap, new ApiClient.ResultCallback<BaseResult2>() {
                    @Override
                    public void onError(String messageCode, String messageContent) {
                        dismissLoading();
                        alert("保存分组失败");
                    }

                    @Override
                    public void onSuccess(BaseResult2 response) {
                        dismissLoading();
                        if (response.result) {
                            showToastCenter("保存分组成功");
                            // 新建分组
                            finish();
                        }
                    }
                }, BaseResult2.class);
                break;
            // Toggles the static flag, then in one pass sets "checked" on rows whose type contains
            // "直营" and counts every checked row of any type. Each row is updated before it is
            // counted, so the count reflects the new state. Example: with 3 direct rows and 2
            // join-in rows already checked, selecting all direct gives count 5.
            case R.id.check_all_direct:
                // 直营门店的全选按钮
                int count = 0;
                if (allDirectChecked) {
                    allDirectChecked = false;
                    for (Map<String, String> map : busnoList) {
                        if (map.get("type").contains("直营")) {
                            map.put("checked", "false");
                        }
                        if (map.get("checked").equals("true")) {
                            count = count + 1;
                        }
                    }
                    // 未全选图标
                    directCheckIcon.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.mipmap.checkboxpicfalse));
                } else {
                    allDirectChecked = true;
                    for (Map<String, String> map : busnoList) {
                        if (map.get("type").contains("直营")) {
                            map.put("checked", "true");
                        }
                        if (map.get("checked").equals("true")) {
                            count = count + 1;
                        }
                    }
                    // 全选图标
                    directCheckIcon.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.mipmap.checkboxpictrue));
                }
                // The maps were changed in place, so the list is pushed again to redraw the rows.
                busnoAdapter.setItems(busnoList);

                // Save is enabled only with at least one checked store and a non-empty name. The
                // label "保存（n）" carries the count, and the name watcher reads it back later.
                if (actionType == 0) {
                    // 新建分组
                    if (count != 0 && org.apache.commons.lang3.StringUtils.isNotEmpty(groupNameInput.getText().toString())) {
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.update_password_gray_color));
                    } else {
                        saveButton.setEnabled(false);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.list_small_pictures_no_data_color));
                    }
                    saveButton.setText("保存（" + count + "）");
                } else {
                    // 编辑分组
                    if (count != 0 && org.apache.commons.lang3.StringUtils.isNotEmpty(groupNameInput.getText().toString())) {
                        editSaveButton.setEnabled(true);
                        editSaveButton.setBackgroundColor(getResources().getColor(R.color.update_password_gray_color));
                    } else {
                        editSaveButton.setEnabled(false);
                        editSaveButton.setBackgroundColor(getResources().getColor(R.color.list_small_pictures_no_data_color));
                    }
                    editSaveButton.setText("保存（" + count + "）");
                }
                break;
            // Mirrors the direct branch for rows whose type contains "加盟". Headquarters rows are
            // never touched by either select-all button.
            case R.id.check_all_join_in:
                int joinInCount = 0;
                if (allJoinInChecked) {
                    allJoinInChecked = false;
                    for (Map<String, String> map : busnoList) {
                        if (map.get("type").contains("加盟")) {
                            map.put("checked", "false");
                        }
                        if (map.get("checked").equals("true")) {
                            joinInCount = joinInCount + 1;
                        }
                    }
                    joinInCheckIcon.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.mipmap.checkboxpicfalse));
                } else {
                    allJoinInChecked = true;
                    for (Map<String, String> map : busnoList) {
                        if (map.get("type").contains("加盟")) {
                            map.put("checked", "true");
                        }
                        if (map.get("checked").equals("true")) {
                            joinInCount = joinInCount + 1;
                        }
                    }
                    joinInCheckIcon.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.mipmap.checkboxpictrue));
                }
                busnoAdapter.setItems(busnoList);

                if (actionType == 0) {
                    // 新建分组
                    if (joinInCount != 0 && org.apache.commons.lang3.StringUtils.isNotEmpty(groupNameInput.getText().toString())) {
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.update_password_gray_color));
                    } else {
                        saveButton.setEnabled(false);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.list_small_pictures_no_data_color));
                    }
                    saveButton.setText("保存（" + joinInCount + "）");
                } else {
                    // 编辑分组
                    if (joinInCount != 0 && org.apache.commons.lang3.StringUtils.isNotEmpty(groupNameInput.getText().toString())) {
                        editSaveButton.setEnabled(true);
                        editSaveButton.setBackgroundColor(getResources().getColor(R.color.update_password_gray_color));
                    } else {
                        editSaveButton.setEnabled(false);
                        editSaveButton.setBackgroundColor(getResources().getColor(R.color.list_small_pictures_no_data_color));
                    }
                    editSaveButton.setText("保存（" + joinInCount + "）");
                }
                break;
            // Builds the same JSON array of checked rows as a new save. Here it is sent with the
            // "groupId" extra as the id, posted as AjaxParams through postWithCallback, and the
            // screen finishes only on a true result.
            case R.id.edit_submit_save:
                // 编辑状态下的保存按钮
                // 把选中的店铺放进json数组
                for (Map<String, String> map : busnoList) {
                    if (map.get("checked").equals("true")) {
                        Map<String, String> busnoMap = new HashMap<>();
                        busnoMap.put("name", map.get("name"));
                        busnoMap.put("busno", map.get("busno"));
                        checkedList.add(busnoMap);
                    }
                }

                params.put("id", getIntent().getStringExtra("groupId"));
                params.put("groupName", groupNameInput.getText().toString());
                params.put("busiList", new Gson().toJson(checkedList));
                String editUrl = "http://server.example:8080/app/" + "/message/updateBusiGroup";
                showLoading();
                ApiClient<BaseResult> apiClient = new ApiClient<>();
                apiClient.postWithCallback(editUrl, params, new ApiClient.ResultCallback<BaseResult>() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        dismissLoading();
                        alert("保存分组失败");
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        dismissLoading();
                        if (result.result) {
                            showToastCenter("保存分组成功");
                            finish();
                        }
                    }
                }, BaseResult.class);
                break;
            case R.id.delete_submit:
                // 编辑状态下的删除按钮
                new HdsecDialog(this).showTwoButtonDialog("温馨提示", "您确定要删除该门店分组吗？", "确定", "取消", new HdsecDialog.ResultListener() {
                    @Override
                    public void onClick(boolean dialogResult) {
                        if (dialogResult) {
                            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
                            // Final so the inner success callback can compare it with the stored
                            // default group id. On a match, the group id and type preferences are
                            // cleared and the default store falls back to originalBusno and
                            // originalBusname.
                            final String groupId = getIntent().getStringExtra("groupId");
                            params.put("id", groupId);
                            showLoading();

                            new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/app//message/deleteBusiGroup",
                                    params, new ApiClient.ResultCallback<BaseResult>() {
                                        @Override
                                        public void onError(String messageCode, String messageContent) {
                                            dismissLoading();
                                            alert("删除分组失败");
                                        }

                                        @Override
                                        public void onSuccess(BaseResult response) {
                                            dismissLoading();
                                            if (response.result) {
                                                // 判断一下分组是不是有默认值，有默认值需要清空
                                                String groupDefaultId = PrefStore.getInstance().get("key_mdse_query_busno_group_id");
                                                if (groupId.equals(groupDefaultId)) {
                                                    PrefStore.getInstance().putValue("key_mdse_query_busno_group_id", "");
                                                    PrefStore.getInstance().putValue("key_mdse_query_busno_group_type", "");
                                                    PrefStore.getInstance().putValue("key_mdse_query_busno", originalBusno);
                                                    PrefStore.getInstance().putValue("key_mdse_query_busname", originalBusname);
                                                }
                                                showToastCenter("删除分组成功");
                                                // reloadGroups finishes the screen in every outcome,
                                                // so no finish call is needed here.
                                                reloadGroups();
                                            }
                                        }
                                    }, BaseResult.class);
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_group);
        // Must be set before initViews and getData, since both read it.
        actionType = getIntent().getIntExtra("typeAction", 0);
        boolean isH5 = getIntent().getBooleanExtra("isH5", false);
        if (actionType == 0) {
            setTitleText("新建分组");
        } else {
            setTitleText("编辑分组");
        }
        initViews();
        getData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Created before getData runs, because getData's onNext appends to it and does not create
        // it.
        busnoList = new ArrayList<>();
        deleteLayout = findViewById(R.id.edit_delete_layout);
        editSaveButton = findViewById(R.id.edit_submit_save);
        deleteButton = findViewById(R.id.delete_submit);
        editSaveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.check_all_direct).setOnClickListener(this);
        findViewById(R.id.check_all_join_in).setOnClickListener(this);

        saveButton = findViewById(R.id.submit_create_group);
        groupNameInput = findViewById(R.id.create_group_name);
        groupNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enabling is decided from the save button's label text, "保存（0）" meaning nothing
                // is selected, plus a non-empty name. This works only because the click handlers
                // and loadConnectedBusnos keep that label current.
                if (actionType == 0) {
                    // 新建分组
                    if (!saveButton.getText().toString().equals("保存（0）") && org.apache.commons.lang3.StringUtils.isNotEmpty(charSequence.toString())) {
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.update_password_gray_color));
                    } else {
                        saveButton.setEnabled(false);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.list_small_pictures_no_data_color));
                    }
                } else {
                    //编辑分组
                    if (!editSaveButton.getText().toString().equals("保存（0）") && org.apache.commons.lang3.StringUtils.isNotEmpty(charSequence.toString())) {
                        editSaveButton.setEnabled(true);
                        editSaveButton.setBackgroundColor(getResources().getColor(R.color.update_password_gray_color));
                    } else {
                        editSaveButton.setEnabled(false);
                        editSaveButton.setBackgroundColor(getResources().getColor(R.color.list_small_pictures_no_data_color));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        saveButton.setOnClickListener(this);
        // Resets the shared static flags so a value left by an earlier instance does not carry
        // over.
        allDirectChecked = false;
        allJoinInChecked = false;
        directCheckIcon = findViewById(R.id.img_direct_check);
        joinInCheckIcon = findViewById(R.id.img_join_in_check);
        recyclerView = findViewById(R.id.create_group_list);
        //设置列表适配器
        busnoAdapter = new StoreListAdapter(this);
        recyclerView.setAdapter(busnoAdapter);
        // 设置横竖屏布局用的
        int orientation = toOrientation(getResources().getConfiguration().orientation);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, orientation, false);
        recyclerView.setLayoutManager(layoutManager);
        // 设置头部分割线
        final StickyRecyclerHeadersDecoration headerDecoration = new StickyRecyclerHeadersDecoration(busnoAdapter);
        recyclerView.addItemDecoration(headerDecoration);

        recyclerView.addItemDecoration(new DividerDecoration(this));
        recyclerView.addOnItemTouchListener(new ItemClickListener(this, new ItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the map from the adapter by position. It is the same object held in
                // busnoList, so the changes below also reach the save handlers. Rows whose type
                // does not contain "直营", including headquarters rows, take the join-in branch.
                Map<String, String> busInfo = busnoAdapter.getItem(position);
                if (busInfo.get("type").contains("直营")) {
                    // 点击的是直营门店
                    if (busInfo.get("checked").equals("false")) {
                        // 改为选择状态，那么更改列表数据，并且判断一下是不是所有直营门店的都选中了
                        busInfo.put("checked", "true");
                        // Counts checked direct rows, including the one just set. Example:
                        // directCount is 3, two are already checked, and tapping the third gives 3
                        // == 3, so the select-all flag and icon switch on.
                        int checkCount = 0;
                        for (Map<String, String> stringStringMap : busnoAdapter.getItems()) {
                            if (stringStringMap.get("checked").equals("true") && stringStringMap.get("type").contains("直营")) {
                                checkCount = checkCount + 1;
                            }
                        }
                        if (checkCount == Integer.parseInt(busInfo.get("directCount"))) {
                            // 说明所有的都选中了
                            allDirectChecked = true;
                            directCheckIcon.setImageBitmap(CommonUtils.decodeRawBitmap(GroupActivity.this, R.mipmap.checkboxpictrue));
                        }
                    } else if (busInfo.get("checked").equals("true")) {
                        busInfo.put("checked", "false");
                        // Counts unchecked rows of every type. The tapped row was just set to
                        // "false", so the count is at least one and the icon always switches to
                        // unchecked.
                        int checkCount = 0;
                        for (Map<String, String> stringStringMap : busnoAdapter.getItems()) {
                            if (stringStringMap.get("checked").equals("false")) {
                                checkCount = checkCount + 1;
                            }
                        }
                        if (checkCount != 0) {
                            directCheckIcon.setImageBitmap(CommonUtils.decodeRawBitmap(GroupActivity.this, R.mipmap.checkboxpicfalse));
                        }
                        allDirectChecked = false;
                    }
                    // Recounts every checked row to refresh the label and the enabled state, in
                    // the same way as the select-all handlers.
                    int count = 0;
                    for (Map<String, String> stringStringMap : busnoAdapter.getItems()) {
                        if (stringStringMap.get("checked").equals("true")) {
                            count = count + 1;
                        }
                    }
                    if (actionType == 0) {
                        // 新建分组
                        if (count != 0 && org.apache.commons.lang3.StringUtils.isNotEmpty(groupNameInput.getText().toString())) {
                            saveButton.setEnabled(true);
                            saveButton.setBackgroundColor(getResources().getColor(R.color.update_password_gray_color));
                        } else {
                            saveButton.setEnabled(false);
                            saveButton.setBackgroundColor(getResources().getColor(R.color.list_small_pictures_no_data_color));
                        }
                        saveButton.setText("保存（" + count + "）");
                    } else {
                        // 编辑分组
                        if (count != 0 && org.apache.commons.lang3.StringUtils.isNotEmpty(groupNameInput.getText().toString())) {
                            editSaveButton.setEnabled(true);
                            editSaveButton.setBackgroundColor(getResources().getColor(R.color.update_password_gray_color));
                        } else {
                            editSaveButton.setEnabled(false);
                            editSaveButton.setBackgroundColor(getResources().getColor(R.color.list_small_pictures_no_data_color));
                        }
                        editSaveButton.setText("保存（" + count + "）");
                    }
                } else {
                    // 点击的是加盟门店
                    if (busInfo.get("checked").equals("false")) {
                        busInfo.put("checked", "true");
                        // Only rows whose type contains "加盟" are matched against joinInCount.
                        // Tapping a headquarters row changes the total count but never turns on
                        // the join-in select-all.
                        int checkCount = 0;
                        for (Map<String, String> stringStringMap : busnoAdapter.getItems()) {
                            if (stringStringMap.get("checked").equals("true") && stringStringMap.get("type").contains("加盟")) {
                                checkCount = checkCount + 1;
                            }
                        }
                        if (checkCount == Integer.parseInt(busInfo.get("joinInCount"))) {
                            // 如果加盟门店全部选中了，那么应该吧全选按钮显示成全选
                            allJoinInChecked = true;
                            joinInCheckIcon.setImageBitmap(CommonUtils.decodeRawBitmap(GroupActivity.this, R.mipmap.checkboxpictrue));
                        }
                    } else if (busInfo.get("checked").equals("true")) {
                        busInfo.put("checked", "false");
                        int checkCount = 0;
                        for (Map<String, String> stringStringMap : busnoAdapter.getItems()) {
                            if (stringStringMap.get("checked").equals("false")) {
                                checkCount = checkCount + 1;
                            }
                        }
                        if (checkCount != 0) {
                            joinInCheckIcon.setImageBitmap(CommonUtils.decodeRawBitmap(GroupActivity.this, R.mipmap.checkboxpicfalse));
                        }
                        allJoinInChecked = false;
                    }
                    int count = 0;
                    for (Map<String, String> stringStringMap : busnoAdapter.getItems()) {
                        if (stringStringMap.get("checked").equals("true")) {
                            count = count + 1;
                        }
                    }
                    if (actionType == 0) {
                        // 新建分组
                        if (count != 0 && org.apache.commons.lang3.StringUtils.isNotEmpty(groupNameInput.getText().toString())) {
                            saveButton.setEnabled(true);
                            saveButton.setBackgroundColor(getResources().getColor(R.color.update_password_gray_color));
                        } else {
                            saveButton.setEnabled(false);
                            saveButton.setBackgroundColor(getResources().getColor(R.color.list_small_pictures_no_data_color));
                        }
                        saveButton.setText("保存（" + count + "）");
                    } else {
                        // 编辑分组
                        if (count != 0 && org.apache.commons.lang3.StringUtils.isNotEmpty(groupNameInput.getText().toString())) {
                            editSaveButton.setEnabled(true);
                            editSaveButton.setBackgroundColor(getResources().getColor(R.color.update_password_gray_color));
                        } else {
                            editSaveButton.setEnabled(false);
                            editSaveButton.setBackgroundColor(getResources().getColor(R.color.list_small_pictures_no_data_color));
                        }
                        editSaveButton.setText("保存（" + count + "）");
                    }
                }
                // The maps were changed in place, so a full refresh is needed. It also fires the
                // observer below, which clears the header cache.
                busnoAdapter.notifyDataSetChanged();
            }
        }));

        busnoAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                headerDecoration.invalidateHeaders();
            }
        });

        // New mode starts with the save button disabled until a store is checked and a name is
        // typed. Edit mode shows the delete layout with its own save button instead, hides the
        // create button, and pre-fills the name from the "groupName" extra with the cursor placed
        // after it.
        if (actionType == 0) {
            // 新建分组
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(getResources().getColor(R.color.list_small_pictures_no_data_color));
            saveButton.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        } else {
            // 编辑分组
            deleteLayout.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            saveButton.setEnabled(true);
            saveButton.setBackgroundColor(getResources().getColor(R.color.update_password_gray_color));
            String groupName = getIntent().getStringExtra("groupName");
            groupNameInput.setText(groupName);
            groupNameInput.setSelection(groupName.length());
        }
    }

    /**
     * Maps Configuration.ORIENTATION_PORTRAIT to a vertical layout; every other value maps to
     * horizontal.
     */
    private int toOrientation(int configurationOrientation) {
        return configurationOrientation == Configuration.ORIENTATION_PORTRAIT ? OrientationHelper.VERTICAL : OrientationHelper.HORIZONTAL;
    }

    /**
     * 加载已与该分组关联的门店
     */
    public void loadConnectedBusnos() {
        // Sends every loaded store number with the group id and customer id. The response data is
        // a list of maps whose busno and groupId fields are read below.
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("busnos", busnos);
        params.put("groupId", getIntent().getStringExtra("groupId"));
        String customerId = PrefStore.getInstance().get("key_customerid");
        params.put("customerId", customerId);
        showLoading();
        new ApiClient<CommonEntity>().postWithCallback("http://server.example:8080/app//message/listConnBusiGroup",
                params, new ApiClient.ResultCallback<CommonEntity>() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(CommonEntity response) {
                        dismissLoading();
                        if (response != null && response.getData() != null && response.getData().size() != 0) {
                            // 已经关联了的门店
                            // 相互比较一下，如果有关联的门店的，那么设置其选择状态为true，并且保存一下关联关系
                            int direct = 0;
                            int joinin = 0;
                            int linked = 0;
                            // Each returned busno is matched against every loaded row. Each match
                            // marks the row checked, counts it by type (headquarters counts only
                            // toward linked), and appends "groupId,busno|".
                            for (Map<String, String> map : response.getData()) {
                                for (Map<String, String> map1 : busnoList) {
                                    if (map.get("busno").equals(map1.get("busno"))) {
                                        if (map1.get("type").contains("直营")) {
                                            direct = direct + 1;
                                        } else if (map1.get("type").contains("加盟")) {
                                            joinin = joinin + 1;
                                        }
                                        linked = linked + 1;
                                        map1.put("checked", "true");
                                        groupRelations = groupRelations + map.get("groupId") + ","
                                                + map.get("busno") + "|";
                                    }
                                }
                            }
                            if (!CommonUtils.isEmptyOrNull(groupRelations)) {
                                // Drops the trailing pipe, so two matches in group 7 give
                                // "7,001|7,002". The label gets the linked count, which the name
                                // watcher relies on.
                                groupRelations = groupRelations.substring(0, groupRelations.length() - 1);
                                editSaveButton.setText(String.format("保存（%s）", linked));
                            } else {
                                editSaveButton.setText("保存（0）");
                            }
                            // Compares against the totals stored on row 0. When there are no
                            // direct stores and none are linked, 0 == 0 still turns the select-all
                            // flag on; the same holds for join-in.
                            if (direct == Integer.parseInt(busnoList.get(0).get("directCount"))) {
                                allDirectChecked = true;
                                directCheckIcon.setImageBitmap(CommonUtils.decodeRawBitmap(GroupActivity.this, R.mipmap.checkboxpictrue));
                            }
                            if (joinin == Integer.parseInt(busnoList.get(0).get("joinInCount"))) {
                                allJoinInChecked = true;
                                joinInCheckIcon.setImageBitmap(CommonUtils.decodeRawBitmap(GroupActivity.this, R.mipmap.checkboxpictrue));
                            }
                        }
                        // Runs on every successful response, including an empty one. In edit mode
                        // this is what first shows the list. An error only closes the loading
                        // indicator.
                        busnoAdapter.setItems(busnoList);
                    }
                }, CommonEntity.class);
    }

    /**
     * 重新加载分组列表
     */
    public void reloadGroups() {
        // Requests the group list again; of the response only its size is used.
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userId = PrefStore.getInstance().get("key_userid");
        params.put("busnos", busnos);
        params.put("customerId", customerId);
        params.put("userId", userId);
        showLoading();
        new ApiClient<CommonEntity>().postWithCallback("http://server.example:8080/app//message/listBusiGroup",
                params, new ApiClient.ResultCallback<CommonEntity>() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        dismissLoading();
                        finish();
                    }

                    @Override
                    public void onSuccess(CommonEntity response) {
                        dismissLoading();

                        // 默认门店是本分组的关联关系时，恢复为原来的默认门店
                        String busnoStr = PrefStore.getInstance().get("key_mdse_query_busno");
                        LogUtil.logError(getClass(), "busnoStr:" + busnoStr);
                        // If the stored default store string equals this group's relation string,
                        // the default falls back to the first store from getData.
                        if (groupRelations.equals(busnoStr)) {
                            PrefStore.getInstance().putValue("key_mdse_query_busno", originalBusno);
                            PrefStore.getInstance().putValue("key_mdse_query_busname", originalBusname);
                        }
                        // An empty group list returns result code 1 to the caller before
                        // finishing. Otherwise the screen finishes with whatever result was
                        // already set.
                        if (response.getData().size() == 0) {
                            // 返回空
                            setResult(1);
                            finish();
                        } else {
                            finish();
                        }
                    }
                }, CommonEntity.class);
    }
}
