/*
 * Training home screen: a two-column grid of recently updated materials loaded page by page, plus
 * entry views that lead to the other training screens. onCreate starts the first page load, sets
 * up the grid with a full-width load-more row, and wraps TrainNewsAdapter in an
 * EndlessRecyclerViewAdapter whose load-more requests call getData(false). getData posts the
 * paging parameters and, in its callbacks, changes the materials list that the inner adapter
 * shares by reference before redrawing it. A tap on a material builds an Intent from its type and
 * s_type; taps on the fixed entries open their screens, most after writing a usage log.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.TrainNewInfo;
import com.brivalio.hdsec.train.adapter.TrainNewsAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.view.RecyclerViewHeader;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训
 */
public class TrainMainActivity extends BaseActivity implements View.OnClickListener,
        EndlessRecyclerViewAdapter.RequestToLoadMoreListener {
    /**
     * Bound through ButterKnife's annotation; onCreate uses it right after setContentView.
     */
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * 1-based page index sent to the server; it is reset on refresh and moved forward before each
     * load-more request.
     */
    private int pageNum = 1;
    private GridLayoutManager layoutManager;
    private EndlessRecyclerViewAdapter endlessAdapter;
    private TrainNewsAdapter adapter;
    /**
     * Backing list shared by reference with TrainNewsAdapter, so clearing or appending here
     * changes what the grid shows once the adapter is notified.
     */
    private List<TrainNewInfo.DataEntity> materials = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_home);
        setTitleText("培训");
        getData(true);
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // The endless wrapper adds one row after the materials. With 10 materials,
                // positions 0 to 9 take one column each and position 10 takes both.
                if (i == materials.size()) {
                    //末尾的加载更多项占满两列
                    return 2;
                }
                return 1;
            }
        });
        adapter = new TrainNewsAdapter(materials);
        rv.setLayoutManager(layoutManager);
        endlessAdapter = new EndlessRecyclerViewAdapter(this, adapter, this);
        rv.setAdapter(endlessAdapter);

        ((RecyclerViewHeader) findViewById(R.id.sticker_header)).attachTo(rv);
        setListener();
    }

    @Override
    protected void onDestroy() {
        if (materials != null) {
            materials.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {
        // Called by the endless wrapper when the load-more row is reached, and fetches the next
        // page.
        getData(false);
    }

    private void getData(final boolean refresh) {
        // When offline, only a dialog is shown and pageNum is left unchanged, so a later attempt
        // asks for the same page.
        if (!CommonUtils.isNetworkAvailable(this)) {
            new HdsecDialog(this).showMessageDialog("提示", (CharSequence) "亲，好像掉线了",
                    (HdsecDialog.ResultListener) null);
            return;
        }
        if (refresh) {
            pageNum = 1;
            showLoading();
        } else {
            // For example, after the first page, the first load-more sends pageNum 2.
            pageNum = pageNum + 1;
        }
        String customerId = PrefStore.getInstance().get("key_customerid");
        AjaxParams params = new AjaxParams();
        params.put("customerId", customerId);
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("pageNum", String.valueOf(pageNum));
        // Each request asks for 10 items.
        params.put("pageSize", "10");

        ApiClient<TrainNewInfo> client = new ApiClient<>();
        client.postWithCallback("http://train.example:8080/hdsec/api/training/recentUpdateMaterial", params,
                new ApiClient.ResultCallback<TrainNewInfo>() {
                    @Override
                    public void onSuccess(TrainNewInfo result) {
                        dismissLoading();
                        // A refresh clears the old rows only when a successful response arrives,
                        // so they stay on screen until then and are kept if the request fails.
                        if (refresh) {
                            materials.clear();
                        }
                        if (result != null && result.data != null && result.data.size() > 0) {
                            materials.addAll(result.data);
                            // true keeps the load-more row active for the next page.
                            endlessAdapter.onDataReady(true);
                        } else {
                            // An empty later page calls onDataReady(false) to stop further loading
                            // and returns before notifyDataSetChanged, since the list is
                            // unchanged. An empty first page shows a toast, keeps loading enabled
                            // and redraws, because a refresh has just cleared the list.
                            if (pageNum > 1) {
                                endlessAdapter.onDataReady(false);
                                return;
                            } else {
                                ToastUtil.getInstance().showToast(TrainMainActivity.this, "没有数据");
                                endlessAdapter.onDataReady(true);
                            }

                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String errorCode, String msg) {
                        dismissLoading();
                        // A failure is handled like an empty result, without touching the list.
                        if (pageNum > 1) {
                            endlessAdapter.onDataReady(false);
                        } else {
                            ToastUtil.getInstance().showToast(TrainMainActivity.this, "没有数据");
                            endlessAdapter.onDataReady(true);
                        }
                    }
                }, TrainNewInfo.class);
    }

    private void setListener() {
        findViewById(R.id.ll_haidian).setOnClickListener(this);
        findViewById(R.id.ll_ys_exam).setOnClickListener(this);
        findViewById(R.id.ll_business).setOnClickListener(this);
        findViewById(R.id.ll_mfrs).setOnClickListener(this);
        findViewById(R.id.tv_cj).setOnClickListener(this);
        findViewById(R.id.tv_ct).setOnClickListener(this);
        // The clicked position indexes materials directly, so the inner adapter's positions must
        // match this list.
        adapter.setOnItemClickListener(new TrainNewsAdapter.NewsClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent();
                intent.putExtra("title", materials.get(position).type);
                // collectType is set only for these three type strings; any other type gets no
                // collectType extra.
                if ("企业内训".equals(materials.get(position).type)) {
                    intent.putExtra("collectType", "0");
                } else if ("执业药师".equals(materials.get(position).type)) {
                    intent.putExtra("collectType", "1");
                } else if ("海典学堂".equals(materials.get(position).type)) {
                    intent.putExtra("collectType", "2");
                }
                // A null s_type becomes "" so the String switch, which would throw on null, falls
                // to the default branch.
                String type = materials.get(position).s_type == null ? "" : materials.get(position).s_type;
                switch (type) {
                    case "pdf":
                        // pdf opens the detail screen and is the only branch that passes content.
                        intent.setClass(TrainMainActivity.this, TrainDataDetailActivity.class);
                        intent.putExtra("id", materials.get(position).id);
                        intent.putExtra("name", materials.get(position).name);
                        intent.putExtra("content", materials.get(position).content);
                        intent.putExtra("isPublished", materials.get(position).isPublished);
                        break;
                    case "video":
                        // playflag "0" stops the video here, before the log and the read count, so
                        // nothing is recorded.
                        if ("0".equals(materials.get(position).playflag)) {
                            showToast("该视频已过期 \n 请等待下一次开放");
                            return;
                        }
                        intent.setClass(TrainMainActivity.this, TrainMaterialActivity.class);
                        intent.putExtra("id", materials.get(position).id);
                        // type is 0 for video and 1 for every other non-pdf s_type, which the
                        // default branch handles.
                        intent.putExtra("type", 0);
                        intent.putExtra("name", materials.get(position).name);
                        intent.putExtra("isPublished", materials.get(position).isPublished);
                        if ("企业内训".equals(materials.get(position).type)) {
                            // isNx is added only for 企业内训 materials; otherwise the extra is
                            // absent.
                            intent.putExtra("isNx", true);
                        }
                        break;
                    default:
                        intent.setClass(TrainMainActivity.this, TrainMaterialActivity.class);
                        intent.putExtra("id", materials.get(position).id);
                        intent.putExtra("type", 1);
                        intent.putExtra("name", materials.get(position).name);
                        intent.putExtra("isPublished", materials.get(position).isPublished);
                        if ("企业内训".equals(materials.get(position).type)) {
                            intent.putExtra("isNx", true);
                        }
                        break;
                }
                insertLog("员工培训", "近期更新");
                // Adds one to the material's read count before the next screen starts.
                CommonUtils.addReadCount(materials.get(position).id, 1);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Each of the six views registered in setListener has a case here, and ll_mfrs is the only
        // one opened without a log entry.
        switch (v.getId()) {
            case R.id.ll_business:
                insertLog("员工培训", "企业内训");
                intent.setClass(TrainMainActivity.this, TrainYSMianActivity.class);
                // ll_business and ll_ys_exam both open TrainYSMianActivity and are told apart by
                // type 1 and type 0.
                intent.putExtra("type", 1);
                break;
            case R.id.ll_mfrs:
                intent.setClass(TrainMainActivity.this, TrainMfrsActivity.class);
                break;
            case R.id.ll_ys_exam:
                insertLog("员工培训", "执业药师");
                intent.setClass(TrainMainActivity.this, TrainYSMianActivity.class);
                intent.putExtra("type", 0);
                break;
            case R.id.ll_haidian:
                insertLog("员工培训", "海典学堂");
                intent.setClass(TrainMainActivity.this, TrainDataActivity.class);
                intent.putExtra("type", 0);
                break;
            case R.id.tv_cj:
                insertLog("员工培训", "考试成绩");
                intent.setClass(TrainMainActivity.this, TrainCJActivity.class);
                break;
            case R.id.tv_ct:
                insertLog("员工培训", "历史错题");
                intent.setClass(TrainMainActivity.this, TrainCTActivity.class);
                break;
        }
        startActivity(intent);
    }
}
