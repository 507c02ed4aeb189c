/*
 * Shows a paged list of training materials for one of two categories, chosen by `type` (0 or any
 * other value), under a header with search, exercise and exam entries. The constructor builds the
 * header, binds the adapter to the shared `items` list, loads page 1 and then attaches the scroll
 * and row-click listeners. `loadMaterials` posts to the server and appends each page of ten to
 * `items`. Scrolling to the last row asks for the next page until `noMoreData` is set. Header and
 * row clicks build an Intent whose target and extras depend on `type` and on the row's `mType`.
 */
package com.brivalio.hdsec.train;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.TrainYSSearchBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.train.adapter.TrainSearchAdapter;
import com.brivalio.hdsec.view.BaseView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 执业药师学习
 */

public class TrainYSMainView extends BaseView implements View.OnClickListener {

    private View headerView;
    private ListView listView;

    /**
     * Set when a load returns empty or fails while `items` already has rows; nothing in this class
     * sets it back to false, so after that, scrolling requests no more pages.
     */
    private boolean noMoreData = false;
    /**
     * 1-based page index sent to the server; `loadMaterials` resets it to 1 on refresh and
     * increments it otherwise.
     */
    private int pageNum;

    /**
     * The adapter reads this list directly, so each change must be followed by
     * `notifyDataSetChanged` to appear on screen.
     */
    private List<TrainYSSearchBean.DataEntity> items = new ArrayList<>();
    private int type;
    private String catId;
    private TrainSearchAdapter adapter;

    /**
     * `initViews` must run first because it assigns `listView`. `type` then fixes `catId`, which
     * is both the `refCat` query value and an extra on every header click. The first page is
     * requested before the listeners are attached.
     */
    protected TrainYSMainView(Context context, int type) {
        super(context, R.layout.train_main_view);
        initViews();
        this.type = type;

        catId = type == 0 ? "999992" : "999991";
        adapter = new TrainSearchAdapter(items);
        listView.setAdapter(adapter);

        loadMaterials(true);

        setListeners();

    }



    @Override
    public void onClick(View view) {
        // `catId` is added before the switch, so whichever header entry was tapped receives it.
        Intent intent = new Intent();
        intent.putExtra("catId", catId);
        switch (view.getId()) {
            case R.id.ll_exercise:
                intent.setClass(getContext(), TrainYSExerciseActivity.class);
                if (type == 0) {
                    intent.putExtra("module", "员工培训-执业药师");
                    intent.putExtra("submodule", "药学类科目练习");
                } else {
                    intent.putExtra("module", "员工培训-执业药师");
                    intent.putExtra("submodule", "中药学类科目练习");
                }
                // One activity serves both practice (`type` 0) and exam (`type` 1). The exam case
                // passes the category name instead of the module labels.
                intent.putExtra("type", 0);
                break;
            case R.id.ll_exam:
                intent.setClass(getContext(), TrainYSExerciseActivity.class);
                intent.putExtra("ysClassify", type == 0 ? "药学类" : "中药学类");
                intent.putExtra("type", 1);
                break;
            case R.id.ll_search:
                intent.setClass(getContext(), TrainYSSearchActivity.class);
                // In this case `type` carries the view's own category, not the practice/exam flag
                // used by the other two cases.
                intent.putExtra("type", type);
                if (type == 0) {

                    insertLog("员工培训-执业药师", "药学类教学中心");
                } else {
                    insertLog("员工培训-执业药师", "中药学类教学中心");
                }
                break;
            default:
        }

        getContext().startActivity(intent);
    }


    private void loadMaterials(boolean refresh) {
        // A refresh, or an empty list, restarts at page 1 and clears the rows. Otherwise it moves
        // on one page: after pages 1 and 2 have loaded, a scroll-triggered call sends `pageNum` 3,
        // while a refresh sends 1.
        if (refresh || items.isEmpty()) {
            pageNum = 1;
            items.clear();
        } else {
            pageNum++;
        }
        showLoading();
        AjaxParams params = new AjaxParams();


        String customerId = PrefStore.getInstance().get("key_customerid");
        params.put("customerId", customerId);
        params.put("refCat", catId);

        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");

        new ApiClient<TrainYSSearchBean>().postWithCallback("http://api.example:8080/hdsec/api/training/listMaterialByCatId", params, new ApiClient.ResultCallback<TrainYSSearchBean>() {
            @Override
            public void onSuccess(TrainYSSearchBean result) {
                // On an empty page with rows already shown, paging stops. With no rows at all, a
                // no-data toast is shown. `addAll` still runs with the empty list.
                if (result.data.size() <= 0) {
                    if (items.size() > 0) {
                        noMoreData = true;
                    } else {
                        ToastUtil.getInstance().showToast(getContext(), "暂无数据");
                    }
                }
                items.addAll(result.data);
                adapter.notifyDataSetChanged();
                dismissLoading();
            }

            @Override
            public void onError(String code, String desc) {
                // Errors are handled like an empty page. With rows present, paging stops; with
                // none, the same no-data toast appears.
                if (items.size() > 0) {
                    noMoreData = true;
                } else {
                    ToastUtil.getInstance().showToast(getContext(), "暂无数据");
                }
                dismissLoading();
            }
        },TrainYSSearchBean.class);
    }


    private void setListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // `getCount` includes the header row. With the header plus 10 materials the count
                // is 11, so the next page is requested once position 10 is visible and scrolling
                // has come to rest.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !noMoreData) {
                        loadMaterials(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes the header view
                int index = position - 1;
                // A tap on the header gives index -1 and is ignored; the header's own children
                // have separate click listeners.
                if (index < 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("title", "执业药师");
                intent.putExtra("collectType", "1");
                // A null `mType` becomes an empty string, so it falls to the default branch
                // instead of throwing. A pdf opens the detail screen with its content. A video is
                // refused when `playFlag` is "0". Any other type opens the material screen with
                // `type` 1.
                switch (items.get(index).mType == null ? "" : items.get(index).mType) {

                    case "pdf":
                        intent.setClass(getContext(), TrainDataDetailActivity.class);
                        intent.putExtra("id", items.get(index).id);
                        intent.putExtra("name", items.get(index).name);
                        intent.putExtra("content", items.get(index).content);
                        intent.putExtra("isPublished", items.get(index).isPublished);
                        break;
                    case "video":

                        if ("0".equals(items.get(index).playFlag)) {
                            ToastUtil.getInstance().showToast(getContext(), "该视频已过期 \n 请等待下一次开放");
                            // Returning here skips the log entry, the read count and the
                            // navigation.
                            return;
                        }

                        intent.setClass(getContext(), TrainMaterialActivity.class);
                        intent.putExtra("id", items.get(index).id);
                        intent.putExtra("type", 0);
                        intent.putExtra("name", items.get(index).name);
                        intent.putExtra("isPublished", items.get(index).isPublished);
                        break;
                    default:
                        intent.setClass(getContext(), TrainMaterialActivity.class);
                        intent.putExtra("id", items.get(index).id);
                        intent.putExtra("type", 1);
                        intent.putExtra("name", items.get(index).name);
                        intent.putExtra("isPublished", items.get(index).isPublished);
                        break;
                }

                if (type == 0) {
                    insertLog("员工培训-执业药师", "药学类推荐培训");
                } else {
                    insertLog("员工培训-执业药师", "中药学类推荐培训");
                }
                // The read count is recorded for every row that gets this far, before its screen
                // is started.
                CommonUtils.addReadCount(items.get(index).id, 1);
                getContext().startActivity(intent);
            }
        });

    }







    private void initViews() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.train_top_nav, null);
        listView = findViewById(R.id.lv_videos);
        // Adding the header shifts adapter positions by one, which the row-click handler offsets
        // with `position - 1`.
        listView.addHeaderView(headerView);
        headerView.findViewById(R.id.ll_search).setFocusable(true);
        headerView.findViewById(R.id.ll_search).setFocusableInTouchMode(true);
        // The search entry is made focusable in touch mode and takes focus when the view is built.
        headerView.findViewById(R.id.ll_search).requestFocus();

        headerView.findViewById(R.id.ll_search).setOnClickListener(this);
        headerView.findViewById(R.id.ll_exercise).setOnClickListener(this);
        headerView.findViewById(R.id.ll_exam).setOnClickListener(this);


    }
}
