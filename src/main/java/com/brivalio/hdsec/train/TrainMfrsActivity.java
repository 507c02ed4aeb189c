/*
 * Lists manufacturer training tasks fetched page by page, ten per page, from a task server into
 * TrainTaskAdapter, wrapped in an EndlessRecyclerViewAdapter for scroll-end loading. getData
 * shares taskList, page and loading with its callbacks. Each resume reloads from page 1, and
 * load-more calls fetch later pages. Tapping a task opens TrainMfrsDetailActivity and stores the
 * task's customerName in DataCache. An empty first page shows a dialog that can open the phone
 * dialer for customer service.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.TrainMfrsBean;
import com.brivalio.hdsec.train.adapter.TrainTaskAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.view.SpaceItemDecoration;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/***
 * 厂家培训
 * ***/
public class TrainMfrsActivity extends BaseActivity {
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * The same list instance backs TrainTaskAdapter, so changes appear after notifyDataSetChanged.
     */
    private List<TrainMfrsBean.TrainTasksBean> taskList = new ArrayList<>();
    private TrainTaskAdapter adapter;
    private EndlessRecyclerViewAdapter endlessAdapter;
    /**
     * One-based page sent as currentPage.
     */
    private int page = 1;
    /**
     * True while a request is running; load-more calls are dropped during that time.
     */
    private boolean loading = false;
    private HdsecDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_mfrs);
        showIssue("029");
        insertLog("员工培训", "厂家培训");
        setTitleText("厂家培训");
        LinearLayoutManager ll = new LinearLayoutManager(this);
        rv.setLayoutManager(ll);
        // 17 dp and 12 dp of item spacing, converted to pixels for this screen.
        rv.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dp2px(17.0F), DisplayUtil.dp2px(12.0F)));
        adapter = new TrainTaskAdapter(taskList);
        // Load-more passes true, which in getData means move on to the next page.
        endlessAdapter = new EndlessRecyclerViewAdapter(this, adapter, () -> {
            if (!loading) {
                getData(true);
            }
        });
        rv.setAdapter(endlessAdapter);
        adapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(TrainMfrsActivity.this, TrainMfrsDetailActivity.class);
            intent.putExtra("id", taskList.get(position).taskId);
            intent.putExtra("title", taskList.get(position).title);
            intent.putExtra("status", taskList.get(position).status);
            intent.putExtra("joinStatus", taskList.get(position).joinStatus);
            startActivity(intent);
            // Stores the opened task's customer name in the app-wide cache under "customerName".
            DataCache.getInstance().put("customerName", taskList.get(position).customerName);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen reloads page 1 and replaces the list.
        getData(false);
    }

    /**
     * true moves to the next page, false restarts at page 1. For example, with page 2 shown,
     * getData(true) sends currentPage=3.
     */
    private void getData(boolean fresh) {
        loading = true;
        showLoading();
        if (fresh) {
            page++;
        } else {
            page = 1;
        }
        AjaxParams rp = new AjaxParams();
        rp.put("secCustomerId", PrefStore.getInstance().get("key_customerid"));
        rp.put("userId", PrefStore.getInstance().get("key_userid"));
        rp.put("currentPage", String.valueOf(page));
        rp.put("showCount", "10");
        rp.put("busno", PrefStore.getInstance().get("key_user_busno"));
        new ApiClient<TrainMfrsBean>().postWithCallback("http://tasks.example:8080/app/trainInterface/showTaskAppList", rp, new ApiClient.ResultCallback<TrainMfrsBean>() {
            @Override
            public void onSuccess(TrainMfrsBean result) {
                loading = false;
                // A first-page response replaces the list; a later page is appended.
                if (!fresh) {
                    taskList.clear();
                }
                taskList.addAll(result.data.trainTasks);
                adapter.notifyDataSetChanged();
                dismissLoading();
                // An empty page turns load-more off; the explanatory dialog is shown only when
                // page 1 itself came back empty.
                if (result.data.trainTasks.size() <= 0) {
                    if (page <= 1) {
                        // The dialog is created once and reused on later empty results.
                        if (dialog == null) {
                            dialog = new HdsecDialog(TrainMfrsActivity.this);
                        }
                        dialog.showTwoButtonDialog("提示", "对不起，还没有任何厂家对您连锁发起商品在线培训，" +
                                "请告知厂家联系药店小蜜客服发布属于您的商品在线培训。 " +
                                "\n功能特色：商品培训不再需要场地、不再需要集合，手机在线，随时参与培训，还能抢厂家的试卷红包哟。" +
                                " \n小蜜客服电话：13000000000", "联系我们", "确定", (confirmed) -> {
                            // Only on confirmation does it open the dialer with the number filled
                            // in. resolveActivity skips the launch when no app can handle
                            // ACTION_DIAL, which would otherwise throw.
                            if (confirmed) {
                                Intent gotoDial = new Intent(Intent.ACTION_DIAL);
                                Uri phone = Uri.parse("tel:13000000000");
                                gotoDial.setData(phone);
                                if (gotoDial.resolveActivity(getPackageManager()) != null) {
                                    startActivity(gotoDial);
                                }
                            }
                        });
                    }
                    endlessAdapter.onDataReady(false);
                } else {
                    endlessAdapter.onDataReady(true);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                loading = false;
                dismissLoading();
                // A failed later page rolls the counter back and turns off load-more; a failure on
                // page 3 leaves page at 2.
                if (page > 1) {
                    page--;
                    endlessAdapter.onDataReady(false);
                    return;
                }
                // A failed first page shows a toast, turns off load-more and redraws the list as
                // it stands.
                ToastUtil.getInstance().showToast(R.string.loading_data_fail);
                endlessAdapter.onDataReady(false);
                adapter.notifyDataSetChanged();
                dismissLoading();
            }
        }, TrainMfrsBean.class);
    }
}
