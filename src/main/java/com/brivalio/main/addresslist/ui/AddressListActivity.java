/*
 * Shows the contact list with a header row, a letter side bar and a search box. onCreate loads
 * rows in a background task through CacheSyncEngine, parses them into personsSource and copies
 * them into persons. Once loading finishes, the UI thread builds the adapter over persons and
 * applies any search text already typed. Searching rebuilds persons in place from personsSource
 * and notifies the adapter. The header sits at list position 0, so data rows are offset by one
 * when selecting and opening items.
 */
package com.brivalio.main.addresslist.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.utils.CacheSyncEngine;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.main.addresslist.adapter.AddressListAdapter;
import com.brivalio.main.addresslist.bean.Person;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 人员列表页面
 */
public class AddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String TAG = AddressListActivity.class.getSimpleName();
    private EditText addresslist_search_et;
    private ListView addresslist_listview;

    //搜索边栏
    private SideBar addresslist_sidebar;
    //搜索边栏中类别搜索提示框
    private TextView addresslist_dialog;
    private AddressListAdapter adapter;

    /**
     * The list handed to the adapter, which filterData clears and refills.
     */
    private ArrayList<Person> persons;
    //存放原始人员列表，用于与输入框内文字同步，不改变原始人员列表排序
    private ArrayList<Person> personsSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);

        initView();
        getData();
    }

    private void initView() {
        addresslist_search_et = findViewById(R.id.addresslist_search_et);

        addresslist_listview = findViewById(R.id.address_list);

        addresslist_listview.setOnItemClickListener(this);
        // 头部
        addresslist_listview.addHeaderView(LayoutInflater.from(this).inflate(R.layout.addresslist_listview_header1, null));

        addresslist_dialog = findViewById(R.id.addresslist_dialog);
        // 侧边栏
        addresslist_sidebar = findViewById(R.id.addresslist_sidebar);
        addresslist_sidebar.setTextView(addresslist_dialog);
        //按下某个字母时调用，用于寻找首字母相同的列表项
        addresslist_sidebar.setOnTouchingLetterChangedListener(
                new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        //根据首字母查找该字母在列表中位置，若存在，则ListView移动到该位置
                        if (adapter == null) {
                            return;
                        }
                        // -1 means no row starts with that letter. The +1 skips the header row.
                        int position = adapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            addresslist_listview.setSelection(position + 1);
                        }
                    }
                }
        );

        // 添加搜索匹配项
        addresslist_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every text change.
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

    private void getData() {
        //放入子线程中
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // Runs off the UI thread. The fields it assigns are read in onPostExecute, which
                // runs on the UI thread after this returns.
                getDataByCache();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                adapter = new AddressListAdapter(AddressListActivity.this, persons, null);
                addresslist_listview.setAdapter(adapter);
                // Text typed while loading was ignored, since filterData returned early with a
                // null adapter, so it is applied now.
                filterData(addresslist_search_et.getText().toString());
            }
        }.execute();
    }

    private void getDataByCache() {

        String customerId = LocalStorageUtils.getInstance().get("key_customerid");
        String serverUrl = LocalStorageUtils.getInstance().get("key_server_url");
        String verifyCode = LocalStorageUtils.getInstance().get("key_verify_code");
        String userId = LocalStorageUtils.getInstance().get("key_userid");

        personsSource = new ArrayList<Person>();
        //获取当前需要同步的用户信息
        String cache = CacheSyncEngine.getInstance()
                .getCache(this,
                        customerId,
                        "select substr(subname,1,1), rtrim(userid),username,subname,sex,imgpath2 from c_user where status = '01' order by substr(subname,1,1), username", serverUrl, verifyCode,
                        "c_user", "1", userId, "1", "10");

        try {
            JSONArray jsonArray = new JSONArray(cache);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is read as a string and parsed again as an array.
                JSONArray row = new JSONArray(jsonArray.getString(i));

                Person person = new Person();
                person.setSortletter(row.getString(0));
                person.setId(row.getString(1));
                person.setName(row.getString(2));
                person.setPinyin(row.getString(3));
                person.setSex(row.getString(4));
                person.setImgpath(row.getString(5));
                personsSource.add(person);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "cache : " + cache);
        Log.i(TAG, "cache : " + personsSource.toString());

        // A separate list lets filtering clear persons without losing personsSource.
        persons = new ArrayList<Person>();
        // 将personsSource复制到persons中
        persons.addAll(personsSource);
    }

    // 跳转activity
    public void onClickBottom(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        // The clicked view must be a ViewGroup whose second child is a TextView. Its text becomes
        // the intent action for MainActivity.
        TextView textView = (TextView) ((ViewGroup) view).getChildAt(1);
        CharSequence text = textView.getText();
        intent.setAction(text.toString());
        startActivity(intent);
    }

    private void filterData(String searchKey) {
        if (adapter == null) {
            return;
        }
        // An empty key restores the full list.
        if (searchKey.equals("")) {
            persons.clear();
            persons.addAll(personsSource);
            adapter.notifyDataSetChanged();
        } else {
            ArrayList<Person> arrayList = new ArrayList<Person>();
            for (int i = 0; i < personsSource.size(); i++) {
                // A person matches if pinyin starts with the lowercased key, if the sort letter
                // contains it ignoring case, or if the name contains the key exactly as typed. For
                // example, key "Zh" becomes "zh" and matches pinyin "zhang".
                if (personsSource.get(i).getPinyin().startsWith(searchKey.toLowerCase())
                        || personsSource.get(i).getSortletter().toLowerCase().contains(searchKey.toLowerCase())
                        || personsSource.get(i).getName().contains(searchKey)) {
                    arrayList.add(personsSource.get(i));
                }
            }
            persons.clear();
            persons.addAll(arrayList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row.
        if (position == 0) {
            // 跳转到联系店面
            Intent intent = new Intent(this, StoreAddressListActivity.class);
            startActivity(intent);
        } else {
            // 用户详情
            Intent intent = new Intent(this, PersonDetailActivity.class);
            // Subtracting one removes the header offset. The index points into persons, the
            // filtered list currently shown.
            intent.putExtra("person", persons.get(position - 1));
            startActivity(intent);
        }
    }


}
