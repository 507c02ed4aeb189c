/*
 * Shows the current month's sales ranking in a RecyclerView and lets the user filter it by
 * keyword. Data is fetched on an IO thread through ApiClient and applied on the main thread. rows
 * holds every ranking row fetched so far, and inputRows is the list the adapter displays; searches
 * and clearing the search box rebuild inputRows from rows. When the stored user level is "1", the
 * ranking is paged 50 rows at a time through an EndlessRecyclerViewAdapter that calls
 * onLoadMoreRequested; otherwise the whole ranking is fetched once and filtered against getBus2.
 * rankIsloading makes getData and search return early while a request is in flight, and isLoadDone
 * ends paging.
 */
package com.brivalio.hdsec.myResults;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.myResults.chart.ResultListAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.view.LinearLayoutManagerWrapper;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import net.tsz.afinal.http.AjaxParams;


public class MyResultsRankActivity extends BaseActivity implements
        EndlessRecyclerViewAdapter.RequestToLoadMoreListener
{
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_nodata)
    TextView tvNoData;
    @BindView(R.id.rv)
    RecyclerView rv;

    private EndlessRecyclerViewAdapter adapter;// 分页加载用的包装Adapter
    /**
     * Renders inputRows; in paged mode it is wrapped by adapter, otherwise it is set on the
     * RecyclerView directly.
     */
    private ResultListAdapter resultAdapter;
    private LinearLayoutManagerWrapper layoutManager;

    /**
     * Every ranking row loaded so far, each a list of string columns: column 0 holds the user ID
     * looked up on click, and column 1 is matched against getBus2 and search results.
     */
    private List<List<String>> rows = new ArrayList<List<String>>();
    /**
     * The same list object handed to resultAdapter, so it is only cleared and refilled in place
     * and then followed by notifyDataSetChanged, never reassigned.
     */
    private List<List<String>> inputRows = new ArrayList<List<String>>();
    /**
     * One-based page number sent as pageindex; it is incremented before each load-more request.
     */
    private int pageIndex = 1;
    /**
     * Keyword of the search last started, or empty; it lets search skip a repeated keyword and
     * picks the empty-list message in getData's onError.
     */
    private String searchInput = "";

    /**
     * True from the start of a getData or search request until its callbacks finish; both methods
     * return at once while it is set.
     */
    private boolean rankIsloading = false;
    /**
     * Set once a load-more page comes back empty or a search has replaced rows with the full
     * ranking; after that no further pages are requested.
     */
    private boolean isLoadDone = false;

    /**
     * Also sent as the typeid parameter of the paged and search queries.
     */
    private String typeId;
    private boolean isJustMyRank = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_results_rank);

        // 用户级别为"1"时只查询本人排行并分页加载
        typeId = PrefStore.getInstance().getUserLevel();
        // equals is called on the literal, so a null level simply selects the unpaged mode.
        isJustMyRank = "1".equals(typeId) ? true : false;

        setTitleText("本月员工销售排行榜");

        // The adapter is given inputRows itself, which is why later in-place changes to that list
        // appear after a notify.
        resultAdapter = new ResultListAdapter(inputRows);
        layoutManager = new LinearLayoutManagerWrapper(
                this);
        rv.setLayoutManager(layoutManager);

        // 判断是否分页
        if (isJustMyRank)
        {
            // The wrapper reports scrolling to the end through onLoadMoreRequested, and
            // onDataReady(true or false) tells it whether another page may follow.
            adapter = new EndlessRecyclerViewAdapter(this,
                    resultAdapter, this);
            rv.setAdapter(adapter);
        }
        else
        {
            rv.setAdapter(resultAdapter);
        }

        setListener();
        // 加载数据
        getData(false);

        insertLog("个人业绩", "本月排行");

        showIssue("005");
    }

    private void setListener()
    {
        // Handles the search, done and send keys; it returns true for every action, so the event
        // is always consumed.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event)
            {

                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND)
                {
                    String keyword = etSearch.getText().toString().trim();
                    // An empty keyword restores the full list locally without a request and leaves
                    // searchInput unchanged.
                    if (CommonUtils.isEmptyOrNull(keyword))
                    {
                        inputRows.clear();
                        inputRows.addAll(rows);
                        resultAdapter.notifyDataSetChanged();
                    } else
                    {
                        insertLog("个人业绩", "本月排行搜索");
                        // search ignores the keyword if it equals searchInput or if a request is
                        // running.
                        search(keyword);
                    }
                }
                return true;
            }
        });

        // 手动清空输入时重置列表
        etSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = etSearch.getText().toString();

                if (CommonUtils.isEmptyOrNull(keyword))
                {
                    searchInput =keyword;
                    if(CommonUtils.isEmptyOrNull(searchInput)){
                        inputRows.clear();
                        inputRows.addAll(rows);
                        resultAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        resultAdapter.setOnItemClickListener(new ResultListAdapter.OnItemClickListener()
        {
            @Override
            public void onClick(int position)
            {

                // position indexes inputRows, the displayed list, so a tap on a filtered result
                // resolves to the user in that result row.
                User user = ContactDataManager.getInstance().getUserById(inputRows.get(position).get(0)
                        .trim());

                if (user != null)
                {
                    Intent intent = new Intent(MyResultsRankActivity.this,
                            MyResultsActivity.class);
                    intent.putExtra("id",
                            user.getUserId());
                    intent.putExtra("name",
                            user.getUserName());
                    // NEW_TASK is set on the intent even though it is started from this activity's
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else
                {
                    ToastUtil.getInstance().showToast("该用户不存在");
                }
            }

        });
    }

    /**
     * isLoadMore true requests the next page and appends it; false clears both lists and loads
     * from the start.
     */
    private void getData(boolean isLoadMore)
    {
        // Returns before showLoading, so an ignored call leaves no spinner behind.
        if (rankIsloading)
        {
            return;
        }

        showLoading();
        if (isLoadMore)
        {
            // After the last page, the wrapper is told no more data will come and no request is
            // made.
            if (isLoadDone)
            {
                dismissLoading();
                adapter.onDataReady(false);
                return;
            }
            pageIndex++;
        } else
        {
            isLoadDone = false;
            rows.clear();
            inputRows.clear();
        }
        rankIsloading = true;
        // Filled on the IO thread and copied into rows and inputRows only in onNext on the main
        // thread, so the displayed lists are not changed off the main thread.
        final List<List<String>> loaded = new ArrayList<List<String>>();
        // The body runs on the scheduler given to b(...) and results are delivered on the one
        // given to a(...), where rows and inputRows are updated from loaded.
        Observable.create((Observable.OnSubscribe<String>) emitter -> {

            ContactDataManager.getInstance().ensureDataLoaded();

            List<List<String>> tempRows;
            String methodName = isJustMyRank ? "getpersonalDaterank"
                    : "getpersonalDaterank_all";
            // 不分页时查询全部排行，再按getBus2的结果筛选
            if (!isJustMyRank)
            {

                // The unpaged mode fetches the whole ranking with no parameters.
                tempRows = new ApiClient<List<String>>().queryRows(methodName,
                        null);

                // getBus2 is queried with the current user's ID; its column 0 values select which
                // ranking rows are kept.
                List<List<String>> rankRows = new ApiClient<List<String>>().queryRows("getBus2",
                        new AjaxParams("userid", PrefStore.getInstance()
                                .get("key_userid")));


                // 保留第二列与getBus2结果第一列相同的行
                if (!CommonUtils.isEmptyNestedList(tempRows) && !CommonUtils.isEmptyNestedList(rankRows))
                {
                    final int tempSize = tempRows.size();

                    // Example: the ranking row ["u7","D3"] is kept if any getBus2 row starts with
                    // "D3"; the inner loop has no break, so each matching getBus2 row adds it once
                    // more.
                    for (int i = 0; i < tempSize; i++)
                    {
                        final int size = rankRows.size();
                        for (int j = 0; j < size; j++)
                        {
                            if (tempRows.get(i).get(1)
                                    .equals(rankRows.get(j).get(0)))
                            {
                                loaded.add(tempRows.get(i));
                            }
                        }
                    }

                } else
                {
                    // An empty ranking or empty getBus2 result ends in onError with an empty
                    // message, which shows the network error toast.
                    emitter.onError(new Throwable(""));
                    return;
                }

            } else
            {
                AjaxParams rpp = new AjaxParams();
                rpp.put("typeid", typeId);
                rpp.put("salerid",
                        PrefStore.getInstance().get("key_userid"));
                // The page size of 50 is fixed here; the request carries the current user's ID as
                // salerid.
                rpp.put("pagesize", "50");
                rpp.put("pageindex", String.valueOf(pageIndex));
                tempRows = new ApiClient<List<String>>().queryRows(methodName, rpp);
                if (!CommonUtils.isEmptyNestedList(tempRows))
                {
                    loaded.addAll(tempRows);
                } else
                {
                    // An empty page while loading more carries the "loadDone" message, which
                    // onError turns into isLoadDone; an empty first page is treated as an error.
                    if (isLoadMore)
                    {
                        emitter.onError(new Throwable("loadDone"));
                    } else
                    {
                        emitter.onError(new Throwable(""));
                    }
                    return;
                }

            }

            emitter.onNext("");
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable throwable)
                    {

                        dismissLoading();
                        rankIsloading = false;
                        // The no-data text appears only when nothing is displayed, so a failed
                        // later page keeps the rows already shown.
                        if (inputRows.size() <= 0)
                        {
                            if (CommonUtils.isEmptyOrNull(searchInput))
                            {
                                tvNoData.setText("没有更多数据了");
                            }
                            else
                            {
                                tvNoData.setText("搜索无结果");
                            }
                            tvNoData.setVisibility(View.VISIBLE);
                        }

                        if ("loadDone".equals(throwable.getMessage()))
                        {
                            isLoadDone = true;
                            if (adapter != null)
                            {
                                adapter.onDataReady(false);
                            }
                        } else
                        {
                            if (adapter != null)
                            {
                                adapter.onDataReady(false);
                            }
                            toast(R.string.common_network_error);
                        }
                    }

                    @Override
                    public void onNext(String arg0)
                    {
                        // Pages are appended in arrival order, e.g. page 2's 50 rows follow page
                        // 1's 50.
                        rows.addAll(loaded);
                        inputRows.addAll(loaded);
                        tvNoData.setVisibility(View.GONE);
                        resultAdapter.notifyDataSetChanged();
                        dismissLoading();
                        rankIsloading = false;
                        // isLoadDone is checked because a search finished meanwhile may have
                        // loaded the full ranking.
                        if (isJustMyRank)
                        {
                            if (isLoadDone)
                            {
                                adapter.onDataReady(false);
                            } else
                            {
                                adapter.onDataReady(true);
                            }
                        }
                    }
                });
    }

    // 搜索
    private void search(final String input)
    {
        // A search started while a request runs is dropped without recording the keyword.
        if (rankIsloading)
            return;

        // 为空直接显示结果
        if (CommonUtils.isEmptyOrNull(input))
        {
            inputRows.clear();
            inputRows.addAll(rows);
            return;
        }

        // 相同关键字，避免重复查询
        if (input.equals(searchInput))
        {
            return;
        }
        // Recorded before the request so onNext can tell whether this keyword is still the current
        // one.
        searchInput = input;

        showLoading();
        rankIsloading = true;
        inputRows.clear();
        // In paged mode, holds the full ranking when it had to be fetched; an empty list means the
        // loaded rows are searched.
        final List<List<String>> fullRows = new ArrayList<List<String>>();
        // Ranking rows that matched a search result, in ranking order.
        final List<List<String>> matched = new ArrayList<List<String>>();
        Observable.create((Observable.OnSubscribe<String>) emitter -> {

            // 保证全部排行数据已获取
            if (isJustMyRank)
            {
                // In paged mode only some pages may be loaded, so the full ranking is matched and
                // then replaces rows; isLoadDone then stops further paging.
                if (!isLoadDone)
                {
                    List<List<String>> tempRows = new ApiClient<List<String>>().queryRows("getpersonalDaterank_all",
                            null);
                    if (!CommonUtils.isEmptyNestedList(tempRows))
                    {
                        fullRows.addAll(tempRows);
                    } else
                    {
                        emitter.onError(new Throwable(""));
                        return;
                    }
                }
            }

            // Each result row has an ID or code in column 0 and a type in column 1.
            AjaxParams rp = new AjaxParams();
            rp.put("input", input);
            rp.put("typeid", typeId);
            rp.put("salerid", PrefStore.getInstance().get("key_userid"));
            List<List<String>> tempRows = new ApiClient<List<String>>().queryRows("getpersonalDatekse_2", rp);
            if (!CommonUtils.isEmptyNestedList(tempRows))
            {
                // Example: a result ["u7","U"] keeps the ranking row whose column 0 is "u7", and a
                // result ["D3","B"] keeps the row whose column 1 is "D3".
                final List<List<String>> source = fullRows.isEmpty() ? rows : fullRows;
                final int rowsSize = source.size();
                for (int i = 0; i < rowsSize; i++)
                {
                    final int tempRowsSize = tempRows.size();
                    for (int j = 0; j < tempRowsSize; j++)
                    {
                        // 类型为"U"时按第一列匹配
                        if (tempRows
                                .get(j)
                                .get(1)
                                .toUpperCase().equals("U"))
                        {
                            // Type "U" matches column 0 of a ranking row; other types match column
                            // 1. A row is added once even if several results match it.
                            if (source.get(i)
                                    .get(0)
                                    .trim()
                                    .equals(
                                            tempRows
                                                    .get(j)
                                                    .get(0)
                                                    .trim()))
                            {
                                matched.add(source.get(i));
                                break;
                            }
                        }
                        // 其他类型按第二列匹配
                        else
                        {
                            if (source.get(i)
                                    .get(1)
                                    .trim()
                                    .equals(
                                            tempRows
                                                    .get(j)
                                                    .get(0)
                                                    .trim()))
                            {
                                matched.add(source.get(i));
                                break;
                            }
                        }
                    }
                }
            } else
            {
                // No search results leads to onError, which resets searchInput so the same keyword
                // can be tried again.
                emitter.onError(new Throwable(""));
                return;
            }

            emitter.onNext("");
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted()
                    {

                        // onCompleted follows onNext, so the spinner and the busy flag are cleared
                        // only after the results have been applied.
                        dismissLoading();
                        rankIsloading = false;
                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                        // A full ranking fetched before the search failed still replaces rows and
                        // ends paging.
                        if (!fullRows.isEmpty())
                        {
                            rows.clear();
                            rows.addAll(fullRows);
                            isLoadDone = true;
                        }
                        searchInput = "";
                        dismissLoading();
                        resultAdapter.notifyDataSetChanged();
                        rankIsloading = false;
                    }

                    @Override
                    public void onNext(String arg0)
                    {
                        if (!fullRows.isEmpty())
                        {
                            rows.clear();
                            rows.addAll(fullRows);
                            isLoadDone = true;
                        }
                        // If the box was cleared while the request ran, searchInput no longer
                        // equals input and the restored full list is left as it is.
                        if (input.equals(searchInput))
                        {
                            inputRows.clear();
                            inputRows.addAll(matched);
                        }

                        // 搜索结果不再分页
                        if (isJustMyRank)
                        {
                            adapter.onDataReady(false);
                        }
                        resultAdapter.notifyDataSetChanged();
                    }

                });
    }

    /**
     * Called by the endless wrapper; it is ignored while a request runs or once the last page is
     * reached, so getData's own load-done branch is not hit from here.
     */
    @Override
    public void onLoadMoreRequested()
    {
        if (!rankIsloading && !isLoadDone)
        {
            getData(true);
        }
    }
}
