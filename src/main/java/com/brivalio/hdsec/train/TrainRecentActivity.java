/*
 * Shows a paged list of recently updated training materials and opens a matching detail screen
 * when one is tapped. onCreate wraps a TrainNewsAdapter in an EndlessRecyclerViewAdapter and loads
 * page 1. When the list end comes into view, the endless adapter calls onLoadMoreRequested, which
 * fetches the next page unless a request is running. dataList, pageNum and loading are shared by
 * getData, its callbacks and the click handler, which reads the item at the clicked position.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.TrainNewInfo;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.train.adapter.TrainNewsAdapter;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 近期更新
 */
public class TrainRecentActivity extends BaseActivity implements EndlessRecyclerViewAdapter.RequestToLoadMoreListener {
    @BindView(R.id.rv)
    RecyclerView rv;
    private TrainNewsAdapter adapter;
    private EndlessRecyclerViewAdapter endlessAdapter;
    /**
     * Holds the page last requested: a refresh resets it to 1, and each load-more increments it
     * before sending.
     */
    private int pageNum = 1;
    /**
     * Set while a request runs, so that onLoadMoreRequested does not start an overlapping one.
     */
    private boolean loading = false;
    /**
     * Shared with TrainNewsAdapter and changed in place, never replaced, so notifyDataSetChanged
     * is enough to show new rows.
     */
    private List<TrainNewInfo.DataEntity> dataList = new ArrayList<>();
    
    private void init() {
        adapter = new TrainNewsAdapter(dataList);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The endless adapter wraps the real adapter and calls back this activity for more.
        // onDataReady tells it whether to keep offering more rows.
        endlessAdapter = new EndlessRecyclerViewAdapter(this, adapter, this);
        rv.setAdapter(endlessAdapter);
        adapter.setOnItemClickListener(position -> {
            // Ignores clicks that arrive while the list is empty, such as just after a refresh
            // cleared it.
            if(dataList.size() <= 0) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("title", dataList.get(position).type);
            // The item's category label picks collectType: the three known labels give "0", "1"
            // and "2". Any other label leaves collectType unset.
            if("企业内训".equals(dataList.get(position).type)) {
                intent.putExtra("collectType", "0");
            } else if("执业药师".equals(dataList.get(position).type)) {
                intent.putExtra("collectType", "1");
            } else if("海典学堂".equals(dataList.get(position).type)) {
                intent.putExtra("collectType", "2");
            }
            String type;
            // A null s_type becomes "", so the String switch, which would throw on null, falls to
            // the default branch.
            if(dataList.get(position).s_type == null) {
                type = "";
            } else {
                type = dataList.get(position).s_type;
            }
            switch(type) {
                case "video":
                    // A playflag of "0" stops here with a toast, so no log, read count or
                    // navigation happens.
                    if ("0".equals(dataList.get(position).playflag)) {
                        ToastUtil.getInstance().showToast("该视频已过期 \n 请等待下一次开放");
                        return;
                    }
                    intent.setClass(TrainRecentActivity.this, TrainMaterialActivity.class);
                    intent.putExtra("id", dataList.get(position).id);
                    // Video items open TrainMaterialActivity with type 0. Items that are neither
                    // video nor pdf open it with type 1 in the default branch.
                    intent.putExtra("type", 0);
                    intent.putExtra("name", dataList.get(position).name);
                    intent.putExtra("isPublished", dataList.get(position).isPublished);
                    if("企业内训".equals(dataList.get(position).type)) {
                        intent.putExtra("isNx", true);
                    }
                    break;
                case "pdf":
                    intent.setClass(TrainRecentActivity.this, TrainDataDetailActivity.class);
                    intent.putExtra("id", dataList.get(position).id);
                    intent.putExtra("name", dataList.get(position).name);
                    intent.putExtra("content", dataList.get(position).content);
                    intent.putExtra("isPublished", dataList.get(position).isPublished);
                    break;
                default:
                    intent.setClass(TrainRecentActivity.this, TrainMaterialActivity.class);
                    intent.putExtra("id", dataList.get(position).id);
                    intent.putExtra("type", 1);
                    intent.putExtra("name", dataList.get(position).name);
                    intent.putExtra("isPublished", dataList.get(position).isPublished);
                    if("企业内训".equals(dataList.get(position).type)) {
                        intent.putExtra("isNx", true);
                    }
                    break;
            }
            // The log entry and read count are recorded only after a target screen is chosen.
            insertLog("员工培训", "近期更新");
            CommonUtils.addReadCount(dataList.get(position).id, 1);
            startActivity(intent);
        });
    }
    
    /**
     * When isRefresh is true, the list is cleared and loading restarts at page 1; when false, the
     * next page is requested. For example, after the first load pageNum is 1, so one load-more
     * asks for page 2 with 10 rows.
     */
    public void getData(final boolean isRefresh) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            // With no network, only a dialog is shown; pageNum and loading stay unchanged.
            new HdsecDialog(this).showMessageDialog("提示", (CharSequence) "亲，好像掉线了", (HdsecDialog.ResultListener) null);
            return;
        }
        if (isRefresh) {
            dataList.clear();
            pageNum = 1;
        } else {
            pageNum++;
        }
        loading = true;
        String customerId = PrefStore.getInstance().get("key_customerid");
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("customerId", customerId);
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        new ApiClient<TrainNewInfo>().postWithCallback("http://server.example:8080/hdsec/api/training/recentUpdateMaterial", params, new ApiClient.ResultCallback<TrainNewInfo>() {
            @Override
            public void onSuccess(TrainNewInfo response) {
                dismissLoading();
                if (isRefresh) {
                    dataList.clear();
                }
                // Three outcomes: rows arrive and are appended with more allowed; an empty later
                // page stops load-more; an empty first page shows a toast.
                if (response != null && response.data != null && response.data.size() > 0) {
                    dataList.addAll(response.data);
                    endlessAdapter.onDataReady(true);
                } else if(pageNum > 1) {
                    endlessAdapter.onDataReady(false);
                    return;
                } else {
                    ToastUtil.getInstance().showToast(TrainRecentActivity.this, "没有数据");
                    endlessAdapter.onDataReady(true);
                }
                adapter.notifyDataSetChanged();
                loading = false;
            }

            @Override
            public void onError(String errorNo, String strMsg) {
                dismissLoading();
                // A failed later page stops further load-more, while a failed first page shows the
                // empty-list toast.
                if (pageNum > 1) {
                    endlessAdapter.onDataReady(false);
                    return;
                }
                ToastUtil.getInstance().showToast(TrainRecentActivity.this, "没有数据");
                endlessAdapter.onDataReady(true);
                loading = false;
            }
        }, TrainNewInfo.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_recent);
        setTitleText("近期更新");
        init();
        getData(true);
    }
    
    @Override
    public void onLoadMoreRequested() {
        if (!loading) {
            getData(false);
        }
    }
}
