/*
 * Lets the user pick one store, or a group of stores, saves the choice to PrefStore and finishes
 * with a result code. Each time the screen resumes, loadStores fetches store rows on an IO thread
 * and builds allStores and the comma-joined busNoList. When showBusGroup is on, it then calls
 * loadBusGroups, which sends busNoList to fetch the group tags shown in the list header. Typing
 * filters allStores by name or pinyin into filteredStores. Tapping a store returns result 0, while
 * tapping a group tag goes through selectStoreGroup and returns result 1.
 */
package com.brivalio.hdsec.query;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;

import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.CommonEntity;
import com.brivalio.hdsec.bean.CommonEntity2;
import com.brivalio.hdsec.query.divider.DividerDecoration;
import com.brivalio.hdsec.query.divider.ItemClickListener;
import com.brivalio.hdsec.query.list.PinyinHeaderAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchStoreActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Hint row inside the adapter header, shown when the server returns no groups; it stays null
     * until the header is bound.
     */
    private LinearLayout groupHintView;
    /**
     * Every store row from the last loadStores call, as maps keyed busno, name, pinyin and order;
     * the search filter always reads from this list.
     */
    private List<Map<String, String>> allStores;
    /**
     * Comma-joined busno of every loaded store, set in loadStores and sent by both group requests,
     * so loadBusGroups and selectStoreGroup rely on loadStores having succeeded first.
     */
    private String busNoList;
    private LinearLayout emptyView;
    private ImageView clearButton;
    private EditText searchInput;
    private RecyclerView storeRecycler;
    private PinyinHeaderAdapter storeAdapter;
    /**
     * Group tag maps, shared by reference with PinyinHeaderAdapter and the TagAdapter, so clearing
     * and refilling it in loadBusGroups changes what both of them show.
     */
    private List<Map<String, String>> groupTags;
    private TagFlowLayout groupTagLayout;
    /**
     * Result list for the search box, rebuilt on every text change and handed to the adapter.
     */
    private List<Map<String, String>> filteredStores;
    /**
     * List handed to the adapter after a load; with showBusGroup it holds one more entry than
     * allStores, at index 0.
     */
    private List<Map<String, String>> storeItems;
    private TagAdapter groupTagAdapter;
    private LinearLayout manageGroupView;
    /**
     * Read from the launching intent in onCreate, defaulting to true; it turns the group header,
     * the placeholder row at position 0 and the group requests on or off together.
     */
    private boolean showBusGroup =true;

    /**
     * Reloads the stores list; onResume calls it, so the data is fetched again each time the
     * screen comes back.
     */
    public void getData() {
        loadStores();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(showBusGroup){
            loadBusGroups();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivXX:
                searchInput.setText("");
                break;
            case R.id.managerGroupLL:
                startActivity(new Intent(this, ManagerGroupActivity.class));
                break;
            case R.id.nowNewTv:
                Intent intent = new Intent(this, GroupActivity.class);
                intent.putExtra("backFlag", 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView( R.layout.activity_switch_store);
        // Must be read before initViews, because the adapter, the tag listener and the click
        // handler all take their value of showBusGroup from this field.
        showBusGroup = getIntent().getBooleanExtra("showBusGroup", true);
        setTitleText("切换门店");
        initViews();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        hideKeyboard();
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void initViews() {
        allStores = new ArrayList<>();
        groupTags = new ArrayList<>();
        filteredStores = new ArrayList<>();
        storeItems = new ArrayList<>();
        emptyView = findViewById( R.id.nodata);
        searchInput = findViewById( R.id.searchEt);
        // The watcher uses clearButton and storeAdapter, which are assigned later in initViews;
        // this works because text can only change after initViews has returned.
        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // StringUtils.isNotBlank treats whitespace-only text as empty, so it restores the
                // full list instead of searching for spaces.
                if (org.apache.commons.lang3.StringUtils.isNotBlank(charSequence.toString())) {
                    SwitchStoreActivity.this.filteredStores.clear();
                    String term = charSequence.toString();
                    clearButton.setVisibility(View.VISIBLE);
                    for (int i4 = 0; i4 < allStores.size(); i4++) {
                        Map itemMap = (Map) allStores.get(i4);
                        String name = (String) itemMap.get("name");
                        String pinyin = (String) itemMap.get("pinyin");
                        // Case-sensitive substring match on either field; for example, the term
                        // "shan" keeps any store whose name or pinyin contains "shan" anywhere.
                        if ((name != null && name.contains(term)) || (pinyin != null && pinyin.contains(term))) {
                            filteredStores.add(itemMap);
                        }
                    }
                    // With showBusGroup, a non-empty result gets allStores' first entry put in
                    // front as the row for position 0, which taps skip; this keeps the real
                    // matches starting at index 1, as in the full list.
                    if (filteredStores.size() != 0 && showBusGroup) {
                        filteredStores.add(0, allStores.get(0));
                    }
                    storeAdapter.setItems(filteredStores);
                    // With no matches the placeholder is not added, so the size is 0 and the empty
                    // view replaces the list.
                    if (filteredStores.size() == 0) {
                        ((ImageView) findViewById( R.id.iv_nodata_img)).setImageResource(R.mipmap.ic_mdse_query_nodata);
                        ((TextView) findViewById( R.id.tv_nodata_msg)).setText("搜索无结果");
                        storeRecycler.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    storeRecycler.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    return;
                }
                filteredStores.clear();
                clearButton.setVisibility(View.GONE);
                // 8 is View.GONE, so this undoes the empty-result state left by an earlier search.
                if (storeRecycler.getVisibility() == 8) {
                    storeRecycler.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                // Builds the same shape as storeItems in loadStores: the first store again at
                // index 0 when showBusGroup is on, followed by every store.
                if (allStores.size() != 0 && showBusGroup) {
                    filteredStores.add(0, allStores.get(0));
                }
                filteredStores.addAll(allStores);
                storeAdapter.setItems(filteredStores);
            }
        });

        clearButton = findViewById( R.id.ivXX);
        clearButton.setOnClickListener(this);
        storeRecycler = findViewById( R.id.recyclerview);

        searchInput.setOnEditorActionListener(this);
        // The header callback runs when the adapter binds its header view, so manageGroupView,
        // groupTagLayout and groupHintView stay null until then.
        this.storeAdapter = new PinyinHeaderAdapter(groupTags, new PinyinHeaderAdapter.HeaderActionListener() {

            @Override
            public void onHeaderBound(RelativeLayout header) {
                manageGroupView = header.findViewById( R.id.managerGroupLL);
                manageGroupView.setOnClickListener(SwitchStoreActivity.this);
                header.findViewById( R.id.nowNewTv).setOnClickListener(SwitchStoreActivity.this);
                groupTagLayout = header.findViewById(R.id.container);
                if(showBusGroup){
                    groupTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            // All four values are read before the position check; for the trailing
                            // "+" tag only groupName is set, so the others come back null and are
                            // not used in that branch.
                            String groupId = groupTags.get(position).get("id");
                            String groupType = groupTags.get(position).get("groupType");
                            String groupName = groupTags.get(position).get("groupName");
                            String busiCount = groupTags.get(position).get("busiCount");
                            // The last tag is always the "+" entry that loadBusGroups adds after
                            // the real groups, so tapping it opens GroupActivity instead of
                            // choosing a group.
                            if (position == groupTags.size() - 1) {
                                Intent intent = new Intent(SwitchStoreActivity.this, GroupActivity.class);
                                intent.putExtra("backFlag", 1);
                                startActivity(intent);
                            } else {
                                selectStoreGroup(groupId, groupType, groupName, busiCount);
                            }
                            return false;
                        }
                    });
                }

                if(showBusGroup){
                    groupTagAdapter = new TagAdapter<Map<String, String>>(groupTags) {
                        @Override
                        public View getView(FlowLayout parent, int position, Map<String, String> t) {
                            View view = LayoutInflater.from(SwitchStoreActivity.this).inflate( R.layout.item_store_group_tag, groupTagLayout, false);
                            TextView item = view.findViewById(R.id.text);
                            // Shows the name with its store count, e.g. groupName "North" and
                            // busiCount "3" give "North（3）".
                            item.setText(t.get("groupName") + "（" + t.get("busiCount") + "）");
                            // The "+" entry has no busiCount, so its text would read "+（null）";
                            // the label is hidden and replaced by the add icon.
                            if (t.get("groupName").equals("+")) {
                                item.setVisibility(View.GONE);
                                view.setBackgroundColor(getResources().getColor( R.color.store_group_add_tag_bg));
                                view.findViewById( R.id.addIv).setVisibility(View.VISIBLE);
                            }
                            return view;
                        }
                    };
                    groupTagLayout.setAdapter(groupTagAdapter);
                }
                groupHintView = header.findViewById( R.id.noDataGroupLL);
            }
        },showBusGroup);
        storeRecycler.setAdapter(storeAdapter);

        portraitFlag(getResources().getConfiguration().orientation);
        // A vertical LinearLayoutManager, which the sticky header and divider decorations lay out
        // against.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        storeRecycler.setLayoutManager(layoutManager);

        // One instance is kept so the data observer below can clear its cached headers.
        final StickyRecyclerHeadersDecoration headerDecoration = new StickyRecyclerHeadersDecoration(storeAdapter);
        storeRecycler.addItemDecoration(headerDecoration);

        storeRecycler.addItemDecoration(new DividerDecoration(this));

        storeRecycler.addOnItemTouchListener(new ItemClickListener(this, new ItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View v, int position) {
                // With showBusGroup on, position 0 is the placeholder row under the group header,
                // so taps on it are ignored.
                if(position ==0 && showBusGroup){
                    return;
                }
                Map<String, String> stores = storeAdapter.getItem(position);
                // Saves the single store under the same key that selectStoreGroup fills with a
                // group string; result code 0 tells the caller that one store was chosen.
                PrefStore.getInstance().putValue("key_mdse_query_busno", stores.get("busno"));
                PrefStore.getInstance().putValue("key_mdse_query_busname", stores.get("name"));
                Intent intent = new Intent();
                intent.putExtra("result", 0);
                setResult(0, intent);
                finish();
            }
        }));

        // 监听黏性头事件
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(storeRecycler, headerDecoration);
        storeRecycler.addOnItemTouchListener(touchListener);

        storeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Clears the sticky headers the decoration has cached, so that after setItems they
                // are rebuilt from the new list instead of showing stale pinyin sections.
                headerDecoration.invalidateHeaders();
            }
        });
    }

    private void hideKeyboard() {
        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
    }

    /**
     * Maps a Configuration orientation value to 1 for portrait (value 1) and to 0 for anything
     * else.
     */
    private int portraitFlag(int i) {
        if (i == 1) {
            return 1;
        }
        return 0;
    }

    public void loadStores() {
        showLoading();
        // The query runs on an IO thread and the result is delivered on the main thread, where the
        // views and lists are changed.
        rx.Observable.<String[][]>create(emitter -> {
            ApiClient<String[]> apiClient = new ApiClient<>();
            String result[][] = apiClient.queryTable("getBus2", new net.tsz.afinal.http.AjaxParams("is_dis", "1"));
            // An empty table is sent as an error, so onNext only runs with at least one row and
            // storeItems.get(0) below has an element.
            if (CommonUtils.isEmptyArray(result)) {
                emitter.onError(new Throwable(""));
            } else {
                emitter.onNext(result);
                emitter.onCompleted();
            }

        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<String[][]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissLoading();
                        alert("没有查询到数据");
                    }

                    @Override
                    public void onNext(String[][] result) {

                        StringBuffer buffer = new StringBuffer();
                        buffer.append("");
                        // Joins column 0 of each row with commas and no trailing comma; rows "A1"
                        // and "B2" give "A1,B2".
                        for (int i = 0; i < result.length; i++) {
                            String[] group = result[i];
                            buffer.append(group[0]);
                            if (i < result.length - 1) {
                                buffer.append(",");
                            }
                        }
                        busNoList = buffer.toString();
                        allStores.clear();
                        storeItems.clear();
                        List<List<String>> storesList = CommonUtils.toNestedList(result);
                        // Columns are positional: 0 busno, 1 name, 2 pinyin, 3 order, so each row
                        // must have at least four cells.
                        for (List<String> store : storesList) {
                            Map<String, String> map = new HashMap<>();
                            map.put("busno", store.get(0));
                            map.put("name", store.get(1));
                            map.put("pinyin", store.get(2));
                            map.put("order", store.get(3));
                            allStores.add(map);
                            storeItems.add(map);
                        }
                        if(showBusGroup){
                            // Repeats the first store at index 0 so that it fills the header
                            // position and the real stores start at index 1.
                            storeItems.add(0, storeItems.get(0));
                        }
                        storeAdapter.setItems(storeItems);
                        // The loader stays up until loadBusGroups finishes when groups are on;
                        // otherwise it is dismissed here.
                        if(showBusGroup){
                            loadBusGroups();
                        }else {
                            dismissLoading();
                        }
                    }
                });
    }

    /**
     * Needs busNoList from a finished loadStores; its success handler also expects the header to
     * be bound, since it uses groupTagLayout and groupTagAdapter directly.
     */
    public void loadBusGroups() {
        net.tsz.afinal.http.AjaxParams requestParams = new net.tsz.afinal.http.AjaxParams();
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userid = PrefStore.getInstance().get("key_userid");
        requestParams.put("busnos", busNoList);
        requestParams.put("customerId", customerId);
        requestParams.put("userId", userid);
        showLoading();
        ApiClient<CommonEntity2> apiClient = new ApiClient<>();
        apiClient.postWithCallback("http://api.example:8080/hdsec//message/listBusiGroup", requestParams, new ApiClient.ResultCallback<CommonEntity2>() {
            @Override
            public void onSuccess(CommonEntity2 result) {
                dismissLoading();
                groupTags.clear();
                // An empty group list hides the tag layout and the manage link and shows the hint
                // instead.
                if (result.getData().size() == 0) {
                    if (groupHintView != null) {
                        groupHintView.setVisibility(View.VISIBLE);
                    }
                    groupTagLayout.setVisibility(View.GONE);
                    if (manageGroupView != null) {
                        manageGroupView.setVisibility(View.GONE);
                    }
                } else {
                    if (groupHintView != null) {
                        groupHintView.setVisibility(View.GONE);
                    }
                    if (manageGroupView != null) {
                        manageGroupView.setVisibility(View.VISIBLE);
                    }
                    groupTagLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < result.getData().size(); i++) {
                        Map<String, Object> tag = (Map<String, Object>) result.getData().get(i);
                        Map<String, String> item = new HashMap<>();
                        // Each value is turned into a string with String.valueOf, so a null value
                        // becomes the text "null" and numbers become their string form.
                        for (Map.Entry<String, Object> entry : tag.entrySet()) {
                            item.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                        groupTags.add(item);
                    }
                    // The "+" entry is always added last, which the tag click handler relies on
                    // when it checks the last position.
                    Map<String, String> moreGroupTag = new HashMap<>();
                    moreGroupTag.put("groupName", "+");
                    groupTags.add(moreGroupTag);
                    groupTagAdapter.notifyDataChanged();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                dismissLoading();
            }
        }, CommonEntity2.class);
    }

    /**
     * The size argument is not used; the count shown in the saved name comes from the response
     * instead.
     */
    public void selectStoreGroup(final String groupId, final String groupType, final String groupName, String size) {
        net.tsz.afinal.http.AjaxParams requestParams = new net.tsz.afinal.http.AjaxParams();
        requestParams.put("busnos", busNoList);
        requestParams.put("groupId", groupId);
        requestParams.put("customerId", PrefStore.getInstance().get("key_customerid"));
        showLoading();
        ApiClient<CommonEntity> apiClient = new ApiClient<>();
        apiClient.postWithCallback("http://api.example:8080/hdsec//message/listConnBusiGroup", requestParams, new ApiClient.ResultCallback<CommonEntity>() {
            @Override
            public void onSuccess(CommonEntity result) {
                dismissLoading();
                // A missing or empty response dismisses the loader and leaves the screen open
                // without saving anything.
                if (result == null || result.getData() == null || result.getData().size() == 0) {
                    return;
                }
                StringBuffer buffer = new StringBuffer();
                buffer.append("");
                // Joins "groupId,busno" pairs with "|"; rows (g7, A1) and (g7, B2) give
                // "g7,A1|g7,B2".
                for (int i = 0; i < result.getData().size(); i++) {
                    Map map = (Map) result.getData().get(i);
                    buffer.append((String) map.get("groupId") + "," + (String) map.get("busno"));
                    if (i != result.getData().size() - 1) {
                        buffer.append("|");
                    }
                }
                PrefStore.getInstance().putValue("key_mdse_query_busno_group_id", groupId);
                PrefStore.getInstance().putValue("key_mdse_query_busno_group_type", groupType);
                // The group string goes under the same busno key as a single store, so readers use
                // the group keys and result code 1 to tell the two formats apart.
                PrefStore.getInstance().putValue("key_mdse_query_busno", buffer.toString());
                // The display name uses the first row's groupName and the response count, e.g.
                // "North（2）".
                PrefStore.getInstance().putValue("key_mdse_query_busname", String.format("%s（%s）", ((Map) result.getData().get(0)).get("groupName"), result.getCount()));
                Intent intent = new Intent();
                intent.putExtra("result", 1);
                setResult(1, intent);
                finish();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                dismissLoading();
            }
        }, CommonEntity.class);
    }
}
