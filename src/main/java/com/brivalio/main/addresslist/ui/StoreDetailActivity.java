/*
 * Shows one store passed in under "store": its name, address and image file, a call button that
 * works only for a valid phone number, and a searchable list of the people linked to the store's
 * id. The people load works like the store list: an AsyncTask runs getDataByCache, which sets
 * personsSource from PersonDao. It syncs the user-organisation cache first on refresh or when no
 * people are cached. onPostExecute copies the result into the displayed list. The call and address
 * dialogs are created on first use and reused.
 */
package com.brivalio.main.addresslist.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.utils.CacheSyncEngine;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.main.addresslist.adapter.StoreDetailAdapter;
import com.brivalio.main.addresslist.bean.Person;
import com.brivalio.main.addresslist.bean.Store;
import com.brivalio.main.addresslist.dao.PersonDao;
import com.brivalio.main.addresslist.dialog.CallPhoneDialog;
import com.brivalio.main.addresslist.dialog.StoreInfoDialog;
import com.brivalio.main.addresslist.rest.ContactRest;
import com.brivalio.main.common.util.CircleProgress;
import com.brivalio.main.common.util.RegUtil;
import com.brivalio.main.http.MCException;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class StoreDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

    private static final String TAG = StoreDetailActivity.class.getSimpleName();
    private ImageView store_img_iv;
    private TextView store_name_tv;
    private TextView store_address_tv;
    private StoreInfoDialog mStoreInfoDialog;
    private EditText addresslist_search_et;
    private ImageView mobile_iv;
    public TextView list_no_result;

    private PullToRefreshListView listView;
    private CallPhoneDialog mCallPhoneDialog;
    /**
     * The list the adapter shows; it is refilled in place from personsSource.
     */
    private ArrayList<Person> persons = new ArrayList<Person>();
    /**
     * All people loaded for this store; filterData reads from it.
     */
    private ArrayList<Person> personsSource=new ArrayList<Person>();
    private StoreDetailAdapter adapter;
    private Store store;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_store_detail);
        // initView reads this store's fields at once, so the activity needs this extra to start.
        store = (Store) getIntent().getSerializableExtra("store");
        initView();
        CircleProgress.show(this);

        getData(false);
    }

    private void initView() {
        list_no_result = findViewById(R.id.list_no_result);
        listView = findViewById(R.id.address_list);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is null while initView runs, but it is assigned later in initView,
                // before any refresh can be pulled.
                addresslist_search_et.setText("");
                getData(true);
            }
        });
        adapter = new StoreDetailAdapter(getApplicationContext(),persons,listView);
        listView.setAdapter(adapter);

        store_img_iv = findViewById(R.id.store_img_iv);
        store_name_tv = findViewById(R.id.store_name_tv);
        store_address_tv = findViewById(R.id.store_address_tv);
        mobile_iv = findViewById(R.id.mobile_iv);
        addresslist_search_et = findViewById(R.id.addresslist_search_et);
        mobile_iv.setOnClickListener(this);

        // A tel value that is not a phone number greys out the icon and disables it, so onClick is
        // not reached for it.
        if (RegUtil.isPhoneNumber(store.getTel())){
            mobile_iv.setImageResource(R.drawable.mobile);
            mobile_iv.setEnabled(true);
        } else {
            mobile_iv.setImageResource(R.drawable.mobile_gray);
            mobile_iv.setEnabled(false);
        }

        // createFromPath returns null for a null or unreadable path, and then the layout's own
        // image stays.
        Drawable drawable = Drawable.createFromPath(store.getImgpath());
        if(drawable!=null){
            store_img_iv.setImageDrawable(drawable);
        }
        store_name_tv.setText(store.getName());
        store_address_tv.setText(store.getAddress());

        addresslist_search_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Unlike the store list, this adapter is always set by the time the text can change, so no
        // null check is made. An empty filter sets the no-result label from the full list.
        if(filterStr.equals("")){
            persons.clear();
            persons.addAll(personsSource);
            adapter.notifyDataSetChanged();
            list_no_result.setVisibility(persons.size() == 0 ? View.VISIBLE : View.GONE);
        }else{
            ArrayList<Person> filterDataList = new ArrayList<Person>();
            for (int i = 0; i < personsSource.size(); i++) {
                // A person matches if their pinyin contains the text, ignoring case, or their name
                // contains it exactly. There is no sort-letter match here, unlike the store list.
                if (personsSource.get(i).getPinyin().toLowerCase()
                        .contains(filterStr.toLowerCase())
                        || personsSource.get(i).getName().contains(filterStr)) {
                    filterDataList.add(personsSource.get(i));
                }
            }
            persons.clear();
            persons.addAll(filterDataList);
            adapter.notifyDataSetChanged();
            if (persons.size() == 0) {
                list_no_result.setVisibility(View.VISIBLE);
            } else {
                list_no_result.setVisibility(View.GONE);
            }
            listView.getRefreshableView().setSelection(0);
        }
    }

    /**
     * 获取数据
     */
    private void getData(final boolean isRefresh){
        // store is logged to show which store's people are being loaded.
        Log.i(TAG, "store : " + store);
        new AsyncTask<Object,Object,Object>(){

            @Override
            protected Object doInBackground(Object... params) {
                getDataByCache(isRefresh);
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // The refresh animation stops before the list is refilled; the order has no effect
                // on the data shown.
                listView.onRefreshComplete();
                CircleProgress.dismiss(StoreDetailActivity.this);
                persons.clear();
                persons.addAll(personsSource);
                adapter.notifyDataSetInvalidated();
                if (persons.size() == 0) {
                    list_no_result.setVisibility(View.VISIBLE);
                } else {
                    list_no_result.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    private void getDataByCache(boolean isRefresh){
        // The start time is used for the elapsed milliseconds logged at the end.
        long time = System.currentTimeMillis();

        String customerid = LocalStorageUtils.getInstance().get("key_customerid");
        String serverurl = LocalStorageUtils.getInstance().get("key_server_url");
        String verifycode = LocalStorageUtils.getInstance().get("key_verify_code");

        // On refresh, if a user-organisation sync is already running, the thread polls every 500
        // ms until it ends. Otherwise it runs the sync, then fetches people and image paths
        // through ContactRest. An MCException from those calls is printed and ignored, so the
        // cached read below still runs.
        if(isRefresh){
            if(App.getInstance().USER_ORG_UPDATING){
                while(App.getInstance().USER_ORG_UPDATING){
                    SystemClock.sleep(500);
                }
            }else{
                CacheSyncEngine.getInstance().refreshCacheUserOrg(this, customerid, serverurl, verifycode);

                try {
                    ContactRest.getInstance().getPersons();
                    ContactRest.getInstance().refreshUserImgpath();
                } catch (MCException e) {
                    e.printStackTrace();
                }
            }
            // The id used here is the trimmed busno column from the store list.
            personsSource = PersonDao.getInstance().getPersonOrgByCache(store.getId());
        }else{
            personsSource = PersonDao.getInstance().getPersonOrgByCache(store.getId());

            // Without refresh, a sync runs only if this store has no cached people. This path
            // never calls ContactRest.
            if(personsSource.size() == 0){
                if(App.getInstance().USER_ORG_UPDATING){
                    while(App.getInstance().USER_ORG_UPDATING){
                        SystemClock.sleep(500);
                    }
                }else{
                    CacheSyncEngine.getInstance().refreshCacheUserOrg(this, customerid, serverurl, verifycode);
                }
                personsSource = PersonDao.getInstance().getPersonOrgByCache(store.getId());
            }
        }

        Log.e("kill", "store detail get person spend time:"+(System.currentTimeMillis()-time));
    }

    /**
     * 后退
     */
    public void onClickBack(View v){
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent = new Intent(this,PersonDetailActivity.class);
        // As in the store list, the click position is one higher than the index in persons.
        intent.putExtra("person",persons.get(arg2-1));
        startActivity(intent);
    }

    public void showStoreDetailDialog(View v){
        // The dialog is shown only when the address is non-empty and differs from the fixed text
        // "地址不详"; both other branches do nothing.
        if(StringUtils.isEmpty(store.getAddress())){
        }else if(StringUtils.equals("地址不详", store.getAddress())){
        }else{
            getStoreInfoDialog().update(store.getName(), store.getAddress()).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mobile_iv:
            // Reached only when the icon is enabled, which needs a valid phone number in tel.
            getCallPhoneDialog().updatePhone(store.getTel()).show();
            break;
        }

    }
    /**
     * The dialog is created on the first call and the same one is reused after that; update
     * refills its text each time.
     */
    private StoreInfoDialog getStoreInfoDialog(){
        if(mStoreInfoDialog==null){
            mStoreInfoDialog = new StoreInfoDialog(this);
        }
        return mStoreInfoDialog;
    }

    private CallPhoneDialog getCallPhoneDialog() {
        if (mCallPhoneDialog == null) {
            mCallPhoneDialog = new CallPhoneDialog(this);
        }
        return mCallPhoneDialog;
    }
}
