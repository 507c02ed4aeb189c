/*
 * Shows a store's near-expiry goods. getData posts the store numbers held in busNo to
 * "mdsestockExpiresoon" and splits the returned rows into four category lists by the value at
 * index 6. The four tabs copy one of those lists into displayList, which the RecyclerView adapter
 * reads. After a load or a tab change, init resets the sort state and sort() reorders displayList
 * in place. A row click opens product detail, a long click copies the row, and a secondary click
 * fetches batch detail into a bottom popup.
 */
package com.brivalio.hdsec.query;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.query.list.RecordListAdapter;
import com.brivalio.hdsec.query.sort.AscFloatComparator;
import com.brivalio.hdsec.query.sort.AscIntComparator;
import com.brivalio.hdsec.query.sort.DescFloatComparator;
import com.brivalio.hdsec.query.sort.DescIntComparator;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.util.ViewFinder;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MdseQueryValidActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.tv_tab0)
    TextView tvTab0;

    @BindView(R.id.tv_tab1)
    TextView tvTab1;

    @BindView(R.id.tv_tab2)
    TextView tvTab2;

    @BindView(R.id.tv_tab3)
    TextView tvTab3;

    private RecordListAdapter listAdapter;
    //按 1 3 6 -1 分类
    private List<List<String>> displayList = new ArrayList<List<String>>();
    /**
     * Each fetched row goes into exactly one of these lists by its index-6 value, and rows with
     * any other value are dropped. selectTab maps tab 0 to typeOneList, 1 to typeThreeList, 2 to
     * typeSixList and 3 to typeNegOneList.
     */
    private List<List<String>> typeOneList = new ArrayList<List<String>>();
    private List<List<String>> typeThreeList = new ArrayList<List<String>>();
    private List<List<String>> typeSixList = new ArrayList<List<String>>();
    private List<List<String>> typeNegOneList = new ArrayList<List<String>>();

    /**
     * Holds either a single store number, or, when it contains a comma, '|'-separated entries
     * whose part after the first comma is the store number. For example, "a,101|b,102" yields the
     * request list ["101","102"].
     */
    private String busNo = "";
    private String busName = "";
    private DetailPopup detailPopup;
    private View popupView;
    /**
     * Backs detailAdapter and the popup list. Each successful detail query replaces its contents.
     */
    private List<List<String>> detailList = new ArrayList<List<String>>();
    private ListView popupListView;
    private LinearLayout rootLayout;
    /**
     * Each column keeps its own direction, so switching columns leaves the other column's
     * direction as it was until init sets both back to true.
     */
    private boolean nameAscending = true;
    private boolean quantityAscending = true;
    private int sortMode = 0;//0 name 1 quantity
    /**
     * Starts at 0, so the first onResume's selectTab(0) returns early and only getData fills
     * displayList.
     */
    private int currentTab = 0;

    /**
     * When true, btn_have is hidden, and the store-switch click handler in onCreate does nothing.
     */
    private boolean onlyOneBus = false;
    /**
     * The store number last loaded. Starting as "" makes the first onResume with a non-empty store
     * fetch data.
     */
    private String lastBusNo = "";


    /**
     * Each detail row reads field 1 as the label and field 2 as a quantity. Float.parseFloat
     * throws if field 2 is not numeric.
     */
    private BaseAdapter detailAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return detailList.size();
        }

        @Override
        public Object getItem(int position) {
            return detailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearly_expired_detail, null);
            }
            TextView textView = ViewFinder.findCachedView(convertView, R.id.tv);
            // Prints up to two decimals rounded half-up and drops trailing zeros. For example,
            // field 2 "3.456" shows as "X(3.46)", and "2.0" shows as "X(2)".
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            float quantity = Float.parseFloat(detailList.get(position).get(2));
            textView.setText(String.format("%s(%s)", detailList.get(position).get(1), decimalFormat.format(quantity)));
            return convertView;
        }
    };

    /**
     * 加载门店效期商品，并按类别分组
     */
    private void getData() {
        // Runs on a background scheduler and is delivered on the scheduler AndroidSchedulers.mainThread(). The
        // four category lists are cleared and filled off that thread; displayList, which the adapter
        // reads, changes on the main thread.
        showLoading();
        rx.Observable
                .create(new rx.Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> emitter) {
                        // 获取门店单号列表
                        String[] busnolist;
                        // The comma test picks the multi-store form. Without a comma, the whole of
                        // busNo is sent as the only entry.
                        if (busNo.contains(",")) {
                            String[] split = busNo.split("\\|");
                            busnolist = new String[split.length];
                            for (int i = 0; i < split.length; i++) {
                                busnolist[i] = split[i].split(",")[1];
                            }
                        } else {
                            busnolist = new String[]{busNo};
                        }
                        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
                        // The store numbers go as one form field holding a JSON array, for example
                        // ["101","102"].
                        params.put("busnolist", new Gson().toJson(busnolist));
                        String result = new ApiClient<>().postFormRaw("mdsestockExpiresoon", params);
                        // Empties the visible list before categorising, so stale rows from the
                        // previous store are gone whether the fetch yields data or not.
                        runOnUiThread(() -> {
                            displayList.clear();
                            listAdapter.notifyDataSetChanged();
                        });
                        typeOneList.clear();
                        typeThreeList.clear();
                        typeSixList.clear();
                        typeNegOneList.clear();
                        // An empty result, or the literal [[""]], counts as no data. It goes to
                        // onError, which shows the "暂无数据" alert.
                        if (!CommonUtils.isEmptyOrNull(result) && !result.equals("[[\"\"]]")) {
                            List<List<String>> list = new Gson().fromJson(result.trim(), new ValidListType(MdseQueryValidActivity.this).getType());
                            for (int i = 0; i < list.size(); i++) {
                                // Every row must have at least seven fields, or get(6) throws.
                                String type = list.get(i).get(6);
                                switch (type) {
                                    case "1":
                                        typeOneList.add(list.get(i));
                                        break;
                                    case "3":
                                        typeThreeList.add(list.get(i));
                                        break;
                                    case "6":
                                        typeSixList.add(list.get(i));
                                        break;
                                    case "-1":
                                        typeNegOneList.add(list.get(i));
                                        break;
                                }
                            }
                            // Tab 0's list is used because getData is only called from onResume,
                            // right after selectTab(0) has set currentTab to 0.
                            runOnUiThread(() -> {
                                displayList.addAll(typeOneList);
                                listAdapter.notifyDataSetChanged();
                            });
                            // The emitted value is null and unused. Its arrival runs init, which
                            // re-sorts the freshly filled list.
                            emitter.onNext(null);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Throwable(""));
                        }


                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<String>() {

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        alert("暂无数据");
                        // Repaints the list, which the earlier posted clear has emptied.
                        listAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(String s) {
                        init();
                    }
                });
    }

    /**
     * Returns to name-ascending sort and redraws both header icons and colours to match. It runs
     * after every load and every tab tap, so a tab change always re-sorts by name ascending.
     */
    private void init() {
        nameAscending = true;
        quantityAscending = true;
        sortMode = 0;
        ((ImageView) findViewById(R.id.iv_sort_name)).setImageResource(R.mipmap.icon_sort_desc);
        ((ImageView) findViewById(R.id.iv_sort_quantity)).setImageResource(R.mipmap.icon_sort_desc_c1);
        ((TextView) findViewById(R.id.tv_name)).setTextColor(0xFFE12419);
        ((TextView) findViewById(R.id.tv_quantity)).setTextColor(0xFF333333);
        sort();
    }

    /**
     * Needs listAdapter to exist already; onCreate creates it before calling this. popupView is
     * inflated once here and is shared by every DetailPopup built later.
     */
    private void setListener() {
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_nearly_expired_detail, null);
        rootLayout = findViewById(R.id.rootViews);
        popupListView = popupView.findViewById(R.id.lv_nearly_expired_detail);
        popupListView.setAdapter(detailAdapter);
        listAdapter.setOnItemClickListener(new RecordListAdapter.RecordActionListener() {
            @Override
            public void onItemLongClick(int position) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies field 0 in full-width parentheses followed by field 1. For example,
                // fields "1001" and "X" give "（1001）X".
                ClipData clip = ClipData.newPlainText("data", "（" + displayList.get(position).get(0) + "）" + displayList.get(position).get(1));
                clipboard.setPrimaryClip(clip);
                ToastUtil.getInstance().showToast(MdseQueryValidActivity.this, "已复制到粘贴板");
            }

            @Override
            public void onSecondaryClick(final int position) {
                // Detail is only queried for the multi-store (comma) form of busNo. A single store
                // number makes this click do nothing.
                if (!busNo.contains(",")) {
                    return;
                }
                showLoading();
                rx.Observable
                        .create((rx.Observable.OnSubscribe<List<List<String>>>) emitter -> {
                            // 获取门店单号列表
                            String[] busnolist;
                            if (busNo.contains(",")) {
                                String[] split = busNo.split("\\|");
                                busnolist = new String[split.length];
                                for (int i = 0; i < split.length; i++) {
                                    busnolist[i] = split[i].split(",")[1];
                                }
                            } else {
                                busnolist = new String[]{busNo};
                            }
                            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
                            params.put("busnolist", new Gson().toJson(busnolist));
                            // The batch is identified by field 2 as makeno, field 0 as wareid and
                            // field 3 as invalidate, all taken from the clicked displayed row.
                            params.put("makeno", displayList.get(position).get(2));
                            params.put("wareid", displayList.get(position).get(0));
                            params.put("invalidate", displayList.get(position).get(3));
                            String result = new ApiClient<>().postFormRaw("mdsestockExpiresoondetail", params);
                            if (!CommonUtils.isEmptyOrNull(result) && !"[[\"\"]]".equals(result)) {
                                emitter.onNext((List<List<String>>) new Gson().fromJson(result, new ValidListType(MdseQueryValidActivity.this).getType()));
                                emitter.onCompleted();
                            } else {
                                emitter.onError(new Throwable(""));
                            }


                        }).subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Observer<List<List<String>>>() {
                            @Override
                            public void onError(Throwable e) {
                                dismissLoading();
                                alert("查询失败");
                            }

                            @Override
                            public void onCompleted() {
                                dismissLoading();
                            }

                            @Override
                            public void onNext(List<List<String>> list) {
                                detailList.clear();
                                detailList.addAll(list);
                                detailAdapter.notifyDataSetChanged();
                                // A new popup is built on each success, and its constructor dims
                                // the activity window. A freshly built popup is not yet showing,
                                // so the check below passes and it opens at the bottom centre of
                                // rootLayout.
                                detailPopup = new DetailPopup(MdseQueryValidActivity.this, popupView);
                                if (!detailPopup.isShowing()) {
                                    detailPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                }
                            }
                        });
            }

            @Override
            public void onClick(int position) {
                // Passes the current store and the row's field 0, the same value sent as wareid
                // elsewhere.
                Intent intent = new Intent(MdseQueryValidActivity.this, SingleProductDetailActivity.class);
                intent.putExtra("busno", busNo);
                intent.putExtra("busname", busName);
                intent.putExtra("wareid", displayList.get(position).get(0));
                startActivity(intent);
            }
        });
    }

    @OnClick({R.id.tv_tab0, R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3})
    public void changeTab(View view) {
        // Maps the tapped header to tab 0–3. selectTab does not notify the adapter itself; the
        // init→sort call that follows does.
        int tab = 0;
        switch (view.getId()) {
            case R.id.tv_tab0:
                tab = 0;
                break;
            case R.id.tv_tab1:
                tab = 1;
                break;
            case R.id.tv_tab2:
                tab = 2;
                break;
            case R.id.tv_tab3:
                tab = 3;
                break;
        }
        selectTab(tab);
        init();
    }

    /**
     * 菜单点击，进入商品搜索
     */
    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // The search screen gets the current store and a type of 1.
        Intent intent = new Intent(MdseQueryValidActivity.this, MdseSearchActivity.class);
        intent.putExtra("busname", busName);
        intent.putExtra("busno", busNo);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdse_query_valid);
        setTitleText("效期品种");
        showMenu(R.mipmap.menu_icon);
        showIssue("013");
        // Decides whether store switching is offered.
        onlyOneBus = getIntent().getBooleanExtra("onlyOneBus", false);
        findViewById(R.id.btn_have).setVisibility(onlyOneBus ? View.GONE : View.VISIBLE);
        // These intent values are replaced in onResume by the ones stored in PrefStore.
        busNo = getIntent().getStringExtra("busno");
        busName = getIntent().getStringExtra("busname");
        //跳转到切换店铺页面
        findViewById(R.id.rl_bus_select).setOnClickListener(v -> {
            // Switching is gated on btn_have's visibility, which reflects onlyOneBus.
            if (findViewById(R.id.btn_have).getVisibility() == View.VISIBLE) {
                Intent intent = new Intent(MdseQueryValidActivity.this, SwitchStoreActivity.class);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.tv_busname)).setText(busName);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps displayList itself, so every later in-place change to that list shows
        // after a notify.
        listAdapter = new RecordListAdapter(displayList);
        rv.setAdapter(listAdapter);
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored store wins over the intent extras. After SwitchStoreActivity, this is where a
        // new store is picked up.
        busNo = PrefStore.getInstance().get("key_mdse_query_busno");
        busName = PrefStore.getInstance().get("key_mdse_query_busname");
        // Reloads only when the store changed. Returning from the detail or search screens keeps
        // the current tab, sort and rows.
        if (!lastBusNo.equals(busNo)) {
            // Selecting tab 0 first makes getData's fill with typeOneList match the highlighted
            // tab.
            selectTab(0);
            ((TextView) findViewById(R.id.tv_busname)).setText(busName);
            getData();
            // Updated as soon as the fetch starts. A failed or empty fetch is therefore not
            // retried on the next resume unless the store changes.
            lastBusNo = busNo;
        }
    }

    /**
     * Reads sortMode, nameAscending and quantityAscending, so callers set those before calling.
     */
    public void sort() {
        showLoading();
        rx.Observable
                .create(new rx.Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> emitter) {
                        // sortMode 0 uses the Int comparators under the name flag; any other value
                        // uses the Float comparators under the quantity flag. The list is sorted
                        // in place on the main thread, which the adapter reads it on, before the
                        // adapter is notified.
                        runOnUiThread(() -> {
                            if (sortMode == 0) {
                                if (nameAscending) {
                                    Collections.sort(displayList, new AscIntComparator());
                                } else {
                                    Collections.sort(displayList, new DescIntComparator());
                                }
                            } else {
                                if (quantityAscending) {
                                    Collections.sort(displayList, new AscFloatComparator());
                                } else {
                                    Collections.sort(displayList, new DescFloatComparator());
                                }
                            }
                        });
                        // Emitted after the sort has been posted to the main thread. The
                        // observer's notify also runs on the main thread.
                        emitter.onNext(null);
                        emitter.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<String>() {

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Shows the error's message as the alert text.
                        alert(e.getMessage());
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(String s) {
                        listAdapter.notifyDataSetChanged();

                    }
                });

    }


    /**
     * Tapping the active column flips its direction. Tapping the other column makes it active
     * without flipping it. For example, from name ascending, one tap on quantity sorts quantity
     * ascending, and a second tap sorts it descending.
     */
    @OnClick({R.id.btn_sort_name, R.id.btn_sort_quantity})
    public void sortClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sort_name:
                if (sortMode == 0) {
                    nameAscending = !nameAscending;
                } else {
                    sortMode = 0;
                    ((TextView) findViewById(R.id.tv_name)).setTextColor(0xFFE12419);
                    ((TextView) findViewById(R.id.tv_quantity)).setTextColor(0xFF333333);
                }
                // Both column icons are redrawn, each chosen by its own direction and by whether
                // its column is the active one.
                if (nameAscending) {
                    ((ImageView) findViewById(R.id.iv_sort_name)).setImageResource(R.mipmap.icon_sort_desc);
                } else {
                    ((ImageView) findViewById(R.id.iv_sort_name)).setImageResource(R.mipmap.icon_sort_asc_c1);
                }
                if (quantityAscending) {
                    ((ImageView) findViewById(R.id.iv_sort_quantity)).setImageResource(R.mipmap.icon_sort_desc_c1);
                } else {
                    ((ImageView) findViewById(R.id.iv_sort_quantity)).setImageResource(R.mipmap.icon_sort_asc);
                }

                break;
            case R.id.btn_sort_quantity:
                if (sortMode == 1) {
                    quantityAscending = !quantityAscending;
                } else {
                    sortMode = 1;
                    ((TextView) findViewById(R.id.tv_name)).setTextColor(0xFF333333);
                    ((TextView) findViewById(R.id.tv_quantity)).setTextColor(0xFFE12419);
                }
                if (nameAscending) {
                    ((ImageView) findViewById(R.id.iv_sort_name)).setImageResource(R.mipmap.icon_sort_desc_c1);
                } else {
                    ((ImageView) findViewById(R.id.iv_sort_name)).setImageResource(R.mipmap.icon_sort_asc);
                }
                if (quantityAscending) {
                    ((ImageView) findViewById(R.id.iv_sort_quantity)).setImageResource(R.mipmap.icon_sort_desc);
                } else {
                    ((ImageView) findViewById(R.id.iv_sort_quantity)).setImageResource(R.mipmap.icon_sort_asc_c1);
                }
                break;
        }
        // Applies the new mode or direction to displayList and refreshes the list.
        sort();
    }

    /**
     * A full-width, content-height, focusable popup that dims the activity window to half opacity
     * as soon as it is built, not when it is shown. Dismissing it restores full opacity.
     */
    private class DetailPopup extends PopupWindow {


        private View contentView;

        public DetailPopup(final Activity activity, View contentView) {
            super(activity);
            this.contentView = contentView;
            this.setContentView(this.contentView);
            this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
            this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            this.setFocusable(true);
            setAnimationStyle(R.style.PopupAnimation);
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Window alpha ranges from 0 to 1. Here 0.5 dims the activity, and the dismiss
            // listener sets it back to 1.0.
            params.alpha = 0.5f;
            activity.getWindow().setAttributes(params);

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.alpha = 1.0f;
                    activity.getWindow().setAttributes(params);
                }
            });
        }
    }

    //分类别切换
    private void selectTab(int tab) {
        // Tapping the current tab does not refill displayList. Only the re-sort from the caller
        // runs.
        if (currentTab == tab) {
            return;
        }

        // Sets the previous tab back to its unselected colour and background before the new tab is
        // highlighted.
        switch (currentTab) {
            case 0:
                tvTab0.setTextColor(0xFF35B2E7);
                tvTab0.setBackgroundResource(R.drawable.shape_mdse_query_tab_left);
                break;
            case 1:
                tvTab1.setTextColor(0xFF35B2E7);
                tvTab1.setBackgroundResource(R.drawable.shape_mdse_query_tab_center);
                break;
            case 2:
                tvTab2.setTextColor(0xFF35B2E7);
                tvTab2.setBackgroundResource(R.drawable.shape_mdse_query_tab_center);
                break;
            case 3:
                tvTab3.setTextColor(0xFF35B2E7);
                tvTab3.setBackgroundResource(R.drawable.shape_mdse_query_tab_right);
                break;
        }
        // Refills from the tab's category list. An index outside 0–3 would leave displayList
        // empty. Callers must notify the adapter afterwards.
        displayList.clear();
        switch (tab) {
            case 0:
                tvTab0.setTextColor(0xFFFFFFFF);
                tvTab0.setBackgroundResource(R.drawable.shape_mdse_query_tab_left_s);
                displayList.addAll(typeOneList);
                break;
            case 1:
                tvTab1.setTextColor(0xFFFFFFFF);
                tvTab1.setBackgroundResource(R.drawable.shape_mdse_query_tab_center_s);
                displayList.addAll(typeThreeList);
                break;
            case 2:
                tvTab2.setTextColor(0xFFFFFFFF);
                tvTab2.setBackgroundResource(R.drawable.shape_mdse_query_tab_center_s);
                displayList.addAll(typeSixList);
                break;
            case 3:
                tvTab3.setTextColor(0xFFFFFFFF);
                tvTab3.setBackgroundResource(R.drawable.shape_mdse_query_tab_right_s);
                displayList.addAll(typeNegOneList);
                break;
        }
        // Recorded last, so the early-return check above compares against the tab that was
        // actually applied.
        currentTab = tab;
    }
}
