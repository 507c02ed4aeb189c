/*
 * Shows the user's exam history as a paged list, with totals for score, right answers, wrong
 * answers and credit above it. Each call of getData sends two requests with the same parameters.
 * One fetches a page of history records and appends them to the shared list. The other fetches the
 * totals and refills the header text, so it runs again for every page loaded. Tapping a record
 * opens its exam detail only when the record allows it.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.TrainCJBean;
import com.brivalio.hdsec.bean.TrainCJBean2;
import com.brivalio.hdsec.train.adapter.TrainRecordAdapter;
import com.brivalio.hdsec.train2.TrainExamActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.view.MyScrollview;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试成绩
 */
public class TrainCJActivity extends BaseActivity {

    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_correct_num)
    TextView tvCorrectNum;
    @BindView(R.id.tv_wrong_num)
    TextView tvWrongNum;
    @BindView(R.id.sv)
    MyScrollview sv;
    @BindView(R.id.tv_credit)
    TextView tvCredit;

    /**
     * Records from every page loaded so far, in load order. The adapter is built on this same
     * list, so appending to it and calling notifyDataSetChanged is enough to show new rows.
     */
    private List<TrainCJBean.DataEntity> data = new ArrayList<>();
    private TrainRecordAdapter adapter;
    /**
     * One-based page to request next. The load-more listener raises it, and it is lowered again
     * when that load fails.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traincj);
        setTitleText("考试成绩");

        tvScore.setFocusable(true);
        tvScore.setFocusableInTouchMode(true);
        tvScore.requestFocus();

        adapter = new TrainRecordAdapter(data);
        lv.setAdapter(adapter);
        getData();
        setListener();
    }

    private void setListener() {
        // The page number goes up before the request and is rolled back on error, so a failed
        // load is requested again next time.
        sv.setOnLoadMoreListener(() -> {
            pageNum++;
            getData();
        });

        // Opens the training list with type 1 and index 2, then finishes this screen so that back
        // from there does not return here.
        findViewById(R.id.btn_go_trainys).setOnClickListener(v -> {
            insertLog("员工培训", "企业内训");
            Intent i = new Intent();
            i.setClass(TrainCJActivity.this, TrainYSMianActivity.class);
            i.putExtra("type", 1);
            i.putExtra("index", 2);
            startActivity(i);
            finish();
        });

        lv.setOnItemClickListener((parent, view, position, id) -> {
            // A record with showGradeList set opens its exam detail with the paper id, name, time,
            // score and credit. Otherwise its message is toasted, or a fixed fallback text when
            // the message is empty.
            if (data.get(position).showGradeList) {
                Intent detail = new Intent(TrainCJActivity.this, TrainExamActivity.class);
                detail.putExtra("classify", "员工培训-企业内训");
                detail.putExtra("type", 2);
                detail.putExtra("paperId", data.get(position).paperId);
                detail.putExtra("title", data.get(position).paperName);
                detail.putExtra("useTime", data.get(position).joinTime);
                detail.putExtra("score", data.get(position).score);
                detail.putExtra("credit", data.get(position).credit);
                startActivity(detail);
            } else {
                toast(CommonUtils.isEmptyOrNull(data.get(position).message) ? "不可查看" : data.get(position).message);
            }
        });
    }

    @OnClick({R.id.btn_ct, R.id.btn_wj})
    public void portal(View v) {
        switch (v.getId()) {
            case R.id.btn_ct:
                insertLog("员工培训", "历史错题");
                startActivity(new Intent(TrainCJActivity.this, TrainCTActivity.class));
                break;
            case R.id.btn_wj:
                startActivity(new Intent(TrainCJActivity.this, TrainWJActivity.class));
                break;
        }
    }

    /**
     * Requests page pageNum, 10 rows per page, for the customer and user ids read from PrefStore.
     * The same params object is reused for the totals request below.
     */
    private void getData() {
        showLoading();
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");

        ApiClient<TrainCJBean> client = new ApiClient<>();
        client.postWithCallback("http://server.example:8080/hdsec/api/training/getHistoryPoints", params, new ApiClient.ResultCallback<TrainCJBean>() {
            @Override
            public void onSuccess(TrainCJBean result) {
                // A non-empty page is appended and hides the empty view. An empty page after
                // earlier pages means the end was reached. An empty first page shows the empty
                // view with its no-exam text.
                if (result.data.size() > 0) {
                    data.addAll(result.data);
                    adapter.notifyDataSetChanged();

                    findViewById(R.id.rl_empty).setVisibility(View.GONE);
                } else {
                    if (data.size() > 0) {
                        sv.showNoMoreData();
                    } else {
                        ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.end);
                        ((TextView) findViewById(R.id.tv_content)).setText("暂未参加任何考试");
                        findViewById(R.id.rl_empty).setVisibility(View.VISIBLE);
                    }
                }
                // Both outcomes end the load-more state and hide the loading indicator; the totals
                // request below does neither.
                sv.loadMoreFinished();
                dismissLoading();
            }

            @Override
            public void onError(String errCode, String errMsg) {
                // Undoes the increment from the load-more listener but never goes below 1. For
                // example, if loading page 3 fails, pageNum goes back to 2 and the next scroll
                // asks for page 3 again.
                if (pageNum > 1) {
                    pageNum--;
                }
                // With rows already shown, the failure is reported as no more data. With none, the
                // empty view appears with a different image and a prompt to take an exam.
                if (data.size() > 0) {
                    ToastUtil.getInstance().showToast(TrainCJActivity.this, "没有更多");
                } else {
                    ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.gou);
                    ((TextView) findViewById(R.id.tv_content)).setText("暂未参加任何考试哦，\n点击立即参加，开始考试吧！");
                    findViewById(R.id.rl_empty).setVisibility(View.VISIBLE);
                }

                sv.loadMoreFinished();
                dismissLoading();
            }
        }, TrainCJBean.class);


        new ApiClient<TrainCJBean2>().postWithCallback("http://server.example:8080/hdsec/api/training/getQuestionNo", params,
                new ApiClient.ResultCallback<TrainCJBean2>() {
                    @Override
                    public void onSuccess(TrainCJBean2 result) {
                        // A response with null data leaves the header text as it was.
                        if (result.data != null) {
                            // An empty score shows as 0; the counts and the credit go through
                            // formatTwoDecimals before display.
                            tvScore.setText(CommonUtils.isEmptyOrNull(result.data.score) ? "0" : result.data.score);
                            tvCorrectNum.setText("总对题数：" + CommonUtils.formatTwoDecimals(result.data.yesNo));
                            tvWrongNum.setText("总错题数：" + CommonUtils.formatTwoDecimals(result.data.errorNo));
                            tvCredit.setText(String.format("学分总计：%s分", CommonUtils.formatTwoDecimals(result.data.credit)));
                        }
                    }

                    @Override
                    public void onError(String errCode, String errMsg) {
                        // A failed totals request only shows a toast, and the header keeps its
                        // previous values.
                        ToastUtil.getInstance().showToast(TrainCJActivity.this, "请求失败");
                    }
                }, TrainCJBean2.class);
    }
}
