/*
 * Shows one product's detail for the store or stores saved under key_mdse_query_busno, and lets
 * the user post a share about the product. On every resume, getData reads that key and sets
 * multiBus when the key holds a comma. It then shows or hides rows, checks admin status or
 * per-section roles, and starts three background loads: product detail, match ranking and
 * combined-use items. loadStockDetail fills shared list fields on an io thread, and its
 * main-thread observer binds them to views. The popups opened from onClick read those same lists
 * later. The popupWindow field holds the popup opened most recently, and that popup dims the
 * activity until it is dismissed.
 */
package com.brivalio.hdsec.query;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.CountSourceShareBean;
import com.brivalio.hdsec.comment.CommentActivity;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.query.sort.RatioComparator;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ViewFinder;
import com.brivalio.hdsec.view.KeyboardLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleProductDetailActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {
    /**
     * These fields are filled only once a ButterKnife bind call runs for this activity. Below,
     * some of them serve as value labels (tvPsj, tvPxml, tvHyj, tvGys) and others as popup anchors
     * (llytPh, llytGys2, llytJ30t).
     */
    @BindView(R.id.rlyt_psj)
    RelativeLayout rlytPsj;
    @BindView(R.id.rlyt_pxml)
    RelativeLayout rlytPxml;
    @BindView(R.id.tv_psj)
    TextView tvPsj;
    @BindView(R.id.tv_pxml)
    TextView tvPxml;
    @BindView(R.id.rlyt_hyj)
    RelativeLayout rlytHyj;
    @BindView(R.id.tv_hyj)
    TextView tvHyj;
    @BindView(R.id.tv_ph)
    TextView tvPh;
    @BindView(R.id.rlyt_gys)
    LinearLayout llytGys;
    @BindView(R.id.llyt_gys2)
    LinearLayout llytGys2;
    @BindView(R.id.tv_gys)
    TextView tvGys;
    @BindView(R.id.llyt_ph)
    LinearLayout llytPh;
    @BindView(R.id.llyt_j30t)
    LinearLayout llytJ30t;
    /**
     * Anchor for the combined-use popup opened from rlyt_combination.
     */
    private LinearLayout llytPopupAnchor;
    private RelativeLayout rlytBuyer, rlytBatch, rlytStock;
    RelativeLayout rlytContent;
    private TextView tvBusName, tvProductName, tvSpec, tvProductId, tvRate, tvPrice, tvStockQty,
            tvBatchQty, tvSalesQty, tvReturnQty, tvTurnoverRate, tvProfitRate, tvBuyer;
    private LinearLayout llytContact;
    private View popupContactView;
    private LinearLayout llytSearchHint;
    private ImageView ivComment, ivStockStatus;
    private ListView lvBatch, lvStock, lvSales, lvVendor;
    private ListView lvMultiStock;
    private TextView tvEmptyBatchDetail;
    private TextView tvEmptyStock, tvEmptyBatch, tvEmptySales, tvEmptyVendor;
    private TextView tvPopupName, tvPopupSpec, tvPopupUnit, tvPopupCode, tvShareCount;
    private TextView tvSearchText;
    private ScrollView svContent;
    private EditText etComment;
    /**
     * Set and cleared by the KeyboardLayout state listener. It decides whether touches are
     * swallowed by hideKeyboardListener and whether each popup click first hides the keyboard.
     */
    private boolean keyboardVisible;
    /**
     * Backing lists for SimpleAdapters. stockList holds combined-use rows from loadUniteUse, not
     * stock, while batchList and vendorList are filled by loadStockDetail on an io thread before
     * its observer binds them. They are cleared and refilled rather than replaced, so an adapter
     * built on them keeps seeing current data.
     */
    private List<Map<String, String>> stockList = new ArrayList<>(), batchList = new ArrayList<>(),
            vendorList = new ArrayList<>();
    /**
     * Name column of the first vendor row, shown on the vendor summary line. It is overwritten
     * only when the vendor query returns rows.
     */
    private String firstVendorName = "";
    /**
     * batchRows holds the raw rows of the batch query for a single store. saleRows holds per-store
     * sales rows, fetched only in multi-store mode. Column 0 is the store number, column 2 the
     * 30-day quantity and column 3 yesterday's quantity.
     */
    private List<List<String>> batchRows = new ArrayList<>(), saleRows = new ArrayList<>();
    /**
     * Display strings for the two multi-store sales popups, one line per store, built in
     * loadStockDetail and bound only when the matching row is tapped.
     */
    private List<String> sales30Texts = new ArrayList<>(), salesYesterdayTexts = new ArrayList<>();
    private LinearLayout llytStockAnchor;
    private View popupStockView, popupSalesView, popupVendorView, popupCommentView, popupMultiStockView, popupBatchView;
    private String contactName, contactPhone;
    /**
     * Replaced by a new instance on every popup-opening click. The close buttons call dismiss on
     * whichever popup this field holds at that moment.
     */
    private DimmedPopupWindow popupWindow;
    private LinearLayout llytMatchRank;
    private SimpleAdapter stockAdapter;
    /**
     * Shared handshake between loadStockDetail and loadMatchRank. getData resets it to false; the
     * first load to finish only sets it to true, and the second sees true and dismisses the
     * loading indicator.
     */
    private boolean dataLoaded = false;
    /**
     * Filled from the detail row in loadStockDetail and passed to MdseStoreStockActivity. They
     * stay empty until the first detail load succeeds.
     */
    private String showWareId = "", wareName = "";
    private RelativeLayout rlytComment;
    /**
     * True when the selected store key contains a comma. It switches price, colour, sales-popup
     * and row-visibility behaviour between one store and several.
     */
    private boolean multiBus;
    /**
     * Adapter for the multi-store stock popup, backed by stockRows. It is created before stockRows
     * is assigned, but it reads stockRows only when the list asks for rows, by which time field
     * initialisation has finished.
     */
    private BaseAdapter multiStockAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return stockRows.size();
        }

        @Override
        public Object getItem(int position) {
            return stockRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row layout only when the list offers no recycled view. Otherwise the
            // recycled row is rewritten in place.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.popup_mdse_multi_stock_list_item, null);
            }
            TextView tvStock = ViewFinder.findCachedView(convertView, R.id.tv_store_stock);
            // "#.###" with HALF_UP keeps at most three decimals and drops trailing zeros. For
            // example, 12.34567 becomes "12.346" and 5.0 becomes "5".
            DecimalFormat format = new DecimalFormat("#.###");
            format.setRoundingMode(RoundingMode.HALF_UP); //保留小数位,有不配0
            // A row with fewer than two columns shows quantity 0. Otherwise column 1 is parsed,
            // and Float.parseFloat throws NumberFormatException if that text is not numeric.
            float stock = stockRows.get(position).size() > 1 ? Float.parseFloat(stockRows.get(position).get(1))
                    : 0;
            // Builds "name(qty)". A row ["StoreA", "12.34567"] prints "StoreA(12.346)", and an
            // empty row prints "0(0)".
            tvStock.setText(String.format("%s(%s)", stockRows.get(position).size() > 0 ?
                    stockRows.get(position).get(0) : "0", format.format(stock)));
            return convertView;
        }
    };
    /**
     * Counter name for a single store, set on the io thread in loadStockDetail and written to
     * tv_stall_name in the observer's onNext. It is not updated in multi-store mode.
     */
    private String stallName = "";
    /**
     * Per-store stock rows for the multi-store popup: column 0 is the store label and column 1 the
     * quantity. They are replaced only on the main thread, so the adapter never sees a
     * half-updated list.
     */
    private List<List<String>> stockRows = new ArrayList<>();
    /**
     * While the keyboard is up, a touch on the root or the scroll view only hides the keyboard and
     * is consumed by returning true. With the keyboard down, returning false lets the touch scroll
     * or click as usual.
     */
    View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (keyboardVisible) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before any findViewById call below, and initViews must run
        // before onResume triggers getData, which writes into the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_product_detail);
        // The guide image shows only while the preference is not "1". The flag is written right
        // away, so the guide appears on the first visit only, and a tap on it hides it.
        if (!"1".equals(PrefStore.getInstance().get("key_first_mdse_guide"))) {
            ((ImageView) findViewById(R.id.iv_guide)).setImageBitmap(CommonUtils.decodeRawBitmap(this,
                    R.drawable.mdse_guide));
            findViewById(R.id.iv_guide).setVisibility(View.VISIBLE);
            PrefStore.getInstance().putValue("key_first_mdse_guide", "1");
            findViewById(R.id.iv_guide).setOnClickListener(v -> findViewById(R.id.iv_guide).setVisibility(
                    View.GONE));
        } else {
            findViewById(R.id.iv_guide).setVisibility(View.GONE);
        }
        setTitleText("单品详情");
        initViews();
        // A stored value of "0" hides the switch-store row. tv_switch_store checks that row's
        // visibility before it opens SwitchStoreActivity.
        if ("0".equals(PrefStore.getInstance().get("changeBusInfo"))) {
            findViewById(R.id.rlyt_switch_store).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rlyt_switch_store).setVisibility(View.VISIBLE);
        }
        // Runs once per creation, whereas the data loads run on every resume.
        insertLog("商品速查", "商品简介");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            publishComment();
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Reloads everything on each resume. Coming back from CommentActivity or any other screen
        // therefore refreshes the detail and the share count.
        super.onResume();
        getData();
        loadShareCount();
    }

    /**
     * Inflates every popup view once. Each click then wraps the same view in a new
     * DimmedPopupWindow, so list adapters and empty texts set here persist between openings.
     */
    private void initViews() {
        findViewById(R.id.llyt_other_stock).setOnClickListener(this);
        findViewById(R.id.rlyt_gys).setOnClickListener(this);
        findViewById(R.id.scv).setOnTouchListener(hideKeyboardListener);
        findViewById(R.id.rlyt_j30t).setOnClickListener(this);
        findViewById(R.id.rlyt_yesterday).setOnClickListener(this);

        // The contact popup also holds the product fields (name, spec, unit, code) that onNext
        // fills from detail columns 10, 5, 11 and 9.
        popupContactView = LayoutInflater.from(this).inflate(R.layout.popup_mdse_contact, null);
        popupCommentView = LayoutInflater.from(this).inflate(R.layout.popup_mdse_comment, null);
        popupMultiStockView = LayoutInflater.from(this).inflate(R.layout.popup_mdse_multi_stock, null);
        // popup_mdse_detail_stock is inflated four times and retitled or recoloured per use.
        // popupBatchView gets no title here and carries the combined-use list.
        popupBatchView = LayoutInflater.from(this).inflate(R.layout.popup_mdse_detail_stock, null);
        popupStockView = LayoutInflater.from(this).inflate(R.layout.popup_mdse_detail_stock, null);
        popupStockView.findViewById(R.id.rlyt_header).setBackgroundColor(0xFF36B0EA);
        popupStockView.findViewById(R.id.rlyt_store).setVisibility(View.VISIBLE);
        ((TextView) popupStockView.findViewById(R.id.tv_popup_title)).setText("当前库存/批号/有效期");
        popupSalesView = LayoutInflater.from(this).inflate(R.layout.popup_mdse_detail_stock, null);
        popupSalesView.findViewById(R.id.rlyt_header).setBackgroundColor(0xFF36B0EA);
        ((TextView) popupSalesView.findViewById(R.id.tv_popup_title)).setText("近30天累计销售数量");
        popupVendorView = LayoutInflater.from(this).inflate(R.layout.popup_mdse_detail_stock, null);
        ((TextView) popupVendorView.findViewById(R.id.tv_popup_title)).setText("供应商/编码");
        popupVendorView.findViewById(R.id.rlyt_header).setBackgroundColor(0xFF27A4DC);

        tvBusName = findViewById(R.id.tv_busname);
        tvBuyer = findViewById(R.id.tv_buyer);
        tvProductName = findViewById(R.id.tv_product_name);
        tvSpec = findViewById(R.id.tv_product_spec);
        tvProductId = findViewById(R.id.tv_id);
        tvPrice = findViewById(R.id.tv_price);
        tvRate = findViewById(R.id.tv_rate);
        tvStockQty = findViewById(R.id.tv_qty);
        findViewById(R.id.rlyt_stock).setOnClickListener(this);
        tvBatchQty = findViewById(R.id.tv_batch_qty);
        tvSalesQty = findViewById(R.id.tv_j30t);
        tvReturnQty = findViewById(R.id.tv_d30t);
        tvTurnoverRate = findViewById(R.id.tv_turnover_rate);
        tvProfitRate = findViewById(R.id.tv_profit_rate);

        llytContact = findViewById(R.id.llyt_contact);
        llytContact.setOnClickListener(this);
        rlytContent = findViewById(R.id.rlyt_content);
        rlytStock = findViewById(R.id.rlyt_stock_info);
        rlytBatch = findViewById(R.id.rlyt_batch);
        rlytBuyer = findViewById(R.id.rlyt_buyer);
        ivStockStatus = findViewById(R.id.iv_stock_status);
        ivComment = findViewById(R.id.iv_comment);
        ivComment.setOnClickListener(this);
        // The names cross over. lvStock and tvEmptyBatch live in popupBatchView and show
        // combined-use items, while lvBatch lives in popupStockView and shows the batch rows.
        lvStock = popupBatchView.findViewById(R.id.lv_batch);
        tvEmptyBatch = popupBatchView.findViewById(R.id.tv_empty);
        // lvSales is shared by the 30-day and yesterday popups; onClick swaps its adapter and the
        // title each time.
        lvBatch = popupStockView.findViewById(R.id.lv_batch);
        lvSales = popupSalesView.findViewById(R.id.lv_batch);
        lvVendor = popupVendorView.findViewById(R.id.lv_batch);
        tvEmptyBatchDetail = popupStockView.findViewById(R.id.tv_empty);
        tvEmptyBatchDetail.setText("暂无库存/批号记录");
        tvEmptySales = popupSalesView.findViewById(R.id.tv_empty);
        tvEmptySales.setText("暂无数据！");
        tvEmptyVendor = popupVendorView.findViewById(R.id.tv_empty);
        tvEmptyVendor.setText("暂无数据！");
        findViewById(R.id.tv_send_comment).setOnClickListener(v -> publishComment());
        tvSearchText = findViewById(R.id.tv_search_text);
        tvSearchText.setOnClickListener(this);
        etComment = findViewById(R.id.et_s);
        etComment.setOnEditorActionListener(this);
        llytSearchHint = findViewById(R.id.llyt_search_hint);
        findViewById(R.id.tv_switch_store).setOnClickListener(this);

        // Receives the keyboard state codes: -3 when the keyboard rises and -2 when it falls.
        KeyboardLayout root = findViewById(R.id.rl_root);
        root.setOnTouchListener(hideKeyboardListener);
        root.setOnkbdStateListener(new KeyboardLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    case -3: // 软键盘弹起
                        keyboardVisible = true;
                        LogUtil.logError(getClass(), "软键盘弹起");
                        break;
                    // When the keyboard closes, the typed text is mirrored into the hint label and
                    // the input returns to its collapsed look. The text is kept in etComment, so
                    // sending later still posts it.
                    case -2: // 软键盘隐藏
                        LogUtil.logError(getClass(), "软键盘隐藏");
                        keyboardVisible = false;
                        tvSearchText.setText(etComment.getText().toString());
                        findViewById(R.id.iv_send).setVisibility(View.GONE);
                        llytSearchHint.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        svContent = findViewById(R.id.llyt_content);
        tvPopupName = popupContactView.findViewById(R.id.tv_popup_name);
        tvPopupSpec = popupContactView.findViewById(R.id.tv_popup_spec);
        tvPopupUnit = popupContactView.findViewById(R.id.tv_popup_unit);
        tvPopupCode = popupContactView.findViewById(R.id.tv_popup_code);
        popupContactView.findViewById(R.id.iv_dismiss).setOnClickListener(this);

        tvShareCount = findViewById(R.id.tv_share_count);
        rlytComment = findViewById(R.id.rlyt_comment);
        rlytComment.setOnClickListener(this);
        tvShareCount.setOnClickListener(this);
        findViewById(R.id.tv_contact).setOnClickListener(this);
        ScrollView scvComment = findViewById(R.id.scv_comment);
        findViewById(R.id.tv_UniteUse).setOnClickListener(this);
        // Both close icons route to the iv_dismiss/iv_close case, which dismisses the current
        // popupWindow.
        popupCommentView.findViewById(R.id.iv_close).setOnClickListener(this);
        llytMatchRank = popupCommentView.findViewById(R.id.llyt_match_rank);

        findViewById(R.id.tv_share_count).setOnClickListener(this);
        llytStockAnchor = findViewById(R.id.llyt_anchor);
        //store stock multi-------
        lvMultiStock = popupMultiStockView.findViewById(R.id.lv_batch);
        tvEmptyStock = popupMultiStockView.findViewById(R.id.tv_empty);
        tvEmptyStock.setText("暂无库存");
        lvMultiStock.setAdapter(multiStockAdapter);
        //联合用药
        findViewById(R.id.rlyt_combination).setOnClickListener(this);
        llytPopupAnchor = findViewById(R.id.llyt_popup_anchor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from SwitchStoreActivity. A non-null result means a store was
        // chosen, so the old match-rank rows are removed at once and everything is reloaded for
        // the new key.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            if (llytMatchRank.getChildCount() > 0) {
                llytMatchRank.removeAllViews();
            }
            getData();
        }
    }

    private void publishComment() {
        // Whitespace-only input is ignored with no message and no request. The text sent below is
        // untrimmed and passed through escapeEmoji.
        if (CommonUtils.isEmptyOrNull(etComment.getText().toString().trim())) {
            return;
        }
        // The same sourceType "2" and wareid sourceId are used by loadShareCount and by the
        // CommentActivity extras, so posts, counts and the comment screen all refer to this
        // product.
        net.tsz.afinal.http.AjaxParams rp = new net.tsz.afinal.http.AjaxParams();
        rp.put("content", CommonUtils.escapeEmoji(etComment.getText().toString()));
        rp.put("sourceType", "2");
        rp.put("sourceId", getIntent().getStringExtra("wareid"));
        rp.put("customerId", PrefStore.getInstance().get("key_customerid"));
        rp.put("userId", PrefStore.getInstance().get("key_userid"));
        rp.put("sourceName", tvProductName.getText().toString());
        showLoading();
        new ApiClient<BaseResult2>().postWithCallback("http://server.example:8080/hdsec/share/publish", rp,
                new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onError(String code, String msg) {
                // On failure, the loading indicator is dismissed and the error logged, and the
                // typed text is kept so the user can resend it.
                dismissLoading();
                LogUtil.logError(getClass(), code + " \t " + msg);
            }

            @Override
            public void onSuccess(BaseResult2 result) {
                // On success, the input is cleared before CommentActivity opens, so returning here
                // shows an empty box and onResume reloads the share count.
                etComment.setText("");
                dismissLoading();
                showToast("分享成功");
                Intent comment = new Intent(SingleProductDetailActivity.this,
                        CommentActivity.class);
                comment.putExtra("sourceType", "2");
                comment.putExtra("sourceId", getIntent().getStringExtra("wareid"));
                comment.putExtra("sourceName", tvProductName.getText().toString());
                startActivity(comment);
            }
        }, BaseResult2.class);
    }

    public void loadShareCount() {
        // Its callback writes result.data.shares straight into the label, and the empty onError
        // leaves the previous count shown.
        net.tsz.afinal.http.AjaxParams rp = new net.tsz.afinal.http.AjaxParams();
        rp.put("sourceType", "2");
        rp.put("sourceId", getIntent().getStringExtra("wareid"));
        rp.put("userId", PrefStore.getInstance().get("key_userid"));
        rp.put("customerId", PrefStore.getInstance().get("key_customerid"));
        ApiClient api = new ApiClient<>();
        api.postWithCallback("http://server.example:8080/hdsec/share/countSourceShareDatas", rp,
                new ApiClient.ResultCallback<CountSourceShareBean>() {
            @Override
            public void onSuccess(CountSourceShareBean result) {
                tvShareCount.setText(result.data.shares);
            }

            @Override
            public void onError(String code, String msg) {
            }
        }, CountSourceShareBean.class);

    }

    public void loadStockDetail(final String busno) {
        // Everything inside create runs on an io thread: the multi-store stock and sales queries
        // or the single-store counter query, then batches, the main detail table and vendors. Only
        // the observer touches views, except for the stockRows update, which is posted to the main
        // thread. The observable fails when the main detail table comes back empty.
        showLoading();
        // Runs on the main thread before the io work, which later resolves store names through
        // getOrgBusiByBusno.
        ContactDataManager.getInstance().ensureOrgBusiLoaded();
        rx.Observable.create((rx.Observable.OnSubscribe<String[][]>) emitter -> {
            String arr = "";
            // A multi-store key is a "|"-separated list of comma pairs, and the second part of
            // each pair is kept. For example, "A,001|B,002" becomes ["001","002"] as JSON, while a
            // single key "001" becomes ["001"].
            if (busno.contains(",")) {
                String[] array = busno.split("\\|");
                String[] busnoArray = new String[array.length];
                for (int i = 0; i < array.length; i++) {
                    busnoArray[i] = array[i].split(",")[1];
                }
                arr = new Gson().toJson(busnoArray);
            } else {
                arr = new Gson().toJson(new String[]{busno});
            }
            net.tsz.afinal.http.AjaxParams rp2 = new net.tsz.afinal.http.AjaxParams();
            if (busno.contains(",")) {
                net.tsz.afinal.http.AjaxParams rp4 = new net.tsz.afinal.http.AjaxParams();//多门店库存
                rp4.put("busnolist", arr);
                rp4.put("wareid", getIntent().getStringExtra("wareid"));
                // Runs synchronously on this io thread. Its rows are copied into stockRows on the
                // main thread, so the adapter's list is never changed from here.
                List<List<String>> rs5 = new ApiClient().queryRows("mdsestockdetail", rp4);//多门店库存
                runOnUiThread(() -> { // the list the adapter shows changes on the main thread
                    stockRows.clear();
                    stockRows.addAll(rs5);
                    multiStockAdapter.notifyDataSetChanged();
                });
                // saleRows is reassigned to the new query result, and the loops further down read
                // this new list.
                saleRows.clear();
                saleRows = new ApiClient().queryRows("mdsesaledetail", rp4);
            } else {
                net.tsz.afinal.http.AjaxParams rp4 = new net.tsz.afinal.http.AjaxParams();//所在柜台
                rp4.put("wareid", getIntent().getStringExtra("wareid"));
                rp4.put("busno", busno);
                // Column 2 of the first row is the counter name. An empty result sets "无", so the
                // label always gets text.
                String[][] stallRs = new ApiClient().queryTable("mdseDetailstallname", rp4);
                if (!CommonUtils.isEmptyArray(stallRs)) {
                    stallName = stallRs[0][2];
                } else {
                    stallName = "无";
                }
            }
            // The main detail query takes the JSON store list built above, in both single- and
            // multi-store modes.
            rp2.put("busnoList", arr);
            rp2.put("wareid", getIntent().getStringExtra("wareid"));
            // These lists persist across reloads and are cleared here so repeated getData calls do
            // not append duplicates.
            batchList.clear();
            batchRows.clear();
            vendorList.clear();
            //批号
            if (!busno.contains(",")) {
                net.tsz.afinal.http.AjaxParams rp3 = new net.tsz.afinal.http.AjaxParams();//批号
                rp3.put("wareid", getIntent().getStringExtra("wareid"));
                rp3.put("busno", busno);
                List<List<String>> rs3 = new ApiClient().queryRows("mdsemakenodetail", rp3);
                if (!CommonUtils.isEmptyNestedList(rs3)) {
                    batchRows.addAll(rs3);
                }
                // Batch rows are listed only if at least one count in column 3 is above zero. Two
                // rows with counts "0" and "0" leave batchList empty, so the popup shows its empty
                // text.
                boolean noBatch = true;
                if (!CommonUtils.isEmptyNestedList(batchRows)) {
                    for (int i = 0; i < batchRows.size(); i++) {
                        if (CommonUtils.parseFloatSafe(batchRows.get(i).get(3)) > 0) {
                            noBatch = false;
                        }
                        Map<String, String> batch = new HashMap<>();
                        batch.put("ph", batchRows.get(i).get(2));
                        batch.put("count", CommonUtils.formatDecimal(batchRows.get(i).get(3), "0.###"));
                        batch.put("date", batchRows.get(i).get(4));
                        batchList.add(batch);
                    }
                }
                if (noBatch) {
                    batchList.clear();
                }
            }
            // rs2 is the main detail table. Column 3 of its first row is the unit appended to each
            // sales line, and an empty table makes the observable fail below.
            String[][] rs2 = new ApiClient().queryTable("mdseDetail", rp2);
            sales30Texts.clear();
            salesYesterdayTexts.clear();
            //30天累计销售数量
            if (!CommonUtils.isEmptyNestedList(saleRows)) {
                // Both passes build one line per store in the order given by RatioComparator:
                // first with false for the 30-day list, then with true for yesterday's list.
                Collections.sort(saleRows, new RatioComparator(false));
                boolean noSales = true;
                for (List<String> saleRow : saleRows) {
                    if (CommonUtils.parseFloatSafe(saleRow.get(2).trim()) > 0) {
                        noSales = false;
                    }
                    OrgBusi orgBusi = ContactDataManager.getInstance().getOrgBusiByBusno(saleRow.get(0));
                    String busName = orgBusi == null ? saleRow.get(0) : orgBusi.getName();
                    // Each line is "store（qty unit）". The store name comes from getOrgBusiByBusno
                    // and falls back to the raw store number when no match is found, and the
                    // quantity is formatted with pattern "0.###".
                    sales30Texts.add(String.format("%s（%s%s）", busName, CommonUtils.formatDecimal(saleRow.get(2).trim(),
                            "0.###"), rs2[0][3].trim()));
                }
                // If no store sold anything over 30 days, the list is emptied so the popup shows
                // its empty message instead of all-zero lines.
                if (noSales) {
                    sales30Texts.clear();
                }
                Collections.sort(saleRows, new RatioComparator(true));
                noSales = true;
                for (List<String> saleRow : saleRows) {
                    if (CommonUtils.parseFloatSafe(saleRow.get(3).trim()) > 0) {
                        noSales = false;
                    }
                    OrgBusi orgBusi = ContactDataManager.getInstance().getOrgBusiByBusno(saleRow.get(0));
                    String busName = orgBusi == null ? saleRow.get(0) : orgBusi.getName();
                    salesYesterdayTexts.add(String.format("%s（%s%s）", busName, CommonUtils.formatDecimal(saleRow.get(3).trim(),
                            "0.###"), rs2[0][3].trim()));
                }
                if (noSales) {
                    salesYesterdayTexts.clear();
                }
            }
            //供应商
            net.tsz.afinal.http.AjaxParams rp5 = new net.tsz.afinal.http.AjaxParams("wareid", getIntent().getStringExtra("wareid"));
            // Vendor rows carry the name in column 0 and the code in column 1, and each becomes
            // one "name（code）" entry.
            List<List<String>> vendorRows = new ApiClient().queryRows("mdseVendor", rp5);
            if (!CommonUtils.isEmptyNestedList(vendorRows)) {
                for (int i = 0; i < vendorRows.size(); i++) {
                    Map<String, String> vendor = new HashMap<>();
                    vendor.put("name", String.format("%s（%s）", vendorRows.get(i).get(0), vendorRows.get(i).get(1)));
                    vendorList.add(vendor);
                }
                firstVendorName = vendorRows.get(0).get(0);
            }
            // Only the main detail table decides success. Stock, batch, sales and vendor lists are
            // already filled at this point either way.
            if (CommonUtils.isEmptyArray(rs2)) {
                emitter.onError(new Throwable(""));
            } else {
                emitter.onNext(rs2);
                emitter.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<String[][]>() {
            @Override
            public void onError(Throwable e) {
                // onError and onCompleted share the dataLoaded handshake with loadMatchRank, so
                // the loading indicator closes after both loads have ended.
                if (dataLoaded) {
                    dismissLoading();
                }
                dataLoaded = true;
                // With no detail row there is no buyer to call, so the buyer row is hidden before
                // the alert is shown.
                rlytBuyer.setVisibility(View.GONE);
                alert("没有查询到数据");
            }

            @Override
            public void onCompleted() {
                if (dataLoaded) {
                    dismissLoading();
                }
                dataLoaded = true;
            }

            @Override
            public void onNext(String[][] value) {
                ((TextView) findViewById(R.id.tv_stall_name)).setText(stallName);
                // Only the first row is used, and the indexes below are fixed columns of the
                // detail query.
                List<List<String>> detailRows = CommonUtils.toNestedList(value);
                List<String> detailRow = detailRows.get(0);

                // Columns 12 and 13 hold the buyer name and phone. The llyt_contact click uses
                // both and opens no dialog if either is empty.
                tvBuyer.setText("联系采购员 \t " + detailRow.get(12));
                contactName = detailRow.get(12);
                contactPhone = detailRow.get(13);
                // A name of "- -" means no buyer, so the contact row is hidden.
                if (detailRow.get(12).equals("- -")) {
                    rlytBuyer.setVisibility(View.GONE);
                } else {
                    rlytBuyer.setVisibility(View.VISIBLE);
                }
                tvProductName.setText(detailRow.get(1).trim());
                // wareName is "name（spec）" from columns 1 and 2, passed to MdseStoreStockActivity.
                wareName = String.format("%s（%s）", detailRow.get(1).trim(), detailRow.get(2).trim());
                tvSpec.setText("(" + detailRow.get(2).trim() + ")");
                tvProductId.setText("ID : " + detailRow.get(0));
                showWareId = detailRow.get(0);
                tvRate.setText(detailRow.get(23) + "%");
                // A quantity of "0" stays "0". Any other value gets the unit from column 3
                // appended directly, so "12" with unit "box" shows "12box". Columns 17, 18, 15 and
                // 16 hold stock, batch count, 30-day sales and returns.
                tvStockQty.setText(detailRow.get(17).equals("0") ? "0" : detailRow.get(17) + detailRow.get(3));
                tvBatchQty.setText(detailRow.get(18).equals("0") ? "0" : detailRow.get(18) + detailRow.get(3));
                tvSalesQty.setText(detailRow.get(15).equals("0") ? "0" : detailRow.get(15) + detailRow.get(3));
                tvReturnQty.setText(detailRow.get(16).equals("0") ? "0" : detailRow.get(16) + detailRow.get(3));
                // An empty rate or "0.00" shows "0" without a percent sign. For example, "12.50"
                // shows "12.50%".
                tvTurnoverRate.setText(detailRow.get(19).equals("") || detailRow.get(19).equals("0.00") ? "0" : detailRow.get(19)
                        + "%");
                tvProfitRate.setText(detailRow.get(20).equals("") || detailRow.get(20).equals("0.00") ? "0" : detailRow.get(20)
                        + "%");
                tvHyj.setText(detailRow.get(24).equals("") || detailRow.get(24).equals("0.00") ? "0" : detailRow.get(24) + "元");
                // A single store shows its own price from column 6 and a stock-status icon.
                // Several stores show a price range instead and colour the quantities as tappable.
                if (!multiBus) {
                    tvPrice.setText(detailRow.get(6) + "元");
                    tvStockQty.setTextColor(0xFF494949);
                    tvReturnQty.setTextColor(0xFF494949);
                    tvSalesQty.setTextColor(0xFF494949);
                    // This second call overrides the grey set two lines above, so stock ends up
                    // 0xFF36B0EA while returns and sales stay 0xFF494949.
                    tvStockQty.setTextColor(0xFF36B0EA);
                    ivStockStatus.setVisibility(View.VISIBLE);
                    // Column 21 holds one of four status labels, and each maps to its icon. Any
                    // other label leaves the previous bitmap in place.
                    if (detailRow.get(21).equals("缺货风险")) {
                        ivStockStatus.setImageBitmap(CommonUtils.decodeRawBitmap(SingleProductDetailActivity.this,
                                R.drawable.icon_mdse_stock_lack));
                    } else if (detailRow.get(21).equals("滞销风险")) {
                        ivStockStatus.setImageBitmap(CommonUtils.decodeRawBitmap(SingleProductDetailActivity.this,
                                R.drawable.icon_mdse_stock_slow));
                    } else if (detailRow.get(21).equals("无库存")) {
                        ivStockStatus.setImageBitmap(CommonUtils.decodeRawBitmap(SingleProductDetailActivity.this,
                                R.drawable.icon_mdse_no_stock));
                    } else if (detailRow.get(21).equals("正常")) {
                        ivStockStatus.setImageBitmap(CommonUtils.decodeRawBitmap(SingleProductDetailActivity.this,
                                R.drawable.icon_mdse_normal));
                    }
                } else {
                    // Columns 25 and 26 are the low and high price across stores. Equal values
                    // print once, and otherwise "12.00" and "15.00" print "12.00~15.00元".
                    if (detailRow.get(25).equals(detailRow.get(26))) {
                        tvPrice.setText(detailRow.get(25) + "元");
                    } else {
                        tvPrice.setText(String.format("%s~%s元", detailRow.get(25), detailRow.get(26)));
                    }
                    tvStockQty.setTextColor(0xFF36B0EA);
                    tvReturnQty.setTextColor(0xFF36B0EA);
                    tvSalesQty.setTextColor(0xFF36B0EA);
                }
                ((TextView) findViewById(R.id.tv_avg_purchase)).setText(detailRow.get(7) + "元");
                ((TextView) popupContactView.findViewById(R.id.tv_popup_name)).setText(detailRow.get(10));
                ((TextView) popupContactView.findViewById(R.id.tv_popup_spec)).setText(detailRow.get(5));
                ((TextView) popupContactView.findViewById(R.id.tv_popup_unit)).setText(detailRow.get(11));
                ((TextView) popupContactView.findViewById(R.id.tv_popup_code)).setText(detailRow.get(9));
                tvPsj.setText(detailRow.get(22) + "元");
                tvPxml.setText(detailRow.get(8) + "%");
                // The batch adapter is rebuilt on every load. An empty list swaps in the empty
                // text, which the popup shows when rlyt_stock is tapped in single-store mode.
                if (batchList.size() > 0) {
                    tvEmptyBatchDetail.setVisibility(View.GONE);
                    lvBatch.setVisibility(View.VISIBLE);
                    lvBatch.setAdapter(new SimpleAdapter(SingleProductDetailActivity.this, batchList, R
                            .layout.mdse_batch_item, new String[]{"date", "ph", "count"}, new int[]{R
                            .id.tv_date, R.id.tv_batch_no, R.id.tv_batch_count,}));
                } else {
                    tvEmptyBatchDetail.setVisibility(View.VISIBLE);
                    lvBatch.setVisibility(View.GONE);
                }
                // The vendor summary line shows only the first vendor, while the popup lists them
                // all.
                if (vendorList.size() > 0) {
                    tvEmptyVendor.setVisibility(View.GONE);
                    lvVendor.setVisibility(View.VISIBLE);
                    lvVendor.setAdapter(new SimpleAdapter(SingleProductDetailActivity.this, vendorList, R.layout
                            .mdse_sales_item, new String[]{"name"}, new int[]{R
                            .id.tv_date,}));
                    tvGys.setText(firstVendorName);
                } else {
                    tvEmptyVendor.setVisibility(View.VISIBLE);
                    lvVendor.setVisibility(View.GONE);
                    tvGys.setText("暂无供应商记录");
                }
            }
        });
    }

    /**
     * Cleared on both finish paths of loadMatchRank.
     */
    private boolean matchRankLoading;

    private void loadMatchRank(String busno) {
        // Fetches co-sold items for the product on an io thread and fills llytMatchRank with one
        // row per result. It ends through the same dataLoaded handshake as loadStockDetail.
        rx.Observable.create((rx.Observable.OnSubscribe<String[][]>) emitter -> {
            net.tsz.afinal.http.AjaxParams rp6 = new net.tsz.afinal.http.AjaxParams();//搭配联销
            // The isH2 preference picks which part of the store key is sent and under which
            // parameter name: busno with index 0, or busnoList with index 1.
            if ("H2".equals(PrefStore.getInstance().get("isH2"))) {
                rp6.put("busno", CommonUtils.extractValues(busno, 0));
            } else {
                rp6.put("busnoList", CommonUtils.extractValues(busno, 1));
            }
            rp6.put("wareid", getIntent().getStringExtra("wareid"));
            String[][] rs = new ApiClient().queryTable("mdseMatchRank", rp6);
            // An empty table goes to onError, which replaces the rows with a single grey "no data"
            // label.
            if (CommonUtils.isEmptyArray(rs)) {
                emitter.onError(new Throwable(""));
            } else {
                emitter.onNext(rs);
                emitter.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<String[][]>() {
            @Override
            public void onError(Throwable e) {
                matchRankLoading = false;
                if (dataLoaded) {
                    dismissLoading();
                }
                dataLoaded = true;
                // Old rows are removed first, so after a store switch and a failed reload, no
                // stale ranking stays visible.
                llytMatchRank.removeAllViews();
                TextView tv = new TextView(SingleProductDetailActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .MATCH_PARENT, LinearLayout.LayoutParams
                        .WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                tv.setLayoutParams(params);
                tv.setText("暂没数据");
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(16);
                tv.setTextColor(SingleProductDetailActivity.this.getResources().getColor(R.color.text_gray_light));
                llytMatchRank.addView(tv);
            }

            @Override
            public void onCompleted() {
                matchRankLoading = false;
                if (dataLoaded) {
                    dismissLoading();
                }
                dataLoaded = true;
            }

            @Override
            public void onNext(String[][] value) {
                // Each result row uses column 1 as the title and column 5 as the count, shown with
                // the suffix "次".
                llytMatchRank.removeAllViews();
                for (String[] r : value) {
                    String title = r[1];
                    String total = r[5];
                    View child = LayoutInflater.from(SingleProductDetailActivity.this).inflate(R.layout
                            .match_rank_item, null);
                    child.findViewById(R.id.tv_compare).setVisibility(View.VISIBLE);
                    TextView titleView = child.findViewById(R.id.tv_title);
                    TextView totalView = child.findViewById(R.id.tv_compare);
                    titleView.setText(title);
                    totalView.setText(total + "次");
                    llytMatchRank.addView(child);
                }
            }
        });
    }

    private void loadUniteUse(String busno) {
        // Loads combined-use items for the product into the list inside popupBatchView. This load
        // does not take part in the dataLoaded handshake, so it never closes the loading
        // indicator.
        rx.Observable.create((rx.Observable.OnSubscribe<List<Map<String, String>>>) emitter -> {
            net.tsz.afinal.http.AjaxParams rp4 = new net.tsz.afinal.http.AjaxParams();
            String arr = "";
            if (busno.contains(",")) {
                String[] array = busno.split("\\|");
                String[] busnoArray = new String[array.length];
                for (int i = 0; i < array.length; i++) {
                    busnoArray[i] = array[i].split(",")[1];
                }
                arr = new Gson().toJson(busnoArray);
                rp4.put("busnolist", arr);
            } else {
                // A single store is wrapped into a one-element JSON array by hand, while several
                // stores go through the same pair split as loadStockDetail.
                arr = String.format("[\"%s\"]", busno);
                rp4.put("busnolist", arr);
            }
            rp4.put("wareid", getIntent().getStringExtra("wareid"));
            List<List<String>> rs5 = new ApiClient().queryRows("mdseuniteuse", rp4);//联合用药
            // This local list shadows the field. The observer's onNext copies its rows into the
            // field stockList, which the adapter is bound to.
            List<Map<String, String>> stockList = new ArrayList<>();
            // A null or empty result goes to onError, and each row maps columns 1 to 4 to title,
            // spec, stock and code.
            if (rs5 != null && rs5.size() > 0) {
                for (int i = 0; i < rs5.size(); i++) {
                    List<String> r = rs5.get(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("title", r.get(1));
                    map.put("spec", r.get(2));
                    map.put("stock", r.get(3));
                    map.put("code", r.get(4));
                    stockList.add(map);
                }
                emitter.onNext(stockList);
                emitter.onCompleted();
            } else {
                emitter.onError(new Throwable(""));
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<List<Map<String, String>>>() {
            @Override
            public void onError(Throwable e) {
                // On failure, only the empty text is shown. Rows from an earlier successful load
                // stay in stockList but are hidden.
                tvEmptyBatch.setVisibility(View.VISIBLE);
                lvStock.setVisibility(View.GONE);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(List<Map<String, String>> value) {
                stockList.clear();
                stockList.addAll(value);
                // The adapter is built once on the field list, and later loads only notify it.
                // This works because stockList is cleared and refilled, never replaced.
                if (stockAdapter == null) {
                    stockAdapter = new SimpleAdapter(SingleProductDetailActivity.this, stockList, R.layout
                            .mdse_detail_unite_item, new String[]{"code", "title", "spec", "stock"}, new int[]{R
                            .id.tv_code, R.id.tv_title, R.id.tv_spec, R.id.tv_stock});
                    lvStock.setAdapter(stockAdapter);
                } else
                    stockAdapter.notifyDataSetChanged();

                tvEmptyBatch.setVisibility(View.GONE);
                lvStock.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The store key is read again on each click, so the popups follow the key even if it
        // changed since the last load.
        final String busno = PrefStore.getInstance().get("key_mdse_query_busno");
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.rlyt_stock:
                // Several stores use the per-store stock popup from stockRows, and a single store
                // uses the batch popup anchored at llytPh.
                if (busno.contains(",")) {
                    if (stockRows.size() > 0) {
                        tvEmptyStock.setVisibility(View.GONE);
                        lvMultiStock.setVisibility(View.VISIBLE);
                    } else {
                        tvEmptyStock.setVisibility(View.VISIBLE);
                        lvMultiStock.setVisibility(View.GONE);
                    }
                    if (keyboardVisible && inputMethodManager != null)
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    // Building the popup dims the activity at once. A freshly built window is not
                    // showing yet, so it is then shown at the bottom.
                    popupWindow = new DimmedPopupWindow(this, popupMultiStockView);
                    if (!popupWindow.isShowing()) {
                        popupWindow.showAtLocation(llytStockAnchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else {
                    if (keyboardVisible && inputMethodManager != null)
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    popupWindow = new DimmedPopupWindow(this, popupStockView);
                    if (!popupWindow.isShowing()) {
                        popupWindow.showAtLocation(llytPh, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
            case R.id.llyt_other_stock: {
                // Passes the identifiers set by the last successful detail load. showWareid and
                // wareName are still empty if that load has not finished.
                Intent stockIntent = new Intent(SingleProductDetailActivity.this, MdseStoreStockActivity.class);
                stockIntent.putExtra("wareid", getIntent().getStringExtra("wareid"));
                stockIntent.putExtra("showWareid", showWareId);
                stockIntent.putExtra("wareName", wareName);
                stockIntent.putExtra("busno", busno);
                stockIntent.putExtra("", busno);
                startActivity(stockIntent);
                break;
            }
            case R.id.tv_contact:
                if (keyboardVisible && inputMethodManager != null)
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                popupWindow = new DimmedPopupWindow(this, popupContactView);
                if (!popupWindow.isShowing()) {
                    popupWindow.showAtLocation(svContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.llyt_contact:
                // Both contact name and phone must be non-empty, or the click does nothing.
                if (!org.apache.commons.lang3.StringUtils.isNotEmpty(contactPhone) || !org.apache.commons.lang3.StringUtils.isNotEmpty(contactName))
                    return;
                HdsecDialog dialog = new HdsecDialog(this);
                dialog.showDialogWithButtons("提示", contactName + " \n " + contactPhone, "确定", "取消", new
                        HdsecDialog.ResultListener() {
                    @Override
                    public void onClick(boolean result) {
                        if (result) {
                            // Confirming opens the dialer with the number prefilled. Request code
                            // 2 has no branch in onActivityResult.
                            Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" +
                                    contactPhone));
                            startActivityForResult(phoneIntent, 2);
                        }
                    }
                });
                break;
            case R.id.rlyt_yesterday:
                // The sales popups open only in multi-store mode. In single-store mode the tap is
                // ignored, because the per-store sales lists are built only from multi-store data.
                if (multiBus) {
                    if (keyboardVisible && inputMethodManager != null)
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    popupWindow = new DimmedPopupWindow(this, popupSalesView);
                    ((TextView) popupSalesView.findViewById(R.id.tv_popup_title)).setText("昨日销售数量");
                    if (salesYesterdayTexts.size() > 0) {
                        tvEmptySales.setVisibility(View.GONE);
                        lvSales.setVisibility(View.VISIBLE);
                        lvSales.setAdapter(new ArrayAdapter<>(this, R.layout.mdse_sales_item, R
                                .id.tv_date, salesYesterdayTexts));
                    } else {
                        tvEmptySales.setText("暂无昨日销售记录");
                        tvEmptySales.setVisibility(View.VISIBLE);
                        lvSales.setVisibility(View.GONE);
                    }
                    if (!popupWindow.isShowing()) {
                        popupWindow.showAtLocation(llytJ30t, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
            case R.id.rlyt_j30t:
                if (multiBus) {
                    if (keyboardVisible && inputMethodManager != null)
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    popupWindow = new DimmedPopupWindow(this, popupSalesView);
                    ((TextView) popupSalesView.findViewById(R.id.tv_popup_title)).setText("近30天累计销售数量");
                    if (sales30Texts.size() > 0) {
                        tvEmptySales.setVisibility(View.GONE);
                        lvSales.setVisibility(View.VISIBLE);
                        lvSales.setAdapter(new ArrayAdapter<>(this, R.layout.mdse_sales_item, R
                                .id.tv_date, sales30Texts));
                    } else {
                        tvEmptySales.setText("暂无近30天累计销售记录");
                        tvEmptySales.setVisibility(View.VISIBLE);
                        lvSales.setVisibility(View.GONE);
                    }
                    if (!popupWindow.isShowing()) {
                        popupWindow.showAtLocation(llytJ30t, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
            case R.id.rlyt_gys:
                if (keyboardVisible && inputMethodManager != null)
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                popupWindow = new DimmedPopupWindow(this, popupVendorView);
                if (!popupWindow.isShowing()) {
                    popupWindow.showAtLocation(llytGys2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.tv_switch_store:
                // Opens store selection only while the switch row is visible. The result returns
                // through onActivityResult with request code 1.
                if (findViewById(R.id.rlyt_switch_store).getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(SingleProductDetailActivity.this,
                            SwitchStoreActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.tv_search_text:
                // Expands the collapsed input: it shows the send icon, wires the send and cancel
                // icons, hides the hint and focuses etComment before toggling the soft keyboard.
                findViewById(R.id.iv_send).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_send).setOnClickListener(this);
                findViewById(R.id.iv_cancel).setOnClickListener(this);
                llytSearchHint.setVisibility(View.GONE);
                etComment.setFocusable(true);
                etComment.setFocusableInTouchMode(true);
                etComment.requestFocus();
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.iv_send:
                publishComment();
                break;
            case R.id.iv_cancel:
                if (inputMethodManager != null)
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                break;
            case R.id.iv_dismiss:
            // Dismissing triggers the window's listener, which restores full opacity.
            case R.id.iv_close:
                popupWindow.dismiss();
                break;
            // All three entry points open CommentActivity with the same source extras that
            // publishComment uses.
            case R.id.rlyt_comment:
            case R.id.tv_share_count:
            case R.id.iv_comment:
                Intent intent = new Intent(SingleProductDetailActivity.this, CommentActivity.class);
                intent.putExtra("sourceType", "2");
                intent.putExtra("sourceId", getIntent().getStringExtra("wareid"));
                intent.putExtra("sourceName", tvProductName.getText().toString());
                startActivity(intent);
                break;
            case R.id.rlyt_combination:
                if (keyboardVisible && inputMethodManager != null)
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                popupWindow = new DimmedPopupWindow(this, popupBatchView);
                if (!popupWindow.isShowing()) {
                    // The log entry is written only when the popup is about to show. The
                    // combined-use list inside it was already filled by loadUniteUse.
                    insertLog("商品速查", "联合用药");
                    popupWindow.showAtLocation(llytPopupAnchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.tv_UniteUse:
                Intent intent1 = new Intent(SingleProductDetailActivity.this, MdseCollocationSellActivity.class);
                intent1.putExtra("busno", busno);
                intent1.putExtra("wareid", getIntent().getStringExtra("wareid"));
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    private void getData() {
        // Resets the handshake flag, so the loading indicator waits for both loadStockDetail and
        // loadMatchRank to finish again.
        dataLoaded = false;
        String busno = PrefStore.getInstance().get("key_mdse_query_busno");
        // A comma in the key means several stores, as in "A,001|B,002". This flag then drives
        // visibility here and formatting in the loaders.
        multiBus = busno.contains(",");
        if (multiBus) {
            ((TextView) findViewById(R.id.tv_stock_title)).setText("当前库存");
        } else {
            ((TextView) findViewById(R.id.tv_stock_title)).setText("当前库存/批号/有效期");
        }
        String busname = PrefStore.getInstance().get("key_mdse_query_busname");//当前门店名
        tvBusName.setText(busname);
        if (multiBus) {
            rlytStock.setVisibility(View.GONE);
            rlytBatch.setVisibility(View.GONE);
            findViewById(R.id.rlyt_bus_name).setVisibility(View.GONE);
        } else {
            rlytStock.setVisibility(View.VISIBLE);
            rlytBatch.setVisibility(View.VISIBLE);
            findViewById(R.id.rlyt_bus_name).setVisibility(View.VISIBLE);
        }
        // Admins get every restricted row shown directly. Other users send one role request per
        // section, and each request's reply goes to its own callback object.
        CommonUtils.checkAdminStatus(admin -> {
            if (admin) {
                findViewById(R.id.rlyt_pxml).setVisibility(View.VISIBLE);
                findViewById(R.id.rlyt_psj).setVisibility(View.VISIBLE);
                findViewById(R.id.rlyt_real_buy_price).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_j30day_profit_rate).setVisibility(View.VISIBLE);
                findViewById(R.id.view_admin_divider).setVisibility(View.VISIBLE);
                findViewById(R.id.rlyt_gys).setVisibility(View.VISIBLE);//供应商

                rlytContent.setVisibility(View.VISIBLE);
                if (!multiBus) {
                    rlytHyj.setVisibility(View.VISIBLE);
                    findViewById(R.id.view_other_stock_divider).setVisibility(View.VISIBLE);
                    findViewById(R.id.llyt_other_stock).setVisibility(View.VISIBLE);
                } else {
                    rlytHyj.setVisibility(View.GONE);
                    findViewById(R.id.view_other_stock_divider).setVisibility(View.GONE);
                    findViewById(R.id.llyt_other_stock).setVisibility(View.GONE);
                }
            } else {
                // The requests share user, customer and role, and differ only in sourceType,
                // sourceId and code.
                net.tsz.afinal.http.AjaxParams rp = new net.tsz.afinal.http.AjaxParams();
                String userId = PrefStore.getInstance().get("key_userid");
                String customerId = PrefStore.getInstance().get("key_customerid");
                String roleId = PrefStore.getInstance().get("key_usergroupid");
                rp.put("userId", userId);
                rp.put("customerId", customerId);
                rp.put("roleId", roleId);
                rp.put("sourceType", "ml");
                rp.put("sourceId", "ml");
                rp.put("code", "ckml");
                rp.put("version", "1971");
                ApiClient<BaseResult> api = new ApiClient<>();
                api.postWithCallback("http://server.example:8080/hdsec//singleItem/getuserrole", rp,
                        new ProductNoticeToggle(this), BaseResult.class);

                net.tsz.afinal.http.AjaxParams rp2 = new net.tsz.afinal.http.AjaxParams();
                rp2.put("userId", userId);
                rp2.put("customerId", customerId);
                rp2.put("roleId", roleId);
                rp2.put("sourceType", "report");
                rp2.put("sourceId", "psj");
                rp2.put("code", "90011");
                ApiClient<BaseResult> api2 = new ApiClient<>();
                api2.postWithCallback("http://server.example:8080/hdsec//singleItem/getuserrole", rp2,
                        new ProductImageToggle(this), BaseResult.class);
                net.tsz.afinal.http.AjaxParams rp3 = new net.tsz.afinal.http.AjaxParams();
                rp3.put("userId", userId);
                rp3.put("customerId", customerId);
                rp3.put("roleId", roleId);
                rp3.put("sourceType", "report");
                rp3.put("sourceId", "jjml");
                rp3.put("code", "90008");
                ApiClient<BaseResult> api3 = new ApiClient<>();
                api3.postWithCallback("http://server.example:8080/hdsec//singleItem/getuserrole", rp3,
                        new ProductBadgeToggle(this), BaseResult.class);
                net.tsz.afinal.http.AjaxParams rp4 = new net.tsz.afinal.http.AjaxParams();
                rp4.put("userId", userId);
                rp4.put("customerId", customerId);
                rp4.put("roleId", roleId);
                rp4.put("sourceType", "report");
                rp4.put("sourceId", "jj");
                rp4.put("code", "90007");
                ApiClient<BaseResult> api4 = new ApiClient<>();
                api4.postWithCallback("http://server.example:8080/hdsec//singleItem/getuserrole", rp4,
                        new ProductLinkToggle(this), BaseResult.class);
                net.tsz.afinal.http.AjaxParams rp5 = new net.tsz.afinal.http.AjaxParams();
                rp5.put("userId", userId);
                rp5.put("customerId", customerId);
                rp5.put("roleId", roleId);
                rp5.put("sourceType", "report");
                rp5.put("sourceId", "mdsjbj");
                rp5.put("code", "90006");
                ApiClient<BaseResult> api5 = new ApiClient<>();
                api5.postWithCallback("http://server.example:8080/hdsec//singleItem/getuserrole", rp5,
                        new ProductStockToggle(this), BaseResult.class);
                // The per-store sections are requested only for a single store, and with several
                // stores they are hidden directly without a request.
                if (!multiBus) {

                    net.tsz.afinal.http.AjaxParams rp6 = new net.tsz.afinal.http.AjaxParams();
                    rp6.put("userId", userId);
                    rp6.put("customerId", customerId);
                    rp6.put("roleId", roleId);
                    rp6.put("sourceType", "report");
                    rp6.put("sourceId", "hyj");
                    rp6.put("code", "90013");
                    ApiClient<BaseResult> api6 = new ApiClient<>();
                    api6.postWithCallback("http://server.example:8080/hdsec//singleItem/getuserrole", rp6,
                            new ProductHyjToggle(this), BaseResult.class);
                } else {
                    rlytHyj.setVisibility(View.GONE);
                }
                if (!multiBus) {
                    net.tsz.afinal.http.AjaxParams rp7 = new net.tsz.afinal.http.AjaxParams();
                    rp7.put("userId", userId);
                    rp7.put("customerId", customerId);
                    rp7.put("roleId", roleId);
                    rp7.put("sourceType", "report");
                    rp7.put("sourceId", "qtmdkc");
                    rp7.put("code", "90020");
                    ApiClient<BaseResult> api7 = new ApiClient<>();
                    api7.postWithCallback("http://server.example:8080/hdsec//singleItem/getuserrole", rp7,
                            new ProductPairToggle(this), BaseResult.class);
                } else {
                    findViewById(R.id.view_other_stock_divider).setVisibility(View.GONE);
                    findViewById(R.id.llyt_other_stock).setVisibility(View.GONE);
                }
                net.tsz.afinal.http.AjaxParams rp6 = new net.tsz.afinal.http.AjaxParams();
                rp6.put("userId", userId);
                rp6.put("customerId", customerId);
                rp6.put("roleId", roleId);
                rp6.put("sourceType", "report");
                rp6.put("sourceId", "gys");
                rp6.put("code", "90019");
                ApiClient<BaseResult> api6 = new ApiClient<>();
                api6.postWithCallback("http://server.example:8080/hdsec//singleItem/getuserrole", rp6,
                        new ProductTagToggle(this), BaseResult.class);
            }
        });
        // The three loads start together. Only the first two share the dataLoaded handshake, and
        // each hands its results to a main-thread observer.
        loadStockDetail(busno);
        loadMatchRank(busno);
        loadUniteUse(busno);
    }

    /**
     * Popup that fills the width, wraps its height, takes focus and dims the activity to half
     * opacity. The dimming starts in the constructor, before the popup is shown, and is undone
     * when it is dismissed.
     */
    private class DimmedPopupWindow extends PopupWindow {
        private View contentView;

        public DimmedPopupWindow(final Activity activity, View view) {
            super(activity);
            contentView = view;
            setContentView(contentView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setAnimationStyle(R.style.dialogAnimation);

            // Alpha is set on the activity window's attributes, so the whole screen behind the
            // popup is dimmed.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.5f;
            activity.getWindow().setAttributes(lp);

            // Restores full opacity on every dismissal, whether triggered by a close button or by
            // the popup closing itself.
            setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
            });
        }
    }
}
