/*
 * Shows the training home screen: a row of tiles that each open a training section, and below them
 * a paged list of recently updated materials fetched from the server ten at a time. The list is
 * drawn by TrainNewsAdapter wrapped in an EndlessRecyclerViewAdapter, which calls
 * onLoadMoreRequested when the user scrolls to the end. loadData shares dataList, page and loading
 * with the response callbacks, so those three fields keep the list and the page counter in step.
 * Tapping a row picks the target screen from the row's s_type and passes along the row's id, name
 * and category.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseFragment;
import com.brivalio.hdsec.bean.TrainNewInfo;
import com.brivalio.hdsec.train.adapter.TrainNewsAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.view.RecyclerViewHeader;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 在线培训首页
 */
public class TrainMainFragment extends BaseFragment implements View.OnClickListener, EndlessRecyclerViewAdapter.RequestToLoadMoreListener {
    /**
     * Kept after the first inflate, so a later onCreateView returns the same view without binding
     * or loading again.
     */
    protected View rootView;
    @BindView(R.id.rv)
    RecyclerView rv;
    private TrainNewsAdapter adapter;
    private EndlessRecyclerViewAdapter endlessAdapter;
    /**
     * One-based page sent as pageNum; raised before each load-more request and lowered again if
     * that request fails.
     */
    private int page = 1;
    /**
     * Set when a request starts; onLoadMoreRequested ignores scroll-end events while it is true.
     */
    private boolean loading = false;
    /**
     * The same list instance is handed to TrainNewsAdapter, so changes here show after
     * notifyDataSetChanged.
     */
    private List<TrainNewInfo.DataEntity> dataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_train_main,
                    container, false);
            rootView.findViewById(R.id.textview_title).setVisibility(View.GONE);
            // Binding has to run before initViews, because initViews uses rv.
            ButterKnife.bind(this, rootView);
            initViews();
            loadData(true);
        }
        return rootView;
    }


    private void initViews() {
        adapter = new TrainNewsAdapter(dataList);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Wraps the row adapter so that reaching the end of the list calls back into this
        // fragment's onLoadMoreRequested.
        endlessAdapter = new EndlessRecyclerViewAdapter(getActivity(), adapter, this);
        rv.setAdapter(endlessAdapter);
        RecyclerViewHeader recyclerViewHeader = rootView.findViewById(R.id.header);
        recyclerViewHeader.attachTo(rv);
        bindClicks();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindClicks() {
        rootView.findViewById(R.id.ll_qygp).setOnClickListener(this);
        rootView.findViewById(R.id.ll_zygp).setOnClickListener(this);
        rootView.findViewById(R.id.ll_ym).setOnClickListener(this);
        rootView.findViewById(R.id.ll_hdxt).setOnClickListener(this);
        rootView.findViewById(R.id.ll_cthx).setOnClickListener(this);
        rootView.findViewById(R.id.ll_cj).setOnClickListener(this);
        adapter.setOnItemClickListener(position -> {
            // Guards against a click arriving while the list is empty, for example just after a
            // refresh has cleared it.
            if (dataList.size() <= 0) return;
            Intent intent = new Intent();
            intent.putExtra("title", dataList.get(position).type);
            // The category text becomes collectType "0", "1" or "2"; any other category sends no
            // collectType. TrainMaterialActivity logs clicks only for "1" and "2".
            if ("企业内训".equals(dataList.get(position).type)) {
                intent.putExtra("collectType", "0");
            } else if ("执业药师".equals(dataList.get(position).type)) {
                intent.putExtra("collectType", "1");
            } else if ("海典学堂".equals(dataList.get(position).type)) {
                intent.putExtra("collectType", "2");
            }
            // A null s_type becomes "" so the string switch cannot throw and falls through to the
            // default branch.
            switch (dataList.get(position).s_type == null ? "" : dataList.get(position).s_type) {
                case "video":
                    // A playflag of "0" stops here with a toast, before the read count or any
                    // logging runs.
                    if ("0".equals(dataList.get(position).playflag)) {
                        ToastUtil.getInstance().showToast("该视频已过期 \n 请等待下一次开放");
                        return;
                    }

                    intent.setClass(getActivity(), TrainMaterialActivity.class);
                    intent.putExtra("id", dataList.get(position).id);
                    // Type 0 makes TrainMaterialActivity keep the screen on and hide feedback; the
                    // default branch sends type 1, which shows feedback.
                    intent.putExtra("type", 0);
                    intent.putExtra("name", dataList.get(position).name);
                    intent.putExtra("isPublished", dataList.get(position).isPublished);
                    if ("企业内训".equals(dataList.get(position).type)) {
                        // isNx makes TrainMaterialActivity leave out its share menu.
                        intent.putExtra("isNx", true);
                    }
                    break;
                case "pdf":
                    intent.setClass(getActivity(), TrainDataDetailActivity.class);
                    intent.putExtra("id", dataList.get(position).id);
                    intent.putExtra("name", dataList.get(position).name);
                    intent.putExtra("content", dataList.get(position).content);
                    intent.putExtra("isPublished", dataList.get(position).isPublished);
                    break;
                default:
                    intent.setClass(getActivity(), TrainMaterialActivity.class);
                    intent.putExtra("id", dataList.get(position).id);
                    intent.putExtra("type", 1);
                    intent.putExtra("name", dataList.get(position).name);
                    intent.putExtra("isPublished", dataList.get(position).isPublished);
                    if ("企业内训".equals(dataList.get(position).type)) {
                        intent.putExtra("isNx", true);
                    }
            }
            showToast("员工培训", "近期更新");
            // Counts one read for every row actually opened; expired videos returned earlier and
            // are not counted.
            CommonUtils.addReadCount(dataList.get(position).id, 1);
            startActivity(intent);
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Each tile sets its own target screen; TrainYSMianActivity and TrainDataActivity tell
            // sections apart by the int "type" extra.
            case R.id.ll_zygp://执业药师
                showToast("员工培训", "执业药师");
                intent.setClass(getActivity(), TrainYSMianActivity.class);
                intent.putExtra("type", 0);
                break;
            case R.id.ll_qygp://企业内训
                showToast("员工培训", "企业内训");
                intent.setClass(getActivity(), TrainYSMianActivity.class);
                intent.putExtra("type", 1);
                break;
            case R.id.ll_hdxt://海典学堂
                showToast("员工培训", "海典学堂");
                intent.setClass(getActivity(), TrainDataActivity.class);
                intent.putExtra("type", 0);
                break;
            case R.id.ll_ym:
                //厂家培训
                intent.setClass(getActivity(), TrainMfrsActivity.class);
                break;
            case R.id.ll_cj:
                //成绩查询
                showToast("员工培训", "考试成绩");
                intent.setClass(getActivity(), TrainCJActivity.class);
                break;
            case R.id.ll_cthx:
                //错题回顾
                showToast("员工培训", "历史错题");
                intent.setClass(getActivity(), TrainCTActivity.class);
                break;
        }
        startActivity(intent);
    }

    /**
     * fresh true 刷新 false加载更多
     */
    public void loadData(boolean fresh) {
        // Offline: a message dialog is shown and nothing changes. For a load-more call the endless
        // adapter is also told that no more data is coming, so it stops requesting.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            new HdsecDialog(getActivity()).showMessageDialog("提示", (CharSequence) "亲，好像掉线了", (HdsecDialog.ResultListener) null);
            if (!fresh) {
                endlessAdapter.onDataReady(false);
            }
            return;
        }
        // A refresh empties the list and restarts at page 1; a load-more moves to the next page.
        // For example, after the first load page is 1, so the first load-more sends pageNum=2.
        if (fresh) {
            dataList.clear();
            page = 1;
        } else {
            page++;
        }
        loading = true;
        // Copied into a final local so the anonymous callback can tell a refresh response from a
        // load-more response.
        final boolean refresh = fresh;
        String cid = PrefStore.getInstance().get("key_customerid");
        AjaxParams rp = new AjaxParams();
        rp.put("customerId", cid);
        rp.put("userId", PrefStore.getInstance().get("key_userid"));
        rp.put("pageNum", String.valueOf(page));
        rp.put("pageSize", "10");
        ApiClient<TrainNewInfo> apiClient = new ApiClient<>();
        String url = "http://portal.example:8080/hdsec/api/training/recentUpdateMaterial";
        apiClient.postWithCallback(url, rp, new ApiClient.ResultCallback<TrainNewInfo>() {
            @Override
            public void onSuccess(TrainNewInfo result) {
                dismissLoading();
                // The list is emptied again on a refresh response, so only this response's rows
                // are shown.
                if (refresh)
                    dataList.clear();
                // Any non-empty page is appended and keeps load-more enabled.
                if (result != null && result.data != null && result.data.size() > 0) {
                    dataList.addAll(result.data);
                    endlessAdapter.onDataReady(true);
                } else {
                    // An empty page after the first marks the end of the data: load-more is turned
                    // off and the method returns before the list is redrawn.
                    if (page > 1) {
                        endlessAdapter.onDataReady(false);
                        return;
                    } else {
                        // An empty first page shows a "no data" toast but leaves load-more
                        // enabled.
                        ToastUtil.getInstance().showToast(getActivity(), "没有数据");
                        endlessAdapter.onDataReady(true);
                    }
                }
                adapter.notifyDataSetChanged();
                loading = false;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                dismissLoading();
                // A failed later page rolls the counter back so the next scroll retries that same
                // page; a failure on pageNum=3 leaves page at 2.
                if (page > 1) {
                    page--;
                    loading = false;
                    endlessAdapter.onDataReady(false);
                } else {
                    ToastUtil.getInstance().showToast(getActivity(), "没有数据");
                    endlessAdapter.onDataReady(true);
                    loading = false;
                }
            }
        }, TrainNewInfo.class);

    }

    @Override
    public void onLoadMoreRequested() {
        // Stops a second request for the same page from being sent while one is still running.
        if (!loading) {
            loadData(false);
        }
    }
}
