/*
 * Lets the user pick organizations for one staff position and returns the picks to the caller.
 * onCreate reads the position and any earlier picks from the intent. getData then runs
 * getDataByCache off the UI thread, which queries the local cache (syncing it first on refresh or
 * when empty) and builds a sorted list in loadedStores. onPostExecute swaps that list into
 * storesSource and copies it into stores, the list the adapter shows, and filterData narrows
 * stores from storesSource as the search text changes. Confirming waits one second, then
 * handlerShow counts the position's users in the picked organizations and returns that count
 * together with the picked ids.
 */
package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.sign.adapter.StoreSignListAdapter;
import com.brivalio.hdsec.utils.CacheSyncEngine;
import com.brivalio.hdsec.utils.DBUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.main.addresslist.bean.Store;
import com.brivalio.main.addresslist.bean.StoreComparator;
import com.brivalio.main.common.util.CircleProgress;
import com.brivalio.main.common.util.RegUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 签到考勤机构查询
 */
public class AddressSignActivity extends BaseActivity implements View.OnClickListener {

    private StoreSignListAdapter adapter;

    RelativeLayout addresslist_list_rl;
    private PullToRefreshListView addresslist_listview;
    private EditText addresslist_search_et;
    public TextView list_no_result;// listview  的item为空时显示的view
    TextView title;
    ImageView btnquxiao;
    ImageView btnqueding;
    TextView allChoiseTextView;

    /**
     * Position name from the intent; it is shown as the title and, with single quotes doubled, is
     * the filter in both SQL queries.
     */
    private String position;

    /**
     * The list object handed to the adapter; it is only cleared and refilled, never reassigned, so
     * the adapter keeps showing this same object.
     */
    private ArrayList<Store> stores = new ArrayList<>();

    /**
     * Full, sorted result of the last load; filterData always filters from here, so narrowing the
     * search never loses rows.
     */
    private ArrayList<Store> storesSource = new ArrayList<>();

    /**
     * Set by the background task to the new list it is filling and read in onPostExecute; each
     * load creates a fresh list, so a list already swapped in is not filled again.
     */
    private ArrayList<Store> loadedStores = new ArrayList<>();
    /**
     * Earlier picks from the contition extra, split on commas, each element a quoted id such as
     * 'A01'; null when the extra is missing or empty.
     */
    String [] arry=null;
    boolean checked=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_sign_activity);

        position=getIntent().getStringExtra("position");
        String contition=getIntent().getStringExtra("contition");
        // For contition "'A01','B02'," the split gives "'A01'" and "'B02'" (Java drops the
        // trailing empty piece); getDataByCache later takes the text between the quotes to mark
        // these ids as checked.
        if(contition!=null&&!"".equals(contition)){
            arry = contition.split(",");
        }

        addresslist_list_rl = findViewById(R.id.addresslist_list_rl);
        title = findViewById(R.id.title);
        btnquxiao = findViewById(R.id.btnquxiao);
        btnquxiao.setOnClickListener(this);
        btnqueding = findViewById(R.id.btnqueding);
        btnqueding.setOnClickListener(this);
        btnqueding.setImageBitmap(CommonUtils.decodeRawBitmap(this,R.drawable.sign_add));
        title.setText(position);
        allChoiseTextView = findViewById(R.id.allChoiseTextView);
        allChoiseTextView.setOnClickListener(this);
        initView();
        // Only the first load shows the spinner; onPostExecute dismisses it after every load.
        CircleProgress.show(this);
        getData(false);
    }


    /**
     * 绑定控件
     */
    private void initView() {
        list_no_result = findViewById(R.id.list_no_result);

        addresslist_search_et = findViewById(R.id.addresslist_search_et);

        addresslist_listview = findViewById(R.id.address_list);
        addresslist_listview.getLoadingLayoutProxy().setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        addresslist_listview.getLoadingLayoutProxy().setReleaseLabel("松手开始更新...");// 下拉到一定距离时，显示的提示
        addresslist_listview.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");// 刷新时
        addresslist_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Clearing the search text first runs filterData("") through the watcher, so the
                // full list is shown before the reload replaces it.
                addresslist_search_et.setText("");

                getData(true);
            }
        });

        addresslist_search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Jumps the list to its first row whenever the search box gains focus.
                    addresslist_listview.getRefreshableView().setSelection(0);
                }
            }
        });

        adapter = new StoreSignListAdapter(this, stores);
        addresslist_listview.setAdapter(adapter);

        addresslist_search_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, deletions included, so emptying the box restores the
                // full list.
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
     * 从缓存加载机构数据
     */
    private void getData(final boolean isRefresh) {
        // The work runs in an AsyncTask because getDataByCache may block while polling for a cache
        // sync; the UI lists are touched only in onPostExecute.
        new AsyncTask<Object,Object,Object>(){
            @Override
            protected Object doInBackground(Object... params) {
                getDataByCache(isRefresh);
                return null;
            }
            @Override
            protected void onPostExecute(Object result) {
                // Runs on the UI thread once the new list is built. StoresSource and stores are
                // replaced here, so the UI only ever sees the lists change on this thread.
                CircleProgress.dismiss(AddressSignActivity.this);
                storesSource = loadedStores;
                stores.clear();
                stores.addAll(storesSource);
                adapter.notifyDataSetInvalidated();
                // 结果为空时，显示消息
                if (stores.size() == 0) {
                    list_no_result.setVisibility(View.VISIBLE);
                } else {
                    list_no_result.setVisibility(View.GONE);
                }

                addresslist_listview.onRefreshComplete();
            }
        }.execute();
    }

    /**
     * Runs off the UI thread. It blocks while waiting for a cache sync and builds a fresh list
     * in loadedStores, which replaces storesSource on the UI thread.
     */
    private void getDataByCache(boolean isRefresh) {

        // This local list shadows the field of the same name and is published through loadedStores
        // before it is filled; the storesSource field is left alone until onPostExecute.
        ArrayList<Store> storesSource = new ArrayList<>();
        loadedStores = storesSource;

        String customerid = LocalStorageUtils.getInstance().get("key_customerid");
        String serverurl = LocalStorageUtils.getInstance().get("key_server_url");
        String verifycode = LocalStorageUtils.getInstance().get("key_verify_code");
        // Returns one row per organization for the position: busno and orgname fall back to
        // '未对应机构' when null or empty, and the fourth column, the first character of c.abc, becomes
        // the sort letter; single quotes in the position are doubled so the value stays inside its
        // literal.
        String sql = "select  \n" +
                "case ifnull(c.busno,'未对应机构') when '' then '未对应机构' else ifnull(c.busno,'未对应机构') end ,\n" +
                "case ifnull(c.orgname,'未对应机构') when '' then '未对应机构' else ifnull(c.orgname,'未对应机构') end,\n" +
                "a.position,substr(c.abc,1,1) \n" +
                "from c_user a left join  c_user_org b on  a.userid=b.userid  \n" +
                "left join c_org_busi c on b.org_tran_code=c.org_tran_code  \t\n" +
                "where  a.position='"+StringUtils.replace(position, "'", "''")+"'\n" +
                "group by c.busno,c.orgname,a.position order by substr(c.abc,1,1)";
        
        String string = "";
        // On refresh the cache is always synced: if a sync is already running (ORG_BUSI_UPDATING),
        // this thread polls every 500 ms until it ends, otherwise it starts one; either way the
        // cache is read afterwards.
        if(isRefresh){

            if(App.getInstance().ORG_BUSI_UPDATING){
                while(App.getInstance().ORG_BUSI_UPDATING){
                    SystemClock.sleep(500);
                }
            }else{
                CacheSyncEngine.getInstance().refreshCacheOrgBusi(this,customerid,serverurl,verifycode);//调用缓存客户数据的类
            }

            string =  DBUtils.getCache(this,customerid,sql);
        }else{
            // A normal load reads the cache first and syncs only when the query returns the empty
            // array "[]", then reads again.
            string =  DBUtils.getCache(this,customerid,sql);
            if(StringUtils.equals("[]",string)){
                if(App.getInstance().ORG_BUSI_UPDATING){
                    while(App.getInstance().ORG_BUSI_UPDATING){
                        SystemClock.sleep(500);
                    }
                }else{
                    CacheSyncEngine.getInstance().refreshCacheOrgBusi(this,customerid,serverurl,verifycode);//调用缓存客户数据的类
                }

                string =  DBUtils.getCache(this,customerid,sql);
            }
        }

        try {

            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {

                String json = jsonArray.getString(i);
                // Each element is the text of a row array, such as ["A01","店一","店员","d"]. It is
                // parsed as a JSON array and the columns come in SQL order.
                JSONArray row = new JSONArray(json);

                Store store = new Store();
                store.setId(row.getString(0));
                store.setName(row.getString(1));
                store.setPosition(row.getString(2));
                // A SQL null in the fourth column comes back as the text "null" and is turned into
                // "*".
                store.setSortletter("null".equals(row.getString(3)) ? "*" : row.getString(3));
                storesSource.add(store);

            }

            for (Store store : storesSource) {
                // Any sort letter that RegUtil.isPinyin rejects is also grouped under "*".
                if (!RegUtil.isPinyin(store.getSortletter())) {
                    store.setSortletter("*");
                }
                // Every store starts unchecked and is checked only when its id equals the text
                // between the first pair of single quotes in one of the earlier picks, e.g.
                // "'A01'" gives A01.
                store.setCheck(false);
                store.setCheckId(R.drawable.sign_check_no);
                if(arry!=null){
                    for (int i = 0; i < arry.length; i++) {
                        if(store.getId().equals(StringUtils.substringBetween(arry[i], "'", "'"))){
                            store.setCheck(true);
                            store.setCheckId(R.drawable.sign_check);
                        }
                    }
                }

            }

            StoreComparator comparator = new StoreComparator();
            // Sorted with StoreComparator before it reaches the UI thread, so filterData keeps
            // this order in its results.
            Collections.sort(storesSource, comparator);

        } catch (JSONException e) {
            // A malformed row ends parsing; rows added before it still reach the UI, but the
            // sort-letter clean-up, check marks and sorting are skipped for them.
            e.printStackTrace();
        }
    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {

        // An empty filter restores the full list and updates the empty-result view.
        if (filterStr.equals("")) {
            stores.clear();
            stores.addAll(storesSource);
            list_no_result.setVisibility(stores.size() == 0 ? View.VISIBLE : View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            ArrayList<Store> list = new ArrayList<>();
            for (int i = 0; i < storesSource.size(); i++) {
                // A store matches when its sort letter contains the text, ignoring case, or its
                // name contains it, with case kept: typing "D" matches sort letter "d", and typing
                // "店" matches the name "店一".
                if (storesSource.get(i).getSortletter().toLowerCase().contains(filterStr.toLowerCase())
                        || storesSource.get(i).getName().contains(filterStr)) {
                    list.add(storesSource.get(i));
                }
            }
            // 清空stores
            stores.clear();
            stores.addAll(list);
            adapter.notifyDataSetChanged();
            // 当模糊查询结果返回为空时，显示消息
            if (stores.size() == 0) {
                list_no_result.setVisibility(View.VISIBLE);
            } else {
                list_no_result.setVisibility(View.GONE);
            }
            addresslist_listview.getRefreshableView().setSelection(0);
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnqueding:

                // Looks only at the stores currently shown; the success toast appears when at
                // least one of them is checked.
                boolean flag = false;
                for (Store s : stores) {
                    if(s.isCheck()){
                        flag = true;
                    }
                }

                if(flag){
                    Toast.makeText(AddressSignActivity.this,"添加成功",Toast.LENGTH_LONG).show();
                }

                // The result is built and the screen closed 1000 ms later in handlerShow; the
                // Message carries no data.
                handlerShow.sendMessageDelayed(new Message(),1000);
                break;
            case R.id.btnquxiao:
                finish();
                break;
            case R.id.allChoiseTextView:
                // Checks every store currently shown; stores hidden by the search filter keep
                // their state.
                for (Store s : stores) {
                    s.setCheck(true);
                    s.setCheckId(R.drawable.sign_check);
                }
                adapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Created with the thread that builds the activity, so handleMessage runs on the UI thread,
     * and the count query below runs there too.
     */
    Handler handlerShow = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // where collects the ids with quotes doubled for the SQL IN list; contition collects
            // them unescaped, in the form onCreate reads, e.g. "'A01','B02',".
            StringBuffer where = new StringBuffer("(");
            StringBuffer contition = new StringBuffer();
            for (Store s : stores) {
                if (s.isCheck()) {
                    where.append("'").append(StringUtils.replace(s.getId(), "'", "''")).append("'").append(",");
                    contition.append("'").append(s.getId()).append("'").append(",");
                }

            }
            Intent data = new Intent();
            // With nothing checked the result is the empty JSON array and no query runs.
            if(where.toString().equals("(")){
                data.putExtra("data", "[]");
            }else{

                where.delete(where.length() - 1, where.length());
                where.append(")");

                // where's trailing comma has just been swapped for ')', giving e.g. ('A01','B02');
                // the query counts distinct users of the position whose organization code, with
                // the same '未对应机构' fallback as the list query, is in that list.
                String sql = " \n"+
                        "select count(distinct(a.userid)),a.position\n" +
                        "from c_user a \n" +
                        "left join  c_user_org b on  a.userid=b.userid \n" +
                        "left join c_org_busi c on b.org_tran_code=c.org_tran_code \n" +
                        "where  a.position = '"+StringUtils.replace(position, "'", "''")+"' \n" +
                        "and case ifnull(c.busno,'未对应机构') when '' then '未对应机构' else ifnull(c.busno,'未对应机构') end in " + where +
                        "group by a.position \n";

                String customerid = LocalStorageUtils.getInstance().get("key_customerid");

                String result=  DBUtils.getCache(AddressSignActivity.this,customerid,sql);

                data.putExtra("data", result);

            }

            String[] arry = contition.toString().split(",");
            HashSet<String> hashSet = new HashSet<>();
            for (String ss : arry) {
                hashSet.add(ss);
            }
            Gson gson = new Gson();
            String json = gson.toJson(hashSet);
            String substringBetween = StringUtils.substringBetween(json, "[", "]");
            // The raw contition string goes back in the same form onCreate reads, so passing it in
            // again reopens this screen with the same picks checked.
            data.putExtra("contition", contition.toString());
            // Result code 1, with data holding the count query's result or "[]".
            AddressSignActivity.this.setResult(1, data);
            finish();
        }
    };
    /**
     * Closes without setting a result.
     */
    public void onClickBack(View view) {
        finish();
    }

}
