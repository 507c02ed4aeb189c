/*
 * Loads rows from the "unsold_challenge_total_all" query on a background thread and shows them in
 * a list that can be sorted, searched and opened. getData makes two ranked copies of the rows,
 * totalList and countList. Each copy is sorted with its own ValueComparator settings, and each row
 * gets its 1-based position appended. sumSortMode chooses which copy feeds displayList. The sort
 * buttons, the search box and search() all refill or re-sort displayList in place and then call
 * notifyDataSetChanged. Column 2 of each row is treated as the business number for searching and
 * for item clicks.
 */
package com.brivalio.hdsec.unsalableChallenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.unsalableChallenge.adapter.UCMainAdapter2;
import com.brivalio.hdsec.unsalableChallenge.comparator.ValueComparator;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.view.RecyclerViewHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * @description: 滞销品挑战主页
 */
public class UCMainActivity2 extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.header)
    RecyclerViewHeader header;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_sum)
    TextView tvSum;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.iv_sum)
    ImageView ivSum;
    @BindView(R.id.iv_count)
    ImageView ivCount;

    /**
     * Created in onCreate over displayList, and every change to displayList below is followed by
     * notifyDataSetChanged.
     */
    private UCMainAdapter2 adapter;
    //以控制RV的刷新和存储RV数据
    private List<List<String>> displayList = new ArrayList<>();
    /**
     * Receives the fetched row lists themselves, while totalList and countList get their own
     * copies.
     */
    private List<List<String>> rawList = new ArrayList<>();
    //搜索的内容
    private String searchKeyword = "";
    /**
     * Copies of the rows sorted with ValueComparator(true, true), each with its rank appended as
     * the last element; this is the source list while sumSortMode is true.
     */
    private List<List<String>> totalList = new ArrayList<>();
    /**
     * Same as totalList but sorted with ValueComparator(false, true); this is the source list
     * while sumSortMode is false, the mode set after every load.
     */
    private List<List<String>> countList = new ArrayList<>();
    //true时展示totalList，false时展示countList
    private boolean sumSortMode = false;
    /**
     * Sort flag passed to ValueComparator in sum mode; only a repeat press of btn_count_sort flips
     * it.
     */
    private boolean sumAscending = true;
    /**
     * Sort flag passed to ValueComparator in count mode; only a repeat press of btn_total_sort
     * flips it.
     */
    private boolean countAscending = true;
    /**
     * Kept so onDestroy can unsubscribe from a load that is still running.
     */
    private Subscription subscription;

    /**
     * Clears all four lists before loading, so a reload never adds to old rows.
     */
    private void getData() {
        displayList.clear();
        totalList.clear();
        countList.clear();
        rawList.clear();
        showLoading();
        // Runs the query on the io scheduler and delivers results on the main thread. An empty
        // result goes to onError, which only hides the loading view, so the list stays empty.
        subscription = Observable.create((Observable.OnSubscribe<List<List<String>>>) emitter -> {
            ContactDataManager.getInstance().ensureOrgBusiLoaded();
            ApiClient api = new ApiClient();
            List<List<String>> list = api.queryRows("unsold_challenge_total_all", null);
            if (CommonUtils.isEmptyNestedList(list))
                emitter.onError(new Throwable(""));
            else {
                emitter.onNext(list);
                emitter.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<List<String>>>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(List<List<String>> strings) {
                        rawList.addAll(strings);
                        // Each row is copied so that appending a rank to a totalList row does not
                        // also lengthen the same row in countList or rawList.
                        for (List<String> item : strings) {
                            List<String> mList = new ArrayList<>();
                            for (String s : item) {
                                mList.add(s);
                            }
                            totalList.add(mList);
                        }
                        //重新排序
                        Collections.sort(totalList, new ValueComparator(true, true));
                        //重新写入下标数据
                        for (int i = 0; i < totalList.size(); i++) {
                            // With three sorted rows, this appends "1", "2" and "3", so a row of
                            // four strings becomes five. The rank keeps this load-time order even
                            // when displayList is later re-sorted.
                            totalList.get(i).add(String.valueOf(i + 1));
                        }
                        for (List<String> item : strings) {
                            List<String> mList = new ArrayList<>();
                            for (String s : item) {
                                mList.add(s);
                            }
                            countList.add(mList);
                        }
                        //重新排序
                        Collections.sort(countList, new ValueComparator(false, true));
                        //重新写入下标数据
                        for (int i = 0; i < countList.size(); i++) {
                            countList.get(i).add(String.valueOf(i + 1));
                        }
                        // Each load resets to count mode, and displayList is then sorted with
                        // countAscending, which may not match the order the ranks were given in.
                        sumSortMode = false;
                        displayList.addAll(sumSortMode ? totalList : countList);
                        Collections.sort(displayList,
                                new ValueComparator(sumSortMode ? sumAscending : countAscending));
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void setListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //清空时，重置查询结果
                if (!CommonUtils.isEmptyOrNull(searchKeyword)
                        && CommonUtils.isEmptyOrNull(etSearch.getText().toString())) {
                    searchKeyword = "";
                    displayList.clear();
                    displayList.addAll(sumSortMode ? totalList : countList);
                    Collections.sort(displayList,
                            new ValueComparator(sumSortMode ? sumAscending : countAscending));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Skips a search for text that is already applied. Returning true consumes the
                // search action, and other actions return false and are left to the system.
                if (!etSearch.getText().toString().equals(searchKeyword))
                    search();
                return true;
            }
            return false;
        });

        adapter.setMyOnItemClickListener(position -> {
            Intent intent = new Intent(UCMainActivity2.this, UCMainActivity.class);
            intent.putExtra("isStore", true);
            // position indexes displayList, so it points at the filtered and sorted row on screen,
            // not at the raw data.
            intent.putExtra("busno", displayList.get(position).get(2));
            // Clears the cached "busChallengeList" before the next screen opens.
            DataCache.getInstance().put("busChallengeList", null);
            OrgBusi orgBusi =
                    ContactDataManager.getInstance().getOrgBusiByBusno(displayList.get(position).get(2));
            // Falls back to the business number as the shown name when no OrgBusi is found.
            if (orgBusi == null)
                intent.putExtra("busname", displayList.get(position).get(2));
            else intent.putExtra("busname", orgBusi.getName());
            startActivity(intent);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsalable_challenge2);
        setTitleText("滞销品挑战");
        showIssue("035");
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before getData and setListener, since the load callback notifies
        // it and setListener registers its click listener.
        adapter = new UCMainAdapter2(displayList);
        rv.setAdapter(adapter);
        header.attachTo(rv);
        getData();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // Stops delivery of a pending load so its callbacks do not touch the list after the
        // activity is destroyed.
        if (subscription != null)
            subscription.unsubscribe();
        super.onDestroy();
    }

    @OnClick({R.id.btn_count_sort, R.id.btn_total_sort})
    public void order(View view) {
        // Pressing a button again in its current mode flips that mode's sort flag. Pressing it
        // from the other mode only switches displayList to that mode's list and keeps the flag.
        // For example, in count mode with countAscending true, btn_total_sort sets it to false and
        // re-sorts.
        switch (view.getId()) {
            case R.id.btn_total_sort:
                if (!sumSortMode)
                    countAscending = !countAscending;
                else {
                    // Switches displayList to countList only when coming from sum mode.
                    displayList.clear();
                    displayList.addAll(countList);
                }
                tvSum.setTextColor(0xFFE12419);
                ivSum.setImageResource(countAscending ? R.drawable.icon_5asc : R.drawable.icon_5desc);
                tvCount.setTextColor(0xFF333333);
                ivCount.setImageResource(sumAscending ? R.drawable.icon_desc : R.drawable.icon_asc);
                sumSortMode = false;
                // With text in the box, search() refilters from the current mode's list, sorts and
                // notifies. Otherwise displayList is only re-sorted.
                if (!CommonUtils.isEmptyOrNull(etSearch.getText().toString()))
                    search();
                else
                    Collections.sort(displayList,
                            new ValueComparator(sumSortMode ? sumAscending : countAscending));
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_count_sort:
                if (sumSortMode)
                    sumAscending = !sumAscending;
                else {
                    // Switches displayList to totalList only when coming from count mode.
                    displayList.clear();
                    displayList.addAll(totalList);
                }
                tvSum.setTextColor(0xFF333333);
                ivSum.setImageResource(countAscending ? R.drawable.icon_desc : R.drawable.icon_asc);
                tvCount.setTextColor(0xFFE12419);
                ivCount.setImageResource(sumAscending ? R.drawable.icon_5asc : R.drawable.icon_5desc);
                sumSortMode = true;
                // Same search-or-sort choice as in the other case, now using the sum-mode flag.
                if (!CommonUtils.isEmptyOrNull(etSearch.getText().toString()))
                    search();
                else
                    Collections.sort(displayList,
                            new ValueComparator(sumSortMode ? sumAscending : countAscending));
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @OnClick({R.id.bt_rank_one, R.id.bt_rank_two})
    public void portal(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            // Both buttons open UCRankActivity, and only the "type" extra differs.
            case R.id.bt_rank_one:
                intent.setClass(UCMainActivity2.this, UCRankActivity.class);
                intent.putExtra("type", 1);
                break;
            case R.id.bt_rank_two:
                intent.setClass(UCMainActivity2.this, UCRankActivity.class);
                intent.putExtra("type", 2);
                // Only type 2 clears the cached "challengeList" first.
                DataCache.getInstance().put("challengeList", null);
                break;
        }
        startActivity(intent);
    }

    @OnClick(R.id.iv_search)
    public void search() {
        // Hides the soft keyboard after a 100 ms delay instead of at once.
        etSearch.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }, 100);
        // Stores the applied keyword, which the editor action and the text watcher compare
        // against.
        searchKeyword = etSearch.getText().toString();
        displayList.clear();
        List<List<String>> list = new ArrayList<>();
        // Filters a copy of the current mode's list, so totalList and countList are never changed
        // by a search.
        list.addAll(sumSortMode ? totalList : countList);
        if (CommonUtils.isEmptyOrNull(searchKeyword))
            displayList.addAll(list);
        else {
            for (int i = 0; i < list.size(); i++) {
                String busno = list.get(i).get(2);
                // The match is a case-insensitive substring, so the keyword "ab" matches the
                // business number "XAB12".
                if (busno.toLowerCase().contains(searchKeyword.toLowerCase()))
                    displayList.add(list.get(i));
                else {
                    // If the number does not match, the keyword is tried against the business name
                    // looked up from ContactDataManager.
                    OrgBusi orgBusi = ContactDataManager.getInstance().getOrgBusiByBusno(busno);
                    if (orgBusi != null && orgBusi.getName().toLowerCase()
                            .contains(searchKeyword.toLowerCase()))
                        displayList.add(list.get(i));
                }
            }
        }
        // The filtered rows are sorted with the flag of the current mode, as in order().
        Collections.sort(displayList,
                new ValueComparator(sumSortMode ? sumAscending : countAscending));
        adapter.notifyDataSetChanged();
    }
}
