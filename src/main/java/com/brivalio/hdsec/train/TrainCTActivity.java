/*
 * Shows the user's wrong-answer book as a paged list, with the total count on top, and lets the
 * user remove one question or clear them all. getData(true) empties the list and starts again from
 * page 1. getData(false), run by the load-more listener, fetches the next page and appends it.
 * Each removal, single or full, is confirmed in a dialog and sent to the server. On success it is
 * followed by a full refresh, so the list and the count come from the server again.
 */
package com.brivalio.hdsec.train;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.TrainCTBean;
import com.brivalio.hdsec.train.adapter.TrainAnswerAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.view.MyScrollview;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史错题
 */
public class TrainCTActivity extends BaseActivity {

    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.sv)
    MyScrollview sv;
    /**
     * Questions from all pages loaded since the last refresh; the adapter shares this list.
     */
    private List<TrainCTBean.DataEntity> data = new ArrayList<>();
    private TrainAnswerAdapter adapter;
    /**
     * One-based page of the last request; a refresh resets it to 1.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ct);
        setTitleText("历史错题");

        adapter = new TrainAnswerAdapter(data);
        lv.setAdapter(adapter);
        getData(true);
        setListener();
    }

    private void setListener() {
        // Unlike the exam-history screen, the page increment happens inside getData, not in this
        // listener.
        sv.setOnLoadMoreListener(() -> getData(false));

        // The adapter passes back a row position. Only after the user confirms is that row's
        // question id deleted.
        adapter.setLisetener(position -> new HdsecDialog(TrainCTActivity.this).showDialogWithButtons("提示",
                "确定要将此题从错题本内移除吗？", "是", "否", confirmed -> {
                    if (confirmed) {
                        deleteError(data.get(position).id);
                    }
                }));

        findViewById(R.id.ll_del).setOnClickListener(v ->
                new HdsecDialog(TrainCTActivity.this).
                        showDialogWithButtons("提示", "是否确定要清空历史错题？", "是", "否", confirmed -> {
                            if (confirmed) {
                                deleteError(null);
                            }
                        }));
    }

    // questionId 为 null 时清空全部错题
    private void deleteError(String questionId) {
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        // Without a questionId the request carries only the customer and user ids.
        if (questionId != null) {
            params.put("questionId", questionId);
        }
        new ApiClient<BaseResult2>().postWithCallback("http://server.example:8080/hdsec/api/training/delHistoryErrors", params, new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onSuccess(BaseResult2 result) {
                // Success reloads from page 1 instead of editing the list locally, so the count
                // and the pagination stay in step with the server.
                ToastUtil.getInstance().showToast(TrainCTActivity.this, "移除成功");
                getData(true);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                // A failed removal leaves the list and the count unchanged.
                ToastUtil.getInstance().showToast(TrainCTActivity.this, "移除失败");
            }
        }, BaseResult2.class);
    }

    private void getData(boolean refresh) {
        // A refresh clears the shown rows before the request is sent, so the list is blank until
        // the reply arrives.
        if (refresh) {
            data.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
        } else {
            // Load-more raises the page here, and onError rolls it back.
            pageNum++;
        }

        showLoading();
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");

        new ApiClient<TrainCTBean>().
                postWithCallback("http://server.example:8080/hdsec/api/training/getHistoryErrors", params,
                        new ApiClient.ResultCallback<TrainCTBean>() {
                            @Override
                            public void onSuccess(TrainCTBean result) {
                                // The total count is taken from every response, including empty
                                // pages.
                                tvNum.setText(String.valueOf(result.allcount));
                                // A non-empty page is appended. An empty page marks the end when
                                // rows exist, or shows the empty view when the list is empty.
                                if (result.data.size() > 0) {
                                    data.addAll(result.data);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (data.size() > 0) {
                                        sv.showNoMoreData();
                                    } else {
                                        ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.end);
                                        ((TextView) findViewById(R.id.tv_content)).setText("这位道友，你天赋异禀，骨骼惊奇！\n至今还未有错题哦！");
                                        findViewById(R.id.rl_empty).setVisibility(View.VISIBLE);
                                    }
                                }

                                sv.loadMoreFinished();
                                dismissLoading();
                            }

                            @Override
                            public void onError(String errCode, String errMsg) {
                                // Only a load-more rolls back. For example, if page 2 fails,
                                // pageNum returns to 1 and the next scroll asks for page 2 again;
                                // a refresh stays at 1.
                                if (!refresh) {
                                    pageNum--;
                                }
                                // With rows shown, the failure reads as no more data. With none,
                                // the empty view shows the same text as an empty result but a
                                // different image.
                                if (data.size() > 0) {
                                    ToastUtil.getInstance().showToast(TrainCTActivity.this, "没有更多");
                                } else {
                                    ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.gou);
                                    ((TextView) findViewById(R.id.tv_content)).setText("这位道友，你天赋异禀，骨骼惊奇！\n至今还未有错题哦！");
                                    findViewById(R.id.rl_empty).setVisibility(View.VISIBLE);
                                }

                                // Both outcomes end the load-more state and hide the loading
                                // indicator started before the request.
                                sv.loadMoreFinished();
                                dismissLoading();
                            }
                        }, TrainCTBean.class);
    }
}
