/*
 * Shows a screen where the user picks which portal entries appear on the index, split into two
 * lists. The "type" extra (0, 1 or any other value) sets the header label and decides which pair
 * of JSON string resources fills the lists. After an admin check sets the permission flag, a
 * background job parses both lists and requests the icon map. The main thread then builds one
 * adapter per list over the shared icon map and sends add and cancel actions to PrefStore, tagged
 * with the type and the list index 0 or 1.
 */
package com.brivalio.hdsec.index;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.IndexIconBean;
import com.brivalio.hdsec.bean.PortalBean;
import com.brivalio.hdsec.index.adapter.PortalAddAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlterIndexActivity extends BaseActivity {

    @BindView(R.id.lv_one)
    ListView lvOne;
    @BindView(R.id.lv_two)
    ListView lvTwo;

    /**
     * Both adapters are created only in the subscriber callbacks, so they stay null until the
     * background job emits or fails.
     */
    private PortalAddAdapter adapterOne;
    private PortalAddAdapter adapterTwo;

    /**
     * Filled on the io thread and read on the main thread once the job ends; addAll appends, so
     * running init again would duplicate entries.
     */
    private List<PortalBean> portalsOne = new ArrayList<>();
    private List<PortalBean> portalsTwo = new ArrayList<>();

    /**
     * Comes from the intent extra and defaults to 0; any value other than 0 or 1 takes the third
     * branch below.
     */
    private int type = 0;
    /**
     * The same instance goes to both adapters; on success it is cleared and refilled in place, and
     * on failure it stays empty.
     */
    private Map<String, String> iconMap = new HashMap<>();
    /**
     * Set by the admin check before init runs, so each adapter is built with the final value.
     */
    private boolean permissionGranted = false;

    private void init() {
        findViewById(R.id.iv_navi_right).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_navi_right).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title_left)).setText("数据报表");
        // Every branch sets the same colours, so only the label text differs.
        if (type == 0) {
            findViewById(R.id.tv_one).setBackgroundColor(0xffe12419);
            findViewById(R.id.tv_two).setBackgroundColor(0xffe12419);
            ((TextView) findViewById(R.id.tv_left)).setText("企业管理");
        } else if (type == 1) {
            findViewById(R.id.tv_one).setBackgroundColor(0xffe12419);
            findViewById(R.id.tv_two).setBackgroundColor(0xffe12419);
            ((TextView) findViewById(R.id.tv_left)).setText("门店管理");
        } else {
            findViewById(R.id.tv_one).setBackgroundColor(0xffe12419);
            findViewById(R.id.tv_two).setBackgroundColor(0xffe12419);
            ((TextView) findViewById(R.id.tv_left)).setText("个人管理");
        }
        showLoading();
        Observable.create((Observable.OnSubscribe<IndexIconBean>) emitter -> {
            Gson gson = new Gson();
            List<PortalBean> ones, twos;
            // Mirrors the label branching: type 0 reads portal_f and portal_g, type 1 reads
            // portal_a and portal_b, and any other type reads portal_c and portal_d.
            if (type == 0) {
                ones = gson.fromJson(getString(R.string.portal_f), new PortalListTypeToken(this).getType());
                twos = gson.fromJson(getString(R.string.portal_g), new PortalListTypeToken(this).getType());
            } else if (type == 1) {
                ones = gson.fromJson(getString(R.string.portal_a), new PortalListTypeToken(this).getType());
                twos = gson.fromJson(getString(R.string.portal_b), new PortalListTypeToken(this).getType());
            } else {
                ones = gson.fromJson(getString(R.string.portal_c), new PortalListTypeToken(this).getType());
                twos = gson.fromJson(getString(R.string.portal_d), new PortalListTypeToken(this).getType());
            }
            portalsOne.addAll(ones);
            portalsTwo.addAll(twos);

            AjaxParams params = new AjaxParams();
            params.put("userId", PrefStore.getInstance().get("key_userid"));
            params.put("customerId", PrefStore.getInstance().get("key_customerid"));
            params.put("iconType", "0");
            // The request blocks the io thread; an exception thrown here or during parsing ends in
            // onError instead of onNext.
            emitter.onNext(new ApiClient<IndexIconBean>().postForm("http://server.example:8080/app/api/listAppIcons", params, IndexIconBean.class));
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<IndexIconBean>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                adapterOne = new PortalAddAdapter(portalsOne, type, iconMap, permissionGranted);
                lvOne.setAdapter(adapterOne);
                adapterTwo = new PortalAddAdapter(portalsTwo, type, iconMap, permissionGranted);
                lvTwo.setAdapter(adapterTwo);
                setListener();
                Toast.makeText(AlterIndexActivity.this, "图标加载失败", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(IndexIconBean indexIconBean) {
                // The adapters exist before the icon map is filled, so the notify calls below
                // redraw them with the icons.
                adapterOne = new PortalAddAdapter(portalsOne, type, iconMap, permissionGranted);
                lvOne.setAdapter(adapterOne);
                adapterTwo = new PortalAddAdapter(portalsTwo, type, iconMap, permissionGranted);
                lvTwo.setAdapter(adapterTwo);
                iconMap.clear();
                iconMap.putAll(indexIconBean.data);
                adapterOne.notifyDataSetChanged();
                adapterTwo.notifyDataSetChanged();
                setListener();
            }
        });
    }

    /**
     * Needs adapterOne to be set; both callers run this only after both adapters have been
     * assigned.
     */
    private void setListener() {
        adapterOne.setListener(new PortalAddAdapter.OnPortalActionListener() {
            @Override
            public void onAdd(PortalBean portal) {
                // The last argument is the list index, so each change is stored per type and per
                // list; the notify then redraws the row.
                PrefStore.getInstance().restoreIndexPortal(portal, type, 0);
                adapterOne.notifyDataSetChanged();
            }

            @Override
            public void onCancel(String key) {
                PrefStore.getInstance().hideIndexPortal(key, type, 0);
                adapterOne.notifyDataSetChanged();
            }
        });
        if (adapterTwo != null) {
            adapterTwo.setListener(new PortalAddAdapter.OnPortalActionListener() {
                @Override
                public void onAdd(PortalBean portal) {
                    PrefStore.getInstance().restoreIndexPortal(portal, type, 1);
                    adapterTwo.notifyDataSetChanged();
                }

                @Override
                public void onCancel(String key) {
                    PrefStore.getInstance().hideIndexPortal(key, type, 1);
                    adapterTwo.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_index);

        setTitleText("管理我的功能");
        type = getIntent().getIntExtra("type", 0);

        showLoading();
        // init waits for this callback, so the permission flag is in place before any adapter is
        // built.
        CommonUtils.checkAdminStatus(new CommonUtils.AdminCheckCallback() {
            @Override
            public void onResult(boolean isAdmin) {
                permissionGranted = isAdmin;
                init();
            }
        });
    }
}
