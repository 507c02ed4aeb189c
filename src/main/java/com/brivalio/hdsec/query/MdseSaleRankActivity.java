/*
 * Shows a paged ranking of merchandise for one store or a group of stores, in one of three modes
 * chosen by the "type" extra: a sales ranking over one, seven or thirty days (mode 0), a stock
 * ranking (mode 1) or a grouped list of recent new items (mode 2). loadData runs its requests on
 * an io thread and writes the results straight into the per-tab row arrays, page counters and
 * flags. On the main thread it then posts a code to ActivityHandler, which hands the matching
 * array to the shared StringTableAdapter. In mode 0 each tab keeps two parallel arrays, one per
 * server ordering, and the sort labels only swap which one is shown, without a new request. The
 * EndlessRecyclerViewAdapter wrapper asks for the next 20-row page on scroll until a tab is marked
 * exhausted, and onResume clears every cache and reloads when the stored store number changes.
 */
package com.brivalio.hdsec.query;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.query.list.StringTableAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import java.util.Arrays;
import net.tsz.afinal.http.AjaxParams;

public class MdseSaleRankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab buttons bound by ButterKnife for tab indexes 0, 1 and 2; switchTab swaps their colours
     * and backgrounds between the selected and unselected looks.
     */
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_center)
    Button btnCenter;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Store number sent with every query except in mode 2. It is either a single code or several
     * comma-separated pairs joined by "|", of which loadData keeps the part after the first comma.
     * onResume replaces it from PrefStore when the stored value differs.
     */
    private String busNo = "";
    /**
     * Store name shown in tv_shopname and passed on to the detail and search screens together with
     * busNo.
     */
    private String busName = "";

    /** 标签索引,0:单品畅销榜－近一天;1:单品畅销榜－近一周;2:单品畅销榜－近一月; */
    private int tabIndex = 0;
    /** 查询模式,0:单品畅销榜，1:门店库存排行榜,2近30天新品 */
    private int mode = 0;

    /** true:默认排序(mdseSaleRank), false:按销量排序(mdseSaleRankByNum) */
    private boolean isDefaultOrder = true;

    /** 标签一当前加载页号 */
    private int pageIndexTab0 = 1;
    /** 标签二当前加载页号 */
    private int pageIndexTab1 = 1;
    /** 标签三当前加载页号 */
    private int pageIndexTab2 = 1;

    /** 标签一是否已无更多项 */
    private boolean hasMoreTab0 = false;
    /** 标签二是否已无更多项 */
    private boolean hasMoreTab1 = false;
    /** 标签三是否已无更多项 */
    private boolean hasMoreTab2 = false;

    /** 是否正在加载 */
    private boolean loading = false;
    /** 限制查询最大条数 */
    private int maxItems = 300;

    /**
     * Cached rows per tab. The rowsTab arrays come from mdseSaleRank and the rowsByNum arrays from
     * mdseSaleRankByNum; modes 1 and 2 put their mdseStockRateRank or mdseNew results in rowsTab0
     * only. They start null, are replaced on a first load and grown with mergeRows on a load-more,
     * and isDefaultOrder picks which array of the pair is shown.
     */
    private String[][] rowsTab0;
    private String[][] rowsByNumTab0;
    private String[][] rowsTab1;
    private String[][] rowsByNumTab1;
    private String[][] rowsTab2;
    private String[][] rowsByNumTab2;

    /**
     * adapter holds the rows on screen, and endlessAdapter wraps it to call back for more rows
     * when the list is scrolled to its end.
     */
    private StringTableAdapter adapter;
    private EndlessRecyclerViewAdapter endlessAdapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Built during field initialisation on the main thread, so its messages are handled on the
     * main looper; loadData's onNext posts to it to swap the adapter rows.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdse_sale_rank);
        showMenu(R.mipmap.train_search_white);

        // Extras set by the caller; "type" selects the mode and defaults to 0, the sales ranking.
        busNo = getIntent().getStringExtra("busno");
        busName = getIntent().getStringExtra("busname");
        mode = getIntent().getIntExtra("type", 0);

        // showIssue gets a different code for each mode; a mode outside 0 to 2 does not call it at
        // all.
        switch (mode) {
            case 0:
                showIssue("010");
                break;
            case 1:
                showIssue("011");
                break;
            case 2:
                showIssue("012");
                break;
        }

        // 不允许切换门店时隐藏切换区域
        if ("0".equals(PrefStore.getInstance().get("changeBusInfo"))) {
            // The visibility set here is read again by the switchstoreRl click handler, so hiding
            // the area also stops that handler from opening SwitchStoreActivity.
            findViewById(R.id.switchBusLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.switchBusLayout).setVisibility(View.VISIBLE);
        }

        // Mode 0 shows both sort labels, with the rate label in red. The other modes hide the rate
        // arrow, the separator and the percent column and right-align the quantity header, because
        // they have only one ordering.
        if (mode == 0) { // 单品畅销榜
            ((TextView) findViewById(R.id.tv_change_order_by_rate)).setTextColor(
                    0xffe12419);
            ((TextView) findViewById(R.id.tv_change_order_by_sale_num)).
                    setTextColor(0xff000000);
            findViewById(R.id.iv_arrow_sale_rate).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow_quan).setVisibility(View.VISIBLE);

            findViewById(R.id.sep_line_arrow).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_change_order_by_rate).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_change_order_by_sale_num)).setGravity(
                    Gravity.CENTER_HORIZONTAL);
        } else { // 门店库存排行榜/新品
            ((TextView) findViewById(R.id.tv_change_order_by_rate)).setTextColor(
                    0xff000000);
            ((TextView) findViewById(R.id.tv_change_order_by_sale_num)).setTextColor(
                    0xff000000);

            findViewById(R.id.iv_arrow_sale_rate).setVisibility(View.GONE);
            findViewById(R.id.sep_line_arrow).setVisibility(View.GONE);
            findViewById(R.id.llyt_sale_percent).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_change_order_by_sale_num)).setGravity(
                    Gravity.RIGHT);
        }

        // The two TOP300 titles match maxItems; mode 2 also hides the rank header row and the
        // store switch entry.
        if (mode == 0) {
            setTitleText("畅销榜(TOP300)");
        } else if (mode == 1) {
            setTitleText("即时库存(TOP300)");
            ((TextView) findViewById(R.id.tv_change_order_by_sale_num)).
                    setText("库存量");
        } else {
            setTitleText("近30天新品");
            findViewById(R.id.llyt_rank_item).setVisibility(View.GONE);
            findViewById(R.id.switchstoreRl).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tv_shopname)).setText(busName);

        // 切换门店
        findViewById(R.id.switchstoreRl).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks the visibility set above before opening the store picker; after
                        // it returns, onResume reloads the data if the stored store number has
                        // changed.
                        if (findViewById(R.id.switchBusLayout).getVisibility()
                                        == View.VISIBLE) {
                            startActivity(new Intent(MdseSaleRankActivity.this,
                                                             SwitchStoreActivity.class));
                        }
                    }
                });

        // A plain vertical list; each row is drawn by StringTableAdapter from one String[] of the
        // current array.
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);

        // An instance's fields start null and onCreate runs once per instance, so the adapters are
        // always built here. rowsTab0 is still null at this point and is filled later by loadData.
        if (adapter == null) {
            adapter = new StringTableAdapter(rowsTab0, mode);
            endlessAdapter = new EndlessRecyclerViewAdapter(this, adapter,
                                                () -> {
                                                        // Drops the callback while a request is running, so
                                                        // a fast scroll cannot advance a page counter twice
                                                        // for one page.
                                                        if (loading) {
                                                            return;
                                                        }
                                                        // Each tab passes its own day count, "1", "7" or
                                                        // "30"; in mode 0 loadData uses that value to choose
                                                        // which tab's arrays and page counter to advance.
                                                        if (tabIndex == 0) {
                                                            loadData(
                                                                    "1", true);
                                                        } else if (tabIndex == 1) {
                                                            loadData(
                                                                    "7", true);
                                                        } else if (tabIndex == 2) {
                                                            loadData(
                                                                    "30", true);
                                                        }
                                                });
        }
        // 控制滑动加载效果
        if (mode == 2) {
            // Mode 2 loads its whole list in one request, so the list gets the bare adapter and
            // the load-more callback is never attached.
            rv.setAdapter(adapter);
        } else {
            rv.setAdapter(endlessAdapter);
        }

        // A tap resolves the row from the array now on screen (current tab plus sort order) and
        // opens SingleProductDetailActivity for it. A position past the array end, an empty row or
        // an empty id is ignored.
        adapter.setClickListener(new StringTableAdapter.RowClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String[] row;
                if (tabIndex == 0) {
                    if (isDefaultOrder) {
                        // For example, with 40 rows cached a tap reported at position 40 fails the
                        // length check and returns without opening anything.
                        if (rowsTab0.length <= position || rowsTab0[position].length <= 0) {
                            return;
                        }
                        row = rowsTab0[position];
                    } else {
                        if (rowsByNumTab0.length <= position || rowsByNumTab0[position].length <= 0) {
                            return;
                        }
                        row = rowsByNumTab0[position];
                    }
                } else if (tabIndex == 1) {
                    if (isDefaultOrder) {
                        if (rowsTab1.length <= position || rowsTab1[position].length <= 0) {
                            return;
                        }
                        row = rowsTab1[position];
                    } else {
                        if (rowsByNumTab1.length <= position || rowsByNumTab1[position].length <= 0) {
                            return;
                        }
                        row = rowsByNumTab1[position];
                    }
                } else {
                    if (isDefaultOrder) {
                        if (rowsTab2.length <= position || rowsTab2[position].length <= 0) {
                            return;
                        }
                        row = rowsTab2[position];
                    } else {
                        if (rowsByNumTab2.length <= position || rowsByNumTab2[position].length <= 0) {
                            return;
                        }
                        row = rowsByNumTab2[position];
                    }
                }
                // Column 0 holds the ware id passed on as "wareid"; the mode 2 group header rows
                // built in loadData carry an empty string there.
                String code = row[0];
                if (CommonUtils.isEmptyOrNull(code)) {
                    return;
                }
                // The detail screen receives the same store number and name as this screen, so it
                // queries the same store or group.
                Intent it = new Intent(MdseSaleRankActivity.this, SingleProductDetailActivity.class);
                it.putExtra("busno", busNo);
                it.putExtra("busname", busName);
                it.putExtra("wareid", code);
                startActivity(it);
            }

            // A long press finds the row the same way as a tap and puts its id and name on the
            // clipboard as one plain-text entry.
            @Override
            public void onItemLongClick(View view, int position) {
                String[] row ;
                if (tabIndex == 0) {
                    if (isDefaultOrder) {
                        if (rowsTab0.length <= position || rowsTab0[position].length <= 0) {
                            return;
                        }
                        row = rowsTab0[position];
                    } else {
                        if (rowsByNumTab0.length <= position || rowsByNumTab0[position].length <= 0) {
                            return;
                        }
                        row = rowsByNumTab0[position];
                    }
                } else if (tabIndex == 1) {
                    if (isDefaultOrder) {
                        if (rowsTab1.length <= position || rowsTab1[position].length <= 0) {
                            return;
                        }
                        row = rowsTab1[position];
                    } else {
                        if (rowsByNumTab1.length <= position || rowsByNumTab1[position].length <= 0) {
                            return;
                        }
                        row = rowsByNumTab1[position];
                    }
                } else {
                    if (isDefaultOrder) {
                        if (rowsTab2.length <= position || rowsTab2[position].length <= 0) {
                            return;
                        }
                        row = rowsTab2[position];
                    } else {
                        if (rowsByNumTab2.length <= position || rowsByNumTab2[position].length <= 0) {
                            return;
                        }
                        row = rowsByNumTab2[position];
                    }
                }

                //长按复制商品ID和名称
                String wareId = row[0];
                String wareName = row[1];
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The copied text is the id in full-width parentheses followed by the name; for
                // example, id 1001 and name Tea give "（1001）Tea".
                ClipData data = ClipData.newPlainText("data", "（" + wareId + "）" + wareName);
                cm.setPrimaryClip(data);
                ToastUtil.getInstance().showToast(MdseSaleRankActivity.this, "已复制到粘贴板");
            }
        });

        //默认加载标签一
        loadData("1", false);

        // 单品畅销榜时的排序动作
        if (mode == 0) {
            // Only mode 0 has a second ordering, so only there do the two header labels become
            // sort toggles handled by onClick; the arrow icons start with the rate arrow greyed
            // out.
            findViewById(R.id.tv_change_order_by_rate).setOnClickListener(this);
            findViewById(R.id.tv_change_order_by_sale_num).
                    setOnClickListener(this);
            ((TextView) findViewById(R.id.tv_change_order_by_rate)).setTextColor(
                    0xffe12419);
            ((TextView) findViewById(R.id.tv_change_order_by_sale_num))
                    .setTextColor(getResources().getColor(R.color.sale_rank_sort_text_gray));
            ((ImageView) findViewById(R.id.iv_arrow_sale_rate)).
                    setImageResource(R.mipmap.ic_xqpz_down_disalble);
            ((ImageView) findViewById(R.id.iv_arrow_quan)).
                    setImageResource(R.mipmap.ic_xqpz_down);
        }
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // The search icon opens MdseSearchActivity for the same store, always with type 1,
        // whatever mode this screen is in.
        Intent it = new Intent(this, MdseSearchActivity.class);
        it.putExtra("busname", busName);
        it.putExtra("busno", busNo);
        it.putExtra("type", 1);
        startActivity(it);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so if the stored store number differs from the
        // intent's busno, the first screen is loaded a second time for the stored store.
        String temp = PrefStore.getInstance().get("key_mdse_query_busno");
        if (!temp.equals(busNo)) {
            busNo = temp;
            busName = PrefStore.getInstance().get("key_mdse_query_busname");
            ((TextView) findViewById(R.id.tv_shopname)).setText(busName);

            // switchTab(0) runs before the caches are cleared, so it briefly hands the old tab-0
            // rows to the adapter, and it returns at once when tab 0 is already selected. The
            // reload below then replaces those rows.
            switchTab(0);
            rowsTab0 = null;
            rowsTab1 = null;
            rowsTab2 = null;
            rowsByNumTab0 = null;
            rowsByNumTab1 = null;
            rowsByNumTab2 = null;
            // Setting the flags back to false lets every tab page again after it reloads; the page
            // counters are reset by the non-load-more branch of loadData.
            hasMoreTab0 = false;
            hasMoreTab1 = false;
            hasMoreTab2 = false;
            // 单品畅销榜恢复默认的查询条件
            if (mode == 0) {
                // The default order is restored so that the red label matches the array the reload
                // will show.
                isDefaultOrder = true;
                ((TextView) findViewById(R.id.tv_change_order_by_rate)).setTextColor(
                        0xffe12419);
                ((TextView) findViewById(R.id.tv_change_order_by_sale_num)).
                        setTextColor(getResources().getColor(R.color.sale_rank_sort_text_gray));
                ((ImageView) findViewById(R.id.iv_arrow_sale_rate)).
                        setImageResource(R.mipmap.ic_xqpz_down_disalble);
                ((ImageView) findViewById(R.id.iv_arrow_quan)).
                        setImageResource(R.mipmap.ic_xqpz_down);
            }
            // Only tab 0 is reloaded here; tabs 1 and 2 now have null caches, so switchTab fetches
            // them when they are next selected.
            loadData("1", false);
        }
    }

    @OnClick({R.id.btn_left, R.id.btn_center, R.id.btn_right})
    @Optional
    public void TabOnClick(View v) {
        // ButterKnife routes the three tab buttons here, and @Optional keeps binding from failing
        // when the layout lacks one of them.
        switch (v.getId()) {
            case R.id.btn_left:
                switchTab(0);
                break;
            case R.id.btn_center:
                switchTab(1);
                break;
            case R.id.btn_right:
                switchTab(2);
                break;
        }
    }

    /**
     * 点击更换标签
     *
     * @param idx 标签索引号
     */
    private void switchTab(int idx) {
        // Tapping the tab that is already selected does nothing, so it never triggers a reload.
        if (idx == tabIndex) {
            return;
        }
        // The tab being left gets its unselected look first. tabIndex is updated only at the end,
        // after the new tab's rows are shown or its load has started.
        switch (tabIndex) {
            case 0:
                btnLeft.setTextColor(getResources().getColor(R.color.sale_rank_tab_text));
                btnLeft.setBackgroundResource(R.drawable.shape_sale_rank_tab_left);
                break;
            case 1:
                btnCenter.setTextColor(getResources().getColor(R.color.sale_rank_tab_text));
                btnCenter.setBackgroundResource(R.drawable.shape_sale_rank_tab_center);
                break;
            case 2:
                btnRight.setTextColor(getResources().getColor(R.color.sale_rank_tab_text));
                btnRight.setBackgroundResource(R.drawable.shape_sale_rank_tab_right);
                break;
        }
        switch (idx) {
            case 0:
                // Tab 0 is never loaded lazily here, because onCreate and onResume fetch it. This
                // branch only shows the cache again and tells the wrapper whether more pages may
                // follow; hasMoreTab0 true means the tab is exhausted, hence the negation.
                btnLeft.setTextColor(getResources().getColor(R.color.white));
                btnLeft.setBackgroundResource(R.drawable.shape_sale_rank_tab_left_selected);
                if (isDefaultOrder) {
                    adapter.setRows(rowsTab0);
                } else {
                    adapter.setRows(rowsByNumTab0);
                }
                endlessAdapter.onDataReady(!hasMoreTab0);
                break;
            case 1:
                btnCenter.setTextColor(getResources().getColor(R.color.white));
                btnCenter.setBackgroundResource(R.drawable.shape_sale_rank_tab_center_selected);
                // On the first visit (null or empty cache) page 1 of the seven-day list is
                // fetched. Later visits show the cached array for the current sort order again
                // without a request.
                if (rowsTab1 == null || rowsTab1.length <= 0) {
                    // 加载标签二
                    loadData("7", false);
                } else {
                    if (isDefaultOrder) {
                        adapter.setRows(rowsTab1);
                    } else {
                        adapter.setRows(rowsByNumTab1);
                    }
                    endlessAdapter.onDataReady(!hasMoreTab1);
                }
                break;
            case 2:
                btnRight.setTextColor(getResources().getColor(R.color.white));
                btnRight.setBackgroundResource(R.drawable.shape_sale_rank_tab_right_selected);
                // Same as the tab above, for the thirty-day list and the tab-2 cache and flag.
                if (rowsTab2 == null || rowsTab2.length <= 0) {
                    // 加载标签三
                    loadData("30", false);
                } else {
                    if (isDefaultOrder) {
                        adapter.setRows(rowsTab2);
                    } else {
                        adapter.setRows(rowsByNumTab2);
                    }
                    endlessAdapter.onDataReady(!hasMoreTab2);
                }
                break;
        }
        // From here on, the load-more callback and the row click handlers read the new tab's
        // arrays.
        tabIndex = idx;
    }

    /**
     * 数据请求
     *
     * @param num        天数,"1","7","30"等
     * @param isLoadMore 是否加载更多,true则自动增加页号
     */
    private void loadData(final String num, final boolean isLoadMore) {
        // Set here and cleared in onNext or onError, which keeps the endless callback from
        // starting a second request meanwhile.
        loading = true;
        showLoading();
        // The whole request runs inside the Observable on an io thread and writes the row arrays,
        // page counters and flags directly. It emits null instead of data, and an empty result
        // ends in onError with an empty message.
        rx.Observable.create((rx.Observable.OnSubscribe<String[][]>) emitter -> {
                String[] deptCodes;
                // 多组织
                if (busNo.contains(",")) {
                    String[] busnos = busNo.split("\\|");
                    deptCodes = new String[busnos.length];
                    for (int i = 0; i < busnos.length; i++) {
                        deptCodes[i] = busnos[i].split(",")[1];
                    }
                } else {
                    // 单组织
                    deptCodes = new String[]{ busNo };
                }
                AjaxParams params
                                                = new AjaxParams();

                // 门店库存排行榜
                if (mode == 1) {
                    // Stock ranking, 20 rows per page. Every tab stores into the tab-0 arrays and
                    // page counter here, and num is not sent.
                    params.put("pagesize", 20 + "");
                    params.put("busnoList", new Gson().toJson(deptCodes));
                    if (isLoadMore) {
                        // The counter goes up before the request, so the first scroll after a
                        // fresh load asks for page 2.
                        pageIndexTab0 ++;
                        params.put("pageindex", String.valueOf(pageIndexTab0));
                        String[][] tempBys
                                        = new ApiClient<>().queryTable("mdseStockRateRank",
                                                                         params);
                        // An empty page marks the tab exhausted. Otherwise the page is appended,
                        // and the tab counts as exhausted once it holds maxItems rows; for
                        // example, 15 pages of 20 reach 300.
                        if (CommonUtils.isEmptyArray(tempBys)) {
                            hasMoreTab0 = true;
                        } else {
                            rowsTab0 = mergeRows(rowsTab0, tempBys);
                            hasMoreTab0 = rowsTab0.length >= maxItems;
                        }
                    } else {
                        // A fresh load restarts at page 1 and replaces the cache instead of
                        // merging into it.
                        pageIndexTab0 = 1;
                        params.put("pageindex", String.valueOf(pageIndexTab0));
                        rowsTab0 = new ApiClient<>().queryTable("mdseStockRateRank", params);
                    }
                    // This checks the whole cache, not the last page, so an empty later page still
                    // ends in onNext with the earlier rows kept.
                    if (CommonUtils.isEmptyArray(rowsTab0)) {
                        emitter.onError(new Throwable(""));
                    } else {
                        emitter.onNext(null);
                        emitter.onCompleted();
                    }
                } else if (mode == 2) {
                    // 请求近30天新品
                    rowsTab0 = new ApiClient<>().queryTable("mdseNew",
                                                              params);
                    if (CommonUtils.isEmptyArray(rowsTab0)) {
                        emitter.onError(new Throwable(""));
                    } else {
                        if (mode == 2) {// 近30天新品需要单独处理
                            String[][] old = rowsTab0;
                            List<String[]> list = new ArrayList<String[]>();
                            // Each raw row is copied as its first five columns, with column 3 as
                            // the group key. If a row whose column 1 equals the key already
                            // exists, the copy goes right after it; otherwise a header row holding
                            // the key in column 1 is appended, followed by the copy. Example: A
                            // and B of group X, then C of group Y, give [header X, B, A, header Y,
                            // C].
                            for (int i = 0, len = old.length; i < len; i ++) {
                                String tempType = old[i][3];
                                String[] tempStr = new String[] { old[i][0], old[i][1],
                                                                  old[i][2], old[i][3], old[i][4] };
                                if (list.size() > 0) {
                                    int pos = -1;
                                    for (int j = 0, size = list.size(); j < size; ++ j) {
                                        if (list.get(j)[1].equals(tempType)) {
                                            pos = j;
                                            break;
                                        }
                                    }
                                    if (pos >= 0) {
                                        list.add(pos + 1, tempStr);
                                    } else {
                                        list.add(new String[] { "", tempType, "", "", "" });
                                        list.add(tempStr);
                                    }
                                } else {
                                    list.add(new String[] { "", tempType, "", "", "" });
                                    list.add(tempStr);
                                }
                            }

                            // Numbers each group's entries. A row with a non-empty column 2 gets
                            // the running number written into its column 3, and a row for which
                            // isEmptyOrNull(column 2) holds, such as a header, restarts the count
                            // at 1. In the example above, B gets "1", A gets "2" and C gets "1".
                            int rowNum = list.size();
                            rowsTab0 = new String[rowNum][3];
                            int group = 1;
                            for (int i = 0; i < rowNum; ++ i) {
                                if (!CommonUtils
                                                       .isEmptyOrNull(list.get(i)[2])) {
                                    list.get(i)[3] = String.valueOf(group ++);
                                } else {
                                    group = 1;
                                }
                                rowsTab0[i] = list.get(i);
                            }
                        }
                        emitter.onNext(null);
                        emitter.onCompleted();
                    }
                } else {
                    // Sales ranking: mdseSaleRank and mdseSaleRankByNum are both requested with
                    // the same parameters, so a tab's default and by-quantity arrays always hold
                    // the same number of pages.
                    params.put("busnoList", new Gson().toJson(deptCodes));
                    params.put("num", num);
                    params.put("pagesize", 20 + "");

                    // Tab 0, one day. On a load-more both arrays grow, and the by-quantity result
                    // is checked last, so when it is non-empty its length alone sets hasMoreTab0.
                    if ("1".equals(num)) {// 单品畅销榜-近一天
                        if (isLoadMore) {
                            pageIndexTab0 ++;
                            params.put("pageindex", String.valueOf(pageIndexTab0));
                            String[][] tempBys
                                            = new ApiClient<>().queryTable("mdseSaleRank",
                                                                             params);
                            String[][] tempByNum
                                            = new ApiClient<>().queryTable("mdseSaleRankByNum",
                                                                             params);
                            if (CommonUtils.isEmptyArray(tempBys)) {
                                hasMoreTab0 = true;
                            } else {
                                rowsTab0 = mergeRows(rowsTab0, tempBys);
                                hasMoreTab0 = rowsTab0.length >= maxItems;
                            }
                            if (!CommonUtils.isEmptyArray(tempByNum)) {
                                rowsByNumTab0 = mergeRows(rowsByNumTab0, tempByNum);
                                hasMoreTab0 = rowsByNumTab0.length >= maxItems;
                            }
                        } else {
                            pageIndexTab0 = 1;
                            params.put("pageindex", String.valueOf(pageIndexTab0));
                            rowsTab0 = new ApiClient<>().queryTable("mdseSaleRank", params);
                            rowsByNumTab0 = new ApiClient<>().queryTable("mdseSaleRankByNum", params);
                        }
                        // The load fails if either array is empty, and the return skips the
                        // seven-day and thirty-day branches below.
                        if (CommonUtils.isEmptyArray(rowsTab0) || CommonUtils.isEmptyArray(rowsByNumTab0)) {
                            emitter.onError(new Throwable(""));
                        } else {
                            emitter.onNext(null);
                            emitter.onCompleted();
                        }
                        return;
                    }
                    // Seven days: the same steps with the tab-1 arrays and counter. Unlike tab 0,
                    // an empty result here also marks the tab as exhausted.
                    if ("7".equals(num)) {// 单品畅销榜-近一周
                        if (isLoadMore) {
                            pageIndexTab1 ++;
                            params.put("pageindex", String.valueOf(pageIndexTab1));
                            String[][] tempBys
                                            = new ApiClient<>().queryTable("mdseSaleRank",
                                                                             params);
                            String[][] tempByNum
                                            = new ApiClient<>().queryTable("mdseSaleRankByNum",
                                                                             params);
                            if (CommonUtils.isEmptyArray(tempBys)) {
                                hasMoreTab1 = true;
                            } else {
                                rowsTab1 = mergeRows(rowsTab1, tempBys);
                                hasMoreTab1 = rowsTab1.length >= maxItems;
                            }
                            if (!CommonUtils.isEmptyArray(tempByNum)) {
                                rowsByNumTab1 = mergeRows(rowsByNumTab1, tempByNum);
                                hasMoreTab1 = rowsByNumTab1.length >= maxItems;
                            }
                        } else {
                            pageIndexTab1 = 1;
                            params.put("pageindex", String.valueOf(pageIndexTab1));
                            rowsTab1 = new ApiClient<>().queryTable("mdseSaleRank", params);
                            rowsByNumTab1 = new ApiClient<>().queryTable("mdseSaleRankByNum", params);
                        }
                        if (CommonUtils.isEmptyArray(rowsTab1) || CommonUtils.isEmptyArray(rowsByNumTab1)) {
                            hasMoreTab1 = true;
                            emitter.onError(new Throwable(""));
                        } else {
                            emitter.onNext(null);
                            emitter.onCompleted();
                        }
                        return;
                    }
                    // Any other num comes here and uses the tab-2 arrays; the thirty-day tab
                    // passes "30".
                    if (isLoadMore) {
                        pageIndexTab2 ++;
                        params.put("pageindex", String.valueOf(pageIndexTab2));
                        String[][] tempBys
                                        = new ApiClient<>().queryTable("mdseSaleRank", params);
                        String[][] tempByNum
                                        = new ApiClient<>().queryTable("mdseSaleRankByNum",
                                                                         params);
                        if (CommonUtils.isEmptyArray(tempBys)) {
                            hasMoreTab2 = true;
                        } else {
                            rowsTab2 = mergeRows(rowsTab2, tempBys);
                            hasMoreTab2 = rowsTab2.length >= maxItems;
                        }
                        if (!CommonUtils.isEmptyArray(tempByNum)) {
                            rowsByNumTab2 = mergeRows(rowsByNumTab2, tempByNum);
                            hasMoreTab2 = rowsByNumTab2.length >= maxItems;
                        }
                    } else {
                        pageIndexTab2 = 1;
                        params.put("pageindex", String.valueOf(pageIndexTab2));
                        rowsTab2 = new ApiClient<>().queryTable("mdseSaleRank", params);
                        rowsByNumTab2 = new ApiClient<>().queryTable("mdseSaleRankByNum", params);
                    }
                    // As for tab 1, an empty result marks tab 2 exhausted before the error is
                    // emitted.
                    if (CommonUtils.isEmptyArray(rowsTab2) || CommonUtils.isEmptyArray(rowsByNumTab2)) {
                        hasMoreTab2 = true;
                        emitter.onError(new Throwable(""));
                    } else {
                        emitter.onNext(null);
                        emitter.onCompleted();
                    }
                }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                new rx.Observer<String[][]>() {
                    @Override
                    public void onCompleted() {
                        // This only hides the loading view; loading itself is cleared in onNext,
                        // which runs before this.
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On an empty result the list is cleared and the wrapper is told that no
                        // more data follows. The cached arrays keep whatever loadData left in
                        // them.
                        loading = false;
                        dismissLoading();
                        adapter.setRows(new String[0][]);
                        adapter.notifyDataSetChanged();
                        endlessAdapter.onDataReady(false);
                    }

                    @Override
                    public void onNext(String[][] result) {
                        loading = false;
                        // In mode 0, num decides which tab's flag and handler code are used: "1"
                        // gives 301 for tab 0, "7" gives 101 for tab 1, and anything else gives
                        // 201 for tab 2. The other modes keep their rows in tab 0 and always send
                        // 301. ActivityHandler sets the rows on a later pass of the main loop, not
                        // here.
                        if (mode == 0) {
                            if ("1".equals(num)) {
                                endlessAdapter.onDataReady(!hasMoreTab0);
                                handler.sendEmptyMessage(301);
                            } else if ("7".equals(num)) {
                                endlessAdapter.onDataReady(!hasMoreTab1);
                                handler.sendEmptyMessage(101);
                            } else {
                                endlessAdapter.onDataReady(!hasMoreTab2);
                                handler.sendEmptyMessage(201);
                            }
                        } else {
                            endlessAdapter.onDataReady(!hasMoreTab0);
                            handler.sendEmptyMessage(301);
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        // The two sort labels switch isDefaultOrder only in mode 0 and only when the order really
        // changes. The current tab's other cached array is then shown without a new request, and
        // the label colours and arrows swap.
        switch (v.getId()) {
            case R.id.tv_change_order_by_rate :
                if (!isDefaultOrder && mode == 0) {
                    isDefaultOrder = true;
                    ((TextView) findViewById(R.id.tv_change_order_by_rate)).setTextColor(
                            0xffe12419);
                    ((TextView) findViewById(R.id.tv_change_order_by_sale_num))
                            .setTextColor(getResources().getColor(R.color.sale_rank_sort_text_gray));
                    ((ImageView) findViewById(R.id.iv_arrow_sale_rate)).
                            setImageResource(R.mipmap.ic_xqpz_down_disalble);
                    ((ImageView) findViewById(R.id.iv_arrow_quan)).
                            setImageResource(R.mipmap.ic_xqpz_down);
                    // Only the adapter rows change; the wrapper's more-pages state set for this
                    // tab stays as it was.
                    if (tabIndex == 0) {
                        adapter.setRows(rowsTab0);
                    } else if (tabIndex == 1) {
                        adapter.setRows(rowsTab1);
                    } else {
                        adapter.setRows(rowsTab2);
                    }
                }
                break;
            case R.id.tv_change_order_by_sale_num :
                if (isDefaultOrder && mode == 0) {
                    isDefaultOrder = false;
                    ((TextView) findViewById(R.id.tv_change_order_by_rate)).setTextColor(
                            getResources().getColor(R.color.sale_rank_sort_text_gray));
                    ((TextView) findViewById(R.id.tv_change_order_by_sale_num))
                            .setTextColor(0xffe12419);
                    ((ImageView) findViewById(R.id.iv_arrow_sale_rate)).
                            setImageResource(R.mipmap.ic_xqpz_down);
                    ((ImageView) findViewById(R.id.iv_arrow_quan)).
                            setImageResource(R.mipmap.ic_xqpz_down_disalble);
                    if (tabIndex == 0) {
                        adapter.setRows(rowsByNumTab0);
                    } else if (tabIndex == 1) {
                        adapter.setRows(rowsByNumTab1);
                    } else {
                        adapter.setRows(rowsByNumTab2);
                    }
                }
                break;
        }
    }

    public static String[][] mergeRows(String[][] oldRows, String[][] newRows) {
        // Returns oldRows followed by newRows; for example, 20 cached rows plus a 20-row page give
        // 40. toArray(oldRows) reuses oldRows only when the result fits in it, which never happens
        // with a non-empty newRows, so callers get a new array of the same type.
        List<String[]> all = new ArrayList<String[]>(Arrays.asList(oldRows));
        List<String[]> tempRows = Arrays.asList(newRows);
        all.addAll(tempRows);
        return all.toArray(oldRows);
    }

    /**
     * Holds the activity only through a weak reference, so queued messages do not keep it strongly
     * reachable. Each message code picks a tab, and the tab's array for the current sort order
     * goes to the adapter.
     */
    static class ActivityHandler extends Handler {

        WeakReference<MdseSaleRankActivity> activityRef;

        ActivityHandler(MdseSaleRankActivity context) {
            activityRef = new WeakReference<MdseSaleRankActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MdseSaleRankActivity acti = activityRef.get();

            // 101 is tab 1, 201 is tab 2 and 301 is tab 0, matching the codes sent from loadData's
            // onNext.
            switch (msg.what) {
                case 101 :
                    if (acti.isDefaultOrder) {
                        acti.adapter.setRows(acti.rowsTab1);
                    } else {
                        acti.adapter.setRows(acti.rowsByNumTab1);
                    }
                    break;
                case 201 :
                    if (acti.isDefaultOrder) {
                        acti.adapter.setRows(acti.rowsTab2);
                    } else {
                        acti.adapter.setRows(acti.rowsByNumTab2);
                    }
                    break;
                case 301 :
                    if (acti.isDefaultOrder) {
                        acti.adapter.setRows(acti.rowsTab0);
                    } else {
                        acti.adapter.setRows(acti.rowsByNumTab0);
                    }
                    break;
            }

        }
    }
}
