/*
 * Permission-settings screen: a left list of fixed report and feature rows, with the selected row
 * highlighted through the static mPosition. On start and after each row tap, a background thread
 * runs a fixed query through HttpClientInvokeWs, turns each result row into a SparseArray triple,
 * and places a new MyFragment holding that data as JSON into fragment_container. onCreate needs
 * its order: getData fills the rows the adapter wraps, and initView creates the first fragment
 * before formH1 fills it. Two helpers group two-column lists by their first element, and
 * getManagerList asks a web service for role groups.
 */
package com.brivalio.hdsec.jurisdiction;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.CommonEntity;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.utils.HttpClientInvokeWs;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class JurisdictionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private List<Map<String, String>> data;
    private SimpleListAdapter<Map<String, String>> adapter;
    /**
     * Static, so every instance shares it; it holds the highlighted row index and is reset to 1 in
     * getData, so the second row (reportId 8) starts highlighted.
     */
    public static int mPosition;
    /**
     * Replaced with a fresh instance on each tap, because a fragment's arguments must be set
     * before it is added.
     */
    private MyFragment myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jurisdiction_activity);
        setTitleText("权限设置");
        getData();
        initView();
        formH1();
    }

    //获取有权限的人群
    private void getManagerList(final String rsp) {
        // The response text is parsed as a list of string lists; rsp is also searched as plain
        // text for role ids below.
        List<List<String>> list = (List<List<String>>) CommonUtils.fromJson(rsp, new TypeToken<List<List<String>>>() {}.getType());

        String url = "http://service.example:8080/hdsec/userrole/findmobileusergrouplist";
        String customerId = PrefStore.getInstance().get("key_customerid");//客户
        final AjaxParams mParams = new AjaxParams();
        mParams.put("reportId", "8");
        mParams.put("customerId", customerId);

        // Loading is shown before the request and dismissed in both the failure and success
        // callbacks.
        showLoading();

        HttpUtils<CommonEntity> mHttp = new HttpUtils<>();
        mHttp.get(url, mParams, new HttpUtils.HttpGetCallback<CommonEntity>() {
            @Override
            public void onFailure(String errorNo, String strMsg) {
                dismissLoading();
                ToastUtil.getInstance().showToast(JurisdictionActivity.this, strMsg);
            }

            @Override
            public void onSuccess(CommonEntity t) {
                String url_json;
                dismissLoading();
                LogUtil.logError(getClass(), "get url_json:" + (url_json = new Gson().toJson(t)));
                // Skips the loop when the response has no data list or an empty one.
                if (t.getData() != null && t.getData().size() > 0)
                    for (Map<String, String> m : t.getData()) {
                        LogUtil.logError(getClass(), "get url_obj:" + rsp.indexOf(m.get("roleId")));
                        // indexOf > 0 means the roleId was found after the first character of rsp;
                        // a match at 0 or no match (-1) is skipped.
                        if ((rsp.indexOf(m.get("roleId")) > 0)) {//根据roleId分组
                            List<String> ll = new ArrayList<>();
                            ll.add(m.get("roleId"));
                            ll.add(m.get("roleValue"));
                        }
                    }

            }
        }, CommonEntity.class);

    }

    //根据某个数组中相同的元素 合成新数组
    private void joinAarryBykey(List<List<String>> listH1) {
        // Keeps the first list for each leading element in input order: [[a,x],[a,y],[b,z]]
        // becomes [[a,x],[b,z]], which is only logged.
        List<List<String>> result = new ArrayList<>();

        for (List<String> l : listH1) {
            int index = getIndex(result, l);

            if (index < 0) {
                result.add(l);
            }
        }

        LogUtil.logError(getClass(), "get url_result:" + new Gson().toJson(result));
    }

    /**
     * Returns 1, not the position, when some non-null list in result starts with arr's first
     * element, and -1 otherwise; callers only test the sign. Both lists must have at least one
     * element.
     */
    private int getIndex(List<List<String>> result, List<String> arr) {
        int index = -1;

        for (int i = 0; i < result.size(); i++) {
            List<String> list = result.get(i);

            if (list != null) {
                if (list.get(0).equals(arr.get(0))) {
                    index = i;
                    break;
                }
            }
        }

        return index != -1 ? 1 : -1;
    }

    /**
     * Each row carries either a reportId or an id, plus the name the list shows; the order fixes
     * which position mPosition points at.
     */
    private void getData() {
        mPosition = 1;
        data = new ArrayList<>();
        Map<String, String> m;

        m = new HashMap<>();
        m.put("id", "setAdmin");
        m.put("name", "设置小蜜管理员");
        data.add(m);

        m = new HashMap<>();
        m.put("reportId", "8");
        m.put("name", "销售速报");
        data.add(m);

        m = new HashMap<>();
        m.put("reportId", "9");
        m.put("name", "销售速报门店详情");
        data.add(m);

        m = new HashMap<>();
        m.put("reportId", "30");
        m.put("name", "门店综合排名");
        data.add(m);

        m = new HashMap<>();
        m.put("reportId", "31");
        m.put("name", "店长速报");
        data.add(m);

        m = new HashMap<>();
        m.put("reportId", "32");
        m.put("name", "滞销品挑战");
        data.add(m);

        m = new HashMap<>();
        m.put("id", "dp"); // 单品突破
        m.put("name", "单品突破");
        data.add(m);

        m = new HashMap<>();
        m.put("id", "dpxs"); // 单品突破销售汇总
        m.put("name", "单品突破销售汇总");
        data.add(m);

        m = new HashMap<>();
        m.put("id", "dpxq"); // 单品突破门店详情
        m.put("name", "单品突破门店详情");
        data.add(m);

        m = new HashMap<>();
        m.put("id", "ml"); // 查看毛利
        m.put("name", "查看毛利");
        data.add(m);

        m = new HashMap<>();
        m.put("id", "spsc"); // 商品速查
        m.put("name", "商品速查");
        data.add(m);

        m = new HashMap<>();
        m.put("id", "qysb"); // 区域速报
        m.put("name", "区域速报");
        data.add(m);

        m = new HashMap<>();
        m.put("id", "qysbmdxq"); // 区域速报门店详情
        m.put("name", "区域速报门店详情");
        data.add(m);
    }

    private void initView() {
        listView = findViewById(R.id.listview);
        adapter = new SimpleListAdapter<Map<String, String>>(this, data, R.layout.jurisdiction_list_view_item) {
            @Override
            public void convert(CommonViewHolder helper, Map<String, String> item, int position) {
                helper.setText(R.id.tv, item.get("name"));
                // Only the row at mPosition gets the highlight image; every other row is set back
                // to gray, since views are reused.
                if (position == mPosition) {
                    helper.getConvertView().setBackgroundResource(R.mipmap.tongcheng_all_bg01);
                } else
                    helper.getConvertView().setBackgroundColor(getResources().getColor(R.color.gray));
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        myFragment = new MyFragment();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Record the choice before notifying, so convert repaints the highlight on the new row.
        mPosition = position;
        adapter.notifyDataSetChanged();

        myFragment = new MyFragment();
        formH1();
    }

    private void formH1() {
        // Loading is shown on the main thread; the network query then runs on a separate thread.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String server_url = PrefStore.getInstance().get("key_server_url");
                String verify_code = PrefStore.getInstance().get("key_verify_code");
                String sql = "SELECT dddwlist,descr FROM c_dddw (nolock) where dddwno = '248'";

                try {
                    final String json = HttpClientInvokeWs.getInstance().getJsonStr(server_url, verify_code, sql);

                    LogUtil.logError(getClass(), "get url_json:" + json);
                    // A reply of exactly [[""]] is treated as no rows, so the current fragment
                    // stays in place.
                    if (!"[[\"\"]]".equals(json)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<List<String>> listH1 = (List<List<String>>) CommonUtils.fromJson(json, new TypeToken<List<List<String>>>() {}.getType());

                                // Each row becomes {0:"gone", 1:first column, 2:second column};
                                // ["A","B"] gives {0:"gone",1:"A",2:"B"}, so each row needs at
                                // least two columns.
                                List<SparseArray> data = new ArrayList<>();
                                SparseArray arry;
                                for (List<String> l : listH1) {
                                    arry = new SparseArray();
                                    arry.put(0, "gone");
                                    arry.put(1, l.get(0));
                                    arry.put(2, l.get(1));
                                    data.add(arry);
                                }

                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                                Bundle bundle = new Bundle();
                                // The fragment receives the rows as one JSON string under the key
                                // "data".
                                bundle.putString("data", new Gson().toJson(data));

                                myFragment.setArguments(bundle);
                                // the fragment takes its arguments before it is added, and the answer may come after the
                                // screen has stopped (left or turned)
                                fragmentTransaction.replace(R.id.fragment_container, myFragment);
                                fragmentTransaction.commitAllowingStateLoss();
                            }
                        });
                    }

                    dismissLoading();
                } catch (Exception e) {
                    // On any failure the stack trace is printed and loading is dismissed; no
                    // message is shown to the user.
                    e.printStackTrace();
                    dismissLoading();
                }
            }
        }).start();

    }
}
