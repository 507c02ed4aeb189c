/*
 * Shows the stock of one item per store. onCreate reads the item ids from the launching intent,
 * builds the store list and a reusable batch popup, then getData queries rows on the io scheduler
 * and delivers them on the main thread into allItems. search copies the matching rows from
 * allItems into filteredItems, the list shown on screen, whenever the search text changes. Tapping
 * a row passes its index to loadBatchDetail, which queries that row's batch lines and shows them,
 * or an empty view, in a DimPopupWindow that dims the activity until dismissed. Both queries are
 * held in one CompositeSubscription, which is cleared in onDestroy.
 */
package com.brivalio.hdsec.query;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ToastUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MdseStoreStockActivity extends BaseActivity {

    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.et_search)
    EditText etSearch;

    /**
     * wareId is sent as the wareid parameter of both queries, while showWareId is only displayed
     * in the header.
     */
    private String wareId;
    private String showWareId;
    private String wareName;
    /**
     * batchNo comes from the busno intent extra and filters only the first query; the batch popup
     * uses the busno of the tapped row instead.
     */
    private  String batchNo;

    /**
     * allItems holds every row of the last getData result. filteredItems is the subset on screen
     * and is the list object given to mdseAdapter, so it must be cleared and refilled in place
     * rather than replaced.
     */
    private List<Map<String, String>> allItems = new ArrayList<>();
    private List<Map<String, String>> filteredItems = new ArrayList<>();

    /**
     * searchKeyword holds the last text that search applied, untrimmed; onTextChanged compares
     * against it to skip filtering that would change nothing.
     */
    private String searchKeyword = "";
    private SimpleAdapter mdseAdapter;

    /**
     * batchItems backs batchAdapter in the same in-place way and is cleared at the start of each
     * loadBatchDetail.
     */
    private List<Map<String, String>> batchItems = new ArrayList<>();
    private SimpleAdapter batchAdapter;

    /**
     * popupWindow is replaced by a new instance for each batch result, while popupView is inflated
     * once and reused as the content of every one.
     */
    private DimPopupWindow popupWindow;
    private View popupView;
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wareId = getIntent().getStringExtra("wareid");
        showWareId = getIntent().getStringExtra("showWareid");
        wareName = getIntent().getStringExtra("wareName");
        batchNo=getIntent().getStringExtra("busno");
        setContentView(R.layout.mdse_store_stock_activity);
        setTitleText("门店库存");

        // 填充顶部商品编码和名称
        tvCode.setText(String.format("编码：%s", showWareId));
        tvName.setText(String.format("名称：%s", wareName));

        // showName and num fill tv_name and tv_num of query_item. The busno and name keys that are
        // also stored in each row serve only for searching and for the detail query.
        mdseAdapter = new SimpleAdapter(this, filteredItems, R.layout.query_item, new String[]
                {"showName", "num"}, new int[]{R.id.tv_name, R.id.tv_num});
        lv.setAdapter(mdseAdapter);

        popupView = LayoutInflater.from(this).inflate(R.layout.pop_dim, null);
        popupView.findViewById(R.id.popNum).setBackgroundColor(0xff36b0ea);
        popupView.findViewById(R.id.llHeader).setVisibility(View.VISIBLE);
        ((TextView) popupView.findViewById(R.id.popName)).setText("当前库存/批号/有效期");

        ((TextView) popupView.findViewById(R.id.emptyView)).setText("暂无库存/批号记录");
        // The date, ph and count keys built in loadBatchDetail map to the views of the same names
        // in pop_item.
        batchAdapter = new SimpleAdapter(this, batchItems, R.layout.pop_item,
                new String[]{"date", "ph", "count"}, new int[]{R.id.date, R.id.ph, R.id.count});
        ((ListView) popupView.findViewById(R.id.lv)).setAdapter(batchAdapter);

        setListener();
        getData();
    }

    private void setListener() {
        lv.setOnItemClickListener((adapterView, view, i, l) -> {
           loadBatchDetail(i);
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Because the text is trimmed here, adding or removing only surrounding spaces
                // (for example, going from "abc" to "abc ") leaves the filter as it is.
                if (etSearch.getText().toString().trim().equals(searchKeyword)) return;
                search();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftInput();
                return true;
            }
            return false;
        });
    }

    /**
     * 搜索
     */
    private void search() {
        filteredItems.clear();
        searchKeyword = etSearch.getText().toString();
        if (CommonUtils.isEmptyOrNull(searchKeyword)) {
            filteredItems.addAll(allItems);
            mdseAdapter.notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < allItems.size(); i++) {
            Map<String, String> map = allItems.get(i);
            // Matching is a case-insensitive substring test on either the busno or the name field,
            // using the trimmed keyword. A keyword of only spaces trims to "", which every field
            // contains, so all rows match if isEmptyOrNull let it through.
            if (map.get("busno").toLowerCase().contains(searchKeyword.trim().toLowerCase()) ||
                    map.get("name").toLowerCase().contains(searchKeyword.trim().toLowerCase())) {
                filteredItems.add(map);
            }
        }
        mdseAdapter.notifyDataSetChanged();
    }
    private void getData() {
        showLoading();
        // The pattern "0.####" keeps at most four fraction digits and drops trailing zeros, so
        // with HALF_UP 12.34567 becomes "12.3457" and 5.0 becomes "5".
        DecimalFormat df = new DecimalFormat("0.####");
        df.setRoundingMode(RoundingMode.HALF_UP);

        // The list is cleared on the calling thread before the query, so rows from an earlier call
        // are not kept alongside the new ones.
        allItems.clear();
        subscriptions.add(rx.Observable.create((rx.Observable.OnSubscribe<List<Map<String, String>>>) emitter -> {
            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
            params.put("wareid", wareId);
            params.put("busno", batchNo);
            List<List<String>> response = new ApiClient<List<List<String>>>().queryRows("mdseBusstore", params);
            // An empty result goes to onError, which shows the no-data toast, instead of emitting
            // an empty list.
            if (CommonUtils.isEmptyNestedList(response)) {
                emitter.onError(new Throwable(""));
                return;
            }
            List<Map<String, String>> items = new ArrayList<>();
            // Each response row is read by position: index 0 is busno, 1 is the name and 2 is the
            // quantity. showName numbers rows from 1, so a first row with busno A01 and name X
            // becomes "1.（A01）X".
            for (int i = 0; i < response.size(); i++) {
                List<String> item = response.get(i);
                Map<String, String> map = new HashMap<>();
                map.put("showName", String.format("%s.（%s）%s", (i + 1), item.get(0),  item.get(1)));
                map.put("num", df.format(CommonUtils.parseDoubleSafe(item.get(2))));
                map.put("busno", item.get(0));
                map.put("name", item.get(1));
                items.add(map);
            }
            emitter.onNext(items);
            emitter.onCompleted();
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<List<Map<String, String>>>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.getInstance().showToast("暂无数据！");
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(List<Map<String, String>> res) {
                // This refills filteredItems from allItems using the current search text.
                allItems.addAll(res);
                search();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Clearing unsubscribes from any query that is still running, so its observer is not
        // called after the activity is destroyed.
        subscriptions.clear();
        super.onDestroy();
    }
    /**
     * This method is also called from the IME search action. The 100 ms delay posts the hide so
     * that it runs after the current event is handled.
     */
    @OnClick(R.id.root)
    public void hideSoftInput() {
        etSearch.postDelayed(() -> ((InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(etSearch.getWindowToken(), 0), 100);
    }
    /**
     * position is an index into filteredItems, matching the row that was tapped. It is read on the
     * calling thread before the background query starts.
     */
    private void loadBatchDetail(int position) {
        showLoading();
        batchItems.clear();
        final String busno = filteredItems.get(position).get("busno");
        subscriptions.add(rx.Observable.create((rx.Observable.OnSubscribe<List<Map<String, String>>>) emitter -> {
            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
            params.put("wareid", wareId);
            params.put("busno", busno);
            List<List<String>> response = new ApiClient<List<List<String>>>().queryRows("mdsemakenodetail",
                    params);
            if (CommonUtils.isEmptyNestedList(response)) {
                emitter.onError(new Throwable(""));
                return;
            }

            List<Map<String, String>> items = new ArrayList<>();
            // allZero stays true unless some row's quantity at index 3 parses above zero. A result
            // whose counts are all 0 or negative is therefore treated like an empty one and shows
            // the empty view.
            boolean allZero = true;

            for (int i = 0; i < response.size(); i++) {
                if (CommonUtils.parseFloatSafe(response.get(i).get(3)) > 0) allZero = false;
                Map<String, String> map = new HashMap<>();
                // Column 2 is the batch number, column 3 the quantity formatted to two decimals,
                // and column 4 the date.
                map.put("ph", response.get(i).get(2));
                map.put("count", CommonUtils.formatTwoDecimals(response.get(i).get(3)));
                map.put("date", response.get(i).get(4));
                items.add(map);
            }

            if (allZero) {
                emitter.onError(new Throwable(""));
            } else {
                emitter.onNext(items);
                emitter.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<List<Map<String, String>>>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                // On error the popup's list is hidden and its empty text is shown, so the popup
                // still opens to say there are no batch records.
                popupView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                popupView.findViewById(R.id.lv).setVisibility(View.GONE);
                popupWindow = new DimPopupWindow(MdseStoreStockActivity.this, popupView);
                if (!popupWindow.isShowing()) popupWindow.showAtLocation(lv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(List<Map<String, String>> res) {
                // batchItems was cleared in loadBatchDetail before the query, so it now holds only
                // the batches of the tapped row.
                batchItems.addAll(res);
                batchAdapter.notifyDataSetChanged();
                popupView.findViewById(R.id.emptyView).setVisibility(View.GONE);
                popupView.findViewById(R.id.lv).setVisibility(View.VISIBLE);
                popupWindow = new DimPopupWindow(MdseStoreStockActivity.this, popupView);
                if (!popupWindow.isShowing()) popupWindow.showAtLocation(lv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }));
    }
    /**
     * The activity is dimmed by setting the window alpha to 0.5 as soon as this popup is
     * constructed, not when it is shown; the dismiss listener restores alpha 1.
     */
    private class DimPopupWindow extends PopupWindow {
        private View contentView;
        public DimPopupWindow(final Activity activity, View contentView) {
            super(activity);
            this.contentView = contentView;
            this.setContentView(this.contentView);
            // The popup spans the full width and takes the height of its content; callers anchor
            // it at the bottom through showAtLocation.
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Making the popup focusable gives it input focus, so the back key can dismiss it and
            // run the listener that removes the dimming.
            this.setFocusable(true);
            this.setAnimationStyle(R.style.pop_windows_anim);
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.alpha = 0.5f;
            activity.getWindow().setAttributes(attrs);
            this.setOnDismissListener(() -> {
                WindowManager.LayoutParams attrs1 = activity.getWindow().getAttributes();
                attrs1.alpha = 1f;
                activity.getWindow().setAttributes(attrs1);
            });
        }
    }


}
