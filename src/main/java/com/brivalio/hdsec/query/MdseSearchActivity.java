/*
 * Searches goods by keyword with paged results and keeps a browsing history. onCreate reads the
 * busno and busname values and the "type" extra, wraps a BrowseHistoryAdapter in an endless-scroll
 * adapter, and then wires the listeners. One adapter is reused in mode 0 for history rows and mode
 * 1 for result rows. doSearch posts the query on an IO thread and appends each page to results on
 * the main thread. Tapping a row opens a sales screen (type 0) or a single-product screen (type
 * 1), and tapping a result also records it in a history list capped at 15 entries.
 */
package com.brivalio.hdsec.query;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.query.list.BrowseHistoryAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.myResults.MySaleSituationActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.schedulers.Schedulers;

public class MdseSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the keyword of the latest search started, and is reset to empty when the text moves
     * away from it. It blocks repeat searches and lets the callbacks drop responses for older
     * keywords.
     */
    private String lastKeyword = "";
    /**
     * Read from the "type" intent extra in onCreate and defaults to 0; every history read and
     * write and the target screen branch on it.
     */
    private int type = 0; //0：销售情况 1：单品详情
    /**
     * Kept oldest first; every display path shows a reversed copy, so the newest entry is at the
     * top.
     */
    private List<String> historyList;
    /**
     * One-based page number sent to the server; it is reset to 1 for a new search and incremented
     * for each load-more.
     */
    private int pageIndex = 1;
    /**
     * Set true when a request starts and false when its callback runs for the current keyword; the
     * endless callback skips loading while it is true.
     */
    private boolean isLoading = false;
    /**
     * Each row is read at indexes 0 to 3: index 0 is the id sent as "wareid", and indexes 1, 2 and
     * 3 make up the display string.
     */
    private List<List<String>> results = new ArrayList<>();
    private BrowseHistoryAdapter adapter;
    private String busNo;
    private String busName;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Wraps adapter; onDataReady(true) lets it ask for another page, and onDataReady(false) stops
     * further load-more calls.
     */
    private com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter endlessAdapter;

    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.tv_shopname2)
    TextView tvShopName2;

    /**
     * Hides the soft keyboard on a touch-down outside the focused text field, then always passes
     * the event on so normal touch handling still runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                // v is non-null here, because isTouchOutside returns false for anything that is
                // not an EditText.
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        (((InputMethodManager) (getSystemService(INPUT_METHOD_SERVICE)))).hideSoftInputFromWindow(findViewById(R.id.et_search).getWindowToken(), 0);
        super.finish();
        // Type 1 keeps the default exit animation; only other types use the slide-down transition.
        if (type != 1)
            overridePendingTransition(R.anim.pray_pause_out, R.anim.slide_down_out);
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        Intent intent = new Intent(
                this, com.brivalio.hdsec.me.ScanActivity.class);
        // The scan screen receives busname and busno only in type 1.
        if (type == 1) {
            intent.putExtra("busname", busName);
            intent.putExtra("busno", busNo);
        }
        startActivity(intent);
    }

    /**
     * 事件处理
     */
    private void setListener() {
        findViewById(R.id.iv_delete).setOnClickListener(this);
        //软键盘动作键触发搜索
        EditText etSearch = findViewById(R.id.et_search);
        // Returning true consumes every editor action, including those that do not start a search.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND) {
                    doSearch(false);
                }

                return true;
            }
        });

        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String txt = ((EditText) findViewById(R.id.et_search)).getText().toString();
                // Text equal to lastKeyword means the shown results still match, so only the
                // delete icon is shown. Any other text, including an empty field, drops back to
                // the history view.
                if (!CommonUtils.isEmptyOrNull(txt) && txt.equals(lastKeyword)) {
                    findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                } else {
                    // Stops load-more, so scrolling the history list does not fetch result pages.
                    endlessAdapter.onDataReady(false);
                    findViewById(R.id.llytNoSearchResult).setVisibility(View.GONE);
                    lastKeyword = "";
                    findViewById(R.id.iv_delete).setVisibility(View.GONE);
                    if (type == 0) {
                        historyList = PrefStore.getInstance().getMyResultsSearchHistory();
                    } else {
                        // In type 1 this view shows no history rows.
                        historyList = new ArrayList<>();
                    }
                    List<String> list = new ArrayList<>();
                    list.addAll(historyList);
                    Collections.reverse(list);

                    if (adapter == null) {
                        adapter = new BrowseHistoryAdapter(list, 0);
                        rv.setAdapter(adapter);
                    } else {
                        adapter.updateItems(list, 0);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // adapter is created in onCreate before setListener runs, so it is non-null here.
        adapter.setClickListener(new BrowseHistoryAdapter.HistoryClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (adapter.getMode() == 0) {
                    // A position one past the last history entry is treated as the clear-history
                    // row.
                    if (position == historyList.size()) {
                        //清空搜索记录
                        new HdsecDialog(MdseSearchActivity.this).showDialogWithButtons("温馨提示", "您确定要清空最近浏览记录？", "确定", "取消",
                                new HdsecDialog.ResultListener() {
                                    @Override
                                    public void onClick(boolean result) {
                                        if (result) {
                                            if (type == 0) {
                                                PrefStore.getInstance().setMyResultsSearchHistory(new ArrayList<>());
                                            } else {
                                                PrefStore.getInstance().setMdseSearchHistory(new ArrayList<>());
                                            }

                                            historyList = new ArrayList<>();

                                            if (adapter == null) {
                                                adapter = new BrowseHistoryAdapter(historyList, 0);
                                                rv.setAdapter(adapter);
                                            } else {
                                                adapter.updateItems(historyList, 0);
                                            }
                                        }
                                    }
                                });
                    } else {
                        if (type == 0) {
                            historyList = PrefStore.getInstance().getMyResultsSearchHistory();
                        } else {
                            historyList = new ArrayList<>();
                        }
                        List<String> list = new ArrayList<>();
                        list.addAll(historyList);
                        Collections.reverse(list);
                        // The copy is reversed to match the display: history [a, b, c] is shown as
                        // [c, b, a], so position 0 gives "c".
                        String txt = list.get(position);
                        // words[0] is the text before the first hyphen; for example
                        // "123-Aspirin(box)#x" gives "123", which is passed on as the id.
                        String[] words = txt.split("-");
                        Intent intent = new Intent();
                        if (type == 0) {
                            intent.setClass(MdseSearchActivity.this, MySaleSituationActivity.class);
                        } else {
                            intent.setClass(MdseSearchActivity.this, com.brivalio.hdsec.query.SingleProductDetailActivity.class);
                        }
                        intent.putExtra("wareid", words[0]);
                        startActivity(intent);
                    }
                } else {
                    //搜索结果
                    if (type == 0) {
                        historyList = PrefStore.getInstance().getMyResultsSearchHistory();
                    } else {
                        historyList = PrefStore.getInstance().getMdseSearchHistory();
                    }

                    // The key uses the same format as the rows built in showResults, so a result
                    // row matches its stored history entry.
                    if (!historyList.contains(results.get(position).get(0) + "-" + results.get(position).get(1) + "(" + results.get(position).get(3) + ")#" + results.get(position).get(2))) {
                        // Drops the oldest entry at index 0 before appending, so the stored list
                        // never grows past 15.
                        if (historyList.size() >= 15) {
                            historyList.remove(0);
                        }
                        historyList.add(results.get(position).get(0) + "-" + results.get(position).get(1) + "(" + results.get(position).get(3) + ")#" + results.get(position).get(2));
                        if (type == 0) {
                            PrefStore.getInstance().setMyResultsSearchHistory(historyList);
                        } else {
                            PrefStore.getInstance().setMdseSearchHistory(historyList);
                        }
                    } else {
                        // Removes the existing copy and appends it again, so a revisited item
                        // moves to the newest end.
                        for (int i = 0; i < historyList.size(); i++) {
                            if (historyList.get(i).equals(results.get(position).get(0) + "-" + results.get(position).get(1) + "(" + results.get(position).get(3) + ")#" + results.get(position).get(2))) {
                                historyList.remove(i);
                            }
                        }
                        historyList.add(results.get(position).get(0) + "-" + results.get(position).get(1) + "(" + results.get(position).get(3) + ")#" + results.get(position).get(2));
                        if (type == 0) {
                            PrefStore.getInstance().setMyResultsSearchHistory(historyList);
                        } else {
                            PrefStore.getInstance().setMdseSearchHistory(historyList);
                        }
                    }

                    Intent intent = new Intent();
                    if (type == 0) {
                        intent.setClass(MdseSearchActivity.this, MySaleSituationActivity.class);
                    } else {
                        intent.setClass(MdseSearchActivity.this, com.brivalio.hdsec.query.SingleProductDetailActivity.class);
                        // Only the result path to the single-product screen passes busno and
                        // busname.
                        intent.putExtra("busno", busNo);
                        intent.putExtra("busname", busName);
                    }
                    intent.putExtra("wareid", (results.get(position).get(0)));
                    startActivity(intent);
                }
            }

            @Override
            public void onDeleteClick(int position) {
                if (type == 0) {
                    historyList = PrefStore.getInstance().getMyResultsSearchHistory();
                } else {
                    historyList = PrefStore.getInstance().getMdseSearchHistory();
                }
                // Maps the reversed display position back to the stored index: with 5 entries,
                // position 0 gives index 4, the newest.
                historyList.remove(Math.abs(historyList.size() - 1 - position));
                List<String> list = new ArrayList<>();
                list.addAll(historyList);
                Collections.reverse(list);
                if (type == 0) {
                    PrefStore.getInstance().setMyResultsSearchHistory(historyList);
                } else {
                    PrefStore.getInstance().setMdseSearchHistory(historyList);
                }
                // The reversed copy is shown, so the display order stays the same after the
                // delete.
                adapter.updateItems(list, 0);
            }
        });
    }

    /**
     * 初始化view
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitleText("商品搜索");
        busNo = PrefStore.getInstance().get("key_mdse_query_busno");
        busName = PrefStore.getInstance().get("key_mdse_query_busname");
        type = getIntent().getIntExtra("type", 0);

        // The top bar layout is hidden on this screen.
        findViewById(R.id.llyt_top).setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        if (type == 0) {
            historyList = PrefStore.getInstance().getMyResultsSearchHistory();
        } else {
            historyList = new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        list.addAll(historyList);
        Collections.reverse(list);
        adapter = new BrowseHistoryAdapter(list, 0);
        // Runs when the list end is reached. It does nothing while a request is in flight or when
        // the field is empty, and otherwise requests the next page.
        endlessAdapter = new com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter(this, adapter, () -> {
            String txt = ((EditText) findViewById(R.id.et_search)).getText().toString();
            if (isLoading) return; // if a fetch is ongoing
            if (!CommonUtils.isEmptyOrNull(txt))
                doSearch(true);
        });

        // Starts with load-more off, because the first list shown is history.
        endlessAdapter.onDataReady(false);
        rv.setAdapter(endlessAdapter);

        // Must run after the adapter exists, since setListener attaches the click listener to it.
        setListener();
    }

    /**
     * java处理事件
     */
    @Override
    public void onClick(View v) {
        // Clearing the text fires afterTextChanged, which resets lastKeyword and shows history
        // again.
        if (v.getId() == R.id.iv_delete) {
            ((EditText) findViewById(R.id.et_search)).setText("");
        }
    }

    @OnClick(R.id.tv_search)
    public void search() {
        doSearch(false);
    }

    /**
     * @param isLoadMore false：刷新列表或点击搜索按钮
     *                   true:加载更多
     */
    private void doSearch(boolean isLoadMore) {
        String keyword = ((EditText) findViewById(R.id.et_search)).getText().toString();

        // Skips an empty keyword, and skips a fresh search for the keyword already shown;
        // load-more with the same keyword is still allowed.
        if (CommonUtils.isEmptyOrNull(keyword) || (!isLoadMore && keyword.equals(lastKeyword))) {
            return;
        }

        showLoading();
        isLoading = true;

        // Load-more advances the page, while a new search clears the old rows and restarts at page
        // 1.
        if (isLoadMore) {
            pageIndex++;
        } else {
            results.clear();
            pageIndex = 1;
        }
        // Set before the request so that callbacks for any earlier keyword see a mismatch and
        // return early.
        lastKeyword = keyword;

        // The request runs on a background scheduler, results are handled on the main thread, and
        // results is filled on the main thread.
        List<List<String>> page = new ArrayList<>();
        // The lambda reads pageIndex when it runs on the IO thread, not when doSearch is called.
        rx.Observable.create((rx.Observable.OnSubscribe<String>) emitter -> {
            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
            params.put("input", keyword);
            // Results are requested 20 per page.
            params.put("pagesize", "20");
            params.put("pageindex", String.valueOf(pageIndex));

            String response = new ApiClient<>().postFormRaw("mdseSearch", params);
            // This exact response is treated as no data. The error message "" marks an empty new
            // search and "-" marks an empty load-more, and onError tells them apart.
            if ("[[\"\"]]".equals(response)) {
                if (!isLoadMore) {
                    emitter.onError(new Throwable(""));
                } else {
                    emitter.onError(new Throwable("-"));
                }
            } else {
                // Parsed into the local page list; results is touched only in onNext on the main
                // thread.
                page.addAll(
                        new Gson().fromJson(response, new SearchListType(MdseSearchActivity.this).getType())
                );

                emitter.onNext("");
                emitter.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // Ignores callbacks whose keyword is no longer the current one.
                        if (!keyword.equals(lastKeyword)) return;
                        isLoading = false;
                        //没有数据或加载更多失败
                        if (isLoadMore || "-".equals(e.getMessage())) {
                            // A load-more error of any kind, or the "-" marker, only stops loading
                            // and keeps the rows already shown; an empty new search shows the
                            // no-result panel instead.
                            endlessAdapter.onDataReady(false);
                            dismissLoading();
                        } else {
                            showNoResult();
                        }
                    }

                    @Override
                    public void onNext(String result) {
                        if (!keyword.equals(lastKeyword)) return;
                        isLoading = false;
                        // Appends rather than replaces, so pages accumulate; doSearch has already
                        // cleared results for a new search.
                        results.addAll(page);
                        // Re-enables load-more after each successful page.
                        endlessAdapter.onDataReady(true);
                        showResults();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Switches the adapter to result mode with no rows, shows the no-result image and text, and
     * closes the loading dialog.
     */
    private void showNoResult() {
        endlessAdapter.onDataReady(false);
        //没有数据
        ((ImageView) findViewById(R.id.ivResultStatus)).setImageResource(R.drawable.img_noresult);
        ((TextView) findViewById(R.id.tvNoSearchResult)).setText("搜索无结果");
        findViewById(R.id.llytNoSearchResult).setVisibility(View.VISIBLE);
        List<String> data = new ArrayList<>();
        if (adapter == null) {
            adapter = new BrowseHistoryAdapter(data, 1);
            rv.setAdapter(adapter);
        } else {
            adapter.updateItems(data, 1);
        }

        dismissLoading();
    }

    private void showResults() {
        // An empty result set, judged by CommonUtils.isEmptyNestedList, goes to the no-result view
        // instead.
        if (CommonUtils.isEmptyNestedList(results)) {
            showNoResult();
            return;
        }
        findViewById(R.id.llytNoSearchResult).setVisibility(View.GONE);
        List<String> data = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            // For example, the row ["123","Aspirin","x","box"] becomes "123-Aspirin(box)#x", the
            // same format the click handler stores as history.
            data.add(results.get(i).get(0) + "-" + results.get(i).get(1) + "(" + results.get(i).get(3) + ")#" + results.get(i).get(2));
        }
        if (adapter == null) {
            adapter = new BrowseHistoryAdapter(data, 1);
            rv.setAdapter(adapter);
        } else {
            adapter.updateItems(data, 1);
        }

        dismissLoading();
    }

    private boolean isTouchOutside(View v, MotionEvent ev) {
        // Only an EditText can count as touched outside; a null or other view gives false.
        if (v instanceof EditText && v != null) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Compares the event's x and y with the field's window bounds; the inequalities are
            // strict, so a touch exactly on an edge counts as outside.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    // 获取InputMethodManager，隐藏软键盘
    private void hideKeyboard(IBinder token) {
        // A null token, for example from a view that is not attached, skips hiding the keyboard.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(MdseSearchActivity.this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
