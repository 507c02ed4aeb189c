/*
 * Shows the store directory: active rows (status 1) from a locally cached organisation table,
 * grouped by a sort letter, with a letter side bar and a search box. Loading runs in an AsyncTask.
 * getDataByCache builds the full sorted list off the main thread, syncing the cache first when a
 * refresh is asked for or the cache is empty. onPostExecute then copies that list into the one the
 * adapter shows. filterData rebuilds the shown list from the full list on every text change, and
 * tapping a row opens StoreDetailActivity with that Store.
 */
package com.brivalio.main.addresslist.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.utils.CacheSyncEngine;
import com.brivalio.hdsec.utils.DBUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.main.addresslist.adapter.StoreAddressListAdapter;
import com.brivalio.main.addresslist.bean.Store;
import com.brivalio.main.addresslist.bean.StoreComparator;
import com.brivalio.main.common.util.CircleProgress;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.main.common.util.RegUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 门店通讯录
 */
public class StoreAddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = StoreAddressListActivity.class.getSimpleName();

    private TextView addresslist_dialog;
    private SideBar addresslist_sidebar;
    private PullToRefreshListView addresslist_listview;
    private EditText addresslist_search_et;
    public TextView list_no_result;
    /**
     * The list the adapter was built with; it is only cleared and refilled in place, never
     * replaced, so the adapter keeps showing this same object.
     */
    private ArrayList<Store> stores=new ArrayList<Store>();
    /**
     * Full sorted result of the last load; filtering reads it, and only getDataByCache replaces
     * it.
     */
    private ArrayList<Store> storesSource=new ArrayList<Store>();
    private StoreAddressListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_address_list);
        setTitleText("门店通讯录");
        initView();
        // The spinner stays up until onPostExecute of the first load dismisses it.
        CircleProgress.show(this);
        // false means the cache is read first and a sync runs only if it comes back empty.
        getData(false);
    }
    private void initView(){
        list_no_result = findViewById(R.id.list_no_result);
        addresslist_search_et = findViewById(R.id.addresslist_search_et);
        addresslist_listview = findViewById(R.id.address_list);
        addresslist_listview.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
        addresslist_listview.getLoadingLayoutProxy().setReleaseLabel("松手开始更新...");
        addresslist_listview.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
        addresslist_listview.setOnItemClickListener(this);
        addresslist_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The search is cleared so the reloaded list is not left filtered by old text.
                addresslist_search_et.setText("");
                getData(true);
            }
        });

        addresslist_dialog = findViewById(R.id.addresslist_dialog);
        addresslist_sidebar = findViewById(R.id.addresslist_sidebar);
        addresslist_sidebar.setTextView(addresslist_dialog);
        addresslist_sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            
            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter != null) {
                    // 该字母首次出现的位置
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        // One is added for the same one-row offset that onItemClick subtracts, and
                        // the row is placed 4 dp below the top.
                        addresslist_listview.getRefreshableView().setSelectionFromTop(position+1,DisplayUtil.dp2px(4.0F));
                    } else if(s.contains("#")||s.contains("☆")) {
                        addresslist_listview.getRefreshableView().setSelection(0);
                    }else if(s.contains("*")){
                        addresslist_listview.getRefreshableView().setSelection(adapter.getCount()-1);
                    }
                }
            }
        });

        addresslist_search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                // Gaining focus scrolls back to the top so search results are seen from their
                // first row.
                if(arg1){
                    addresslist_listview.getRefreshableView().setSelection(0);
                }
            }
        });
        // The adapter is made here, before any data arrives, over the still-empty stores list.
        adapter = new StoreAddressListAdapter(this, stores);
        addresslist_listview.setAdapter(adapter);
        addresslist_search_et.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters again at once on the main thread.
                filterData(s.toString());
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData(final boolean isRefresh){
        // doInBackground may sleep and read the database, so it runs off the main thread. The UI
        // lists are touched only in onPostExecute, on the main thread.
        new AsyncTask<Object,Object,Object>(){

            @Override
            protected Object doInBackground(Object... params) {
                getDataByCache(isRefresh);
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                CircleProgress.dismiss(StoreAddressListActivity.this);
                // The full list is shown even if search text was typed during the load, because
                // the filter is not applied again here.
                stores.clear();
                stores.addAll(storesSource);
                adapter.notifyDataSetInvalidated();
                if (stores.size() == 0) {
                    list_no_result.setVisibility(View.VISIBLE);
                } else {
                    list_no_result.setVisibility(View.GONE);
                }
                // Ends the pull-to-refresh animation; it is called after the first load too, where
                // it has no visible effect.
                addresslist_listview.onRefreshComplete();
            }
        }.execute();
    }

    private void getDataByCache(boolean isRefresh){

        // The rows are built in a local list that is assigned to the field only when complete, so
        // the list the main thread may be filtering is never changed here.
        ArrayList<Store> loaded=new ArrayList<>();
        // The stored customer id, server URL and verify code are only passed to the cache read and
        // the sync.
        String customerid = LocalStorageUtils.getInstance().get("key_customerid");
        String serverurl = LocalStorageUtils.getInstance().get("key_server_url");
        String verifycode = LocalStorageUtils.getInstance().get("key_verify_code");

        // Six columns, in the order parsed below: first letter of abc, trimmed busno as id, name,
        // abc as pinyin, tel and address. The SQL order is replaced by the sort further down.
        String sql = "select substr(b.abc,1,1), rtrim(b.busno),b.orgname,b.abc,b.tel,b.address from c_org_busi b where status = 1 order by rtrim(substr(b.abc,1,1)),orgname";
        String result;

        // On refresh, if a sync of this table is already running, the thread polls every 500 ms
        // until it ends instead of starting a second one. Otherwise it runs the sync here and
        // waits for it, then reads.
        if(isRefresh){
            if(App.getInstance().ORG_BUSI_UPDATING){
                while(App.getInstance().ORG_BUSI_UPDATING){
                    SystemClock.sleep(500);
                }
            }else{
                CacheSyncEngine.getInstance().refreshCacheOrgBusi(this, customerid, serverurl, verifycode);
            }
            result = DBUtils.getCache(this, customerid, sql);
        }else{
            result = DBUtils.getCache(this, customerid, sql);
            // Without refresh, a sync happens only when the cache query returns the text "[]",
            // meaning no rows.
            if(StringUtils.equals("[]", result)){
                if(App.getInstance().ORG_BUSI_UPDATING){
                    while(App.getInstance().ORG_BUSI_UPDATING){
                        SystemClock.sleep(500);
                    }
                }else{
                    CacheSyncEngine.getInstance().refreshCacheOrgBusi(this, customerid, serverurl, verifycode);
                }
                result = DBUtils.getCache(this, customerid, sql);
            }
        }

        Log.i(TAG, result);
        try {

            // If parsing throws partway through, the rows added so far are still kept and assigned
            // below, but unsorted, because the sort is skipped.
            JSONArray jsonArray=new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                String json = jsonArray.getString(i);
                // Each row comes back as a JSON array text such as
                // ["A","001","Name","abc","123","Addr"]. It is parsed as a JSON array, so a comma
                // inside a field stays in that field, and a row with fewer than six values throws
                // JSONException.
                JSONArray row = new JSONArray(json);

                // Column index to field: 0 sort letter, 1 id, 2 name, 3 pinyin, 4 tel, 5 address.
                Store store=new Store();
                // The quotes are stripped after parsing, so every double quote inside a field is
                // removed too.
                store.setSortletter(row.getString(0).replaceAll("\"",""));
                store.setId(row.getString(1).replaceAll("\"",""));
                store.setName(row.getString(2).replaceAll("\"",""));
                store.setPinyin(row.getString(3).replaceAll("\"",""));
                store.setTel(row.getString(4).replaceAll("\"",""));
                store.setAddress(row.getString(5).replaceAll("\"",""));
                loaded.add(store);
            }

            // 首字母不是拼音字母的门店归到"*"分组
            for (Store store:loaded){
                if(!RegUtil.isPinyin(store.getSortletter())){
                    store.setSortletter("*");
                }
            }

            // StoreComparator sets the final order that the side-bar lookup and the "*" jump rely
            // on.
            StoreComparator comparator=new StoreComparator();
            Collections.sort(loaded, comparator);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This assignment on the background thread finishes before onPostExecute runs, and
        // onPostExecute copies from it.
        storesSource=loaded;
    }
    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // An empty filter restores the whole list and updates the no-result label to match it.
        if(filterStr.equals("")){
            stores.clear();
            stores.addAll(storesSource);
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
            if (stores.size() == 0) {
                list_no_result.setVisibility(View.VISIBLE);
            } else {
                list_no_result.setVisibility(View.GONE);
            }
        }else{
            ArrayList<Store> filterDataList = new ArrayList<Store>();
            // A store matches if its pinyin or sort letter contains the text, ignoring case, or
            // its name contains it exactly. For example, "a" matches pinyin "hab" and sort letter
            // "A", but matches the name only through a literal "a".
            for (int i = 0; i < storesSource.size(); i++) {
                if (storesSource.get(i).getPinyin().toLowerCase()
                        .contains(filterStr.toLowerCase())
                        || storesSource.get(i).getSortletter().toLowerCase().contains(filterStr.toLowerCase())
                        || storesSource.get(i).getName().contains(filterStr)) {
                    filterDataList.add(storesSource.get(i));
                }
            }
            stores.clear();
            stores.addAll(filterDataList);
            adapter.notifyDataSetChanged();
            if (stores.size() == 0) {
                list_no_result.setVisibility(View.VISIBLE);
            } else {
                list_no_result.setVisibility(View.GONE);
            }
            // After filtering, the view returns to the top so the first match is visible.
            addresslist_listview.getRefreshableView().setSelection(0);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
        // The click position is one higher than the index in stores, so one is subtracted.
        Store store = stores.get(arg2-1);
        Intent intent = new Intent(this,StoreDetailActivity.class);
        // StoreDetailActivity reads this back under the same key "store".
        intent.putExtra("store", store);
        startActivity(intent);
    }

    /**
     * 后退
     */
    public void onClickBack(View v){
        finish();
    }
}
